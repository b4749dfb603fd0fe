/*
 * Lets the user pick one of three fixed payment options for an existing order, then opens
 * AGPaymentActivity with a URL built from the user's auth token, the order id and the chosen
 * option id. newInstance puts the order id and order into the arguments. onActivityCreated shows
 * the total from the ProductActivity host's cart, builds the option list and sets fonts; list taps
 * mark a selection in the adapter, which payNow reads. A broadcast receiver lives from
 * onViewCreated to onDestroyView: on a payment-result broadcast it refreshes the cart count, opens
 * AddInvoiceDetailActivity with the stored order and finishes the host.
 */
package com.syrator.ui.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.elrevik.chatapp.ui.activities.AGPaymentActivity;
import com.elrevik.chatapp.utils.LocalDB;
import com.syrator.adapter.PaymentMethodAdapterNew;
import com.syrator.listener.ResponseListener;
import com.syrator.model.OrderDTO;
import com.syrator.model.PaymentOptionDTO;
import com.syrator.tasks.UpdateCartCountTask;
import com.syrator.ui.activity.AddInvoiceDetailActivity;
import com.syrator.ui.activity.ProductActivity;
import com.syrator.util.EBizDebug;
import com.syrator.util.EBizTypeFace;
import com.rmall.rmall.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PaymentMethodsFragmentNew extends Fragment implements
		View.OnClickListener {

	/**
	 * Created in initAdapter; payNow treats a negative selected position from it as no choice
	 * made.
	 */
	private PaymentMethodAdapterNew paymentMethodAdapter;
	@BindView(R.id.progressBar)
	CircleProgressBar progressBar;
	@BindView(R.id.listPaymentOption)
	ListView listPaymentOption;
	/**
	 * Holds the three fixed options in display order, so a list position maps directly to an
	 * option and its id.
	 */
	private List<PaymentOptionDTO> paymentOptions = new ArrayList<>();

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

	private PaymentOptionDTO selectedPaymentDto;

	/**
	 * Host saved in onAttach; used for the adapter, the toast and unregistering the receiver in
	 * onDestroyView.
	 */
	Activity activity;

	/**
	 * Looked up through the host activity in setTypeface, so each id must resolve to a TextView in
	 * the activity's view tree by the time onActivityCreated runs.
	 */
	private int[] textIDs = { R.id.payment_option_text, R.id.btnPayNow,
			R.id.txtTotalPayableAmountHint, R.id.txtTotalPayableAmountValue,
			R.id.txtYourCurrentWalletBalance,
			R.id.txtYourCurrentWalletBalanceValue,
			R.id.txtRemainingTotalPayableAmountHint,
			R.id.txtRemainingTotalPayableAmountValue };

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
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

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only broadcasts with action payment_result_receiver from senders holding the
		// PAYMENT_RESULT permission reach resultReceiver.
		getActivity().registerReceiver(resultReceiver, new IntentFilter("payment_result_receiver"), "com.elrevik.chatapp.permission.PAYMENT_RESULT", null);
	}

	/**
	 * orderId is later put into the payment URL by payNow, and orderDto is forwarded to the
	 * invoice screen by resultReceiver; a fragment built without this method has null arguments
	 * for both.
	 */
	public static PaymentMethodsFragmentNew newInstance(long orderId,
			OrderDTO orderDto) {
		PaymentMethodsFragmentNew fragment = new PaymentMethodsFragmentNew();
		Bundle args = new Bundle();
		args.putLong("orderId", orderId);
		args.putSerializable("orderDto", orderDto);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		layoutObject();

	}

	private void layoutObject() {

		// The host must be a ProductActivity; with no cart the total keeps its layout text.
		// "##.##" prints at most two decimals without trailing zeros, e.g. 49.50 shows as USD
		// 49.5.
		if (((ProductActivity) getActivity()).getCart() != null) {
			txtTotalPayableAmountValue.setText(String.format("USD %s",
					new DecimalFormat("##.##").format(((ProductActivity) getActivity()).getCart()
							.getTotalPayableAmount())));
		}

		// Nothing in this class shows the wallet rows or the checkbox again.
		lnYourCurrentWalletBalance.setVisibility(View.GONE);
		lnRemainingTotalPayableAmount.setVisibility(View.GONE);
		checkBoxWalletApply.setVisibility(View.GONE);

		checkBoxWalletApply.setOnClickListener(this);

		setTypeface();
		initAdapter();
	}

	private void initAdapter() {

		// Options are built locally rather than fetched; ids 1, 2 and 3 become the cType value in
		// payNow.
		PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
		paymentOptionDTO.setName(getString(R.string.payment_option_internet_banking));
		paymentOptionDTO.setId(1);

		PaymentOptionDTO paymentOptionDTO2 = new PaymentOptionDTO();
		paymentOptionDTO2.setName(getString(R.string.payment_option_visa_card));
		paymentOptionDTO2.setId(2);

		PaymentOptionDTO paymentOptionDTO3 = new PaymentOptionDTO();
		paymentOptionDTO3.setName(getString(R.string.payment_option_master_card));
		paymentOptionDTO3.setId(3);

		// Clearing first keeps exactly three entries if this runs again for a recreated view.
		paymentOptions.clear();
		paymentOptions.add(paymentOptionDTO);
		paymentOptions.add(paymentOptionDTO2);
		paymentOptions.add(paymentOptionDTO3);

		paymentMethodAdapter = new PaymentMethodAdapterNew(paymentOptions, activity);
		listPaymentOption.setAdapter(paymentMethodAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkBoxWalletApply:
			EBizDebug.log("CHECKED IN OUT" + checkBoxWalletApply.isChecked());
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

	@OnItemClick(R.id.listPaymentOption)
	void onItemClick(int position) {
		// selectedPaymentDto is recorded, but payNow reads the adapter's position;
		// notifyDataSetChanged redraws rows so the selection mark follows the tap.
		selectedPaymentDto = paymentOptions.get(position);
		paymentMethodAdapter.onListItemClicked(position);

		paymentMethodAdapter.notifyDataSetChanged();
	}

	@OnClick(R.id.btnPayNow)
	public void payNow(View v) {

		if (paymentMethodAdapter.getSelectedPosition() < 0) {
			Toast.makeText(activity, getString(R.string.please_select_pay_method), Toast.LENGTH_SHORT).show();
		} else {
			// The option id, not the position, is sent: tapping row 0 gives cType 1.
			int payMethod = paymentOptions.get(paymentMethodAdapter.getSelectedPosition()).getId();

			final String url = String.format ("https://203.0.113.10/user/payViaAGPPay?authToken=%s&orderId=%s&cType=%s",
					LocalDB.getInstance().getUserAuth(getActivity()),String.valueOf(getArguments().getLong("orderId")),String.valueOf(payMethod));
			// Started without a result request; this fragment reacts to completion only through
			// resultReceiver.
			Intent startAGPayment = new Intent(getActivity(), AGPaymentActivity.class);
			startAGPayment.putExtra("url",url);
			startActivity(startAGPayment);

		}

	}

	/**
	 * Handles every matching broadcast the same way, whatever its extras. The received context is
	 * cast to ProductActivity, so the receiver relies on being registered on a ProductActivity
	 * host.
	 */
	BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {

			// Success and failure run identical steps, so a failed cart refresh still leads to the
			// invoice screen with the order given to newInstance.
			UpdateCartCountTask.getInstance().getCartByUserIdForUpdateCountCall((Activity) context, ((ProductActivity) context).getEBizService(), new ResponseListener() {
				@Override
				public void success() {
					Intent showInvoiceDetailActivity = new Intent(context,
							AddInvoiceDetailActivity.class);
					showInvoiceDetailActivity.putExtra("orderDTO",
							(OrderDTO) getArguments().getSerializable("orderDto"));

					// Finishing the host after the start means Back from the invoice screen does
					// not return to this payment screen.
					context.startActivity(showInvoiceDetailActivity);
					((Activity) context).finish();
				}

				@Override
				public void failure() {
					Intent showInvoiceDetailActivity = new Intent(context,
							AddInvoiceDetailActivity.class);
					showInvoiceDetailActivity.putExtra("orderDTO",
							(OrderDTO) getArguments().getSerializable("orderDto"));
					context.startActivity(showInvoiceDetailActivity);
					((Activity) context).finish();
				}
			});

		}

	};

	public interface PaymentMethodListener {
		void onPaymentMethodSelected(int paymentMethod, long orderId);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Uses the activity saved in onAttach to undo the registration made in onViewCreated.
		activity.unregisterReceiver(resultReceiver);
	}
}
