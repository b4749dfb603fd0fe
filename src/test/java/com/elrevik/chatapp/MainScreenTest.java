package com.elrevik.chatapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;
import backend.WalletApi;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.elrevik.chatapp.ui.activities.AboutUsActivity;
import com.elrevik.chatapp.ui.activities.AdminActivity;
import com.elrevik.chatapp.ui.activities.ContactsActivity;
import com.elrevik.chatapp.ui.activities.DashboardActivity;
import com.elrevik.chatapp.ui.activities.ImageViewActivity;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.elrevik.chatapp.ui.activities.PaymentHistoryActivity;
import com.elrevik.chatapp.ui.activities.QRCodeScannerActivity;
import com.elrevik.chatapp.ui.activities.SettingsActivity;
import com.elrevik.chatapp.ui.activities.SingleFragmentActivity;
import com.elrevik.chatapp.ui.activities.WalletActivity;
import com.elrevik.chatapp.ui.fragments.EventsFragment;
import com.elrevik.chatapp.ui.fragments.RecentChatFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The main screen the launcher leads a signed-in user to: header, tabs, drawer and the Me tab. */
public class MainScreenTest extends AppTest {

    private MainActivity main;
    private Store.User user;

    private MainActivity start(String name) throws Exception {
        user = signIn(newUser(name));
        return main = launch();
    }

    private int page() {
        return ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem();
    }

    private void meTab() throws Exception {
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(3);
        untilNoDialog(); // the tab has loaded the language list
    }

    /** Waits until the app's calls are done (their progress dialogs closed). */
    private static void untilNoDialog() throws Exception {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    private static long progressDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
    }

    private void assertLogoutAlert() {
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(main.getString(R.string.logout), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        alert.dismiss();
    }

    @Test
    public void headerGreetsWithWalletTotalsAndCartButtonsOpenTheCart() throws Exception {
        Store.User u = newUser("Ann Header");
        WalletApi.balances.put(u.id, new double[]{12.5, 7, 0, 0});
        user = signIn(u);
        main = launch();
        assertEquals("Hi Ann Header, welcome back!", text(main, R.id.tv_welcome_msg_home));
        waitFor(() -> text(main, R.id.tv_available_tokens).startsWith("12.5"));
        assertEquals("7.0 company points available", text(main, R.id.tv_available_tokens_company));

        main.findViewById(R.id.cartButtonLayoutActionHome).performClick();
        assertEquals(1, page());
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        assertEquals(2, page());
        main.findViewById(R.id.cartButtonLayoutAction).performClick();
        assertEquals(1, page());
    }

    @Test
    public void everyDrawerItemLeadsToItsScreen() throws Exception {
        start("Drew Drawer");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        int[] items = {R.id.addFriendLayout, R.id.myWalletLayout, R.id.aboutUsLayout, R.id.settingsLayout};
        Class<?>[] screens = {ContactsActivity.class, WalletActivity.class, AboutUsActivity.class, SettingsActivity.class};
        SettingsActivity settings = null;
        for (int i = 0; i < items.length; i++) {
            drawer.openDrawer(Gravity.START);
            main.findViewById(items[i]).performClick();
            Intent next = nextStarted(main);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i == 2) assertEquals("Version 1.3", text(open(next), R.id.text_version));
            if (i == 3) settings = open(next);
        }
        // the settings screen edits the profile (SettingsFragment) under the profile header
        TextView name = settings.getSupportFragmentManager().findFragmentByTag("settings").getView().findViewById(R.id.tv_name);
        assertEquals("Drew Drawer", name.getText().toString());
        assertTrue(name.isShown());
        assertTrue(settings.findViewById(R.id.imageView_pic).isShown());

        drawer.openDrawer(Gravity.START);
        main.findViewById(R.id.rl_top_bg).performClick();
        assertEquals(3, page());
        main.findViewById(R.id.myOrdersLayout).performClick();
        assertEquals(1, page());
        main.findViewById(R.id.logoutLayout).performClick();
        assertLogoutAlert();
    }

    @Test
    public void chatsAndEventsRowsOpenTheOldHomeAndTheEvents() throws Exception {
        user = newUser("Cho Chats");
        user.appAdmin = true;
        signIn(user);
        main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        main.findViewById(R.id.chatsLayout).performClick();
        DashboardActivity home = open(nextStarted(main));
        assertEquals(1, ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).getCurrentItem());
        fragment(home, RecentChatFragment.class);
        // its own drawer: "Chats" is this screen, "Events" opens the events
        home.findViewById(R.id.chatsLayout).performClick();
        home.findViewById(R.id.eventsLayout).performClick();
        assertEquals(SingleFragmentActivity.ACTION_TYPE_EVENTS, nextStarted(home).getStringExtra(SingleFragmentActivity.ACTION_TYPE));
        assertNull(shadowOf(home).getNextStartedActivity());
        // an app admin's menu: the ads clicks per day
        Toolbar bar = home.findViewById(R.id.toolbar);
        assertTrue(waitFor(() -> bar.getMenu().findItem(R.id.action_admin)).isVisible());
        shadowOf(home).clickMenuItem(R.id.action_admin);
        AdminActivity admin = open(nextStarted(home));
        ListView days = admin.findViewById(R.id.listView);
        waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() == 3);
        assertEquals("2026-12-01: 14", days.getAdapter().getItem(0));

        drawer.openDrawer(Gravity.START);
        main.findViewById(R.id.eventsLayout).performClick();
        fragment(open(nextStarted(main)), EventsFragment.class);
    }

    @Test
    public void meTabLeadsToPaymentHistoryAndLogout() throws Exception {
        start("Mia Me");
        meTab();
        assertEquals("Mia Me", text(main, R.id.tv_name));
        main.findViewById(R.id.rl_payment_history).performClick();
        assertEquals(PaymentHistoryActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.rl_logout).performClick();
        assertLogoutAlert();
    }

    @Test
    public void notificationsAreSwitchedOffAndOnOnTheServer() throws Exception {
        start("Nora Notify");
        meTab();
        assertEquals(1, progressDialogs());   // the language list's: showing the stored setting sends none
        CheckBox box = main.findViewById(R.id.checkBoxNotification);
        assertTrue(box.isChecked());
        box.performClick();
        untilNoDialog();
        assertEquals(2, progressDialogs());   // one update for one tap
        assertFalse(user.notificationEnabled);
        assertFalse(box.isChecked());
        box.performClick();
        untilNoDialog();
        assertTrue(user.notificationEnabled);
        assertTrue(box.isChecked());
    }

    @Test
    public void settingsAndTheMeTabClosedBeforeTheProfileArrivesDoNotCrash() throws Exception {
        start("Cleo Closes");
        synchronized (backend.store) {   // the stand-in answers once both screens are gone
            Robolectric.buildActivity(SettingsActivity.class).setup().pause().stop().destroy();
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
    }

    @Test
    public void languageIsChangedOnTheServerAndTheAppRestartsOnTheMeTab() throws Exception {
        start("Leo Lang");
        meTab();
        main.findViewById(R.id.rl_language).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 2);
        list.performItemClick(list.getChildAt(1), 1, 1);
        dialog.findViewById(R.id.imageView_add).performClick();
        Intent restart = nextStarted(main);
        assertEquals(2, user.languageId);
        assertEquals(3, restart.getIntExtra("tabPosition", 0));
        main = open(restart);
        assertEquals(3, page());
        assertEquals("中文", text(main, R.id.tv_lang));
        assertEquals("语言", text(main, R.id.text_lang));
        assertEquals("购物车", ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getItem(1).getTitle(main));
    }

    @Test
    public void myQrCodeIsReadBackByTheQrSearchAsMyUserName() throws Exception {
        start("Quinn Qr");
        meTab();
        main.findViewById(R.id.img_qrcode).performClick();
        ImageViewActivity qr = open(nextStarted(main));
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.image)).getDrawable()).getBitmap();
        String text = decode(bitmap).getText();

        QRCodeScannerActivity scanner = open(new Intent(main, QRCodeScannerActivity.class));
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        assertEquals(user.userName, shadowOf(scanner).getResultIntent().getStringExtra("userName"));
    }
}
