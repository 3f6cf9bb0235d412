/*
 * Declares an empty support Fragment subclass with no view or behavior.
 */
package com.valbevan.topaz.ui.news;

import android.support.v4.app.Fragment;

public class FootballFragment extends Fragment {
}
