/*
 * A progress dialog that cannot be cancelled, with a spinning indicator and a title and message
 * taken from string resource ids passed as arguments.
 */
package com.eltanix.bi.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.eltanix.bi2.R;

public class ProgressDialogFragment extends DialogFragment {
    public static final String ARGUMENT_TITLE = "arg_title";
    public static final String ARGUMENT_MESSAGE = "arg_message";

    private String mTitle;
    private String mMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside touches do not dismiss it, so the owner must dismiss it.
        setCancelable(false);

        Bundle args = getArguments();
        if (args != null) {
            // The arguments hold resource ids, not text; a missing key falls back to a default
            // resource, and with no arguments at all both strings stay null.
            mTitle = getString(args.getInt(ARGUMENT_TITLE, R.string.app_name));
            mMessage = getString(args.getInt(ARGUMENT_MESSAGE, R.string.dialog_progress_message));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());

        progressDialog.setTitle(mTitle);
        progressDialog.setMessage(mMessage);
        // Indeterminate mode shows a spinner instead of a progress value.
        progressDialog.setIndeterminate(true);

        return progressDialog;
    }
}
