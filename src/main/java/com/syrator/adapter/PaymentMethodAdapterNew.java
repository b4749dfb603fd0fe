/*
 * Shows payment options as single-choice rows, reusing row views through a ViewHolder. The adapter
 * keeps one selected position. onListItemClicked stores it and refreshes, and getView checks only
 * the matching row's box. getSelectedPosition lets callers read the current choice.
 */
package com.syrator.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrator.model.PaymentOptionDTO;
import com.syrator.widget.InertCheckBox;
import com.rmall.rmall.R;

import java.util.List;

public class PaymentMethodAdapterNew extends BaseAdapter {

    private List<PaymentOptionDTO> paymentOptionDTOList;
    private Activity activity;
    /**
     * -1 means nothing is chosen, so no row is checked until onListItemClicked is called.
     */
    private int selectedPosition = -1;

    /**
     * Never read in this class.
     */
    boolean expanded = false;

    public List<PaymentOptionDTO> getPaymentOptionDTOList() {
        return paymentOptionDTOList;
    }

    public PaymentMethodAdapterNew(List<PaymentOptionDTO> paymentOptionDTOList, Activity activity) {
        this.paymentOptionDTOList = paymentOptionDTOList;
        this.activity = activity;
    }

    public int getSelectedPosition() {
        return selectedPosition;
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

        // Both branches set the box, so a reused row never keeps the check state of the position
        // it showed before.
        if (selectedPosition == position) {
            viewHolder.radioButton.setChecked(true);
        } else
            viewHolder.radioButton.setChecked(false);


        // Descriptions are always hidden here, whatever the option holds.
        viewHolder.description.setVisibility(View.GONE);
        viewHolder.name.setText(paymentOptionDTOList.get(position).getName());

        return convertView;
    }

    private void initUI(ViewHolder viewHolder, View convertView) {
        viewHolder.radioButton = (InertCheckBox) convertView.findViewById(R.id.radio_button);
        viewHolder.name = (TextView) convertView.findViewById(R.id.text);
        viewHolder.description = (TextView) convertView.findViewById(R.id.description);
    }

    /**
     * The position is stored without a range check. A value outside the list simply matches no
     * row, so every box is left unchecked.
     */
    public void onListItemClicked(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }


    static class ViewHolder {

        protected InertCheckBox radioButton;
        protected TextView name;
        protected TextView description;
    }

}
