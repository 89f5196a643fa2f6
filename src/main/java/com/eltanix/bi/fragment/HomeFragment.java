/*
 * Menu screen that only inflates a static layout and supplies its title resource to BasicFragment.
 */
package com.eltanix.bi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltanix.bi2.R;

/**
 * Class implements the "Главная"  menu item action.
 */
public class HomeFragment extends BasicFragment {
    public static final String HOST_FRAGMENT_TAG = "host_fragment";

    @Override
    protected int getTitleFragment() {
        // String resource id returned through the getTitleFragment hook.
        return R.string.nav_help_business;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_help_to_business, container, false);
    }
}
