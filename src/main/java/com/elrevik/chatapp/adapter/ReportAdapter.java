/*
 * Shows report reasons as a single-choice list in which only the row at SELECTED_POSITION draws
 * the selected check image. Tapping a row's ctrl layout stores that row's position in the static
 * field and redraws the list, so the static field holds the selection that other code can read
 * after the user picks. Creating an adapter resets it to 0, so the first reason starts selected.
 */
package com.elrevik.chatapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.model.ReportOptions;
import com.elrevik.chatapp.utils.ACWFonts;

import java.util.ArrayList;

public class ReportAdapter extends ArrayAdapter<ReportOptions.Datum> {

    /**
     * Static, so every ReportAdapter shares it and it outlives the adapter; each new instance
     * resets it to 0.
     */
    public static int SELECTED_POSITION = 0;

    private LayoutInflater inflater;

    private ArrayList<ReportOptions.Datum> list;

    public ReportAdapter(Context context, ArrayList<ReportOptions.Datum> list) {
        super(context, R.layout.row_report, list);
        SELECTED_POSITION = 0;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.row_report, null);
            holder = new ViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.build(getItem(position), position);
        return vi;
    }

    private class ViewHolder {

        private TextView text_name;
        private ImageView checkBox;
        private LinearLayout ctrl;

        private ViewHolder(View vi) {
            text_name = vi.findViewById(R.id.textView_name);
            checkBox = vi.findViewById(R.id.checkBox);
            ctrl = vi.findViewById(R.id.ctrl);
            text_name.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));

            // The listener is made once per inflated row, but the row is reused for other
            // positions. So it reads the position from the tag that build sets on every bind
            // instead of capturing a fixed one.
            ctrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SELECTED_POSITION = (int) view.getTag();
                    // The redraw calls build for each visible row, which moves the check image to
                    // the newly tapped row.
                    notifyDataSetChanged();
                }
            });
        }

        public void build(ReportOptions.Datum reportOption, int position) {
            text_name.setText(reportOption.getReason());

            // Must be set on every bind, because the click listener relies on this tag to know
            // which position was tapped.
            ctrl.setTag(position);

            // Every row is redrawn on each notifyDataSetChanged, so the old selection is cleared
            // while the new one is drawn.
            if (SELECTED_POSITION == position) {
                checkBox.setImageResource(R.mipmap.check_selected);
            } else {
                checkBox.setImageResource(R.mipmap.check_unselected);
            }
        }
    }
}
