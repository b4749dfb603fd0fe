/*
 * Shows the user's cart in a list inside either ProductActivity or MainActivity, and picks the
 * host type for every service call and count update. Fetching, removing and changing quantities
 * all go through the host's EBizService. Each successful reply goes to onGetCartSuccess, which
 * replaces the item list, rebuilds the total-price text, saves the item count and switches to the
 * empty view when no items remain. The continue button checks each item's stock and quantity
 * limits before passing the cart to the address step, and a receiver active between onStart and
 * onStop refetches the cart when tab 3 is selected.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.syrator.adapter.CartListAdapter;
import com.syrator.di.error.ErrorBean;
import com.syrator.di.error.enums.ErrorCodeType;
import com.syrator.listener.CartListListener;
import com.syrator.listener.fragmentcommunication.ProductFragmentUpdateListener;
import com.syrator.model.AddToCartRequestDTO;
import com.syrator.model.CartDTO;
import com.syrator.model.CartItemDTO;
import com.syrator.model.RemoveFromCartRequestDTO;
import com.syrator.network.CallBackResponse;
import com.syrator.network.NetworkUtil;
import com.syrator.ui.activity.ProductActivity;
import com.syrator.util.Dialog;
import com.syrator.util.EBizDebug;
import com.syrator.util.EBizLocalDb;
import com.syrator.util.EBizTypeFace;
import com.syrator.util.GlobalUsesMethod;
import com.syrator.util.ProductPriceUtils;
import com.rmall.rmall.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

/**
 * Every branch that is not ProductActivity casts the host to MainActivity, so the fragment needs
 * one of these two hosts.
 */
public class CartFragment extends Fragment implements View.OnClickListener {
    @BindView(R.id.progressBar)
    CircleProgressBar progressBar;

    @BindView(R.id.cartList)
    ListView cartList;

    @BindView(R.id.rl_cart)
    RelativeLayout rlCart;

    @BindView(R.id.rlNoServices)
    RelativeLayout rlNoServices;

    @BindView(R.id.ll_total)
    LinearLayout llTotal;

    private View footerView;
    TextView totalAmountText;
    TextView totalAmountHintText;
    Button continueButton;
    /**
     * Last cart returned by the server. It stays null until a fetch succeeds, and while it is null
     * the continue button does nothing.
     */
    private CartDTO cartDTO;

    /**
     * Items shown in the list. It starts as the empty list handed to the adapter, and each
     * successful reply swaps this reference for the reply's own list.
     */
    private List<CartItemDTO> cartItemDTOs = new ArrayList<>();
    private CartListAdapter cartListAdapter;
    /**
     * Set only when the host is ProductActivity, and read only on the ProductActivity branch of
     * onClick.
     */
    private ProductFragmentUpdateListener mCallback;

    public static CartFragment newInstance() {
        CartFragment fragment = new CartFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Under ProductActivity a resume only hides the host's search view. In MainActivity it
        // refetches the cart, so the list is current after returning from another screen.
        if (getActivity() instanceof ProductActivity) {
            ((ProductActivity) getActivity()).searchViewVisible(false);
        } else {
            getCart();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cart, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These three views are looked up by hand rather than bound, and they must be set before
        // onActivityCreated styles them.
        totalAmountText = (TextView) view.findViewById(R.id.totalAmountText);
        totalAmountHintText = (TextView) view.findViewById(R.id.totalAmountTextHint);
        continueButton = (Button) view.findViewById(R.id.continueButton);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // A ProductActivity host that does not implement ProductFragmentUpdateListener fails here
        // at attach time with a ClassCastException.
        if (context instanceof ProductActivity) {
            try {
                mCallback = (ProductFragmentUpdateListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement OnHeadlineSelectedListener");
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters: the views must be styled and the adapter created before getCart,
        // because the reply handler calls notifyList on cartListAdapter.
        layoutObjectClickEvents();
        cartListAdapter();
        getCart();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continueButton:
                // With no network, only the no-internet dialog is shown and the cart is not
                // checked.
                if (NetworkUtil.isNetWorkAvailable(getActivity())) {
                    boolean isAllCartDataValid = true;
                    if (cartDTO != null) {
                        EBizDebug.log("continueButton " + cartDTO);
                        for (CartItemDTO cartItemDTO : cartDTO.getCartItemDTOs()) {
                            // An item fails if it is out of stock or its ordered quantity is
                            // outside the minimum and maximum orderable range. For min 1, max 5
                            // and ordered 6, the loop stops and the toast is shown.
                            if (!cartItemDTO.getSellerItemDataDTO().getInStock() || cartItemDTO.getSellerItemDataDTO().getMinOrderableQuantity() > cartItemDTO.getOrderedQuantity() || cartItemDTO.getOrderedQuantity() > cartItemDTO.getSellerItemDataDTO().getMaxOrderableQuantity()) {
                                isAllCartDataValid = false;
                                break;
                            }

                        }
                        if (isAllCartDataValid) {
                            // Inside ProductActivity the address step is opened in the same host.
                            // From MainActivity, a ProductActivity is started with the cart and
                            // isAddressFragment set to true.
                            if (getActivity() instanceof ProductActivity) {
                                // Send the event to the host activity
                                ((ProductActivity) getActivity()).setCart(cartDTO);
                                mCallback.openUserAddressFragment();
                            } else {
                                ((MainActivity) getActivity()).setCart(cartDTO);
                                Intent in = new Intent(getActivity(), ProductActivity.class);
                                // CLEAR_TOP closes any activities stacked above an existing
                                // ProductActivity before it is shown.
                                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                in.putExtra("isAddressFragment", true);
                                in.putExtra("cart", cartDTO);
                                startActivity(in);
                            }
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.something_wrong_in_cart), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Dialog.displayNoInternetDialog(getActivity());
                }
                break;
        }
    }

    private void cartListAdapter() {
        // Row actions from the adapter come back through this listener: removals call
        // removeFromCartCall and quantity changes call addToCartApiCall. Both replies end in
        // onGetCartSuccess.
        cartListAdapter = new CartListAdapter(getActivity(), cartItemDTOs, new CartListListener() {

            @Override
            public void removeCartItem(RemoveFromCartRequestDTO removeFromCartRequestDTO) {
                removeFromCartCall(removeFromCartRequestDTO);
            }

            @Override
            public void updateCartItem(AddToCartRequestDTO addToCartRequestDTO) {
                addToCartApiCall(addToCartRequestDTO);
            }
        });
        cartList.setAdapter(cartListAdapter);
    }

    private void layoutObjectClickEvents() {
        progressBar.setVisibility(View.GONE);
        totalAmountText.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());
        continueButton.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());
        totalAmountHintText.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());
        continueButton.setOnClickListener(this);
        cartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        cartList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (cartList.getLastVisiblePosition() >= cartList.getCount() - 1) {
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    
    /**
     * Shows the spinner, then asks the host's service for the cart; getCartCallback handles the
     * reply.
     */
    private void getCart() {
        progressBar.setVisibility(View.VISIBLE);

        if (getActivity() instanceof ProductActivity) {
            ((ProductActivity) getActivity()).getEBizService().getCart(getCartCallback());
        } else {
            ((MainActivity) getActivity()).getEBizService().getCart(getCartCallback());

        }

    }

    /**
     * Success forwards to onGetCartSuccess. Failure swaps the cart and totals for the rlNoServices
     * view and, when the first error code is INVALID_ACCESS_TOKEN, starts the user authentication
     * call.
     */
    CallBackResponse<CartDTO> getCartCallback() { return new CallBackResponse<CartDTO>(getActivity(), progressBar) {
        @Override
        public void success(CartDTO cartDTO, Response response) {
            onGetCartSuccess(cartDTO);
        }

        @Override
        public void _failure(ErrorBean errorBean) {
            super._failure(errorBean);
            rlCart.setVisibility(View.GONE);
            rlNoServices.setVisibility(View.VISIBLE);
            llTotal.setVisibility(View.GONE);

            // An empty error-code list makes get(0) throw. The catch drops it, so only the swapped
            // views remain.
            try {
                if (errorBean.getErrorCodes() != null && errorBean.getErrorCodes().get(0) == ErrorCodeType.INVALID_ACCESS_TOKEN) {
                    GlobalUsesMethod.userAuthenticationCall(getActivity());
                }
            } catch (Exception e) {
            }

        }
    };}


    /**
     * The views switch to the cart state before the null check, so a null cart still shows the
     * cart layout with the old list and totals.
     */
    private void onGetCartSuccess(CartDTO cartDTO) {
        progressBar.setVisibility(View.GONE);
        rlNoServices.setVisibility(View.GONE);
        llTotal.setVisibility(View.VISIBLE);
        rlCart.setVisibility(View.VISIBLE);
        if (getActivity() != null && cartDTO != null) {
            // clear() empties the list object the adapter was last given. The reference then moves
            // to the reply's list, which notifyList passes to the adapter.
            cartItemDTOs.clear();
            this.cartDTO = cartDTO;
            cartItemDTOs = cartDTO.getCartItemDTOs();
            cartListAdapter.notifyList(cartItemDTOs, true);
            String prefix = "";
            boolean isPoint = false;
            // A final amount that formats to "0" with at most two decimals, such as 0 or 0.004,
            // counts as no cash part, and the else branch lists only the non-cash totals.
            if (cartDTO.getFinalCartAmount() != null && !new DecimalFormat("##.##").format(cartDTO.getFinalCartAmount()).equals("0")) {
                DecimalFormat formatter = new DecimalFormat("##.##");
                // An amount of 19.5 gives "USD 19.5". Each later positive total is appended after
                // " + " using its string resource, so a total token of 3 adds " + " and
                // price_token formatted with "3".
                prefix = String.format("USD %s", formatter.format(cartDTO.getFinalCartAmount()));

                if (cartDTO.getTotalToken() != null && cartDTO.getTotalToken() > 0) {
                    prefix += " + " + String.format(getString(R.string.price_token), String.valueOf(cartDTO.getTotalToken()));
                }
                if (cartDTO.getTotalSWalletToken() != null && cartDTO.getTotalSWalletToken() > 0) {
                    prefix += " + " + String.format(getString(R.string.price_s_wallet), String.valueOf(cartDTO.getTotalSWalletToken()));

                }

                if (cartDTO.getTotalAgcReleasedToken() != null && cartDTO.getTotalAgcReleasedToken() > 0) {
                    prefix += " + " + String.format(getString(R.string.price_agc_released), String.valueOf(cartDTO.getTotalAgcReleasedToken()));
                }

                if (cartDTO.getTotalAgcUnReleasedToken() != null && cartDTO.getTotalAgcUnReleasedToken() > 0) {
                    prefix += " + " + String.format(getString(R.string.price_agc_unreleased), String.valueOf(cartDTO.getTotalAgcUnReleasedToken()));
                }
                if (cartDTO.getTotalMCredits() != null && cartDTO.getTotalMCredits() > 0) {
                    prefix += " + " + String.format(getString(R.string.price_cash_wallet), String.valueOf(cartDTO.getTotalMCredits()));
                }
                if (cartDTO.getTotalCompanyWallet() != null && cartDTO.getTotalCompanyWallet() > 0) {
                    prefix += " + " + String.format(getString(R.string.price_company_wallet), String.valueOf(cartDTO.getTotalCompanyWallet()));
                }
            } else {
                // isPoint tells whether a price part was already added before this one
                if (cartDTO.getTotalToken() != null && cartDTO.getTotalToken() > 0) {
                    prefix = ProductPriceUtils.AddSpaceAndText(prefix, isPoint, String.format(getString(R.string.price_token), String.valueOf(cartDTO.getTotalToken())));
                    isPoint = true;
                }
                if (cartDTO.getTotalSWalletToken() != null && cartDTO.getTotalSWalletToken() > 0) {
                    prefix = ProductPriceUtils.AddSpaceAndText(prefix, isPoint, String.format(getString(R.string.price_s_wallet), String.valueOf(cartDTO.getTotalSWalletToken())));
                    isPoint = true;

                }

                if (cartDTO.getTotalAgcReleasedToken() != null && cartDTO.getTotalAgcReleasedToken() > 0) {
                    prefix = ProductPriceUtils.AddSpaceAndText(prefix, isPoint, String.format(getString(R.string.price_agc_released), String.valueOf(cartDTO.getTotalAgcReleasedToken())));
                    isPoint = true;
                }

                if (cartDTO.getTotalAgcUnReleasedToken() != null && cartDTO.getTotalAgcUnReleasedToken() > 0) {
                    prefix = ProductPriceUtils.AddSpaceAndText(prefix, isPoint, String.format(getString(R.string.price_agc_unreleased), String.valueOf(cartDTO.getTotalAgcUnReleasedToken())));
                    isPoint = true;
                }

                if (cartDTO.getTotalMCredits() != null && cartDTO.getTotalMCredits() > 0) {
                    prefix = ProductPriceUtils.AddSpaceAndText(prefix, isPoint, String.format(getString(R.string.price_cash_wallet), String.valueOf(cartDTO.getTotalMCredits())));
                    isPoint = true;
                }

                if (cartDTO.getTotalCompanyWallet() != null && cartDTO.getTotalCompanyWallet() > 0) {
                    prefix = ProductPriceUtils.AddSpaceAndText(prefix, isPoint, String.format(getString(R.string.price_company_wallet), String.valueOf(cartDTO.getTotalCompanyWallet())));
                }
            }
            // If the amount formats to "0" and no total is positive, the prefix is empty and this
            // clears the text.
            totalAmountText.setText(prefix);

            // The stored count is the number of item entries, not the sum of their quantities, and
            // the host is then told to update its cart count.
            EBizLocalDb.saveCartItemCount(getActivity(), String.valueOf(cartDTO.getCartItemDTOs().size()));
            if (getActivity() instanceof ProductActivity) {
                ((ProductActivity) getActivity()).updateCartItemCount();
            } else {
                ((MainActivity) getActivity()).updateCartItemCount();
            }
            // An empty cart closes ProductActivity. In MainActivity it shows the rlNoServices view
            // instead of the list.
            if (cartItemDTOs.size() == 0) {
                if (getActivity() instanceof ProductActivity) {
                    getActivity().finish();
                } else {
                    rlCart.setVisibility(View.GONE);
                    rlNoServices.setVisibility(View.VISIBLE);
                    llTotal.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * The reply is the updated cart, so success reuses onGetCartSuccess. Failures get only
     * CallBackResponse's own handling.
     */
    private void removeFromCartCall(RemoveFromCartRequestDTO removeFromCartRequestDTO) {
        progressBar.setVisibility(View.VISIBLE);
        if (getActivity() instanceof ProductActivity) {
            ((ProductActivity) getActivity()).getEBizService().removeFromCart(removeFromCartRequestDTO, new CallBackResponse<CartDTO>(getActivity(), progressBar) {
                @Override
                public void success(CartDTO cartDTO, Response response) {
                    onGetCartSuccess(cartDTO);
                }
            });
        } else {
            ((MainActivity) getActivity()).getEBizService().removeFromCart(removeFromCartRequestDTO, new CallBackResponse<CartDTO>(getActivity(), progressBar) {
                @Override
                public void success(CartDTO cartDTO, Response response) {
                    onGetCartSuccess(cartDTO);
                }
            });
        }


    }

    private void addToCartApiCall(AddToCartRequestDTO addToCartRequestDTO) {
        // A null request is ignored, and the spinner is not shown.
        if (addToCartRequestDTO != null) {
            progressBar.setVisibility(View.VISIBLE);
            if (getActivity() instanceof ProductActivity) {
                ((ProductActivity) getActivity()).getEBizService().addToCart(addToCartRequestDTO, addToCartCallback());
            } else {
                ((MainActivity) getActivity()).getEBizService().addToCart(addToCartRequestDTO, addToCartCallback());
            }
        }
    }

    /**
     * Success works as in getCartCallback, but failure leaves the current cart views in place.
     */
    CallBackResponse<CartDTO> addToCartCallback() { return new CallBackResponse<CartDTO>(getActivity(), progressBar) {
        @Override
        public void success(CartDTO cartDTO, Response response) {
            onGetCartSuccess(cartDTO);
        }

        @Override
        public void _failure(ErrorBean errorBean) {
            super._failure(errorBean);
            try {
                if (errorBean.getErrorCodes() != null && errorBean.getErrorCodes().get(0) == ErrorCodeType.INVALID_ACCESS_TOKEN) {
                    GlobalUsesMethod.userAuthenticationCall(getActivity());
                } else if (errorBean.getErrorCodes() != null && errorBean.getErrorCodes().get(0) == ErrorCodeType.USER_CART_NOT_EXIST) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.cart_not_exist), Toast.LENGTH_LONG).show();
                    // The server has no cart on this path, so the stored count is zero. Any
                    // exception in this block is caught and dropped.
                    EBizLocalDb.saveCartItemCount(getActivity(), String.valueOf(0));
                    if (getActivity() instanceof ProductActivity) {
                        ((ProductActivity) getActivity()).updateCartItemCount();
                    } else {
                        ((MainActivity) getActivity()).updateCartItemCount();
                    }
                    // This tests the local list, which this path does not clear, so the finish or
                    // empty view happens only if the list was already empty.
                    if (cartItemDTOs.size() == 0) {
                        if (getActivity() instanceof ProductActivity) {
                            getActivity().finish();
                        } else {
                            rlCart.setVisibility(View.GONE);
                            rlNoServices.setVisibility(View.VISIBLE);
                            llTotal.setVisibility(View.GONE);
                        }

                    }
                }


            } catch (Exception e) {
            }

        }
    };}
    /**
     * A single receiver instance is reused across onStart and onStop, and it listens for the
     * "tabChanged" action.
     */
    TabChangedRec tabChangedReceiver = new TabChangedRec();
    IntentFilter tabChangedFilter = new IntentFilter("tabChanged");

    public class TabChangedRec extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "page" extra must be a decimal string. A value of "3" refetches the cart, and
            // any other page is ignored.
            int pos = Integer.parseInt(intent.getExtras().getString("page"));
            if (pos == 3)
                getCart();
        }
    }

    @Override
    public void onStart() {
        try {
            // Because it registers in onStart and unregisters in onStop, broadcasts reach the
            // fragment only while it is started.
            getActivity().registerReceiver(tabChangedReceiver, tabChangedFilter);
        } catch (Exception ex) {
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        try {
            getActivity().unregisterReceiver(tabChangedReceiver);
        } catch (Exception ex) {
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        try {
            // After onStop the receiver is already unregistered, so this second unregister throws
            // IllegalArgumentException, which the catch drops.
            getActivity().unregisterReceiver(tabChangedReceiver);
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

}
