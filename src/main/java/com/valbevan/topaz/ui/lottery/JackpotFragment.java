/*
 * Shows the jackpot tab as a fixed layout, with no data loaded and no state kept.
 */
package com.valbevan.topaz.ui.lottery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbevan.topaz.R;

/**
 * The lottery's jackpot tab.
 */
public class JackpotFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_jackpot, container, false);
    }
}
