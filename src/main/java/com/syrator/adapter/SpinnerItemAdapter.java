/*
 * Feeds a spinner from a map of ids to labels. The map's entries are copied into a list once, each
 * closed and drop-down row shows an entry's label, and getItem returns the whole entry so the
 * selected label's id can be read.
 */
package com.syrator.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrator.util.EBizDebug;
import com.syrator.util.EBizTypeFace;
import com.rmall.rmall.R;

import java.util.ArrayList;
import java.util.Map;

public class SpinnerItemAdapter extends BaseAdapter {

	/**
	 * Holds the map's entries in the map's iteration order at construction; keys added to or
	 * removed from the map later do not change the spinner.
	 */
	private final ArrayList<Map.Entry<Long, String>> mData;
	Activity activity;
	
	public SpinnerItemAdapter(Activity activity, Map<Long, String> map) {
		mData = new ArrayList<Map.Entry<Long,String>>();
		mData.addAll(map.entrySet());
		EBizDebug.log("#### itemDetail IN mData" + mData);
		this.activity = activity;

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Map.Entry<Long, String> getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so an entry's key is available only through getItem.
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// The closed spinner view reuses convertView when one is given and inflates only the
			// first time.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row, parent, false);
		}
		Map.Entry<Long, String> item = getItem(position);
		TextView categoryText = (TextView) convertView.findViewById(R.id.txtCategoryName);
		categoryText.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());
		categoryText.setText(item.getValue());

		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Unlike getView, each drop-down row is inflated fresh and convertView is ignored.
		View row = activity.getLayoutInflater().inflate(R.layout.dropdown, parent, false);
		Map.Entry<Long, String> item = getItem(position);
		TextView categoryText = (TextView) row.findViewById(R.id.txtDropDownCategoryName);
		categoryText.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());
		categoryText.setText(item.getValue());
		return row;
	}
}
