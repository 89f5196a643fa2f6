/*
 * Tests of InfoActivity, which shows one item of a business menu as HTML in the wvBusinessInfo
 * WebView. openInfo reaches it the way a user would: a BusinessActivity for tile(1), then its list
 * item 1. follow passes a link to the page's WebViewClient and returns the next activity started,
 * so each test can check which screen a link opens and with which extras. Further cases cover a
 * page under construction, the cached page offline, a page that does not arrive, and links that
 * need the network.
 */
package com.eltanix.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltanix.bi.activity.BankListActivity;
import com.eltanix.bi.activity.BusinessActivity;
import com.eltanix.bi.activity.DocumentViewActivity;
import com.eltanix.bi.activity.InfoActivity;
import com.eltanix.bi.activity.OrganizationActivity;
import com.eltanix.bi.activity.ProceduresActivity;
import com.eltanix.bi2.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class InfoActivityTest extends AppTestCase {

	static final String MAIN = InfoActivity.MAIN_PAGE;

	// The info page of the registration menu's first item
	static InfoActivity openInfo() {
		return start(InfoActivity.class, listItem(start(BusinessActivity.class, tile(1)), 1));
	}

	// What the info page starts when its content's link is followed
	static Intent follow(Activity info, String url) {
		WebView view = (WebView) info.findViewById(R.id.wvBusinessInfo);
		WebViewClient client = shadowOf(view).getWebViewClient();
		// Every link checked must be claimed by the client (true), so the WebView never loads it
		// itself. next then yields the intent that was started, or null when none was, as in
		// documentLinksNeedTheInternet.
		assertTrue(client.shouldOverrideUrlLoading(view, url));
		return next(info);
	}

	@Test
	public void showsTitleAndContent() {
		Activity info = openInfo();
		assertEquals("Общество с ограниченной ответственностью", info.getTitle());
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) info.findViewById(R.id.wvBusinessInfo))
				.getLastLoadDataWithBaseURL();
		assertEquals("file:///android_asset/", page.baseUrl);
		assertTrue(page.data.contains("<body><p>Порядок регистрации общества"));
	}

	@Test
	public void underconstructionPageSaysSoAndCloses() {
		// The first item under tile 7 is a page under construction: the activity shows a toast and
		// finishes at once.
		Activity info = start(InfoActivity.class, listItem(start(BusinessActivity.class, tile(7)), 1));
		assertEquals(string(R.string.underconstruction), toast());
		assertTrue(info.isFinishing());
	}

	@Test
	public void eachLinkOpensItsScreen() {
		Activity info = openInfo();
		Intent doc = follow(info, "file:///docs/viewfile/id/5");
		assertEquals(DocumentViewActivity.class.getName(), doc.getComponent().getClassName());
		assertEquals(MAIN + "/docs/viewfile/id/5", doc.getStringExtra("url"));
		assertEquals(MAIN + "/docs/download/id/5", follow(info, "file:///docs/download/id/5").getStringExtra("url"));
		assertEquals(MAIN + "/docs/viewfile?id=7", follow(info, "file:///docs/viewfile?id=7").getStringExtra("url"));

		// A procedure link passes only its trailing id, here "3".
		Intent procedure = follow(info, "file:///procedures/view/id/3");
		assertEquals(ProceduresActivity.class.getName(), procedure.getComponent().getClassName());
		assertEquals("3", procedure.getStringExtra("id"));

		// A template download is handed to another app with ACTION_VIEW and the rewritten address
		// as its data.
		Intent template = follow(info, "file:///document/template/download/link/ustav_ru");
		assertEquals(Intent.ACTION_VIEW, template.getAction());
		assertEquals(MAIN + "/document/template/download/link/ustav_ru", template.getDataString());

		// Bare numbers 14 and 15 open the bank list and 25 opens the organization page, each with
		// the number as its id extra.
		for (String bank : new String[] { "14", "15" }) {
			Intent banks = follow(info, "file:///" + bank);
			assertEquals(BankListActivity.class.getName(), banks.getComponent().getClassName());
			assertEquals(bank, banks.getStringExtra("id"));
		}
		Intent organization = follow(info, "file:///25");
		assertEquals(OrganizationActivity.class.getName(), organization.getComponent().getClassName());
		assertEquals("25", organization.getStringExtra("id"));

		assertEquals(MAIN + "/about/contacts", follow(info, "file:///about/contacts").getDataString());

		// The inspect link goes back to MainActivity with check_inn set, which MainActivityTest
		// shows opens the inspection form.
		Intent inspect = follow(info, "file:///service/inspect");
		assertEquals(MainActivity.class.getName(), inspect.getComponent().getClassName());
		assertTrue(inspect.getBooleanExtra("check_inn", false));

		// A mailto link is rebuilt with an empty subject and body and the address moved into a to
		// parameter, while an http link is passed on unchanged.
		assertEquals("mailto:?subject=&body=&to=info@businessinfo.uz",
				follow(info, "mailto:info@businessinfo.uz").getDataString());
		assertEquals("http://www.gov.uz/", follow(info, "http://www.gov.uz/").getDataString());
	}

	@Test
	public void offlineShowsTheCachedPageIntact() {
		// The same intent is started once online, which caches the page, and then again offline.
		Intent intent = listItem(start(BusinessActivity.class, tile(1)), 1);
		start(InfoActivity.class, intent);
		offline();
		assertEquals("Общество с ограниченной ответственностью", start(InfoActivity.class, intent).getTitle());
	}

	@Test
	public void aPageThatDoesNotComeSaysSoAndCloses() {
		Intent intent = listItem(start(BusinessActivity.class, tile(1)), 1);
		// Replacing the url extra points the page at an id that does not arrive.
		PagesTest.assertClosed(start(InfoActivity.class, intent.putExtra("url", MAIN + "/info/json/id/404")));
	}

	@Test
	public void documentLinksNeedTheInternet() {
		Activity info = openInfo();
		// After going offline with the page already open, a document link starts nothing and shows
		// the no_internet_connection toast.
		offline();
		assertEquals(null, follow(info, "file:///docs/viewfile/id/5"));
		assertEquals(string(R.string.no_internet_connection), toast());
	}
}
