package com.valbevan.topaz.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valbevan.topaz.R;

/**
 * Adapter for a fixed array of menu titles; highlighted is the position of the marked row, and
 * -1 marks no row.
 */
public class MenuAdapter extends BaseAdapter {
    Context context;
    LayoutInflater li;
    CustomItemEventListener.OnCustomItemMenuEventListener callback = null;
    String[] menuArr = null;
    int highlighted = -1;

    public MenuAdapter(Context context, String[] menuArr, CustomItemEventListener.OnCustomItemMenuEventListener callback) {
        this.context = context;
        this.menuArr = menuArr;
        this.callback = callback;
        this.li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Rebinds every visible row so the highlight moves to pos.
     */
    public void update(int pos) {
        this.highlighted = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.menuArr.length;
    }

    @Override
    public Object getItem(int position) {
        return this.menuArr[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderMenu viewHolderMenu;
        if (convertView == null) {
            viewHolderMenu = new ViewHolderMenu();
            // The holder is stored in the view's tag so recycled rows skip the findViewById
            // lookups.
            convertView = this.li.inflate(R.layout.menu_list_item, null);
            viewHolderMenu.line = convertView.findViewById(R.id.line_menu);
            viewHolderMenu.underLine = convertView.findViewById(R.id.under_line);
            viewHolderMenu.titleMenu = (TextView) convertView.findViewById(R.id.title_menu);
            convertView.setTag(viewHolderMenu);
        } else {
            viewHolderMenu = (ViewHolderMenu) convertView.getTag();
        }
        // Separator line is shown only under items 3 and 6
        if (position != 3 && position != 6) {
            // Both branches must run because a recycled row keeps its previous state.
            viewHolderMenu.underLine.setVisibility(View.GONE);
        } else {
            viewHolderMenu.underLine.setVisibility(View.VISIBLE);
        }
        // Highlight marker for the selected item
        if (this.highlighted == position) {
            viewHolderMenu.line.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space so titles don't shift when the selection changes.
            viewHolderMenu.line.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on every bind so a recycled row reports its current position, not
        // an old one.
        convertView.setOnClickListener(new CustomItemEventListener(this.callback, position));
        viewHolderMenu.titleMenu.setText(this.menuArr[position]);
        return convertView;
    }

    class ViewHolderMenu {
        View line;
        TextView titleMenu;
        View underLine;

        ViewHolderMenu() {
        }
    }
}
