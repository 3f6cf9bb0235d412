package com.valbevan.topaz.ui.results;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * What the results tests share: the drawer, the results tabs and calls to the stand-in.
 */
final class Screens {
    private Screens() {
    }

    static void openDrawerRow(MainActivity activity, int row) {
        ListView menu = (ListView) activity.findViewById(R.id.list_menu);
        menu.getAdapter().getView(row, null, menu).performClick();
    }

    /**
     * The results tab of the given class on the screen now, or null.
     */
    static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        Fragment results = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        if (!(results instanceof ResultStandingFragment) || results.getView() == null) {
            return null;
        }
        for (Fragment fragment : results.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    static ListView list(Fragment tab) {
        return tab == null ? null : (ListView) tab.getView().findViewById(R.id.results_listview);
    }

    static boolean loaded(ListView list) {
        return list != null && list.getAdapter() != null;
    }

    /**
     * The text of a view of the list's row.
     */
    static String text(ListView list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String call(String method, String url, String token, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Device-Token", token);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }
}
