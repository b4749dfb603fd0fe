package com.syrator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import backend.OrderApi;
import backend.ShopApi;
import backend.Store;
import backend.WalletApi;

import com.elrevik.chatapp.AppTest;
import com.elrevik.chatapp.ui.activities.AGPaymentActivity;
import com.elrevik.chatapp.ui.activities.MyProfileActivity;
import com.elrevik.chatapp.ui.activities.OrderDetailActivity;
import com.elrevik.chatapp.ui.activities.PaymentHistoryActivity;
import com.google.gson.JsonObject;
import com.rmall.rmall.R;
import com.syrator.ui.activity.AddInvoiceDetailActivity;
import com.syrator.ui.activity.ProductActivity;
import com.syrator.ui.activity.SettingsActivity;
import com.syrator.ui.activity.fragment.CartFragment;
import com.syrator.ui.activity.fragment.CartReviewFragment;
import com.syrator.ui.activity.fragment.PaymentMethodsFragmentNew;
import com.syrator.ui.activity.fragment.UserAddressFragment;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** Checkout from the cart: addresses, review and order, online payment; order history. */
public class CheckoutTest extends AppTest {

    /** Offers (sellerItemRelationShipId) of the catalogue: cash only, cash + company wallet, M-credits only. */
    private static final long PAN = 7001, COOKER = 8001, HEADPHONES = 6001, VOUCHER = 9001;

    @Before
    public void tallScreen() {
        RuntimeEnvironment.setQualifiers("+h1600dp");
    }

    private static <F extends Fragment> View fragmentView(FragmentActivity a, Class<F> c) throws Exception {
        return waitFor(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.container_product);
            if (f == null) f = a.getSupportFragmentManager().findFragmentById(R.id.container_setting);
            return c.isInstance(f) && f.getView() != null ? f.getView() : null;
        });
    }

    private static View row(ListView list, String text) throws Exception {
        return waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) if (view(list.getChildAt(i), text) != null) return list.getChildAt(i);
            return null;
        });
    }

    /** The shop's cart screen of a user holding these lines (offer, quantity, ...), gone on to the address step. */
    private ProductActivity addressStep(Store.User u, long... lines) throws Exception {
        Map<Long, Integer> cart = new LinkedHashMap<>();
        for (int i = 0; i < lines.length; i += 2) cart.put(lines[i], (int) lines[i + 1]);
        ShopApi.carts.put(u.id, cart);
        signIn(u);
        ProductActivity a = open(new Intent(context, ProductActivity.class).putExtra("is_cart_open", true));
        View c = fragmentView(a, CartFragment.class);
        waitFor(() -> ((ListView) c.findViewById(R.id.cartList)).getChildCount() == cart.size());
        c.findViewById(R.id.continueButton).performClick();
        return a;
    }

    /** Fills the address form and saves it. */
    private static void saveAddress(View form, String name, String city) throws Exception {
        waitFor(() -> form.findViewById(R.id.deliveryAddressScroll).isShown());
        String[] values = {name, "0123456789", "1 Jalan Ampang", city, "Selangor", "50450"};
        int[] ids = {R.id.nameEditText, R.id.phoneEditText, R.id.addressEditText, R.id.cityEditText, R.id.stateEditText, R.id.pinCodeEditText};
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
        form.findViewById(R.id.addAddressBtn).performClick();
    }

    private static ListView addressList(View form, int count) throws Exception {
        ListView list = form.findViewById(R.id.addedAddressList);
        waitFor(() -> list.isShown() && list.getChildCount() == count);
        return list;
    }

    /** Through the address step (a new address) to the cart review, priced for that address. */
    private ProductActivity review(Store.User u, long... lines) throws Exception {
        ProductActivity a = addressStep(u, lines);
        View form = fragmentView(a, UserAddressFragment.class);
        saveAddress(form, "Home", "Kuala Lumpur");
        addressList(form, 1);
        form.findViewById(R.id.continueButton).performClick();
        View review = fragmentView(a, CartReviewFragment.class);
        waitFor(() -> text(review, R.id.totalAmountText).length() > 0);
        return a;
    }

    private static void confirm(ProductActivity a) throws Exception {
        fragmentView(a, CartReviewFragment.class).findViewById(R.id.continueButton).performClick();
    }

    static JsonObject lastOrder(Store.User u) throws Exception {
        return waitFor(() -> {
            for (JsonObject o : OrderApi.orders) if (o.get("userId").getAsInt() == u.id) return o;
            return null;
        });
    }

    @Test
    public void addressesAreAddedEditedDeletedAndOneIsChosen() throws Exception {
        Store.User u = newUser("Address Buyer");
        ProductActivity a = addressStep(u, PAN, 1);
        View form = fragmentView(a, UserAddressFragment.class);
        String[] names = {"Home", "Office", "Depot"};
        for (int i = 0; i < names.length; i++) {
            if (i > 0) form.findViewById(R.id.addNewAddressBtn).performClick();
            saveAddress(form, names[i], i == 0 ? "Kuala Lumpur" : "Petaling Jaya");
            addressList(form, i + 1);
        }
        ListView list = addressList(form, 3);

        row(list, "OFFICE").findViewById(R.id.userEditAddress).performClick();
        EditText name = form.findViewById(R.id.nameEditText);
        assertEquals("Office", name.getText().toString());
        name.setText("Office Tower");
        form.findViewById(R.id.addAddressBtn).performClick();
        row(addressList(form, 3), "OFFICE TOWER");

        row(list, "DEPOT").findViewById(R.id.userDeleteAddress).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_item).performClick();
        addressList(form, 2);
        assertEquals("Office Tower", OrderApi.addresses.get(u.id).get(1).get("name").getAsString());
        assertEquals("Petaling Jaya", OrderApi.addresses.get(u.id).get(1).get("cityName").getAsString());

        View office = row(list, "OFFICE TOWER");
        list.performItemClick(office, 1, 0);
        form.findViewById(R.id.continueButton).performClick();
        fragmentView(a, CartReviewFragment.class);
        assertEquals(OrderApi.addresses.get(u.id).get(1).get("addressId").getAsLong(), (long) a.getAddressId());
    }

    @Test
    public void profilePencilListsAddsAndDeletesAddresses() throws Exception {
        Store.User u = signIn(newUser("Profile Addresses"));
        MyProfileActivity profile = open(new Intent(context, MyProfileActivity.class));
        profile.findViewById(R.id.iv_shipping_addr_edit).performClick();
        SettingsActivity settings = open(nextStarted(profile));
        View form = fragmentView(settings, UserAddressFragment.class);
        saveAddress(form, "Home", "Kuala Lumpur");
        ListView list = addressList(form, 1);
        assertFalse(form.findViewById(R.id.continueButton).isShown());
        assertEquals("1 Jalan Ampang", OrderApi.addresses.get(u.id).get(0).get("addressLine1").getAsString());

        row(list, "HOME").findViewById(R.id.userDeleteAddress).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_item).performClick();
        waitFor(() -> form.findViewById(R.id.deliveryAddressScroll).isShown());
        assertTrue(OrderApi.addresses.get(u.id).isEmpty());
    }

    @Test
    public void reviewedCartIsOrderedWithItsWalletPartAndEmptied() throws Exception {
        Store.User u = newUser("Order Buyer");
        ProductActivity a = review(u, HEADPHONES, 1);
        assertEquals("USD 59 + 20.0 company wallet", text(fragmentView(a, CartReviewFragment.class), R.id.totalAmountText));
        confirm(a);
        View pay = fragmentView(a, PaymentMethodsFragmentNew.class);
        assertEquals("USD 59", text(pay, R.id.txtTotalPayableAmountValue));

        JsonObject order = lastOrder(u);
        assertEquals(3, order.getAsJsonObject("paymentOptionDTO").get("id").getAsInt());
        assertEquals("PAYMENT_PENDING", order.get("orderState").getAsString());
        assertEquals("Home", order.getAsJsonObject("addressDTO").get("name").getAsString());
        assertEquals(30, WalletApi.balances.get(u.id)[1], 0.001);
        assertTrue(ShopApi.carts.get(u.id).isEmpty());
    }

    @Test
    public void aCartChangedAfterItsReviewGoesBackToTheCart() throws Exception {
        Store.User u = newUser("Changed Buyer");
        ProductActivity a = review(u, PAN, 1);
        ShopApi.carts.get(u.id).put(PAN, 2); // changed on another device
        confirm(a);
        Intent next = nextStarted(a);
        assertTrue(next.getBooleanExtra("is_cart_open", false));
        assertTrue(a.isFinishing());
        for (JsonObject o : OrderApi.orders) assertNotEquals(u.id, o.get("userId").getAsInt());
    }

    @Test
    public void walletOnlyOrderNeedsNoPayment() throws Exception {
        Store.User u = newUser("Voucher Buyer");
        ProductActivity a = review(u, VOUCHER, 1);
        confirm(a);
        AddInvoiceDetailActivity detail = open(nextStarted(a));
        JsonObject order = lastOrder(u);
        assertEquals(2, order.getAsJsonObject("paymentOptionDTO").get("id").getAsInt());
        assertEquals(70, WalletApi.balances.get(u.id)[0], 0.001);
        ListView items = detail.findViewById(R.id.orderDetailList);
        assertEquals("Confirmed", text(row(items, order.get("orderId").getAsString()), R.id.txt_status));
    }

    @Test
    public void anOrderAsksForEmailAndRegionFirst() throws Exception {
        Store.User u = newUser("Invoice Buyer");
        u.emailId = null;
        ProductActivity a = review(u, PAN, 1);
        confirm(a);
        Intent ask = nextStarted(a);
        AddInvoiceDetailActivity invoice = open(ask);
        invoice.findViewById(R.id.rl_email).performClick();
        Dialog email = ShadowDialog.getLatestDialog();
        ((EditText) email.findViewById(R.id.edit_name)).setText("ivy@example.org");
        email.findViewById(R.id.imageView_add).performClick();
        waitFor(() -> "ivy@example.org".equals(u.emailId) && text(invoice.getWindow().getDecorView(), R.id.textView_email).length() > 0);

        invoice.findViewById(R.id.rl_region).performClick();
        Dialog regions = waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null ? ShadowDialog.getLatestDialog() : null);
        ListView list = regions.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(1), 1, 1);
        regions.findViewById(R.id.imageView_add).performClick();
        waitFor(() -> u.countryId == 2 && text(invoice.getWindow().getDecorView(), R.id.textView_region).equals("Singapore"));

        invoice.findViewById(R.id.btnPayNow).performClick();
        assertTrue(invoice.isFinishing());
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, shadowOf(invoice).getResultIntent());
        fragmentView(a, PaymentMethodsFragmentNew.class);
        assertEquals(1, lastOrder(u).getAsJsonObject("paymentOptionDTO").get("id").getAsInt());
    }

    @Test
    public void payingTheRestOnlineLeavesTheOrderUnpaid() throws Exception {
        Store.User u = newUser("Online Buyer");
        ProductActivity a = review(u, PAN, 1);
        confirm(a);
        View pay = fragmentView(a, PaymentMethodsFragmentNew.class);
        ListView methods = pay.findViewById(R.id.listPaymentOption);
        methods.performItemClick(row(methods, "Visa card"), 1, 0);
        pay.findViewById(R.id.btnPayNow).performClick();

        AGPaymentActivity web = open(nextStarted(a));
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(view).getLastLoadedUrl(), page;
        try (InputStream in = new URL(url).openStream()) {
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        JsonObject order = lastOrder(u);
        assertTrue(page, page.contains("Order " + order.get("orderId") + ": USD 25.0 by Visa") && page.contains("Not paid"));
        // Android hands a receiver the activity that registered it; Robolectric hands it the sender's context
        BroadcastReceiver paid = null;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction("payment_result_receiver")) paid = w.broadcastReceiver;
        }
        a.unregisterReceiver(paid);
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(link.find());
        shadowOf(view).getWebViewClient().onPageStarted(view, URI.create(url).resolve(link.group(1).replace("&amp;", "&")).toString(), null);
        assertTrue(web.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("payment_result_receiver", sent.get(sent.size() - 1).getAction());
        paid.onReceive(a, sent.get(sent.size() - 1));

        AddInvoiceDetailActivity detail = open(nextStarted(a));
        assertTrue(a.isFinishing());
        ListView items = detail.findViewById(R.id.orderDetailList);
        assertEquals("Payment is pending", text(row(items, order.get("orderId").getAsString()), R.id.txt_status));
        assertEquals("PAYMENT_PENDING", order.get("orderState").getAsString());
        assertEquals(0, order.get("totalPaidAmount").getAsDouble(), 0.001);
    }

    @Test
    public void orderHistoryShowsTheOrderCancelsOneItemAndReopensAnother() throws Exception {
        Store.User u = newUser("History Buyer");
        ProductActivity a = review(u, PAN, 1, COOKER, 1);
        confirm(a);
        JsonObject order = lastOrder(u);
        for (int i = 1; i <= 11; i++) { // eleven earlier orders: two pages
            JsonObject older = order.deepCopy();
            older.addProperty("orderId", order.get("orderId").getAsLong() - 100 * i);
            OrderApi.orders.add(older);
        }

        RuntimeEnvironment.setQualifiers("+h640dp");
        PaymentHistoryActivity history = open(new Intent(context, PaymentHistoryActivity.class));
        ListView orders = history.findViewById(R.id.orderList);
        View row = row(orders, order.get("orderId").getAsString());
        assertEquals("Payment is pending", text(row, R.id.txtState));
        for (int i = 0; i < 10 && orders.getAdapter().getCount() == 10; i++) {
            orders.setSelection(i);
            waitFor(() -> true);
        }
        waitFor(() -> orders.getAdapter().getCount() == 12);
        orders.setSelection(0);
        row(orders, order.get("orderId").getAsString()).findViewById(R.id.txtViewDetail).performClick();

        tallScreen();
        OrderDetailActivity detail = open(nextStarted(history));
        ListView items = detail.findViewById(R.id.orderDetailList);
        assertNotNull(view(row(items, "Steel Frying Pan"), "Your order has been placed."));
        row(items, "Steel Frying Pan").findViewById(R.id.removeItemFromOrder).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> view(row(items, "Steel Frying Pan"), "Order cancelled by you.") != null);
        assertFalse(row(items, "Steel Frying Pan").findViewById(R.id.removeItemFromOrder).isShown());
        assertTrue(row(items, "Rice Cooker 1.8L").findViewById(R.id.removeItemFromOrder).isShown());
        assertFalse(order.getAsJsonArray("subOrderDTOList").get(0).getAsJsonObject().get("isCancellable").getAsBoolean());
        assertEquals(49, order.get("totalPayableAmount").getAsDouble(), 0.001);

        row(items, "Rice Cooker 1.8L").findViewById(R.id.pdpView).performClick();
        Intent product = nextStarted(detail);
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(8L, product.getSerializableExtra("product_id"));
    }
}
