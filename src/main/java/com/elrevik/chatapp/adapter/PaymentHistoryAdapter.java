/*
 * Binds a list of OrderDTO objects to RecyclerView rows inflated from single_row_payment_history,
 * writing each order's id into the number column. MyViewHolder looks up the row's views and
 * applies the Raleway regular font once, when a row is created, so binding only has to set
 * per-position content. The list passed to the constructor replaces the field's initial empty list
 * and is read directly, so its size is the item count.
 */
package com.elrevik.chatapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.utils.ACWFonts;
import com.syrator.model.OrderDTO;

import java.util.ArrayList;
import java.util.List;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.MyViewHolder> {

    private List<OrderDTO> orderDTOs = new ArrayList<>();

    private Context context;

    public PaymentHistoryAdapter(Context context,List<OrderDTO> orderDTOs) {
        this.context = context;
        this.orderDTOs = orderDTOs;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // lets the layout's own width and height params be applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.single_row_payment_history, parent, false);
        return new MyViewHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final OrderDTO orderDTO = orderDTOs.get(position);
        // String.valueOf turns the id into text; passing a bare int to setText would instead look
        // up a string resource with that id.
        holder.tvNo.setText(String.valueOf(orderDTO.getOrderId()));
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public int getItemCount() {
        return orderDTOs.size();
    }
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout parentLayout;
        private TextView tvNo, tvProduct, tvAmount, tvDate;

        /**
         * The context is used only to fetch the font, which is set here once per created row
         * rather than on each bind.
         */
        public MyViewHolder(Context context, View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parent_layout);
            tvNo = itemView.findViewById(R.id.tv_no);
            tvProduct = itemView.findViewById(R.id.tv_product);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvDate = itemView.findViewById(R.id.tv_date);

            tvNo.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
            tvProduct.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
            tvAmount.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
            tvDate.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
        }
    }
}
