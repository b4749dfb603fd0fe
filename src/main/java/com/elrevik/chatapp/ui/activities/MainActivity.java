/*
 * Hosts the app's main screen: a four-tab bottom bar (DMall, cart, wallet, Me) drives a pager of
 * ready-made fragments, switches among three app bars, and a navigation drawer either changes tab
 * or starts other activities. onCreate binds views, injects eBizService, wires the drawer, builds
 * the pager and then refreshes the cart badge after a cart fetch. Each tab change swaps the
 * visible app bar, moves the content below it and broadcasts "tabChanged". The cart and
 * wall-notification counts are kept in local storage and read back into the toolbar on resume and
 * on tab changes. A chat connection alarm is scheduled on create and cancelled on destroy, and a
 * broadcast receiver is registered from onStart to onStop.
 */
package com.elrevik.chatapp.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.elrevik.chatapp.R;
import com.elrevik.chatapp.service.ChatConnectionSchedulerManager;
import com.elrevik.chatapp.task.FetchAllContacts;
import com.elrevik.chatapp.task.FetchAllGroups;
import com.elrevik.chatapp.ui.fragments.DMallFragment;
import com.elrevik.chatapp.ui.fragments.MeFragment;
import com.elrevik.chatapp.ui.fragments.MyWalletFragment;
import com.elrevik.chatapp.ui.fragments.NavDrawerFragment;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.DataHolder;
import com.elrevik.chatapp.utils.LocalDB;
import com.elrevik.chatapp.utils.NotificationUtil;
import com.syrator.enums.ProductListingSource;
import com.syrator.listener.ResponseListener;
import com.syrator.listener.fragmentcommunication.DashboardFragmentListener;
import com.syrator.listener.fragmentcommunication.SettingsFragmentListener;
import com.syrator.model.CartDTO;
import com.syrator.model.CategoryNodeDTO;
import com.syrator.model.OrderDTO;
import com.syrator.model.ProductListingKey;
import com.syrator.rest.EBizService;
import com.syrator.tasks.UpdateCartCountTask;
import com.syrator.ui.activity.ProductActivity;
import com.syrator.ui.activity.fragment.CartFragment;
import com.syrator.ui.activity.fragment.MyPlacedOrderListFragment;
import com.syrator.ui.activity.fragment.OfferDetailFragment;
import com.syrator.util.EBizLocalDb;
import com.syrator.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
    main screen with the bottom navigation bar, toolbar actions and the navigation drawer listener
 */
public class MainActivity extends AppCompatActivity implements NavDrawerFragment.FragmentDrawerListener,
        DashboardFragmentListener, SettingsFragmentListener {

    @BindView(R.id.rlWallNoti)
    RelativeLayout rlWallNoti;

    @BindView(R.id.cartButtonLayoutAction)
    RelativeLayout cartButtonLayoutAction;

    @BindView(R.id.cartButtonLayoutActionHome)
    RelativeLayout cartButtonLayoutActionHome;

    @BindView(R.id.txtCartCountAction)
    TextView txtCartCountAction;

    @BindView(R.id.txtCartCountActionHome)
    TextView txtCartCountActionHome;

    @BindView(R.id.txtHeader)
    TextView txtHeader;

    private Toolbar toolbar;

    @BindView(R.id.iv_right_drawer)
    public ImageView ivRightDrawer;

    private AHBottomNavigation bottomNavigation;

    private ArrayList<AHBottomNavigationItem> bottomNavigationItems = new ArrayList<>();

    private AHBottomNavigationViewPager viewPager;

    @BindView(R.id.rl_content)
    RelativeLayout rlContent;

    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;

    @BindView(R.id.appbarHome)
    AppBarLayout appBarLayoutHome;

    @BindView(R.id.appbarProfile)
    AppBarLayout appBarLayoutProfile;

    public TextView tvWelcomeMsg, tvLocation, tvName;
    public ImageView img_qrcode, imageView_pic;

    @BindView(R.id.iv_user_pic)
    ImageView ivUserPic;

    @BindView(R.id.tv_welcome_msg_home)
    TextView tvWelcomeMsgHome;

    @BindView(R.id.tv_available_tokens)
    public TextView tvTotalTokens;

    @BindView(R.id.tv_available_tokens_company)
    public TextView tv_available_tokens_company;

    /**
     * Cart held for the fragments hosted here, which set and read it through setCart and getCart;
     * this class never reads it itself.
     */
    private CartDTO cart;

    /**
     * Filled by MyApllication's component in onCreate, so it is null until that inject call has
     * run.
     */
    @Inject
    EBizService eBizService;

    public EBizService getEBizService() {
        return eBizService;
    }

    public void setCart(CartDTO cart) {
        this.cart = cart;
    }

    public CartDTO getCart() {
        return cart;
    }

    /**
     * Looks up the platform dimension "status_bar_height" by name; getIdentifier returns 0 when no
     * such resource exists, and the method then returns 0 instead of a pixel size.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    @BindView(R.id.txtWallNotiCount)
    TextView txtWallNotificationCount;

    @BindView(R.id.wallNotification)
    LinearLayout wallNotification;

    /**
     * Registered for both notification actions in onStart; one unregisterReceiver call removes it
     * from every filter it was registered with.
     */
    NotificationRec notificationReceiver = new NotificationRec();

    class NotificationRec extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    IntentFilter wallNotificationFilter = new IntentFilter("wallNotificationCountUpdated");
    IntentFilter chatNotificationFilter = new IntentFilter("chatNotificationCountUpdated");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViewById and ButterKnife.bind, or every view lookup
        // and bound field would be null.
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar); ;

        ButterKnife.bind(this);
        // Injection has to come before the cart fetch further down, which passes eBizService to
        // the task.
        MyApllication.from(this).getComponent().inject(this);

        // Empties the shared walls list each time this screen is created, so wall data from an
        // earlier session is not shown.
        DataHolder.getInstance().getWallsList().clear();

        ChatConnectionSchedulerManager.scheduleChatConnectionAlarm();

        setSupportActionBar(toolbar);
        txtHeader.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        NavDrawerFragment drawerFragment = (NavDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp((DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);

        // Groups and contacts are fetched only when the launching intent says it came from login.
        if (getIntent().getBooleanExtra("fromLogin", false)) {
            fetchData();
        }

        // bottomNavigation must be assigned before setupViewPager, which adds items to it and
        // attaches its tab listener.
        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        bottomNavigation.setTitleTypeface(ACWFonts.getInstance().getRalewayRegularFont(this));

        viewPager = (AHBottomNavigationViewPager) findViewById(R.id.view_pager);
        setupViewPager(viewPager);

        tvWelcomeMsgHome.setTypeface(ACWFonts.getInstance().getRalewaySemiBoldFont(this));
        tvTotalTokens.setTypeface(ACWFonts.getInstance().getRalewaySemiBoldFont(this));
        tv_available_tokens_company.setTypeface(ACWFonts.getInstance().getRalewaySemiBoldFont(this));

        txtCartCountAction.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        txtCartCountActionHome.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        txtWallNotificationCount.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));

        rlWallNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the stored unread count before opening the wall notification screen, so
                // the next tab change hides this button.
                LocalDB.getInstance().saveWallNotificationCount(MainActivity.this, 0);
                Intent intent = new Intent(MainActivity.this, SingleFragmentActivity.class);
                intent.putExtra(SingleFragmentActivity.ACTION_TYPE, SingleFragmentActivity.ACTION_TYPE_WALL_NOTIFICATION);
                startActivity(intent);
            }
        });

        cartButtonLayoutAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the bottom bar instead of the pager, so the tab listener also swaps
                // the app bar and margins for the cart tab (index 1).
                bottomNavigation.setCurrentItem(1);
            }
        });

        cartButtonLayoutActionHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavigation.setCurrentItem(1);
            }
        });

        LocalDB.getInstance();
        String userId = LocalDB.getInstance().getUserId(this);
        // The cart count is fetched only for a logged-in user; otherwise the badge keeps whatever
        // updateCartItemCount last showed.
        if (userId != null) {
            UpdateCartCountTask.getInstance().getCartByUserIdForUpdateCountCall(this, eBizService, new ResponseListener() {
                @Override
                public void success() {
                    // The badge is refreshed on both success and failure, so a failed fetch still
                    // shows the last count held in local storage.
                    updateCartItemCount();
                }

                @Override
                public void failure() {
                    updateCartItemCount();
                }
            });
        }
    }

    /**
     * The order items are added here must match the order fragments are added below: index 0
     * DMall, 1 cart, 2 wallet, 3 Me, because the tab position is used directly as the pager index.
     */
    private void setupViewPager(final ViewPager viewPager) {
        AHBottomNavigationItem dMallItem = new AHBottomNavigationItem(getResources().getString(R.string.d_mall), R.mipmap.d_mall);
        AHBottomNavigationItem cartItem = new AHBottomNavigationItem(getResources().getString(R.string.cart), R.mipmap.cart);
        AHBottomNavigationItem walletItem = new AHBottomNavigationItem(getResources().getString(R.string.wallet_text), R.mipmap.wallet);
        AHBottomNavigationItem meItem = new AHBottomNavigationItem(getResources().getString(R.string.me), R.mipmap.me);

        bottomNavigationItems.add(dMallItem);
        bottomNavigationItems.add(cartItem);
        bottomNavigationItems.add(walletItem);
        bottomNavigationItems.add(meItem);

        // Add items

        bottomNavigation.addItems(bottomNavigationItems);

        // Change colors
        bottomNavigation.setAccentColor(Color.parseColor("#ffffff"));
        bottomNavigation.setInactiveColor(Color.parseColor("#FFFFFF"));

        bottomNavigation.setBackground(ContextCompat.getDrawable(this, R.mipmap.bottom_bar));

        bottomNavigation.setDefaultBackgroundColor(Color.TRANSPARENT);
        bottomNavigation.setNotificationBackgroundColor(Color.parseColor("#FFFFFF"));
        bottomNavigation.setNotificationTextColor(Color.parseColor("#000000"));

        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // An empty string clears the badge on the tab just picked.
                bottomNavigation.setNotification("", position);

                CoordinatorLayout.LayoutParams p = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);

                // Each branch shows exactly one of the three app bars and sets the content's top
                // margin to that bar's height dimension; for example tab 1 or 2 shows the plain
                // toolbar and uses toolbar_height as the margin.
                if (position == 3) {

                    appBarLayout.setVisibility(View.GONE);
                    appBarLayoutHome.setVisibility(View.GONE);
                    appBarLayoutProfile.setVisibility(View.VISIBLE);
                    p.setMargins(0, (int) getResources().getDimension(R.dimen.appbar_profile_height_for_content), 0, 0);
                    rlContent.setLayoutParams(p);
                } else if (position == 0) {

                    appBarLayout.setVisibility(View.GONE);
                    appBarLayoutHome.setVisibility(View.VISIBLE);
                    appBarLayoutProfile.setVisibility(View.GONE);
                    p.setMargins(0, (int) getResources().getDimension(R.dimen.appbar_height_home_height_for_content), 0, 0);
                    rlContent.setLayoutParams(p);
                } else {

                    appBarLayout.setVisibility(View.VISIBLE);
                    appBarLayoutHome.setVisibility(View.GONE);
                    appBarLayoutProfile.setVisibility(View.GONE);
                    p.setMargins(0, (int) getResources().getDimension(R.dimen.toolbar_height), 0, 0);
                    rlContent.setLayoutParams(p);
                }

                // Whatever tab is picked, the cart button ends up visible; the wall notification
                // button shows while there are unseen wall notifications.
                cartButtonLayoutAction.setVisibility(View.GONE);
                // The count is read again on every tab change, so resetting it to 0 elsewhere
                // takes effect the next time a tab is picked.
                int wallCount = LocalDB.getInstance().getWallNotificationCount(MainActivity.this);
                txtWallNotificationCount.setText(String.valueOf(wallCount));
                rlWallNoti.setVisibility(wallCount > 0 ? View.VISIBLE : View.GONE);

                // Fragments listening for "tabChanged" receive the new position as a string, e.g.
                // "3" for the Me tab.
                Intent i = new Intent("tabChanged");
                i.putExtra("page", String.valueOf(position));
                sendBroadcast(i);

                cartButtonLayoutAction.setVisibility(View.VISIBLE);

                // false switches pages without the swipe animation.
                viewPager.setCurrentItem(position, false);

                return true;
            }
        });

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new DMallFragment());
        adapter.addFragment(new CartFragment());
        adapter.addFragment(new MyWalletFragment());
        adapter.addFragment(new MeFragment());

        viewPager.setAdapter(adapter);
        // With only four pages, a limit of 5 keeps every page alive once created, so switching
        // tabs does not recreate fragments.
        viewPager.setOffscreenPageLimit(5);

        // Opens on the tab named by the "tabPosition" extra, or on DMall (0) when the extra is
        // absent; this runs last so the listener above sees every view already set up.
        bottomNavigation.setCurrentItem(getIntent().getIntExtra("tabPosition", 0));
    }

    /**
     * Lets hosted fragments switch tab through the same bottom-bar path as the user's taps.
     */
    public void selectTab(int position) {
        bottomNavigation.setCurrentItem(position);
    }

    /**
     * Serves fragment instances created in advance in setupViewPager; getItem returns the stored
     * instance for a position, and getCount is however many were added.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }
    }

    @Override
    public void openMyPlacedOrderListFragment() {
        // Adding the transaction to the back stack makes the back button return from the order
        // list instead of leaving the activity.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container_setting, MyPlacedOrderListFragment.newInstance());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void openOrderDetail(OrderDTO orderDTO) {
        Intent i = new Intent(this, OneFragmentActivity.class);
        i.putExtra("fragment_to_open", "order_detail");
        i.putExtra("orderDTO", orderDTO);
        startActivity(i);
    }

    @Override
    public void openMyAccountFragment() {
    }

    @Override
    public void openUserAddressFragment() {
    }

    @Override
    public void openContactUsFragment() {
    }

    /**
     * Positions 0 and 2 stay on this screen by selecting the Me and cart tabs; the other listed
     * positions open another screen or the logout dialog, and any other position is ignored.
     */
    @Override
    public void onDrawerItemSelected(int position) {
        switch (position) {
            // To "Me" fragment
            case 0:
                bottomNavigation.setCurrentItem(3);
                break;
            // To "Contacts" Activity
            case 1:
                Intent i1 = new Intent(this, ContactsActivity.class);
                startActivity(i1);
                break;
            // To "Cart" fragment
            case 2:
                bottomNavigation.setCurrentItem(1);
                break;
            // To "settings" Activity
            case 3:
                Intent i3 = new Intent(this, SettingsActivity.class);
                startActivity(i3);
                break;
            // To "aboutus" Activity
            case 4:
                Intent i4 = new Intent(this, AboutUsActivity.class);
                startActivity(i4);
                break;
            // logout
            case 5:
                AppDialogs.getInstance().displayLogoutAlert(this);
                break;
            // To "Wallet" Activity
            case 6:
                Intent i6 = new Intent(this, WalletActivity.class);
                startActivity(i6);
                break;
            // To the chats and wall ("Dashboard" Activity)
            case 7:
                startActivity(new Intent(this, DashboardActivity.class));
                break;
            // To "Events"
            case 8:
                startActivity(new Intent(this, SingleFragmentActivity.class)
                        .putExtra(SingleFragmentActivity.ACTION_TYPE, SingleFragmentActivity.ACTION_TYPE_EVENTS));
                break;

            default:
                break;
        }
    }

    /**
     * switches the toolbar to "forward to" mode with a back arrow while messages are selected
     */
    private void hideNavDrawer() {
        if (DataHolder.getInstance().getMessageSet().size() > 0) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.back_arrow));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the selection before showNavDrawer means the next onResume leaves
                    // the drawer toolbar as it is.
                    DataHolder.getInstance().getMessageSet().clear();
                    showNavDrawer();
                }
            });
            getSupportActionBar().setTitle(getResources().getString(R.string.forward_to));
        }
    }

    /**
     * Restores the toolbar and drawer as onCreate set them up, and for a login launch fetches
     * groups and contacts again each time it runs.
     */
    public void showNavDrawer() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name_caps));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (getIntent().getBooleanExtra("fromLogin", false)) {
            fetchData();
        }
        NavDrawerFragment drawerFragment = (NavDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp((DrawerLayout)
                findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);
    }

    @Override
    protected void onRestart() {
        // Runs before the screen is shown again, so a keyboard left open by another screen is
        // dismissed.
        AppUtils.hideSoftKeyboard(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        hideNavDrawer();
        NotificationUtil.getInstance().clearAllNotification(this);
        // The cart count and welcome text are refreshed on every resume, since other screens may
        // change the stored cart count or user name.
        updateCartItemCount();

        tvWelcomeMsgHome.setText(String.format(getResources().getString(R.string.hi_welcome_back_msg), LocalDB.getInstance().getUserFullName(this)));

        String imagePath = LocalDB.getInstance().getProfilePicUrl(this);
        // With no stored profile picture URL, the placeholder itself is loaded, so the image view
        // does not keep an earlier picture.
        if (!TextUtils.isEmpty(imagePath)) {

            Picasso.with(this).load(imagePath).placeholder(R.mipmap.placeholder_icon).into(ivUserPic);
        } else {
            Picasso.with(this).load(R.mipmap.placeholder_icon).placeholder(R.mipmap.placeholder_icon).into(ivUserPic);
        }

        super.onResume();
    }

    private void showChatNotification() {
    }

    /**
     * Does nothing without a connection; otherwise groups and contacts load in parallel on the
     * thread pool executor instead of one after the other on AsyncTask's default serial executor.
     */
    private void fetchData() {
        if (AppUtils.isInternetAvailable(MainActivity.this)) {
            new FetchAllGroups(MainActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new FetchAllContacts(MainActivity.this, "http://203.0.113.1:8080/rest/user/contact", new FetchAllContacts.CallApiListener() {
                @Override
                public void onFinish(String response) {
                    // When contacts finish loading, a "tabChanged" broadcast with page "2" is sent
                    // so listeners for that page can reload.
                    Intent intent = new Intent("tabChanged");
                    intent.putExtra("page", String.valueOf(2));
                    sendBroadcast(intent);
                }

                @Override
                public void onException(int errorCode, Exception e) {
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onStart() {
        // The catch ignores any exception from registering the receiver.
        try {
            registerReceiver(notificationReceiver, wallNotificationFilter);
            registerReceiver(notificationReceiver, chatNotificationFilter);
        } catch (Exception e) {
        }

        super.onStart();
    }

    @Override
    protected void onStop() {
        try {
            // onDestroy unregisters again; the catch there absorbs the exception Android throws
            // when the receiver is no longer registered.
            unregisterReceiver(notificationReceiver);
        } catch (Exception e) {
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the chat connection alarm that onCreate scheduled.
        ChatConnectionSchedulerManager.cancelAlarm();

        try {
            unregisterReceiver(notificationReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * A null category is ignored; otherwise its id is passed as a string in a CATEGORY listing
     * key, e.g. id 42 becomes "42", and ProductActivity is opened with it.
     */
    public void productIntentResponse(CategoryNodeDTO selectedCategory) {
        if (selectedCategory != null && selectedCategory != null) {
            ProductListingKey productListingKey = new ProductListingKey();
            productListingKey.setProductListingSource(ProductListingSource.CATEGORY);
            productListingKey.setCategoryId(String.valueOf(selectedCategory.getId()));
            Intent intent = new Intent(this, ProductActivity.class);
            intent.putExtra("productListingKey", productListingKey);
            startActivity(intent);
        }
    }

    @Override
    public void openOfferDetailFragment(String id) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Offer details replace the content of container_home and go on the back stack, so back
        // returns to what was there before.
        fragmentTransaction.replace(R.id.container_home, OfferDetailFragment.newInstance(id));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void updateCartItemCount() {

        // A blank stored count leaves both badges showing their previous text instead of clearing
        // them.
        if (StringUtils.isNotBlank(EBizLocalDb.getCartItemCount(this))) {
            txtCartCountAction.setText(EBizLocalDb.getCartItemCount(this));
            txtCartCountActionHome.setText(EBizLocalDb.getCartItemCount(this));
        }
    }

    public void updateWallNotificationCount() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3 with RESULT_OK is handled here, by opening the search dialog for the
        // returned "userName"; every other result is passed on to the superclass.
        if (resultCode == RESULT_OK && requestCode == 3) {

            String userName = data.getStringExtra("userName");
            AppDialogs.getInstance().showSearchDialog(MainActivity.this, userName);

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }


    }
}
