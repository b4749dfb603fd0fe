/*
 * Starts the MOLPay payment screen with an order's amount and bill details, then turns the JSON
 * result it returns into an order-state update sent to the server. The caller must catch request
 * code 9999 in onActivityResult and pass the result string to handelMolPayResponse along with a
 * progress bar and the same order. A successful or pending payment refreshes the cart count and
 * then opens the invoice detail screen with the order. The activity passed in must be a
 * ProductActivity, because both the update and the cart refresh use its service.
 */
package com.syrator.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.molpay.molpayxdk.MOLPayActivity;
import com.elrevik.chatapp.model.MolPayResponse;
import com.elrevik.chatapp.utils.AppDialogs;
import com.syrator.di.error.ErrorBean;
import com.syrator.enums.OrderState;
import com.syrator.listener.ResponseListener;
import com.syrator.model.AfterPaymentDTO;
import com.syrator.model.OrderDTO;
import com.syrator.network.CallBackResponse;
import com.syrator.network.NetworkUtil;
import com.syrator.tasks.UpdateCartCountTask;
import com.syrator.ui.activity.AddInvoiceDetailActivity;
import com.syrator.ui.activity.ProductActivity;
import com.rmall.rmall.R;

import java.util.HashMap;

import retrofit.client.Response;

public class MolPayUtils {

    private OrderDTO orderDTO;

    public static void initMOLPay(Activity activity, String orderId, String amount,
                                  String description, String billName, String mobile, String email,String country) {

        // The details go into a HashMap, which is Serializable, so the whole map can travel as one
        // intent extra. The currency is fixed to MYR while the country comes from the caller.
        HashMap<String, Object> initPayDetails = new HashMap<String, Object>();
        initPayDetails.put("mp_amount", amount);
        initPayDetails.put("mp_username", "YOUR_MOLPAY_USERNAME");
        initPayDetails.put("mp_password", "YOUR_MOLPAY_PASSWORD");
        initPayDetails.put("mp_merchant_ID", "YOUR_MOLPAY_MERCHANT_ID");
        initPayDetails.put("mp_app_name", "YOUR_MOLPAY_APP_NAME");
        initPayDetails.put("mp_order_ID", orderId);
        initPayDetails.put("mp_currency", "MYR");
        initPayDetails.put("mp_country", country);
        initPayDetails.put("mp_verification_key", "YOUR_MOLPAY_VERIFICATION_KEY");

        initPayDetails.put("mp_bill_description", description);
        initPayDetails.put("mp_bill_name", billName);
        initPayDetails.put("mp_bill_email", email);
        initPayDetails.put("mp_bill_mobile", mobile);

        Intent MOLPayPayment = new Intent(activity, MOLPayActivity.class);
        MOLPayPayment.putExtra("paymentDetails", initPayDetails);
        // 9999 is the request code the calling activity must check in onActivityResult to
        // recognise this result.
        activity.startActivityForResult(MOLPayPayment, 9999);

    }

    /**
     * handel mol pay response
     *
     * @param result
     * @param dialog
     */
    public static void handelMolPayResponse(final Activity activity, final CircleProgressBar dialog, String result, final OrderDTO orderDTO) {
        try {
            //fromJson method returns an instance of type-T, which can be a class, a (generified) type,
            //Gson built-in serializers, custom serializers, TypeAdapter instances and InstanceCreator instances.


            Gson gson = new Gson();
            // Malformed JSON throws here and lands in the catch below, which shows a toast and
            // sends no update.
            MolPayResponse molPayResponse = gson.fromJson(result, MolPayResponse.class);

            // Status "00" is mapped to PAYMENT_SUCCESSFUL and "22" to PAYMENT_PENDING; any other
            // status counts as a failure. On these two paths Long.parseLong is strict, so a null
            // or non-numeric txn id throws into the catch and no update is sent.
            if ("00".equals(molPayResponse.getStatusCode())) {//-----------success

                updatePaymentService(activity, dialog, orderDTO, Long.parseLong(molPayResponse.getTxnID()), OrderState.PAYMENT_SUCCESSFUL.name());

            } else if ("22".equals(molPayResponse.getStatusCode())) {//

                updatePaymentService(activity, dialog, orderDTO, Long.parseLong(molPayResponse.getTxnID()), OrderState.PAYMENT_PENDING.name());

                //---------------Failure----------------

            } else {

                if (molPayResponse.getError()!=null && !molPayResponse.getError().isEmpty()) {

                    Toast.makeText(activity, molPayResponse.getError(), Toast.LENGTH_LONG).show();
                }

                // The failure path uses the lenient parseTxnId, so the failure is still reported
                // even when the txn id is absent.
                updatePaymentService(activity, dialog, orderDTO, parseTxnId(molPayResponse.getTxnID()), OrderState.PAYMENT_FAILURE.name());

            }


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Unable to process the payment result", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns null for a null, empty or non-numeric id; "12345" gives 12345L and "abc" gives null.
     */
    private static Long parseTxnId(String txnId) {
        try {
            return txnId != null && !txnId.isEmpty() ? Long.parseLong(txnId) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void updatePaymentService(final Activity activity, final CircleProgressBar progressBar, final OrderDTO orderDTO, Long txnId, String orderState) {
        // When offline, only an alert is shown: the state is not sent and the progress bar is left
        // as it was.
        if (NetworkUtil.isNetWorkAvailable(activity)) {

            progressBar.setVisibility(View.VISIBLE);

            AfterPaymentDTO afterPaymentDTO = new AfterPaymentDTO();
            afterPaymentDTO.setTxnId(txnId);
            afterPaymentDTO.setOrderId(orderDTO.getOrderId());
            afterPaymentDTO.setOrderStatus(orderState);
            ((ProductActivity) activity).getEBizService().changeOrderState(afterPaymentDTO, new CallBackResponse<AfterPaymentDTO>(activity, progressBar) {
                @Override
                public void success(AfterPaymentDTO afterPaymentDTO, Response response) {
                    progressBar.setVisibility(View.GONE);
                    EBizDebug.log("### updatePaymentService" + afterPaymentDTO.toString());
                    // The branch follows the status the server echoes back, not the one sent. Any
                    // other status only hides the progress bar and keeps the user on this screen.
                    if (OrderState.PAYMENT_SUCCESSFUL.name().equals(afterPaymentDTO.getOrderStatus()) || OrderState.PAYMENT_PENDING.name().equals(afterPaymentDTO.getOrderStatus())) {


                        // Both callbacks open the invoice screen, so a failed cart-count refresh
                        // never blocks navigation; finish keeps this screen off the back stack.
                        UpdateCartCountTask.getInstance().getCartByUserIdForUpdateCountCall(activity, ((ProductActivity) activity).getEBizService(), new ResponseListener() {
                            @Override
                            public void success() {
                                Intent intent = new Intent(activity, AddInvoiceDetailActivity.class);
                                intent.putExtra("orderDTO", orderDTO);
                                activity.startActivity(intent);
                                activity.finish();
                            }

                            @Override
                            public void failure() {
                                Intent intent = new Intent(activity, AddInvoiceDetailActivity.class);
                                intent.putExtra("orderDTO", orderDTO);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        });

                    }


                }

                @Override
                public void _failure(ErrorBean errorBean) {
                    super._failure(errorBean);
                    // The bar is hidden after the base class handles the error, and no navigation
                    // happens.
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            AppDialogs.getInstance().displayAlert(activity, activity.getResources().getString(R.string.no_internet_title), activity.getResources().getString(R.string.no_internet_message));
        }
    }
}
