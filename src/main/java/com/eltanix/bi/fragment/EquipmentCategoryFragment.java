/*
 * Lists equipment categories loaded as JSON from the "url" argument, falling back to a cached file
 * in internal storage when offline, and opens an EquipmentListFragment for the tapped category.
 * onCreateView calls requestData, which starts EquipmentCategoryTask only when a network or the
 * cache is available. The task parses the text into equipmentList and shows each title with its
 * item count. Click positions index equipmentList after its first entry has been removed, so the
 * adapter and the list stay aligned.
 */
package com.eltanix.bi.fragment;

import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.eltanix.bi.http.HttpManager;
import com.eltanix.bi.model.EquipmentCategoryModel;
import com.eltanix.bi.parser.JSONParser;
import com.eltanix.bi2.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class EquipmentCategoryFragment extends ListFragment {

	public static String FILE_EQUIPMENT = EquipmentCategoryModel.FILENAME;
	/**
	 * Set in EquipmentCategoryTask.onPostExecute; onListItemClick indexes it by list position.
	 */
	List<EquipmentCategoryModel> equipmentList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_equipment_category,
				container, false);
		String url = this.getArguments().getString("url");
		requestData(url);
		return rootView;
	}

	private void requestData(String url) {
		try {
			// Either source is enough to start loading; doInBackground prefers the network and
			// reads the cache only when offline.
			if (isOnline() || isFileExist(FILE_EQUIPMENT)) {
				EquipmentCategoryTask task = new EquipmentCategoryTask();
				task.execute(new String[] { url });

			} else {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.no_internet_connection),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void updateDisplay(String[] items) {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, items);
		this.setListAdapter(adapter);
	}

	private class EquipmentCategoryTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			// Stays null when offline without a cache or when the request throws.
			String content = null;
			try {
				if (isOnline()) {
					content = HttpManager.getData(params[0]);

				} else if (isFileExist(FILE_EQUIPMENT)) {
					content = readFile(FILE_EQUIPMENT);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			equipmentList = JSONParser.parseEquipmentJSON(result,
					FILE_EQUIPMENT, getActivity());
			// A null parse result, such as when neither source produced text, shows a server error
			// toast and leaves the list empty.
			if (equipmentList == null) {
				Toast.makeText(getActivity(), R.string.server_not_responding, Toast.LENGTH_LONG).show();
				return;
			}

			// Drops the first parsed entry before display, so each position shown afterwards
			// matches its index in the shortened list.
			equipmentList.remove(0);
			
			String[] equipment_array = new String[equipmentList.size()];
			int counter = 0;

			for (EquipmentCategoryModel equipment : equipmentList) {
				// For example, a title "Pumps" with 7 items is shown as "Pumps [7]".
				String equip = equipment.getTitle() + " [" + equipment.getItems_count() + "]";
				equipment_array[counter] = equip;
				counter++;
			}

			updateDisplay(equipment_array);
		}

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Replaces this fragment inside equipment_root_frame and adds the change to the back
		// stack, so Back returns to the category list.
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		EquipmentListFragment fragment = new EquipmentListFragment();
		Bundle args = new Bundle();
		String url = equipmentList.get(position).getLink();
		args.putString("url", url);
		fragment.setArguments(args);
		trans.replace(R.id.equipment_root_frame, fragment);
		trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		trans.addToBackStack(null);
		trans.commit();
	}

	protected boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		// True when a network is connected or still connecting; a null NetworkInfo means there is
		// no active network.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	/**
	 * Looks in the app's internal files directory, which is where readFile's openFileInput reads.
	 */
	private boolean isFileExist(String fileName) {
		File file;
		String path = getActivity().getFilesDir().toString() + "/" + fileName;
		file = new File(path);
		return file.isFile() && file.canRead();
	}

	/**
	 * Decodes the cached file as UTF-8, one character at a time.
	 */
	private String readFile(String fileName) {
		FileInputStream fis = null;
		StringBuffer b = null;
		try {
			fis = getActivity().openFileInput(fileName);
			InputStreamReader bis = new InputStreamReader(fis, "UTF-8");
			b = new StringBuffer();
			int c;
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

}
