/*
 * Lists business types for one category id, read from a per-id cache file if one exists or else
 * downloaded from the URL in the launching intent. onCreate reads the "id", "url" and "title"
 * extras and derives the cache name. requestData gives up when there is neither network nor cache.
 * BusinessTask fetches the text off the UI thread and hands it to JSONParser. For the register id
 * the list is split into two groups under section headers, other ids get a plain list, and a tap
 * opens InfoActivity with the chosen item's link and id.
 */
package com.eltanix.bi.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eltanix.bi.adapter.GroupedListviewAdapter;
import com.eltanix.bi.http.HttpManager;
import com.eltanix.bi.model.BusinessModel;
import com.eltanix.bi.parser.JSONParser;
import com.eltanix.bi2.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class BusinessActivity extends ListActivity {

	/**
	 * Parsed items in server order; positions in the plain list index straight into it.
	 */
	List<BusinessModel> businessList;
	
	/**
	 * The two groups used for the register id, each kept in server order; the grouped click
	 * handler maps row positions into them.
	 */
	List<BusinessModel> legal_body_businesses;
	List<BusinessModel> without_legal_body_businesses;
	
	/**
	 * The register id selects the grouped layout. Items with ids 16 and 21 go to the second group,
	 * and every other id goes to the first.
	 */
	final int REGISTER_ID = 1;
	final int PRIVATE_ENTERPRENEUR_ID = 16;
	final int FERMER_WITHOUT_LEGAL_BODY = 21;
	
	/**
	 * Category id from the intent; it picks the layout and forms part of the cache file name.
	 */
	int id = 0;

	ProgressBar pbLoading;
	ListView lv;

	/**
	 * Cache file name, BusinessModel.FILENAME followed by the id, so id 1 gives FILENAME plus "1".
	 * Because it is static, it holds the value set by the latest onCreate.
	 */
	public static String FILE_BUSINESS;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		id = intent.getExtras().getInt("id");
		String url = intent.getExtras().getString("url");
		String title = intent.getExtras().getString("title");
		this.setTitle(title);

		setContentView(R.layout.activity_register_business);
		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);

		pbLoading.setVisibility(View.INVISIBLE);
		lv = getListView();
		
		FILE_BUSINESS = BusinessModel.FILENAME + id;
		
		requestData(url);
	}

	private void requestData(String uri) {
		try {
			// The activity ends with a toast only when both sources are missing; either one lets
			// the task run. Any exception in this method is printed and swallowed.
			if (!isOnline() && !isFileExist(FILE_BUSINESS)) {
				Toast.makeText(this,
						"\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
						Toast.LENGTH_LONG).show();
				finish();
			} else {
				System.out.println("url:" + uri);
				BusinessTask task = new BusinessTask();
				task.execute(new String[] { uri });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean retVal = true;
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    
	        finish();
	        
	        break;
	    default:
	        retVal = super.onOptionsItemSelected(item);
	    }
	    return retVal;
	}

	/**
	 * Loads the list text in the background and builds the list on the UI thread. The progress bar
	 * runs from onPreExecute until a list is shown.
	 */
	private class BusinessTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			pbLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			// If neither source is available, or getData throws, null is passed on to
			// onPostExecute.
			String content = null;
			try {
				// Prefer the cached copy, fall back to the network
				if (isFileExist(FILE_BUSINESS)) {
					content = readFile(FILE_BUSINESS);
				} else if (isOnline())
					content = HttpManager.getData(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			// The parser receives the raw text, which may be null, along with the cache file name
			// and this activity. A null list counts as failure and ends the activity with a toast.
			businessList = JSONParser.parseRegisterBusinessJSON(result,
					FILE_BUSINESS, BusinessActivity.this);
			if (businessList == null) {
				Toast.makeText(BusinessActivity.this, R.string.server_not_responding, Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			
			if (id == REGISTER_ID) {
				
				legal_body_businesses = new ArrayList<BusinessModel>();
				without_legal_body_businesses = new ArrayList<BusinessModel>();
				
				for (BusinessModel business: businessList) {
					
						// Ids 16 and 21 go to the second group and every other id to the first,
						// keeping server order within each group.
						if (business.getId() != PRIVATE_ENTERPRENEUR_ID && business.getId() != FERMER_WITHOUT_LEGAL_BODY){
						
						legal_body_businesses.add(business);
						
					} else {
						without_legal_body_businesses.add(business);
					}
				}
				
				updateDisplayGrouped();
			} else {
				
				// Names are copied in list order, so a row's position equals its index in
				// businessList.
				String [] business_array = new String[businessList.size()];
				int index = 0;
				
				for (BusinessModel business: businessList) {
					business_array[index] = business.getName();
					index++;
				}
				
				updateDisplaySimple(business_array);
			}
			
			// Reached only after a list has been built; the failure path finishes the activity
			// instead.
			pbLoading.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Plain list of names. The click handler reads businessList at the tapped position, which
	 * lines up because the array was filled from that list in the same order.
	 */
	private void updateDisplaySimple(String [] business_array) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1,
				business_array);

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
	            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				 
				 	Intent in = new Intent(BusinessActivity.this, InfoActivity.class);
				 	String url = businessList.get(position)
							.getLink();
					in.putExtra("url", url);
					int infoId = businessList.get(position).getId();
					in.putExtra("id", infoId);
					startActivity(in);
			 }
		});
	}
	
	/**
	 * Row layout: a header at 0, the first group at 1 to L, the second header at L+1, and the
	 * second group from L+2, where L is the first group's size.
	 */
	private void updateDisplayGrouped() {
		GroupedListviewAdapter mAdapter = new GroupedListviewAdapter(this);
		mAdapter.addSectionHeaderItem("\u0421 \u043e\u0431\u0440\u0430\u0437\u043e\u0432\u0430\u043d\u0438\u0435\u043c \u044e\u0440\u0438\u0434\u0438\u0447\u0435\u0441\u043a\u043e\u0433\u043e \u043b\u0438\u0446\u0430");
		
		for (BusinessModel business: legal_body_businesses) {
			mAdapter.addItem(business.getName());
		}
		
		mAdapter.addSectionHeaderItem("\u0411\u0435\u0437 \u043e\u0431\u0440\u0430\u0437\u043e\u0432\u0430\u043d\u0438\u044f \u044e\u0440\u0438\u0434\u0438\u0447\u0435\u0441\u043a\u043e\u0433\u043e \u043b\u0438\u0446\u0430");
		
		for (BusinessModel business: without_legal_body_businesses) {
			mAdapter.addItem(business.getName());
		}
		
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
	            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				 
				 Intent in = new Intent(BusinessActivity.this, InfoActivity.class);
				 String url ="";
				 
					// Position 0 and the position after the first group are section headers
					if ((position-1) > -1 && (position-1) < legal_body_businesses.size()) {
						
						// A position p from 1 to L maps to first-group index p-1; for example, L =
						// 3 and position 2 give index 1.
						url = legal_body_businesses.get(position-1)
								.getLink();
						in.putExtra("url", url);
						System.out.println("url in businessAcl:"+ url);
						int infoId = legal_body_businesses.get(position-1).getId();
						in.putExtra("id", infoId);
						startActivity(in);
					} else {
						// Positions after the second header map to index p-1-L-1; with L = 3,
						// position 5 gives index 0. Position 0 and position L+1 are headers and
						// open nothing.
						if ((position-1) > legal_body_businesses.size()) {
							int index = position-1-legal_body_businesses.size()-1;
							url = without_legal_body_businesses.get(index)
									.getLink();
							System.out.println("url in businessAcl1:"+ url);
							in.putExtra("url", url);
							int infoId = without_legal_body_businesses.get(index).getId();
							in.putExtra("id", infoId);
							startActivity(in);
						} 
					}
			 }
		});
	}

	/**
	 * True while the active network is connected or connecting; no active network gives false.
	 */
	protected boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	/**
	 * Looks in the app's internal files directory, the same place openFileInput reads from, and
	 * requires a regular file that can be read.
	 */
	private boolean isFileExist(String fileName) {
		String path = getFilesDir().toString() + "/" + fileName;
		File file = new File(path);

		return file.isFile() && file.canRead();
	}

	/**
	 * Reads the whole file as UTF-8, one char at a time, into a StringBuffer, then closes the
	 * reader before the stream under it.
	 */
	private String readFile(String fileName) {
		StringBuffer content = null;
		try {

			FileInputStream fis = openFileInput(fileName);

			InputStreamReader bis = new InputStreamReader(fis, "UTF-8");

			content = new StringBuffer();
			int c;
			while ((c = bis.read()) != -1) {
				content.append((char) c);
			}
			bis.close();
			fis.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return content.toString();
	}
}
