/*
 * Fetches a JSON array of news items, turns each into a News with an absolute image URL, and shows
 * them in a ListView. Each row loads its picture with Picasso and shows the day and month name
 * taken from the item's date. An animated loader runs while the request is pending, and an empty
 * array shows a no-news message instead of a list. Tapping a row opens NewsMoreActivity with the
 * item's fields as Intent extras. The item is looked up by position in the same list the adapter
 * displays.
 */
package com.valbevan.topaz.ui.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valbevan.topaz.R;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFragment extends Fragment {

    ListView listView;
    FootballAdapter footballAdapter;
    ArrayList<News> newsArrayList;
    ImageView loadingMain;
    AnimationDrawable animationDrawableMain;
    /**
     * Month names from resources, indexed from zero by the parsed month number.
     */
    String[] monthArray;
    TextView noNews;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_football, container, false);
        monthArray = getResources().getStringArray(R.array.month);
        loadingMain = (ImageView) v.findViewById(R.id.news_loading);
        noNews = (TextView) v.findViewById(R.id.tv_news);
        animationDrawableMain = (AnimationDrawable) loadingMain.getBackground();
        listView = (ListView) v.findViewById(R.id.news_listview);
        // Positions from the ListView line up with newsArrayList because the adapter was built on
        // that same list instance.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extra keys set here are the ones NewsMoreActivity reads back.
                Intent i = new Intent(getActivity(), NewsMoreActivity.class);
                i.putExtra("date", newsArrayList.get(position).getDate());
                i.putExtra("title", newsArrayList.get(position).getTitle());
                i.putExtra("description", newsArrayList.get(position).getDescription());
                i.putExtra("content", newsArrayList.get(position).getContent());
                i.putExtra("image", newsArrayList.get(position).getImage());
                startActivity(i);
            }
        });
        getNews();
        return v;
    }

    private void getNews() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getString(R.string.url_news), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                animationDrawableMain.start();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                animationDrawableMain.stop();
                // GONE also frees the loader's layout space, whether the request succeeded or
                // failed.
                loadingMain.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    newsArrayList = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(new String(response));

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject o = jsonArray.getJSONObject(i);
                        // The JSON "image" value is a path that is prefixed with a fixed host to
                        // form the full URL Picasso loads. Every element needs all five string
                        // fields, or getString throws and the whole list is dropped by the catch
                        // below.
                        News news = new News(o.getString("date"), "https://lottery.example" + o.getString("image"), o.getString("description"), o.getString("title"), o.getString("content"));
                        newsArrayList.add(news);
                    }

                    if (getActivity() != null) {
                        // An empty array leaves the ListView without an adapter and shows the
                        // no-news text instead.
                        if (newsArrayList.size() != 0) {
                            footballAdapter = new FootballAdapter(getActivity(), newsArrayList);
                            listView.setAdapter(footballAdapter);
                        }else {
                            noNews.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrash.report(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // The failure's throwable is reported whatever the status code.
                FirebaseCrash.report(e);
                // Status 0 means no HTTP response arrived; the toast is only for a server's answer.
                if (statusCode != 0 && getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.error_with_server_try_again), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRetry(int retryNo) {

            }
        });
    }

    /**
     * Row adapter over the list passed in; the fragment passes newsArrayList, so the click
     * handler's lookups match these rows.
     */
    public class FootballAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        ArrayList<News> news;
        /**
         * Holds the holder of the row bound most recently, so it changes on every getView call.
         */
        ViewHolderNews viewHolder;
        Context context;

        public FootballAdapter(Context context, ArrayList<News> news) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.news = news;
        }

        @Override
        public int getCount() {
            return news.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public News getItem(int position) {
            return news.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {

                viewHolder = new ViewHolderNews();

                v = inflater.inflate(R.layout.news_view_content, null);

                viewHolder.image = (ImageView) v.findViewById(R.id.news_image);
                viewHolder.loading = (ImageView) v.findViewById(R.id.news_item_loading);
                viewHolder.animationDrawable = (AnimationDrawable) viewHolder.loading.getBackground();
                viewHolder.title = (TextView) v.findViewById(R.id.news_title);
                viewHolder.date = (TextView) v.findViewById(R.id.news_date);

                // The holder is stored as the view's tag, so a recycled row skips the findViewById
                // lookups.
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderNews) v.getTag();
            }
            // The row's loader animates until the Picasso callback below stops it.
            viewHolder.animationDrawable.start();
            Log.e("image err", "getView: " + news.get(position).getImage());
            // the callback must stop the loader of this row, not of the last bound one
            final ViewHolderNews holder = viewHolder;
            Picasso picasso = Picasso.with(context);
            // Picasso loads the image asynchronously into the row's ImageView. On success or on
            // error, the loader is stopped and removed.
            picasso.load(news.get(position).getImage()).into(viewHolder.image, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    holder.animationDrawable.stop();
                    holder.loading.setVisibility(View.GONE);
                    Log.e("image ", "onSuccess: ");
                }

                @Override
                public void onError() {
                    holder.animationDrawable.stop();
                    holder.loading.setVisibility(View.GONE);
                    Log.e("image", "onError: ");
                }
            });
            String day = "";
            int monthint = 0;
            // With an empty date, day stays empty and monthint stays 0, so the label becomes a
            // space followed by monthArray[0].
            if (!news.get(position).getDate().isEmpty()) {
                StringTokenizer tokensoclock = new StringTokenizer(news.get(position).getDate(), "-");
                // The date is split on '-', and the first token is discarded. The second token is
                // the month and the third starts with the day.
                tokensoclock.nextToken();
                String month = tokensoclock.nextToken();
                day = tokensoclock.nextToken();

                if (month.indexOf(0) == 0) {
                    monthint = month.indexOf(1) - 1;
                } else {
                    // A month token such as "03" parses to 3, and subtracting 1 gives index 2 into
                    // monthArray.
                    monthint = Integer.parseInt(month) - 1;
                }
                // Keeps the first two characters of the third token and drops anything after the
                // day. A token shorter than two characters throws StringIndexOutOfBoundsException.
                day = day.substring(0, 2);
            }
            viewHolder.title.setText(news.get(position).getTitle());
            // The date label is the day, a space, then the month name.
            viewHolder.date.setText(day + " " + monthArray[monthint]);
            return v;
        }
    }


    class ViewHolderNews {
        ImageView image;
        ImageView loading;
        TextView title;
        AnimationDrawable animationDrawable;
        TextView date;

    }
}
