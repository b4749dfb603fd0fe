package com.elrevik.chatapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import backend.Backend;
import backend.Store;
import backend.Xmpp;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.elrevik.chatapp.task.CallApiPut;
import com.elrevik.chatapp.ui.activities.ImageViewActivity;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.elrevik.chatapp.ui.activities.MyProfileActivity;
import com.elrevik.chatapp.utils.ImagePicker;
import com.syrator.enums.SettingActivityUpdateFragment;
import com.syrator.ui.activity.SettingsActivity;
import com.syrator.util.EBizLocalDb;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My profile (Me tab, "My profile"): its edits, the password and the picture. */
public class ProfileTest extends AppTest {

    private Store.User user;
    private MainActivity main;

    private MyProfileActivity openMyProfile() throws Exception {
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(3);
        main.findViewById(R.id.rl_my_profile).performClick();
        final MyProfileActivity profile = open(nextStarted(main));
        waitFor(() -> profile.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return profile;
    }

    private MyProfileActivity start(String name) throws Exception {
        user = signIn(newUser(name));
        main = launch();
        return openMyProfile();
    }

    /** Fills the open dialog's fields and taps its tick. */
    private static void fillDialog(int[] ids, String... values) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < ids.length; i++) ((EditText) dialog.findViewById(ids[i])).setText(values[i]);
        dialog.findViewById(R.id.imageView_add).performClick();
    }

    @Test
    public void nameEmailGenderAndRegionAreStoredAndShownAgain() throws Exception {
        MyProfileActivity profile = start("Pat Profile");
        profile.findViewById(R.id.iv_name_edit).performClick();
        fillDialog(new int[]{R.id.edit_name}, "Pat Renamed");
        waitFor(() -> "Pat Renamed".equals(user.name));
        profile.findViewById(R.id.iv_email_edit).performClick();
        fillDialog(new int[]{R.id.edit_name}, "pat@example.org");
        waitFor(() -> "pat@example.org".equals(user.emailId));

        profile.findViewById(R.id.iv_gender_edit).performClick();
        ListView genders = (ListView) shadowOf(profile.getApplication()).getLatestPopupWindow().getContentView();
        genders.performItemClick(genders.getChildAt(0), 0, 0);
        waitFor(() -> "male".equals(user.gender));

        profile.findViewById(R.id.iv_location_edit).performClick();
        Dialog regions = waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null
                ? ShadowDialog.getLatestDialog() : null);
        ListView list = regions.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(1), 1, 1);
        regions.findViewById(R.id.imageView_add).performClick();
        waitFor(() -> user.countryId == 2);

        profile = openMyProfile();
        assertEquals("Pat Renamed", text(profile, R.id.tv_name));
        assertEquals("pat@example.org", text(profile, R.id.tv_email));
        assertEquals(profile.getString(R.string.male), text(profile, R.id.tv_gender));
        assertEquals("Singapore", text(profile, R.id.tv_location));

        // the shipping-address pencil opens the shop's address list
        profile.findViewById(R.id.iv_shipping_addr_edit).performClick();
        Intent addresses = nextStarted(profile);
        assertEquals(SettingsActivity.class.getName(), addresses.getComponent().getClassName());
        assertEquals(SettingActivityUpdateFragment.OPEN_MY_ADDRESS, addresses.getSerializableExtra("setting"));
    }

    @Test
    public void passwordIsChangedForTheAppTheShopAndTheChat() throws Exception {
        MyProfileActivity profile = start("Paul Password");
        assertTrue(Xmpp.register(String.valueOf(user.id), "secret1"));
        profile.findViewById(R.id.iv_change_pass_edit).performClick();
        fillDialog(new int[]{R.id.edit_old_password, R.id.edit_password, R.id.edit_re_password}, "secret1", "secret2", "secret2");
        String shopAuth = "Basic " + Base64.encodeToString((user.userName + ":secret2").getBytes(), Base64.NO_WRAP);
        waitFor(() -> shopAuth.equals(EBizLocalDb.getAuthToken(profile)));
        assertEquals("secret2", user.password);
        assertTrue(Xmpp.changePassword(String.valueOf(user.id), "secret2", "secret2"));
    }

    @Test
    public void updateAnsweredWithNoContentIsASuccess() throws Exception {
        signIn(newUser("Nico NoContent"));
        backend.chat("PUT", "/rest/noContent", true, r -> new Backend.Response(204, null, null));
        List<String> results = new ArrayList<>();
        new CallApiPut(context, "http://203.0.113.10:8080/rest/noContent", "{}", new CallApiPut.CallApiListener() {
            @Override
            public void onFinish(String result) {
                results.add("finished");
            }

            @Override
            public void onException(int code, Exception e) {
                results.add("failed " + code);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> !results.isEmpty());
        assertEquals("[finished]", results.toString());
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        MyProfileActivity profile = start("Wanda Wrong");
        profile.findViewById(R.id.iv_change_pass_edit).performClick();
        fillDialog(new int[]{R.id.edit_old_password, R.id.edit_password, R.id.edit_re_password}, "guess11", "secret2", "secret2");
        waitFor(() -> "Old password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("secret1", user.password);
    }

    @Test
    public void newPictureIsUploadedAndShown() throws Exception {
        MyProfileActivity profile = start("Pia Picture");
        profile.findViewById(R.id.imageView_pic).performClick();
        final ImageViewActivity view = open(nextStarted(profile));
        shadowOf(view.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        view.findViewById(R.id.btn_change_picture).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(view).getAction());

        Bitmap picked = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        File file = new File(view.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // what the picker's crop step hands back (the host has no pending results for it to send)
        shadowOf(view).callOnActivityResult(ImagePicker.REQUEST_CROP, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> showsPicked(view.findViewById(R.id.image)));
        assertTrue(user.profileImageUrl.startsWith("http://localhost:8080/files/"));

        // and in the header after the next start
        main = launch();
        waitFor(() -> showsPicked(main.findViewById(R.id.iv_user_pic)));
    }

    /** Shows the picked picture as the upload made it: a red 400 x 400 square. */
    private static boolean showsPicked(ImageView v) {
        Bitmap b = v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
        return b != null && b.getWidth() == 400 && b.getPixel(200, 200) == Color.RED;
    }
}
