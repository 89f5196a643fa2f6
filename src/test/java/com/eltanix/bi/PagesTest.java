/*
 * Tests of the screens that info-page links open: procedures, document view, bank lists and an
 * organization page. Each screen loads a page, then shows only a cut of its HTML in its WebView
 * through loadDataWithBaseURL. The view stays invisible for two seconds before it is revealed.
 * finished drives onPageFinished by hand: the loaded URL makes the screen show its cut, while
 * other URLs act as links clicked inside it. A page that does not arrive, or whose cut cannot be
 * made, shows server_not_responding and closes the screen.
 */
package com.eltanix.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.eltanix.bi.activity.BankListActivity;
import com.eltanix.bi.activity.DocumentViewActivity;
import com.eltanix.bi.activity.InfoActivity;
import com.eltanix.bi.activity.OrganizationActivity;
import com.eltanix.bi.activity.ProceduresActivity;
import com.eltanix.bi2.R;

import org.junit.Test;

import java.time.Duration;

public class PagesTest extends AppTestCase {

	static Intent link(String url) {
		// A fresh info page is opened for each link, so the returned intent is the only one that
		// page started.
		return InfoActivityTest.follow(InfoActivityTest.openInfo(), url);
	}

	static WebView page(Activity activity, int id) {
		return (WebView) activity.findViewById(id);
	}

	static String shown(WebView view) {
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	// The page as the WebView reports it loaded
	static void finished(WebView view, String url) {
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		idle();
	}

	// The page turns visible two seconds after it is set, the UI thread free meanwhile
	static void showsAfterTwoSeconds(WebView view) {
		assertEquals(View.INVISIBLE, view.getVisibility());
		// idleFor moves the main looper's clock two seconds forward and runs whatever was posted
		// with that delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, view.getVisibility());
	}

	static void assertClosed(Activity activity) {
		assertEquals(string(R.string.server_not_responding), toast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void procedurePageIsCutToItsContent() {
		Activity procedures = start(ProceduresActivity.class, link("file:///procedures/view/id/3"));
		WebView view = page(procedures, R.id.wvProcedures);
		// The page is first loaded by URL, and its cut appears only once finished reports that
		// same URL.
		String url = shadowOf(view).getLastLoadedUrl();
		assertEquals(InfoActivity.MAIN_PAGE + "/procedures/view/id/3", url);

		finished(view, url);
		showsAfterTwoSeconds(view);
		String content = shown(view);
		// The cut starts at the span9 div, drops the breadcrumb but keeps the closing tags around
		// it, and ends at the content comment.
		assertTrue(content.contains("<body><div class=\"span9\"></li></ul></div><h3>Процедура регистрации</h3>"));
		assertTrue(content.endsWith("</div><!-- content --></div></body></HTML>"));
		assertFalse(content.contains("breadcrumb"));

		// A viewfile link finished inside the procedure screen is shown in the same view, cut to
		// its centered part.
		finished(view, "file:///docs/viewfile/id/5");
		showsAfterTwoSeconds(view);
		assertTrue(shown(view).contains("<body><center><h3>Устав общества</h3>"));

		// A download link is not shown; instead it starts an intent whose data is the download
		// address.
		finished(view, "file:///docs/download/id/5");
		assertEquals(InfoActivity.MAIN_PAGE + "/docs/download/id/5", next(procedures).getDataString());
	}

	@Test
	public void procedurePagesWithoutAHeaderOrThatDoNotCome() {
		Activity procedures = start(ProceduresActivity.class, link("file:///procedures/view/id/4"));
		WebView view = page(procedures, R.id.wvProcedures);
		finished(view, shadowOf(view).getLastLoadedUrl());
		// Procedure 4 has no breadcrumb, so its cut goes straight from span9 to its heading.
		assertTrue(shown(view).contains("<body><div class=\"span9\"><h3>Процедура лицензирования</h3>"));

		// A document that does not arrive closes the whole procedures screen.
		finished(view, "file:///docs/viewfile/id/404");
		assertClosed(procedures);

		procedures = start(ProceduresActivity.class, link("file:///procedures/view/id/404"));
		view = page(procedures, R.id.wvProcedures);
		finished(view, shadowOf(view).getLastLoadedUrl());
		assertClosed(procedures);
	}

	@Test
	public void documentPageShowsItsCenter() {
		Activity document = start(DocumentViewActivity.class, link("file:///docs/viewfile/id/5"));
		WebView view = page(document, R.id.wvProcedures);
		// Both file-URL access settings must be off for the document view, and the same holds for
		// the bank list below.
		assertFalse(view.getSettings().getAllowFileAccessFromFileURLs());
		assertFalse(view.getSettings().getAllowUniversalAccessFromFileURLs());
		showsAfterTwoSeconds(view);
		String content = shown(view);
		assertTrue(content.contains("<body><center><h3>Устав общества</h3>"));
		assertTrue(content.contains("src=\"http://portal.example/uploads/files/ustav.png"));
		// The footer text is left out of the cut.
		assertFalse(content.contains("Подвал"));
	}

	@Test
	public void documentPagesWithTheHeaderUnclosedOrNoCenter() {
		Activity document = start(DocumentViewActivity.class, link("file:///docs/viewfile/id/8"));
		// Document 8 is still shown although its header is left unclosed, while document 6 has no
		// center block and closes its screen.
		assertTrue(shown(page(document, R.id.wvProcedures)).contains("<h3>Положение о филиале</h3>"));
		assertClosed(start(DocumentViewActivity.class, link("file:///docs/viewfile/id/6")));
	}

	@Test
	public void bankListsAndTheirDocuments() {
		Activity banks = start(BankListActivity.class, link("file:///14"));
		WebView view = page(banks, R.id.wvProcedures);
		assertFalse(view.getSettings().getAllowFileAccessFromFileURLs());
		assertFalse(view.getSettings().getAllowUniversalAccessFromFileURLs());
		showsAfterTwoSeconds(view);
		// Bank list 14 is cut like a procedure page, from span9 with the breadcrumb removed.
		assertTrue(shown(view).contains("<body><div class=\"span9\"></li></ul></div><h3>Банки Ташкента</h3>"));

		finished(view, "file:///docs/viewfile?id=9");
		// A document opened inside the bank list keeps a stray </ul> before its heading.
		assertTrue(shown(view).contains("<center></ul><h3>Тарифы банков</h3>"));

		banks = start(BankListActivity.class, link("file:///15"));
		assertTrue(shown(page(banks, R.id.wvProcedures)).contains("<h3>Банки регионов</h3>"));
	}

	@Test
	public void bankPagesWithoutTheirPartsOrBlock() {
		WebView view = page(start(BankListActivity.class, link("file:///14")), R.id.wvProcedures);
		// Within one bank screen, list 16 has no breadcrumb and document 10 shows its center. List
		// 17 does not arrive and closes the screen, which is reached through the view's context.
		finished(view, "file:///16");
		assertTrue(shown(view).contains("<body><div class=\"span9\"><h3>Микрокредитные организации</h3>"));
		finished(view, "file:///docs/viewfile?id=10");
		assertTrue(shown(view).contains("<center><h3>Условия кредитов</h3>"));
		finished(view, "file:///17");
		assertClosed((Activity) view.getContext());
	}

	@Test
	public void organizationPage() {
		Activity organization = start(OrganizationActivity.class, link("file:///25"));
		// The title comes from the organization's page; organization 26 does not arrive and closes
		// its screen.
		assertEquals("Центр государственных услуг", organization.getTitle());
		assertTrue(shown(page(organization, R.id.wvOrganization)).contains("<p>Адрес: г. Ташкент, ул. Навои, 1.</p>"));
		assertClosed(start(OrganizationActivity.class, link("file:///26")));
	}
}
