/*
 * Shows one news item on its own screen, using the Intent extras that NewsFragment's row click
 * puts. It loads the "image" URL with Picasso while a loader animates, sets the title and the
 * "content" text, and turns the "date" extra into a day plus month name the same way the list rows
 * do. The toolbar serves as the action bar with a back indicator, and both that indicator and the
 * back key finish the activity.
 */
package com.valbevan.topaz.ui.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevan.topaz.R;
import com.squareup.picasso.Picasso;

import java.util.StringTokenizer;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NewsMoreActivity extends AppCompatActivity {

    public static ActionBar supportAB;
    TextView title;
    TextView description;
    TextView date;
    ImageView image, loading;
    AnimationDrawable animationDrawable;
    String[] monthArray;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_view_header);
        monthArray = getResources().getStringArray(R.array.month);
        // findViews needs the content view set just above, because it looks up views and starts
        // loading at once.
        findViews();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        supportAB = getSupportActionBar();
        supportAB.setHomeAsUpIndicator(R.drawable.back);
        // Enabling home-as-up makes taps on the indicator arrive as android.R.id.home in
        // onOptionsItemSelected.
        supportAB.setDisplayHomeAsUpEnabled(true);
    }

    private void findViews() {
        image = (ImageView) findViewById(R.id.news_image_detal);
        title = (TextView) findViewById(R.id.news_title_detal);
        description = (TextView) findViewById(R.id.news_description_detal);
        date = (TextView) findViewById(R.id.news_date_detal);
        loading = (ImageView) findViewById(R.id.news_loading_detal);
        animationDrawable = (AnimationDrawable) loading.getBackground();
        // The loader starts animating before the image request, and the Picasso callbacks stop it.
        animationDrawable.start();
        Intent intent = getIntent();
        if (intent != null) {
            Picasso picasso = Picasso.with(this);
            picasso.load(intent.getStringExtra("image")).into(image, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    animationDrawable.stop();
                    loading.setVisibility(View.INVISIBLE);
                }
                @Override
                public void onError() {
                    animationDrawable.stop();
                    loading.setVisibility(View.INVISIBLE);
                }
            });
            String day = "";
            int monthint = 0;
            // The same parsing as the list rows. An empty date leaves day empty and monthint 0, so
            // the label shows monthArray[0].
            if (!intent.getStringExtra("date").isEmpty()) {
                StringTokenizer tokensoclock = new StringTokenizer(intent.getStringExtra("date"), "-");
                tokensoclock.nextToken();
                String month = tokensoclock.nextToken();
                day = tokensoclock.nextToken();

                if (month.indexOf(0) == 0) {
                    monthint = month.indexOf(1) - 1;
                } else {
                    // A month token such as "11" parses to 11, and subtracting 1 gives index 10
                    // into monthArray.
                    monthint = Integer.parseInt(month) - 1;
                }
                // Only the first two characters of the third date token are kept as the day.
                day = day.substring(0, 2);
            }
            title.setText(intent.getStringExtra("title"));
            // The description view shows the "content" extra.
            description.setText(intent.getStringExtra("content"));
            date.setText(day + " " + monthArray[monthint]);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the toolbar's up indicator, and tapping it closes this screen.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets the font attributes in this activity's
        // layouts take effect.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
