package com.syrator.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevik.chatapp.ui.activities.MyApllication;
import com.syrator.enums.SettingActivityUpdateFragment;
import com.syrator.listener.ResponseListener;
import com.syrator.model.CartDTO;
import com.syrator.rest.EBizService;
import com.syrator.tasks.UpdateCartCountTask;
import com.syrator.ui.activity.fragment.PaymentMethodsFragmentOld;
import com.syrator.util.EBizTypeFace;
import com.rmall.rmall.R;

import javax.inject.Inject;

/**
 * The older payment step: PaymentMethodsFragmentOld creates the order for the cart and address
 * passed in the extras "cart", "cart_id" and "address_id".
 */
public class PaymentActivity extends AppCompatActivity implements
        PaymentMethodsFragmentOld.PaymentMethodListener, View.OnClickListener {

    @Inject
    EBizService eBizService;

    private CartDTO cartDto;
    private Long cartId;
    private Long addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        MyApllication.from(this).getComponent().inject(this);

        cartDto = (CartDTO) getIntent().getSerializableExtra("cart");
        cartId = (Long) getIntent().getSerializableExtra("cart_id");
        addressId = (Long) getIntent().getSerializableExtra("address_id");

        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(getString(R.string.payment));
        txtHeader.setTypeface(EBizTypeFace.getInstance(this).getRobotoMed());
        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setImageResource(R.mipmap.back_arrow);
        backButton.setOnClickListener(this);
        findViewById(R.id.searchButton).setVisibility(View.GONE);
        findViewById(R.id.cartButtonLayoutAction).setVisibility(View.GONE);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_product, PaymentMethodsFragmentOld.newInstance());
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        onBackPressed();
    }

    public EBizService getEBizService() {
        return eBizService;
    }

    public CartDTO getCartDto() {
        return cartDto;
    }

    public Long getCartId() {
        return cartId;
    }

    public Long getAddressId() {
        return addressId;
    }

    /**
     * The order now exists. The cart count is refreshed and the user's order list opens, where
     * the order's state and an RTGS transaction id are handled.
     */
    @Override
    public void onPaymentMethodSelected(int paymentMethod, long orderId) {
        UpdateCartCountTask.getInstance().getCartByUserIdForUpdateCountCall(this, eBizService, new ResponseListener() {
            @Override
            public void success() {
                openOrders();
            }

            @Override
            public void failure() {
                openOrders();
            }
        });
    }

    private void openOrders() {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("setting", SettingActivityUpdateFragment.OPEN_ORDER_FRAGMENT);
        startActivity(intent);
        finish();
    }
}
