package com.syrator.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrevik.chatapp.ui.activities.MyApllication;
import com.syrator.listener.fragmentcommunication.ProductFragmentUpdateListener;
import com.syrator.model.CartDTO;
import com.syrator.model.OrderDTO;
import com.syrator.model.ProductListingDTO;
import com.syrator.model.ProductListingKey;
import com.syrator.model.ProductReviewDTO;
import com.syrator.rest.EBizService;
import com.syrator.ui.activity.fragment.CartFragment;
import com.syrator.ui.activity.fragment.CartReviewFragment;
import com.syrator.ui.activity.fragment.PaymentMethodsFragmentNew;
import com.syrator.ui.activity.fragment.ProductDetailFragment;
import com.syrator.ui.activity.fragment.ProductListFragment;
import com.syrator.ui.activity.fragment.UserAddressFragment;
import com.syrator.ui.activity.fragment.WriteReviewFragment;
import com.syrator.util.EBizLocalDb;
import com.syrator.util.EBizTypeFace;
import com.syrator.util.StringUtils;
import com.rmall.rmall.R;

import javax.inject.Inject;

/**
 * Hosts the shop's product and checkout fragments in container_product: product list, product
 * detail, review, cart, delivery address, cart review and payment method. The intent extras pick
 * the first fragment; the cart and the chosen address are kept here across the checkout steps.
 */
public class ProductActivity extends AppCompatActivity implements ProductFragmentUpdateListener,
        View.OnClickListener {

    @Inject
    EBizService eBizService;

    ImageView backButton;
    ImageView searchButton;
    TextView txtHeader;
    TextView txtCartCountAction;
    RelativeLayout cartButtonLayoutAction;

    private ProductListingKey productListingKey;
    private CartDTO cart;
    private Long addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        MyApllication.from(this).getComponent().inject(this);

        backButton = (ImageView) findViewById(R.id.backButton);
        searchButton = (ImageView) findViewById(R.id.searchButton);
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtCartCountAction = (TextView) findViewById(R.id.txtCartCountAction);
        cartButtonLayoutAction = (RelativeLayout) findViewById(R.id.cartButtonLayoutAction);
        backButton.setImageResource(R.mipmap.back_arrow);
        ((ImageView) findViewById(R.id.imgCart)).setImageResource(R.mipmap.cart);
        txtHeader.setText(getString(R.string.d_mall));
        txtHeader.setTypeface(EBizTypeFace.getInstance(this).getRobotoMed());
        txtCartCountAction.setTypeface(EBizTypeFace.getInstance(this).getRobotoMed());
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        cartButtonLayoutAction.setOnClickListener(this);
        updateCartItemCount();

        // Each caller sets one of these extras; it decides the first fragment.
        Intent intent = getIntent();
        productListingKey = (ProductListingKey) intent.getSerializableExtra("productListingKey");
        // A restored activity already has its fragments back in place.
        boolean firstCreate = savedInstanceState == null;
        if (intent.getBooleanExtra("is_cart_open", false)) {
            if (firstCreate) {
                openCartFragment();
            }
        } else if (intent.getBooleanExtra("isAddressFragment", false)) {
            setCart((CartDTO) intent.getSerializableExtra("cart"));
            if (firstCreate) {
                openUserAddressFragment();
            }
        } else if (intent.hasExtra("product_id")) {
            if (firstCreate) {
                // The detail fragment only reads the product id of the listing.
                ProductListingDTO productListingDTO = new ProductListingDTO();
                productListingDTO.setProductId((Long) intent.getSerializableExtra("product_id"));
                openProductDetailFragment(true, productListingDTO);
            }
        } else if (firstCreate) {
            openProductListFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCartItemCount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.searchButton:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.cartButtonLayoutAction:
                if (StringUtils.isNotBlank(EBizLocalDb.getCartItemCount(this))
                        && Integer.parseInt(EBizLocalDb.getCartItemCount(this)) > 0) {
                    openCartFragment();
                } else {
                    Toast.makeText(this, getString(R.string.empty_cart_message), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    public EBizService getEBizService() {
        return eBizService;
    }

    public ProductListingKey getProductListingKey() {
        return productListingKey;
    }

    public CartDTO getCart() {
        return cart;
    }

    public void setCart(CartDTO cart) {
        this.cart = cart;
    }

    public Long getAddressId() {
        return addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    /**
     * Shows or hides the header's search and cart actions. The checkout steps hide them.
     */
    public void searchViewVisible(boolean visible) {
        searchButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        cartButtonLayoutAction.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A blank stored count leaves the badge text unchanged.
     */
    public void updateCartItemCount() {
        if (StringUtils.isNotBlank(EBizLocalDb.getCartItemCount(this))) {
            txtCartCountAction.setText(EBizLocalDb.getCartItemCount(this));
        }
    }

    private void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_product, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void openCartFragment() {
        openFragment(CartFragment.newInstance());
    }

    /**
     * The flag is true when the detail is shown without a list to return to (opened by intent, or
     * the single result of a listing); back then closes this screen.
     */
    @Override
    public void openProductDetailFragment(boolean shouldAddToBackStack, ProductListingDTO productListingDTO) {
        openFragment(ProductDetailFragment.newInstance(shouldAddToBackStack, productListingDTO));
    }

    @Override
    public void openUserAddressFragment() {
        openFragment(UserAddressFragment.newInstance());
    }

    @Override
    public void openSelectPaymentMethodFragment(long orderId, OrderDTO orderDTO) {
        openFragment(PaymentMethodsFragmentNew.newInstance(orderId, orderDTO));
    }

    @Override
    public void openWriteReview(long productId, String productName, ProductReviewDTO productReviewDTO) {
        openFragment(WriteReviewFragment.newInstance(productId, productName, productReviewDTO));
    }

    @Override
    public void openProductListFragment() {
        openFragment(ProductListFragment.newInstance());
    }

    @Override
    public void openCartReviewFragment() {
        openFragment(CartReviewFragment.newInstance());
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container_product);
        if (current instanceof ProductDetailFragment) {
            ProductDetailFragment detail = (ProductDetailFragment) current;
            // An open seller list closes first.
            if (detail.isSellerListVisible()) {
                detail.hideSellerList();
                return;
            }
            if (detail.getIsProductDetail()) {
                finish();
                return;
            }
        }
        // The first fragment is the only entry: close instead of showing an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
