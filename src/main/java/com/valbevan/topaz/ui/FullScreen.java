/*
 * Shows the outcome of a ticket check, carried in the launching Intent's extras, as one formatted
 * text.
 */
package com.valbevan.topaz.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.valbevan.topaz.R;

/**
 * The result of a ticket check over the whole screen: with "pos" 1 the ticket's gross, tax and net
 * win, with "pos" 0 the server's error "code".
 */
public class FullScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        TextView text = (TextView) findViewById(R.id.full_screen_text);
        // Without a pos extra the default 0 picks the error text, and a missing code shows as 0.
        // Gross, tax and net fill the ticket_win format in that order.
        if (getIntent().getIntExtra("pos", 0) == 1) {
            text.setText(getString(R.string.ticket_win, getIntent().getStringExtra("gross"),
                    getIntent().getStringExtra("tax"), getIntent().getStringExtra("net")));
        } else {
            text.setText(getString(R.string.ticket_error, getIntent().getIntExtra("code", 0)));
        }
    }
}
