/*
 * Shows subscription plans in a RecyclerView, one row each with a checkbox, the plan type and the
 * amount, in either a selection mode or a confirmation mode. onBindViewHolder draws each row from
 * the SubsPlan at its position. The view holder's row click listener changes the isSelected flags
 * in that same list, then posts a full refresh so every checkbox is redrawn from the new flags.
 * The isConfirmation flag is fixed when the adapter is built; when true it hides the checkboxes
 * and the coming-soon image and ignores taps.
 */
package com.elrevik.chatapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.model.SubsPlan;
import com.elrevik.chatapp.utils.ACWFonts;

import java.util.List;

public class SubsPaymentAdapter extends RecyclerView.Adapter<SubsPaymentAdapter.SubsPaymentViewHolder> {


    private List<SubsPlan> subsPlanList;
    private int rowLayout;
    private boolean isConfirmation;
    private Context context;

    /**
     * The list is stored as given, so selection changes made by row clicks land on the caller's
     * own SubsPlan objects.
     */
    public SubsPaymentAdapter(List<SubsPlan> subsPlanList, boolean isConfirmation, Context context) {
        this.subsPlanList = subsPlanList;
        rowLayout = R.layout.row_subs_payment;
        this.isConfirmation = isConfirmation;
        this.context = context;
    }


    @Override
    public SubsPaymentAdapter.SubsPaymentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        return new SubsPaymentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SubsPaymentAdapter.SubsPaymentViewHolder roomViewHolder, final int i) {

        final SubsPlan subsPlan = subsPlanList.get(i);
        roomViewHolder.checkBox.setChecked(subsPlan.isSelected());
        roomViewHolder.title.setText(subsPlan.getSubscriptionType());
        roomViewHolder.description.setText(subsPlan.getAmountToPay());
        // In selection mode rows 0 and 1 carry the coming-soon image and later rows do not. Each
        // branch sets visibility explicitly because a recycled holder may still show the image
        // from an earlier position.
        if(!isConfirmation) {
            if(i==0 || i==1){
                roomViewHolder.comingSoonImage.setVisibility(View.VISIBLE);
            }
            else{
                roomViewHolder.comingSoonImage.setVisibility(View.GONE);
            }
        }
        else {
            roomViewHolder.comingSoonImage.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return subsPlanList.size();
    }


    public class SubsPaymentViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        TextView title, description;
        ImageView comingSoonImage;

        public SubsPaymentViewHolder(View view) {
            super(view);

            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            title = (TextView) view.findViewById(R.id.text_title);
            description = (TextView) view.findViewById(R.id.text_desc);
            comingSoonImage = (ImageView) view.findViewById(R.id.img_coming_soon);
            // Typefaces and checkbox visibility are set once per holder, not per bind, since
            // neither depends on the row's data.
            title.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
            description.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));

            // This can be decided at creation because isConfirmation never changes after the
            // adapter is constructed.
            if(isConfirmation)checkBox.setVisibility(View.GONE);
            else checkBox.setVisibility(View.VISIBLE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A holder that is no longer bound yields NO_POSITION (-1), which fails the
                    // check below, so the tap changes nothing.
                    final int pos = getAdapterPosition();
                    // Only rows 2 and 3 can be selected. For example, tapping row 3 in a four-plan
                    // list sets plan 3 selected and plans 0 to 2 unselected, so exactly one plan
                    // is marked.
                    if (!isConfirmation && (pos == 2 || pos==3)) {
                        for (int i=0; i < subsPlanList.size(); i++) {

                            SubsPlan aList = subsPlanList.get(i);

                            if (i == pos) {
                                aList.setSelected(true);
                            } else {
                                aList.setSelected(false);
                            }
                            subsPlanList.set(i, aList);
                        }
                        // Clicks arrive on the main thread, so this Handler posts to the main
                        // looper and the refresh runs only after the click dispatch returns.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            });

        }
    }
}
