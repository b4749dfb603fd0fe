/*
 * Adapts a list of quantity strings for a spinner, showing each string in the row layout when
 * closed and the dropdown layout when open, both with the medium Roboto typeface.
 */
package com.syrator.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrator.util.EBizTypeFace;
import com.rmall.rmall.R;

import java.util.List;

public class SpinnerQuantityAdapter extends ArrayAdapter<String> {

	/**
	 * Same list that is passed to ArrayAdapter; the count, items and both views read it directly.
	 */
	private List<String> quantityList;
	private Activity context;
	public SpinnerQuantityAdapter(Activity activity, int textViewResourceId, List<String> quantityList) {
		super(activity, textViewResourceId, quantityList);
		this.quantityList = quantityList;
		this.context = activity;
	}

	@Override
	public int getCount() {
		return quantityList.size();
	}

	@Override
	public String getItem(int position) {
		return quantityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Each row's id is its position; the third quantity has id 2.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so text and typeface
		// are set on a fresh view each time.
		View row = context.getLayoutInflater().inflate(R.layout.row, parent, false);

		String quantity = quantityList.get(position);
		TextView categoryText = (TextView) row.findViewById(R.id.txtCategoryName);
		categoryText.setTypeface(EBizTypeFace.getInstance(context).getRobotoMed());
		categoryText.setText(quantity);

		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Drop-down rows use the dropdown layout and its own text view id, inflated fresh just as
		// in getView.
		View row = context.getLayoutInflater().inflate(R.layout.dropdown, parent, false);
		String quantity = quantityList.get(position);
		TextView categoryText = (TextView) row.findViewById(R.id.txtDropDownCategoryName);
		categoryText.setTypeface(EBizTypeFace.getInstance(context).getRobotoMed());
		categoryText.setText(quantity);
		return row;
	}
}
