package com.elrevik.chatapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Store;
import backend.WalletApi;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.elrevik.chatapp.ui.activities.AGPaymentActivity;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.elrevik.chatapp.ui.activities.QRCodeScannerActivity;
import com.elrevik.chatapp.ui.activities.SubscriptionActivity;
import com.elrevik.chatapp.ui.activities.WalletActivity;
import com.elrevik.chatapp.ui.activities.WalletDetailActivity;
import com.elrevik.chatapp.ui.activities.WalletTransferActivity;
import com.elrevik.chatapp.ui.event.ui.activities.DKGQRActivity;
import com.elrevik.chatapp.ui.fragments.SubsChoosePaymentFragment;
import com.elrevik.chatapp.ui.fragments.SubsChoosePlanFragment;
import com.elrevik.chatapp.ui.fragments.SubscriptionConfirmFragment;
import com.elrevik.chatapp.utils.QRCodeUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Wallet balances, histories, transfer by QR, subscription. */
public class WalletTest extends AppTest {

    /** The main screen on the wallet tab of the signed-in user, once the balances are shown. */
    private MainActivity walletTab(Store.User u) throws Exception {
        signIn(u);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        waitFor(() -> main.findViewById(R.id.rlWallet1).isShown());
        return main;
    }

    private static String row(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text_comment)).getText().toString();
    }

    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void walletTabShowsEachWalletWithItsBalance() throws Exception {
        MainActivity main = walletTab(newUser("Ann"));
        assertEquals(context.getString(R.string.cash_wallet), text(main, R.id.text_wallet1));
        assertEquals("100.00", text(main, R.id.text_amount1));
        assertEquals(context.getString(R.string.company_wallet), text(main, R.id.text_wallet2));
        assertEquals("50.00", text(main, R.id.text_amount2));
        assertEquals(context.getString(R.string.dark_pool), text(main, R.id.text_wallet3));
        assertEquals("F-Wallet", text(main, R.id.text_wallet4));
        assertEquals("100.0 cash points available", main.tvTotalTokens.getText().toString());
    }

    @Test
    public void walletCardShowsItsHistoryAndReceiveQrThatSavesToTheAlbum() throws Exception {
        Store.User ann = newUser("Ann");
        MainActivity main = walletTab(ann);
        main.findViewById(R.id.rlWallet1).performClick();
        WalletDetailActivity detail = open(nextStarted(main));
        ListView list = detail.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(row(list, 0), row(list, 0).startsWith("100.0 cash points"));

        ImageView qr = detail.findViewById(R.id.img_qr_code);
        assertEquals("com.elrevik.rmall#" + ann.userName + "#Ann#1#" + ann.userType, decode(((BitmapDrawable) qr.getDrawable()).getBitmap()).getText());
        qr.performClick();
        DKGQRActivity qrScreen = open(nextStarted(detail));
        shadowOf(qrScreen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(qrScreen).clickMenuItem(R.id.action_save_qr_code_to_album);
        assertEquals(context.getString(R.string.saved_to_album), ShadowToast.getTextOfLatestToast());
        assertEquals("AGWorldQRCode1", shadowOf(context.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    @Test
    public void historyFiltersAllTransferAndMessaging() throws Exception {
        Store.User sam = newUser("Sam"), ann = signIn(newUser("Ann"));
        call("POST", sam, "/user/transferCredits", "{\"userNameOrPhoneNumber\":\"" + ann.userName + "\",\"walletType\":1,\"credits\":20}");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        ListView list = wallet.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("120.00 credits", text(wallet, R.id.text_wallet_amount));

        pickFilter(wallet, 1);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(row(list, 0), row(list, 0).startsWith("Sam transferred"));
        pickFilter(wallet, 2);
        waitFor(() -> list.getAdapter().getCount() == 0 && wallet.findViewById(R.id.txt_no_data).isShown());
    }

    /** Opens the filter list and picks its item (0 All, 1 Transfer, 2 Messaging). */
    private static void pickFilter(WalletActivity wallet, int item) throws Exception {
        wallet.findViewById(R.id.image_dropdown).performClick();
        PopupWindow popup = waitFor(() -> shadowOf(wallet.getApplication()).getLatestPopupWindow());
        ListView items = find(popup.getContentView(), ListView.class);
        items.performItemClick(null, item, 0);
    }

    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void transferByScanningTheReceiversWalletQr() throws Exception {
        Store.User bob = newUser("Bob");
        bob.pushToken = "push-" + bob.userName;
        Bitmap bobsQr = QRCodeUtil.getInstance().createEventUserQrCode("com.elrevik.rmall#" + bob.userName + "#Bob#1#" + bob.userType);
        Store.User ann = newUser("Ann");
        MainActivity main = walletTab(ann);
        shadowOf(main).clickMenuItem(R.id.action_wallet_transfer);
        WalletTransferActivity transfer = open(nextStarted(main));

        Intent scan = shadowOf(transfer).getNextStartedActivityForResult().intent;
        shadowOf(transfer.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRCodeScannerActivity scanner = open(scan);
        Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
        handler.setAccessible(true);
        ZXingScannerView camera = find(scanner.findViewById(android.R.id.content), ZXingScannerView.class);
        ((ZXingScannerView.ResultHandler) handler.get(camera)).handleResult(decode(bobsQr));
        assertTrue(scanner.isFinishing());
        shadowOf(transfer).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals("Transfer Cash wallet to Bob", text(transfer, R.id.text_to_whom));

        ((EditText) transfer.findViewById(R.id.edit_amount)).setText("500");
        transfer.findViewById(R.id.text_transfer).performClick();
        yes();
        waitFor(() -> context.getString(R.string.insuficiant_balance_in_wallet).equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) transfer.findViewById(R.id.edit_amount)).setText("30");
        ((EditText) transfer.findViewById(R.id.edit_remarks)).setText("lunch");
        transfer.findViewById(R.id.text_transfer).performClick();
        yes();
        waitFor(transfer::isFinishing);
        assertEquals(70, WalletApi.balances.get(ann.id)[0], 0.001);
        assertEquals(130, WalletApi.balances.get(bob.id)[0], 0.001);
        assertEquals("lunch", WalletApi.history.get(bob.id).get(0).get("comment").getAsString());
        assertEquals("walletAmountAdded", backend.store.pushes.get(bob.pushToken).get(0).get("subject"));
    }

    /** The subscription screens (opened by the "subscription getting expired" push) up to the confirmation. */
    private SubscriptionActivity subscribe(Store.User u, int payment) throws Exception {
        signIn(u);
        SubscriptionActivity subs = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        step(subs, SubsChoosePlanFragment.class, R.id.btn_continue).performClick();
        RecyclerView methods = (RecyclerView) step(subs, SubsChoosePaymentFragment.class, R.id.recyclerView);
        methods.scrollToPosition(payment);
        waitFor(() -> methods.getLayoutManager().findViewByPosition(payment)).performClick();
        step(subs, SubsChoosePaymentFragment.class, R.id.btn_continue).performClick();
        step(subs, SubscriptionConfirmFragment.class, R.id.btn_continue).performClick();
        yes();
        return subs;
    }

    /** A view of the step (fragment) the subscription screen shows, once it shows that step. */
    private static View step(SubscriptionActivity subs, Class<? extends Fragment> type, int id) throws Exception {
        return waitFor(() -> {
            Fragment f = subs.getSupportFragmentManager().findFragmentById(R.id.rl_container);
            return type.isInstance(f) && f.getView() != null ? f.getView().findViewById(id) : null;
        });
    }

    @Test
    public void subscribingByWalletTakesThePlanPriceFromTheWallet() throws Exception {
        Store.User ann = newUser("Ann");
        subscribe(ann, 2);
        waitFor(() -> WalletApi.subscriptions.containsKey(ann.id)
                && context.getString(R.string.thank_you_for_your_subscription).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(1, WalletApi.subscriptions.get(ann.id).get("id").getAsInt());
        assertEquals(90, WalletApi.balances.get(ann.id)[0], 0.001);
    }

    @Test
    public void wePayPageAnswersNotPaidAndTheSubscriptionStaysUnpaid() throws Exception {
        Store.User ann = newUser("Ann");
        SubscriptionActivity subs = subscribe(ann, 3);
        AGPaymentActivity pay = open(nextStarted(subs));
        assertTrue(subs.isFinishing());
        WebView web = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        assertTrue(page, page.contains("Not paid"));
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(link.find());
        shadowOf(web).getWebViewClient().onPageStarted(web, URI.create(url).resolve(link.group(1).replace("&amp;", "&")).toString(), null);
        assertTrue(pay.isFinishing());
        assertFalse(WalletApi.subscriptions.containsKey(ann.id));
    }
}
