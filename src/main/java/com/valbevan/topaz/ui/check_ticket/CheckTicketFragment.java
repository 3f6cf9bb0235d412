/*
 * Scans a ticket barcode with the camera, posts the decoded text and a game type to a ticket-check
 * endpoint, and opens FullScreen with either the returned amounts or an error code. The scanner
 * view built in onCreateView is started in onResume with this fragment as its result handler and
 * stopped in onPause, so each decode arrives in handleResult. handleResult takes the game type
 * from MainActivity's static check position, calls getData, and resumes the preview two seconds
 * later. When that position is 0 no request is sent, but the preview still resumes.
 */
package com.valbevan.topaz.ui.check_ticket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valbevan.topaz.activities.MainActivity;
import com.valbevan.topaz.ui.FullScreen;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONObject;

public class CheckTicketFragment extends Fragment implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;
    MainActivity activity;
    public CheckTicketFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code rather than inflated; onResume and onPause use this field, so
        // they rely on onCreateView having run first.
        mScannerView = new ZXingScannerView(getActivity());   // Programmatically initialize the scanner view
        Log.e("check", "onCreateView: ");
        return mScannerView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The handler is registered again on each resume, before the camera starts, so decoded
        // results reach handleResult.
        mScannerView.setResultHandler( this);
        mScannerView.startCamera();          // Start camera on resume
    }
    @Override
    public void handleResult(Result rawResult) {

        activity = (MainActivity) getActivity();
        // A position of 0 sends nothing. Values 1 to 4 map to the four game types below, and any
        // other non-zero value leaves game_type empty but still sends the request.
        if (MainActivity.getCheck_pos() != 0){
            String game_type = "";
            switch (MainActivity.getCheck_pos()) {
                case 1: game_type = "iflex";
                    break;
                case 2: game_type = "greyhound";
                    break;
                case 3: game_type ="horse";
                    break;
                case 4: game_type = "lottery";
                    break;
            }
            Log.e("tesss", "getData: " );
            getData(rawResult.getText(), game_type);
        }
        // The preview resumes 2000 ms after a scan, on the main thread, so there is a pause before
        // the next barcode is read.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                mScannerView.resumeCameraPreview(CheckTicketFragment.this);
            }
        }, 2000);
    }

    /**
     * Builds a JSON body of is_app, game_type and the trimmed code, then posts it. On success
     * FullScreen gets pos 1 with the gross, tax and net strings. On a failure that has a reply it
     * gets pos 0 with the server's integer code.
     */
    public void getData(String code, String game_type) {
        AsyncHttpClient client = new AsyncHttpClient();
        Log.e("game_type", "getData: " + game_type);
        StringEntity entity = null;
        try {
            JSONObject object = new JSONObject();
            object.put("is_app", true);
            object.put("game_type", game_type);
            // Only the first 30 characters are sent.
            object.put("code", code.substring(0, Math.min(30, code.length())));
            entity = new StringEntity(object.toString(), "UTF-8");
            Log.d("arr ", object.toString());
        } catch (Exception e) {
            Log.e("ex", "getCoupons: ");
        }
        client.post(getActivity(), "https://lottery.example/api/1.1/checkticket/", entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                try {
                    // A non-JSON body or a missing key throws, which is caught and printed, so no
                    // screen opens.
                    JSONObject jo = new JSONObject(new String(responseBody));
                    Intent intent = new Intent(getActivity(), FullScreen.class);
                    intent.putExtra("pos", 1);
                    intent.putExtra("gross", jo.getString("gross"));
                    intent.putExtra("tax", jo.getString("tax"));
                    intent.putExtra("net", jo.getString("net"));
                    startActivity(intent);
                } catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                // A status of 0 comes with no server reply, so nothing is parsed or shown. Other
                // statuses are read as JSON holding an integer code.
                if (statusCode != 0){
                    try {
                        JSONObject jo = new JSONObject(new String(responseBody));
                        Intent in = new Intent(getActivity(), FullScreen.class);
                        in.putExtra("pos", 0);
                        in.putExtra("code", jo.getInt("code"));
                        startActivity(in);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with startCamera in onResume so the camera is released while the fragment is
        // paused.
        mScannerView.stopCamera();           // Stop camera on pause
    }
}
