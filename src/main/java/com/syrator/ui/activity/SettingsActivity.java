/*
 * Opens one settings screen inside container_setting, chosen by the serializable "setting" extra,
 * and retitles the header to match. Every open method replaces the container and pushes onto the
 * fragment back stack. onBackPressed treats a single stack entry as the root and finishes the
 * activity at that point. Hosted screens can reach the injected service through getEBizService and
 * can open the order detail through the listener methods.
 */
package com.syrator.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrevik.chatapp.ui.activities.MyApllication;
import com.elrevik.chatapp.utils.ACWFonts;
import com.syrator.enums.OrderDetailSource;
import com.syrator.enums.SettingActivityUpdateFragment;
import com.syrator.listener.fragmentcommunication.SettingsFragmentListener;
import com.syrator.model.OrderDTO;
import com.syrator.network.CallBackResponse;
import com.syrator.rest.EBizService;
import com.syrator.ui.activity.fragment.ContactUsFragment;
import com.syrator.ui.activity.fragment.MyAccountFragment;
import com.syrator.ui.activity.fragment.MyPlacedOrderListFragment;
import com.syrator.ui.activity.fragment.OrderDetailFragment;
import com.syrator.ui.activity.fragment.UserAddressFragment;
import com.rmall.rmall.R;

import javax.inject.Inject;

import retrofit.client.Response;

/**
 * Hosts the settings fragments (orders, account, address, contact us).
 *
 * @see AppCompatActivity
 * @see SettingsFragmentListener
 */
public class SettingsActivity extends AppCompatActivity implements
        View.OnClickListener, SettingsFragmentListener {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate.
     */
    @BindView(R.id.txtHeader)
    TextView txtHeader;
    @BindView(R.id.backButton)
    ImageView backButton;
    @BindView(R.id.cartButtonLayoutAction)
    RelativeLayout cartButtonLayoutAction;

    @Inject
    EBizService eBizService;
    /**
     * Stays null when the extra is absent, and then no fragment is opened.
     */
    SettingActivityUpdateFragment updateFragment;


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * layoutObject must run before the open methods because they write to txtHeader. With no
     * extras, or with a value matching none of the four cases, the container is left empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ButterKnife.bind(this);
        MyApllication.from(this).getComponent().inject(this);
        layoutObject();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            updateFragment = (SettingActivityUpdateFragment) bundle.getSerializable("setting");
            if (updateFragment == SettingActivityUpdateFragment.OPEN_ORDER_FRAGMENT) {
                openMyPlacedOrderListFragment();
            } else if (updateFragment == SettingActivityUpdateFragment.OPEN_MY_ACCOUNT) {
                openMyAccountFragment();
            } else if (updateFragment == SettingActivityUpdateFragment.OPEN_MY_ADDRESS) {
                openUserAddressFragment();
            } else if (updateFragment == SettingActivityUpdateFragment.OPEN_CONTACT_US) {
                openContactUsFragment();
            }
        }
    }


    private void layoutObject() {
        txtHeader.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        txtHeader.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the cart slot's space in the header layout.
        cartButtonLayoutAction.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
        }
    }

    /**
     * Returns null until onCreate has run the injection.
     */
    public EBizService getEBizService() {
        return eBizService;
    }





    /**
     * Each open method works the same way: it sets the title, replaces whatever fills
     * container_setting, and adds the change to the back stack so that Back returns to the
     * previous screen.
     */
    @Override
    public void openMyPlacedOrderListFragment() {
        txtHeader.setText(getString(R.string.orders));
        txtHeader.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_setting, MyPlacedOrderListFragment.newInstance());
        transaction.addToBackStack(null);
        transaction.commit();
    }
    @Override
   public void openOrderDetail(OrderDTO orderDTO){
        // Uses the same title string as the account screen.
        txtHeader.setText(getString(R.string.my_account_hint));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Passes the MY_ACCOUNT source along with the order.
        transaction.replace(R.id.container_setting, OrderDetailFragment.newInstance(orderDTO, OrderDetailSource.MY_ACCOUNT));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void openMyAccountFragment() {
        txtHeader.setText(getString(R.string.my_account_hint));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_setting, MyAccountFragment.newInstance());
        transaction.addToBackStack(null);
        transaction.commit();
    }
    @Override
    public void openUserAddressFragment() {
        txtHeader.setText(getString(R.string.my_address_hint));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_setting, UserAddressFragment.newInstance());
        transaction.addToBackStack(null);
        transaction.commit();
    }
    @Override
    public void openContactUsFragment() {
        txtHeader.setText(getString(R.string.help_center_hint));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_setting, ContactUsFragment.newInstance());
        transaction.addToBackStack(null);
        transaction.commit();
    }


    @Override
    public void onBackPressed() {
        // The first screen opened from onCreate is the single entry, so Back from it closes the
        // activity rather than leaving an empty container; deeper screens pop normally.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    private void getOrderFromOrderId(long orderId) {
        // Passes null where SearchActivity passes its progress bar; on success the fetched order
        // goes to openOrderDetail.
        eBizService.getOrderFromOrderId(orderId, new CallBackResponse<OrderDTO>(this, null) {
            @Override
            public void success(OrderDTO orderDTO, Response response) {
                openOrderDetail(orderDTO);
            }
        });
    }



}
