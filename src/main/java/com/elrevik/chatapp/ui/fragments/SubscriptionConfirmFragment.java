/*
 * Shows a summary of the plan and payment method picked in the hosting SubscriptionActivity, then
 * submits it once the user confirms. init builds three summary rows (plan with price, payment
 * method, today's date) and stores the amount, method label and subscription id in fields. The
 * continue button opens a confirmation dialog. On yes, payment id 4 hands off to AGPaymentActivity
 * with a URL carrying the auth token and subscription id; the other ids call doSubscribe, which
 * posts the stored fields as JSON and reports the outcome in dialogs. Both init and onResume cast
 * the host to SubscriptionActivity, so no other activity can host this fragment.
 */
package com.elrevik.chatapp.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.adapter.SubsPaymentAdapter;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.SubsPlan;
import com.elrevik.chatapp.task.CallApiPost;
import com.elrevik.chatapp.ui.activities.AGPaymentActivity;
import com.elrevik.chatapp.ui.activities.SubscriptionActivity;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.CleverTapUtils;
import com.elrevik.chatapp.utils.LocalDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionConfirmFragment extends Fragment {
    private View containerView;
    private Context context;
    /**
     * These three fields are written only by init and read later by the confirm handler and
     * doSubscribe, so init must have run before the button can submit anything.
     */
    private double amountPaid;
    private String paymentMethod;
    private int subscriptionId;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = inflater.inflate(R.layout.fragment_choose_sub_confirm, container, false);
        context = getActivity();
        // init casts and reads context, so context has to be assigned before it runs.
        init();
        return containerView;
    }

    /**
     * The header is set on every resume, so returning to this step restores its title; the cast
     * fails if the host is not a SubscriptionActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((SubscriptionActivity) (getActivity())).setHeader(getResources().getString(R.string.summary));
    }

    private void init() {
        TextView textViewHeader = (TextView) containerView.findViewById(R.id.textViewHeader);
        final Button button = (Button) containerView.findViewById(R.id.btn_continue);

        textViewHeader.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        button.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));

        RecyclerView recyclerView = (RecyclerView) containerView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Rows are appended in display order (plan, payment, date), and each gets 1, 2 or 3 as its
        // first constructor argument in that order.
        ArrayList<SubsPlan> chosenSubsList = new ArrayList<>();

        final SubsPlan selectedSubsPlan = ((SubscriptionActivity) (context)).getSelectedSubsPlan();
        final SubsPlan selectedSubsPayment = ((SubscriptionActivity) (context)).getSelectedSubsPayment();

        // Plan id 1 gives the monthly row, amount 10.0 and subscription id 1. Any other plan id,
        // not only 2, falls to the yearly row with amount 100.0 and subscription id 2.
        if (selectedSubsPlan.getId() == 1) {
            chosenSubsList.add(new SubsPlan(1, 0.0, getResources().getString(R.string.one_month), "10$", false));
            amountPaid = 10.0;
            subscriptionId = 1;
        } else {
            chosenSubsList.add(new SubsPlan(1, 0.0, getResources().getString(R.string.one_year), "100$", false));
            amountPaid = 100.0;
            subscriptionId = 2;
        }

        // Payment ids 1 to 4 each add one row and set the label later sent as paymentMethod. For
        // any other id no row is added and paymentMethod keeps its prior value, null on a fresh
        // instance.
        if (selectedSubsPayment.getId() == 1) {
            chosenSubsList.add(new SubsPlan(2, 0.0, context.getResources().getString(R.string.you_will_pay_via_paypal), context.getResources().getString(R.string.paypal), false));
            paymentMethod = "PayPal";
        } else if (selectedSubsPayment.getId() == 2) {
            chosenSubsList.add(new SubsPlan(2, 0.0, context.getResources().getString(R.string.you_will_pay_via_credit_card), context.getResources().getString(R.string.credit_card), false));
            paymentMethod = "Credit Card";
        } else if (selectedSubsPayment.getId() == 3) {
            chosenSubsList.add(new SubsPlan(2, 0.0, context.getResources().getString(R.string.you_will_pay_via_allchat_credits), context.getResources().getString(R.string.allchat_credits), false));
            paymentMethod = "Wallet";
        } else if (selectedSubsPayment.getId() == 4) {
            chosenSubsList.add(new SubsPlan(2, 0.0, context.getResources().getString(R.string.you_will_pay_via_we_pay), context.getResources().getString(R.string.we_pay), false));
            paymentMethod = "WePay";
        }

        // The purchase date is the device's current date, formatted as day, abbreviated month and
        // four-digit year in the default locale and time zone.
        String currentDateTimeString = new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime());

        chosenSubsList.add(new SubsPlan(3, 0.0, getResources().getString(R.string.purchase_date), currentDateTimeString, false));

        SubsPaymentAdapter subsListAdapter = new SubsPaymentAdapter(chosenSubsList, true, context);
        recyclerView.setAdapter(subsListAdapter);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is submitted until the user accepts this dialog; a negative answer
                // leaves the screen unchanged.
                AppDialogs.getInstance().displayAlertWithListener(context, getResources().getString(R.string.payment_confirmation_title), getResources().getString(R.string.payment_confirmation_msg), new AppDialogs.AlartDialogLister() {
                    @Override
                    public void onClick(boolean positiveClicked) {
                        if (positiveClicked) {
                            // Payment id 4 is paid in a separate activity. Only the subscription
                            // id travels in the URL, not the amount, and this activity is finished
                            // so going back skips the summary.
                            if (selectedSubsPayment.getId() == 4) {
                                // WePay

                                String inputURL = String.format("http://203.0.113.10/user/payViaWePay?authToken=%s&subscriptionType=%s",
                                        LocalDB.getInstance().getUserAuth(context), subscriptionId);

                                Intent intent = new Intent(getActivity(), AGPaymentActivity.class);
                                intent.putExtra("url", inputURL);
                                startActivity(intent);

                                // getActivity returns null once the fragment is detached, which
                                // can happen before the user answers; the wrap lets that case pass
                                // silently.
                                try {
                                    getActivity().finish();
                                } catch (Exception ignored) {
                                }

                            } else {
                                // PayPal, Credit Card and Wallet
                                doSubscribe();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends {amountPaid, paymentMethod, subscription:{id}} from the stored fields on the
     * thread-pool executor, while a non-cancelable progress dialog blocks input until either
     * callback dismisses it. With no connection nothing is sent and only the no-internet alert is
     * shown.
     */
    private void doSubscribe() {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        if (AppUtils.isInternetAvailable(context)) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("amountPaid", amountPaid);
                jsonObject.put("paymentMethod", paymentMethod);

                JSONObject jsonObjectSubsId = new JSONObject();
                jsonObjectSubsId.put("id", subscriptionId);
                jsonObject.put("subscription", jsonObjectSubsId);

            } catch (JSONException e) {
                // A failed put is only logged; the request still goes out carrying whichever keys
                // were already set.
                e.printStackTrace();
            }

            try {
                // Showing and dismissing the dialog are wrapped so that a window that has gone
                // away does not stop the request or its callbacks.
                progressDialog.show();
            } catch (Exception ignored) {
            }

            new CallApiPost(context, "http://203.0.113.10:8080/rest/user/subscribe", jsonObject.toString(), new CallApiPost.CallApiListener() {
                @Override
                public void onFinish(String json) {

                    // Any completed call counts as success: the "User Subscribe" event is pushed,
                    // the response goes to JSONParser.ParseUserData, and closing the thank-you
                    // dialog finishes the activity.
                    CleverTapUtils.pushEvent(context, "User Subscribe");

                    try {
                        progressDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                    JSONParser.ParseUserData(context, json);
                    AppDialogs.getInstance().displayAlertWithListener1Button(context, context.getResources().getString(R.string.subscribed), context.getResources().getString(R.string.thank_you_for_your_subscription), new AppDialogs.AlartDialogLister() {
                        @Override
                        public void onClick(boolean positiveClicked) {
                            try {
                                getActivity().finish();
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }

                @Override
                public void onException(int responseCode, Exception e) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ignored) {
                    }

                    // Only a 400 for the wallet label is read as a business error. The message is
                    // parsed as JSON, and a data.messages object with a "subscription" key means
                    // an upgrade error; otherwise insufficient balance is shown. A body that
                    // doesn't parse, or a missing path, also shows the balance message. Any other
                    // code or method gets the generic no-response alert.
                    if (responseCode == 400 && paymentMethod.equals("Wallet")) {
                        Log.d("Exception", e.getMessage());
                        try {
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            if (jsonObject.getJSONObject("data").getJSONObject("messages").has("subscription")) {
                                AppDialogs.getInstance().displayAlert(context, context.getResources().getString(R.string.error), context.getResources().getString(R.string.upgrdation_of_subscription_error));
                            } else {
                                AppDialogs.getInstance().displayAlert(context, context.getResources().getString(R.string.error), context.getResources().getString(R.string.insuficiant_balance_in_wallet));
                            }
                        } catch (Exception err) {
                            AppDialogs.getInstance().displayAlert(context, context.getResources().getString(R.string.error), context.getResources().getString(R.string.insuficiant_balance_in_wallet));
                        }
                    } else {
                        AppDialogs.getInstance().displayAlert(context, context.getResources().getString(R.string.no_response_title), context.getResources().getString(R.string.no_response_message));
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            AppDialogs.getInstance().displayAlert(context, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
        }
    }

}
