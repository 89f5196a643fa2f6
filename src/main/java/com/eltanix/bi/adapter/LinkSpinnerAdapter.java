/*
 * Fills a Spinner with DocumentDownloadLink objects. ArrayAdapter's stock text views are built as
 * usual and then overwritten with each link's document name, both in the closed spinner and in its
 * drop-down.
 */
package com.eltanix.bi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eltanix.bi.model.DocumentDownloadLink;

import java.util.List;

/**
 * Shows each download link by its document name; the selected item is the link itself.
 */
public class LinkSpinnerAdapter extends ArrayAdapter<DocumentDownloadLink> {

	public LinkSpinnerAdapter(Context context, List<DocumentDownloadLink> links) {
		super(context, android.R.layout.simple_spinner_item, links);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return showName(position, super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return showName(position, super.getDropDownView(position, convertView, parent));
	}

	/**
	 * Relies on the stock layouts' root being a TextView; without this override ArrayAdapter would
	 * show each link's toString().
	 */
	private View showName(int position, View view) {
		((TextView) view).setText(getItem(position).getNameDocument());
		return view;
	}
}
