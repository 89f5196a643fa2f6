/*
 * Robolectric tests of the equipment catalogue, all drawn inside R.id.equipment_root_frame. A
 * category list shows each category with a count in brackets, clicking a category shows its
 * products, and clicking a product shows its details. After each click the test calls idle() so
 * queued work settles before the next level is read. Further tests check that a catalogue loaded
 * once is shown again offline, and that a list or page that fails to load ends in the
 * server_not_responding toast.
 */
package com.eltanix.bi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltanix.bi2.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EquipmentTest extends AppTestCase {

	/**
	 * The list is looked up afresh on every call, because each level (categories, then products)
	 * is read from whatever list the frame holds after the last click.
	 */
	static ListView list(Activity main) {
		return (ListView) main.findViewById(R.id.equipment_root_frame).findViewById(android.R.id.list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void categoriesListsAndDetails() {
		Activity main = openSection(4);
		ListView categories = list(main);
		assertArrayEquals(new Object[] { "Сельхозтехника [2]", "Пищевое оборудование [1]" },
				new Object[] { categories.getItemAtPosition(0), categories.getItemAtPosition(1) });

		categories.performItemClick(null, 0, 0);
		idle();
		ListView products = list(main);
		assertEquals(2, products.getCount());
		// The row is built by calling getView directly, with a null convertView so a new row is
		// made; the idle() after it lets queued work for the row, such as its picture, finish
		// before the row is checked.
		View row = products.getAdapter().getView(0, null, products);
		idle();
		assertEquals("Трактор МТЗ-80", text(row, R.id.tvEquipmentTitle));
		assertEquals("120 000 000 сум", text(row, R.id.tvPrice));
		assertEquals("Беларусь", text(row, R.id.tvCountry));
		ImageView image = (ImageView) row.findViewById(R.id.ivEquipment);
		// The first product has a picture, which is read back at a width of 40 pixels.
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// Passing row as convertView lets the adapter reuse that view. The check below on image,
		// taken from row, only holds if the second product, which has no picture, puts the
		// ic_photos placeholder where the bitmap was.
		View noImage = products.getAdapter().getView(1, row, products);
		idle();
		assertEquals("Сеялка СПУ-6", text(noImage, R.id.tvEquipmentTitle));
		assertEquals(R.drawable.ic_photos, shadowOf(image.getDrawable()).getCreatedFromResId());

		products.performItemClick(null, 0, 0);
		idle();
		// The details take the product list's place in the same frame. The ids go by the code, not
		// by their names: tvDelivery holds the maker and tvCompany holds the delivery terms.
		View details = main.findViewById(R.id.equipment_root_frame);
		assertEquals("Трактор МТЗ-80", text(details, R.id.tvEquipmentTitle));
		assertEquals("Цена: 120 000 000 сум", text(details, R.id.tvPrice));
		assertEquals("Производитель: Минский тракторный завод", text(details, R.id.tvDelivery));
		assertEquals("Страна: Беларусь", text(details, R.id.tvCountry));
		assertEquals("Доставка: бесплатно по Ташкенту", text(details, R.id.tvCompany));
		assertEquals("Мощность: 80 л.с.", text(details, R.id.tvSpecifications));
		assertEquals(View.VISIBLE, details.findViewById(R.id.ivEquipment).getVisibility());
		// The description is loaded into the WebView with loadDataWithBaseURL, and only a fragment
		// of its body is checked.
		assertTrue(shadowOf((android.webkit.WebView) details.findViewById(R.id.wvEquipmentDetails))
				.getLastLoadDataWithBaseURL().data.contains("<body><p>Трактор МТЗ-80: описание товара.</p></body>"));
	}

	@Test
	public void offlineShowsTheCachedCatalogueIntact() {
		Activity main = openSection(4);
		// Two clicks at position 0 open the first category and then its first product, so both
		// levels are loaded once while online.
		for (int i = 0; i < 2; i++) {
			list(main).performItemClick(null, 0, 0);
			idle();
		}
		// After going offline the section is opened again, and each level must come back with the
		// same values it had online.
		offline();
		main = openSection(4);
		assertEquals("Сельхозтехника [2]", list(main).getItemAtPosition(0));
		list(main).performItemClick(null, 0, 0);
		idle();
		ListView products = list(main);
		assertEquals("Трактор МТЗ-80", text(products.getAdapter().getView(0, null, products), R.id.tvEquipmentTitle));
		products.performItemClick(null, 0, 0);
		idle();
		assertEquals("Цена: 120 000 000 сум", text(main.findViewById(R.id.equipment_root_frame), R.id.tvPrice));
	}

	@Test
	public void aListOrDetailsThatDoNotComeSaySo() {
		Activity main = openSection(4);
		// The row at position 2 leads to a product list that does not arrive, which must be
		// reported with a toast.
		list(main).performItemClick(null, 2, 2);
		idle();
		assertEquals(string(R.string.server_not_responding), toast());

		// Back on the categories, the test opens the second category and then its second product,
		// whose details do not arrive. Two toasts in all means one toast for each failure.
		main.getFragmentManager().popBackStackImmediate();
		list(main).performItemClick(null, 1, 1);
		idle();
		list(main).performItemClick(null, 1, 1);
		idle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(string(R.string.server_not_responding), toast());
	}
}
