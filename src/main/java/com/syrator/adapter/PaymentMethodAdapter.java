/*
 * Shows payment options as rows with a check box, a name and a description that can expand. Rows
 * are reused through a ViewHolder. Each row's check box is tagged with its position.
 * onListItemClicked sets the expanded flag that getView reads when it redraws the description.
 */
package com.syrator.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrator.animation.ExpandCollapseAnimation;
import com.syrator.model.PaymentOptionDTO;
import com.syrator.widget.InertCheckBox;
import com.rmall.rmall.R;

import java.util.List;

public class PaymentMethodAdapter extends BaseAdapter {

    private List<PaymentOptionDTO> paymentOptionDTOList;
    private Activity activity;
    /**
     * Shared by all rows; only onListItemClicked changes it.
     */
    boolean expanded = false;

    public List<PaymentOptionDTO> getPaymentOptionDTOList() {
        return paymentOptionDTOList;
    }

    public PaymentMethodAdapter(List<PaymentOptionDTO> paymentOptionDTOList, Activity activity) {
        this.paymentOptionDTOList = paymentOptionDTOList;
        this.activity = activity;
    }


        @Override
    public int getCount() {
        return paymentOptionDTOList.size();
    }

    @Override
    public Object getItem(int i) {
        return paymentOptionDTOList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.payment_option_view, null);
            viewHolder = new ViewHolder();
            initUI(viewHolder, convertView);
            // Associate the holder with the view for later lookup.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Re-tagged on every bind, so a reused check box always carries its current position.
        viewHolder.radioButton.setTag(position);

        // Only the option whose id is 3 ever shows a description. It is made visible and expanded
        // while the flag is set, and collapsed otherwise. Every other row forces the description
        // to GONE so a reused view cannot keep it.
        if (paymentOptionDTOList.get(position).getId() == 3) {
            viewHolder.description.setText(paymentOptionDTOList.get(position).getDescription());
            if (expanded) {
                viewHolder.description.setVisibility(View.VISIBLE);
                ExpandCollapseAnimation.expand(viewHolder.description);
            } else {
                ExpandCollapseAnimation.collapse(viewHolder.description);
            }
        } else {
            viewHolder.description.setVisibility(View.GONE);
        }
        viewHolder.name.setText(paymentOptionDTOList.get(position).getName());

        return convertView;
    }

    private void initUI(ViewHolder viewHolder, View convertView) {
        viewHolder.radioButton = (InertCheckBox) convertView.findViewById(R.id.radio_button);
        viewHolder.name = (TextView) convertView.findViewById(R.id.text);
        viewHolder.description = (TextView) convertView.findViewById(R.id.description);
    }

    /**
     * The flag is true only when position 2 is clicked; any other position clears it. The refresh
     * then re-runs getView for the rows on screen.
     */
    public void onListItemClicked(int position) {
        if (position == 2) {
            expanded = true;
        } else {
            expanded = false;
        }
           notifyDataSetChanged();
    }


    static class ViewHolder {

        protected InertCheckBox radioButton;
        protected TextView name;
        protected TextView description;
    }

}
