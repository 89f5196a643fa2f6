/*
 * Shows a portal procedure page cut down to its main content. onCreate loads BASE_URL plus the
 * "id" extra into a hidden WebView. Each finished page is then routed by its URL: procedure pages
 * are fetched again by TaskLoading, "viewfile" pages by TaskLoadingFile, and "download" links go
 * to an outside app. Both tasks cut the HTML to one block and remove a header, and TaskLoadingFile
 * also makes image paths absolute. updateDisplay renders the result in an asset-based shell, and
 * the WebView becomes visible two seconds later.
 */
package com.eltanix.bi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eltanix.bi.http.HttpManager;
import com.eltanix.bi2.R;

import java.io.IOException;

public class ProceduresActivity extends Activity {
	static String BASE_URL = InfoActivity.MAIN_PAGE + "/procedures/view/id/";
	WebView wvProcedures;
	ProgressBar pbLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_procedures);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		String url = BASE_URL + id;
		System.out.println(url);

		wvProcedures = (WebView) findViewById(R.id.wvProcedures);
		// Kept hidden so the full portal page is not seen before the trimmed copy replaces it.
		wvProcedures.setVisibility(View.INVISIBLE);

		// loadUrl is asynchronous, so the settings and client assigned below are in place before
		// its callbacks arrive.
		wvProcedures.loadUrl(url);
		wvProcedures.getSettings().setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			wvProcedures.getSettings().setAllowFileAccessFromFileURLs(false);
			wvProcedures.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}

		wvProcedures.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pbLoading.setVisibility(View.VISIBLE);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The page loaded in onCreate matches this check, which starts a second fetch of
				// the same address whose trimmed result replaces it.
				if (url.contains(BASE_URL)) {
					System.out.println(" action 1");
					System.out.println("url:" + url);
					new TaskLoading().execute(url);
				}
				
				if(url.contains("viewfile")){
					view.setVisibility(View.INVISIBLE);
					url = url.replace("file:///", InfoActivity.MAIN_PAGE + "/");
					Log.d("BusinessInfo", url);
					new TaskLoadingFile().execute(url);	
				}
				
				if (url.contains("download")) {
					view.setVisibility(View.INVISIBLE);
					url = url.replace("file:///",
							InfoActivity.MAIN_PAGE + "/");
					System.out.println(" action " + url);
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}

				// Hidden on every finished page, even while a task started above is still running.
				pbLoading.setVisibility(View.INVISIBLE);

			}
		});
		
	}

	/**
	 * Fetches a "viewfile" page and keeps only the first center block, minus the header, with
	 * absolute image paths. Returns null when the fetch fails or the block is missing.
	 */
	private class TaskLoadingFile extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = null;

			try {
				result = HttpManager.getData(params[0]);
				System.out.println("content from url:" + result);
				// a page that did not come, or has no center block, is not shown
				if (result == null || !result.contains("<center>")
						|| result.indexOf("</center>", result.indexOf("<center>")) < 0) {
					return null;
				}
				// replace removes every occurrence of the prefix text, not just the leading one.
				// For example, "abc<center>x</center>tail" gives begin "abc", then
				// "<center>x</center>tail", then end "</center>tail", then "<center>x", and
				// finally "<center>x</center>".
				String begin = result.substring(0,
						result.indexOf("<center>"));
				result = result.replace(begin, "");

				System.out.println("content begin:" + begin);

				System.out.println("index=" + result.indexOf("</center>"));
				String end = result.substring(result
						.indexOf("</center>"));
				System.out.println("content end:" + end);

				result = result.replace(end, "");

				result = result + "</center>";

                // Cuts from the float div up to, but not including, "</li></ul></div>". The print
                // icon is removed only when that header was found.
                int start = result.indexOf("<div style=\"float: left; width: 80%\">");
                if(start >= 0 && result.indexOf("</li></ul></div>", start) >= 0){
				String header = result.substring(start,
						result.indexOf("</li></ul></div>", start));
				result = result.replace(header, "");
				result = result.replace("<i class=\"icon-print\"></i>", "");
                }
				 // make relative image source urls absolute
				  if(result.contains("<img src=\"/uploads/files")){ 
				 result = result.replace("<img src=\"/uploads/files", "<img src=\"" + InfoActivity.MAIN_PAGE + "/" + "uploads/files");}

				System.out.println("content from url:" + result);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Also null after an IOException, which updateDisplay treats as a failed page.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The 2000 ms delay is posted to the view's queue, so the UI thread does not block
			// while the page lays out.
			updateDisplay(result);
			// shown once the page has had time to lay out, without holding the UI thread
			wvProcedures.postDelayed(new Runnable() {
				@Override
				public void run() {
					wvProcedures.setVisibility(View.VISIBLE);
				}
			}, 2000);

		}
	}
		/**
		 * Empty, so the back button does nothing. The screen is left only through the home button.
		 */
		@Override
	public void onBackPressed() {
	}

	/**
	 * Blocks the calling thread for 5000 ms and then shows the WebView. It touches a view, so it
	 * must run on the UI thread.
	 */
	private void showInfo() {
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		wvProcedures.setVisibility(View.VISIBLE);
	}
	/**
	 * Same steps as showInfo: a 5000 ms sleep, then the WebView is shown.
	 */
	private void showFile() {
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		wvProcedures.setVisibility(View.VISIBLE);
	}

	private void toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	/**
	 * Fetches a procedure page and keeps the text from the first span9 div through the first
	 * "</div><!-- content --></div>" after it, then removes the header. Returns null when the
	 * fetch fails or either marker is missing.
	 */
	private class TaskLoading extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = null;

			try {
				result = HttpManager.getData(params[0]);
				System.out.println("content from url:" + result);
				// a page that did not come, or has no content block, is not shown
				if (result == null || !result.contains("<div class=\"span9\">")
						|| result.indexOf("</div><!-- content --></div>", result.indexOf("<div class=\"span9\">")) < 0) {
					return null;
				}
				String begin = result.substring(0,
						result.indexOf("<div class=\"span9\">"));
				result = result.replace(begin, "");

				String end = result.substring(result
						.indexOf("</div><!-- content --></div>"));
				result = result.replace(end, "");

				result = result + "</div><!-- content --></div>";

				System.out.println("content begin:" + begin);
				System.out.println("content end:" + end);

				System.out.println("content from url:" + result);

				int start = result.indexOf("<div style=\"float: left; width: 80%\">");
				if (start >= 0 && result.indexOf("</li></ul></div>", start) >= 0) {
					String header = result.substring(start,
							result.indexOf("</li></ul></div>", start));
					result = result.replace(header, "");
					result = result.replace("<i class=\"icon-print\"></i>", "");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			updateDisplay(result);
			// shown once the page has had time to lay out, without holding the UI thread
			wvProcedures.postDelayed(new Runnable() {
				@Override
				public void run() {
					wvProcedures.setVisibility(View.VISIBLE);
				}
			}, 2000);

		}
	}

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items other than home return false without calling super.
		boolean handled = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			handled = true;
			break;
		}
		return handled;
	}

	/**
	 * One exit for both tasks. A null result shows a toast and closes the screen.
	 */
	private void updateDisplay(String info) {
		// a page that did not come, or could not be cut, is not shown
		if (info == null) {
			toast(getString(R.string.server_not_responding));
			finish();
			return;
		}
		Log.d("content", info);

		// Relative css/ and js/ paths resolve into the app's assets through this base URL.
		wvProcedures
				.loadDataWithBaseURL(
						"file:///android_asset/",
						"<HTML><HEAD>"
								+ "<LINK href=\"css/bootstrap.css\" type=\"text/css\" rel=\"stylesheet\"/>"
								+ "<LINK href=\"css/bootstrap.min.css\" type=\"text/css\" rel=\"stylesheet\"/>"
								+ "<LINK href=\"css/bootstrap-responsive.css\" type=\"text/css\" rel=\"stylesheet\"/>"
								+ "<LINK href=\"css/bootstrap-responsive.min.css\" type=\"text/css\" rel=\"stylesheet\"/>"
								+ "<LINK href=\"css/styles.css\" type=\"text/css\" rel=\"stylesheet\"/>"
								+ "<LINK href=\"css/diagram.css\" type=\"text/css\" rel=\"stylesheet\"/>"
								+ "<LINK href=\"css/main.css\" type=\"text/css\" rel=\"stylesheet\"/>"
								+ "<LINK href=\"css/shop.css\" type=\"text/css\" rel=\"stylesheet\"/>"
								+ "<LINK href=\"css/yii.css\" type=\"text/css\" rel=\"stylesheet\"/>"
								+ "<script src=\"js/jquery-ui.min.js\" type=\"text/javascript\"></script>"
								+ "<script src=\"js/jquery-ui-i18n.min.js\" type=\"text/javascript\"></script>"
								+ "<script src=\"js/jquery.js\" type=\"text/javascript\"></script>"
								+ "<script src=\"js/bootstrap.js\" type=\"text/javascript\"></script>"
								+ "<script src=\"js/common.js\" type=\"text/javascript\"></script>"

								+ "</HEAD><body>" + info + "</body></HTML>",
						"text/html", "UTF-8", null);
	}

}
