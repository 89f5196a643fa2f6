/*
 * Tests of the two forms that send their fields by e-mail: joining (section 5) and a contract
 * request (section 6). Each form builds an ACTION_SENDTO intent whose data holds the address and
 * whose EXTRA_TEXT holds the filled fields. next returns that intent, or null when none was
 * started. The contract form first checks its fields and shows a toast for the first rule broken.
 * It also needs the network and shows a progress dialog while sending.
 */
package com.eltanix.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.eltanix.bi2.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MailFormsTest extends AppTestCase {

	/**
	 * These are the contract form's ten fields, in the order that both sendContract's values and
	 * the labels in the mail text follow.
	 */
	static final int[] CONTRACT = { R.id.edit_contract_company_name, R.id.edit_contract_company_director,
			R.id.edit_contract_company_address, R.id.edit_contract_company_tels, R.id.edit_contract_company_site,
			R.id.edit_contract_finance_bank, R.id.edit_contract_finance_account, R.id.edit_contract_finance_inn,
			R.id.edit_contract_finance_okonh, R.id.edit_contract_finance_mfo };

	/**
	 * ids and values are paired by index, so values needs at least as many entries as ids or the
	 * loop throws.
	 */
	static void fill(Activity main, int[] ids, String... values) {
		for (int i = 0; i < ids.length; i++) {
			((EditText) main.findViewById(ids[i])).setText(values[i]);
		}
	}

	static Activity join() {
		Activity main = openSection(5);
		fill(main, new int[] { R.id.etEmail, R.id.nameofuser, R.id.etname, R.id.etsurename, R.id.etmiddlename },
				"alisher@example.uz", "alisher", "Алишер", "Навоий", "Низамиддинович");
		main.findViewById(R.id.bJoin).performClick();
		return main;
	}

	static Activity sendContract(Activity main, String... values) {
		fill(main, CONTRACT, values);
		main.findViewById(R.id.button_contract_send).performClick();
		idle();
		return main;
	}

	@Test
	public void joinSendsTheNamesToTheChamber() {
		Intent mail = next(join());
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("join@tradeoffice.example", mail.getData().getSchemeSpecificPart());
		// The three names are joined by spaces under a Полное имя label, and the e-mail line
		// starts with a space.
		assertEquals("\nПолное имя:\nАлишер Навоий Низамиддинович\nИмя пользователя:\nalisher\nE-mail:\n alisher@example.uz",
				mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void joinWithoutAMailApp() {
		// checkActivities(true) makes Robolectric refuse intents that no activity resolves, so no
		// mail app is found.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertNull(next(join()));
		assertEquals(string(R.string.toast_error_sending_email), toast());
	}

	@Test
	public void contractSendsEachLabelWithItsField() {
		// Blank fields (the site and OKONH here) are sent as нет данных, and every line, the last
		// one included, ends in a newline.
		Activity main = sendContract(openSection(6), "ООО Ромашка", "Иванов И.И.", "Ташкент, ул. Навои 1",
				"71 200-00-00", "", "Капиталбанк", "20208000900123456789", "301234567", "", "00440");
		Intent mail = next(main);
		assertEquals("office@trade-house.example", mail.getData().getSchemeSpecificPart());
		assertEquals("Название компании: ООО Ромашка\nРуководитель: Иванов И.И.\nАдрес: Ташкент, ул. Навои 1\n"
				+ "Телефоны: 71 200-00-00\nСайт: нет данных\nБанк: Капиталбанк\nРасчётный счёт: 20208000900123456789\n"
				+ "ИНН: 301234567\nОКОНХ: нет данных\nМФО: 00440\n", mail.getStringExtra(Intent.EXTRA_TEXT));
		// The latest dialog shown is the progress dialog with the dialog_contract_progress_title
		// title.
		assertEquals(string(R.string.dialog_contract_progress_title), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void contractRules() {
		Activity main = openSection(6);
		// Each row fills the first four fields and names the string resource of the toast it
		// expects. Each row breaks a rule in a different field, while the fields before that one
		// are valid.
		String[][] tries = {
				{ "", "Иванов", "Ташкент", "71 200", "toast_contract_empty_field" },
				{ "ООО", "Иванов", "Ташкент", "71 200", "toast_contract_no_valid_company_name" },
				{ "ООО Ромашка", " Ив ", "Ташкент", "71 200", "toast_contract_no_valid_company_director" },
				{ "ООО Ромашка", "Иванов", "ул.", "71 200", "toast_contract_no_valid_company_address" },
				{ "ООО Ромашка", "Иванов", "Ташкент", "712", "toast_contract_no_valid_company_tels" } };
		for (String[] t : tries) {
			sendContract(main, t[0], t[1], t[2], t[3], "", "", "", "", "", "");
			// The resource name doubles as the failure message, and getIdentifier turns it into an
			// id within the com.eltanix.bi2 package.
			assertEquals(t[4], string(main.getResources().getIdentifier(t[4], "string", "com.eltanix.bi2")), toast());
			assertNull(next(main));
		}
		// Offline, even valid input sends nothing and shows the no_internet_connection toast.
		offline();
		sendContract(main, "ООО Ромашка", "Иванов", "Ташкент", "71 200", "", "", "", "", "", "");
		assertEquals(string(R.string.no_internet_connection), toast());
		assertNull(next(main));
	}
}
