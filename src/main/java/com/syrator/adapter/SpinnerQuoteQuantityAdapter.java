/*
 * Adapts a list of quantity strings for a quote spinner. It has the same structure as
 * SpinnerQuantityAdapter, showing each string in the row layout when closed and the dropdown
 * layout when open.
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

public class SpinnerQuoteQuantityAdapter extends ArrayAdapter<String> {

    /**
     * Held by reference and also handed to ArrayAdapter, so both read the same entries.
     */
    private List<String> quantityList;
    private Activity context;
    public SpinnerQuoteQuantityAdapter(Activity activity, int textViewResourceId, List<String> quantityList) {
        super(activity, textViewResourceId, quantityList);
        this.quantityList = quantityList;
        this.context = activity;
    }

    @Override
    public int getCount() {
        // The size is taken from quantityList itself rather than from ArrayAdapter's own count.
        return quantityList.size();
    }

    @Override
    public String getItem(int position) {
        return quantityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids equal positions, so the first quantity has id 0 and the third has id 2.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated every time, so text and typeface are
        // applied to a fresh view.
        View row = context.getLayoutInflater().inflate(R.layout.row, parent, false);

        String quantity = quantityList.get(position);
        TextView categoryText = (TextView) row.findViewById(R.id.txtCategoryName);
        categoryText.setTypeface(EBizTypeFace.getInstance(context).getRobotoMed());
        categoryText.setText(quantity);

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The open list uses the dropdown layout and txtDropDownCategoryName, also inflated fresh
        // on every call.
        View row = context.getLayoutInflater().inflate(R.layout.dropdown, parent, false);
        String quantity = quantityList.get(position);
        TextView categoryText = (TextView) row.findViewById(R.id.txtDropDownCategoryName);
        categoryText.setTypeface(EBizTypeFace.getInstance(context).getRobotoMed());
        categoryText.setText(quantity);
        return row;
    }
}
