/*
 * Activity where a signed-in user writes a forum topic title and body and sends them to the
 * server. The toolbar's add action checks the two fields and calls addTopic, which posts them as
 * JSON with the session token in an Authorization header. When the reply has saved set to true, a
 * dialog shows the server's HTML message, and its OK button closes the activity. A failed request
 * shows a toast with the status code. The base context is wrapped by Calligraphy so its font
 * settings apply to the views.
 */
package com.valbevan.topaz.ui.community;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valbevan.topaz.R;
import com.valbevan.topaz.core.SessionManager;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AddTopic extends AppCompatActivity {
    /**
     * title holds the topic heading and post the topic body; both are read only when the add
     * action is chosen.
     */
    EditText title, post;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_add_topic);
        setTitle(getString(R.string.add_topic));
        title = (EditText) findViewById(R.id.editText);
        post = (EditText) findViewById(R.id.editText2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_topic);
        setSupportActionBar(toolbar);
        ActionBar supportAB = getSupportActionBar();
        // The back drawable becomes the up indicator, and pressing it reaches
        // onOptionsItemSelected as android.R.id.home.
        supportAB.setHomeAsUpIndicator(R.drawable.back);
        supportAB.setDisplayHomeAsUpEnabled(true);

    }

    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // The add_reply item in this menu is the one onOptionsItemSelected treats as send.
        getMenuInflater().inflate(R.menu.add_topic_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.add_reply) {
            // The toast appears only when both fields are empty. If either has text the topic is
            // sent, so a title with an empty body, or the reverse, still goes out.
            if (title.getText().toString().length() == 0 && post.getText().toString().length() == 0) {
                Toast.makeText(this, getString(R.string.fill_blank_areas), Toast.LENGTH_SHORT).show();
            } else {
                addTopic(title.getText().toString(), post.getText().toString());
            }
        }
        // Home finishes the activity. Both branches then fall through to the superclass call,
        // whose result is returned.
        if (id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts title and content as a JSON body to the URL in url_forum_create_post, authenticating
     * with "Token " followed by the stored session token. A new client and SessionManager are made
     * on each call. If building the JSON throws, entity stays null and is posted as is.
     */
    private void addTopic(String title, String post) {
        AsyncHttpClient client = new AsyncHttpClient();
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        client.addHeader("Authorization", "Token " + sessionManager.getToken());
        StringEntity entity = null;
        try {
            JSONObject object = new JSONObject();
            object.put("title", title);
            object.put("content", post);
            entity = new StringEntity(object.toString(), "UTF-8");
            Log.d("arr ", object.toString());
        } catch (Exception e) {

        }
        client.post(this, getString(R.string.url_forum_create_post), entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Log.e("topic", "onSuccess: " + new String(response));
                try{
                    JSONObject o = new JSONObject(new String(response));
                    // Only a reply with saved true opens the dialog. saved false shows nothing,
                    // and a missing key or bad JSON is caught below and printed.
                    if(o.getBoolean("saved")){
                        final Dialog topicDialog = new Dialog(AddTopic.this, R.style.FullHeightDialog);
                        topicDialog.setContentView(R.layout.dialog_topic_success);
                        // The dialog can be dismissed with back but not by touching outside it.
                        // The transparent window background lets the layout's own shape show.
                        topicDialog.setCancelable(true);
                        topicDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        topicDialog.setCanceledOnTouchOutside(false);
                        Button okBtn = (Button)topicDialog.findViewById(R.id.ok_topic);
                        TextView message = (TextView) topicDialog.findViewById(R.id.topic_tv);
                        // The server message is rendered as HTML, so any markup in it is shown
                        // formatted.
                        message.setText(Html.fromHtml(o.getString("message")));
                        okBtn.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                // OK ends the whole activity, returning to the screen that opened
                                // it.
                                finish();
                            }
                        });
                        topicDialog.show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // The text is "error" directly followed by the status, for example error404.
                Toast.makeText(AddTopic.this, "error" + statusCode, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before any view is created, lets Calligraphy apply its fonts to every
        // view this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
