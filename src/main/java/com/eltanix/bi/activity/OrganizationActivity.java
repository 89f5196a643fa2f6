/*
 * Shows one organization page chosen by the id extra. The JSON comes from the portal when a
 * network is up, or else from the copy JSONParser last wrote for that id. The parsed title goes to
 * the action bar and the content into a WebView. onCreate finishes at once when there is neither a
 * network nor a cached file. OrganizationTask loads off the main thread and closes the screen when
 * nothing parses.
 */
package com.eltanix.bi.activity;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eltanix.bi.http.HttpManager;
import com.eltanix.bi.model.OrganizationModel;
import com.eltanix.bi.parser.JSONParser;
import com.eltanix.bi2.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class OrganizationActivity extends Activity {
	public static String ORGANIZATION_URL = InfoActivity.MAIN_PAGE + "/organization/json/id/";

	WebView wvOrganization;
	ProgressBar pbLoading;
	/**
	 * Per-organization cache name, e.g. id "7" gives OrganizationModel.FILENAME + "7". Set in
	 * onCreate, then used by the task both to read offline and, through JSONParser, to rewrite the
	 * cache.
	 */
	String FILE_ORGANIZATION;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		String id = getIntent().getStringExtra("id");
		FILE_ORGANIZATION = OrganizationModel.FILENAME + id;

		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		wvOrganization = (WebView) findViewById(R.id.wvOrganization);
		wvOrganization.getSettings().setJavaScriptEnabled(true);
		// The file-URL access settings exist from API 16 on; on older versions they keep their
		// defaults.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			wvOrganization.getSettings().setAllowFileAccessFromFileURLs(false);
			wvOrganization.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}

		// Closes only when both sources are missing; with no network but a cached file, the task
		// reads the file.
		if (!isOnline() && !isFileExist(FILE_ORGANIZATION)) {
			Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
			finish();
		} else {
			new OrganizationTask().execute(ORGANIZATION_URL + id);
		}
	}

	private class OrganizationTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			pbLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null when the read fails. onPostExecute then gets null, JSONParser returns
			// null, and the screen toasts and closes.
			String content = null;
			try {
				// The network is checked again here, so a connection lost after onCreate falls
				// back to the cached file.
				if (isOnline()) {
					content = HttpManager.getData(params[0]);
				} else {
					content = readFile(FILE_ORGANIZATION);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			// Parsing also rewrites the cache file, even when the content was just read from that
			// same file.
			OrganizationModel model = JSONParser.parseOrganizationJSON(result,
					FILE_ORGANIZATION, OrganizationActivity.this);
			if (model == null) {
				Toast.makeText(OrganizationActivity.this, R.string.server_not_responding, Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			setTitle(model.getTitle());
			// The base URL lets relative links and images in the page resolve against the app's
			// assets; no history URL is given.
			wvOrganization.loadDataWithBaseURL("file:///android_asset/",
					"<HTML><HEAD></HEAD><body>" + model.getContent() + "</body></HTML>",
					"text/html", "UTF-8", null);
			// Reached only when parsing succeeded; on failure the screen finishes with the bar
			// still showing.
			pbLoading.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A network that is still connecting counts as online.
	 */
	protected boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	private boolean isFileExist(String fileName) {
		File file = new File(getFilesDir(), fileName);
		// The file must be a regular, readable file in the app's private files directory, where
		// openFileInput reads from.
		return file.isFile() && file.canRead();
	}

	private String readFile(String fileName) throws IOException {
		// Decodes as UTF-8, the charset JSONParser writes the cache in, reading one char at a time
		// into the buffer.
		InputStreamReader bis = new InputStreamReader(openFileInput(fileName), "UTF-8");
		StringBuffer b = new StringBuffer();
		int c;
		while ((c = bis.read()) != -1) {
			b.append((char) c);
		}
		bis.close();
		return b.toString();
	}
}
