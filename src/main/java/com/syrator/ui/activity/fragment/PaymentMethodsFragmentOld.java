/*
 * Lets the user pay for the current cart by creating an order from the PaymentActivity host's cart
 * and address, with the option to draw on the wallet balance. onActivityCreated shows the total,
 * then requests the wallet balance. Only that request's success triggers the payment-method
 * request, whose success calls OnAllDataLoad to apply the wallet, fill the list and preselect row
 * 0. The fields walletLiteDTO, paymentOptions, selectedPaymentDto and remainingPayableAmount carry
 * state between these callbacks, the checkbox and payNow. payNow sends createOrder and reports the
 * new order to the host through PaymentMethodListener.
 */
package com.syrator.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syrator.adapter.OrderRequestDTO;
import com.syrator.adapter.PaymentMethodAdapter;
import com.syrator.di.error.ErrorBean;
import com.syrator.di.error.enums.ErrorCodeType;
import com.syrator.model.OrderDTO;
import com.syrator.model.PaymentOptionDTO;
import com.syrator.model.WalletLiteDTO;
import com.syrator.network.CallBackResponse;
import com.syrator.ui.activity.PaymentActivity;
import com.syrator.ui.activity.ProductActivity;
import com.syrator.util.EBizDebug;
import com.syrator.util.EBizTypeFace;
import com.syrator.util.GlobalUsesMethod;
import com.rmall.rmall.R;

import java.text.DecimalFormat;
import java.util.List;

import retrofit.client.Response;

public class PaymentMethodsFragmentOld extends Fragment implements
        View.OnClickListener {

    /**
     * Created in OnAllDataLoad over paymentOptions; the list has no rows before that.
     */
    private PaymentMethodAdapter paymentMethodAdapter;
    @BindView(R.id.progressBar)
    CircleProgressBar progressBar;
    @BindView(R.id.listPaymentOption)
    ListView listPaymentOption;
    /**
     * Null until the payment-method response arrives; list positions index into it.
     */
    private List<PaymentOptionDTO> paymentOptions;

    @BindView(R.id.checkBoxWalletApply)
    CheckBox checkBoxWalletApply;
    @BindView(R.id.txtYourCurrentWalletBalanceValue)
    TextView txtYourCurrentWalletBalanceValue;
    @BindView(R.id.lnRemainingTotalPayableAmount)
    LinearLayout lnRemainingTotalPayableAmount;

    @BindView(R.id.lnYourCurrentWalletBalance)
    LinearLayout lnYourCurrentWalletBalance;
    @BindView(R.id.txtTotalPayableAmountValue)
    TextView txtTotalPayableAmountValue;
    @BindView(R.id.txtRemainingTotalPayableAmountValue)
    TextView txtRemainingTotalPayableAmountValue;

    /**
     * Set by row taps, including the automatic tap on row 0 in OnAllDataLoad; payNow does nothing
     * while it is null.
     */
    private PaymentOptionDTO selectedPaymentDto;

    /**
     * The host activity; cleared in onDetach so that a late order response is dropped.
     */
    private PaymentMethodListener paymentMethodListener;

    /**
     * Amount still owed after the wallet. It stays 0 unless walletInfo ran with a positive
     * balance, and payNow reads 0 with a hidden list as fully paid by the wallet.
     */
    private double remainingPayableAmount;

    private WalletLiteDTO walletLiteDTO;

    private int[] textIDs = {R.id.payment_option_text, R.id.btnPayNow,
            R.id.txtTotalPayableAmountHint, R.id.txtTotalPayableAmountValue,
            R.id.txtYourCurrentWalletBalance,
            R.id.txtYourCurrentWalletBalanceValue,
            R.id.txtRemainingTotalPayableAmountHint,
            R.id.txtRemainingTotalPayableAmountValue};

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement PaymentMethodListener; otherwise attaching fails with a
            // ClassCastException.
            paymentMethodListener = (PaymentMethodListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_methods,
                container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public static PaymentMethodsFragmentOld newInstance() {
        PaymentMethodsFragmentOld fragment = new PaymentMethodsFragmentOld();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        paymentMethodListener = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // layoutObject runs first, hiding the wallet rows that the later responses may reveal.
        layoutObject();

        getUserWalletBalance();
    }

    private void layoutObject() {

        // The host must be a PaymentActivity; "##.##" keeps at most two decimals and drops
        // trailing zeros, e.g. 20.0 shows as USD 20.
        if (((PaymentActivity) getActivity()).getCartDto() != null) {
            txtTotalPayableAmountValue.setText(String.format("USD %s",
                    new DecimalFormat("##.##").format(((PaymentActivity) getActivity()).getCartDto()
                            .getTotalPayableAmount())));
        }

        lnYourCurrentWalletBalance.setVisibility(View.GONE);
        lnRemainingTotalPayableAmount.setVisibility(View.GONE);
        checkBoxWalletApply.setVisibility(View.GONE);

        checkBoxWalletApply.setOnClickListener(this);

        setTypeface();
    }

    /**
     * A null or non-positive balance only hides the balance row and leaves the other rows as they
     * were. Otherwise the remaining amount is the whole cart total when the box is unchecked, or
     * the part the wallet does not cover when it is checked.
     */
    private void walletInfo(Double walletBalance, boolean isPayByWalletChecked) {

        lnYourCurrentWalletBalance.setVisibility(View.GONE);


        if (walletBalance != null && walletBalance > 0) {

            lnYourCurrentWalletBalance.setVisibility(View.VISIBLE);
            lnRemainingTotalPayableAmount.setVisibility(View.VISIBLE);
            checkBoxWalletApply.setVisibility(View.VISIBLE);

            txtYourCurrentWalletBalanceValue.setText(String.format("USD %s",
                    new DecimalFormat("##.##").format(walletBalance)));

            remainingPayableAmount = ((PaymentActivity) getActivity()).getCartDto()
                    .getTotalPayableAmount();

            if (isPayByWalletChecked) {
                // Example: balance 30 and total 50 give -20, shown as 20 remaining; balance 60 and
                // total 50 give 10, which becomes 0 because the wallet covers everything.
                remainingPayableAmount = walletBalance
                        - ((PaymentActivity) getActivity()).getCartDto().getTotalPayableAmount();
                remainingPayableAmount = remainingPayableAmount < 0 ? -remainingPayableAmount : 0;
            }



            listPaymentOption.setVisibility(View.VISIBLE);
            // The exact test works because the covered case assigns a literal 0; a total of 0 with
            // the box unchecked also hides the list.
            if (remainingPayableAmount == 0) {
                listPaymentOption.setVisibility(View.GONE);
            }

            txtRemainingTotalPayableAmountValue.setText(String.format("USD %s",
                    new DecimalFormat("##.##").format(remainingPayableAmount)));

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkBoxWalletApply:
                EBizDebug.log("CHECKED IN OUT" + checkBoxWalletApply.isChecked());
                // walletLiteDTO is set by now, because the checkbox only becomes visible in
                // walletInfo, which is first reached after the wallet response.
                walletInfo(walletLiteDTO.getWalletBalance(), checkBoxWalletApply.isChecked());
                break;
        }
    }

    private void setTypeface() {

        for (int each : textIDs) {
            ((TextView) getActivity().findViewById(each))
                    .setTypeface(EBizTypeFace.getInstance(
                            getActivity().getApplicationContext())
                            .getRobotoRegular());
        }
    }

    /**
     * Stores the option and marks the row. It then redraws with a blank option briefly inserted at
     * index 0 and removed right after notifying. After 400 ms it selects the position equal to the
     * list size, e.g. 3 for three options.
     */
    @OnItemClick(R.id.listPaymentOption)
    void onItemClick(int position) {
        selectedPaymentDto = paymentOptions.get(position);
        paymentMethodAdapter.onListItemClicked(position);

        paymentMethodAdapter.getPaymentOptionDTOList().add(0, new PaymentOptionDTO());

        paymentMethodAdapter.notifyDataSetChanged();

        paymentMethodAdapter.getPaymentOptionDTOList().remove(0);

        listPaymentOption.postDelayed(new Runnable() {
            @Override
            public void run() {
                listPaymentOption.setSelection(paymentMethodAdapter
                        .getPaymentOptionDTOList().size());
            }
        }, 400);
    }

    @OnClick(R.id.btnPayNow)
    public void payNow(View v) {
        // No order is sent without a selected option, which stays null only when the loaded option
        // list is empty.
        if (selectedPaymentDto != null) {
            OrderRequestDTO orderRequestDTO = new OrderRequestDTO();
            orderRequestDTO.setAddressId(((PaymentActivity) getActivity())
                    .getAddressId());
            orderRequestDTO.setCartId(((PaymentActivity) getActivity())
                    .getCartId());
            orderRequestDTO.setPayByWallet(checkBoxWalletApply.isChecked());

            // The option id is left out only when nothing remains and the list is hidden. Example:
            // balance 60, total 50, box checked gives remaining 0 and no list, so the wallet pays
            // alone.
            if (remainingPayableAmount != 0
                    || listPaymentOption.getVisibility() != View.GONE) {
                orderRequestDTO.setPaymentOptionId(selectedPaymentDto.getId());
            }

            EBizDebug.log("### payNow" + orderRequestDTO);

            progressBar.setVisibility(View.VISIBLE);

            ((PaymentActivity) getActivity()).getEBizService().createOrder(
                    orderRequestDTO,
                    new CallBackResponse<OrderDTO>(getActivity(), progressBar) {
                        @Override
                        public void success(OrderDTO orderDTO, Response response) {

                            progressBar.setVisibility(View.GONE);
                            EBizDebug.log("### onPaymentMethodSelected");

                            // A response arriving after onDetach is ignored.
                            if (paymentMethodListener == null) {
                                return;
                            }

                            // An order returned without a payment option is reported with method
                            // id 0.
                            if (orderDTO.getPaymentOptionDTO() != null) {
                                paymentMethodListener.onPaymentMethodSelected(
                                        orderDTO.getPaymentOptionDTO().getId(),
                                        orderDTO.getOrderId());
                            } else {
                                paymentMethodListener.onPaymentMethodSelected(0, orderDTO.getOrderId());
                            }
                        }

                        @Override
                        public void _failure(ErrorBean responseBean) {
                            super._failure(responseBean);

                            // Only a REVIEW_YOUR_CART code in the first position also closes this
                            // screen and reopens ProductActivity with its cart shown.
                            if (responseBean.getErrorCodes() != null
                                    && responseBean.getErrorCodes().get(0) == ErrorCodeType.REVIEW_YOUR_CART) {
                                getActivity().finish();
                                Intent i = new Intent(getActivity(),
                                        ProductActivity.class);
                                // CLEAR_TOP returns to an existing ProductActivity in the task by
                                // closing the activities above it instead of stacking another
                                // copy.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtra("is_cart_open", true);
                                startActivity(i);

                            }

                        }

                    });
        }

    }

    public interface PaymentMethodListener {
        void onPaymentMethodSelected(int paymentMethod, long orderId);
    }

    /**
     * Payment methods are requested only from this success callback, so walletLiteDTO is already
     * assigned when OnAllDataLoad runs.
     */
    private void getUserWalletBalance() {

        ((PaymentActivity) getActivity()).getEBizService().getWalletBalance(new CallBackResponse<WalletLiteDTO>(getActivity(), progressBar) {
            @Override
            public void success(WalletLiteDTO o, Response response) {
                walletLiteDTO = o;

                fetchPaymentMethods();

                EBizDebug.log("### 2 walletLiteDTO " + walletLiteDTO);
            }
        });

    }

    private void fetchPaymentMethods() {

        // The fragment may be detached by the time the wallet response arrives; the chain then
        // stops here.
        if (getActivity() == null) {
            return;
        }

        ((PaymentActivity) getActivity())
                .getEBizService().getPaymentMethods(
                new CallBackResponse<List<PaymentOptionDTO>>(
                        getActivity(), progressBar) {

                    @Override
                    public void success(
                            List<PaymentOptionDTO> paymentOptionDTOs,
                            Response response) {
                        EBizDebug.log("### 3 paymentOptionDTOs " + paymentOptionDTOs);

                        progressBar.setVisibility(View.GONE);
                        paymentOptions = paymentOptionDTOs;
                        OnAllDataLoad();

                    }

                });

    }

    /**
     * Called when all API responses are received, so it renders all views.
     */
    private void OnAllDataLoad() {

        if (getActivity() == null) {
            return;
        }

        // Enables touch input through GlobalUsesMethod once both responses are in.
        GlobalUsesMethod.getInstance(getActivity())
                .enableUserToTouch(getActivity());


        // A positive balance checks the wallet box and applies it at once, so the remaining amount
        // and the list visibility reflect wallet use before the user acts.
        if (walletLiteDTO != null && walletLiteDTO.getWalletBalance() > 0) {
            checkBoxWalletApply.setChecked(true);
            walletInfo(walletLiteDTO.getWalletBalance(), checkBoxWalletApply.isChecked());
        }

        paymentMethodAdapter = new PaymentMethodAdapter(
                paymentOptions, getActivity());
        listPaymentOption.setAdapter(paymentMethodAdapter);

        GlobalUsesMethod.setListViewHeightBasedOnChildren(listPaymentOption);

        listPaymentOption.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // With no options nothing is preselected, so selectedPaymentDto stays null and payNow does
        // nothing.
        if (listPaymentOption.getAdapter().getCount() == 0) {
            return;
        }

        // A row view is built only to pass to performItemClick, which runs the onItemClick
        // listener for row 0 as if the user had tapped it.
        View mView = listPaymentOption.getAdapter().getView(0, null,
                null);
        listPaymentOption.performItemClick(mView, 0,
                listPaymentOption.getAdapter().getItemId(0));
    }
}
