/*
 * Lists the user's orders in pages of LIMIT (10) rows fetched from eBizService and appends each
 * page to orderDTOs, which the OrderListAdapter reads. onCreate binds views, injects eBizService,
 * sets up the toolbar, adapter and scroll listener, then requests the first page at offset 0.
 * Scrolling near the end moves offset forward by LIMIT and asks for the next page. The loading
 * flag allows only one such request at a time, and noMoreUserFeed stops paging once a short page
 * arrives. Tapping an order opens OrderDetailActivity with that order in the "order_details"
 * extra.
 */
package com.elrevik.chatapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.elrevik.chatapp.R;
import com.elrevik.chatapp.utils.ACWFonts;
import com.syrator.adapter.OrderListAdapter;
import com.syrator.di.error.ErrorBean;
import com.syrator.listener.MyPlacedOrderAdapterListener;
import com.syrator.model.OrderDTO;
import com.syrator.model.OrderPaymentTransactionInfoDTO;
import com.syrator.network.CallBackResponse;
import com.syrator.rest.EBizService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.client.Response;

public class PaymentHistoryActivity extends AppCompatActivity {

    @Inject
    EBizService eBizService;
    @BindView(R.id.txtHeader)
    TextView txtHeader;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.orderList)
    ListView orderList;
    @BindView(R.id.progressBar)
    CircleProgressBar progressBar;
    @BindView(R.id.rlNoServices)
    RelativeLayout rlNoServices;

    private LinearLayoutManager linearLayoutManager;
    /**
     * True from the moment a scroll requests a page until that request's callback runs; the first
     * request from onCreate leaves it false.
     */
    private boolean loading;
    /**
     * Set once a page comes back null or shorter than LIMIT and never cleared, so paging stops for
     * the life of this activity.
     */
    private boolean noMoreUserFeed;
    private final int LIMIT = 10;
    /**
     * Row index of the first row of the page most recently requested: 0, 10, 20 and so on.
     */
    private int offset = 0;
    /**
     * The adapter is built over this same list, so appending here and then calling
     * notifyDataSetChanged is how new rows appear.
     */
    private List<OrderDTO> orderDTOs=new ArrayList<>();
    private OrderListAdapter orderListAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);

        ButterKnife.bind(this);

        // Must run before getUserOrders, which uses eBizService.
        MyApllication.from(this).getComponent().inject(this);

        initObject();
        // Runs after initObject so the adapter already exists when the first page arrives.
        getUserOrders();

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

        linearLayoutManager=new LinearLayoutManager(this);


         orderListAdapter=new OrderListAdapter(this, orderDTOs, new MyPlacedOrderAdapterListener() {
            @Override
            public void onViewDetail(OrderDTO order) {
                Intent orderDetailActivity=new Intent(PaymentHistoryActivity.this,OrderDetailActivity.class);
                // The order goes under the same key that OrderDetailActivity reads back with
                // getSerializableExtra.
                orderDetailActivity.putExtra("order_details",order);
                startActivity(orderDetailActivity);
            }

            @Override
            public void onRTGSTransition(int position,final OrderPaymentTransactionInfoDTO orderPaymentTransactionInfoDTO) {

            }
        });

        orderList.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Fires when the last visible row is two or fewer short of the end. For example, with
                // 10 rows, first 3 and 5 visible gives 8 >= 10 - 2. loading blocks a second request
                // while one is pending, and noMoreUserFeed stops requests after the last page.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 2 && !loading && !noMoreUserFeed) {

                    loading=true;

                    // offset moves before the call, so getUserOrders asks for the next page; for
                    // example, 0 becomes 10 and rows 11 through 20 are requested.
                    offset=offset+LIMIT;
                    getUserOrders();
                }

            }
        });


        orderList.setAdapter(orderListAdapter);
    }

    private void getUserOrders( ){

          // Shown for every request; success hides it, and _failure hides it too.
          progressBar.setVisibility(View.VISIBLE);


        eBizService.getUserOrder(LIMIT, offset, new CallBackResponse<List<OrderDTO>>(this,progressBar){
            @Override
            public void success(List<OrderDTO> orderDTOs, Response response) {
                progressBar.setVisibility(View.GONE);

                // A page shorter than LIMIT counts as the last one: with LIMIT 10, a page of 7
                // rows sets noMoreUserFeed, while exactly 10 rows allows one more request, which
                // may then come back empty.
                if(orderDTOs==null||orderDTOs.size()<LIMIT) {
                    noMoreUserFeed=true;
                }
                loading=false;

                if(orderDTOs!=null) {
                    // The qualified name is needed because the callback parameter orderDTOs hides
                    // the field of the same name.
                    PaymentHistoryActivity.this.orderDTOs.addAll(orderDTOs);
                }
                orderListAdapter.notifyDataSetChanged();

                // The empty view appears only when no rows have been gathered across all pages,
                // not when only the latest page is empty.
                if(PaymentHistoryActivity.this.orderDTOs.size()<1) {
                    rlNoServices.setVisibility(View.VISIBLE);
                }else {
                    rlNoServices.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetWorkClean() {
                super.onNetWorkClean();
                // Only a scroll-triggered request has moved offset, so only then is it undone; for
                // example, a failed page at 20 goes back to 10, and the next scroll near the end
                // asks for 20 again. The first load runs with loading false and keeps offset at 0.
                if (loading) {
                    offset = offset - LIMIT;
                    loading = false;
                }
            }

            @Override
            public void _failure(ErrorBean error) {
                super._failure(error);
                // Same rollback as in onNetWorkClean, after the superclass handles the error.
                if (loading) {
                    offset = offset - LIMIT;
                    loading = false;
                }
                // Hiding is wrapped so that any exception here is printed rather than thrown out
                // of the callback.
                try {
                    progressBar.setVisibility(View.GONE);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
}
