/*
 * Base for screens that set the host activity's title from a string resource ID, reapplied on
 * every resume.
 */
package com.eltanix.bi.fragment;

import android.app.Fragment;

public abstract class BasicFragment extends Fragment{

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getTitleFragment());
    }

    // Returns ID string resource for fragments
    protected abstract int getTitleFragment();
}
