package com.eltanix.bi.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import com.eltanix.bi.MainActivity;
import com.eltanix.bi.http.HttpManager;
import com.eltanix.bi.model.InfoModel;
import com.eltanix.bi.parser.JSONParser;
import com.eltanix.bi2.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class InfoActivity extends Activity {
	public static final String MAIN_PAGE = "http://businessinfo.uz";
	public static String FILE_URL = "file:///";
	public static String MAILTO_URL = "mailto:";
	public static String DOC_URL = "file:///docs/viewfile/id/";
	public static String DOWNLOAD_URL = "file:///docs/download/id/";
	public static String PROCEDURES_URL = "file:///procedures/view/id/";
	public static String DOCUMENT_FILENAME = "document";
	private static final String TAG = "InfoActivity";
	/**
	 * Static, so it is shared by every instance and reset by each onCreate.
	 */
	public static String URL;

	WebView wvBusinessInfo;
	ProgressBar pbLoading;
	InfoModel model;
	/**
	 * Cache file for this page. For example, id 7 gives InfoModel.FILENAME followed by "7".
	 */
	public String FILE_BUSINESS_INFO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_info);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		Intent in = getIntent();
		// Both extras must be present, because getExtras() is dereferenced without a null check.
		URL = in.getExtras().getString("url");
		int id = in.getExtras().getInt("id");
		FILE_BUSINESS_INFO = InfoModel.FILENAME + String.valueOf(id);

		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		pbLoading.setVisibility(View.INVISIBLE);

		wvBusinessInfo = (WebView) findViewById(R.id.wvBusinessInfo);
		wvBusinessInfo.getSettings().setJavaScriptEnabled(true);
		wvBusinessInfo.getSettings().setLoadWithOverviewMode(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			wvBusinessInfo.getSettings().setAllowFileAccessFromFileURLs(false);
			wvBusinessInfo.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}

		// An "underconstruction" address closes the screen at once without any request.
		if (!URL.contains("underconstruction")) {
			requestData(URL);
			Log.d("Url in info", URL);

		} else {
			Toast.makeText(this,
					getResources().getString(R.string.underconstruction),
					Toast.LENGTH_LONG).show();
			finish();

		}

		// The client is set after requestData, yet it is in place before the page renders, because
		// the task's onPostExecute runs on the UI thread only after onCreate returns.
		wvBusinessInfo.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 Log.d("BusinessInfo", url);
				 
				// Every prefix below except mailto begins with FILE_URL, so the plain FILE_URL
				// branch must stay after them or it would catch their links.
				if (url.startsWith(DOC_URL)) {
					// click document and view on screen
					if (isOnline()) {
						String s = url.replace(FILE_URL, MAIN_PAGE + "/");
						Log.d("BusinessInfo", s);
						if (s.equals(MAIN_PAGE + "/service/inspect")) {
							Intent intent = new Intent(InfoActivity.this, MainActivity.class);
							intent.putExtra("check_inn", true);
							startActivity(intent);
						} else {
						Intent intent = new Intent(InfoActivity.this, DocumentViewActivity.class);
						intent.putExtra("url", s);
						startActivity(intent);}
					} else {
						toast(getResources().getString(
								R.string.no_internet_connection));
					}
				} else if (url.startsWith(DOWNLOAD_URL)) {
					// click download link and view document on screen
					if (isOnline()) {
						String s = url.replace(FILE_URL, MAIN_PAGE + "/");
						Log.d("BusinessInfo", s);
						if (s.equals(MAIN_PAGE + "/service/inspect")) {
							Intent intent = new Intent(InfoActivity.this, MainActivity.class);
							intent.putExtra("check_inn", true);
							startActivity(intent);
						} else {
						Intent intent = new Intent(InfoActivity.this, DocumentViewActivity.class);
						intent.putExtra("url", s);
						startActivity(intent);
					   }
					} else {
						toast(getResources().getString(
								R.string.no_internet_connection));

					}

				} else if (url.startsWith(PROCEDURES_URL)) {
					Intent intent = new Intent(InfoActivity.this,
							ProceduresActivity.class);
					String id = url.substring(PROCEDURES_URL.length());
					intent.putExtra("id", id);
					startActivity(intent);
				} else if (url.startsWith(FILE_URL + DOCUMENT_FILENAME)) {
					String s = url.replace(FILE_URL, MAIN_PAGE + "/");
					Log.d("BusinessInfo", s);
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(s));
					startActivity(browserIntent);
				} else if (url.startsWith(FILE_URL +"docs/viewfile?id")) {
					String s = url.replace(FILE_URL, MAIN_PAGE + "/");
					Log.d("BusinessInfo", s);
					Intent intent = new Intent(InfoActivity.this, DocumentViewActivity.class);
					intent.putExtra("url", s);
					startActivity(intent);
					
				} else if (url.startsWith(FILE_URL)) {
					if (url.replace(FILE_URL, MAIN_PAGE + "/").equals(MAIN_PAGE + "/service/inspect")) {
						Intent intent = new Intent(InfoActivity.this, MainActivity.class);
						intent.putExtra("check_inn", true);
						startActivity(intent);
					}else {
					
					String id = url.substring(FILE_URL.length());
					if (!id.matches("\\d+")) {
						// not an organization's number: the portal's own page
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MAIN_PAGE + "/" + id)));
					} else if(Integer.parseInt(id) == 14 || Integer.parseInt(id) == 15){
						Intent intent = new Intent(InfoActivity.this, BankListActivity.class);
						intent.putExtra("id", id);
					    startActivity(intent);	
						
					}else{
					Intent intent = new Intent(InfoActivity.this, OrganizationActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
				}}
				} else if (url.startsWith(MAILTO_URL)) {
					// The address after "mailto:" is moved into the "to" parameter of a new mailto
					// URI.
					String s = url.replaceFirst(MAILTO_URL, "");
					Intent testIntent = new Intent(Intent.ACTION_VIEW);
					Uri data = Uri.parse("mailto:?subject=&body=&to=" + s);
					testIntent.setData(data);
					startActivity(testIntent);
				} else {
					// Any other scheme, such as an absolute http link, goes to whatever app
					// handles ACTION_VIEW.
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}
				// Returning true means the WebView itself never loads a tapped link. Every branch
				// above hands the link elsewhere.
				return true;
			}
		});
	}

	private void requestData(String uri) {
		// The screen closes only when there is neither a network nor a readable cache. Otherwise
		// InfoTask chooses the source.
		if (!isOnline() && !isFileExist(FILE_BUSINESS_INFO)) {
			Toast.makeText(
					this,
					"\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
					Toast.LENGTH_LONG).show();
			finish();
		} else {
			InfoTask task = new InfoTask();
			task.execute(uri);

		}
	}

	private class InfoTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			pbLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			// content stays null when an IOException occurs, or when the device is offline with no
			// cache, and the parser still receives it.
			String content = null;
			try {
				// Connectivity is checked again on the background thread, because it may have
				// changed since requestData.
				if (isOnline()) {
					content = HttpManager.getData(params[0]);
				} else {
					if (isFileExist(FILE_BUSINESS_INFO)) {
						content = readFile(FILE_BUSINESS_INFO);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			// The parser receives the cache file name and the activity along with the text. A null
			// model shows a toast and closes the screen.
			model = JSONParser.parseBusinessInfoJSON(result,
					FILE_BUSINESS_INFO, InfoActivity.this);
			if (model == null) {
				toast(getResources().getString(R.string.server_not_responding));
				finish();
				return;
			}
			String content = model.getContent();
			setTitle(model.getTitle());
			updateDisplay(content);
			// The progress bar is hidden only on this success path.
			pbLoading.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void updateDisplay(String businessInfo) {

		Log.d("content", businessInfo);

		// inserting css and Js files from assets
		wvBusinessInfo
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
								+ "</HEAD><body>" + businessInfo + "</body></HTML>",
						"text/html", "UTF-8", null);
	}
    // checks if there is Internet connection
	protected boolean isOnline() {
		// A network that is still connecting counts as online.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
    // checks if the file exists
	private boolean isFileExist(String file_name) {
		// The path is built under getFilesDir, the same directory openFileInput reads from.
		String path = this.getFilesDir().toString() + "/" + file_name;

		File file = new File(path);
		// The file must be a regular file and readable. Otherwise it is treated as absent.
		if (!file.isFile())
			return false;
		if (!file.canRead())
			return false;

		return true;
	}
    // reads data from a specific file
	private String readFile(String file_name) {
		FileInputStream fis;
		StringBuffer b = null;
		try {
			fis = openFileInput(file_name);
			InputStreamReader bis = new InputStreamReader(fis, "UTF-8");
			b = new StringBuffer();
			int c;
			// The file is read one UTF-8-decoded char at a time until read returns -1.
			while ((c = bis.read()) != -1) {
				b.append((char) c);
			}
			bis.close();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b.toString();
	}

	public String getUrlForDocument(String id) {
		return MAIN_PAGE + "/docs/download/id/" + id + "/ext/docx/lng/ru";
	}

	public String getUrlForDocumentHalf(String id) {
		// Same address as getUrlForDocument but without the format and language suffix.
		return MAIN_PAGE + "/docs/download/id/" + id;
	}

	private void toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
}
