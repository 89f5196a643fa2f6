/*
 * Exercises BusinessActivity as reached from the Home tiles, against the portal's responses. The
 * cases are a menu grouped under headers, a plain menu, going offline with and without a cached
 * copy, and a menu id the portal does not answer. Rows are compared as one bracketed string built
 * from the adapter's items.
 */
package com.eltanix.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eltanix.bi.activity.BusinessActivity;
import com.eltanix.bi.activity.InfoActivity;

import org.junit.Test;

public class BusinessActivityTest extends AppTestCase {

	@Test
	public void registrationMenuIsGroupedUnderTwoHeaders() {
		// Tile 1 is the registration menu. Its six rows include two headers, at positions 0 and 3,
		// which start no activity, so listItem returns null for them.
		Activity list = start(BusinessActivity.class, tile(1));
		assertEquals("Регистрация бизнеса", list.getTitle());
		assertEquals("[С образованием юридического лица, Общество с ограниченной ответственностью, "
				+ "Акционерное общество, Без образования юридического лица, "
				+ "Индивидуальный предприниматель, Фермерское хозяйство]", rows(list));

		// Row 5 is an item with menu id 21; its intent's url joins InfoActivity.MAIN_PAGE with
		// that id.
		Intent info = listItem(list, 5);
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(21, info.getIntExtra("id", 0));
		assertEquals(InfoActivity.MAIN_PAGE + "/info/json/id/21", info.getStringExtra("url"));
		assertEquals(3, listItem(list, 2).getIntExtra("id", 0));
		assertNull(listItem(list, 0));
		assertNull(listItem(list, 3));
	}

	@Test
	public void otherMenusArePlainLists() {
		Activity list = start(BusinessActivity.class, tile(4));
		assertEquals("[Налог на прибыль, Единый налоговый платёж]", rows(list));
		assertEquals(51, listItem(list, 1).getIntExtra("id", 0));
	}

	@Test
	public void offlineWithoutCacheSaysSoAndCloses() {
		// The tile intent is taken first because tile() opens MainActivity. Going offline
		// afterwards, with no cached list for menu 2, makes the screen toast and finish.
		Intent intent = tile(2);
		offline();
		Activity list = start(BusinessActivity.class, intent);
		assertTrue(toast() != null);
		assertTrue(list.isFinishing());
	}

	@Test
	public void aMenuThatDoesNotComeSaysSoAndCloses() {
		// Keeps the tile's other extras but points url at id 404, which the portal does not
		// answer.
		Intent intent = tile(2).putExtra("url", InfoActivity.MAIN_PAGE + "/menu/json/id/404");
		PagesTest.assertClosed(start(BusinessActivity.class, intent));
	}

	@Test
	public void offlineShowsTheCachedListIntact() {
		Intent intent = tile(1);
		// The first, online start writes the cache that the offline start then reads.
		String online = rows(start(BusinessActivity.class, intent));
		offline();
		Activity list = start(BusinessActivity.class, intent);
		assertEquals(online, rows(list));
		assertTrue(!list.isFinishing());
	}

	/**
	 * Joins adapter.getItem for every row as "[a, b]"; headers and items both appear, since the
	 * grouped adapter returns a string for either.
	 */
	static String rows(Activity list) {
		ListAdapter adapter = ((ListView) list.findViewById(android.R.id.list)).getAdapter();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.append(i == 0 ? "[" : ", ").append(adapter.getItem(i));
		}
		return rows.append("]").toString();
	}
}
