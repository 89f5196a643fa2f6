/*
 * Tests of the two forms that are filled in through a web page: the taxpayer-number (INN) lookup
 * and the inspection-date check. Pressing the button writes each field into the page with
 * javascript: assignments loaded into the WebView, then submits the page's form. The page's reply
 * comes back through the HTMLOUT bridge, which answer calls directly. The alert text of the reply
 * is shown in a TextView without its markup. Replies that arrive after the form has been left must
 * be dropped without failing.
 */
package com.eltanix.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltanix.bi2.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

public class FormsTest extends AppTestCase {

	// The page's answer, as the form's onPageFinished script hands it to the HTMLOUT bridge
	static void answer(WebView form, String body) throws Exception {
		// The bridge is reached by reflection; setAccessible lets the call through even when the
		// bridge's class is not public.
		Object bridge = shadowOf(form).getJavascriptInterface("HTMLOUT");
		Method processHTML = bridge.getClass().getMethod("processHTML", String.class);
		processHTML.setAccessible(true);
		processHTML.invoke(bridge, "RESULT" + body);
		// This lets any UI update the bridge posts run before the caller asserts.
		idle();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void knowYourInn() throws Exception {
		Activity main = openSection(1);
		WebView form = (WebView) main.findViewById(R.id.wvCheckInn);
		String page = shadowOf(form).getLastLoadedUrl();
		type(main, R.id.etFirstName, "Алишер");
		type(main, R.id.etFamilyName, "O'Navoiy");
		type(main, R.id.etPassportSerial, "AA");
		type(main, R.id.etPassportNumber, "1234567");
		type(main, R.id.etDOB, "09.02.1981");

		// The captcha is still empty, so the click only shows the not_filled_areas toast and loads
		// nothing, and the last loaded URL is still the form page.
		main.findViewById(R.id.bCheckINN).performClick();
		assertEquals(string(R.string.not_filled_areas), toast());
		assertEquals(page, shadowOf(form).getLastLoadedUrl());

		// The captcha ends in a backslash and the family name holds an apostrophe. In the expected
		// URL each of them gets a backslash in front, giving O\'Navoiy and x7k\\, so the
		// single-quoted JavaScript strings stay intact.
		type(main, R.id.etCaptcha, "x7k\\");
		main.findViewById(R.id.bCheckINN).performClick();
		// All six assignments and the submit are joined in field order into a single URL that is
		// loaded at once.
		assertEquals("javascript:document.getElementById('Inn_name').value = 'Алишер';"
				+ "javascript:document.getElementById('Inn_lastname').value = 'O\\'Navoiy';"
				+ "javascript:document.getElementById('Inn_passportSerial').value = 'AA';"
				+ "javascript:document.getElementById('Inn_passportNumber').value = '1234567';"
				+ "javascript:document.getElementById('Inn_birthday').value = '09.02.1981';"
				+ "javascript:document.getElementById('Inn_captcha').value = 'x7k\\\\';"
				+ "document.forms[\"inn-inn-form\"].submit();", shadowOf(form).getLastLoadedUrl());

		TextView inn = (TextView) main.findViewById(R.id.tvINN);
		// A success reply: the close button's × is dropped and the surrounding spaces are trimmed,
		// leaving 301234567.
		answer(form, "<div class=\"alert alert-success\"><button class=\"close\">×</button> 301234567 </div>");
		assertEquals("301234567", inn.getText().toString());
		// Clicking a number copies it to the clipboard and confirms this with the hint_copied
		// toast.
		inn.performClick();
		assertEquals(string(R.string.hint_copied), toast());
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("301234567", clipboard.getText().toString());

		// Toasts are reset so that the null check below sees only what the next click shows.
		ShadowToast.reset();
		// An error reply shows its heading text. Clicking it shows no toast and leaves the
		// clipboard holding the earlier number.
		answer(form, "<div class=\"alert alert-error\"><h2>Неверный код</h2></div>");
		assertEquals("Неверный код", inn.getText().toString());
		inn.performClick();
		assertNull(toast());
		assertEquals("301234567", clipboard.getText().toString());
	}

	@Test
	public void answersAfterTheFormIsLeftAreDropped() throws Exception {
		// Section 1 holds the INN form and section 2 the inspection form, so forms[section - 1]
		// picks the matching WebView.
		int[] forms = { R.id.wvCheckInn, R.id.webViewChecking };
		for (int section = 1; section <= 2; section++) {
			Activity main = openSection(section);
			WebView form = (WebView) main.findViewById(forms[section - 1]);
			((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(null, 0, 0);
			idle();
			answer(form, "<div class=\"alert\"><button>×</button> 301234567 </div>");
		}
	}

	@Test
	public void inspectionDate() throws Exception {
		Activity main = openSection(2);
		WebView form = (WebView) main.findViewById(R.id.webViewChecking);
		type(main, R.id.EditTextINN, "301234567");
		main.findViewById(R.id.buttonCheckInn).performClick();
		// Only the INN is written, into Inspect_inn, before the inspection form is submitted.
		assertEquals("javascript:document.getElementById('Inspect_inn').value = '301234567';"
				+ "document.forms[\"inspect-inspect-form\"].submit();", shadowOf(form).getLastLoadedUrl());

		// Bold text inside the alert is kept as plain text, while the close button's × is dropped.
		answer(form, "<div class=\"alert\"><button>×</button><b>Проверка назначена на 15.03.2027</b></div>");
		assertEquals("Проверка назначена на 15.03.2027",
				((TextView) main.findViewById(R.id.textViewSystemMessage)).getText().toString());
	}
}
