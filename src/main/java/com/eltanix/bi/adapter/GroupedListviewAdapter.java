/*
 * Backs a ListView with two kinds of row, plain items and section headers, held in two parallel
 * lists. Index i of mTypes says which kind the i-th string of mData is. Each add appends to both
 * lists and refreshes the view. getView inflates and fills the layout that matches the row's kind.
 */
package com.eltanix.bi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltanix.bi2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of items under section headers, in the order they are added.
 */
public class GroupedListviewAdapter extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;

	private List<String> mData = new ArrayList<String>();
	/**
	 * Always the same length as mData; both lists only grow, and always together.
	 */
	private List<Integer> mTypes = new ArrayList<Integer>();
	private LayoutInflater mInflater;

	public GroupedListviewAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void addItem(String item) {
		mData.add(item);
		mTypes.add(TYPE_ITEM);
		notifyDataSetChanged();
	}

	public void addSectionHeaderItem(String header) {
		mData.add(header);
		mTypes.add(TYPE_SEPARATOR);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return mTypes.get(position);
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both type values, 0 and 1, since getItemViewType returns them as indexes into
		// the recycler's pools.
		return 2;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the id; rows are only appended, so an id stays tied to its row.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		boolean header = getItemViewType(position) == TYPE_SEPARATOR;
		// A recycled view is reused as is. The ListView only passes back one of the same view
		// type, so a header layout never receives an item.
		if (convertView == null) {
			convertView = mInflater.inflate(header ? R.layout.listitem_header : R.layout.listitem, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(header ? R.id.textSeparator : R.id.text);
		textView.setText(mData.get(position));
		return convertView;
	}
}
