package com.elrevik.chatapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.ChatApi;
import backend.ContactApi;
import backend.Store;
import backend.Json;
import backend.WallApi;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.gcm.AGPFirebaseMessagingService;
import com.elrevik.chatapp.gcm.GcmIntentService;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Groups;
import com.elrevik.chatapp.ui.activities.DashboardActivity;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.elrevik.chatapp.ui.activities.SplashActivity;
import com.elrevik.chatapp.ui.activities.SubscriptionActivity;
import com.elrevik.chatapp.ui.activities.WalletActivity;
import com.elrevik.chatapp.utils.LocalDB;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Pushes the stand-in records for the device, handed to the messaging services as the system does. */
public class PushTest extends AppTest {

    @Before
    public void inBackground() {
        // no process of the app in the foreground: the handler shows its notifications
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
    }

    /** Signs the user in on this device, whose messaging token the stand-in holds as at log-in. */
    private Store.User onDevice(Store.User u) {
        u.pushToken = FirebaseInstanceId.getInstance().getToken();
        return signIn(u);
    }

    /** The subjects recorded for the user's device; the system starts the messaging service with each, in turn. */
    private List<String> deliver(Store.User to) throws Exception {
        List<String> subjects = new ArrayList<>();
        for (Map<String, String> data : backend.store.pushes.remove(to.pushToken)) {
            Intent push = intent("com.google.firebase.MESSAGING_EVENT", data).putExtra("from", "backend");
            Service s = Robolectric.buildService(AGPFirebaseMessagingService.class, push).create().startCommand(0, 1).get();
            waitFor(() -> shadowOf(s).isStoppedBySelf());
            subjects.add(data.get("subject"));
        }
        return subjects;
    }

    /** The push as the system hands it over: its data as extras. */
    private static Intent intent(String action, Map<String, String> data) {
        Intent push = new Intent(action);
        for (Map.Entry<String, String> e : data.entrySet()) push.putExtra(e.getKey(), e.getValue());
        return push;
    }

    /** A push the stand-in has no data change for. */
    private static Map<String, String> push(String subject, String message) {
        Map<String, String> m = new HashMap<>();
        m.put("subject", subject);
        m.put("message", message);
        return m;
    }

    /** The owner's device creates a group with the member in it. */
    private void createGroup(Store.User owner, String name, String channel, Store.User member) throws Exception {
        call("POST", owner, "/group", "{\"groupName\":\"" + name + "\",\"channelId\":\"" + channel + "\",\"groupMembers\":[{\"user\":{\"id\":\""
                + member.id + "\"},\"isOwner\":false}]}");
    }

    /** A group the server no longer lists, with a message in its chat; returns its channel. */
    private String staleGroup(DataBaseHelper db) {
        db.addGroup(context, new Groups(new ArrayList<>(), "gone", "gone_channel", "Gone", "", ""));
        db.insertMsg(context, JSONParser.parseMessage(JSONParser.createMessageJson(0, "1", "gone", "bye", "gone_channel", "m-gone", true,
                "Gone", "gone", "NewMessageGroup", "1", "gone", null, null).toString(), false));
        return "gone_channel";
    }

    /** The new group's fetch dropped the stale group together with its chat. */
    private void assertGone(DataBaseHelper db, String channel) {
        assertNull(db.getGroupDetail(context, channel));
        assertTrue(db.getMsgList2(context, channel, 0).isEmpty());
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String text(Notification n) {
        return n.extras.getString(Notification.EXTRA_TEXT);
    }

    /** The screen a tap on the notification opens. */
    private static Intent tap(Notification n) {
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    private static String screen(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void groupEventsUpdateTheStoredGroups() throws Exception {
        Store.User ann = onDevice(newUser("Ann Member")), bob = newUser("Bob Owner");
        String channel = bob.id + "_group_push";
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        String gone = staleGroup(db);
        createGroup(bob, "Hikers", channel, ann);
        assertEquals("[GroupCreated]", deliver(ann).toString());
        assertEquals("Hikers", db.getGroupDetail(context, channel).getGroupName());
        assertGone(db, gone);

        ChatApi.Group g = null;
        for (ChatApi.Group x : ChatApi.groups.values()) if (channel.equals(x.channelId)) g = x;
        call("DELETE", bob, "/group/" + g.id + "/" + ann.id, null);
        assertEquals("[MemberRemoved]", deliver(ann).toString());
        assertNull(db.getGroupDetail(context, channel));
        assertNull(notification(0));
    }

    @Test
    public void wallEventsNotifyAndCountOnTheBadge() throws Exception {
        Store.User ann = onDevice(newUser("Ann Poster")), bob = newUser("Bob Fan");
        WallApi.Item post = WallApi.newPost(backend.store, ann, Json.obj("text", "news"), 0);
        call("PUT", bob, "/wall/" + post.id + "/like", null);
        call("POST", bob, "/wall/" + post.id + "/comment", "{\"comment\":\"Nice\"}");
        assertEquals("[wallLiked, commentPostedForWall]", deliver(ann).toString());

        Notification n = notification(0);
        assertEquals("Bob Fan " + context.getString(R.string.commented_on_your_wall_post), text(n));
        assertEquals(2, LocalDB.getInstance().getWallNotificationCount(context));
        Intent opens = tap(n);
        assertTrue(opens.getBooleanExtra("isWall", false));
        assertEquals(String.valueOf(post.id), opens.getStringExtra("wallId"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(1);    // the bar with the badge
        View badge = main.findViewById(R.id.rlWallNoti);
        assertTrue(badge.isShown());
        assertEquals("2", ((TextView) badge.findViewById(R.id.txtWallNotiCount)).getText().toString());
        DashboardActivity wall = open(opens);
        assertEquals(0, ((AHBottomNavigation) wall.findViewById(R.id.bottom_navigation)).getCurrentItem());
    }

    @Test
    public void signUpAndAcceptedRequestUpdateContacts() throws Exception {
        Store.User ann = onDevice(newUser("Ann Asker")), bob = newUser("Bob Accepter");
        ContactApi.set(ann, bob, "4", "5");
        String phone = "7" + System.nanoTime() % 100000000L, zed = "zed" + phone;
        call("POST", ann, "/contacts/phone", "{\"userContact\":[{\"name\":\"Zed Mobile\",\"phoneNumber\":\"+60 " + phone + "\"}]}");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/rest/authenticate/signup").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("{\"name\":\"Zed\",\"userName\":\"" + zed + "\",\"password\":\"secret1\",\"phone\":\"" + phone
                    + "\",\"countryCode\":\"+60\"}").getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        call("POST", bob, "/contacts/acceptReject/true", "{\"id\":\"" + ann.id + "\"}");
        assertEquals("[contactSignUp, friendRequestAccepted]", deliver(ann).toString());

        DataBaseHelper db = DataBaseHelper.getInstance(context);
        assertEquals("3", db.getContactFromId(String.valueOf(backend.store.userByName(zed).id)).getContactStatus());
        assertEquals("1", db.getContactFromId(String.valueOf(bob.id)).getContactStatus());
        Notification n = notification(0);
        assertEquals("Bob Accepter accepted your friend request", text(n));
        DashboardActivity contacts = open(tap(n));
        assertEquals(2, ((AHBottomNavigation) contacts.findViewById(R.id.bottom_navigation)).getCurrentItem());
    }

    @Test
    public void receivedTransferOpensTheWalletTab() throws Exception {
        Store.User ann = onDevice(newUser("Ann Payee")), bob = newUser("Bob Payer");
        call("POST", bob, "/user/transferCredits", "{\"userNameOrPhoneNumber\":\"" + ann.userName
                + "\",\"walletType\":1,\"credits\":30,\"remarks\":\"lunch\"}");
        assertEquals("[walletAmountAdded]", deliver(ann).toString());
        Notification n = notification(1);
        assertEquals("Bob Payer transferred 30.0 Cash wallet points to you", text(n));
        MainActivity main = open(tap(n));
        assertEquals(2, ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getCurrentItem());
    }

    @Test
    public void expiringSubscriptionAndOtherSubjectsOpenTheirScreens() throws Exception {
        Store.User ann = onDevice(newUser("Ann Subscriber"));
        backend.store.push(ann, push("subscriptionGettingExpired", "Your subscription ends in 3 days"));
        backend.store.push(ann, push("maintenance", "Service pause tonight"));
        deliver(ann);

        Notification subs = notification(1);
        assertEquals("Your subscription ends in 3 days", text(subs));
        assertEquals(SubscriptionActivity.class.getName(), screen(tap(subs)));
        Notification other = notification(0);
        assertEquals("Service pause tonight", text(other));
        SplashActivity splash = open(tap(other));
        assertEquals(MainActivity.class.getName(), screen(nextStarted(splash)));
    }

    @Test
    public void gcmPushesReachTheirServiceThroughTheReceiver() throws Exception {
        Store.User ann = onDevice(newUser("Ann Gcm")), bob = newUser("Bob Gcm");        // Bob has no gender or picture
        call("POST", bob, "/user/transferCredits", "{\"userNameOrPhoneNumber\":\"" + ann.userName
                + "\",\"walletType\":2,\"credits\":5,\"remarks\":\"tip\"}");
        WallApi.Item post = WallApi.newPost(backend.store, ann, Json.obj("text", "news"), 0);
        call("PUT", bob, "/wall/" + post.id + "/like", null);
        String gone = staleGroup(DataBaseHelper.getInstance(context));
        createGroup(bob, "Gcm group", bob.id + "_gcm", ann);
        for (Map<String, String> data : backend.store.pushes.remove(ann.pushToken)) {
            context.sendBroadcast(intent("com.google.android.c2dm.intent.RECEIVE", data));
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
            Service s = Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1).get();
            waitFor(() -> shadowOf(s).isStoppedBySelf());
        }
        assertGone(DataBaseHelper.getInstance(context), gone);
        Notification n = notification(1);
        assertEquals("Bob Gcm transferred 5.0 Company wallet points to you", text(n));
        assertEquals(WalletActivity.class.getName(), screen(tap(n)));
        Notification wall = notification(0);
        assertEquals("Bob Gcm " + context.getString(R.string.liked_your_wall_post), text(wall));
        DashboardActivity home = open(tap(wall));
        assertEquals(0, ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).getCurrentItem());
    }
}
