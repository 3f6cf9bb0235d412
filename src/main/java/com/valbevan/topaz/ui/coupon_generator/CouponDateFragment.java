/*
 * Fragment with a calendar that lets the user pick a date for a coupon slot and hands the choice
 * back to MainActivity. The slot number comes from the arguments set by newInstance, and the
 * calendar starts on today. OK calls couponChange with action 1 and the date as yyyy-MM-dd. Cancel
 * calls it with action 2 and an empty string. Both calls pass the slot number and an empty second
 * value.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CouponDateFragment extends Fragment {
    Button btnCancelDate, btnOkDate;
    MaterialCalendarView calendarView;
    MainActivity activity;
    /**
     * The slot index, read from the arguments in onCreateView and passed back unchanged in each
     * couponChange call.
     */
    int current;
    /**
     * The new instance holds current in its arguments, which a recreated fragment keeps, and
     * onCreateView takes it from there.
     */
    public CouponDateFragment newInstance(int current) {
        CouponDateFragment cd = new CouponDateFragment();
        Bundle args = new Bundle();
        args.putInt("current", current);
        cd.setArguments(args);
        return cd;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_date, container, false);
        // getArguments is null for a fragment not made through newInstance, and this line would
        // then throw, so that path is required.
        current = getArguments().getInt("current");
        findView(view);
        onClick();
        return view;
    }

    public void findView(View view){
        // The cast means this fragment works only when hosted by MainActivity.
        activity = (MainActivity) getActivity();
        btnCancelDate = (Button) view.findViewById(R.id.btn_cancel_date);
        btnOkDate = (Button) view.findViewById(R.id.btn_ok_date);
        calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);

        Calendar calendar = Calendar.getInstance();
        // Preselecting today means OK pressed without a tap still yields a date.
        calendarView.setSelectedDate(calendar.getTime());
    }
    public void onClick(){
        btnOkDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.couponChange(current, "", 1, getSelectedDatesString());
            }
        });

        btnCancelDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.couponChange(current, "", 2, "");
            }
        });
    }
    /**
     * Formats the selection with the default locale as a four-digit year, two-digit month and
     * two-digit day. With nothing selected it returns the literal text No Selection, which OK then
     * passes on as the date.
     */
    private String getSelectedDatesString() {
        CalendarDay date = calendarView.getSelectedDate();
        if (date == null) {
            return "No Selection";
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        return df.format(date.getDate());
    }
}
