/*
 * Shows a match statistics page in a WebView and lets the user cycle push notifications for that
 * match from a toolbar bell. onCreate loads the page, then reads the locally saved list of {pk,
 * status} entries to choose the bell icon and the action of the next tap. Each tap sends one
 * request. Only that request's success callback moves subscriptionStatus, changes the icon,
 * updates the saved list through getShare and shows a dialog. saveResult, getResult and remove
 * keep that list as one JSON array string in private preferences, so it outlives this screen.
 */
package com.valbevan.topaz.ui.results;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valbevan.topaz.R;
import com.valbevan.topaz.core.AppService;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ResultDetal extends AppCompatActivity {

    /**
     * Read from the "betradar_id" extra and appended as is to the stats URL path.
     */
    String betradar_id;
    WebView webView;
    ImageView imgResult;
    FrameLayout imgLayoutPush;
    AppService app;
    /**
     * Action code for the next bell tap (0 unsubscribe, 1 silent, 2 sound), not the saved status;
     * the success callbacks advance it so taps cycle sound, then silent, then off.
     */
    int subscriptionStatus=0;
    /**
     * From the "pos" extra, default 2; a value of 0, and only 0, makes getShare also call
     * couponChangeSelectedRefresh.
     */
    int pos;
    /**
     * From the "push" extra, default 0; passed to couponChangeBage after each saved change, and
     * again when leaving if it equals 1.
     */
    int push=0;
    /**
     * Match id from the "match_id" extra, default 0; it keys the saved entries and goes into the
     * unsubscribe URL and the subscribe body.
     */
    int pk;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_detal);
        app=(AppService)getApplicationContext();
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_result_webView);
        setSupportActionBar(toolbar);
        ActionBar supportAB = getSupportActionBar();
        supportAB.setHomeAsUpIndicator(R.drawable.back);
        supportAB.setDisplayHomeAsUpEnabled(true);
        webView=(WebView) findViewById(R.id.webView_result);
        imgLayoutPush=(FrameLayout) toolbar.findViewById(R.id.img_layout_push);
        imgResult=(ImageView) toolbar.findViewById(R.id.img_result);
        Intent intent=getIntent();
       if (intent!=null){
           // The page request carries the app language in a Content-Language header.
           Map<String, String> headers = new HashMap<String, String>();
           headers.put("Content-Language", app.getLang());
           betradar_id=intent.getStringExtra("betradar_id");
           pk=intent.getIntExtra("match_id",0);
           pos=intent.getIntExtra("pos",2);
           push=intent.getIntExtra("push",0);
           Log.e("betradar", "onCreate: "+pk );
            // JavaScript is enabled, and with a plain WebViewClient set, links open inside this
            // WebView rather than in an external browser.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl("https://sportsbook.example/api/1.0/results/match/stats/"+betradar_id+"/",headers);
        }


        // Chooses the bell icon from the saved entry for pk: 0 off, 1 on, 2 active. If several
        // entries share pk the last one wins, and with no entry subscriptionStatus stays 0.
        try {
            if (getResult()!=null){
            String stored = getResult();
            Log.e("str", "onCreate: " + stored );
            JSONArray arr = new JSONArray(stored);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jo = arr.getJSONObject(i);
                if (jo.getInt("pk")==pk) {
                    subscriptionStatus = jo.getInt("status");
                    switch (subscriptionStatus) {
                        case 0:
                            imgResult.setImageResource(R.drawable.ic_notifications_off);
                            break;
                        case 1:
                            imgResult.setImageResource(R.drawable.ic_notifications_on);
                            break;
                        case 2:
                            imgResult.setImageResource(R.drawable.ic_notifications_active);
                            break;
                    }
                }
            }}
        } catch (JSONException e) {
            // A malformed saved string is only logged; the bell keeps its layout icon and
            // subscriptionStatus keeps whatever was read before the error.
            e.printStackTrace();
        }

                // subscriptionStatus now holds the action of the next click:
                // 2 = subscribe with sound, 1 = subscribe silently, 0 = unsubscribe
                if (subscriptionStatus!=0){
                    // Example: saved 2 (sound) becomes 1, so the next tap goes silent; saved 1
                    // becomes 0, unsubscribe; saved 0, or no entry for pk, becomes 2.
                    subscriptionStatus=subscriptionStatus-1;
                    }else {
                    subscriptionStatus=2;
                }
        // With no saved list the first tap subscribes with sound; the branch above already yields
        // 2 here, because subscriptionStatus is still 0.
        if (getResult()==null){
            subscriptionStatus=2;
        }

        Log.e("pk", "onCreate: "+pk+"   "+subscriptionStatus );


        imgLayoutPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time and changes only in success callbacks, so after a
                // failed or pending request the next tap repeats the same action.
                switch (subscriptionStatus){
                    case 0:
                        AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
                        asyncHttpClient.addHeader("Device-Token", app.getToken());
                        // Unsubscribes the device named by the Device-Token header from match pk;
                        // on success the entry for pk is removed from the saved list and the next
                        // tap subscribes with sound.
                        asyncHttpClient.delete(ResultDetal.this, "https://sportsbook.example/api/1.0/unsubscribe/match/" + pk, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                subscriptionStatus=2;
                                getShare(0);
                                imgResult.setImageResource(R.drawable.ic_notifications_off);
                                showDialog(getResources().getString(R.string.notification_off));

                            }
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                // Failures are only logged; the icon, saved list and next action
                                // stay unchanged.
                                Log.e("onfailure", "onFailure: ");
                            }
                        });
                        break;
                    case 1:
                        postApi("silent",getResources().getString(R.string.notification_on_silent));
                        break;
                    case 2:
                        postApi("sound",getResources().getString(R.string.notification_on));
                        break;
                }
            }
        });


    }


    /**
     * Subscribes the device to match pk with status "sound" or "silent", and on success shows text
     * in a dialog. The body is {"match_id": pk, "status": status}, sent as UTF-8 application/json.
     */
    private void postApi(final String status,final String text){
        AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
        StringEntity entity = null;
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("match_id",pk);
            jsonParams.put("status",status);
            entity = new StringEntity(jsonParams.toString(), "UTF-8");
            Log.d("arr ", jsonParams.toString());
        }  catch (Exception e) {
            Log.e("ex","getCoupons: ");
        }
        asyncHttpClient.addHeader("Device-Token",app.getToken());
        asyncHttpClient.post(ResultDetal.this,"https://sportsbook.example/api/1.0/subscribe/match",entity,"application/json",new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Sound saves status 2 and makes the next tap silent; silent saves status 1 and
                // makes the next tap unsubscribe.
                if (status.equals("sound")){
                    subscriptionStatus=1;
                    imgResult.setImageResource(R.drawable.ic_notifications_active);
                    getShare(2);
                }else {
                    subscriptionStatus=0;
                    imgResult.setImageResource(R.drawable.ic_notifications_on);
                    getShare(1);
                }
                showDialog(text);

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("onfailure", "onFailure: ");
            }
        });
    }




    /**
     * Full-height dialog with one OK button. Back closes it, but a touch outside does not. An
     * answer that comes after the user left the screen shows none.
     */
    public void showDialog(String message){
        if (isFinishing()) {
            return;
        }
        final Dialog details=new Dialog(this,R.style.FullHeightDialog);
        details.setContentView(R.layout.dialog_results);
        details.setCancelable(true);
        details.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        details.setCanceledOnTouchOutside(false);
        Button okBtn=(Button)details.findViewById(R.id.ok_result);
        TextView messageText=(TextView)details.findViewById(R.id.result_dialog_tv);
        messageText.setText(message);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                details.dismiss();
            }
        });
        details.show();
    }



    /**
     * Stores val as the saved status for pk: 0 removes the entry, 1 rewrites it, 2 appends a new
     * one. It then calls couponChangeBage with push, and also couponChangeSelectedRefresh when pos
     * is 0.
     */
    public void getShare(int val){
        try {
            // When nothing is saved yet, a one-entry array is written, whatever val is.
            if (getResult()==null){
                JSONArray arr=new JSONArray();
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("pk", pk);
                jsonObj.put("status", val);
                arr.put(jsonObj);
                saveResult(arr.toString());
            }else {
                JSONArray arr = new JSONArray(getResult());
                // Statuses 0 and 1 rebuild the array: the pk entry is rewritten with val, or
                // dropped when val is 0, and every other entry is copied. Example:
                // [{pk:5,status:1},{pk:7,status:2}] with pk 5 and val 0 becomes [{pk:7,status:2}].
                if (val!=2){
                    JSONArray newarr = new JSONArray();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jo = arr.getJSONObject(i);
                        JSONObject jsonObj = null;
                        if (pk == jo.getInt("pk")) {
                            if (val!=0){
                                jsonObj = new JSONObject();
                                jsonObj.put("pk", pk);
                                jsonObj.put("status", val);
                            }
                        } else {
                            jsonObj = new JSONObject();
                            jsonObj.put("pk",jo.getInt("pk"));
                            jsonObj.put("status",jo.getInt("status"));

                        }
                        if (jsonObj!=null){
                            newarr.put(jsonObj);
                        }
                    }
                    // An empty result deletes the key instead of saving "[]", so getResult returns
                    // null again and onCreate sees nothing saved.
                    if (newarr.length()!=0){
                        saveResult(newarr.toString());
                    }else {
                        remove();
                    }
                }else {
                    // Status 2 appends without looking for an existing pk entry; onCreate then
                    // reads the last matching entry.
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("pk", pk);
                    jsonObj.put("status", val);
                    arr.put(jsonObj);
                    saveResult(arr.toString());
                }
            }
            app.couponChangeBage(push);
            if (pos==0){
                app.couponChangeSelectedRefresh(1);
            }
        } catch (JSONException e) {
            // A JSON error stops the update at the failing step and skips the app notifications
            // above.
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Here the badge update runs only when push is 1, while getShare passes any push value.
        super.onBackPressed();
        if (push==1){
            app.couponChangeBage(push);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow leaves the same way Back does, including the badge update when push
        // is 1.
        if (item.getItemId() == android.R.id.home) {
            if (push==1){
                app.couponChangeBage(push);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context for the Calligraphy library so its font settings apply to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void saveResult(String val) {
        // getResult and remove use the same file and key.
        SharedPreferences pref = getSharedPreferences("result", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("res", val);
        // commit writes synchronously, so a getResult call right afterwards sees the new value.
        editor.commit();
    }

    public String getResult() {
        SharedPreferences pref = getSharedPreferences("result", MODE_PRIVATE);
        // Returns null when nothing is saved; onCreate and getShare use that to tell "no list"
        // apart from a list that exists.
        return pref.getString("res", null);
    }

    public void remove() {
        SharedPreferences pref = getSharedPreferences("result", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove("res");
        editor.commit();
    }
}
