/*
 * Lists the equipment of one category, taking data from the network or, when offline, from a
 * per-category cached file. onCreateView derives the category id from the "url" argument, builds
 * the cache name and calls requestData. requestData starts EquipmentListTask, which fetches or
 * reads the text, parses it into equipmentList and installs a LazyAdapter. Tapping a row opens
 * EquipmentDetailsFragment for that item in the same container and puts the transaction on the
 * back stack.
 */
package com.eltanix.bi.fragment;

import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eltanix.bi.http.HttpManager;
import com.eltanix.bi.loader.LazyAdapter;
import com.eltanix.bi.model.EquipmentModel;
import com.eltanix.bi.parser.JSONParser;
import com.eltanix.bi2.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class EquipmentListFragment extends ListFragment {
	View view;
	/**
	 * Static and shared by every instance; onCreateView rewrites it before the task reads it.
	 */
	static String EQUIPMENT_LIST_FILENAME = EquipmentModel.FILENAME;
	/**
	 * This prefix is removed from the incoming URL to leave only the category id.
	 */
	static String EQUIPMENT_LIST_URL_WITHOUT_ID = "http://dev.bizportal.example/shop/category/view1?id=";
	static String url;
	LazyAdapter adapter;
	ListView list;
	List<EquipmentModel> equipmentList;
	ProgressBar pbLoading;
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	view = inflater.inflate(R.layout.fragment_equipment_list, container, false);
		pbLoading = (ProgressBar)view.findViewById(R.id.pbLoading);
		pbLoading.setVisibility(ProgressBar.INVISIBLE);

		url = getArguments().getString("url");
		Log.d("BusinessInfo", url); //проверка
		// For the prefix followed by "7" the id is "7"; a URL that does not begin with the prefix
		// is left whole and ends up in the file name as it is.
		String id = url.replace(EQUIPMENT_LIST_URL_WITHOUT_ID, "");

		EQUIPMENT_LIST_FILENAME = EquipmentModel.FILENAME + id;

		//в зависимости от соединения сети идет отдельный запрос
		requestData(url);

        return view;
    }

    private void requestData(String uri) {
		try {
			// Only offline with no cached list shows the no-connection toast; otherwise the task
			// chooses between network and cache.
			if (! isOnline() && (isFileExist(EQUIPMENT_LIST_FILENAME) != true)) { //если нет соединения и нет такого файла, выведем сообщение
				toast(getResources().getString(R.string.no_internet_connection));
			} else {
				EquipmentListTask task = new EquipmentListTask();
				task.execute(uri); }		    				    	
		} catch (Exception e) {e.printStackTrace(); }
	}
		
	protected boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting())
			return true;
		return false;
	}

	private boolean isFileExist(String fileName) {
		String file = getActivity().getFilesDir().toString() + "/" + fileName;
		File f = new File(file);
		if(f.isFile() && f.canRead()) {
			return true;
		} else {
			return false;
		} 	
	}

	private void toast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();	
	}
    
    private String readFile(String fileName) {
		FileInputStream fis;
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
	
	//После скачивания обновит список
	private void updateListview() {
		// A new adapter is built over the freshly parsed list on each update.
		adapter = new LazyAdapter(getActivity(), equipmentList);
		setListAdapter(adapter);
	}
		
	//При нажатии на пре-товар перенаправляет на подробности товара
	@Override
	  public void onListItemClick(ListView l, View v, int position, long id) {
		    FragmentTransaction trans = getFragmentManager().beginTransaction();
		    EquipmentDetailsFragment fragment = new EquipmentDetailsFragment();

		    Bundle args = new Bundle();
		    // The item's info value becomes the details fragment's URL, and that fragment takes
		    // the id after its "=".
		    String url = equipmentList.get(position).getInfo();
		    args.putString("url", url);
		    fragment.setArguments(args);

		    // Replaces the content of equipment_root_frame; adding to the back stack lets Back
		    // return to this list.
		    trans.replace(R.id.equipment_root_frame, fragment);
		    trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		    trans.addToBackStack(null);
		    trans.commit();
	}
	
	//Класс для сбора данных в бэкграунде
	private class EquipmentListTask extends AsyncTask <String, String, String> {
		@Override
		protected void onPreExecute() {
			pbLoading.setVisibility(ProgressBar.VISIBLE);
		}
		
		@Override
		protected String doInBackground(String... params) {
			String content = null;
			try {
				// Online means an HTTP fetch and offline means the cached file; content stays null
				// if neither works or an IOException occurs.
				if (isOnline() == true) {
					content = HttpManager.getData(params[0]); 
				}
				else {
					if (isFileExist(EQUIPMENT_LIST_FILENAME) == true) {
						content = readFile(EQUIPMENT_LIST_FILENAME); 
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return content;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The parsed list is kept in the field because onListItemClick indexes into it by row
			// position.
			equipmentList = JSONParser.parseEquipmentListJSON(result, EQUIPMENT_LIST_FILENAME, getActivity());
			if (equipmentList == null) {
				toast(getResources().getString(R.string.server_not_responding));
				pbLoading.setVisibility(ProgressBar.INVISIBLE);
				return;
			}
			
			updateListview();
			pbLoading.setVisibility(ProgressBar.INVISIBLE);
		}
	}

}
