/*
 * Shows each KeyValuePair's value, the location name, in a TextView row inflated from the given
 * layout, and reuses recycled rows.
 */
package com.garsavan.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garsavan.wt360weather.xmlobjects.KeyValuePair;

import java.util.List;

/**
 * Rows of location names, one per pair; a blank pair gives a blank row.
 */
public class LocationListAdapter extends ArrayAdapter<KeyValuePair> {

	private final int layoutId;

	public LocationListAdapter(Context context, int layoutId, List<KeyValuePair> items) {
		super(context, layoutId, items);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(layoutId, parent, false));
		// The layout's root view must be a TextView because the row is cast to one; the key is
		// never shown.
		row.setText(getItem(position).value);
		return row;
	}
}
