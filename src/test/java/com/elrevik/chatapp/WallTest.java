package com.elrevik.chatapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Json;
import backend.Store;
import backend.WallApi;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.model.Walls;
import com.elrevik.chatapp.ui.activities.AddWallActivity;
import com.elrevik.chatapp.ui.activities.DashboardActivity;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.elrevik.chatapp.ui.activities.WallDetailActivity;
import com.elrevik.chatapp.ui.fragments.WallFragment;
import com.elrevik.chatapp.ui.fragments.WallNotificationFragment;
import com.elrevik.chatapp.utils.ImagePicker;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The wall: feed, posting, a post's detail, notifications, reports (jobs J47-J51). */
public class WallTest extends AppTest {

    private DashboardActivity dashboard;

    /** The signed-in user's wall feed, the dashboard's first tab, once loaded. */
    private ListView openFeed(Store.User u) throws Exception {
        signIn(u);
        dashboard = open(new Intent(context, DashboardActivity.class).putExtra("isWall", true));
        ListView list = fragment(dashboard, WallFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getCount() > 0);
        return list;
    }

    /** Opens the post from the feed, as a tap on its row does. */
    private WallDetailActivity openPost(ListView feed, WallApi.Item post) throws Exception {
        for (int i = 0; i < feed.getCount(); i++) {
            if (((Walls) feed.getItemAtPosition(i)).getId().equals(String.valueOf(post.id))) {
                feed.performItemClick(null, i, i);
                return open(nextStarted(dashboard));
            }
        }
        throw new AssertionError("post not in the feed");
    }

    private static WallDetailActivity loaded(WallDetailActivity d) throws Exception {
        ListView comments = d.findViewById(R.id.list_comments);
        waitFor(() -> comments.getVisibility() == View.VISIBLE);
        return d;
    }

    @SuppressWarnings("unchecked")
    /** The list row shown at that position, once laid out. */
    private static View row(ListView list, int position) throws Exception {
        list.setSelection(position);
        return waitFor(() -> list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    /** Picks the item of the popup menu just opened; returns the titles it offered. */
    private static List<String> menu(String pick) throws Exception {
        PopupWindow w = waitFor(() -> {
            PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return latest != null && latest.isShowing() ? latest : null;
        });
        ListView items = waitFor(() -> find(w.getContentView(), ListView.class));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            String title = String.valueOf(((MenuItem) items.getAdapter().getItem(i)).getTitle());
            titles.add(title);
            if (title.equals(pick)) items.performItemClick(null, i, i);
        }
        w.dismiss();
        waitFor(() -> true);
        return titles;
    }

    private static <V extends View> V find(View v, Class<V> c) {
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), c);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks the second reason in the report dialog just opened, sends the report, returns that reason. */
    private static String report() throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView reasons = d.findViewById(R.id.listView);
        waitFor(() -> reasons.getAdapter() != null);
        row(reasons, 1).findViewById(R.id.ctrl).performClick();
        String reason = text(row(reasons, 1), R.id.textView_name);
        d.findViewById(R.id.btn_report).performClick();
        waitFor(() -> !d.isShowing());
        return reason;
    }

    @Test
    public void feedShowsNewestFirstPagesByTenAndRefreshes() throws Exception {
        Store.User ann = newUser("Ann Feed");
        for (int i = 1; i <= 12; i++) WallApi.newPost(backend.store, ann, Json.obj("text", "ann " + i), 0);
        ListView feed = openFeed(newUser("Bob Feed"));
        assertEquals(10, feed.getCount());
        assertEquals("ann 12", text(row(feed, 0), R.id.textWall));
        assertEquals("Ann Feed", text(row(feed, 0), R.id.textUserName));

        row(feed, 9);
        waitFor(() -> feed.getCount() > 10);
        assertEquals("ann 2", ((Walls) feed.getItemAtPosition(10)).getText());

        WallApi.newPost(backend.store, ann, Json.obj("text", "fresh"), 0);
        fragment(dashboard, WallFragment.class).onRefresh();
        waitFor(() -> "fresh".equals(text(row(feed, 0), R.id.textWall)));
    }

    @Test
    public void postWithPictureThenEditFromTheFeed() throws Exception {
        Store.User ann = newUser("Ann Writer");
        WallApi.newPost(backend.store, ann, Json.obj("text", "older"), 0);
        ListView feed = openFeed(ann);
        fragment(dashboard, WallFragment.class).getView().findViewById(R.id.fab_add_wall).performClick();
        AddWallActivity add = open(nextStarted(dashboard));
        ((EditText) add.findViewById(R.id.edit_wall_text)).setText("Hello wall");

        File picture = new File(context.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.findViewById(R.id.btn_add_image).performClick();
        assertEquals(ImagePicker.REQUEST_PICK, shadowOf(add).getNextStartedActivityForResult().requestCode);
        // the picture comes back cropped (the hand-off from pick to crop is a PendingIntent, which Robolectric can't make)
        shadowOf(add).callOnActivityResult(ImagePicker.REQUEST_CROP, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> add.findViewById(R.id.image_wall).getVisibility() == View.VISIBLE);
        add.findViewById(R.id.btn_post).performClick();
        waitFor(add::isFinishing);

        WallApi.Item post = WallApi.posts.get(0);
        assertEquals("Hello wall", post.text);
        byte[] stored = backend.store.files.get(post.image.substring(post.image.lastIndexOf('/') + 1));
        assertArrayEquals(Files.readAllBytes(new File(context.getCacheDir(), "profile.png").toPath()), stored);
        waitFor(() -> "Hello wall".equals(text(row(feed, 0), R.id.textWall)));
        assertEquals(View.VISIBLE, row(feed, 0).findViewById(R.id.wallImage).getVisibility());

        row(feed, 0).findViewById(R.id.imageOverFlow).performClick();
        menu("Edit");
        AddWallActivity edit = open(nextStarted(dashboard));
        assertEquals("Hello wall", ((EditText) edit.findViewById(R.id.edit_wall_text)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_wall_text)).setText("Hello again");
        edit.findViewById(R.id.btn_post).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Hello again", post.text);
        assertNotNull(post.image);
        waitFor(() -> "Hello again".equals(text(row(feed, 0), R.id.textWall)));
    }

    @Test
    public void detailLikesDislikesCommentsAndSavesThePicture() throws Exception {
        Store.User ann = newUser("Ann Owner"), bob = newUser("Bob Liker");
        WallApi.Item post = WallApi.newPost(backend.store, ann, Json.obj("text", "look", "image", "http://localhost:8080/files/none.png"), 0);
        WallDetailActivity d = loaded(openPost(openFeed(bob), post));
        TextView like = d.findViewById(R.id.textViewLike), dislike = d.findViewById(R.id.textViewDislike);

        like.performClick();
        waitFor(like::isEnabled);
        assertTrue(post.likes.containsKey(bob));
        dislike.performClick();
        waitFor(dislike::isEnabled);
        assertTrue(post.likes.isEmpty() && post.dislikes.containsKey(bob));
        dislike.performClick();
        waitFor(dislike::isEnabled);
        assertTrue(post.dislikes.isEmpty());
        like.performClick();
        waitFor(like::isEnabled);
        d.findViewById(R.id.txt_wall_likecount).performClick();
        Dialog likers = waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textView_header) != null ? ShadowDialog.getLatestDialog() : null);
        ListView likerList = likers.findViewById(R.id.listView);
        assertEquals("Bob Liker", ((Users) likerList.getItemAtPosition(0)).getName());
        likers.dismiss();

        ((EditText) d.findViewById(R.id.EditText_comment)).setText("Nice one");
        d.findViewById(R.id.image_addComment).performClick();
        ListView comments = d.findViewById(R.id.list_comments);
        waitFor(() -> comments.getCount() == 2);
        WallApi.Item comment = post.comments.get(0);
        assertEquals("Nice one", comment.text);
        assertEquals("Nice one", text(row(comments, 1), R.id.textViewComment));

        row(comments, 1).findViewById(R.id.textViewLike).performClick();
        waitFor(() -> comment.likes.containsKey(bob));
        row(comments, 1).findViewById(R.id.imageOverFlow).performClick();
        menu("Edit");
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) editor.findViewById(R.id.edit_username)).setText("Nicer one");
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !editor.isShowing());
        assertEquals("Nicer one", comment.text);
        row(comments, 1).findViewById(R.id.imageOverFlow).performClick();
        menu("Delete");
        waitFor(() -> comments.getCount() == 1);
        assertTrue(post.comments.isEmpty());

        View picture = d.findViewById(R.id.wallImage);
        picture.performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.image));
        picture.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(Uri.parse(post.image), shadowOf(shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1)).getUri());
    }

    @Test
    public void ownerSeesTheNotificationsAndOpensThePost() throws Exception {
        Store.User ann = newUser("Ann Noted"), bob = newUser("Bob Commenter");
        ann.pushToken = "device-" + ann.id;
        WallApi.Item post = WallApi.newPost(backend.store, ann, Json.obj("text", "news"), 0);
        WallDetailActivity d = loaded(openPost(openFeed(bob), post));
        ((TextView) d.findViewById(R.id.textViewLike)).performClick();
        ((EditText) d.findViewById(R.id.EditText_comment)).setText("Congrats");
        d.findViewById(R.id.image_addComment).performClick();
        waitFor(() -> post.comments.size() == 1 && post.likes.size() == 1);
        assertTrue(backend.store.pushes.get(ann.pushToken).stream().anyMatch(p ->
                "commentPostedForWall".equals(p.get("subject")) && String.valueOf(post.id).equals(p.get("id"))));

        signIn(ann);
        MainActivity main = open(new Intent(context, MainActivity.class));
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        waitFor(() -> true);
        assertTrue(main.findViewById(R.id.rlWallNoti).isShown());
        assertEquals("2", text(main.findViewById(R.id.rlWallNoti), R.id.txtWallNotiCount));
        main.findViewById(R.id.rlWallNoti).performClick();
        Activity single = open(nextStarted(main));
        ListView list = fragment((FragmentActivity) single, WallNotificationFragment.class).getView().findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 2);
        assertTrue(text(row(list, 0), R.id.textView_text).startsWith("Bob Commenter "));
        assertTrue(list.isShown());
        assertEquals(0, ann.wallNotificationCount);

        list.performItemClick(row(list, 0), 0, 0);
        WallDetailActivity opened = loaded(open(nextStarted(single)));
        assertEquals("news", text(opened.getWindow().getDecorView(), R.id.textWall));
    }

    @Test
    public void reportPostCommentAndUser() throws Exception {
        Store.User ann = newUser("Ann Reported"), bob = newUser("Bob Reporter");
        WallApi.Item rude = WallApi.newPost(backend.store, ann, Json.obj("text", "rude"), 0);
        WallApi.Item other = WallApi.newPost(backend.store, ann, Json.obj("text", "other"), 0);
        WallApi.Item mean = new WallApi.Item();
        mean.id = backend.store.nextId();
        mean.user = ann;
        mean.text = "mean";
        other.comments.add(mean);
        ListView feed = openFeed(bob);
        row(feed, 1).findViewById(R.id.imageOverFlow).performClick();
        assertEquals(Arrays.asList("Report user", "Report post"), menu("Report post"));
        assertEquals("Offensive or abusive", report());
        assertEquals(Integer.valueOf(2), WallApi.blocks.get(bob).get("wall:" + rude.id));

        WallDetailActivity d = loaded(openPost(feed, other));
        ListView comments = d.findViewById(R.id.list_comments);
        row(comments, 1).findViewById(R.id.imageOverFlow).performClick();
        assertEquals(Arrays.asList("Report comment"), menu("Report comment"));
        assertEquals("Harassment or bullying", report());
        row(comments, 0).findViewById(R.id.imageOverFlow).performClick();
        menu("Report user");
        report();
        assertTrue(WallApi.blocks.get(bob).containsKey("comment:" + mean.id));
        assertTrue(WallApi.blocks.get(bob).containsKey("user:" + ann.id));

        WallApi.newPost(backend.store, newUser("Cat Kind"), Json.obj("text", "kind"), 0);
        fragment(dashboard, WallFragment.class).onRefresh();
        waitFor(() -> feed.getCount() > 0 && "kind".equals(((Walls) feed.getItemAtPosition(0)).getText()));
        for (int i = 0; i < feed.getCount(); i++) assertNotEquals(String.valueOf(ann.id), ((Walls) feed.getItemAtPosition(i)).getUser().getId());
    }

    @Test
    public void onlyTheOwnerEditsOrDeletesAndARemovedPostSaysSo() throws Exception {
        Store.User ann = newUser("Ann Remover"), bob = newUser("Bob Late");
        WallApi.Item post = WallApi.newPost(backend.store, ann, Json.obj("text", "short-lived"), 0);
        WallDetailActivity late = loaded(openPost(openFeed(bob), post));
        row(late.findViewById(R.id.list_comments), 0).findViewById(R.id.imageOverFlow).performClick();
        assertEquals(Arrays.asList("Report user", "Report post"), menu(null));

        WallDetailActivity own = loaded(openPost(openFeed(ann), post));
        row(own.findViewById(R.id.list_comments), 0).findViewById(R.id.imageOverFlow).performClick();
        assertEquals(Arrays.asList("Edit", "Delete"), menu("Delete"));
        waitFor(own::isFinishing);
        assertTrue(post.removed);

        signIn(bob);
        ((EditText) late.findViewById(R.id.EditText_comment)).setText("Too late?");
        late.findViewById(R.id.image_addComment).performClick();
        waitFor(() -> context.getString(R.string.content_removed).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertTrue(post.comments.isEmpty());
    }
}
