package com.elrevik.chatapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import backend.ContactApi;
import backend.Store;

import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.gcm.AGPFirebaseMessagingService;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.task.UpdatePhoneContacts;
import com.elrevik.chatapp.ui.activities.ChatActivity;
import com.elrevik.chatapp.ui.activities.ContactsActivity;
import com.elrevik.chatapp.ui.activities.LoginActivity;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.elrevik.chatapp.ui.activities.QRCodeScannerActivity;
import com.elrevik.chatapp.ui.activities.SingleFragmentActivity;
import com.elrevik.chatapp.ui.activities.UserProfileActivity;
import com.elrevik.chatapp.utils.DataHolder;
import com.elrevik.chatapp.utils.QRCodeUtil;
import com.google.firebase.messaging.RemoteMessage;
import com.google.zxing.Result;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Contacts, friend requests, search (by name and QR), invites, the phone book and profiles. */
public class ContactsTest extends AppTest {

    /** The device's phone book (the contacts provider): name and number per entry. */
    public static class PhoneBook extends ContentProvider {
        static final List<String[]> ENTRIES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean phones = uri.getPath().contains("phones");
            MatrixCursor c = new MatrixCursor(phones ? new String[]{"data1"} : new String[]{"_id", "display_name", "has_phone_number"});
            for (int i = 0; i < ENTRIES.size(); i++) {
                if (!phones) c.addRow(new Object[]{String.valueOf(i), ENTRIES.get(i)[0], "1"});
                else if (args[0].equals(String.valueOf(i))) c.addRow(new Object[]{ENTRIES.get(i)[1]});
            }
            return c;
        }

        // the app only reads the phone book
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void phoneBook() {
        PhoneBook.ENTRIES.clear();
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** A user with a device (its messaging token). */
    private Store.User user(String name) {
        Store.User u = newUser(name);
        u.pushToken = "device-" + u.userName;
        return u;
    }

    /** Signs the user in on a fresh device with this phone book, and syncs as sign-in does (getContacts()). */
    private void signInWith(Store.User u, String... phoneBook) throws Exception {
        signIn(u);
        DataBaseHelper.getInstance(context).clearDb();
        for (int i = 0; i < phoneBook.length; i += 2) PhoneBook.ENTRIES.add(new String[]{phoneBook[i], phoneBook[i + 1]});
        final AtomicBoolean started = new AtomicBoolean();
        new UpdatePhoneContacts(context, new UpdatePhoneContacts.CallApiListener() {
            @Override
            public void onFinish() {
                started.set(true);
            }
        }).execute();
        waitFor(() -> started.get() && !DataHolder.getInstance().isContactServiceRunning());
    }

    /** Opens Contacts from the main screen's drawer. */
    private static ContactsActivity openContacts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onDrawerItemSelected(1);
        return open(nextStarted(main));
    }

    @SuppressWarnings("unchecked")
    private static ArrayAdapter<Users> adapter(ListView lv) {
        return lv.getAdapter() instanceof HeaderViewListAdapter
                ? (ArrayAdapter<Users>) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : (ArrayAdapter<Users>) lv.getAdapter();
    }

    /** Where the list shows that name (adapter position), or -1. */
    private static int position(ListView lv, String name) {
        ArrayAdapter<Users> a = adapter(lv);
        for (int i = 0; a != null && i < a.getCount(); i++) if (name.equals(a.getItem(i).getName())) return i;
        return -1;
    }

    /** The row of that name as the list shows it, or null. */
    private static View row(ListView lv, String name) {
        int i = position(lv, name);
        return i < 0 ? null : adapter(lv).getView(i, null, lv);
    }

    private static boolean shown(View row, int id) {
        return row != null && row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a button of the row and waits until the screen has reloaded the list. */
    private static void tap(final ListView lv, String name, int id) throws Exception {
        final ArrayAdapter<Users> before = adapter(lv);
        row(lv, name).findViewById(id).performClick();
        waitFor(() -> adapter(lv) != before);
    }

    private static void longPress(ListView lv, String name, int item) {
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, position(lv, name) + 1, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The header's "add contact": the search dialog. */
    private static Dialog searchDialog(ContactsActivity a) {
        ListView lv = a.findViewById(R.id.listView);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.textAddContact).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void search(Dialog d, String userName) {
        ((EditText) d.findViewById(R.id.edit_search)).setText(userName);
        d.findViewById(R.id.searchBtn).performClick();
    }

    /** The subjects of the pushes the stand-in recorded for the user's device. */
    private List<String> pushes(Store.User to) {
        List<String> out = new ArrayList<>();
        for (Map<String, String> p : backend.store.pushes.get(to.pushToken)) out.add(p.get("subject") + " " + p.get("userId"));
        return out;
    }

    @Test
    public void contactListFiltersAndLongPressCancelsOrRemoves() throws Exception {
        Store.User me = user("Ann"), bob = user("Bob Friend"), cal = user("Cal Pending");
        ContactApi.set(me, bob, "1", "1");
        ContactApi.set(me, cal, "4", "5");
        signInWith(me, "Aunt May", "+1 555 0100");
        ContactsActivity contacts = openContacts();
        final ListView lv = contacts.findViewById(R.id.listView);
        waitFor(() -> position(lv, "Bob Friend") >= 0 && position(lv, "Cal Pending") >= 0);
        assertEquals("Pending", text(row(lv, "Cal Pending"), R.id.text_pending));
        assertTrue(shown(row(lv, "Aunt May"), R.id.text_invite));

        SearchView filter = contacts.findViewById(R.id.editSearch);
        filter.setQuery("bob", false);
        waitFor(() -> adapter(lv).getCount() == 1);
        assertEquals("Bob Friend", adapter(lv).getItem(0).getName());
        filter.setQuery("", false);
        waitFor(() -> adapter(lv).getCount() == 3);

        longPress(lv, "Cal Pending", 1);
        waitFor(() -> shown(row(lv, "Cal Pending"), R.id.image_accept));
        assertEquals("3", ContactApi.status(me, cal));
        assertEquals("3", ContactApi.status(cal, me));
        longPress(lv, "Bob Friend", 1);
        waitFor(() -> position(lv, "Bob Friend") < 0);
        assertEquals("0", ContactApi.status(me, bob));
        assertEquals("0", ContactApi.status(bob, me));
    }

    @Test
    public void receivedRequestsAreAcceptedOrRejectedAndStrangersAsked() throws Exception {
        Store.User me = user("Ann"), dan = user("Dan"), eve = user("Eve"), sam = user("Sam");
        ContactApi.set(dan, me, "4", "5");
        ContactApi.set(eve, me, "4", "5");
        signInWith(me, "Sam Mobile", sam.countryCode + " " + sam.phone);
        ContactsActivity contacts = openContacts();
        final ListView lv = contacts.findViewById(R.id.listView);
        waitFor(() -> shown(row(lv, "Dan"), R.id.image_reject) && shown(row(lv, "Sam"), R.id.image_accept));

        tap(lv, "Dan", R.id.image_accept);
        assertEquals("1", ContactApi.status(me, dan));
        assertEquals("1", ContactApi.status(dan, me));
        tap(lv, "Eve", R.id.image_reject);
        assertEquals("9", ContactApi.status(me, eve));
        assertEquals("2", ContactApi.status(eve, me));
        assertTrue(shown(row(lv, "Eve"), R.id.image_accept));
        ((SearchView) contacts.findViewById(R.id.editSearch)).setQuery("sam", false);
        waitFor(() -> adapter(lv).getCount() == 1);
        tap(lv, "Sam", R.id.image_accept);
        assertEquals("4", ContactApi.status(me, sam));
        assertEquals("5", ContactApi.status(sam, me));
        assertEquals("Pending", text(row(lv, "Sam"), R.id.text_pending));

        assertEquals("[friendRequestAccepted " + me.id + "]", pushes(dan).toString());
        assertEquals("[friendRequestRejected " + me.id + "]", pushes(eve).toString());
        assertEquals("[contactAddRequest " + me.id + "]", pushes(sam).toString());
    }

    @Test
    public void searchByUserNameSendsARequestOrOpensChat() throws Exception {
        Store.User me = user("Ann"), bob = user("Bob"), xena = user("Xena");
        ContactApi.set(me, bob, "1", "1");
        signInWith(me);
        ContactsActivity contacts = openContacts();
        Dialog d = searchDialog(contacts);
        final ListView found = d.findViewById(R.id.listView);
        search(d, xena.userName);
        waitFor(() -> position(found, "Xena") == 0);
        found.getAdapter().getView(0, null, found).findViewById(R.id.image_accept).performClick();
        waitFor(() -> "4".equals(ContactApi.status(me, xena)));
        assertEquals("5", ContactApi.status(xena, me));

        search(d, "nobody" + xena.userName);
        waitFor(() -> "No user found".equals(ShadowToast.getTextOfLatestToast()));
        search(d, bob.userName);
        waitFor(() -> position(found, "Bob") == 0);
        found.performItemClick(null, 0, 0);
        Intent chat = nextStarted(contacts);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(bob.id), chat.getStringExtra("userId"));
    }

    @Test
    public void scannedQrFindsTheUserToAccept() throws Exception {
        Store.User me = user("Ann"), yan = user("Yan");
        ContactApi.set(yan, me, "4", "5");
        signInWith(me);
        ContactsActivity contacts = openContacts();
        searchDialog(contacts).findViewById(R.id.rl_qr_code).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(contacts).getNextStartedActivityForResult();
        assertEquals(3, scan.requestCode);
        final QRCodeScannerActivity scanner = open(scan.intent);
        Fragment fragment = waitFor(() -> scanner.getSupportFragmentManager().findFragmentById(android.R.id.content));

        // the camera sees the user's code (the app's QR): ZXing decodes it, the scanner view hands it on
        Bitmap qr = QRCodeUtil.getInstance().createEventUserQrCode("com.elrevik.rmall#" + yan.userName);
        Result result = decode(qr);
        Field view = fragment.getClass().getDeclaredField("scannerView"), handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
        view.setAccessible(true);
        handler.setAccessible(true);
        ((ZXingScannerView.ResultHandler) handler.get(view.get(fragment))).handleResult(result);

        assertTrue(scanner.isFinishing());
        shadowOf(contacts).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        final ListView found = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        waitFor(() -> position(found, "Yan") == 0);
        found.getAdapter().getView(0, null, found).findViewById(R.id.image_accept).performClick();
        waitFor(() -> "1".equals(ContactApi.status(me, yan)));
        assertEquals("1", ContactApi.status(yan, me));
    }

    @Test
    public void inviteFriendsScreenInvitesByTextMessage() throws Exception {
        Store.User me = user("Ann"), bob = user("Bob");
        ContactApi.set(me, bob, "1", "1");
        signInWith(me, "Aunt May", "+1 555 0100");
        ContactsActivity contacts = openContacts();
        ListView lv = contacts.findViewById(R.id.listView);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.textInvite).performClick();
        SingleFragmentActivity invite = open(nextStarted(contacts));
        final ListView people = waitFor(() -> invite.findViewById(R.id.listView));
        waitFor(() -> position(people, "Aunt May") >= 0);
        assertEquals(-1, position(people, "Bob"));

        row(people, "Aunt May").findViewById(R.id.text_invite).performClick();
        Intent sms = nextStarted(invite);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+15550100", sms.getDataString());
        waitFor(() -> "8".equals(ContactApi.book(me).get("+15550100").status));
    }

    @Test
    public void signInUploadsThePhoneBookThenPullsTheContacts() throws Exception {
        Store.User me = user("Ann"), pal = user("Pal");
        PhoneBook.ENTRIES.add(new String[]{"Pal Mobile", "+" + pal.phone});
        PhoneBook.ENTRIES.add(new String[]{"Aunt May", "+1 555 0100"});
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText(me.userName);
        ((EditText) login.findViewById(R.id.edit_passwword)).setText(me.password);
        login.findViewById(R.id.btn_login).performClick();
        ShadowActivity.PermissionsRequest asked = waitFor(() -> shadowOf(login).getLastRequestedPermission());
        assertEquals(2, asked.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        login.onRequestPermissionsResult(2, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        final DataBaseHelper db = DataBaseHelper.getInstance(context);
        Users found = waitFor(() -> db.getContactFromId(String.valueOf(pal.id)));
        assertEquals("3", found.getContactStatus());
        waitFor(() -> {
            for (Users u : db.getAppContactList(null)) if ("Aunt May".equals(u.getName())) return true;
            return false;
        });
        assertEquals(2, ContactApi.book(me).size());
    }

    @Test
    public void profileShowsWhatItFetchedAndOpensChat() throws Exception {
        Store.User me = user("Ann"), bob = user("Bob");
        bob.status = "Hi";
        ContactApi.set(me, bob, "1", "1");
        signInWith(me);
        bob.status = "Gone fishing";
        ContactsActivity contacts = openContacts();
        final ListView lv = contacts.findViewById(R.id.listView);
        waitFor(() -> position(lv, "Bob") >= 0);
        longPress(lv, "Bob", 0);
        final UserProfileActivity profile = open(nextStarted(contacts));
        final View screen = profile.getWindow().getDecorView();
        waitFor(() -> "Gone fishing".equals(text(screen, R.id.text_status)));
        assertEquals(bob.userName, text(screen, R.id.text_username));

        profile.findViewById(R.id.image_chat).performClick();
        Intent chat = nextStarted(profile);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(bob.id), chat.getStringExtra("userId"));
    }

    @Test
    public void othersRejectionsAndRequestsArriveByPush() throws Exception {
        Store.User me = user("Ann"), eve = user("Eve"), fay = user("Fay");
        ContactApi.set(me, eve, "4", "5");
        signInWith(me);
        final ListView lv = openContacts().findViewById(R.id.listView);
        waitFor(() -> position(lv, "Eve") >= 0);

        call("POST", eve, "/contacts/acceptReject/false", "{\"id\":\"" + me.id + "\"}");
        call("POST", fay, "/contacts", "{\"id\":\"" + me.id + "\"}");
        assertEquals("[friendRequestRejected " + eve.id + ", contactAddRequest " + fay.id + "]", pushes(me).toString());
        // the host hands the device's pushes to the messaging service
        AGPFirebaseMessagingService service = Robolectric.buildService(AGPFirebaseMessagingService.class).create().get();
        for (Map<String, String> data : backend.store.pushes.remove(me.pushToken)) service.onMessageReceived(new RemoteMessage("backend", data, null));

        waitFor(() -> shown(row(lv, "Fay"), R.id.image_accept) && shown(row(lv, "Fay"), R.id.image_reject));
        waitFor(() -> row(lv, "Eve") != null && "Rejected".equals(text(row(lv, "Eve"), R.id.text_pending)));
    }
}
