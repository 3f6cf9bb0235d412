/*
 * Lets the user pick stored coupon games to delete. getData reads the JSON array saved in
 * AppService under coupon/game, and setList turns each entry into a Selected with delete flag 0
 * and shows them in CouponGeneratorSelectedAdapter. Row taps arrive through onEventDelete and
 * toggle one flag, a tap on the layout toggles all of them, and the delete button writes the
 * unmarked entries back to storage. After saving, it reloads from storage, calls
 * couponChangeResume(0) and closes once nothing is left. setList appends to the shared arrayList
 * field.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.melnykov.fab.FloatingActionButton;
import com.valbevan.topaz.R;
import com.valbevan.topaz.core.AppService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RemoveCoupon extends AppCompatActivity implements CouponGeneratorSelectedAdapter.OnCustomEventListenerDelete {
    ArrayList<Selected> arrayList;
    FloatingActionButton mycouponfabDelete;
    ListView removeListView;
    CouponGeneratorSelectedAdapter adapter;
    AppService app;
    /**
     * The entry most recently built by setList, used only as a temporary there.
     */
    Selected selected;
    FrameLayout layoutRemove;
    /**
     * Only the bulk toggle sets this; per-row taps in onEventDelete leave it unchanged, so the
     * next bulk tap marks or unmarks based on its last value.
     */
    boolean allMarked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_coupon);

        app = (AppService) getApplicationContext();
        findView();
        getData();
        layoutRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list the tap does nothing and allMarked stays as it was.
                if (arrayList.size() != 0) {
                    if (allMarked != true) {
                        for (int i = 0; i < arrayList.size(); i++) {
                            arrayList.get(i).setDelete_bool(1);
                        }
                        allMarked = true;
                    } else {
                        for (int i = 0; i < arrayList.size(); i++) {
                            arrayList.get(i).setDelete_bool(0);
                        }
                        allMarked = false;
                    }
                    Log.e("ArrayList size", "onClick: " + arrayList.size());
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        mycouponfabDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    JSONArray array = new JSONArray();
                    Log.e("array list size", "onClick: " + arrayList.size());
                    // entries marked for deletion are dropped, the rest are saved back
                    for (int i = 0; i < arrayList.size(); i++) {
                        // Flag values are 0 kept, 1 marked and 2 removed on save; marked entries
                        // are promoted to 2 and then skipped by the next check.
                        if (arrayList.get(i).getDelete_bool() == 1) arrayList.get(i).setDelete_bool(2);
                        if (arrayList.get(i).getDelete_bool() != 2) {
                            try {
                                JSONObject j = new JSONObject();
                                // The keys match those setList reads, including "object" for the
                                // options array and "opt", so setList can load the saved string
                                // back.
                                j.put("game_id", arrayList.get(i).getGame_id());
                                j.put("league_short_name", arrayList.get(i).getLeague_short_name());
                                j.put("start_date_time_minute", arrayList.get(i).getStart_date_time_minute());
                                j.put("home", arrayList.get(i).getHome_team());
                                j.put("away", arrayList.get(i).getAway_team());
                                j.put("mms", arrayList.get(i).getMms());
                                j.put("title", arrayList.get(i).getTitle());
                                j.put("object", arrayList.get(i).getOption());
                                j.put("opt", arrayList.get(i).getOpt());
                                j.put("date", arrayList.get(i).getDate());
                                j.put("time", arrayList.get(i).getTime());
                                j.put("position", arrayList.get(i).getGridP());
                                j.put("groupPosition", arrayList.get(i).getGroupP());
                                j.put("childPosition", arrayList.get(i).getChildP());
                                array.put(j);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            Log.e("game_id", "onClick: " + arrayList.get(i).getGame_id());
                        }
                    }
                    // When no entry survives, the key is removed instead of storing an empty
                    // array.
                    if (array.length() != 0) {
                        app.addList("coupon", "game", array.toString());
                    } else {
                        app.listRemove("coupon", "game");
                    }
                    Log.e("array", "onClick: ");
                    // The list is cleared first because setList appends to arrayList; without this
                    // the reloaded entries would follow the old ones.
                    arrayList = new ArrayList<>();
                    // setList rebuilds from storage and attaches a new adapter when entries
                    // remain; the list it returns is also passed to the adapter that was in place
                    // before this call.
                    adapter.update(setList("game"));
                    // Notifies AppService through couponChangeResume(0) after storage has been
                    // updated.
                    app.couponChangeResume(0);

                    // Closes the screen once every entry has been deleted.
                    if (array.length() == 0) finish();
                }
            }
        });


    }

    public void findView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_remove);
        setSupportActionBar(toolbar);
        ActionBar supportAB = getSupportActionBar();
        // The toolbar uses R.drawable.back as its up icon and has an empty title;
        // onOptionsItemSelected finishes the activity when that icon is tapped.
        supportAB.setHomeAsUpIndicator(R.drawable.back);
        supportAB.setDisplayHomeAsUpEnabled(true);
        supportAB.setTitle("");

        mycouponfabDelete = (FloatingActionButton) findViewById(R.id.mycoupon_fab_delete);
        removeListView = (ListView) findViewById(R.id.select_listview);
        layoutRemove = (FrameLayout) findViewById(R.id.layout_remove);
        // Links the floating delete button to the list so the library can react to the list's
        // scrolling.
        mycouponfabDelete.attachToListView(removeListView);


    }

    public void getData() {
        try {
            arrayList = new ArrayList<Selected>();
            // setList runs only when something is stored under coupon/game; errors here are only
            // printed and leave arrayList empty.
            if (!app.getList("coupon", "game").equals("")) {

                setList("game");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to arrayList instead of replacing it, and attaches a new adapter only if the list
     * ends up non-empty. A JSONException is swallowed, and the partly filled list is returned.
     */
    public ArrayList<Selected> setList(String key) {
        try {
            JSONArray array = new JSONArray(app.getList("coupon", key));
            for (int j = 0; j < array.length(); j++) {
                JSONObject o = array.getJSONObject(j);
                Log.e("select  ", "onCreate: " + o.getString("league_short_name") + " " + o.getString("start_date_time_minute") + " " + o.getString("away") + " " + o.getString("home") + "  " + o.getInt("game_id") + " " + o.getInt("mms") + " ");
                String title = "", value = "", option_code = "";
                JSONArray a = o.getJSONArray("object");
                // opt is a 1-based index into the options array, with 0 meaning none chosen: opt 2
                // reads element 1, while 0 leaves title, value and code empty.
                if (o.getInt("opt") != 0) {
                    JSONObject ob = a.getJSONObject(o.getInt("opt") - 1);
                    title = ob.getString("title");
                    value = ob.getString("value");
                    option_code = ob.getString("code");
                }

                Log.e("titel value", "getData: " + title + "   " + value);
                // The entry's own "title" and the chosen option's title are passed separately,
                // together with the raw options array and the stored positions.
                selected = new Selected(o.getString("league_short_name"), o.getString("start_date_time_minute"),
                        o.getString("home"), o.getString("away"), o.getInt("game_id"), o.getInt("mms"),
                        o.getString("title"), title, value, o.getString("date"), o.getString("time"), option_code,
                        o.getInt("opt"), a, o.getInt("position"), o.getInt("groupPosition"), o.getInt("childPosition"));
                // Every loaded entry starts unmarked.
                selected.setDelete_bool(0);
                arrayList.add(selected);
            }
            if (arrayList.size() != 0) {
                adapter = new CouponGeneratorSelectedAdapter(this, arrayList);
                removeListView.setAdapter(adapter);
                adapter.setCustomEventListenerDelete(this);
                adapter.viewShow(1);
            }

        } catch (JSONException e) {
        }
        return arrayList;
    }


    @Override
    public void onEventDelete(ImageView imgView, int pos) {
        // Toggles one row between 0 and 1; any nonzero flag goes back to 0.
        if ((arrayList.get(pos).getDelete_bool() == 0)) {
            arrayList.get(pos).setDelete_bool(1);
        } else {
            arrayList.get(pos).setDelete_bool(0);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with CalligraphyContextWrapper so the library's font handling
        // applies to this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
