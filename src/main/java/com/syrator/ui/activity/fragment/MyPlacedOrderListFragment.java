/*
 * Lists the user's orders ten at a time in a ListView, with pull-to-refresh and a next page
 * requested when scrolling stops at the end. The callbacks share the paging state: each resume or
 * refresh resets it and loads from offset 0, a scroll-triggered page advances offset first, a
 * success appends to orderDTOs and ends paging on a short page, and a failed page request moves
 * offset back. Rows report through MyPlacedOrderAdapterListener to open an order's detail in the
 * host or to attach an RTGS transaction id.
 */
package com.syrator.ui.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.syrator.adapter.OrderListAdapter;
import com.syrator.di.error.ErrorBean;
import com.syrator.di.error.enums.ErrorCodeType;
import com.syrator.listener.MyPlacedOrderAdapterListener;
import com.syrator.listener.fragmentcommunication.SettingsFragmentListener;
import com.syrator.model.OrderDTO;
import com.syrator.model.OrderPaymentTransactionInfoDTO;
import com.syrator.network.CallBackResponse;
import com.syrator.rest.EBizService;
import com.syrator.ui.activity.SettingsActivity;
import com.syrator.util.EBizDebug;
import com.syrator.util.EBizTypeFace;
import com.rmall.rmall.R;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class MyPlacedOrderListFragment extends Fragment {

    private SettingsFragmentListener mCallback;
    /**
     * Page size: sent as the request limit, and a page with fewer items than this marks the end of
     * the orders.
     */
    private final int LIMIT = 10;
    @BindView(R.id.progressBar)
    CircleProgressBar progressBar;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rlNoServices)
    RelativeLayout rlNoServices;
    @BindView(R.id.txtNoProducts)
    TextView txtNoProducts;
    @BindView(R.id.orderList)
    ListView orderList;
    /**
     * Set once a page comes back null or short; scroll paging stays off until the next reset.
     */
    private boolean noMoreUserFeed;
    private OrderListAdapter orderListAdapter;
    /**
     * Index of the first order to request; each scroll page adds LIMIT, e.g. 0, 10, 20, and a
     * failed page subtracts it again.
     */
    private int offset = 0;
    /**
     * True after a reset and false once a short page arrives; scroll paging requires it to be
     * true.
     */
    private boolean loading;
    /**
     * True only while a scroll-triggered page is outstanding; it blocks a second page request and
     * tells the failure handlers to undo the offset step. Initial and refresh loads leave it
     * false.
     */
    private boolean pageRequestPending;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (SettingsFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    public static MyPlacedOrderListFragment newInstance() {
        MyPlacedOrderListFragment fragment = new MyPlacedOrderListFragment();
        return fragment;
    }

    public MyPlacedOrderListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        ButterKnife.bind(this, view);
        txtNoProducts.setTypeface(EBizTypeFace.getInstance(getActivity()).getRobotoMed());
        return view;
    }

    private List<OrderDTO> orderDTOs = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressBar.setVisibility(View.GONE);
        // A refresh swaps in an empty list, resets paging and reloads from offset 0; the next
        // success hands the rebuilt list to the adapter through notifyList.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                orderDTOs = new ArrayList<>();
                orderListAdapter.notifyDataSetChanged();
                initializeVariableOnRefresh();
                getOrderByUserId();
            }
        });

        // A ListView keeps a single scroll listener, so setAdapter replaces this one on each
        // resume.
        orderList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Runs on every resume: the reset clears the orders first, so the adapter starts empty with
     * the placeholder shown, then the paging listener is installed and the first page is fetched.
     */
    private void onActivityCreatedCall() {
        initializeVariableOnRefresh();
        orderListAdapter();
        setAdapter();
        getOrderByUserId();

    }

    @Override
    public void onResume() {
        super.onResume();
        onActivityCreatedCall();
    }

    private void initializeVariableOnRefresh() {
        orderDTOs.clear();
        offset = 0;
        loading = true;
        noMoreUserFeed = false;
        pageRequestPending = false;
    }

    private void orderListAdapter() {
        EBizDebug.log("@@@@@orderDTOs " + orderDTOs.size());

        orderListAdapter = new OrderListAdapter(getActivity(), orderDTOs, new MyPlacedOrderAdapterListener() {
            @Override
            public void onViewDetail(OrderDTO order) {
                mCallback.openOrderDetail(order);
            }

            @Override
            public void onRTGSTransition(int pos, OrderPaymentTransactionInfoDTO orderPaymentTransactionInfoDTO) {
                EBizDebug.log("@@@@@orderPaymentTransactionInfoDTO " + orderPaymentTransactionInfoDTO);
                attachRTGSTransactionIdToOrderId(pos, orderPaymentTransactionInfoDTO);

            }
        });
        orderList.setAdapter(orderListAdapter);
        // Reached from onActivityCreatedCall the list was just cleared, so the placeholder shows
        // until the first page returns.
        if (orderDTOs.size() < 1) {
            rlNoServices.setVisibility(View.VISIBLE);
        } else {
            rlNoServices.setVisibility(View.GONE);
        }
    }

    private void setAdapter() {
        orderList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // A page is requested only when scrolling has stopped, more orders may exist, the
                // last visible row is at or past the last row, and no page is pending; e.g. with
                // 10 rows, last visible position 9 meets count minus 1 and offset moves from 0 to
                // 10.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!noMoreUserFeed)
                        if (orderList.getLastVisiblePosition() >= orderList.getCount() - 1
                                && loading && !pageRequestPending) {
                            // Marked pending before the request so further idle events before the
                            // response do not fetch the same page again.
                            pageRequestPending = true;
                            offset = offset + LIMIT;

                            getOrderByUserId();
                        }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }

        });
    }


    /**
     * Hides the placeholder and shows the progress bar, then takes the service from whichever of
     * SettingsActivity or MainActivity hosts the fragment and requests LIMIT orders from offset.
     */
    private void getOrderByUserId() {
        rlNoServices.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        EBizService eBizService = null;
        if (getActivity() instanceof SettingsActivity) {
            eBizService = ((SettingsActivity) getActivity()).getEBizService();
        } else if (getActivity() instanceof MainActivity) {
            eBizService = ((MainActivity) getActivity()).getEBizService();
        }
        eBizService.getUserOrder(LIMIT, offset, new CallBackResponse<List<OrderDTO>>(getActivity(), progressBar) {

            @Override
            public void success(List<OrderDTO> orderDTOList, Response response) {
                try {
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.GONE);
                pageRequestPending = false;
                // A null or short page ends paging, e.g. 4 orders at offset 20; a full page of
                // exactly 10 keeps it going, and a later empty page ends it.
                if (orderDTOList == null || orderDTOList.size() < LIMIT) {
                    noMoreUserFeed = true;
                    loading = false;
                }
                if (orderDTOList != null) {
                    orderDTOs.addAll(orderDTOList);
                }

                orderListAdapter.notifyList(orderDTOs);
                // The placeholder follows the size of the accumulated orderDTOs.
                if (orderDTOs.size() < 1) {
                    rlNoServices.setVisibility(View.VISIBLE);
                } else {
                    rlNoServices.setVisibility(View.GONE);
                }

            }

            // If this callback arrives while a scroll-triggered page is pending, the offset step
            // is undone, e.g. 10 back to 0, so the next scroll to the end asks for the same page.
            @Override
            public void onNetWorkClean() {
                super.onNetWorkClean();
                if (pageRequestPending) {
                    offset = offset - LIMIT;
                    pageRequestPending = false;
                }
            }

            // Same offset rollback as onNetWorkClean, and the refresh spinner is stopped.
            @Override
            public void _failure(ErrorBean errormessage) {
                super._failure(errormessage);
                if (pageRequestPending) {
                    offset = offset - LIMIT;
                    pageRequestPending = false;
                }
                try {
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Casts the host to SettingsActivity for its service. On success the order at pos, an index
     * into orderDTOs from the adapter, is marked as no longer awaiting RTGS payment and the list
     * is refreshed.
     */
    private void attachRTGSTransactionIdToOrderId(final int pos, OrderPaymentTransactionInfoDTO orderPaymentTransactionInfoDTO) {
        progressBar.setVisibility(View.VISIBLE);
        ((SettingsActivity) getActivity()).getEBizService().attachRTGSTransactionIdToOrderId(orderPaymentTransactionInfoDTO, new CallBackResponse<String>(getActivity(), progressBar) {

            @Override
            public void success(String orderDTO, Response response) {
                progressBar.setVisibility(View.GONE);
                if (orderDTOs != null) {
                    orderDTOs.get(pos).setIsRTGSPaymentPending(false);
                    orderListAdapter.notifyList(orderDTOs);
                    if (orderDTOs.size() < 1) {
                        rlNoServices.setVisibility(View.VISIBLE);
                    } else {
                        rlNoServices.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void _failure(ErrorBean errormessage) {
                super._failure(errormessage);
                try {
                    // Only the first error code is checked; an invalid transaction id shows a long
                    // toast, and any exception here, such as from an empty code list, is caught
                    // and dropped.
                    if (errormessage.getErrorCodes() != null && errormessage.getErrorCodes().get(0) == ErrorCodeType.INVALID_TRANSACTION_ID) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.error_rtgs_message), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
        });

    }

}
