/*
 * Drives the documents section from drawer row 3. Categories open into their documents, and a
 * document opens an AlertDialog whose first child is a Spinner of download links. Confirming the
 * dialog either hands a PDF link to a viewer through ACTION_VIEW, or saves the file to external
 * storage and opens it with its MIME type. The tests also cover the cached category list offline,
 * a link whose download fails, and the network needed to open documents.
 */
package com.eltanix.bi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.eltanix.bi.model.DocumentDownloadLink;
import com.eltanix.bi2.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DocumentsTest extends AppTestCase {

	/**
	 * Looks inside document_root_frame, so it finds whichever list, of categories or documents, is
	 * showing there now.
	 */
	static ListView list(Activity main) {
		return (ListView) main.findViewById(R.id.document_root_frame).findViewById(android.R.id.list);
	}

	/**
	 * Each adapter item is cast to String, which holds for both the category and the document
	 * lists checked here.
	 */
	static String[] rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		String[] rows = new String[adapter.getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = (String) adapter.getItem(i);
		}
		return rows;
	}

	/**
	 * idle() lets the click's fragment change or task finish before the next lookup.
	 */
	static void click(ListView list, int position) {
		list.performItemClick(null, position, position);
		idle();
	}

	// Chooses the link at this place of the document's chooser and presses its button
	static void download(Activity main, int document, int link) {
		click(list(main), document);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// The chooser's custom view must have the Spinner as its first child.
		Spinner spinner = (Spinner) ((ViewGroup) shadowOf(chooser).getView()).getChildAt(0);
		spinner.setSelection(link);
		chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void categoriesDocumentsAndTheirLinks() throws Exception {
		Activity main = openSection(3);
		// Category rows carry their document count in brackets, e.g. "[2]" for the two documents
		// of the first category.
		assertArrayEquals(new String[] { "Учредительные документы [2]", "Договоры [1]" }, rows(list(main)));

		click(list(main), 0);
		assertArrayEquals(new String[] { "Устав ООО [RU]", "Tasis shartnomasi" }, rows(list(main)));

		click(list(main), 0);
		Spinner spinner = (Spinner) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
		String[] links = new String[spinner.getCount()];
		for (int i = 0; i < links.length; i++) {
			links[i] = ((DocumentDownloadLink) spinner.getItemAtPosition(i)).getNameDocument();
		}
		// Link names end with a space as the app builds them; the PDF link is at index 2.
		assertArrayEquals(new String[] { "Устав ООО [UZ] ", "Устав ООО [RU] ", "Устав ООО PDF [RU] " }, links);

		// Choosing index 2, the PDF, must start a viewer on the link itself.
		download(main, 0, 2);
		Intent pdf = next(main);
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("http://dev.docs-portal.example/files/ustav_ru.pdf", pdf.getDataString());

		// Choosing index 1, the DOCX, must save bytes equal to the portal.data copy under its host
		// path, named after the file in external storage. It must then start a viewer on that file
		// with the Word MIME type.
		download(main, 0, 1);
		File docx = new File(Environment.getExternalStorageDirectory(), "ustav_ru.docx");
		assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("portal.data"),
				"dev.docs-portal.example/document/template/download/link/ustav_ru.docx")),
				Files.readAllBytes(docx.toPath()));
		Intent view = next(main);
		assertEquals(Uri.fromFile(docx), view.getData());
		assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", view.getType());
	}

	@Test
	public void offlineShowsTheCachedListIntact() {
		openSection(3);
		// The first open writes the cache; the second, offline, must show the same two categories
		// from it.
		offline();
		assertArrayEquals(new String[] { "Учредительные документы [2]", "Договоры [1]" }, rows(list(openSection(3))));
	}

	@Test
	public void aDocumentThatDoesNotComeIsNotOpened() {
		Activity main = openSection(3);
		click(list(main), 1);
		// Link 0 of the second category's only document is one the portal does not deliver, so the
		// app toasts alert_download and starts nothing.
		download(main, 0, 0);
		assertEquals(string(R.string.alert_download), toast());
		assertNull(next(main));
	}

	@Test
	public void documentsNeedTheInternet() {
		Activity main = openSection(3);
		click(list(main), 0);
		// Offline after opening a category, a document click must show no chooser and toast
		// no_internet_connection instead.
		offline();
		click(list(main), 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(string(R.string.no_internet_connection), toast());
	}
}
