package com.syrator.ui.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syrator.adapter.OrderDetailListAdapter;
import com.syrator.di.module.ApplicationModule;
import com.syrator.enums.OrderDetailSource;
import com.syrator.enums.OrderState;
import com.syrator.listener.OrderDetailListAdapterListener;
import com.syrator.model.OrderDTO;
import com.syrator.model.SubOrderStateChangeRequestDTO;
import com.syrator.network.CallBackResponse;
import com.syrator.rest.EBizService;
import com.syrator.ui.activity.AddInvoiceDetailActivity;
import com.syrator.ui.activity.ProductActivity;
import com.syrator.ui.activity.SettingsActivity;
import com.rmall.rmall.R;

import retrofit.client.Response;

/**
 * The sub-orders of one order, as OrderDetailActivity shows them, inside a host's container. A
 * sub-order can be cancelled.
 */
public class OrderDetailFragment extends Fragment {

    private CircleProgressBar progressBar;
    private OrderDetailListAdapter orderDetailListAdapter;
    private OrderDTO order;
    private EBizService eBizService;

    public static OrderDetailFragment newInstance(OrderDTO orderDTO, OrderDetailSource orderDetailSource) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("order_details", orderDTO);
        args.putSerializable("order_source", orderDetailSource);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_order_detail, container, false);
        // The host shows its own header.
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        view.findViewById(R.id.txtHeader).setVisibility(View.GONE);
        progressBar = (CircleProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        order = (OrderDTO) getArguments().getSerializable("order_details");
        orderDetailListAdapter = new OrderDetailListAdapter(getActivity(), order, order.getSubOrderDTOList(), new OrderDetailListAdapterListener() {
            @Override
            public void reMoveItemFromOrder(Long id) {
                changeSubOrderState(id);
            }
        });
        ((ListView) view.findViewById(R.id.orderDetailList)).setAdapter(orderDetailListAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof SettingsActivity) {
            eBizService = ((SettingsActivity) getActivity()).getEBizService();
        } else if (getActivity() instanceof ProductActivity) {
            eBizService = ((ProductActivity) getActivity()).getEBizService();
        } else if (getActivity() instanceof AddInvoiceDetailActivity) {
            eBizService = ((AddInvoiceDetailActivity) getActivity()).getEBizService();
        } else {
            // A host without an injected service (OneFragmentActivity) gets one built the same way.
            eBizService = new ApplicationModule(getActivity().getApplication()).provideITunesService();
        }
    }

    private void changeSubOrderState(Long id) {
        progressBar.setVisibility(View.VISIBLE);
        SubOrderStateChangeRequestDTO subOrderStateChangeRequestDTO = new SubOrderStateChangeRequestDTO();
        subOrderStateChangeRequestDTO.setOrderState(OrderState.CANCELLED_BY_USER);
        subOrderStateChangeRequestDTO.setComment("Order cancelled by you.");

        eBizService.changeSubOrderState(id, subOrderStateChangeRequestDTO, new CallBackResponse<OrderDTO>(getActivity(), progressBar) {
            @Override
            public void success(OrderDTO orderDTO, Response response) {
                progressBar.setVisibility(View.GONE);
                if (orderDTO != null) {
                    order = orderDTO;
                    orderDetailListAdapter.notifyList(orderDTO, orderDTO.getSubOrderDTOList());
                }
            }
        });
    }
}
