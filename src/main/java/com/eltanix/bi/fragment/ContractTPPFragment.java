/*
 * Collects company details typed into a form, checks the required ones on a background task, and
 * on success opens an email app with a composed message to a fixed address. The EditTexts are
 * gathered in onViewCreated in layout order, and that same order indexes the contract_labels array
 * when the email body is built, so the layout and the array must stay aligned. The send button's
 * listener is attached in onResume and removed in onPause. A click first checks connectivity;
 * ValidateTask then locks the button, shows a progress dialog, validates, and either starts the
 * email intent or shows a toast chosen by the returned code.
 */
package com.eltanix.bi.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eltanix.bi2.R;

import java.util.ArrayList;

public class ContractTPPFragment extends BasicFragment implements View.OnClickListener {

    private static final String emailSubject = "Формирование договора о членстве в ТПП";
    private static final String ttpEmail = "office@trade-house.example";

    /**
     * Filled in layout order from direct children of linear_layout_contract only; position i here
     * matches label i in onPostExecute.
     */
    private ArrayList<EditText> mEditTexts = new ArrayList<EditText>();
    private Button mButton;

    /**
     * Result codes only need to be distinct from each other; onPostExecute maps each error code to
     * a toast, and any code it does not list falls back to the empty-field message.
     */
    private static final int CODE_RESULT_SUCCESS = 10000;
    private static final int ERROR_CODE_COMPANY_NAME = 111;
    private static final int ERROR_CODE_COMPANY_DIRECTOR = 222;
    private static final int ERROR_CODE_COMPANY_ADDRESS = 333;
    private static final int ERROR_CODE_COMPANY_TELS = 444;
    private static final int ERROR_CODE_EMPTY_FIELDS = 777;

    @Override
    protected int getTitleFragment() {
        return R.string.nav_contract_tpp;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Safe to use mButton here because onViewCreated has already assigned it before the first
        // resume.
        mButton.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mButton.setOnClickListener(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contarct_tpp, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear_layout_contract);

        // Only direct children are scanned, so an EditText nested inside another layout is not
        // validated or mailed.
        for (int i = 0; i < linearLayout.getChildCount(); i++){
            // Collect only EditTexts, other children are skipped
            if (linearLayout.getChildAt(i) instanceof EditText) {
                mEditTexts.add((EditText)linearLayout.getChildAt(i));
            }
        }

        mButton = (Button) view.findViewById(R.id.button_contract_send);

    }

    @Override
    public void onClick(View view) {

        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so it counts as not connected.
        boolean isConnected = networkInfo != null && networkInfo.isConnected();

        if (isConnected) {
            // A fresh task is created per click because an AsyncTask instance can be executed only
            // once.
            new ValidateTask().execute();
        } else {
            Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    private class ValidateTask extends AsyncTask<Void, Void, Integer>{

        private ProgressDialogFragment mDialogFragment;

        @Override
        protected void onPreExecute() {
            // Disabling the button keeps a second click from starting another validation while
            // this one runs.
            mButton.setEnabled(false);

            final Bundle args = new Bundle();
            args.putInt(ProgressDialogFragment.ARGUMENT_TITLE, R.string.dialog_contract_progress_title);

            mDialogFragment = new ProgressDialogFragment();
            mDialogFragment.setArguments(args);
            mDialogFragment.show(getFragmentManager(), "dialog-progress-contract");
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // Returned only when no field check fails.
            int resultCode = CODE_RESULT_SUCCESS;

            // Fields are checked in layout order and the first failure returns at once. For
            // example, a company name of "ABC" returns ERROR_CODE_COMPANY_NAME even if later
            // required fields are empty.
            for (EditText editText : mEditTexts) {

                final String string = editText.getText().toString();
                if (!notEmptyFields(editText)){
                    return ERROR_CODE_EMPTY_FIELDS;
                }

                // each required field has its own error code
                switch (editText.getId()){
                    case R.id.edit_contract_company_name:{
                        // With an empty pattern checkField only requires more than three
                        // characters after trimming, so "ABC" fails and "ABCD" passes. A
                        // whitespace-only value passes notEmptyFields but fails here, giving the
                        // field's own code rather than the empty-field code.
                        if (!checkField(string, "")) {

                            return ERROR_CODE_COMPANY_NAME;
                        }
                        break;
                    }
                    case R.id.edit_contract_company_director:{
                        if (!checkField(string, "")) {

                            return ERROR_CODE_COMPANY_DIRECTOR;
                        }
                        break;
                    }
                    case R.id.edit_contract_company_address: {
                        if (!checkField(string, "")) {

                            return ERROR_CODE_COMPANY_ADDRESS;
                        }
                        break;
                    }
                    case R.id.edit_contract_company_tels:{
                        if (!checkField(string, "")) {

                            return ERROR_CODE_COMPANY_TELS;
                        }
                        break;
                    }
                }

            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            Log.i("info", "result code:" + resultCode);

            if (resultCode == CODE_RESULT_SUCCESS){

                // pretty print company details in email
                String[] labels = getResources().getStringArray(R.array.contract_labels);
                // Each line is label plus value; labels[i] assumes the array has at least as many
                // entries as mEditTexts.
                String emailBody = "";
                for (int i = 0; i < mEditTexts.size(); i++) {
                    String text = mEditTexts.get(i).getText().toString().trim();
                    EditText editText = mEditTexts.get(i);
                    switch (editText.getId()) {
                        // These values must be digits only; they are sent as typed, leading zeros
                        // and all, however long (a 20-digit account).
                        case R.id.edit_contract_finance_account:
                        case R.id.edit_contract_finance_inn:
                        case R.id.edit_contract_finance_okonh:
                        case R.id.edit_contract_finance_mfo: {
                            // The pattern must match the whole trimmed text, so "12 34" or an
                            // empty value both get the no-valid-data text instead.
                            if (text.matches("[0-9]+")) {
                                emailBody += labels[i] + text + "\n";
                            } else {
                                emailBody += labels[i] + getString(R.string.no_valid_data) + "\n";
                            }
                            break;
                        }
                        default:
                            // Optional fields left blank still get a line, with the no-valid-data
                            // text in place of a value.
                            emailBody += labels[i] + ((text.equals("")) ?
                                    getString(R.string.no_valid_data) : text)
                                    + "\n";
                    }
                }

                // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the address is
                // also put in EXTRA_EMAIL.
                final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", ttpEmail, null));

                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ttpEmail});
                intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                intent.putExtra(Intent.EXTRA_TEXT, emailBody);

                startActivity(intent);

            } else {

                int stringResId;
                // ERROR_CODE_EMPTY_FIELDS has no case of its own and reaches the default branch.
                switch (resultCode) {

                    case ERROR_CODE_COMPANY_NAME: {
                        stringResId = R.string.toast_contract_no_valid_company_name;
                        break;
                    }
                    case ERROR_CODE_COMPANY_DIRECTOR: {
                        stringResId = R.string.toast_contract_no_valid_company_director;
                        break;
                    }
                    case ERROR_CODE_COMPANY_ADDRESS: {
                        stringResId = R.string.toast_contract_no_valid_company_address;
                        break;
                    }
                    case ERROR_CODE_COMPANY_TELS:{
                        stringResId = R.string.toast_contract_no_valid_company_tels;
                        break;
                    }
                    default:{
                        stringResId = R.string.toast_contract_empty_field;
                    }
                }

                Toast.makeText(getActivity(), stringResId, Toast.LENGTH_LONG).show();

            }

            // Runs after both outcomes, so the button is unlocked and the dialog closed whether
            // the email was started or a toast shown.
            mButton.setEnabled(true);
            mDialogFragment.dismiss();
        }

        /**
         * Every caller in this class passes an empty pattern, so only the length rule is ever
         * applied; a non-empty pattern would instead require the trimmed text to match it fully.
         */
        private boolean checkField(String string, String pattern) {

            string = string.trim();
            if (pattern.equals("")) {
                return !TextUtils.isEmpty(string) && string.length() > 3;
            } else {

                if (TextUtils.isEmpty(string) || !string.matches(pattern)){
                    return false;
                }
            }
            return true;
        }

        /**
         * Only the four company fields are required; every other field passes. The raw text is
         * tested, so spaces alone count as filled here.
         */
        private boolean notEmptyFields(EditText editText){

            // Some fields are not empty, others can be
            switch (editText.getId()){
                case R.id.edit_contract_company_name:
                case R.id.edit_contract_company_director:
                case R.id.edit_contract_company_address:
                case R.id.edit_contract_company_tels:{

                    return !TextUtils.isEmpty(editText.getText());
                }
                default:
                    return true;
            }
        }
    }
}
