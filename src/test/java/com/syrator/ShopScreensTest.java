package com.syrator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import backend.OrderApi;
import backend.ShopAccountApi;
import backend.ShopApi;
import backend.Store;
import backend.WalletApi;

import com.elrevik.chatapp.AppTest;
import com.google.gson.JsonObject;
import com.molpay.molpayxdk.MOLPayActivity;
import com.rmall.rmall.R;
import com.syrator.enums.SettingActivityUpdateFragment;
import com.syrator.ui.activity.DashBoardActivity;
import com.syrator.ui.activity.PaymentActivity;
import com.syrator.ui.activity.ProductActivity;
import com.syrator.ui.activity.SettingsActivity;
import com.syrator.ui.activity.SplashActivity;
import com.syrator.ui.activity.UpdateAppActivity;
import com.syrator.ui.activity.UserRegistrationActivity;
import com.syrator.ui.activity.fragment.CartFragment;
import com.syrator.ui.activity.fragment.CartReviewFragment;
import com.syrator.ui.activity.fragment.ContactUsFragment;
import com.syrator.ui.activity.fragment.MyPlacedOrderListFragment;
import com.syrator.ui.activity.fragment.OrderDetailFragment;
import com.syrator.ui.activity.fragment.PaymentMethodsFragmentNew;
import com.syrator.ui.activity.fragment.ProductListFragment;
import com.syrator.ui.activity.fragment.UserAddressFragment;
import com.syrator.util.EBizLocalDb;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The stand-alone shop's own screens, each started as Android starts it. */
public class ShopScreensTest extends AppTest {

    private static final long PHONE = 1001;

    /** The shop's splash of an installed app of this version code: the screen it opens. */
    private Intent splash(int versionCode) throws Exception {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = versionCode;
        return nextStarted(Robolectric.buildActivity(SplashActivity.class, new Intent(context, SplashActivity.class)).setup().get());
    }

    /** The settings screen on one of its parts, as the shop's popup opens it. */
    private SettingsActivity settings(SettingActivityUpdateFragment part) throws Exception {
        return open(new Intent(context, SettingsActivity.class).putExtra("setting", part));
    }

    /** The user's cart of one line, through a new address to the review, priced for that address. */
    private ProductActivity review(Store.User u, long offer, int quantity) throws Exception {
        Map<Long, Integer> cart = new LinkedHashMap<>();
        cart.put(offer, quantity);
        ShopApi.carts.put(u.id, cart);
        u.emailId = u.userName + "@example.com";
        signIn(u);
        ProductActivity a = open(new Intent(context, ProductActivity.class).putExtra("is_cart_open", true));
        View c = fragment(a, CartFragment.class).getView();
        waitFor(() -> ((ListView) c.findViewById(R.id.cartList)).getChildCount() == 1);
        c.findViewById(R.id.continueButton).performClick();
        View form = fragment(a, UserAddressFragment.class).getView();
        waitFor(() -> form.findViewById(R.id.deliveryAddressScroll).isShown());
        String[] values = {"Home", "0123456789", "1 Jalan Ampang", "Kuala Lumpur", "Selangor", "50450"};
        int[] ids = {R.id.nameEditText, R.id.phoneEditText, R.id.addressEditText, R.id.cityEditText, R.id.stateEditText, R.id.pinCodeEditText};
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
        form.findViewById(R.id.addAddressBtn).performClick();
        waitFor(() -> ((ListView) form.findViewById(R.id.addedAddressList)).getChildCount() == 1);
        form.findViewById(R.id.continueButton).performClick();
        View review = fragment(a, CartReviewFragment.class).getView();
        waitFor(() -> text(review, R.id.totalAmountText).length() > 0);
        return a;
    }

    /** The reviewed cart confirmed: the order made, the screen to pay the rest shown. */
    private JsonObject confirm(ProductActivity a, Store.User u) throws Exception {
        fragment(a, CartReviewFragment.class).getView().findViewById(R.id.continueButton).performClick();
        fragment(a, PaymentMethodsFragmentNew.class);
        return CheckoutTest.lastOrder(u);
    }

    /** Enters a bank transfer's number for the order of this row. */
    private static void rtgs(View row, String id) {
        row.findViewById(R.id.rlRTGSTransHint).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtRTGS)).setText(id);
        dialog.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void splashRegistersTheDeviceThenOpensTheUpdateScreenOrTheDashboard() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-18");
        Store.User u = signIn(newUser("Shop Starter"));
        Intent update = splash(1);
        assertEquals(UpdateAppActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("FORCE", update.getStringExtra("__update__"));
        assertFalse(open(update).findViewById(R.id.cancel).isShown());
        assertEquals(u.id, ShopAccountApi.devices.get("device-18").get("userId").getAsInt());
        assertEquals(String.valueOf(u.id), EBizLocalDb.getXMPPUserId(context));

        assertEquals("NORMAL", splash(2).getStringExtra("__update__"));
        assertEquals(DashBoardActivity.class.getName(), splash(3).getComponent().getClassName());
    }

    @Test
    public void launcherEntryLeadsToTheHomeWhereATrendingTapOpensItsProducts() throws Exception {
        signIn(newUser("Trend Tapper"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        Intent entry = null;
        for (ResolveInfo r : context.getPackageManager().queryIntentActivities(launch, 0)) {
            if (r.activityInfo.name.equals(SplashActivity.class.getName())) entry = launch.setClassName(context, r.activityInfo.name);
        }
        assertNotNull(entry);
        DashBoardActivity d = open(nextStarted(Robolectric.buildActivity(SplashActivity.class, entry).setup().get()));
        ListView trending = d.findViewById(R.id.trendingListView);
        waitFor(() -> trending.getAdapter().getCount() == 1 + 3);
        trending.getAdapter().getView(1, null, trending).findViewById(0).performClick();   // the image's id is its row
        Intent products = nextStarted(d);
        assertEquals(ProductActivity.class.getName(), products.getComponent().getClassName());
        fragment(open(products), ProductListFragment.class);
    }

    @Test
    public void homeClosedBeforeItsAnswersArriveIgnoresThem() throws Exception {
        signIn(newUser("Gone Shopper"));
        synchronized (backend.store) {   // the stand-in answers once the home is gone
            Robolectric.buildActivity(DashBoardActivity.class).setup().pause().stop().destroy();
        }
        DashBoardActivity d = open(new Intent(context, DashBoardActivity.class));   // its answers come after the closed one's
        waitFor(() -> ((ViewPager) d.findViewById(R.id.offerPager)).getAdapter().getCount() == 2);
    }

    @Test
    public void shopHomeShowsCarouselsBannersTrendingAndCategoriesAndItsPopupOpensSettings() throws Exception {
        signIn(newUser("Home Shopper"));
        DashBoardActivity d = open(new Intent(context, DashBoardActivity.class));
        waitFor(() -> text(d, R.id.marqueeText).startsWith("Free delivery on kitchen appliances this week"));
        waitFor(() -> ((ViewPager) d.findViewById(R.id.offerPager)).getAdapter().getCount() == 2);
        ListView trending = d.findViewById(R.id.trendingListView);
        waitFor(() -> trending.getAdapter().getCount() == 1 + 3);   // the header, Smartphones, Audio, Small Appliances
        ExpandableListView tree = d.findViewById(R.id.categoryTree);
        waitFor(() -> tree.getExpandableListAdapter() != null && tree.getExpandableListAdapter().getGroupCount() == 5);

        int[] rows = {R.id.lnOrderClick, R.id.lnMyAccountClick, R.id.lnMyAddressClick, R.id.lnHelpCenterClick};
        Intent next = null;
        for (int i = 0; i < rows.length; i++) {
            d.findViewById(R.id.rlOption).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(rows[i]).performClick();
            next = nextStarted(d);
            assertEquals(SettingActivityUpdateFragment.values()[i], next.getSerializableExtra("setting"));
        }
        fragment(open(next), ContactUsFragment.class);
    }

    @Test
    public void businessRegistersWithCityFromPincodeThenLogsInByEmailAndResetsPassword() throws Exception {
        String email = "firm" + System.nanoTime() % 100000 + "@example.com";
        UserRegistrationActivity a = open(new Intent(context, UserRegistrationActivity.class));
        a.findViewById(R.id.signup_button).performClick();
        waitFor(() -> a.findViewById(R.id.personal_info_layout).isShown());
        int[] ids = {R.id.registration_shop_name, R.id.received_first_name, R.id.received_last_name, R.id.registration_mobile_no,
                R.id.registeration_email, R.id.registeration_password, R.id.registeration_confirm_password, R.id.registeration_pan_no};
        String[] values = {"Lee Hardware", "Amy", "Lee", "0123456789", email, "secret1", "secret1", "ABCDE1234F"};
        for (int i = 0; i < ids.length; i++) type(a, ids[i], values[i]);
        ((Spinner) a.findViewById(R.id.firm_type)).setSelection(2);
        a.findViewById(R.id.registration_next_business).performClick();
        waitFor(() -> a.findViewById(R.id.business_info_layout).isShown());
        Store.User u = backend.store.userByName(email);
        assertEquals("PARTNERSHIP", ShopAccountApi.businesses.get(u.id).get("firmType").getAsString());
        assertEquals("ABCDE1234F", ShopAccountApi.businesses.get(u.id).get("pan").getAsString());

        type(a, R.id.registration_pincode, "999999");
        waitFor(() -> "Invalid Pincode".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.registration_pincode, "400001");
        waitFor(() -> text(a, R.id.registration_city).equals("Mumbai") && text(a, R.id.registrationState).equals("Maharashtra"));
        type(a, R.id.registration_addr_1, "7 Marine Drive");
        a.findViewById(R.id.finish_registration).performClick();
        waitFor(a::isFinishing);
        assertEquals("400001", OrderApi.addresses.get(u.id).get(0).get("pincode").getAsString());

        EBizLocalDb.saveAuthToken(context, null);
        UserRegistrationActivity login = open(new Intent(context, UserRegistrationActivity.class));
        type(login, R.id.login_user_name, email);
        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
        assertEquals("Amy", EBizLocalDb.getFirstName(context));
        assertSame(u, backend.store.userByBasic(EBizLocalDb.getAuthToken(context)));

        UserRegistrationActivity reset = open(new Intent(context, UserRegistrationActivity.class));
        reset.findViewById(R.id.forgot_pass_button).performClick();
        waitFor(() -> reset.findViewById(R.id.forgot_pass_layout).isShown());
        type(reset, R.id.forgot_pass_user_id, email);
        reset.findViewById(R.id.reset_password_button).performClick();
        waitFor(() -> reset.findViewById(R.id.login_layout).isShown());
        assertTrue(ShopAccountApi.resetMails.contains(email));
    }

    @Test
    public void myOrdersTakeAnRtgsTransactionNumberAndShowTheOrderDetail() throws Exception {
        Store.User u = newUser("Rtgs Buyer");
        JsonObject order = confirm(review(u, PHONE, 1), u);
        order.addProperty("isRTGSPaymentPending", true);   // the buyer pays this order by bank transfer
        SettingsActivity s = settings(SettingActivityUpdateFragment.OPEN_ORDER_FRAGMENT);
        ListView list = fragment(s, MyPlacedOrderListFragment.class).getView().findViewById(R.id.orderList);
        View row = waitFor(() -> list.getChildCount() == 1 ? list.getChildAt(0) : null);
        assertEquals(order.get("orderId").getAsString(), text(row, R.id.txtOrderId));
        assertTrue(row.findViewById(R.id.rlRTGSTransHint).isShown());

        rtgs(row, "TXN-1");
        waitFor(() -> "Please enter a valid RTGS transaction number".equals(ShadowToast.getTextOfLatestToast()));
        rtgs(row, "20240501123456");
        waitFor(() -> !order.get("isRTGSPaymentPending").getAsBoolean());
        assertEquals("20240501123456", order.get("rtgsTransactionId").getAsString());
        waitFor(() -> !list.getChildAt(0).findViewById(R.id.rlRTGSTransHint).isShown());

        list.getChildAt(0).findViewById(R.id.txtViewDetail).performClick();
        ListView items = fragment(s, OrderDetailFragment.class).getView().findViewById(R.id.orderDetailList);
        waitFor(() -> items.getChildCount() > 0 && text(items.getChildAt(0), R.id.txt_orderId).equals(order.get("orderId").getAsString()));
    }

    @Test
    public void myAccountShowsTheWalletBalance() throws Exception {
        signIn(newUser("Account Holder"));
        SettingsActivity s = settings(SettingActivityUpdateFragment.OPEN_MY_ACCOUNT);
        waitFor(() -> text(s, R.id.txtWalletBalanceValue).equals("USD 100"));
    }

    @Test
    public void oldPaymentScreenShowsTheWalletAndOptionsAndCreatesTheOrder() throws Exception {
        Store.User u = newUser("Old Payer");
        ProductActivity a = review(u, PHONE, 1);
        PaymentActivity p = open(new Intent(context, PaymentActivity.class).putExtra("cart_id", a.getCart().getCartId())
                .putExtra("address_id", a.getAddressId()).putExtra("cart", a.getCart()));
        waitFor(() -> ((ListView) p.findViewById(R.id.listPaymentOption)).getChildCount() == 3);
        assertEquals("USD 249", text(p, R.id.txtTotalPayableAmountValue));
        assertEquals("USD 100", text(p, R.id.txtYourCurrentWalletBalanceValue));
        assertEquals("USD 149", text(p, R.id.txtRemainingTotalPayableAmountValue));
        ListView options = p.findViewById(R.id.listPaymentOption);
        options.performItemClick(options.getChildAt(2), 2, 0);    // wallet and online payment
        p.findViewById(R.id.btnPayNow).performClick();
        Intent orders = nextStarted(p);
        assertEquals(SettingActivityUpdateFragment.OPEN_ORDER_FRAGMENT, orders.getSerializableExtra("setting"));
        assertEquals(3, CheckoutTest.lastOrder(u).getAsJsonObject("paymentOptionDTO").get("id").getAsInt());
        assertEquals(149, CheckoutTest.lastOrder(u).get("totalPayableAmount").getAsDouble(), 0);
        assertEquals(0, WalletApi.balances.get(u.id)[0], 0);
    }

    @Test
    public void unpaidCardPaymentFailsTheOrder() throws Exception {
        Store.User u = newUser("Card Payer");
        ProductActivity a = review(u, PHONE, 1);
        CartReviewFragment review = fragment(a, CartReviewFragment.class);
        JsonObject order = confirm(a, u);
        review.startActivityForResult(new Intent(a, MOLPayActivity.class), 9999);   // the card payment (initMOLPay has no caller)
        Intent molpay = shadowOf(a).getNextStartedActivityForResult().intent;
        MOLPayActivity m = Robolectric.buildActivity(MOLPayActivity.class, molpay).setup().get();
        shadowOf(a).receiveResult(molpay, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        waitFor(() -> "PAYMENT_FAILURE".equals(order.get("orderState").getAsString()));
        assertEquals("Payment was not completed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, order.get("totalPaidAmount").getAsDouble(), 0.001);
    }
}
