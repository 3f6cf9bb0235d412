package com.valbevan.topaz.ui.faq;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevan.topaz.Await;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FAQTest {

    @Test
    public void faqFromTheDrawerListsQuestionsAndATapOpensTheAnswerAndFlipsTheArrow() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) activity.findViewById(R.id.list_menu);
        menu.getAdapter().getView(10, null, menu).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.faq_listview);
        Await.until("the questions", () -> list.getExpandableListAdapter() != null && list.getChildCount() > 0);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        View question = list.getChildAt(0);
        assertEquals("How do I check a ticket?", ((TextView) question.findViewById(R.id.header_text)).getText().toString());
        assertEquals(R.drawable.ic_keyboard_arrow_down, arrow(question));

        list.performItemClick(question, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_keyboard_arrow_up, arrow(list.getChildAt(0)));
        assertEquals("Open Check ticket and scan the code on your ticket.",
                ((TextView) list.getChildAt(1).findViewById(R.id.header_text)).getText().toString());
    }

    @Test
    public void leavingTheFaqBeforeItsAnswerArrivesDoesNotCrash() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final FAQFragment faq = new FAQFragment();
        activity.changeFragment(faq);
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.changeFragment(new android.support.v4.app.Fragment());
        activity.getSupportFragmentManager().executePendingTransactions();
        Await.until("the FAQ's answer", () -> faq.loading.getVisibility() == View.INVISIBLE);
    }

    private static int arrow(View group) {
        ImageView arrow = (ImageView) group.findViewById(R.id.arrow_faq);
        return shadowOf(arrow.getDrawable()).getCreatedFromResId();
    }
}
