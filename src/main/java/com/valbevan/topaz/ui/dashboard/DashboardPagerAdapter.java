/*
 * Supplies ViewPager pages, one per DashboardPager entry, each showing the entry's title and an
 * image loaded by Picasso. A looping loading animation runs until the image arrives. Tapping a
 * page opens its url in an outside viewer, but only when the entry's type is "webview". ViewPager
 * creates and drops pages through instantiateItem and destroyItem, and both of those, along with
 * isViewFromObject, cast the page object to FrameLayout, so the item layout's root must be a
 * FrameLayout.
 */
package com.valbevan.topaz.ui.dashboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.valbevan.topaz.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DashboardPagerAdapter extends PagerAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<DashboardPager> arrayList;

    public DashboardPagerAdapter(Context context, ArrayList<DashboardPager> arrayList) {
        mContext = context;
        this.arrayList = arrayList;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object is the view returned by instantiateItem, so the cast holds only while the
        // item layout's root is a FrameLayout.
        return view == ((FrameLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.dashboard_listview_viewpager_item, container, false);
        final RoundedImageView imageView = (RoundedImageView) itemView.findViewById(R.id.imageView1);
        TextView viewPagerTitle = (TextView) itemView.findViewById(R.id.viewpager_title);
        final ImageView imgLoding = (ImageView) itemView.findViewById(R.id.loading_dashboard);

        imageView.setTag(position);

        // The loading view's background must be an AnimationDrawable, or this cast throws.
        final AnimationDrawable animationDrawable = (AnimationDrawable) imgLoding.getBackground();
        animationDrawable.start();

        viewPagerTitle.setText(arrayList.get(position).getTitle());

        Picasso.with(mContext).load(arrayList.get(position).getImage_url()).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                animationDrawable.stop();

                imgLoding.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError() {

            }
        });


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("view Page", "onClick: " + arrayList.get(position).getType());

                // The comparison is case-sensitive, so any other type does nothing on tap, and a
                // null type throws NullPointerException.
                if (arrayList.get(position).getType().equals("webview")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // ACTION_VIEW lets the system choose an app for the url, and startActivity
                    // throws ActivityNotFoundException if none can handle it.
                    intent.setData(Uri.parse(arrayList.get(position).getUrl()));
                    mContext.startActivity(intent);
                }
            }
        });


        ((ViewPager) container).addView(itemView);


        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same page view that instantiateItem added to the container.
        container.removeView((FrameLayout) object);
    }
}
