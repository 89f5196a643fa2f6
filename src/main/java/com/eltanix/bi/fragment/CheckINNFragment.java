package com.eltanix.bi.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eltanix.bi2.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Fills a form on a remote page loaded into a hidden WebView, shows only its captcha, submits the
 * user's data by script and reads the answer back through a JavaScript bridge.
 */
public class CheckINNFragment extends BasicFragment {
    // WebView height
    public static int WEBVIEW_HEIGHT = 75;
    public static String TAG = "BusinessInfo";

    EditText etFirstName, etFamilyName, etPassportSerial, etPassportNumber, etDOB, etCaptcha;
    TextView tvINN;
    WebView webview;
    Button bCheckINN;

    @Override
    protected int getTitleFragment() {
        return R.string.nav_know_inn;
    }

    /**
     * Part of life cycle of fragments
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_check_inn, container, false);

        // User's info to get INN. User's typing data here
        etFirstName = (EditText) rootView.findViewById(R.id.etFirstName);
        etFamilyName = (EditText) rootView.findViewById(R.id.etFamilyName);
        etPassportSerial = (EditText) rootView.findViewById(R.id.etPassportSerial);
        etPassportNumber = (EditText) rootView.findViewById(R.id.etPassportNumber);

        // Set the current date as hint of etDOB to show the user an example
        etDOB = (EditText) rootView.findViewById(R.id.etDOB);
        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        String currentDate = sdf.format(today);
        etDOB.setHint(getResources().getString(R.string.hint_example) + " "  + currentDate);

        // Edit text and textview for results: here user type captcha, and after check we get result in
        //tvINN
        etCaptcha = (EditText) rootView.findViewById(R.id.etCaptcha);
        tvINN = (TextView) rootView.findViewById(R.id.tvINN);


        // Unique button for this service to get INN. Click result is result of service
        bCheckINN = (Button) rootView.findViewById(R.id.bCheckINN);

        // Get Web view to show and get needed info
        webview = (WebView) rootView.findViewById(R.id.wvCheckInn);
        // Not to see scrollbar of webview
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        makeWebViewVisible(false);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {


                // The "RESULT" prefix marks the body text so processHTML can tell this dump apart
                // from any other call.
                String javascript_htmlout = "javascript:window.HTMLOUT.processHTML(\"RESULT\"+document.getElementsByTagName('body')[0].innerHTML);";

                // to get result of query (response = indents, error and so on) from webview
                webview.loadUrl(javascript_htmlout);

                // Runs after every page load, including the result page, so the captcha is trimmed
                // and shown again each time.
                loadPageToShowCaptcha(view);
            }
        });
        webviewLoadUrl();

        webview.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_MOVE swallows drags, so the trimmed page cannot be
                // scrolled; taps still reach the WebView so the captcha stays usable.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }

        });


        // TextView with INN has onClick listener and work as button
        tvINN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies only when the visible text is exactly 9 characters long; error messages
                // of other lengths are not copied.
                if(tvINN.getVisibility() == View.VISIBLE && tvINN.getText().toString().length() == 9) {
                    toast(getResources().getString(R.string.hint_copied));

                    ClipboardManager ClipMan = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                    ClipMan.setText(tvINN.getText());
                }
            }
        });

        bCheckINN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getINN(webview);
            }
        });

        etCaptcha.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    getINN(webview);
                }
                // Returning false lets the default Done handling still run after the check starts.
                return false;
            }
        });

        return rootView;
    }

    /**
     * If some fields of edittext are empty user gets hint to fill full all fields of edittext
     */
    public boolean areEdittextsFilled() {
        // Shows a single toast for any number of empty fields and returns false; it does not say
        // which field is empty.
        boolean full_filled = true;

        // If any EdiText is not typed, then method return false and gives notification to user about
        // empty fields
        if( etFamilyName.getText().toString().length() == 0
                || etFirstName.getText().toString().length() == 0
                || etPassportSerial.getText().toString().length() == 0
                || etPassportNumber.getText().toString().length() == 0
                || etDOB.getText().toString().length() == 0
                || etCaptcha.getText().toString().length() == 0 ) {

            full_filled = false;
            // alert to ask user to fill all edittexts
            toast(getResources().getString(R.string.not_filled_areas));
        }

        return full_filled;
    }

    public void toast(String message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    private void getINN(WebView webview) {
        // If all fields are filled then include their value to webview fields and click "get inn" button,
        // if no, then alert will appear with message "Fill all areas"
        if(areEdittextsFilled()) {
            // strings of each edittext, escaped for use inside JavaScript string literals
            String name = escapeJs(etFirstName.getText().toString());
            String surname = escapeJs(etFamilyName.getText().toString());
            String passportSerial = escapeJs(etPassportSerial.getText().toString());
            String passportNumber = escapeJs(etPassportNumber.getText().toString());
            String dob = escapeJs(etDOB.getText().toString());
            String captcha = escapeJs(etCaptcha.getText().toString());

            // Script to send text fields (user's data) to webview fields
            String javascript = "javascript:document.getElementById('Inn_name').value = '" + name +
                    "';javascript:document.getElementById('Inn_lastname').value = '" + surname +
                    "';javascript:document.getElementById('Inn_passportSerial').value = '" +
                    passportSerial +
                    "';javascript:document.getElementById('Inn_passportNumber').value = '" + passportNumber +
                    "';javascript:document.getElementById('Inn_birthday').value = '" + dob +
                    "';javascript:document.getElementById('Inn_captcha').value = '" + captcha + "';";

            // webview clicks on "get inn" button and passes user data as parameters
            String javascript_submit = "document.forms[\"inn-inn-form\"].submit();";

            // The form submits in the same script that fills it, so the page's captcha field must
            // already exist from the last loadPageToShowCaptcha.
            webview.loadUrl(javascript + javascript_submit);

        }
    }

    // Escapes a value to be placed inside a single-quoted JavaScript string
    private String escapeJs(String value) {
        // Backslashes are doubled first; doing it after the other replacements would double the
        // backslashes they add.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * Webview loads page with only captcha image and field for it
     */
    private void loadPageToShowCaptcha(WebView view) {
        // Here we get only captcha image and field for it from web page and show it only
        String javascript = "javascript: var form = document.getElementsByClassName('form');var body = document.getElementsByTagName('body');body[0].innerHTML = form[0].innerHTML;;$(this).scrollTop($('#captcha_img').offset().top);document.getElementById('captcha_img').setAttribute(\"style\",\"margin-top:10px; height:75px;\");document.getElementById('Inn_captcha').setAttribute(\"style\",\"visibility: hidden;\");";

        // Replaces the body with the first element of class 'form', so it expects at least one
        // such element and elements with ids 'captcha_img' and 'Inn_captcha'.
        view.loadUrl(javascript);

        makeWebViewVisible(true);
    }

    private void webviewLoadUrl() {
        webview.loadUrl("https://service-portal.example/service/inn");
    }

    class MyJavaScriptInterface
    {
        @JavascriptInterface
        public void processHTML(final String html)
        {
            // The bridge is called on a WebView background thread, so view updates are posted to
            // the UI thread; a page that finishes after the user has left has nothing to update.
            Activity a = getActivity();
            if (a == null) {
                return;
            }

            a.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Only a body that contains "alert" counts as a query result; other page dumps
                    // are ignored.
                    if(html.contains("RESULT") && html.contains("alert") ) {
                        String alert = html.replace("RESULT", "");

                        updateTvINN(convertHtmlToText(alert));

                        // Reloads the form after each result so a fresh captcha is ready for the
                        // next try.
                        webviewLoadUrl();
                        loadPageToShowCaptcha(webview);
                    }
                }
            });
        }
    }

    private void updateTvINN(String alert) {
        tvINN.setVisibility(View.VISIBLE);

        tvINN.setText(alert.trim());
    }

    /**
     * Parse HTML and convert it to string which contains needed info (INN, or ERROR or etc.)
     * @param html result of query to server
     * @return String with needed info about indices, errors and so on which will be shwon to user
     */
    private String convertHtmlToText(String html) {
        // Returns an empty string when neither marker is found.
        String result = "" ;

        if(html.contains("</button>")) {
            String html_split[] = html.split("</button>");
            // Takes only the text between the first and second "</button>"; any later parts are
            // dropped.
            result = html_split[1].replace("</div>", "");
        }
        else if (html.contains("<h2>")) {
            String html_split[] = html.split("<h2>");
            // Keeps only the first h2 heading text.
            result = html_split[1].split("</h2>")[0];
        }

       return result;
    }

    /**
     * Makes WebView visible or not
     */
    private void makeWebViewVisible(boolean visible) {
        if(visible) {
            webview.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE keeps the layout space, so the screen does not jump when the captcha
            // appears.
            webview.setVisibility(View.INVISIBLE);
        }
    }

}
