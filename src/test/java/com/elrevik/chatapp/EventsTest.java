package com.elrevik.chatapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import backend.EventApi;
import backend.Store;

import com.elrevik.chatapp.model.Comment;
import com.elrevik.chatapp.model.event.Event;
import com.elrevik.chatapp.ui.activities.SingleFragmentActivity;
import com.elrevik.chatapp.ui.event.ui.activities.EventFirstActivity;
import com.elrevik.chatapp.ui.event.ui.activities.EventLoginActivity;
import com.elrevik.chatapp.utils.LocalDB;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Events: listing, join and leave, event home and tabs, event wall, event sign-in. */
public class EventsTest extends AppTest {

    /** The events screen (SingleFragmentActivity's "events") of a signed-in user in Kuala Lumpur. */
    private SingleFragmentActivity events(Store.User u) throws Exception {
        signIn(u);
        // the device knows where it is (the host's part): Kuala Lumpur
        android.location.Location here = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(3.139);
        here.setLongitude(101.687);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        return open(new Intent(context, SingleFragmentActivity.class)
                .putExtra(SingleFragmentActivity.ACTION_TYPE, SingleFragmentActivity.ACTION_TYPE_EVENTS));
    }

    /** The loaded upcoming (0) or past (1) list. */
    private static RecyclerView list(SingleFragmentActivity a, int index) throws Exception {
        for (Fragment f : a.getSupportFragmentManager().findFragmentById(R.id.parent_layout).getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("index") == index) {
                final RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
                waitFor(() -> rv.getChildCount() > 0);
                return rv;
            }
        }
        throw new AssertionError("no list " + index);
    }

    private static View row(final RecyclerView rv, final int pos) throws Exception {
        rv.scrollToPosition(pos);
        return waitFor(() -> rv.findViewHolderForAdapterPosition(pos)).itemView;
    }

    /** Waits until the image view shows a picture the stand-in served (width in pixels). */
    private static void showsImage(final ImageView v, final int width) throws Exception {
        waitFor(() -> {
            Drawable d = v.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width;
        });
    }

    private static AlertDialog enterCode(String code) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.edit_username)).setText(code);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return d;
    }

    @Test
    public void listsUpcomingAndPastEventsNearestFirst() throws Exception {
        SingleFragmentActivity a = events(newUser("Ann"));
        RecyclerView upcoming = list(a, 0);
        assertEquals(3, upcoming.getAdapter().getItemCount());
        assertEquals("Harbour Music Night", text(row(upcoming, 0), R.id.textName));
        assertEquals("Island Fun Run", text(row(upcoming, 1), R.id.textName));
        assertEquals("Founders Dinner", text(row(upcoming, 2), R.id.textName));
        showsImage((ImageView) row(upcoming, 0).findViewById(R.id.imageView), 96);

        a.findViewById(R.id.text_rightTab).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        RecyclerView past = list(a, 1);
        assertEquals(1, past.getAdapter().getItemCount());
        assertEquals("Lantern Festival 2016", text(row(past, 0), R.id.textName));
    }

    @Test
    public void joinsAPrivateEventWithItsCodeAndLeavesIt() throws Exception {
        final Store.User u = newUser("Ben");
        final RecyclerView upcoming = list(events(u), 0);
        row(upcoming, 2).findViewById(R.id.imageLike).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog code = enterCode("HARBOUR7");
        waitFor(() -> !code.isShowing() && EventApi.users(EventApi.JOINED, 2).contains(u.id));
        assertTrue(EventApi.users(EventApi.ACCESSED, 2).contains(u.id));

        row(upcoming, 2).findViewById(R.id.imageLike).performClick();
        waitFor(() -> !EventApi.users(EventApi.JOINED, 2).contains(u.id));
    }

    @Test
    public void aWrongEventCodeIsRefusedWithoutSigningOut() throws Exception {
        Store.User u = newUser("Cat");
        SingleFragmentActivity a = events(u);
        row(list(a, 0), 2).performClick();
        AlertDialog d = enterCode("WRONG");
        waitFor(() -> context.getString(R.string.private_event_invalid_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(EventApi.users(EventApi.ACCESSED, 2).contains(u.id));
        assertFalse(LocalDB.getInstance().getUserAuth(context).isEmpty());
    }

    /** The home screen of event 1, opened from the listing. */
    private Activity home(Store.User u) throws Exception {
        SingleFragmentActivity a = events(u);
        row(list(a, 0), 0).performClick();
        return open(nextStarted(a));
    }

    @Test
    public void opensEventHomeItsTabsAndLinkEvents() throws Exception {
        SingleFragmentActivity a = events(newUser("Dan"));
        row(list(a, 0), 1).performClick();
        Intent browser = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/island-fun-run", browser.getDataString());

        row(list(a, 0), 0).performClick();
        Activity home = open(nextStarted(a));
        assertEquals("Harbour Music Night", text(home, R.id.toolbar_title));
        assertEquals("Your ticket", text(home, R.id.textHeaderTab1));
        assertEquals("Show this code at the gate", text(home, R.id.textQR));
        home.findViewById(R.id.image_qrcode).performClick();
        assertEquals("http://203.0.113.10/event/1/user/", nextStarted(home).getStringExtra("data"));

        home.findViewById(R.id.rlTab2).performClick();
        Activity venue = open(nextStarted(home));
        assertEquals("Venue", text(venue, R.id.toolbar_title));
        assertEquals("KLCC Park, Jalan Ampang, Kuala Lumpur", text(venue, R.id.textAddress));
        assertEquals(2, ((ViewPager) venue.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(1, ((ViewPager) venue.findViewById(R.id.viewpager_map)).getAdapter().getCount());
        assertEquals("Take the LRT to KLCC station.", text(venue.findViewById(R.id.layoutOthers), R.id.text));

        home.findViewById(R.id.rlTab3).performClick();
        Activity programme = open(nextStarted(home));
        assertEquals("Programme", text(programme, R.id.toolbar_title));
        assertEquals("Line-up", text(programme.findViewById(R.id.layoutOthers), R.id.textHeader));
        showsImage((ImageView) ((ViewPager) programme.findViewById(R.id.viewpager)).getChildAt(0), 64);

        home.findViewById(R.id.rlTab4).performClick();
        Intent food = nextStarted(home);
        assertEquals(4, food.getIntExtra("tabNum", 0));
        assertEquals("Food", text(open(food), R.id.toolbar_title));
    }

    @Test
    public void postsEditsLikesAndCommentsOnTheEventWall() throws Exception {
        Activity home = home(newUser("Eve"));
        home.findViewById(R.id.rlWallNoti).performClick();
        SingleFragmentActivity wall = open(nextStarted(home));
        wall.findViewById(R.id.fab_add_wall).performClick();
        Activity add = open(nextStarted(wall));
        ((EditText) add.findViewById(R.id.edit_wall_text)).setText("Great show");
        add.findViewById(R.id.btn_post).performClick();
        waitFor(add::isFinishing);
        final ListView posts = wall.findViewById(R.id.recyclerView);
        waitFor(() -> posts.getAdapter().getCount() > 0 && posts.getChildCount() > 0);

        posts.performItemClick(posts.getChildAt(0), 0, 0);
        Intent detailIntent = nextStarted(wall);
        Activity detail = open(detailIntent);
        waitFor(() -> "Great show".equals(text(detail, R.id.textWall)));
        detail.findViewById(R.id.textViewLike).performClick();
        waitFor(() -> detail.findViewById(R.id.textViewLike).isEnabled());
        ((EditText) detail.findViewById(R.id.EditText_comment)).setText("See you there");
        detail.findViewById(R.id.image_addComment).performClick();
        waitFor(() -> context.getString(R.string.comment_posted).equals(ShadowToast.getTextOfLatestToast()));

        detail.findViewById(R.id.imageOverFlow).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) menu.getContentView()).performItemClick(null, 0, 0); // Edit
        Activity edit = open(nextStarted(detail));
        ((EditText) edit.findViewById(R.id.edit_wall_text)).setText("Great show, again");
        edit.findViewById(R.id.btn_post).performClick();
        waitFor(edit::isFinishing);

        Activity again = open(detailIntent);
        waitFor(() -> "Great show, again".equals(text(again, R.id.textWall)));
        assertEquals("(1)", text(again, R.id.txt_wall_likecount));
        assertEquals("(1)", text(again, R.id.txt_wall_commentcount));
        assertEquals("See you there", ((Comment) ((ListView) again.findViewById(R.id.list_comments)).getAdapter().getItem(1)).getComment());
    }

    @Test
    public void signsInAtAnEventAndShowsItsBanner() throws Exception {
        final Store.User u = newUser("Fay");
        Event event = new Gson().fromJson(EventApi.EVENTS.get(1), Event.class);
        Activity login = open(new Intent(context, EventLoginActivity.class).putExtra("event", event));
        showsImage((ImageView) login.findViewById(R.id.loginBanner), 96);
        ((EditText) login.findViewById(R.id.edit_username)).setText(u.userName);
        ((EditText) login.findViewById(R.id.edit_password)).setText(u.password);
        login.findViewById(R.id.imageLogin).performClick();
        waitFor(() -> EventApi.users(EventApi.SIGNED_IN, 1).contains(u.id));

        Activity banner = open(new Intent(context, EventFirstActivity.class).putExtra("event", event));
        showsImage((ImageView) banner.findViewById(R.id.image_banner), 96);
        banner.findViewById(R.id.register_here).performClick();
        assertEquals("https://example.com/harbour-music-night", nextStarted(banner).getDataString());
    }
}
