package com.elrevik.chatapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.ContactApi;
import backend.Store;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.model.Region;
import com.elrevik.chatapp.ui.activities.AddIntroducerActivity;
import com.elrevik.chatapp.ui.activities.EnterOTPActivity;
import com.elrevik.chatapp.ui.activities.LoginActivity;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.elrevik.chatapp.ui.activities.SignUpActivity;
import com.elrevik.chatapp.utils.LocalDB;
import com.google.firebase.iid.FirebaseInstanceId;
import com.syrator.util.EBizLocalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign up with OTP, log in, forgot password, language before login, log out, introducer. */
public class AccountTest extends AppTest {

    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void toast(int stringId) throws Exception {
        final String text = context.getString(stringId);
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks the entry of the open language / region list, then its Done button. */
    private static void pick(final String name) throws Exception {
        ListView list = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ListView lv = d == null ? null : (ListView) d.findViewById(R.id.listView);
            return lv != null && lv.getCount() > 0 ? lv : null;
        });
        for (int i = 0; i < list.getCount(); i++) {
            if (((Region) list.getItemAtPosition(i)).getName().equals(name)) list.performItemClick(null, i, i);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.imageView_add).performClick();
        waitFor(() -> true);
    }

    /** The device's phone book holds these entries (name, number), and the app may read it. */
    private static void phoneBook(String... entries) {
        ContactsTest.PhoneBook.ENTRIES.clear();
        for (int i = 0; i < entries.length; i += 2) ContactsTest.PhoneBook.ENTRIES.add(new String[]{entries[i], entries[i + 1]});
        Robolectric.buildContentProvider(ContactsTest.PhoneBook.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    private static void confirm() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Main, and the ask for an introducer once the phone book is up, in either order: the last started comes out first. */
    private static Intent mainAndAsk(Activity a) throws Exception {
        Intent first = nextStarted(a), second = nextStarted(a);
        Intent ask = first.getComponent().getClassName().equals(MainActivity.class.getName()) ? second : first;
        assertEquals(MainActivity.class.getName(), (ask == first ? second : first).getComponent().getClassName());
        assertEquals(AddIntroducerActivity.class.getName(), ask.getComponent().getClassName());
        return ask;
    }

    private LoginActivity logIn(String userName, String password) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = loginScreen();
        type(login, R.id.edit_username, userName);
        type(login, R.id.edit_passwword, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private SignUpActivity signUpScreen() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.txt_signup).performClick();
        return open(nextStarted(login));
    }

    private void fillSignUp(SignUpActivity s, String userName, String phone, String password) throws Exception {
        type(s, R.id.edit_name, "Sue Tan");
        type(s, R.id.edit_username, userName);
        type(s, R.id.edit_mobile, phone);
        type(s, R.id.edit_passwword, password);
        type(s, R.id.edit_repasswword, password);
        s.findViewById(R.id.edit_country).performClick();
        pick("Singapore");
        s.findViewById(R.id.btn_signup).performClick();
        confirm();
    }

    @Test
    public void signUpThenOtpLeadsToMain() throws Exception {
        String name = "sue" + System.nanoTime() % 1000000, phone = "9" + (1000000 + System.nanoTime() % 9000000);
        SignUpActivity s = signUpScreen();
        String password = "a passphrase that is long enough to wrap in Base64";
        fillSignUp(s, name, phone, password);
        Intent next = nextStarted(s);
        assertEquals(EnterOTPActivity.class.getName(), next.getComponent().getClassName());
        Store.User u = backend.store.userByName(name);
        assertEquals("Sue Tan", u.name);
        assertEquals(phone, u.phone);
        assertEquals("male", u.gender);
        assertEquals(2, u.countryId);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), u.pushToken);
        assertSame(u, backend.store.userByToken(LocalDB.getInstance().getUserAuth(context)));
        assertEquals("Basic " + Base64.encodeToString((name + ":" + password).getBytes(), Base64.NO_WRAP),
                EBizLocalDb.getAuthToken(context));    // on one line, however long

        EnterOTPActivity otp = open(next);
        otp.findViewById(R.id.btn_resend).performClick();
        toast(R.string.otp_sent_to_registered_numbered);
        type(otp, R.id.edit_otp, u.otp);
        phoneBook("Aunt May", "+1 555 0100");
        otp.findViewById(R.id.btn_verify).performClick();
        mainAndAsk(otp);    // signed up without an invite
        assertTrue(u.otpVerified);
        waitFor(() -> ContactApi.book(u).containsKey("+15550100"));    // the phone book, uploaded
    }

    @Test
    public void logInStoresTheSessionAndOpensMain() throws Exception {
        Store.User u = newUser("Lim Ah");
        final LoginActivity login = logIn(u.userName, u.password);
        // the app then asks for the phone book; the user says no
        ShadowActivity.PermissionsRequest ask = waitFor(() -> shadowOf(login).getLastRequestedPermission());
        login.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertSame(u, backend.store.userByToken(LocalDB.getInstance().getUserAuth(context)));
        assertEquals(String.valueOf(u.id), LocalDB.getInstance().getUserId(context));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), u.pushToken);
        assertEquals("Basic " + Base64.encodeToString((u.userName + ":secret1").getBytes(), Base64.NO_WRAP),
                EBizLocalDb.getAuthToken(context));
    }

    @Test
    public void wrongPasswordUnverifiedUserWrongOtpAndTakenNameAreHandled() throws Exception {
        Store.User u = newUser("Wong Mei");
        LoginActivity login = logIn(u.userName, "wrongpass");
        toast(R.string.invalid_cred);
        assertNull(shadowOf(login).getNextStartedActivity());

        u.otpVerified = false;
        u.otp = "1234";
        login = logIn(u.userName, u.password);
        EnterOTPActivity otp = open(nextStarted(login));
        type(otp, R.id.edit_otp, "4321");
        otp.findViewById(R.id.btn_verify).performClick();
        toast(R.string.please_enter_valid_otp);
        assertFalse(u.otpVerified);

        SignUpActivity s = signUpScreen();
        fillSignUp(s, u.userName, "8" + (1000000 + System.nanoTime() % 9000000), "secret9");
        toast(R.string.username_already_exist);
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordAnswersKnownAndUnknownUsers() throws Exception {
        Store.User u = newUser("Raj Kumar");
        LoginActivity login = loginScreen();
        login.findViewById(R.id.txt_forget_pwd).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = (EditText) dialog.findViewById(R.id.edit_username);
        edit.setText("nobody." + u.userName);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast(R.string.user_not_exist);
        edit.setText(u.userName);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast(R.string.password_sent_to_registered_mob_no);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void languageChosenBeforeLoginChangesTheScreen() throws Exception {
        final LoginActivity login = loginScreen();
        waitFor(() -> "English".equals(((TextView) login.findViewById(R.id.textViewLang)).getText().toString()));
        login.findViewById(R.id.textViewLang).performClick();
        pick("中文");
        assertEquals("中文", ((TextView) login.findViewById(R.id.textViewLang)).getText().toString());
        assertEquals("zh", login.getResources().getConfiguration().locale.getLanguage());
        assertEquals("2", LocalDB.getInstance().getLanguage(context).getId());
        assertEquals("登录", text(login, R.id.btn_login));
        assertEquals("注册", text(login, R.id.txt_signup));
        loginScreen();    // the screen made again keeps the choice
        assertEquals("2", LocalDB.getInstance().getLanguage(context).getId());
        login.findViewById(R.id.textViewLang).performClick();
        pick("English");
        assertEquals("Login", text(login, R.id.btn_login));
    }

    @Test
    public void logOutFromTheMeTabEndsTheSession() throws Exception {
        signIn(newUser("Ong Bee"));
        String token = LocalDB.getInstance().getUserAuth(context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(3);
        waitFor(() -> main.findViewById(R.id.rl_logout) != null && main.findViewById(R.id.rl_logout).isShown());
        main.findViewById(R.id.rl_logout).performClick();
        confirm();
        waitFor(() -> backend.store.userByToken(token) == null);
        assertNull(LocalDB.getInstance().getUserAuth(context));
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void introducerIsAskedForOnceAtTheFirstContactsSyncAfterLogIn() throws Exception {
        Store.User u = newUser("Tan Wei"), introducer = newUser("Lee Kim");
        u.askIntroducer = true;    // signed up without an invite
        phoneBook("Lee Mobile", "+" + introducer.phone);
        LoginActivity login = logIn(u.userName, u.password);
        Intent ask = mainAndAsk(login);
        // the contacts are pulled all the same, and not asked for again
        waitFor(() -> DataBaseHelper.getInstance(context).getContactFromId(String.valueOf(introducer.id)));
        assertNull(shadowOf(login).getNextStartedActivity());
        AddIntroducerActivity a = open(ask);
        type(a, R.id.edit_username, "nobody." + introducer.userName);
        a.findViewById(R.id.btn_submit).performClick();
        toast(R.string.user_not_exist);
        type(a, R.id.edit_username, introducer.userName);
        a.findViewById(R.id.btn_submit).performClick();
        toast(R.string.introducer_added);
        assertEquals(introducer.userName, u.referrer);
        assertTrue(a.isFinishing());
    }
}
