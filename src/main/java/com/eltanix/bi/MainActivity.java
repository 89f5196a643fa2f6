/*
 * Hosts the app's sections behind a navigation drawer. onCreate builds the drawer rows from two
 * parallel resource arrays and wires the drawer toggle to the action bar. A row click, or the
 * launch itself, goes through displayView, which swaps one fragment into frame_container. The
 * toggle has to be kept in step through onPostCreate, onConfigurationChanged and home-button
 * presses. A Home tile click hands a portal menu id and its JSON address to BusinessActivity.
 */
package com.eltanix.bi;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {
	/**
	 * Used both in displayView's switch and in onCreate's choice of the first section, so the
	 * inspection section's row index lives in this one value. It must agree with that row's place
	 * in nav_drawer_items.
	 */
	static final int INSPECTION_DATE_POSITION = 2;

	/**
	 * Set in onCreate and used afterwards by displayView and the lifecycle overrides, so none of
	 * them may run before onCreate.
	 */
	DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	ActionBarDrawerToggle mDrawerToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

		// Titles and icons are paired by index: row i gets the i-th title and the i-th icon, so
		// both arrays need the same order. The loop runs over the titles, and a title with no
		// matching icon gets -1 as its icon id.
		String[] navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
		List<Map<String, Object>> navDrawerItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < navMenuTitles.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("icon", navMenuIcons.getResourceId(i, -1));
			item.put("title", navMenuTitles[i]);
			navDrawerItems.add(item);
		}
		// Returns the TypedArray to the system once every id is copied into the maps; it must not
		// be read after this.
		navMenuIcons.recycle();

		// SimpleAdapter copies each map's "icon" value into R.id.icon and its "title" into
		// R.id.title of drawer_list_item, matched by the same keys put above.
		mDrawerList.setAdapter(new SimpleAdapter(this, navDrawerItems, R.layout.drawer_list_item,
				new String[] { "icon", "title" }, new int[] { R.id.icon, R.id.title }));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row's position doubles as the section number in displayView's
				// switch.
				displayView(position);
			}
		});

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer,
				R.string.drawer_open, R.string.drawer_close);
		// The toggle also listens to the drawer, so its action-bar icon follows the drawer opening
		// and closing.
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Only on a fresh start: after a re-creation the fragment manager restores the shown
		// fragment itself, and replacing it here would reset the section.
		if (savedInstanceState == null) {
			// InfoActivity opens the inspection form for the portal's /service/inspect link
			displayView(getIntent().getBooleanExtra("check_inn", false) ? INSPECTION_DATE_POSITION : 0);
		}
	}

	// Shows the section of the drawer's row; its fragment sets the title
	private void displayView(int position) {
		Fragment fragment;
		// Position 0 and any position outside 1 to 6 fall to HomeFragment. For example, a
		// check_inn launch passes 2 and gets InspectionDateFragment.
		switch (position) {
		case 1:
			fragment = new CheckINNFragment();
			break;
		case INSPECTION_DATE_POSITION:
			fragment = new InspectionDateFragment();
			break;
		case 3:
			fragment = new DocumentFragment();
			break;
		case 4:
			fragment = new EquipmentFragment();
			break;
		case 5:
			fragment = new JoinFragment();
			break;
		case 6:
			fragment = new ContractTPPFragment();
			break;
		default:
			fragment = new HomeFragment();
		}
		// replace drops whatever fragment is in frame_container, so only one section shows at a
		// time. Every section is added under the same tag, HomeFragment.HOST_FRAGMENT_TAG.
		getFragmentManager().beginTransaction()
				.replace(R.id.frame_container, fragment, HomeFragment.HOST_FRAGMENT_TAG).commit();
		// Marks the row as chosen even when the section came from the intent rather than a click,
		// then closes the drawer in case it was open.
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	// The Home tiles' click handler (fragment_help_to_business): a tile's tag is its portal menu id
	public void onTileClick(View tile) {
		// The tag must be a decimal string: it is parsed as the int extra "id" and also joined as
		// text into the menu URL. For example, tag "1" gives id 1 and MAIN_PAGE +
		// "/menu/json/id/1".
		String id = (String) tile.getTag();
		Intent intent = new Intent(this, BusinessActivity.class);
		intent.putExtra("id", Integer.parseInt(id));
		intent.putExtra("url", InfoActivity.MAIN_PAGE + "/menu/json/id/" + id);
		// The tile's visible label becomes the next screen's title extra.
		intent.putExtra("title", ((TextView) tile.findViewById(R.id.title)).getText().toString());
		startActivity(intent);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Brings the toggle's indicator in line with the drawer's restored open or closed state.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes the new configuration on so the toggle can update its indicator.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's home button opens and closes the drawer
		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}
}
