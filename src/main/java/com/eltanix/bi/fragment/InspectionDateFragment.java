/*
 * Queries inspection dates through a web form hosted in a WebView and shows the resulting message
 * natively. The page is loaded at startup. After every page load, injected JavaScript sends the
 * body HTML back through the HTMLOUT bridge. The button or the Done key writes the entered number
 * into the form's Inspect_inn field and submits it. processHTML takes the message out of a result
 * page, shows it in tvMessage and reloads the blank form.
 */
package com.eltanix.bi.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltanix.bi2.R;

/**
 * Class implements the "Когда будет проверка?" menu item action.
 */
public class InspectionDateFragment extends BasicFragment {

    /**
     * Form page address, which is loaded again after every displayed result.
     */
    String INSPECTION_DATE_URL = "http://dev.bizportal.example/service/inspect";
    WebView wvInspectionDate;
    TextView tvMessage;
    EditText etINN;
    Button bCheckInspectionDate;

    @Override
    protected int getTitleFragment() {
        return R.string.nav_when_checked;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inspection_date, container, false);
        etINN = (EditText) view.findViewById(R.id.EditTextINN);
        tvMessage = (TextView) view.findViewById(R.id.textViewSystemMessage);
        wvInspectionDate = (WebView) view.findViewById(R.id.webViewChecking);
        webviewLoadUrl();
        // webView doesn't rendering scripts without this code
        wvInspectionDate.getSettings().setJavaScriptEnabled(true);
        // Exposes MyJavaScriptInterface to page scripts as window.HTMLOUT, so the injected script
        // can call processHTML.
        wvInspectionDate.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        wvInspectionDate.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // retrieve data from webview
                String javascript_htmlout = "javascript:window.HTMLOUT.processHTML(\"RESULT\"+document.getElementsByTagName('body')[0].innerHTML);";
                wvInspectionDate.loadUrl(javascript_htmlout);
            }
        });
        bCheckInspectionDate = (Button) view.findViewById(R.id.buttonCheckInn);
        bCheckInspectionDate.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 checkInspectionDate();
            }
        });
        etINN.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkInspectionDate();
                }
                // Returning false leaves the event unconsumed, so the editor still performs its
                // default handling.
                return false;
            }
        });

        return view;
    }

    private void checkInspectionDate() {
        // escape the value so it stays inside the JS string literal
        String INN = etINN.getText().toString().replace("\\", "\\\\").replace("'", "\\'");
        // Sets the field and submits the form named inspect-inspect-form in a single javascript:
        // URL.
        String javascript = "javascript:document.getElementById('Inspect_inn').value = '" + INN + "';";
        String javascript_submit = "document.forms[\"inspect-inspect-form\"].submit();";
        wvInspectionDate.loadUrl(javascript + javascript_submit);
    }

    private void webviewLoadUrl() {
        wvInspectionDate.loadUrl(INSPECTION_DATE_URL);
    }


    class MyJavaScriptInterface {
        @JavascriptInterface
        public void processHTML(final String html) {
           // WebView calls bridge methods off the UI thread and the fragment may already be
           // detached, so a null activity ends the call and view updates are posted to the UI
           // thread.
           if (getActivity() == null) {
               return;
           }
           getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only marked bodies that contain "alert" are shown, after which the empty
                    // form is reloaded for the next query.
                    if(html.contains("RESULT")) {
                    if (html.contains("alert")) {
                    updateTvMessage(convertHtmlToText(html.replace("RESULT", "")));
                    webviewLoadUrl();
                }
            }
        }
    });
}

    }

    private String convertHtmlToText(String html) {
        // For "<div><button>x</button><b>Date</b> soon</div>" the <b> tags are dropped and the
        // text after "</button>" is taken, which gives "Date soon"; otherwise the first h2 text is
        // used, or an empty string.
        if (html.contains("</button>")) {
            String[] htmlParts = html.replace("<b>", "").replace("</b>", "").split("</button>");
            return htmlParts[1].replace("</div>", "");
        } else if (html.contains("<h2>")) {
            String[] htmlParts = html.split("<h2>");
            return htmlParts[1].split("</h2>")[0];
        } else {
            return "";
        }
    }

    private void updateTvMessage(String alert) {
        tvMessage.setVisibility(View.VISIBLE);
        // Whitespace around the extracted text is trimmed before display.
        tvMessage.setText(alert.trim());
    }
}
