/*
 * Binds placed orders to list rows, recycling row views through a ViewHolder and reporting user
 * actions to a MyPlacedOrderAdapterListener. getView inflates or reuses a row. initIds looks up
 * and styles that row's views once. setCartItem fills them from the order at that position: its
 * id, a state chosen by language, a date formatted for the locale, a composed amount string and a
 * pending-RTGS hint. Tapping the detail link hands the order to the listener. Tapping the hint
 * opens a dialog whose submit sends the entered transaction id with the row position and order id.
 */
package com.syrator.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrevik.chatapp.utils.LocalDB;
import com.syrator.listener.MyPlacedOrderAdapterListener;
import com.syrator.model.OrderDTO;
import com.syrator.model.OrderPaymentTransactionInfoDTO;
import com.syrator.util.EBizTypeFace;
import com.syrator.util.OrderCompleteDate;
import com.syrator.util.ProductPriceUtils;
import com.syrator.util.Validation;
import com.rmall.rmall.R;

import java.text.DecimalFormat;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    /**
     * Read by position in getCount and setCartItem and held by reference, so the rows only change
     * after notifyList or notifyDataSetChanged.
     */
    private List<OrderDTO> orderDTOs;
    private Activity activity;
    /**
     * Receives detail taps and submitted RTGS ids; it is called without a null check, so it must
     * be set before any row is tapped.
     */
    private MyPlacedOrderAdapterListener myPlacedOrderAdapterListener;

    public OrderListAdapter(Activity activity, List<OrderDTO> orderDTOs, MyPlacedOrderAdapterListener myPlacedOrderAdapterListener) {
        this.activity = activity;
        this.orderDTOs = orderDTOs;
        this.myPlacedOrderAdapterListener = myPlacedOrderAdapterListener;
    }

    @Override
    public int getCount() {
        return orderDTOs.size();
    }

    /**
     * Returns null for every position; rows take their order straight from orderDTOs instead.
     */
    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Swaps the list reference and redraws; the previous list is neither copied nor kept.
     */
    public void notifyList(List<OrderDTO> orderDTOs) {
        this.orderDTOs = orderDTOs;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means no row can be reused, so a new row is inflated and its views
        // are looked up once; a reused row carries its holder in the tag set below.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated with no parent, so the root layout_ attributes of my_placed_order_list are
            // not resolved against the list.
            convertView = LayoutInflater.from(activity).inflate(R.layout.my_placed_order_list, null);
            viewHolder = new ViewHolder();
            initIds(viewHolder, convertView);
            // Associate the holder with the view for later lookup.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs for both new and reused rows, so every view state it sets must be set again on each
        // call.
        setCartItem(viewHolder, position);

        return convertView;
    }

    /**
     * Runs once per inflated row and gives every text view the same medium Roboto face from
     * EBizTypeFace. The RTGS hint container is only looked up here, so setCartItem can toggle it
     * and set its listener.
     */
    private void initIds(ViewHolder viewHolder, View convertView) {
        viewHolder.orderIdHint = (TextView) convertView.findViewById(R.id.txtOrderIdHint);
        viewHolder.orderIdHint.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());

        viewHolder.orderId = (TextView) convertView.findViewById(R.id.txtOrderId);
        viewHolder.orderId.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());


        viewHolder.orderDateHint = (TextView) convertView.findViewById(R.id.txtOrderDateHint);
        viewHolder.orderDateHint.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());


        viewHolder.orderStateHint = (TextView) convertView.findViewById(R.id.txtOrderStateHint);
        viewHolder.orderStateHint.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());


        viewHolder.orderDate = (TextView) convertView.findViewById(R.id.txtOrderDate);
        viewHolder.orderDate.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());


        viewHolder.state = (TextView) convertView.findViewById(R.id.txtState);
        viewHolder.state.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());


        viewHolder.totalAmountHint = (TextView) convertView.findViewById(R.id.txtTotalAmountHint);
        viewHolder.totalAmountHint.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());


        viewHolder.totalAmount = (TextView) convertView.findViewById(R.id.txtTotalAmount);
        viewHolder.totalAmount.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());


        viewHolder.viewDetail = (TextView) convertView.findViewById(R.id.txtViewDetail);
        viewHolder.viewDetail.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());

        viewHolder.rtgsTransHint = (TextView) convertView.findViewById(R.id.txtRTGSTransHint);
        viewHolder.rtgsTransHint.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());

        viewHolder.rlRTGSTransHint = (RelativeLayout) convertView.findViewById(R.id.rlRTGSTransHint);

    }

    private void setCartItem(ViewHolder viewHolder, final int position) {

        // The position comes from getView and must be inside orderDTOs. order is final so the
        // click listeners below can capture it.
        final OrderDTO order = orderDTOs.get(position);
        viewHolder.orderId.setText(String.valueOf(order.getOrderId()));


        // A language code of "zh", in any letter case, picks the Chinese state text; every other
        // language shows the default state.
        if (LocalDB.getInstance().getLanguage(activity).getCode().equalsIgnoreCase("zh")) {
            viewHolder.state.setText(String.valueOf(order.getOrderStateZh().getValue()));
        } else {
            viewHolder.state.setText(String.valueOf(order.getOrderState().getValue()));
        }
        // The order date is turned into a string and handed to OrderCompleteDate with the device
        // locale; the row shows its local date.
        OrderCompleteDate orderCompleteDate = new OrderCompleteDate(String.valueOf(order.getOrderDate()), activity.getResources().getConfiguration().locale);

        viewHolder.orderDate.setText(orderCompleteDate.getLocalDate());

        String amountString = "";
        // A non-null, non-zero paid amount leads the total as USD, and any positive token or
        // wallet amounts follow it after " + ". Otherwise only those amounts are joined in the
        // branch below.
        if (order.getTotalPaidAmount() != null && order.getTotalPaidAmount().doubleValue() != 0 ){

            // The pattern ##.## drops trailing zeros and keeps at most two decimals. For example,
            // 100 gives "USD 100" and 12.5 gives "USD 12.5".
            amountString = String.format("USD %s", new DecimalFormat("##.##").format(order.getTotalPaidAmount()));

            // Each extra amount is appended only when it is non-null and above zero, in the fixed
            // order of these checks. For example, paid 12.5 with token 30 gives "USD 12.5 + "
            // followed by price_token formatted with "30".
            if (order.getToken() != null && order.getToken() > 0) {
                amountString = amountString + " + " + String.format(activity.getString(R.string.price_token),String.valueOf(order.getToken()));
            }

            if (order.getsWalletToken() != null && order.getsWalletToken() > 0) {
                amountString = amountString + " + " + String.format(activity.getString(R.string.price_s_wallet),String.valueOf(order.getsWalletToken()));
            }

            if (order.getAgcReleasedToken() != null && order.getAgcReleasedToken() > 0) {
                amountString = amountString + " + " + String.format(activity.getString(R.string.price_agc_released),String.valueOf(order.getAgcReleasedToken()));
            }
            if (order.getAgcUnReleasedToken() != null && order.getAgcUnReleasedToken() > 0) {
                amountString = amountString + " + " + String.format(activity.getString(R.string.price_agc_unreleased),String.valueOf(order.getAgcUnReleasedToken()));
            }
            if (order.getmCredits() != null && order.getmCredits() > 0) {
                amountString = amountString + " + " + String.format(activity.getString(R.string.price_cash_wallet),String.valueOf(order.getmCredits()));
            }
            if (order.getCompanyWallet() != null && order.getCompanyWallet() > 0) {

                amountString = amountString + " + " + String.format(activity.getString(R.string.price_company_wallet),String.valueOf(order.getCompanyWallet()));
            }
        }

        else{
            // With no USD amount, the parts are joined through AddSpaceAndText. appendPlus is false until a
            // part has been added and is passed on with each part. If every amount is null or not
            // positive, amountString stays empty and the total is blank.
            boolean appendPlus = false;

            if (order.getToken() != null && order.getToken() > 0) {
                amountString = ProductPriceUtils.AddSpaceAndText(amountString,appendPlus, String.format(activity.getString(R.string.price_token),String.valueOf(order.getToken())));
                appendPlus = true;
            }

            if (order.getsWalletToken() != null && order.getsWalletToken() > 0) {
                amountString = ProductPriceUtils.AddSpaceAndText(amountString,appendPlus, String.format(activity.getString(R.string.price_s_wallet),String.valueOf(order.getsWalletToken())));
                appendPlus = true;
            }

            if (order.getAgcReleasedToken() != null && order.getAgcReleasedToken() > 0) {
                amountString = ProductPriceUtils.AddSpaceAndText(amountString,appendPlus, String.format(activity.getString(R.string.price_agc_released),String.valueOf(order.getAgcReleasedToken())));
                appendPlus = true;
            }
            if (order.getAgcUnReleasedToken() != null && order.getAgcUnReleasedToken() > 0) {
                amountString = ProductPriceUtils.AddSpaceAndText(amountString,appendPlus, String.format(activity.getString(R.string.price_agc_unreleased),String.valueOf(order.getAgcUnReleasedToken())));
                appendPlus = true;
            }
            if (order.getmCredits() != null && order.getmCredits() > 0) {
                amountString = ProductPriceUtils.AddSpaceAndText(amountString,appendPlus, String.format(activity.getString(R.string.price_cash_wallet),String.valueOf(order.getmCredits())));
                appendPlus = true;
            }
            // This is the last part, so appendPlus is not updated after it.
            if (order.getCompanyWallet() != null && order.getCompanyWallet() > 0) {

                amountString = ProductPriceUtils.AddSpaceAndText(amountString,appendPlus,String.format(activity.getString(R.string.price_company_wallet),String.valueOf(order.getCompanyWallet())));
            }
        }


        // Set on every bind, including to an empty string, so a reused row never keeps the
        // previous order's total.
        viewHolder.totalAmount.setText(amountString);

        // Reset to GONE first because rows are reused; without this, a row that last showed a
        // pending order would keep the hint.
        viewHolder.rlRTGSTransHint.setVisibility(View.GONE);

        if (order.getIsRTGSPaymentPending()) {
            viewHolder.rlRTGSTransHint.setVisibility(View.VISIBLE);
        }

        // Both listeners are replaced on every bind, so a reused row reports its current order and
        // position rather than the ones it was first built for.
        viewHolder.viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myPlacedOrderAdapterListener.onViewDetail(order);
            }
        });
        viewHolder.rlRTGSTransHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position and order id are passed on to the dialog, which forwards both
                // to onRTGSTransition on submit.
                showEnterRTGSDialog(position, order.getOrderId());
            }
        });
    }

    /**
     * Does nothing when activity is null. Otherwise it builds an untitled dialog that dims the
     * screen behind it at 0.8, shows it, and then wires the submit button to the entered text.
     */
    private void showEnterRTGSDialog(final int position, final Long orderId) {
        if (activity != null) {
            final Dialog dialog = new Dialog(activity) {

                // An empty override, so the back key never closes the dialog.
                @Override
                public void onBackPressed() {
                }

                @Override
                public boolean dispatchTouchEvent(MotionEvent ev) {

                    // Touches outside the window are returned as unhandled and never reach the
                    // dialog's own dispatch. Every other event is dispatched normally and reported
                    // as handled, whatever super returns.
                    if (ev.getAction() == MotionEvent.ACTION_OUTSIDE)

                        return false;

                    super.dispatchTouchEvent(ev);
                    return true;
                }
            };
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.dimAmount = 0.8f;
            dialog.getWindow().setAttributes(params);
            // requestWindowFeature has to run before setContentView, or the platform throws once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.enter_rtgs_trans_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // A failure in show is only printed. The lookups below still work, because
            // setContentView has already created the content views.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            final Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
            btnSubmit.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());
            TextView txtRTGSVerification = (TextView) dialog.findViewById(R.id.txtRTGSVerification);
            txtRTGSVerification.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());
            TextView txtRegisteredWithHint = (TextView) dialog.findViewById(R.id.txtRTGS);
            txtRegisteredWithHint.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());
            final EditText rtgsEditText = (EditText) dialog.findViewById(R.id.edtRTGS);
            rtgsEditText.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no text, nothing is sent and the dialog stays open. With text, the DTO
                    // carries the typed id and the order id, the listener is called, and the
                    // dialog is dismissed after that call.
                    if (Validation.hasText(rtgsEditText)) {
                        OrderPaymentTransactionInfoDTO orderPaymentTransactionInfoDTO = new OrderPaymentTransactionInfoDTO();
                        orderPaymentTransactionInfoDTO.setRtgsTransactionId(rtgsEditText.getText().toString());
                        orderPaymentTransactionInfoDTO.setOrderId(orderId);
                        myPlacedOrderAdapterListener.onRTGSTransition(position, orderPaymentTransactionInfoDTO);
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Caches one row's views, so findViewById runs once per inflated row rather than on every
     * bind.
     */
    static class ViewHolder {

        protected TextView orderIdHint;
        protected TextView orderId;
        protected TextView orderDateHint;
        protected TextView orderDate;
        protected TextView orderStateHint;
        protected TextView state;
        protected TextView totalAmountHint;
        protected TextView totalAmount;
        protected TextView viewDetail;
        protected TextView rtgsTransHint;
        /**
         * Private, yet the enclosing adapter can still read and write it, because members of a
         * nested class are accessible throughout the outer class.
         */
        private RelativeLayout rlRTGSTransHint;

    }
}
