package com.eltanix.bi.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eltanix.bi.http.HttpManager;
import com.eltanix.bi2.R;

import java.io.IOException;

public class BankListActivity extends Activity {
	/**
	 * The one WebView shared by the client, both tasks and updateDisplay; it is hidden whenever a
	 * fetch starts and shown again by the task that finishes it.
	 */
	WebView wvProcedures;
	static String BASE_URL = "http://portal.example/";
	/**
	 * Shown while the WebView loads a page and hidden when that load finishes.
	 */
	ProgressBar pbLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_procedures);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		//Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		String id = getIntent().getStringExtra("id");
		
		// With no "id" extra, string concatenation appends the text null to the site root.
		String url = BASE_URL + id;
		
		System.out.println("BankList:"+url);
		
		wvProcedures = (WebView) findViewById(R.id.wvProcedures);
		// Kept hidden until the task's delayed show runs after the fragment is loaded.
		wvProcedures.setVisibility(View.INVISIBLE);
		
		// The task may start before the settings below because its onPostExecute is posted to the
		// UI thread and cannot run before onCreate returns, so JavaScript and the client are in
		// place when the fragment loads.
		new TaskLoading().execute(url);
		
		WebSettings webSettings = wvProcedures.getSettings();
	    // JavaScript is on for the asset scripts that updateDisplay adds. On versions that offer
	    // the switches, pages loaded from file URLs may not read other file or web URLs.
	    webSettings.setJavaScriptEnabled(true);
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	    	webSettings.setAllowFileAccessFromFileURLs(false);
	    	webSettings.setAllowUniversalAccessFromFileURLs(false);
	    }
	    wvProcedures.setWebViewClient(new WebViewClient() {
	    	
	    	@Override
	    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    		pbLoading.setVisibility(View.VISIBLE);
	    	}
	    	@Override
	    	public void onPageFinished(WebView view, String url) {
	    		System.out.println("url formdasd:"+url);
	    		// Relative links resolve against the asset base URL; reload them from the site instead
	    		if (url.startsWith("file:///") && url.startsWith("file:///docs/viewfile?id")) {
	    			
					view.setVisibility(View.INVISIBLE);
					
					String docUrl = url.replace("file:///", BASE_URL);
					
					System.out.println("url formdasd2:"+url);
					
					new TaskLoadingFile().execute(docUrl);
				} else if (url.startsWith("file:///") && !url.equals("file:///android_asset/")) {
					
	    			
					// Any other file URL is treated as a site page and goes through TaskLoading.
					// The asset root is left alone because it is the base URL under which
					// updateDisplay loads its own fragments.
					view.setVisibility(View.INVISIBLE);
					
					url = url.replace("file:///", BASE_URL);
					
					System.out.println("url formdasd:"+url);
					
					new TaskLoading().execute(url);
				}
	    		
	    		// Runs on every finish, including loads that just started a new fetch; the view
	    		// itself stays hidden until that fetch shows it.
	    		pbLoading.setVisibility(View.INVISIBLE);
	    	}
	    });
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private void showInfo() {
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		wvProcedures.setVisibility(View.VISIBLE);
	}

	private void showFile() {
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		wvProcedures.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Long toast with the given text; updateDisplay uses it for the failure message.
	 */
	private void toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Up finishes the activity and reports the item as handled. Any other item returns false,
	    // so it is not consumed here.
	    boolean retVal = true;
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    
	        finish();
	        
	        break;
	    default:
	        retVal = false;
	    }
	    return retVal;
	}
	/**
	 * Fetches one site page and returns only its main block. It returns null when the download
	 * fails or either marker is missing, and onPostExecute hands the result to updateDisplay.
	 */
	private class TaskLoading extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String content = null;
			String removed;
			String end;
			try {
				
				// If getData throws, content is still null when the catch falls through, so the
				// task returns null and the activity ends with a toast.
				content = HttpManager.getData(params[0]);
				
				System.out.println("content from url:" + content);

				// Keep only the main content block of the page; a page that did not come, or has none, is not shown
				if (content == null || !content.contains("<div class=\"span9\">")
						|| content.indexOf("</div><!-- content --></div>", content.indexOf("<div class=\"span9\">")) < 0) {
					return null;
				}
				// Worked example: for A<div class="span9">B</div><!-- content --></div>C, the
				// prefix A is dropped. Then the tail from the closing marker, C included, is
				// dropped and the marker is appended back. That leaves the span9 div holding B
				// with its closing marker. String.replace removes each occurrence of the cut text,
				// the first being the cut part itself.
				removed = content.substring(0,content.indexOf("<div class=\"span9\">"));
				content = content.replace(removed, "");
				end = content.substring(content.indexOf("</div><!-- content --></div>"));
				content = content.replace(end, "");
				content = content + "</div><!-- content --></div>";
				
				System.out.println("content begin:" + removed);
				System.out.println("content end:" + end);
				System.out.println("content from url:" + content);
				
				
				// Removes the float-left div from its opening tag up to, but not including, the
				// next </li></ul></div>, so those closing tags stay. Print icons are stripped as
				// well. The step is skipped when either marker is missing.
				int start = content.indexOf("<div style=\"float: left; width: 80%\">");
				if (start >= 0 && content.indexOf("</li></ul></div>", start) >= 0) {
					removed = content.substring(start,content.indexOf("</li></ul></div>", start));
					content = content.replace(removed, "");
					content = content.replace("<i class=\"icon-print\"></i>", "");
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			return content;
		}

		@Override
		protected void onPostExecute(String info) {
			// On null, updateDisplay shows a toast and finishes the activity; the delayed show is
			// still posted afterwards.
			updateDisplay(info);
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
	 * Same fetch and cut as TaskLoading, but for document pages. It keeps the text from <center>
	 * to the first </center> after it, then also strips the float-left block, the print icons and
	 * the tabs list.
	 */
	private class TaskLoadingFile extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String content = null;
			String removed;
			String end;
			try {
				
				// A thrown IOException leaves content null, which is returned as a failed page.
				content = HttpManager.getData(params[0]);
				
				System.out.println("content from url:" + content);

				// a page that did not come, or has no center block, is not shown
				if (content == null || !content.contains("<center>")
						|| content.indexOf("</center>", content.indexOf("<center>")) < 0) {
					return null;
				}
				// Worked example: for X<center>D</center>Y, the prefix X and the tail from
				// </center> are dropped and the closing tag is appended back, giving
				// <center>D</center>.
				removed = content.substring(0,content.indexOf("<center>"));
				content = content.replace(removed, "");
				
				System.out.println("content begin:" + removed);
				
				
				System.out.println("index="+ content.indexOf("</center>"));
				
				end = content.substring(content.indexOf("</center>"));
				
				System.out.println("content end:" + end);
				
				content = content.replace(end, "");
				content = content + "</center>";
				
				
				int start = content.indexOf("<div style=\"float: left; width: 80%\">");
				if (start >= 0 && content.indexOf("</li></ul></div>", start) >= 0) {
					removed = content.substring(start,content.indexOf("</li></ul></div>", start));
					content = content.replace(removed, "");
					content = content.replace("<i class=\"icon-print\"></i>", "");
				} 
				
				// Removes the tabs list from its opening tag up to, but not including, the next
				// </ul>, which stays behind as a bare closing tag.
				if (content.contains("<ul id=\"tabs\">") && content.indexOf("</ul>",content.indexOf("<ul id=\"tabs\">")) >= 0) {
					removed = content.substring(content.indexOf("<ul id=\"tabs\">"),content.indexOf("</ul>",content.indexOf("<ul id=\"tabs\">")));
					content = content.replace(removed, "");
				}
				
				
				System.out.println("content from url:" + content);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			return content;
		}

		@Override
		protected void onPostExecute(String info) {
			// A null result ends the activity inside updateDisplay; otherwise the fragment is
			// loaded and shown two seconds later.
			updateDisplay(info);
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
	 * Wraps a fragment in a full page whose relative css/ and js/ paths resolve against the asset
	 * folder, so styles and scripts come from the app's assets. Relative links inside the fragment
	 * resolve there too, and onPageFinished catches them.
	 */
	private void updateDisplay(String info) {
		// a page that did not come, or could not be cut, is not shown
		if (info == null) {
			toast(getString(R.string.server_not_responding));
			finish();
			return;
		}
		Log.d("content", info);

		// Loaded as UTF-8 HTML with no history URL, under the asset base that the client checks
		// for.
		wvProcedures
				.loadDataWithBaseURL("file:///android_asset/",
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
								
								+ "</HEAD><body>"
								+ info
								+ "</body></HTML>", "text/html", "UTF-8", null);
	}

}
