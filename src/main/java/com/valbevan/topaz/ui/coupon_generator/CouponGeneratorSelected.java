/*
 * Shows the coupon selections that AppService stores under "coupon"/"game", multiplies their odds
 * into one combined ratio, and lets the user type a stake on a keypad dialog to get the maximum
 * win. At creation, getData turns the stored JSON into Selected items for the list adapter. Later,
 * onEventResume rebuilds them through setList whenever the app signals a change, and closes the
 * screen once the stored list is empty. The field d holds the running product of odds and max_win
 * holds d times the stake; both are sent by the save button. The save button posts the games,
 * odds, max win, date and the device ANDROID_ID as JSON, and on success clears the stored list,
 * finishes and calls couponChangeResume(0).
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableLayout;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.Utils;
import com.github.clans.fab.FloatingActionMenu;
import com.google.firebase.crash.FirebaseCrash;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valbevan.topaz.R;
import com.valbevan.topaz.core.AppService;
import com.valbevan.topaz.core.OnCustomEventListenerResume;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity is itself the click listener for the keypad digit buttons, and receives
 * onEventResume from AppService after registering in onCreate.
 */
public class CouponGeneratorSelected extends AppCompatActivity implements OnClickListener, OnCustomEventListenerRemoveCoupon, OnCustomEventListenerResume {
	
	TextView qazancValue, emsalValue, couponValue;
	TextView tvKeyBoard, tvkeyboardD;
	FrameLayout layoutSave, deleteSelected;
	RelativeLayout buttonLayout;
	/**
	 * Filled anew on each keyDialog call: indexes 0 to 8 hold the digits 1 to 9 and index 9 holds
	 * zero, which is why btn[9] is the button enabled and disabled with OK.
	 */
	Button[] btn = new Button[10];
	public static ActionBar supportAB;
	ExpandableLinearLayout expandableLayout;
	RelativeLayout layoutHeader;
	ArrayList<Selected> arrayList;
	ListView selectListview;
	Selected selected;
	/**
	 * The digits typed so far in the keypad dialog, at most four characters. OK, Cancel and Back
	 * all clear it.
	 */
	String fullNamber = "";
	/**
	 * Formatted result of d times the stake, empty until OK is pressed in the keypad. The save
	 * request falls back to d alone while it is empty.
	 */
	String max_win = "";
	String ratio;
	boolean firstDigit;
	boolean viewGroup;
	FloatingActionMenu mycouponfabDelete;
	CouponGeneratorSelectedAdapter adapter;
	AppService app;

	// product of the selected odds
	double d=1;
	int boolInt;
	Button btnOk;

	public CouponGeneratorSelected(){
		// firstDigit true means the next key press is the first digit of the stake.
		firstDigit = true;
		viewGroup = false;
		boolInt = 0;
		ratio = "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_generator_select);

        // The application object must be fetched before getData, which reads the stored list
        // through it.
        app = (AppService) getApplicationContext();
        app.setOnCustomEventListenerResume(this);
		findView();
		// Runs after findView because it writes to emsalValue and qazancValue and sets the adapter
		// on selectListview.
		getData();
		
		// The header arrow turns to 180 degrees as the panel opens and back to 0 as it closes, so
		// it follows the expanded state.
		expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {

			@Override
			public void onPreOpen() {
				createRotateAnimator(buttonLayout, 0f, 180f).start();
			}

			@Override
			public void onPreClose() {
				createRotateAnimator(buttonLayout, 180f, 0f).start();
			}
		});
		buttonLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickButton(expandableLayout);					
			}
		});
		
		tvKeyBoard.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				keyDialog();			
			}
		});
		
		deleteSelected.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CouponGeneratorSelected.this, RemoveCoupon.class);
				startActivity(intent);				
			}
		});
		layoutSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                AsyncHttpClient client = new AsyncHttpClient();
                // With no selections the click does nothing: no request is sent.
                if (arrayList.size() != 0){
                    JSONArray ja = new JSONArray();
                    // Each selection becomes one game object. If one throws while being built, the
                    // trace is printed and that game is left out of the array.
                    for(int j=0; j<arrayList.size();j++){
                        try {
                            JSONObject jo = new JSONObject();
                            jo.put("game_id", arrayList.get(j).getGame_id());
                            // Dots in the stored date become hyphens for the server.
                            jo.put("game_date", arrayList.get(j).getDate().replace(".", "-"));
                            jo.put("game_time", arrayList.get(j).getTime());
                            jo.put("mms", arrayList.get(j).getMms());
                            jo.put("teams", arrayList.get(j).getHome_team()+"-"+arrayList.get(j).getAway_team());
                            jo.put("market",arrayList.get(j).getTitle());
                            jo.put("option_value",arrayList.get(j).getOpt_value());
                            jo.put("option",arrayList.get(j).getOpt_title());
                            jo.put("league_short_name",arrayList.get(j).getLeague_short_name());
                            jo.put("option_code",arrayList.get(j).getOption_code());
                            ja.put(jo);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // The device ANDROID_ID is sent as user_id.
                    String android_id = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    // The save date comes from the device clock in yyyy-MM-dd form.
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String formattedDate = df.format(c.getTime());

                    StringEntity entity=null;
                    try {
                        JSONObject object = new JSONObject();
                        object.put("coupon_value",String.format("%.2f", d));
                        // With no stake typed, max_win equals the combined odds, as for a stake of
                        // 1. For example, odds 1.5 and 2.0 give d 3.0 and both fields "3.00".
                        object.put("max_win",max_win.equals("")? String.format("%.2f", d) : max_win);
                        object.put("date",formattedDate);
                        object.put("games",ja);
                        object.put("user_id",android_id);
                        entity = new StringEntity(object.toString(),"UTF-8");
                    }catch (Exception e){}

                    // Posts the JSON body to the URL held in the url_get_mycoupon string resource.
                    client.post(CouponGeneratorSelected.this, getString(R.string.url_get_mycoupon), entity, "application/json",new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // On success the stored game list is emptied, the screen closes and
                            // listeners are told of the change. On failure nothing changes and the
                            // selections stay stored.
                            app.listRemove("coupon", "game");
                            finish();
                            app.couponChangeResume(0);

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        }
                    });
                }

			}
		});
	}
	
	/**
	 * Builds a new dialog on every call and rebinds btn and btnOk to its buttons, so onClick
	 * always updates the dialog currently shown. Back cancels the dialog but a touch outside does
	 * not.
	 */
	public void keyDialog(){
		
		final Dialog keyboardDialog = new Dialog(CouponGeneratorSelected.this, R.style.FullHeightDialog);
		keyboardDialog.setContentView(R.layout.dialog_keyboard);
		keyboardDialog.setCancelable(true);
		keyboardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		keyboardDialog.setCanceledOnTouchOutside(false);
		// Back resets the entry as Cancel does, so the next dialog starts empty.
		keyboardDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				fullNamber = "";
				firstDigit = true;
			}
		});

		tvkeyboardD = (TextView) keyboardDialog.findViewById(R.id.et_ketboard);
		btn[0] = (Button) keyboardDialog.findViewById(R.id.btn_one);
		btn[1] = (Button) keyboardDialog.findViewById(R.id.btn_two);
		btn[2] = (Button) keyboardDialog.findViewById(R.id.btn_three);
		btn[3] = (Button) keyboardDialog.findViewById(R.id.btn_four);
		btn[4] = (Button) keyboardDialog.findViewById(R.id.btn_five);
		btn[5] = (Button) keyboardDialog.findViewById(R.id.btn_six);
		btn[6] = (Button) keyboardDialog.findViewById(R.id.btn_seven);
		btn[7] = (Button) keyboardDialog.findViewById(R.id.btn_eight);
		btn[8] = (Button) keyboardDialog.findViewById(R.id.btn_nine);
		btn[9] = (Button) keyboardDialog.findViewById(R.id.btn_zero);
		btnOk = (Button) keyboardDialog.findViewById(R.id.btn_ok_dialog);
		Button btnCancel = (Button) keyboardDialog.findViewById(R.id.btn_cancel_dialog);
		FrameLayout backLayuot = (FrameLayout) keyboardDialog.findViewById(R.id.back_layout);
		
		// Zero and OK start disabled. onClick enables them once the first digit is typed, and the
		// backspace handler disables them again when the entry becomes empty.
		btn[9].setEnabled(false);
		btnOk.setEnabled(false);
		
		btnOk.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
                keyboardDialog.dismiss();
                // The stake is at most four digits, so it fits in an int. For example, d 3.0 and
                // stake "25" give max_win "75.00".
                max_win = String.format("%.2f",d*Integer.parseInt(fullNamber));
				couponValue.setText(fullNamber + " AZN");
				qazancValue.setText(getResources().getString(R.string.max_win) + " " + max_win);
				// tvKeyBoard keeps the stake after the dialog closes. setList parses it back when
				// the odds change.
				tvKeyBoard.setText(fullNamber);
				fullNamber = "";
				firstDigit = true;
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				keyboardDialog.dismiss();
				fullNamber = "";
				firstDigit = true;
			}
		});
		
		backLayuot.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {		
				// Backspace removes the last digit. Emptying the entry this way returns the keypad
				// to its starting state, with firstDigit true so the next digit re-enables zero
				// and OK.
				if (!fullNamber.isEmpty()){
					fullNamber = fullNamber.substring(0, fullNamber.length() - 1);  
					tvkeyboardD.setText(fullNamber);
				    if (fullNamber.length() == 0){
				    	btn[9].setEnabled(false);
				    	btnOk.setEnabled(false);
				    	btn[9].setTextColor(getResources().getColor(R.color.line_color));
				    	btnOk.setTextColor(getResources().getColor(R.color.line_color));
						firstDigit = true;
				    }
				}

			}
		} );
		
		// All ten digit buttons share the activity's onClick.
		for(Button b : btn) {
			b.setOnClickListener(this);			
		}
						
		keyboardDialog.show();
	}

	/**
	 * Binds the activity views and installs the toolbar with a back indicator and an empty title.
	 * The save button is looked up inside the toolbar.
	 */
	public void findView(){
		selectListview = (ListView) findViewById(R.id.select_listview);
		buttonLayout = (RelativeLayout) findViewById(R.id.button);
		layoutHeader = (RelativeLayout) findViewById(R.id.layout_header);
		expandableLayout = (ExpandableLinearLayout) findViewById(R.id.expandableLayout);
		tvKeyBoard = (TextView) findViewById(R.id.tv_keyboard);
		emsalValue = (TextView) findViewById(R.id.emsal_value);
		couponValue = (TextView) findViewById(R.id.coupon_value);
		qazancValue = (TextView) findViewById(R.id.qazanc_value);
		deleteSelected = (FrameLayout) findViewById(R.id.delete_selected);
		mycouponfabDelete = (FloatingActionMenu) findViewById(R.id.mycoupon_fab_delete);

		// max_win is still empty here, so only the label is shown.
		qazancValue.setText(getResources().getString(R.string.max_win) + " " + max_win);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_select);
		setSupportActionBar(toolbar);
		supportAB = getSupportActionBar();
		supportAB.setHomeAsUpIndicator(R.drawable.back); 
		supportAB.setDisplayHomeAsUpEnabled(true);
		supportAB.setTitle("");
		
		layoutSave = (FrameLayout) toolbar.findViewById(R.id.layout_save);
		
		// After the first layout pass, the header's height becomes the list's bottom margin so the
		// list ends where the header begins. The listener removes itself, so only that first
		// height is applied.
		layoutHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

		    @SuppressLint("NewApi")
			@Override
		    public void onGlobalLayout() {
		        layoutHeader.getWidth();
		        int height = layoutHeader.getHeight(); 

		        ViewGroup.MarginLayoutParams mlp =
		                       (ViewGroup.MarginLayoutParams) selectListview.getLayoutParams();  

		        // Reset the margins:
		        mlp.setMargins(0, 0, 0, height);
		        selectListview.setLayoutParams(mlp);

		        // removeOnGlobalLayoutListener exists from API 16. Earlier versions need the older
		        // removeGlobalOnLayoutListener name.
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		            layoutHeader.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		        } else {
		            layoutHeader.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        }
		    }
		});		
	}

	/**
	 * Opens or closes the panel. The listener set in onCreate rotates the arrow to match.
	 */
	private void onClickButton(ExpandableLayout expandableLayout) {
		expandableLayout.toggle();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The resume listener registered in onCreate goes with this screen.
		app.listeners.remove(this);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// For home the screen finishes, then the case falls into default and super's result is
		// still returned.
		switch (item.getItemId()) {
        case android.R.id.home:
            // app icon in action bar clicked; go home
        	finish();
        default:
		break;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * The stored string is a JSON array. An empty string leaves arrayList empty, sets no adapter
	 * and leaves the labels unchanged. For each entry, opt is a 1-based index into its "object"
	 * options, and 0 means no option chosen, giving an empty title, value and code with no effect
	 * on d.
	 */
	public void getData(){
        try {
            String stored = app.getList("coupon","game");

            arrayList = new ArrayList<>();
            if (!stored.equals("")){
                JSONArray array = new JSONArray(stored);
                for (int j = 0; j < array.length(); j++) {
                    JSONObject o = array
                            .getJSONObject(j);

                    String title = "", value = "", option_code = "";

                    JSONArray a = o.getJSONArray("object");
                    if (o.getInt("opt") != 0){
                        JSONObject ob = a.getJSONObject(o.getInt("opt") - 1);
                        title = ob.getString("title");
                        value = ob.getString("value") == null ? "" : ob.getString("value");
                        option_code = ob.getString("code");
                        if (!value.isEmpty()){
                            String first = new StringTokenizer(value, ".").nextToken();
                            // A value multiplies into d unless its part before the first dot is
                            // "0". For example, "1.85" and "2.10" give d 3.885, shown as "3.89",
                            // while "0.00" is skipped.
                            if (!first.equals("0")){
                                d = d*Double.parseDouble(value);
                            }
                        }
                    }

                    selected = new Selected(o.getString("league_short_name"),
                            o.getString("start_date_time_minute"), o.getString("home")
                            , o.getString("away"), o.getInt("game_id"),
                            o.getInt("mms"), o.getString("title"),
                            title, value, o.getString("date"), o.getString("time"),
                            option_code, o.getInt("opt"), a, o.getInt("position"),
                            o.getInt("groupPosition"), o.getInt("childPosition"));
                    selected.setDelete_bool(0);
                    arrayList.add(selected);
                }

                if (d != 0) {
                    String max = String.format("%.2f", d);
                    String l = getResources().getString(R.string.max_win);
                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
                    SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.max_win) + " " + max);
                    // The number after the label is drawn in Roboto Bold. The span starts at the
                    // label's end and covers the space plus the number: with a 7-character label
                    // and max "3.89" it spans indexes 7 to 12.
                    SS.setSpan(new CustomTypefaceSpan("", face), l.length(), l.length() + max.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    emsalValue.setText(String.format("%.2f", d));
                    qazancValue.setText(SS);

                }

                // The adapter is created only when at least one item was read. onEventResume acts
                // only when an adapter exists, so a screen that opened with no items ignores later
                // changes.
                if (arrayList.size() != 0) {
                    adapter = new CouponGeneratorSelectedAdapter(this, arrayList);
                    selectListview.setAdapter(adapter);
                }
            }
        }catch (Exception e){
            // Any parse failure is reported to Firebase Crash. Because the adapter is set after
            // the loop, a failure inside the loop leaves the list without an adapter.
            FirebaseCrash.report(e);
        }
	}

	/**
	 * Returns an unstarted 300 ms rotation of the target from one angle to another. Callers call
	 * start().
	 */
	public ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
		animator.setDuration(300);
		animator.setInterpolator(Utils.createInterpolator(8));
		return animator;
	}

	@Override
	public void onClick(View v) {
		String number = "";
		switch (v.getId()) {
		case R.id.btn_one:
			number = "1";			
			break;
		case R.id.btn_two:
			number = "2";			
			break;
		case R.id.btn_three:
			number = "3";			
			break;
		case R.id.btn_four:
			number = "4";		
			break;
		case R.id.btn_five:
			number = "5";			
			break;
		case R.id.btn_six:
			number = "6";		
			break;
		case R.id.btn_seven:
			number = "7";		
			break;
		case R.id.btn_eight:
			number = "8";		
			break;
		case R.id.btn_nine:
			number = "9";			
			break;
		case R.id.btn_zero:
			number = "0";		
			break;
		
		default:
			break;
		}
		// Digits are appended only while fewer than four are held, capping the stake at 9999.
		// Extra presses are ignored.
		if (fullNamber.length() != 4){
			fullNamber = fullNamber.concat(number);
			tvkeyboardD.setText(fullNamber);
		}
		
		// firstDigit is true until the first digit is typed. Zero and OK stay disabled until then, so
		// the stake cannot start with 0 and OK never parses an empty string.
		if (firstDigit){
			btn[9].setEnabled(true);
	    	btnOk.setEnabled(true);
	    	btn[9].setTextColor(getResources().getColor(R.color.white));  
	    	btnOk.setTextColor(getResources().getColor(R.color.white));
	    	firstDigit = false;
		}
		
	}

	/**
	 * Re-reads the list stored under key, resets d to 1 and multiplies the odds again by the same
	 * rule as getData. Items are appended to arrayList, so the caller replaces arrayList first.
	 * The same list is returned. An unparsable string, including an empty one, makes JSONArray
	 * throw, which ends the method early.
	 */
	public ArrayList<Selected> setList(String key){
        try {
            d=1.0;
            JSONArray array = new JSONArray(app.getList("coupon",key));
            for (int j = 0; j < array.length(); j++) {
                JSONObject o = array
                        .getJSONObject(j);

                String title = "", value= "", option_code = "";
                JSONArray a = o.getJSONArray("object");
                if (o.getInt("opt")!=0){
                    JSONObject ob = a.getJSONObject(o.getInt("opt")- 1);
                    title = ob.getString("title");
                    value = ob.getString("value") == null? "":ob.getString("value");
                    option_code = ob.getString("code");
                    if (!value.isEmpty()){
                        String first = new StringTokenizer(value, ".").nextToken();
                        if (!first.equals("0") && !value.isEmpty()){
                            d = d*Double.parseDouble(value);
                        }
                    }
                }

                selected = new Selected(o.getString("league_short_name"), o.getString("start_date_time_minute")
                        , o.getString("home"), o.getString("away"), o.getInt("game_id"),
                        o.getInt("mms"), o.getString("title"), title,
                        value, o.getString("date"), o.getString("time"), option_code
                        , o.getInt("opt"), a, o.getInt("position"), o.getInt("groupPosition"), o.getInt("childPosition"));

                arrayList.add(selected);
            }

            if (d != 0) {
                String max = String.format("%.2f", d);
                String l = getResources().getString(R.string.max_win);
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
                SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.max_win) + " " + max);
                SS.setSpan(new CustomTypefaceSpan("", face), l.length(), l.length() + max.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                emsalValue.setText(String.format("%.2f", d));
                qazancValue.setText(SS);
            }
            // A stake typed earlier gives the max win of the new odds.
            if (!max_win.equals("")) {
                // The stake is read back from tvKeyBoard, which holds digits once OK has set
                // max_win. For example, new odds 2.5 and stake 40 give "100.00".
                max_win = String.format("%.2f", d * Integer.parseInt(tvKeyBoard.getText().toString()));
                qazancValue.setText(getResources().getString(R.string.max_win) + " " + max_win);
            }


        }catch (JSONException e){

        }


		return arrayList;

	}


	@Override
	public void onEventRemoveCoupon() {


	}

	@Override
	public void onEventResume(int pos) {

        if (adapter != null){
            try {
                arrayList = new ArrayList<Selected>();
                if (app.getList("coupon", "game").equals("")){
                    finish();
                }else {
                    adapter.update(setList("game"));
                }

            }catch (Exception e){}
        }
	}


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
