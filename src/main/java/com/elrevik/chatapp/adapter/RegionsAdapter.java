package com.elrevik.chatapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrevik.chatapp.model.Region;
import com.elrevik.chatapp.utils.ACWFonts;

import java.util.ArrayList;

/**
 * List of regions or languages in the pickers of AppDialogs; each row shows the name.
 */
public class RegionsAdapter extends ArrayAdapter<Region> {

    public RegionsAdapter(Context context, ArrayList<Region> regions) {
        super(context, android.R.layout.simple_list_item_1, regions);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setText(getItem(position).getName());
        textView.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
        return textView;
    }
}
