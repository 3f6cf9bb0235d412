/*
 * Fetches a JSON array of question and answer pairs and shows them in an ExpandableListView. Each
 * question is a group with exactly one child, its answer, and both are rendered from HTML. The
 * loading animation starts when the request starts and is stopped and hidden when it finishes,
 * whether it succeeded or failed. The inner adapter reads the fragment's faqs list directly rather
 * than keeping a copy, so it is created only after that list has been assigned.
 */
package com.valbevan.topaz.ui.faq;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valbevan.topaz.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAQFragment extends Fragment {
    /**
     * Shared by the response handler, which fills it, and the inner adapter, which reads it. It
     * stays null until the first successful response.
     */
    ArrayList<FAQ> faqs;
    AnimationDrawable animationDrawable;
    ImageView loading;
    ExpandableListView expandableLayoutListView;
    FAQListAdapter faqListAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_faq, container, false);
        loading = (ImageView) v.findViewById(R.id.fab_loading);
        // The loading view's background must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) loading.getBackground();
        expandableLayoutListView = (ExpandableListView) v.findViewById(R.id.faq_listview);

        // Called on every onCreateView, so each time the view is recreated the list is fetched
        // again.
        getFaqs();


        return v;
    }

    private void getFaqs() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getString(R.string.url_faq), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                animationDrawable.start();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                animationDrawable.stop();
                loading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {

                    // A new list replaces any earlier one, so entries are never duplicated across
                    // responses.
                    faqs = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(new String(response));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        // A missing question or answer key throws JSONException. The entries
                        // parsed before it stay in faqs and are shown, because an adapter has
                        // already been set for them.
                        FAQ faq = new FAQ(o.getString("question"), o.getString("answer"));
                        faqs.add(faq);
                        Log.e("size", "onCreateView: " + faqs.size());

                        // The answer can arrive after the fragment is detached, with no context.
                        if (getActivity() != null) {
                            // This runs once per entry, and since the adapter reads faqs live, the
                            // adapter set after the final entry shows the whole list. With 3
                            // entries, setAdapter runs 3 times and the last adapter reports 3
                            // groups.
                            faqListAdapter = new FAQListAdapter(getActivity());
                            expandableLayoutListView.setAdapter(faqListAdapter);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // faqs is still null if no success came first, so the logged size falls back to 0.
                Log.e("size onFailure", "" + (faqs == null ? 0 : faqs.size()));
            }

            @Override
            public void onRetry(int retryNo) {

            }
        });
    }

    /**
     * An inner (non-static) class, so it reads the enclosing fragment's faqs field rather than its
     * own list.
     */
    public class FAQListAdapter extends BaseExpandableListAdapter {
        private LayoutInflater inflater;


        public FAQListAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getGroupCount() {
            return faqs.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each question has exactly one child, which holds its answer.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return faqs.get(groupPosition).getQuestion();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return faqs.get(groupPosition).getAnswer();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are simply the positions and are reported as stable.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is never reused.
            View holder = inflater.inflate(R.layout.faq_view_header, parent, false);

            TextView textView = (TextView) holder.findViewById(R.id.header_text);
            ImageView down_up = (ImageView) holder.findViewById(R.id.arrow_faq);
            View line = holder.findViewById(R.id.line_faq_header);

            textView.setText(Html.fromHtml(getGroup(groupPosition).toString()));

            // When a group is expanded, the arrow points up and the divider is hidden, so the
            // divider appears only under collapsed questions.
            if (isExpanded) {
                down_up.setImageResource(R.drawable.ic_keyboard_arrow_up);

                line.setVisibility(View.INVISIBLE);

            } else {
                down_up.setImageResource(R.drawable.ic_keyboard_arrow_down);
                line.setVisibility(View.VISIBLE);

            }

            return holder;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View holder = inflater.inflate(R.layout.faq_view_content, parent, false);
            TextView textView = (TextView) holder.findViewById(R.id.header_text);
            ImageView line = (ImageView) holder.findViewById(R.id.imageView11);


            textView.setText(Html.fromHtml(getChild(groupPosition, childPosition).toString()));

            // With one child per group, childPosition 0 is always the last child, so the divider
            // line is shown under every answer.
            if (isLastChild) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.INVISIBLE);
            }

            return holder;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
