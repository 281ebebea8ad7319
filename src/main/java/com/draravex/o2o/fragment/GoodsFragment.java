/*
 * Shows the static fragment_goods layout, with no views wired and no data loaded.
 */
package com.draravex.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draravex.o2o.R;

public class GoodsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing null as parent leaves the view unattached for the framework to add.
        return inflater.inflate(R.layout.fragment_goods,null);
    }


}
