/*
 * Lists subscription plans in a RecyclerView with a checkbox per row, and a tap on a checkbox
 * leaves exactly that plan selected. onBindViewHolder fills each row from the SubsPlan at its
 * position, stores the position in the checkbox tag and attaches a fresh click listener. The
 * listener clears isSelected on every other plan in the shared list and sets it on the tapped one.
 * It then posts notifyDataSetChanged so all checkboxes are redrawn from those flags.
 */
package com.elrevik.chatapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.model.SubsPlan;
import com.elrevik.chatapp.utils.ACWFonts;

import java.util.List;

public class SubsPlanAdapter extends RecyclerView.Adapter<SubsPlanAdapter.SubsPlanViewHolder> {


    private List<SubsPlan> subsPlanList;
    private int rowLayout;
    private Context context;

    /**
     * The list reference is kept as is, so the selection flags written by clicks are seen by
     * whoever passed it in.
     */
    public SubsPlanAdapter(Context context, List<SubsPlan> subsPlanList) {
        this.subsPlanList = subsPlanList;
        rowLayout = R.layout.row_subs_plan;
        this.context = context;
    }


    @Override
    public SubsPlanAdapter.SubsPlanViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        return new SubsPlanViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SubsPlanAdapter.SubsPlanViewHolder roomViewHolder, final int i) {

        final SubsPlan subsPlan = subsPlanList.get(i);


        roomViewHolder.checkBox.setChecked(subsPlan.isSelected());
        // The listener reads the position back from this tag. Rewriting it on each bind keeps a
        // recycled checkbox pointing at its current row.
        roomViewHolder.checkBox.setTag(i);
        // Every row shows the same "1" in the text_one view, whatever its position.
        roomViewHolder.textOne.setText(String.valueOf(1));
        roomViewHolder.title.setText(subsPlan.getSubscriptionType());
        roomViewHolder.description.setText(subsPlan.getAmountToPay());
        roomViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled itself before this runs. Tapping a checked box
                // therefore unchecks it briefly, but the loop marks that plan selected again and
                // the refresh shows it checked.
                int pos = (Integer) view.getTag();

                for (int i=0; i < subsPlanList.size(); i++) {

                    SubsPlan aList = subsPlanList.get(i);

                    if (i == pos) {
                        aList.setSelected(true);
                    } else {
                        aList.setSelected(false);
                    }
                    subsPlanList.set(i, aList);
                }
                // Posting defers the full rebind until the click handler has returned, and that
                // rebind brings every row's checkbox in line with the updated flags.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return subsPlanList.size();
    }


    public class SubsPlanViewHolder extends RecyclerView.ViewHolder {


        CheckBox checkBox;
        TextView textOne, title, description;

        public SubsPlanViewHolder(View view) {
            super(view);

            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            textOne = (TextView) view.findViewById(R.id.text_one);
            title = (TextView) view.findViewById(R.id.text_title);
            description = (TextView) view.findViewById(R.id.text_desc);
            // Fonts are applied once when the holder is created; binding only changes text and
            // checked state.
            textOne.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
            title.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
            description.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));

        }
    }
}
