/*
 * Shows the cart's recalculated items and totals for the chosen address, and turns the confirm tap
 * into a server-side order. On start it asks the host ProductActivity to recalculate the cart,
 * stores the result back on that activity, and fills the list and the footer total. Confirming
 * first makes sure an invoice email and region are saved. When the cart uses M-credits or company
 * wallet, it then checks the wallet balances before creating the order. A created order goes on to
 * payment-method selection or, when nothing is payable, straight to the invoice detail screen
 * after a cart-count refresh. The last created order is kept in a field so a payment-result
 * broadcast or a payment activity result can continue with it.
 */
package com.syrator.ui.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.elrevik.chatapp.model.MyWalletResponse;
import com.elrevik.chatapp.model.Region;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;
import com.syrator.adapter.CartReviewAdapter;
import com.syrator.adapter.OrderRequestDTO;
import com.syrator.di.error.ErrorBean;
import com.syrator.di.error.enums.ErrorCodeType;
import com.syrator.listener.ResponseListener;
import com.syrator.listener.fragmentcommunication.ProductFragmentUpdateListener;
import com.syrator.model.CartDTO;
import com.syrator.model.CartItemDTO;
import com.syrator.model.OrderDTO;
import com.syrator.model.SubOrderDTO;
import com.syrator.network.CallBackResponse;
import com.syrator.tasks.UpdateCartCountTask;
import com.syrator.ui.activity.AddInvoiceDetailActivity;
import com.syrator.ui.activity.PaymentActivity;
import com.syrator.ui.activity.ProductActivity;
import com.syrator.util.EBizDebug;
import com.syrator.util.EBizTypeFace;
import com.syrator.util.GlobalUsesMethod;
import com.syrator.util.MolPayUtils;
import com.syrator.util.ProductPriceUtils;
import com.rmall.rmall.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

/**
 * Relies on the host being a ProductActivity: almost every step casts getActivity() or the stored
 * context to it to read the cart, the address id and the service, so any other host throws
 * ClassCastException.
 */
public class CartReviewFragment extends Fragment implements View.OnClickListener {

    /**
     * Shown while a request here runs and hidden again in the success, failure and exception
     * callbacks below.
     */
    @BindView(R.id.progressBar)
    CircleProgressBar progressBar;
    /**
     * Host activity captured in onCreateView; later used by callbacks and by onDestroyView to
     * unregister the receiver.
     */
    private Context context;
    /**
     * Set in onAttach, where the cast fails fast with a ClassCastException if the activity lacks
     * the listener interface.
     */
    private ProductFragmentUpdateListener mCallback;
    private CartReviewAdapter cartReviewAdapter;
    @BindView(R.id.cartReviewList)
    ListView cartReviewList;
    /**
     * Most recent order returned by createOrder, set to null when creation fails; the
     * payment-result receiver and the payment branch of onActivityResult read it, so they carry a
     * real order only after a successful creation.
     */
    private OrderDTO orderDTO;
    /**
     * Footer row holding the total and confirm button; its views are looked up in onViewCreated
     * because they are not part of the bound layout.
     */
    private View footer;

    TextView totalAmountHintView;
    TextView totalAmountView;
    Button continueButton;

    /**
     * Handles the payment_result_receiver broadcast registered in onViewCreated. It refreshes the
     * cart count and then, whether that refresh succeeds or fails, opens the invoice detail screen
     * with the stored order and finishes the activity. The received context is cast to
     * ProductActivity, so it must be the host activity.
     */
    BroadcastReceiver paymentResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            UpdateCartCountTask updateCartCountTask = UpdateCartCountTask.getInstance();
            updateCartCountTask.getCartByUserIdForUpdateCountCall((Activity) context, ((ProductActivity) context).getEBizService(),
                    new ResponseListener() {

                        @Override
                        public void success() {
                            Intent intent = new Intent(context, AddInvoiceDetailActivity.class);
                            intent.putExtra("orderDTO", orderDTO);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        }

                        @Override
                        public void failure() {
                            Intent intent = new Intent(context, AddInvoiceDetailActivity.class);
                            intent.putExtra("orderDTO", orderDTO);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        }
                    });
        }
    };

    /**
     * Takes no arguments; everything this screen needs is read from the host activity at run time.
     */
    public static CartReviewFragment newInstance() {
        CartReviewFragment productSearchFragment = new CartReviewFragment();
        return productSearchFragment;
    }

    /**
     * Hides the host's search view every time this screen resumes, so it stays hidden after
     * returning from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((ProductActivity) getActivity()).searchViewVisible(false);
    }

    /**
     * Binds progressBar and cartReviewList into this fragment and captures the activity as context
     * before the later lifecycle steps use them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_cart_review_fragment, viewGroup, false);
        ButterKnife.bind(this, view);
        context = getActivity();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (ProductFragmentUpdateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Runs after onViewCreated, so the footer views already exist when click and typeface setup
     * touch them. The adapter is attached before the recalculation request so that onSuccess has a
     * list to refresh.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        layoutObjectClickEvents();
        cartReviewAdapter();
        calculateCartByCartIdAndAddressIdApiCall();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The footer is added here, before the adapter is set in onActivityCreated; older ListView
        // versions reject addFooterView once an adapter is set.
        footer = LayoutInflater.from(getActivity()).inflate(R.layout.layout_total_and_pay_now, null, false);
        cartReviewList.addFooterView(footer);

        totalAmountHintView = (TextView) footer.findViewById(R.id.totalAmountTextHint);
        totalAmountView = (TextView) footer.findViewById(R.id.totalAmountText);
        continueButton = (Button) footer.findViewById(R.id.continueButton);
        continueButton.setText(getString(R.string.confirm));

        // Registered with a permission, so only senders holding that permission reach the
        // receiver; onDestroyView removes it, keeping one registration per created view.
        getActivity().registerReceiver(paymentResultReceiver, new IntentFilter("payment_result_receiver"), "com.elrevik.chatapp.permission.PAYMENT_RESULT", null);
    }

    /**
     * Confirm proceeds only when the activity holds both a cart and an address id; otherwise the
     * tap does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continueButton:

                if (((ProductActivity) getActivity()).getCart() != null && ((ProductActivity) getActivity()).getAddressId() != null) {
                    String email = LocalDB.getInstance().getUserEmail(getActivity());
                    Region region = LocalDB.getInstance().getRegion(getActivity());
                    // An invoice needs a saved email and a named region. If either is missing, the
                    // details screen opens with request code 22, and onActivityResult retries
                    // createOrderId when it returns RESULT_OK.
                    if (!email.isEmpty() && region != null && region.getName() != null && !region.getName().isEmpty()) {
                        createOrderId();
                    } else {
                        Intent intent = new Intent(getActivity(), AddInvoiceDetailActivity.class);
                        startActivityForResult(intent, 22);
                    }
                }
                break;
        }
    }

    /**
     * Checks before order creation. With no connection it shows an alert. With a positive M-credit
     * or company-wallet total it fetches the wallet amounts first. Otherwise it creates the order
     * right away.
     */
    private void createOrderId() {
        if (AppUtils.isInternetAvailable(getActivity())) {
            final ProductActivity productActivity = ((ProductActivity) getActivity());

            if ((((ProductActivity) getActivity()).getCart().getTotalMCredits() != null &&
                    ((ProductActivity) getActivity()).getCart().getTotalMCredits() > 0) ||
                    (((ProductActivity) getActivity()).getCart().getTotalCompanyWallet() != null &&
                            ((ProductActivity) getActivity()).getCart().getTotalCompanyWallet() > 0)
                    ) {

                progressBar.setVisibility(View.VISIBLE);
                CallApiGet callApiGet = new CallApiGet(getContext(), "http://203.0.113.1:8080/rest/user/walletAmount", new CallApiGet.CallApiListener() {
                    @Override
                    public void onFinish(String response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            MyWalletResponse myWalletResponse = new Gson().fromJson(response, MyWalletResponse.class);
                            if (myWalletResponse != null && myWalletResponse.getData() != null) {
                                ArrayList<MyWalletResponse.Wallets> wallets = myWalletResponse.getData().getWallets();
                                // Each flag starts at 0 when its total is present and not
                                // positive, since nothing needs covering, and at 1 otherwise; a
                                // matching wallet with enough balance clears it below. Example:
                                // M-credits 50, company wallet 0, wallets [type 1 amount 60]
                                // leaves both flags at 0, so the order is created.
                                int isMCreditInsuficient = (productActivity.getCart().getTotalMCredits() != null &&
                                        productActivity.getCart().getTotalMCredits() <= 0) ? 0 : 1;
                                int isSWalletInsuficient = (productActivity.getCart().getTotalCompanyWallet() != null &&
                                        productActivity.getCart().getTotalCompanyWallet() <= 0) ? 0 : 1;
                                // Type 1 amounts are compared with the M-credit total and type 2
                                // amounts with the company-wallet total; one sufficient wallet of
                                // a type is enough to clear its flag.
                                for (int i = 0; i < wallets.size(); i++) {
                                    MyWalletResponse.Wallets currentWallet = wallets.get(i);
                                    if(currentWallet.getWalletType() == 1 &&
                                            currentWallet.getAmount() >= productActivity.getCart().getTotalMCredits()){
                                        isMCreditInsuficient = 0;
                                    }
                                    if(currentWallet.getWalletType() == 2 &&
                                            currentWallet.getAmount() >= productActivity.getCart().getTotalCompanyWallet()){
                                        isSWalletInsuficient = 0;
                                    }
                                }

                                // Both totals must be covered; each uncovered one shows its own
                                // toast, and no order is made.
                                if(isMCreditInsuficient == 0 && isSWalletInsuficient == 0){
                                    generateOrderId();
                                }else{
                                    if(isMCreditInsuficient != 0){
                                        Toast.makeText(getActivity(), getResources().getString(R.string.insuficiant_balance_in_m_credits), Toast.LENGTH_SHORT).show();
                                    }
                                    if(isSWalletInsuficient != 0){
                                        Toast.makeText(getActivity(), getResources().getString(R.string.insuficiant_balance_in_s_wallet), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        } catch (Exception e) {
                            // Any error while parsing or handling the wallet response shows the
                            // generic retry alert instead.
                            AppDialogs.getInstance().displayAlert(context
                                    , context.getResources().getString(R.string.error), context.getString(R.string.error_try_again));
                        }
                    }

                    @Override
                    public void onException(int statusCode, Exception e) {
                        progressBar.setVisibility(View.GONE);
                        // HTTP 400 gets the connection message; every other status gets the
                        // generic retry message.
                        if (statusCode == 400) {
                            AppDialogs.getInstance().displayAlert(context
                                    , context.getResources().getString(R.string.error), context.getString(R.string.conn_error_try_again_later));
                        } else {
                            AppDialogs.getInstance().displayAlert(context
                                    , context.getResources().getString(R.string.error), context.getString(R.string.error_try_again));
                        }
                    }
                });
                // Runs on the thread-pool executor, so it does not wait behind other AsyncTasks on
                // the default serial executor.
                callApiGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
            } else {
                generateOrderId();
            }
        } else {
            AppDialogs.getInstance().displayAlert(getActivity(), getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
        }
    }

    /**
     * Hands the new order id and the stored order to the host activity, which shows the payment
     * method choice.
     */
    private void openSelectPaymentMethodsFragment(Long orderId) {
        ((ProductActivity) context).openSelectPaymentMethodFragment(orderId, orderDTO);
    }

    /**
     * Builds the create-order request from the activity's cart and address id and posts it; the
     * cart's payable amount then decides between payment selection and finishing the order here.
     */
    private void generateOrderId() {
        String userFullName = LocalDB.getInstance().getUserEmail(getActivity());
        Region regionDTO = LocalDB.getInstance().getRegion(getActivity());

        OrderRequestDTO orderRequestDTO = new OrderRequestDTO();
        final CartDTO cart = ((ProductActivity) getActivity()).getCart();
        orderRequestDTO.setAddressId(((ProductActivity) getActivity()).getAddressId());
        orderRequestDTO.setCartId(cart.getCartId());

        // The first matching branch wins. Any positive token or wallet total together with a
        // positive payable amount gives option 3, such a total alone gives 2, and a payable amount
        // alone gives 1. A cart with none of these sends no option. Example: token 0, M-credits
        // 20, payable 15 gives 3; the same cart with payable 0 gives 2.
        if (cart.getTotalToken() != null && cart.getTotalToken() > 0 && cart.getTotalPayableAmount() > 0) {
            orderRequestDTO.setPaymentOptionId(3);
        } else if (cart.getTotalSWalletToken() != null && cart.getTotalSWalletToken() > 0 && cart.getTotalPayableAmount() > 0) {
            orderRequestDTO.setPaymentOptionId(3);
        } else if (cart.getTotalAgcReleasedToken() != null && cart.getTotalAgcReleasedToken() > 0 && cart.getTotalPayableAmount() > 0) {
            orderRequestDTO.setPaymentOptionId(3);
        } else if (cart.getTotalAgcUnReleasedToken() != null && cart.getTotalAgcUnReleasedToken() > 0 && cart.getTotalPayableAmount() > 0) {
            orderRequestDTO.setPaymentOptionId(3);
        } else if (cart.getTotalMCredits() != null && cart.getTotalMCredits() > 0 && cart.getTotalPayableAmount() > 0) {
            orderRequestDTO.setPaymentOptionId(3);
        } else if (cart.getTotalCompanyWallet() != null && cart.getTotalCompanyWallet() > 0 && cart.getTotalPayableAmount() > 0) {
            orderRequestDTO.setPaymentOptionId(3);
        } else if (cart.getTotalToken() != null && cart.getTotalToken() > 0) {
            orderRequestDTO.setPaymentOptionId(2);
        } else if (cart.getTotalSWalletToken() != null && cart.getTotalSWalletToken() > 0) {
            orderRequestDTO.setPaymentOptionId(2);
        } else if (cart.getTotalAgcReleasedToken() != null && cart.getTotalAgcReleasedToken() > 0) {
            orderRequestDTO.setPaymentOptionId(2);
        } else if (cart.getTotalAgcUnReleasedToken() != null && cart.getTotalAgcUnReleasedToken() > 0) {
            orderRequestDTO.setPaymentOptionId(2);
        } else if (cart.getTotalMCredits() != null && cart.getTotalMCredits() > 0) {
            orderRequestDTO.setPaymentOptionId(2);
        } else if (cart.getTotalCompanyWallet() != null && cart.getTotalCompanyWallet() > 0) {
            orderRequestDTO.setPaymentOptionId(2);
        } else if (cart.getTotalPayableAmount() > 0) {
            orderRequestDTO.setPaymentOptionId(1);
        }


        EBizDebug.log("### payNow" + orderRequestDTO);
        ((ProductActivity) getActivity()).getEBizService().createOrder(
                orderRequestDTO,
                new CallBackResponse<OrderDTO>(getActivity(), progressBar) {
                    @Override
                    public void success(OrderDTO orderResult, Response response) {
                        progressBar.setVisibility(View.GONE);
                        EBizDebug.log("### onPaymentMethodSelected" + orderResult.toString());
                        // Kept so the broadcast receiver and the payment result can reach this
                        // order later.
                        orderDTO = orderResult;

                        // Joins the cleaned item names one per line, skipping names that end up
                        // empty.
                        String productNameDescription = "";
                        for (int i = 0; i < orderResult.getSubOrderDTOList().size(); i++) {
                            SubOrderDTO subOrderDTO = orderResult.getSubOrderDTOList().get(i);
                            // Every character that is not an ASCII letter or digit becomes a space
                            // before trimming, so "Tea-Cup (2)" becomes "Tea Cup  2".
                            String itemNameTemp = subOrderDTO.getItemName().replaceAll("[[^a-zA-Z0-9]]", " ").trim();
                            if (!itemNameTemp.isEmpty()) {
                                if (!productNameDescription.isEmpty()) {
                                    productNameDescription += ("\n");
                                }
                                productNameDescription += (itemNameTemp);
                            }
                        }

                        String userName = LocalDB.getInstance().getUserFullName(CartReviewFragment.this.context);
                        String phoneNumber = LocalDB.getInstance().getUserCountryCode(CartReviewFragment.this.context) + "-" + LocalDB.getInstance().getUserPhone(CartReviewFragment.this.context);


                        // The payable amount of the cart captured before the request picks the
                        // path: a positive amount goes to payment selection, while zero or less
                        // finishes the order here.
                        if (cart.getTotalPayableAmount() > 0) {
                            openSelectPaymentMethodsFragment(orderResult.getOrderId());
                        } else {

                            //Get success when cart is zero
                            final Activity activity = (Activity) CartReviewFragment.this.context;
                            // Refreshes the cart count, then opens invoice details with this order
                            // and finishes the activity, whichever way the refresh ends.
                            UpdateCartCountTask updateCartCountTask = UpdateCartCountTask.getInstance();
                            updateCartCountTask.getCartByUserIdForUpdateCountCall(activity, ((ProductActivity) activity).getEBizService(),
                                    new ResponseListener() {

                                        @Override
                                        public void success() {
                                            Intent intent = new Intent(activity, AddInvoiceDetailActivity.class);
                                            intent.putExtra("orderDTO", orderResult);
                                            activity.startActivity(intent);
                                            activity.finish();
                                        }

                                        @Override
                                        public void failure() {
                                            Intent intent = new Intent(activity, AddInvoiceDetailActivity.class);
                                            intent.putExtra("orderDTO", orderResult);
                                            activity.startActivity(intent);
                                            activity.finish();
                                        }
                                    });
                        }

                    }

                    @Override
                    public void _failure(ErrorBean errorBean) {
                        super._failure(errorBean);
                        orderDTO = null;
                        progressBar.setVisibility(View.GONE);
                        // Only the first error code is checked. REVIEW_YOUR_CART finishes this
                        // activity and starts ProductActivity with is_cart_open set to true;
                        // CLEAR_TOP removes screens above an existing instance.
                        if(errorBean.getErrorCodes() != null && errorBean.getErrorCodes().get(0) == ErrorCodeType.REVIEW_YOUR_CART){
                            getActivity().finish();
                            Intent intent = new Intent(getActivity(), ProductActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("is_cart_open", true);
                            startActivity(intent);

                        }
                    }
                }
        );

    }

    /**
     * Opens PaymentActivity with the cart id, the address id and the whole cart as extras.
     */
    private void openSelectPaymentMethodActivity() {
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra("cart_id", ((ProductActivity) getActivity()).getCart().getCartId());
        intent.putExtra("address_id", ((ProductActivity) getActivity()).getAddressId());
        intent.putExtra("cart", ((ProductActivity) getActivity()).getCart());
        startActivity(intent);
    }

    /**
     * Needs the footer views found in onViewCreated; keeps the progress bar hidden until a request
     * starts.
     */
    private void layoutObjectClickEvents() {
        progressBar.setVisibility(View.GONE);
        totalAmountHintView.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());
        totalAmountView.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());
        continueButton.setOnClickListener(this);
    }

    /**
     * Starts empty and is handed to the adapter; the recalculated items are later passed to
     * notifyList.
     */
    private List<CartItemDTO> cartItemDTOs = new ArrayList<>();

    private void cartReviewAdapter() {
        cartReviewAdapter = new CartReviewAdapter(getActivity(), cartItemDTOs);
        cartReviewList.setAdapter(cartReviewAdapter);
    }

    /**
     * Blocks touches and shows progress while the server recalculates the cart for the current
     * address; touches are enabled again in the success callback below.
     */
    private void calculateCartByCartIdAndAddressIdApiCall() {
        GlobalUsesMethod.getInstance(getActivity()).disableUserToTouch(getActivity());
        progressBar.setVisibility(View.VISIBLE);
        ((ProductActivity) getActivity()).getEBizService().calculateCartByCartIdAndAddressId(
                ((ProductActivity) getActivity()).getCart().getCartId(),
                ((ProductActivity) getActivity()).getAddressId(),
                new CallBackResponse<CartDTO>(getActivity(), progressBar) {

                    @Override
                    public void success(CartDTO cartDTO, Response response) {
                        progressBar.setVisibility(View.GONE);
                        // Stops if the fragment was detached while the request ran, since the
                        // steps below need the activity.
                        if (getActivity() == null)
                            return;
                        GlobalUsesMethod.getInstance(getActivity()).enableUserToTouch(getActivity());
                        onSuccess(cartDTO);
                    }
                }
        );
    }

    /**
     * Stores the recalculated cart on the activity first, so createOrderId and generateOrderId
     * later read these totals, then refreshes the list and writes the footer total.
     */
    private void onSuccess(CartDTO cartDTO) {
        ((ProductActivity) getActivity()).setCart(cartDTO);
        cartReviewAdapter.notifyList(cartDTO.getCartItemDTOs());

        String address = "";
        String finalPrice = "";
        // With a cash amount the label starts with USD. Each positive total is then appended after
        // " + " in a fixed order: token, S-wallet, AGC released, AGC unreleased, M-credits,
        // company wallet.
        if (cartDTO.getTotalPayableAmount() != null && cartDTO.getTotalPayableAmount() > 0) {
            // Shows at most two decimals and no trailing zeros: 12.5 shows as "USD 12.5" and 7.0
            // as "USD 7".
            DecimalFormat decimalFormat = new DecimalFormat("##.##");
            finalPrice = String.format("USD %s"
                    , decimalFormat.format(cartDTO.getTotalPayableAmount()));


            if (cartDTO.getTotalToken() != null && cartDTO.getTotalToken() > 0) {
                finalPrice += (" + " + String.format(getString(R.string.price_token), String.valueOf(cartDTO.getTotalToken())));
            }
            if (cartDTO.getTotalSWalletToken() != null && cartDTO.getTotalSWalletToken() > 0) {
                finalPrice += (" + " + String.format(getString(R.string.price_s_wallet), String.valueOf(cartDTO.getTotalSWalletToken())));
            }
            if (cartDTO.getTotalAgcReleasedToken() != null && cartDTO.getTotalAgcReleasedToken() > 0) {
                finalPrice += (" + " + String.format(getString(R.string.price_agc_released), String.valueOf(cartDTO.getTotalAgcReleasedToken())));
            }
            if (cartDTO.getTotalAgcUnReleasedToken() != null && cartDTO.getTotalAgcUnReleasedToken() > 0) {
                finalPrice += (" + " + String.format(getString(R.string.price_agc_unreleased), String.valueOf(cartDTO.getTotalAgcUnReleasedToken())));
            }

            if (cartDTO.getTotalMCredits() != null && cartDTO.getTotalMCredits() > 0) {
                finalPrice += (" + " + String.format(getString(R.string.price_cash_wallet), String.valueOf(cartDTO.getTotalMCredits())));
            }
            if (cartDTO.getTotalCompanyWallet() != null && cartDTO.getTotalCompanyWallet() > 0) {
                finalPrice += (" + " + String.format(getString(R.string.price_company_wallet), String.valueOf(cartDTO.getTotalCompanyWallet())));
            }
            address = finalPrice;
        } else {
            // Without a cash amount, the same totals in the same order go through AddSpaceAndText.
            // showPlus is false only for the first part added, and a cart with no positive totals
            // leaves the label empty.
            boolean showPlus = false;
            String priceLabelText = "";
            if (cartDTO.getTotalToken() != null && cartDTO.getTotalToken() > 0) {
                priceLabelText = ProductPriceUtils.AddSpaceAndText(priceLabelText, showPlus, String.format(getString(R.string.price_token), String.valueOf(cartDTO.getTotalToken())));
                showPlus = true;
            }
            if (cartDTO.getTotalSWalletToken() != null && cartDTO.getTotalSWalletToken() > 0) {
                priceLabelText = ProductPriceUtils.AddSpaceAndText(priceLabelText, showPlus, String.format(getString(R.string.price_s_wallet), String.valueOf(cartDTO.getTotalSWalletToken())));
                showPlus = true;
            }
            if (cartDTO.getTotalAgcReleasedToken() != null && cartDTO.getTotalAgcReleasedToken() > 0) {
                priceLabelText = ProductPriceUtils.AddSpaceAndText(priceLabelText, showPlus, String.format(getString(R.string.price_agc_released), String.valueOf(cartDTO.getTotalAgcReleasedToken())));
                showPlus = true;
            }
            if (cartDTO.getTotalAgcUnReleasedToken() != null && cartDTO.getTotalAgcUnReleasedToken() > 0) {
                priceLabelText = ProductPriceUtils.AddSpaceAndText(priceLabelText, showPlus, String.format(getString(R.string.price_agc_unreleased), String.valueOf(cartDTO.getTotalAgcUnReleasedToken())));
                showPlus = true;
            }

            if (cartDTO.getTotalMCredits() != null && cartDTO.getTotalMCredits() > 0) {
                priceLabelText = ProductPriceUtils.AddSpaceAndText(priceLabelText, showPlus, String.format(getString(R.string.price_cash_wallet), String.valueOf(cartDTO.getTotalMCredits())));
                showPlus = true;
            }
            if (cartDTO.getTotalCompanyWallet() != null && cartDTO.getTotalCompanyWallet() > 0) {
                priceLabelText = ProductPriceUtils.AddSpaceAndText(priceLabelText, showPlus, String.format(getString(R.string.price_company_wallet), String.valueOf(cartDTO.getTotalCompanyWallet())));
                showPlus = true;
            }
            address = (priceLabelText);
        }

        // Overwrites the footer total each time the cart is recalculated.
        totalAmountView.setText(address);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 9999 carries the payment transaction result, which is handled with the order stored
        // by generateOrderId. Code 22 is the invoice details screen opened from onClick; after it
        // returns, order creation resumes.
        if (requestCode == 9999 && resultCode == Activity.RESULT_OK) {
            Log.d("MOLPAY", "MOLPay result = " + data.getStringExtra("transactionResult"));
            MolPayUtils.handelMolPayResponse(getActivity(), progressBar, data.getStringExtra("transactionResult"), orderDTO);
        } else if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
            createOrderId();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the activity saved in onCreateView, matching the registration made in
        // onViewCreated, so each destroyed view removes the registration its creation added.
        context.unregisterReceiver(paymentResultReceiver);

    }


}
