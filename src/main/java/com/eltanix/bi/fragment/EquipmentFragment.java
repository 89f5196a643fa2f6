package com.eltanix.bi.fragment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltanix.bi2.R;

/**
 * Hosts the equipment catalogue: categories, their lists and product details replace each other
 * in equipment_root_frame.
 */
public class EquipmentFragment extends BasicFragment {
    @Override
    protected int getTitleFragment() {
        // The title string of the equipment section.
        return R.string.nav_envoirment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The portal's equipment categories, on the host of EquipmentListFragment's lists
        String URL = "http://dev.bizportal.example/shop/category/index";

        EquipmentCategoryFragment equipmentCategoryFragment = new EquipmentCategoryFragment();

        Bundle args = new Bundle();
        args.putString("url", URL);
        equipmentCategoryFragment.setArguments(args);

        View rootView = inflater.inflate(R.layout.fragment_equipment, container, false);

        // This uses the activity's fragment manager. commit() is scheduled, not run at once, so
        // the container is looked up only after onCreateView has returned its view.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Each new view of this fragment starts again on the category list.
        transaction.replace(R.id.equipment_root_frame, equipmentCategoryFragment);
        transaction.commit();

        return rootView;
    }
}
