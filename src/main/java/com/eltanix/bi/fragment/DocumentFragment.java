/*
 * Shows the document list by creating a DocumentListFragment, giving it the document category URL
 * as its "url" argument and swapping it into document_root_frame.
 */
package com.eltanix.bi.fragment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltanix.bi2.R;

public class DocumentFragment extends BasicFragment {
    @Override
    protected int getTitleFragment() {
        return R.string.nav_docs;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String URL = "http://dev.service-portal.example/document/category/doc";

        DocumentListFragment documentListFragment = new DocumentListFragment();

        Bundle args = new Bundle();
        args.putString("url", URL);

        documentListFragment.setArguments(args);

        View rootView = inflater.inflate(R.layout.fragment_document, container, false);

        // The activity's fragment manager is used, and commit only schedules the replace. Because
        // it is added to the back stack, Back removes the list again.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.document_root_frame, documentListFragment);
        transaction.addToBackStack(null);
        transaction.commit();


        return rootView;
    }


}
