/*
 * Tests of MainActivity's navigation. Launching shows the home section, and each drawer item shows
 * its fragment in R.id.frame_container with the matching title. The check_inn extra opens the
 * inspection form directly, and each home tile starts a BusinessActivity for its menu.
 */
package com.eltanix.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eltanix.bi.activity.BusinessActivity;
import com.eltanix.bi.activity.InfoActivity;
import com.eltanix.bi.fragment.CheckINNFragment;
import com.eltanix.bi.fragment.ContractTPPFragment;
import com.eltanix.bi.fragment.DocumentFragment;
import com.eltanix.bi.fragment.EquipmentFragment;
import com.eltanix.bi.fragment.HomeFragment;
import com.eltanix.bi.fragment.InspectionDateFragment;
import com.eltanix.bi.fragment.JoinFragment;
import com.eltanix.bi2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTestCase {

	/**
	 * The fragment classes in drawer order: SECTIONS[i] must be the fragment shown after clicking
	 * drawer item i, and the drawer must hold seven items.
	 */
	static final Class<?>[] SECTIONS = { HomeFragment.class, CheckINNFragment.class,
			InspectionDateFragment.class, DocumentFragment.class, EquipmentFragment.class,
			JoinFragment.class, ContractTPPFragment.class };

	@Test
	public void launchShowsHomeAndTheDrawersSections() {
		// The activity is started with the package's launcher intent, as from the home screen.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.eltanix.bi2");
		Activity main = start(MainActivity.class, launcher);

		assertTrue(section(main) instanceof HomeFragment);
		assertEquals(string(R.string.nav_help_business), main.getTitle());
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		String[] titles = main.getResources().getStringArray(R.array.nav_drawer_items);
		assertEquals(7, drawer.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			drawer.performItemClick(null, i, i);
			// idle() lets a pending fragment transaction run before the container is read.
			idle();
			assertEquals(SECTIONS[i], section(main).getClass());
			assertEquals(titles[i], main.getTitle());
		}
	}

	@Test
	public void checkInnExtraOpensTheInspectionForm() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("check_inn", true);
		Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertTrue(section(main) instanceof InspectionDateFragment);
	}

	@Test
	public void eachHomeTileOpensItsBusinessList() {
		Activity main = openSection(0);
		ViewGroup tiles = (ViewGroup) ((ViewGroup) main.findViewById(R.id.help_businnes_scroll)).getChildAt(0);
		// Each of the eight tiles carries its position plus one, so the tile at index 0 gives id
		// 1, url MAIN_PAGE + "/menu/json/id/1" and its own title text.
		assertEquals(8, tiles.getChildCount());
		for (int i = 0; i < tiles.getChildCount(); i++) {
			tiles.getChildAt(i).performClick();
			Intent intent = next(main);
			int id = i + 1;
			assertEquals(BusinessActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(id, intent.getIntExtra("id", 0));
			assertEquals(InfoActivity.MAIN_PAGE + "/menu/json/id/" + id, intent.getStringExtra("url"));
			assertEquals(((TextView) tiles.getChildAt(i).findViewById(R.id.title)).getText(),
					intent.getStringExtra("title"));
		}
	}

	/**
	 * This returns the fragment currently in frame_container, the section the drawer last chose.
	 */
	static Fragment section(Activity main) {
		return main.getFragmentManager().findFragmentById(R.id.frame_container);
	}
}
