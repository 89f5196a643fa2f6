/*
 * Shows one equipment item's details, loading them either from the network or, when offline, from
 * a file cached under a name built from the item id. onCreateView binds the views, derives the
 * cache name from the "url" argument and calls requestData, which either reports that there is no
 * connection or starts EquipmentDetailsTask. The task fetches or reads the raw text on a worker
 * thread. On the UI thread it then hands that text to JSONParser, and showDetails fills whichever
 * fields are present. The static FILENAME is the state that onCreateView and the task share.
 */
package com.eltanix.bi.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eltanix.bi.http.HttpManager;
import com.eltanix.bi.loader.ImageLoader;
import com.eltanix.bi.model.EquipmentDetailsModel;
import com.eltanix.bi.parser.JSONParser;
import com.eltanix.bi2.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class EquipmentDetailsFragment extends Fragment {
	/**
	 * Static, so every instance shares it. onCreateView reassigns it to the model's base name plus
	 * the item id, and the background task reads it later, so the task must only start after that
	 * assignment.
	 */
	static String FILENAME = EquipmentDetailsModel.FILENAME;	//чтение/запись файлов
	TextView tvTitle, tvPrice, tvDelivery, tvCountry, tvCompany, tvSpecifications;
	ImageView ivEquipment;
	WebView wvEquipmentDetails;
	ProgressBar pbLoading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_equipment_details, container, false);
		// Used by showDetails to put the equipment image into ivEquipment.
		imageLoader=new ImageLoader(getActivity().getApplicationContext());
		pbLoading = (ProgressBar)view.findViewById(R.id.pbLoading);
		// Stays hidden until the task's onPreExecute shows it.
		pbLoading.setVisibility(ProgressBar.INVISIBLE);
		wvEquipmentDetails = (WebView)view.findViewById(R.id.wvEquipmentDetails);
		tvTitle = (TextView)view.findViewById(R.id.tvEquipmentTitle);
		tvPrice = (TextView)view.findViewById(R.id.tvPrice);
		tvDelivery = (TextView)view.findViewById(R.id.tvDelivery);
		tvCountry = (TextView)view.findViewById(R.id.tvCountry);
		tvCompany = (TextView)view.findViewById(R.id.tvCompany);
		tvSpecifications = (TextView)view.findViewById(R.id.tvSpecifications);
		ivEquipment = (ImageView)view.findViewById(R.id.ivEquipment);

		String url = getArguments().getString("url");
		// Takes the text between the first and second "=" of the URL, so for "...view?id=15" the
		// id is "15".
		String id = url.split("=")[1];

		// Gives each item its own cache file, for example the base name followed by "15".
		FILENAME = EquipmentDetailsModel.FILENAME + id;

		//в зависимости от соединения сети идет отдельный запрос
		requestData(url);
		return view;
	}

	
	private void requestData(String uri) {
        Log.d("url eq", uri);
		try {
			// Only when the device is both offline and has no cached file for this item is the
			// user told there is no connection; in every other case the task decides between
			// network and cache itself.
			if (! isOnline() && (isFileExist(FILENAME) != true)) { 	//если нет соединения и нет такого файла, выведем сообщение
				toast(getResources().getString(R.string.no_internet_connection));
			} else {
				EquipmentDetailsTask task = new EquipmentDetailsTask();
				task.execute(uri); }		    				    	
		} catch (Exception e) {e.printStackTrace(); }
	}
		
	protected boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting also counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting())
			return true;
		return false;
	}

	private boolean isFileExist(String fileName) {
		// Builds the path inside the app's internal files directory, which is where openFileInput
		// in readFile opens files, so this check and the read look at the same file.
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
			// Decodes the file as UTF-8 and copies it into the buffer one character at a time
			// until read returns -1.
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

	public ImageLoader imageLoader;
    //после полного скачивания запишет данные в textview'ы 
	private void showDetails(EquipmentDetailsModel equipment) {
		// Each field is filled and made visible only when its model value is not null, so absent
		// fields keep the visibility set in the layout.
		if(equipment.getTitle() != null) {
			tvTitle.setText(equipment.getTitle()); }
		if(equipment.getFull_info() != null) {
			String full_info = equipment.getFull_info();
			// Wraps the item's HTML fragment in a page whose head links stylesheets and scripts by
			// relative css/ and js/ paths.
			String webViewHtmlTemplate = "<HTML><HEAD><LINK href=\"css/bootstrap.css\" type=\"text/css\" rel=\"stylesheet\"/><LINK href=\"css/bootstrap.min.css\" type=\"text/css\" rel=\"stylesheet\"/><LINK href=\"css/bootstrap-responsive.css\" type=\"text/css\" rel=\"stylesheet\"/><LINK href=\"css/bootstrap-responsive.min.css\" type=\"text/css\" rel=\"stylesheet\"/><LINK href=\"css/diagram.css\" type=\"text/css\" rel=\"stylesheet\"/><LINK href=\"css/lightbox.css\" type=\"text/css\" rel=\"stylesheet\"/><LINK href=\"css/main.css\" type=\"text/css\" rel=\"stylesheet\"/><LINK href=\"css/shop.css\" type=\"text/css\" rel=\"stylesheet\"/><LINK href=\"css/styles.css\" type=\"text/css\" rel=\"stylesheet\"/><LINK href=\"css/yii.css\" type=\"text/css\" rel=\"stylesheet\"/><script src=\"js/jquery.js\" type=\"text/javascript\"></script><script src=\"js/bootstrap.js\" type=\"text/javascript\"></script><script src=\"js/common.js\" type=\"text/javascript\"></script><script src=\"js/jquery-ui.min.js\" type=\"text/javascript\"></script><script src=\"js/jquery-ui-i18n.min.js\" type=\"text/javascript\"></script></HEAD><body>" + full_info + "</body></HTML>";
			// The android_asset base URL makes those relative paths resolve to files bundled in
			// the app's assets.
			wvEquipmentDetails.loadDataWithBaseURL("file:///android_asset/", webViewHtmlTemplate, "text/html", "UTF-8", "");
			wvEquipmentDetails.setVisibility(View.VISIBLE);
			wvEquipmentDetails.setBackgroundColor(Color.TRANSPARENT);
		}
		if(equipment.getPrice() != null) {
			tvPrice.setText("Цена: " + equipment.getPrice());
			tvPrice.setVisibility(View.VISIBLE); }
		if(equipment.getDelivery() != null) {
			tvDelivery.setText("Производитель: " + equipment.getDelivery());
			tvDelivery.setVisibility(View.VISIBLE); }
		if(equipment.getCountry() != null) {
			tvCountry.setText("Страна: " + equipment.getCountry());
			tvCountry.setVisibility(View.VISIBLE); }
		if(equipment.getCompany_id() != null) {
			tvCompany.setText("Доставка: " + equipment.getCompany_id());
			tvCompany.setVisibility(View.VISIBLE); }
        if(equipment.getImage() != null) {
            // The image value and the target view are handed to ImageLoader, which does the
            // display.
            imageLoader.DisplayImage(equipment.getImage(), ivEquipment);
            ivEquipment.setVisibility(View.VISIBLE);
        }
		if(equipment.getSpecifications() != null) {
			tvSpecifications.setText(equipment.getSpecifications());
			tvSpecifications.setVisibility(View.VISIBLE); }
	}	
	
	//Класс для сбора данных в бэкграунде
	private class EquipmentDetailsTask extends AsyncTask <String, String, String> {
		@Override
		protected void onPreExecute() {
			pbLoading.setVisibility(ProgressBar.VISIBLE);
		}
		
		@Override
		protected String doInBackground(String... params) {
			String content = null;
			try {
				// Connectivity is checked again on the worker thread: when online the data comes
				// over HTTP, otherwise from the cached file, and content stays null if neither is
				// possible or an IOException occurs.
				if (isOnline() == true) {
					content = HttpManager.getData(params[0]); 
				}
				else {
					if (isFileExist(FILENAME) == true) {
						content = readFile(FILENAME); 
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return content;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread; the parser receives the raw text, which may be null, along
			// with the cache file name and the activity, and a null model means nothing usable
			// came back.
			EquipmentDetailsModel equipment = JSONParser.parseEquipmentDetailsJSON(result, FILENAME, getActivity());
			if (equipment == null) {
				toast(getResources().getString(R.string.server_not_responding));
				// The progress bar is hidden on both the failure and the success path.
				pbLoading.setVisibility(ProgressBar.INVISIBLE);
				return;
			}
			
			showDetails(equipment);
			pbLoading.setVisibility(ProgressBar.INVISIBLE);
		}
	}
}
