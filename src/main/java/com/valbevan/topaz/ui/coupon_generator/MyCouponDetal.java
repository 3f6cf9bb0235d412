/*
 * Shows one saved coupon. findView wires the toolbar and views, then getData parses the JSON
 * stored under "my_coupon" in the "coupon" preferences. That JSON fills the toolbar title, the
 * value and max-win texts, and a list of GamesBean handed to MyCouponAdapter. getData must run
 * before deleteCoupon, since it sets the id that the delete URL is built from. A one-shot layout
 * listener pads the list by the bottom bar's height once that bar has been measured.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valbevan.topaz.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MyCouponDetal extends AppCompatActivity {
    TextView titleMycouponDetal, mycoupon_value_detal, my_max_win_detal;
    ListView listView;
    ArrayList<MyCoupons.GamesBean> arrayList;
    FrameLayout imgMycouponDetal;
    LinearLayout layoutBottomMycoupon;
    String date, id;
    ActionBar supportAB;
    MyCouponAdapter adapter;
    String[] monthArray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_coupon_detal);
        findView();
    }

    /**
     * monthArray and the text views must be set before getData runs, because getData writes into
     * them.
     */
    public void findView() {
        monthArray=getResources().getStringArray(R.array.month);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_coupon_detal);
        setSupportActionBar(toolbar);
        supportAB = getSupportActionBar();
        supportAB.setHomeAsUpIndicator(R.drawable.back);
        supportAB.setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.my_listview_detal);
        imgMycouponDetal = (FrameLayout) findViewById(R.id.img_mycoupon_detal);
        layoutBottomMycoupon = (LinearLayout) findViewById(R.id.layout_bottom_mycoupon);
        // The title view is looked up within the toolbar that was just made the action bar.
        titleMycouponDetal = (TextView) toolbar.findViewById(R.id.title_mycoupon_detal);
        mycoupon_value_detal = (TextView) findViewById(R.id.mycoupon_value_detal);
        my_max_win_detal = (TextView) findViewById(R.id.my_max_win_detal);

        getData();
        imgMycouponDetal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCoupon();
            }
        });
        // keep the list clear of the bottom bar once its height is known
        layoutBottomMycoupon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This runs after layout, so getHeight gives the bar's real height rather than 0.
                // The listener then removes itself, so the margin is set once and not recomputed
                // if the bar later changes size. JELLY_BEAN and later use the newer removal
                // method, and older releases use the older name.
                int height = layoutBottomMycoupon.getHeight();
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
                mlp.setMargins(0, 0, 0, height);
                listView.setLayoutParams(mlp);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    layoutBottomMycoupon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    layoutBottomMycoupon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Sends DELETE to url_get_mycoupon + id + "/". id is set only by getData(). The screen closes
     * on success, and on failure it stays open with no message.
     */
    public void deleteCoupon() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.delete(getString(R.string.url_get_mycoupon) + id + "/", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                MyCouponDetal.this.finish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    public void getData() {
        try {
            // An empty string means nothing has been saved under "my_coupon". In that case only a
            // log line is written and every view keeps its layout defaults.
            if (!getList("my_coupon").equals("")) {
                JSONObject object = new JSONObject(getList("my_coupon"));
                date = object.getString("date");
                id = object.getString("id");
             // date is split as year-month-day. A month token "03" has its leading "0" dropped and
             // one subtracted, giving index 2, and "12" gives 11. A day token "09" loses its zero
             // and shows as "9".
             StringTokenizer tokensoclock = new StringTokenizer(date, "-");
                // skip the year
                tokensoclock.nextToken();
                String month=tokensoclock.nextToken();
                String day=tokensoclock.nextToken();
                int monthint;
                if (month.substring(0,1).equals("0") ) {
                    monthint = Integer.parseInt(month.substring(1))- 1;
                } else {
                    monthint = Integer.parseInt(month) - 1;
                }
                if(day.substring(0,1).equals("0")){
                    day=day.substring(1);
                }
                titleMycouponDetal.setText(getResources().getString(R.string.coupon) + " / " + day + " " + monthArray[monthint]);


                mycoupon_value_detal.setText(object.getString("coupon_value"));
                String max = object.getString("max_win");
                // SS stays null only when max is null, and then the label is shown alone.
                SpannableStringBuilder SS=null;
                if (max != null) {
                     String l=getResources().getString(R.string.max_win);
                    Typeface face = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Bold.ttf");
                    SS=new SpannableStringBuilder(getResources().getString(R.string.max_win)+" "+max);
                    // The span starts at the end of the label and runs to the end of the text,
                    // covering the space and the amount. For example, a 7-character label and max
                    // "150" give a text of length 11 and a span from 7 to 11, so only " 150" gets
                    // the Roboto Bold face.
                    SS.setSpan(new CustomTypefaceSpan("", face), l.length(), l.length()+max.length()+1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                          }
                if (SS!=null) my_max_win_detal.setText(SS);
                else my_max_win_detal.setText(getResources().getString(R.string.max_win));

                // Each element of "games" becomes a GamesBean. A missing key or wrong type throws
                // JSONException, which ends the loop before any adapter is attached.
                JSONArray array = object.getJSONArray("games");
                arrayList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.getJSONObject(i);
                    MyCoupons.GamesBean gamesBean = new MyCoupons.GamesBean();
                    gamesBean.setGame_id(jo.getInt("game_id"));
                    gamesBean.setMarket(jo.getString("market"));
                    gamesBean.setOption_value(jo.getString("option_value"));
                    gamesBean.setGame_date(jo.getString("game_date"));
                    gamesBean.setLeague_short_name(jo.getString("league_short_name"));
                    gamesBean.setOption_code(jo.getString("option_code"));
                    gamesBean.setOption(jo.getString("option"));
                    gamesBean.setTeams(jo.getString("teams"));
                    gamesBean.setGame_time(jo.getString("game_time"));
                    gamesBean.setMms(jo.getInt("mms"));
                    arrayList.add(gamesBean);
                }
                Log.e("size array", "getDate: " + arrayList.size());
                // When there are no games, no adapter is attached and the list stays empty.
                if (arrayList.size() != 0) {
                    adapter = new MyCouponAdapter(this, arrayList);
                    listView.setAdapter(adapter);
                }
            } else {
                Log.e("size array", "isemty ");
            }
        } catch (JSONException e) {

            // A parse error is only printed, and views that were set before the failing key keep
            // their new text.
            e.printStackTrace();
        }
    }

    /**
     * Reads the private "coupon" preferences file. Returns "" when the key is missing.
     */
    public String getList(String key) {
        SharedPreferences coupon;
        coupon = getSharedPreferences("coupon", MODE_PRIVATE);
        return coupon.getString(key, "");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow closes the screen, and the call still falls through to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its custom fonts to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
