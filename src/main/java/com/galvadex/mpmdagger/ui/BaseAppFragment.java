package com.galvadex.mpmdagger.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;

/**
 * Fragment counterpart of BaseAppActivity. root wraps the fragment's view, set before subclass
 * code in onViewCreated runs.
 */
public class BaseAppFragment extends Fragment {

    protected AQuery root = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        root = new AQuery(view);
    }
}
