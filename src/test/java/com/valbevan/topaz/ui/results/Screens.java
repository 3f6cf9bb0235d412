/*
 * Static lookups the results tests share to reach a sport tab's fragment, its list, whether that
 * list has data, and the text of one view in a row. tab returns null while the results container
 * or the tab's view is missing, and list and loaded pass that null through. That way they can be
 * chained inside an Await.until poll before the screen exists.
 */
package com.valbevan.topaz.ui.results;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;

/**
 * What the results tests share: the results tabs and their lists.
 */
final class Screens {
    private Screens() {
    }

    /**
     * The results tab of the given class on the screen now, or null.
     */
    static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        // Only a ResultStandingFragment with a view in the container counts; anything else, such
        // as another drawer screen, gives null.
        Fragment results = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        if (!(results instanceof ResultStandingFragment) || results.getView() == null) {
            return null;
        }
        // The sport tabs are the container's child fragments; the first one of the requested class
        // that has a view is returned.
        for (Fragment fragment : results.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    static ListView list(Fragment tab) {
        // tab's view is read without a null check, which holds for fragments that come from tab,
        // since it only returns tabs with a view.
        return tab == null ? null : (ListView) tab.getView().findViewById(R.id.results_listview);
    }

    static boolean loaded(ListView list) {
        return list != null && list.getAdapter() != null;
    }

    /**
     * The text of a view of the list's row.
     */
    static String text(ListView list, int row, int id) {
        // Each call builds a new row with no recycled view, so the text reflects the adapter's
        // data at the moment of the call.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

}
