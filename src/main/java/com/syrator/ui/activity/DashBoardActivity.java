/*
 * Drives the main screen. It binds views, injects the service, wires click handlers and a
 * sliding-menu listener, and shows HomeFragment in container_home. It then requests the category
 * tree for the drawer. mCategoryTreeResponse is the state shared between the tree request and the
 * drawer click handlers, which do nothing while it is null. Taps on leaf groups or on child
 * categories start ProductActivity with a category key. The options popup opens SettingsActivity,
 * or the login flow when no user id is stored. Back finishes the activity once only the first
 * back-stack entry is left.
 */
package com.syrator.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrevik.chatapp.ui.activities.MyApllication;
import com.elrevik.chatapp.utils.LocalDB;
import com.syrator.adapter.CategoryTreeExpandableAdapter;
import com.syrator.enums.ProductListingSource;
import com.syrator.enums.SettingActivityUpdateFragment;
import com.syrator.exception.MapperException;
import com.syrator.listener.DisplaySlidingMenuListener;
import com.syrator.listener.DisplaySlidingMenuListenerManager;
import com.syrator.listener.ResponseListener;
import com.syrator.listener.fragmentcommunication.DashboardFragmentListener;
import com.syrator.model.CategoryNodeDTO;
import com.syrator.model.CategoryTreeResponse;
import com.syrator.model.ProductListingKey;
import com.syrator.network.CallBackResponse;
import com.syrator.rest.EBizService;
import com.syrator.tasks.UpdateCartCountTask;
import com.syrator.ui.activity.fragment.HomeFragment;
import com.syrator.ui.activity.fragment.OfferDetailFragment;
import com.syrator.util.EBizDebug;
import com.syrator.util.EBizLocalDb;
import com.syrator.util.EBizMapper;
import com.syrator.util.EBizTypeFace;
import com.syrator.util.GlobalUsesMethod;
import com.syrator.util.StringUtils;
import com.syrator.util.tempParser.CategoryTreeParser;
import com.rmall.rmall.R;

import java.util.List;

import javax.inject.Inject;

import retrofit.client.Response;

/**
 * Implements DashboardFragmentListener so hosted fragments can ask it to open an offer detail
 * through openOfferDetailFragment.
 */
public class DashBoardActivity extends FragmentActivity implements View.OnClickListener, DashboardFragmentListener {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and cleared by the binding's
     * unbind, so they are null outside that window.
     */
    @BindView(R.id.imgSlider) ImageView imgSlider;
    @BindView(R.id.drawerLayout) DrawerLayout drawerLayout;
    @BindView(R.id.drawerRl) RelativeLayout drawerRl;
    @BindView(R.id.categoryTree) ExpandableListView categoryTree;
    @BindView(R.id.txtCartCountAction) TextView txtCartCountAction;
    @BindView(R.id.rlOption) RelativeLayout rlOption;
    @BindView(R.id.cartButtonLayoutAction) RelativeLayout cartButtonLayoutAction;
    @BindView(R.id.transparentView) RelativeLayout transparentView;
    @BindView(R.id.optionMenu) ImageView optionMenu;
    @BindView(R.id.relativeLayout1) RelativeLayout relativeLayout1;

    /**
     * A new adapter is built on every successful tree load, replacing the previous one.
     */
    private CategoryTreeExpandableAdapter categoryExpandableTree;
    /**
     * Holds the parsed tree: header list, child-name map and node-info map. It is only assigned in
     * the success callback of getCategoryTreeApiCall.
     */
    private CategoryTreeResponse mCategoryTreeResponse;
    /**
     * Holds the screen position of optionMenu, recomputed on each rlOption tap to place the popup.
     */
    Point popupPoint;

    @Inject
    EBizService eBizService;

    /**
     * Registered under this class's name in onCreate. onMenuIcon reads it back after opening, so
     * the drawer is then asked to open.
     */
    DisplaySlidingMenuListener slidingMenuListener = new DisplaySlidingMenuListener() {

        @Override
        public void onDisplaySlidingMenu() {
            // When reached from onMenuIcon, openDrawer has already been called, so the drawer
            // receives the same open request twice.
            drawerLayout.openDrawer(drawerRl);
        }
    };

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // Bind all views
        ButterKnife.bind(this);
        // Runs after view binding and before the cart task and tree request below, since both pass
        // or use eBizService.
        MyApllication.from(this).getComponent().inject(this);
        // Set status bar background and status bar text color
        GlobalUsesMethod.getInstance(this).setStatusBar(this);
        // Specify click events on objects in the layout
        layoutObjectClickEvents();

        // To handle categoryTree click
        setCategoryTreeClicks();
        DisplaySlidingMenuListenerManager.getInstance().registerListener(DashBoardActivity.class.getName(), slidingMenuListener);

        // Update cart item count after login
        if (LocalDB.getInstance().getUserId(this) != null) {
            // The cart is fetched only for a logged-in user with no stored count; otherwise
            // onResume shows whatever count is already stored.
            if (StringUtils.isBlank(EBizLocalDb.getCartItemCount(this))) {
                UpdateCartCountTask.getInstance().getCartByUserIdForUpdateCountCall(this, eBizService, new ResponseListener() {
                    @Override
                    public void success() {
                        // On success the badge is re-read from EBizLocalDb; on failure the badge
                        // keeps its current text.
                        updateCartItemCount();
                    }

                    @Override
                    public void failure() {
                    }
                });
            }
        }
        // Open home fragment
        openHomeFrag();
        //Get Category tree from server and set in drawer
        getCategoryTreeApiCall();
        // Check the GCM registration state
        onGCMRegistration();
    }



    /**
     * Returns the injected service; it is null before injection in onCreate.
     */
    public EBizService getEBizService() {
        return eBizService;
    }

    /**
     * set listener to objects
     */
    private void layoutObjectClickEvents() {
        // By default RelativeLayout populate on the background of popup menu we set visibility gone.
        // when we required we set visible.
        transparentView.setVisibility(View.GONE);

        // set Typeface to cart item count
        txtCartCountAction.setTypeface(EBizTypeFace.getInstance(this).getRobotoMed());

        // To remove expandable list view default image indicator.
        categoryTree.setGroupIndicator(null);

        // Set on click listener to objects
        imgSlider.setOnClickListener(this);
        // These views, plus imgSlider above, send taps to onClick, which dispatches on the view
        // id.
        rlOption.setOnClickListener(this);
        cartButtonLayoutAction.setOnClickListener(this);

        // A transparent scrim means the content behind the open drawer is not dimmed.
        drawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));
        // mDrawerListener is declared lower down but is a field initializer, so it is already set
        // when onCreate calls this method.
        drawerLayout.setDrawerListener(mDrawerListener);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgSlider:
                onMenuIcon();
                break;

            case R.id.cartButtonLayoutAction:

                // For example, a stored "3" opens the cart and a blank or "0" shows the empty-cart
                // toast. A non-numeric stored value makes parseInt throw NumberFormatException.
                if (StringUtils.isNotBlank(EBizLocalDb.getCartItemCount(this)) && Integer.parseInt(EBizLocalDb.getCartItemCount(this)) > 0) {
                    Intent intent = new Intent(DashBoardActivity.this, ProductActivity.class);
                    intent.putExtra("is_cart_open", true);
                    startActivity(intent);
                } else {
                    Toast.makeText(DashBoardActivity.this, getString(R.string.empty_cart_message), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.rlOption:
                popupPoint = new Point();
                // The popup is anchored to optionMenu's position, not to the tapped rlOption
                // container.
                popupPoint.x = GlobalUsesMethod.getInstance(this).getRelativeLeft(optionMenu);
                popupPoint.y = GlobalUsesMethod.getInstance(this).getRelativeTop(optionMenu);

                GlobalUsesMethod.getInstance(this).hideKeyboard(this);
                if (popupPoint != null) {
                    // The overlay is shown behind the popup; the popup's dismiss listener and
                    // actionOnPopupMenu hide it again.
                    transparentView.setVisibility(View.VISIBLE);
                    showPopup(DashBoardActivity.this, popupPoint);
                }

                break;

            default:
                break;
        }
    }


    /**
     * To open / close side menu.
     */
    private void onMenuIcon() {
        // Closing returns early, so only the opening path reaches the listener lookup below.
        if (drawerLayout.isDrawerOpen(drawerRl)) {
            drawerLayout.closeDrawer(drawerRl);
            return;
        } else {
            drawerLayout.openDrawer(drawerRl);
        }

        // Looks up the listener under the same key used in onCreate, which normally returns
        // slidingMenuListener.
        DisplaySlidingMenuListener sideMenuListener = DisplaySlidingMenuListenerManager.getInstance().getListener(DashBoardActivity.class.getName());
        if (sideMenuListener != null) {
            sideMenuListener.onDisplaySlidingMenu();
        }
    }

    /**
     * Set group wise category
     * collapse category group and expand it to click on child category.
     */
    private void setCategoryTreeClicks() {

        // Leaf groups open products directly; groups with children just expand.
        categoryTree.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                if (
                        mCategoryTreeResponse != null &&
                                mCategoryTreeResponse.getListNodeHeaders() != null &&
                                mCategoryTreeResponse.getMapCatoryNodeInfo() != null) {

                    // groupPosition indexes listNodeHeaders, and that header text is the key into
                    // the node-info map.
                    String headerTitle = mCategoryTreeResponse.getListNodeHeaders().get(groupPosition);

                    CategoryNodeDTO categoryNodeDTO = mCategoryTreeResponse.getMapCatoryNodeInfo().get(headerTitle);

                    if (categoryNodeDTO != null) {
                        // For example, a group whose child list is null or empty counts as 0 and
                        // opens the product listing; a group with 2 children does nothing here.
                        int onlyOneChild = categoryNodeDTO.getChildCategories() != null ? categoryNodeDTO.getChildCategories().size() : 0;

                        if (onlyOneChild == 0) {
                            productIntentResponse(categoryNodeDTO);
                        }
                    }
                }

                // Returning false lets ExpandableListView apply its default expand or collapse for
                // the tapped group.
                return false;
            }
        });

        categoryTree.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                if (
                        mCategoryTreeResponse != null &&
                                mCategoryTreeResponse.getMapChildNodes() != null &&
                                mCategoryTreeResponse.getMapCatoryNodeInfo() != null) {

                    // The child name is found through the group's header in mapChildNodes and then
                    // used as the key into the node-info map.
                    List<String> childrenList = mCategoryTreeResponse.getMapChildNodes().get(mCategoryTreeResponse.getListNodeHeaders().get(groupPosition));
                    String headerTitle = childrenList.get(childPosition);
                    CategoryNodeDTO categoryNodeDTO = mCategoryTreeResponse.getMapCatoryNodeInfo().get(headerTitle);

                    if (categoryNodeDTO != null) {
                        productIntentResponse(categoryNodeDTO);
                    }
                }
                // Returning false leaves the event to the list's default child-click handling.
                return false;
            }
        });

    }

    /**
     * Closes the drawer and starts ProductActivity with a CATEGORY ProductListingKey carrying the
     * node id as text, so id 42 becomes "42". A null node does nothing.
     */
    public void productIntentResponse(CategoryNodeDTO categoryNodeDTO) {
        if (categoryNodeDTO != null && categoryNodeDTO != null) {
            drawerLayout.closeDrawer(drawerRl);
            ProductListingKey productListingKey = new ProductListingKey();
            productListingKey.setProductListingSource(ProductListingSource.CATEGORY);
            productListingKey.setCategoryId(String.valueOf(categoryNodeDTO.getId()));
            Intent productIntent = new Intent(DashBoardActivity.this, ProductActivity.class);
            productIntent.putExtra("productListingKey", productListingKey);
            startActivity(productIntent);
        }
    }


    @Override
    public void openOfferDetailFragment(String offerId) {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        // Puts the offer detail in place of the current content and pushes it on the back stack,
        // so back returns to the previous fragment.
        fm.replace(R.id.container_home, OfferDetailFragment.newInstance(offerId));
        fm.addToBackStack(null);
        fm.commit();
    }

    /**
     * Called from onCreate. Its back-stack entry is the single entry that onBackPressed treats as
     * the last screen.
     */
    public void openHomeFrag() {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.container_home, HomeFragment.newInstance());
        fm.addToBackStack(null);
        fm.commit();
    }

    /**
     * Loads the category tree from the server and shows it in the drawer.
     */
    private void getCategoryTreeApiCall() {
        // Only success is overridden here; any other outcome is left to CallBackResponse.
        eBizService.getCategoryTree(new CallBackResponse<CategoryNodeDTO>(this, null) {
            @Override
            public void success(CategoryNodeDTO categoryNodeDTO, Response response) {
                try {
                    // The node DTO is turned back into JSON and re-parsed by CategoryTreeParser
                    // into the header list and maps that the adapter and click handlers read.
                    String jsonResult = EBizMapper.getInstance().convertToString(categoryNodeDTO);
                    CategoryTreeParser parser = new CategoryTreeParser();
                    mCategoryTreeResponse = parser.parseData(jsonResult);
                    loadDrawerTree();
                } catch (MapperException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
        Load slide menu drawer
     */
    private void loadDrawerTree() {
        categoryExpandableTree = new CategoryTreeExpandableAdapter(this, mCategoryTreeResponse);
        categoryTree.setAdapter(categoryExpandableTree);
    }


    /**
     * A blank stored count leaves the badge text unchanged rather than clearing it.
     */
    public void updateCartItemCount() {
        if (StringUtils.isNotBlank(EBizLocalDb.getCartItemCount(this))) {
            txtCartCountAction.setText(EBizLocalDb.getCartItemCount(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge on every resume, picking up any count stored while the activity was
        // in the background.
        updateCartItemCount();
    }


    /**
     * Side bar menu listener event listener
     */
    private DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {


        }

        @Override
        public void onDrawerOpened(View drawerView) {

        }

        @Override
        public void onDrawerClosed(View drawerView) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    };


    /**
     * Used to show popup window menu which display below menu item
     *
     * @param mContext activity that hosts the popup
     * @param p        position of the option menu icon
     */
    private void showPopup(final Activity mContext, Point p) {
        // When lnSetting is found, inflate attaches the menu layout to it and returns lnSetting;
        // when it is not found, inflate returns the new menu view itself.
        LinearLayout viewGroup = (LinearLayout)
                mContext.findViewById(R.id.lnSetting);
        LayoutInflater layoutInflater
                = (LayoutInflater) mContext
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.choose_setting_option, viewGroup);

        // The popup is focusable and gets a background before it is shown, so the back key and
        // outside touches can dismiss it.
        final PopupWindow popupWindow = new PopupWindow(mContext);
        popupWindow.setContentView(layout);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // NO_GRAVITY places the popup by absolute offsets, 30 px right of and below the icon; an
        // icon at (600, 40) puts it at (630, 70).
        popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + 30, p.y + 30);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) layout.findViewById(R.id.txtOffer)).setTypeface(EBizTypeFace.getInstance(this).getRobotoMed());
        ((TextView) layout.findViewById(R.id.txtMyAccount)).setTypeface(EBizTypeFace.getInstance(this).getRobotoMed());
        ((TextView) layout.findViewById(R.id.txtMyAddress)).setTypeface(EBizTypeFace.getInstance(this).getRobotoMed());
        ((TextView) layout.findViewById(R.id.txtHelpCenter)).setTypeface(EBizTypeFace.getInstance(this).getRobotoMed());
        // Despite the variable name, lnOrderClick routes to OPEN_ORDER_FRAGMENT.
        LinearLayout lnMyAccount = (LinearLayout) layout.findViewById(R.id.lnOrderClick);

        lnMyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first fires the dismiss listener, which hides the overlay before
                // routing.
                popupWindow.dismiss();
                actionOnPopupMenu(SettingActivityUpdateFragment.OPEN_ORDER_FRAGMENT);
            }
        });

        ((LinearLayout) layout.findViewById(R.id.lnMyAccountClick)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popupWindow.dismiss();
                actionOnPopupMenu(SettingActivityUpdateFragment.OPEN_MY_ACCOUNT);

            }
        });

        ((LinearLayout) layout.findViewById(R.id.lnMyAddressClick)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                popupWindow.dismiss();
                actionOnPopupMenu(SettingActivityUpdateFragment.OPEN_MY_ADDRESS);

            }
        });

        ((LinearLayout) layout.findViewById(R.id.lnHelpCenterClick)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                popupWindow.dismiss();
                actionOnPopupMenu(SettingActivityUpdateFragment.OPEN_CONTACT_US);

            }
        });

        // This listener also runs when the popup closes through the back key or an outside touch,
        // so the overlay is hidden on every close path.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                popupWindow.dismiss();
                transparentView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A logged-in user is sent to SettingsActivity with the chosen enum under "setting"; anyone
     * else goes to the authentication flow.
     */
    private void actionOnPopupMenu(SettingActivityUpdateFragment settingActivityUpdateFragment) {
        transparentView.setVisibility(View.GONE);

        // A blank user id counts as logged out here, while onCreate only checks for null.
        if (StringUtils.isNotBlank(LocalDB.getInstance().getUserId(DashBoardActivity.this))) {

            Intent intent = new Intent(DashBoardActivity.this, SettingsActivity.class);
            intent.putExtra("setting", settingActivityUpdateFragment);
            startActivity(intent);
        } else {
            GlobalUsesMethod.userAuthenticationCall(DashBoardActivity.this);
        }
    }

    /**
     * Logs when no GCM registration id is stored or the app version is newer than the stored one.
     */
    private void onGCMRegistration(){
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int version = pInfo.versionCode;
        // For example, a stored version of 5 with an installed versionCode of 6 triggers the log,
        // as does a blank stored registration id. The method only logs and registers nothing.
        if (StringUtils.isBlank(EBizLocalDb.getRegistrationId(this)) || version > EBizLocalDb.getAppVersion(this)) {
            EBizDebug.log("#### FIRST TIME IN RESISTER "  + EBizLocalDb.getAppVersion(this));
        }
    }

    @Override
    public void onBackPressed() {
        // One entry means only the home fragment from onCreate is left. Popping it through
        // super.onBackPressed would leave container_home empty, so the activity finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
