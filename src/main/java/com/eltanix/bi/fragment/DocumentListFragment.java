/*
 * Shows a list of document entries loaded as JSON from the "url" argument, or from a cached file
 * in internal storage when the device is offline, and lets the user open categories or fetch
 * documents. onCreateView calls requestData, which starts DocumentListTask; its onPostExecute
 * parses the text into documentList and builds the display strings in the same order, so list
 * positions index documentList directly. Tapping a category pushes a new instance of this fragment
 * for that category's link. Tapping a document opens a dialog of its language and PDF links: PDFs
 * open in a viewer, and other links are saved by DownloadFileFromURL as a .docx file and then
 * opened. The static FILENAME_DOCX carries the chosen file name from the dialog to the download
 * task and must be set before that task runs.
 */
package com.eltanix.bi.fragment;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.eltanix.bi.adapter.LinkSpinnerAdapter;
import com.eltanix.bi.http.HttpManager;
import com.eltanix.bi.model.DocumentDownloadLink;
import com.eltanix.bi.model.DocumentModel;
import com.eltanix.bi.parser.JSONParser;
import com.eltanix.bi2.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class DocumentListFragment extends ListFragment {

	/**
	 * Prefix stripped from a chosen download url to form the local file name before the download
	 * starts.
	 */
	public static String BASE_URL = "http://dev.docs-portal.example/document/template/download/link/";
	private ProgressBar pbLoading;
	public static String FILE_DOCUMENT = DocumentModel.FILENAME;
	/**
	 * Filled only in DocumentListTask.onPostExecute; click handlers index it by list position, so
	 * its order must match the adapter's.
	 */
	List<DocumentModel> documentList;
	/**
	 * Set by the download button just before DownloadFileFromURL starts; both doInBackground and
	 * onPostExecute of that task read it to build the same external-storage path.
	 */
	public static String FILENAME_DOCX;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_equipment_category,
				container, false);
		pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
		// Hidden until a load task starts; DocumentListTask shows it in onPreExecute and hides it
		// again when done.
		pbLoading.setVisibility(View.INVISIBLE);
		String url = this.getArguments().getString("url");
		requestData(url);
		return view;
	}

	private void requestData(String url) {
		try {
			// Loading starts when either source can supply data; doInBackground repeats the check
			// because connectivity can change before it runs.
			if (isOnline() || isFileExist(FILE_DOCUMENT)) {
				DocumentListTask task = new DocumentListTask();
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

	private class DocumentListTask extends AsyncTask<String, String, String> {

		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			pbLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {

			// Stays null when offline with no cache or when the request throws, and the parser
			// then receives null.
			String content = null;
			try {
				if (isOnline()) {
					content = HttpManager.getData(params[0]);

				} else if (isFileExist(FILE_DOCUMENT)) {
					content = readFile(FILE_DOCUMENT);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			// The cache file name and context are passed along with the text; offline loads read
			// back that same file name.
			documentList = JSONParser.parseDocumentJSON(result,
					FILE_DOCUMENT, getActivity());

			// If parsing yields null, no adapter is set and only the progress bar is hidden.
			if (documentList != null) {
				String[] document_array = new String[documentList.size()];
				int counter = 0;

				for (DocumentModel document : documentList) {
					// Uses name, falling back to name_uz when name is null.
					String document_name = "";
					if(document.getName()!=null){
						document_name = document.getName();
					}else{
						document_name = document.getName_uz();
					}
					/*Adding document count*/
					if (document.getIsCategory() != null) {
						// The link is HTML; for a link ending in "</a> [12]" this appends " [12]",
						// and without a '[' only a space is appended.
						String string_count = getDocumentsCount(document.getLink());
						document_name += string_count;
					}
					/*mark as Russian link*/
					else if(document.getManMadeLink()!= null){
						document_name += " [RU]";
					}
					document_array[counter] = document_name;
					counter++;
				}
				updateDisplay(document_array);

			}

			pbLoading.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Entries with a non-null category flag are folders, so they open a nested list instead of
		// a download dialog.
		if (documentList.get(position).getIsCategory() != null) {
			goToNextLink(position);
			Log.d("working ", documentList.get(position).getManMadeLink());
		} else {
			if(isOnline()){
				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
				alert.setTitle("Выбрать тип документа");

				final Spinner spinner = new Spinner(getActivity());
				spinner.setPadding(10, 10, 10, 10);

				/** Adding links to documentDownloadLink model*/
				List<DocumentDownloadLink> documentDownloadLinks = new ArrayList<DocumentDownloadLink>();

				DocumentDownloadLink downloadLink;
				final DocumentModel documentModel = documentList.get(position);

				// Each of the four optional links adds one spinner entry only when it is present,
				// in the order UZ, RU, PDF UZ, PDF RU, labelled with the display name plus a
				// format and language suffix.
				if(documentModel.getManMadeLinkUz() != null){
					if(documentModel.getName()!=null){
						downloadLink = new DocumentDownloadLink(documentModel.getName()+ " [UZ] ", documentModel.getManMadeLinkUz());
					}else{
						downloadLink = new DocumentDownloadLink(documentModel.getName_uz()+ " [UZ] ", documentModel.getManMadeLinkUz());
					}
					
					documentDownloadLinks.add(downloadLink);
				}

				if(documentModel.getManMadeLinkRu() != null){
					downloadLink = new DocumentDownloadLink((documentModel.getName() != null ? documentModel.getName() : documentModel.getName_uz()) + " [RU] ", documentModel.getManMadeLinkRu());
					documentDownloadLinks.add(downloadLink);
				}
				if(documentModel.getManMadeLinkPdf_uz() != null){
					if(documentModel.getName()!=null){
						downloadLink = new DocumentDownloadLink(documentModel.getName()+ " PDF [UZ] ", documentModel.getManMadeLinkPdf_uz());
					}else{
						downloadLink = new DocumentDownloadLink(documentModel.getName_uz()+ " PDF [UZ] ", documentModel.getManMadeLinkPdf_uz());
					}
					documentDownloadLinks.add(downloadLink);
				}

				if(documentModel.getManMadeLinkPdf_ru() != null){
					downloadLink = new DocumentDownloadLink((documentModel.getName() != null ? documentModel.getName() : documentModel.getName_uz()) + " PDF [RU] ", documentModel.getManMadeLinkPdf_ru());
					documentDownloadLinks.add(downloadLink);
				}

				Log.d("documentdownloadlink", documentDownloadLinks.toString());
				
				spinner.setAdapter(new LinkSpinnerAdapter(getActivity(), documentDownloadLinks));
				
				/** add spinner to alert dialog*/
				LinearLayout view = new LinearLayout(getActivity());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				view.setOrientation(LinearLayout.VERTICAL);
				view.setLayoutParams(layoutParams);
			    view.addView(spinner);                
			    alert.setView(view);

				alert.setPositiveButton("Скачать",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						DocumentDownloadLink downloadLink = (DocumentDownloadLink) spinner.getSelectedItem();
						// The spinner is empty when the document has none of the four links, so
						// getSelectedItem yields null and the click does nothing.
						if (downloadLink == null) {
							return;
						}
						String url = downloadLink.getUrl();

						// PDF links are recognised by matching the selected url against the
						// model's two PDF fields, and they go to an external viewer instead of
						// being saved.
						if (url.equals(documentModel.getManMadeLinkPdf_uz()) || url.equals(documentModel.getManMadeLinkPdf_ru())) {
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(browserIntent);

						} else {
							// For example, a url made of BASE_URL followed by 42 gives 42, which
							// is saved as 42.docx in external storage; a url without that prefix
							// is used unchanged as the name.
							FILENAME_DOCX = url.replace(BASE_URL, "");
							DownloadFileFromURL downloadFile = new DownloadFileFromURL();
							downloadFile.execute(new String[] { url });
						}

					}
				});

				alert.show();
			}else{
				toast(getResources().getString(R.string.no_internet_connection));
			}
			

		}

	}

	/**
	 * Replaces this fragment inside document_root_frame with a new instance that loads the entry's
	 * link, and adds the change to the back stack so Back returns to the current level.
	 */
	private void goToNextLink(int position) {
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		DocumentListFragment fragment = new DocumentListFragment();
		Bundle args = new Bundle();
		String url = documentList.get(position).getManMadeLink();
		args.putString("url", url);
		fragment.setArguments(args);
		trans.replace(R.id.document_root_frame, fragment);
		trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		trans.addToBackStack(null);
		trans.commit();
	}

	/**
	 * Task that downloads a document file
	 * */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		private ProgressDialog pDialog;

		/**
		 * Before starting background thread Show Progress Bar Dialog *
		 * */
		@Override
		protected void onPreExecute() {
			// Not cancelable; onPostExecute dismisses it on both success and failure.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setTitle("Подождите...");
			pDialog.setMessage("Загрузка документа...");
			pDialog.setCancelable(false);

			pDialog.show();
		}

		/**
		 * Background Async Task to download file *
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {

				URL url = new URL(f_url[0]);
				// The connection is opened first only to read the content length used for the
				// progress percentage.
				URLConnection conection = url.openConnection();
				conection.connect();
				// getting file length
				int lenghtOfFile = conection.getContentLength();

				// input stream to read file - with 8k buffer
				InputStream input = new BufferedInputStream(url.openStream(),
						8192);

				// Output stream to write file in SDCard
				OutputStream output = new FileOutputStream(
						resolveDownloadFile(FILENAME_DOCX));

				byte data[] = new byte[1024];

				long total = 0;

				// Copies the data in 1024-byte chunks and reports percent done from the running
				// total; for example, 512 of 2048 bytes gives 25.
				while ((count = input.read(data)) != -1) {
					total += count;
					publishProgress(""
							+ (int) ((total * 100) / lenghtOfFile));
					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();
				// closing streams
				output.close();
				input.close();
				// Returning the url signals success; any exception, including a rejected file
				// name, falls through to a null result.
				return f_url[0];

			} catch (Exception e) {
				Log.e("Error: ", e.toString());
			}

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog *
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// A null result means the download failed, so the dialog is dismissed and a failure
			// toast is shown instead of opening a viewer.
			if (file_url == null) {
				pDialog.dismiss();
				toast(getResources().getString(R.string.alert_download));
				return;
			}

			// Rebuilds the path that resolveDownloadFile produced from FILENAME_DOCX, so the
			// viewer opens the file just written.
			File file = new File(Environment.getExternalStorageDirectory()
					.toString()
					+ "/"
					+ FILENAME_DOCX
					+ ".docx");
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			// The Word document MIME type lets the system choose an app that handles .docx files.
			String type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
			intent.setDataAndType(Uri.fromFile(file), type);
			startActivity(intent);

			pDialog.dismiss();

		}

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
	 * Checks the app's internal files directory, the same place that openFileInput in readFile
	 * reads from.
	 */
	private boolean isFileExist(String fileName) {
		File file;
		String path = getActivity().getFilesDir().toString() + "/" + fileName;
		file = new File(path);
		return file.isFile() && file.canRead();
	}

	/**
	 * Decodes the file as UTF-8, one character at a time, into a buffer.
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

	private void toast(String message){
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Resolves name plus ".docx" under external storage and throws IOException when the canonical
	 * path falls outside that directory, for example for a name of "../x"; the download task turns
	 * that into a null result.
	 */
	private static File resolveDownloadFile(String name) throws IOException {
		File base = Environment.getExternalStorageDirectory();
		File file = new File(base, name + ".docx");
		String basePath = base.getCanonicalPath();
		if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
			throw new IOException("Invalid document file name: " + name);
		}
		return file;
	}

	/**
	 * Returns the text between the first and second closing anchor tags when the string contains
	 * both "</a>" and '[', and otherwise a single space; the -1 limit keeps trailing empty parts,
	 * so index 1 exists even when "</a>" ends the string.
	 */
	public static String getDocumentsCount(String linkInHtml) {
		String count = " ";
		if (linkInHtml.contains("</a>") && linkInHtml.contains("[")) {
			count = linkInHtml.split("</a>", -1)[1];
		}
		return count;
	}

}
