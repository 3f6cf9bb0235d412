/*
 * Builds a tabbed results screen with five sport pages. While its view exists, it also keeps a
 * Socket.IO connection that forwards every "livescore" event to the hosting MainActivity.
 * onCreateView fills the pager and then calls socket(), which registers its handlers before
 * connect(). onDestroyView disconnects and removes every handler. The tab layout, pager and
 * adapter are static fields, so all instances share them and they refer to the most recently
 * created view.
 */
package com.valbevan.topaz.ui.results;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;
import com.valbevan.topaz.ui.dashboard.ViewPagerAdapter;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONObject;

public class ResultStandingFragment extends Fragment {
        public static TabLayout tabLayout;
        public static ViewPager viewPager;
        public static ViewPagerAdapter adapter;
        /**
         * Month names from resources, given to each sport page.
         */
        String[] monthArray;
        private Socket socket;
        MainActivity activity;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.result_standing_fragment, container, false);
            monthArray=getResources().getStringArray(R.array.month);
            // The host must be a MainActivity, because the livescore handler calls
            // couponChangeResults on it.
            activity=(MainActivity)getActivity();
             tabLayout = (TabLayout) view.findViewById(R.id.result_tabLayout);
             viewPager = (ViewPager) view.findViewById(R.id.result_viewPager);
            adapter = new ViewPagerAdapter(getChildFragmentManager());
            // A limit of four off-screen pages, plus the visible one, keeps all five sport pages
            // alive while the user switches tabs.
            viewPager.setOffscreenPageLimit(4);
            adapter.addFragment(new ResultsFragmentFootball().newInstance(monthArray), getResources().getString(R.string.football));
            adapter.addFragment(new ResultFragmentBasketball().newInstance(monthArray), getResources().getString(R.string.basketball));
            adapter.addFragment(new ResultFragmentTennis().newInstance(monthArray), getResources().getString(R.string.tennis));
            adapter.addFragment(new ResultFragmentVolleyball().newInstance(monthArray), getResources().getString(R.string.volleyball));
            adapter.addFragment(new ResultsFragmentFutsal().newInstance(monthArray), getResources().getString(R.string.icehockey));
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            socket();
            return view;
        }

    public void socket(){
             try {
                socket= IO.socket("https://sportsbook.example:3000");
            } catch (URISyntaxException e) {
            }

            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("socketio","socket connected");
                    // The livescore handler is attached only once the connection is up, and a
                    // reconnection replaces the one attached before.
                    socket.off("livescore");
                    socket.on("livescore", new Emitter.Listener() {
                        @Override
                        public void call(final Object... args) {
                            // Socket.IO delivers events off the main thread, so the payload goes
                            // to the activity on the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The first event argument is parsed as JSON from its
                                        // string form; anything that fails to parse is logged and
                                        // dropped.
                                        activity.couponChangeResults(new JSONObject(args[0].toString()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }});
                }
            });
            // Connection errors are only logged.
            socket.on("connect_error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("connect err","call: ");
                }
            });
            try {
                // The handlers are registered first so they are already in place when the
                // connection comes up.
                socket.connect();
            }catch (Exception e){

            }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view makes its own socket. disconnect() stops the connection, and off() with no
        // arguments removes every listener so none fires into a destroyed view.
        socket.disconnect();
        socket.off();
    }
}
