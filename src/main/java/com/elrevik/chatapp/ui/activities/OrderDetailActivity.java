/*
 * Shows the sub-orders of one order and lets the user cancel a sub-order. The order arrives in the
 * launching Intent under the extra key "order_details". onCreate binds the views with Butter Knife
 * and gets eBizService injected from the application component, then initObject sets up the
 * toolbar and builds the list adapter. When the user removes a row, the adapter's listener calls
 * changeSubOrderState, which sends a CANCELLED_BY_USER request. On success the returned order is
 * passed back into the same adapter so the list redraws.
 */
package com.elrevik.chatapp.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.elrevik.chatapp.R;
import com.elrevik.chatapp.utils.ACWFonts;
import com.syrator.adapter.OrderDetailListAdapter;
import com.syrator.enums.OrderDetailSource;
import com.syrator.enums.OrderState;
import com.syrator.listener.OrderDetailListAdapterListener;
import com.syrator.model.OrderDTO;
import com.syrator.model.SubOrderStateChangeRequestDTO;
import com.syrator.network.CallBackResponse;
import com.syrator.rest.EBizService;
import com.syrator.util.EBizDebug;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.client.Response;

public class OrderDetailActivity extends AppCompatActivity {

    /**
     * Set by the injector inside onCreate, so it is null until that call has run.
     */
    @Inject
    EBizService eBizService;

    @BindView(R.id.txtHeader)
    TextView txtHeader;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progressBar)
    CircleProgressBar progressBar;

    @BindView(R.id.orderDetailList)
    ListView orderDetailList;

    private OrderDetailSource orderDetailSource;
    private OrderDetailListAdapter orderDetailListAdapter;
    private OrderDTO order;
    private List<OrderDTO> orderDTOs=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_detail);

        // Binding must come before initObject, which reads toolbar, txtHeader, progressBar and
        // orderDetailList; they stay null until this runs.
        ButterKnife.bind(this);

        // Injection must happen before any cancellation can be sent, because changeSubOrderState
        // calls eBizService.
        MyApllication.from(this).getComponent().inject(this);

        initObject();

    }

    private void initObject() {
        setSupportActionBar(toolbar);
        txtHeader.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(this));
        txtHeader.setText(getResources().getString(R.string.my_orders));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setNavigationIcon(R.mipmap.back_arrow);

        progressBar.setVisibility(View.GONE);

        // The extra is cast to OrderDTO without a check; if the caller put nothing under this key,
        // order is null and the adapter construction below throws a NullPointerException on
        // getSubOrderDTOList.
        order= (OrderDTO) getIntent().getSerializableExtra("order_details");

        // The adapter gets both the order and its sub-order list; its listener receives the id of
        // the sub-order the user chose to remove.
        orderDetailListAdapter=new OrderDetailListAdapter(this, order,order.getSubOrderDTOList(), new OrderDetailListAdapterListener() {
            @Override
            public void reMoveItemFromOrder(Long id) {
                changeSubOrderState(id);
            }
        });


        orderDetailList.setAdapter(orderDetailListAdapter);
    }

    private void changeSubOrderState(Long id) {
        // Shown before the request goes out and hidden again in success; CallBackResponse is also
        // handed progressBar.
        progressBar.setVisibility(View.VISIBLE);
        SubOrderStateChangeRequestDTO subOrderStateChangeRequestDTO=new SubOrderStateChangeRequestDTO();
        subOrderStateChangeRequestDTO.setOrderState(OrderState.CANCELLED_BY_USER);
        subOrderStateChangeRequestDTO.setComment("Order cancelled by you.");

        eBizService.changeSubOrderState(id,subOrderStateChangeRequestDTO,new CallBackResponse<OrderDTO>(this,progressBar){
            @Override
            public void success(OrderDTO orderDTO, Response response) {
                progressBar.setVisibility(View.GONE);

                EBizDebug.log("ON REMOVE ITEM success ::"+orderDTO);

                // A null body leaves the list as it was; otherwise the adapter is given the whole
                // updated order and its full sub-order list, not just the removed row.
                if(orderDTO!=null) {
                    orderDetailListAdapter.notifyList(orderDTO,orderDTO.getSubOrderDTOList());
                }
            }


        });
    }

}
