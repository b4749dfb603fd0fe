package com.elrevik.chatapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.getvee.com.xmpplib.java.com.getvee.xmpp.chat.ChatClient;
import android.getvee.com.xmpplib.java.com.getvee.xmpp.chat.ChatClientManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.ChatApi;
import backend.ContactApi;
import backend.Store;
import backend.Xmpp;

import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.GroupMember;
import com.elrevik.chatapp.model.Message;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.service.ChatService;
import com.elrevik.chatapp.task.FetchAllGroups;
import com.elrevik.chatapp.ui.activities.ChatActivity;
import com.elrevik.chatapp.ui.activities.DashboardActivity;
import com.elrevik.chatapp.ui.activities.GroupDetailActivity;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.elrevik.chatapp.ui.activities.SettingsActivity;
import com.elrevik.chatapp.ui.fragments.RecentChatFragment;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.DataHolder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The chat over XMPP (prosody on loopback): connecting, one-to-one and group chat, recent chats, reconnecting. */
public class ChatTest extends AppTest {


    @After
    public void disconnect() {
        ChatClientManager.disconnect();
        DataHolder.getInstance().getMessageSet().clear();       // a forward left unsent
    }

    /** A contact stored on the device, as the contact list keeps it. */
    private void contact(Store.User me, Store.User u) {
        DataBaseHelper.getInstance(context).insertContact(context, new Users(String.valueOf(u.id), u.name, u.userName, "true",
                "", u.countryCode, u.phone, "", "1", "", AppUtils.creatChannelId(String.valueOf(me.id), String.valueOf(u.id)), "1"));
    }

    /** Signs the user in and fetches the groups as after a log-in, which (re)connects the chat. */
    private void connect(Store.User u) throws Exception {
        signIn(u);
        new FetchAllGroups(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> online(u));
    }

    /** The app's XMPP connection. */
    private static XMPPTCPConnection appConnection() throws Exception {
        Method instance = ChatClient.class.getDeclaredMethod("getInstance");
        instance.setAccessible(true);
        Field connection = ChatClient.class.getDeclaredField("connection");
        connection.setAccessible(true);
        return (XMPPTCPConnection) connection.get(instance.invoke(null));
    }

    /** Whether the app is signed in to the XMPP server as the user. */
    private static boolean online(Store.User u) throws Exception {
        XMPPTCPConnection c = appConnection();
        return c != null && c.isAuthenticated() && c.getUser().toString().startsWith(u.id + "@");
    }

    /** The group's room, joined (and made, when new) by the other user's client. */
    private static MultiUserChat room(XMPPTCPConnection c, int groupId) throws Exception {
        MultiUserChat room = MultiUserChatManager.getInstanceFor(c)
                .getMultiUserChat(JidCreate.entityBareFrom(groupId + "@conference." + Xmpp.DOMAIN));
        return waitFor(() -> {
            try {
                if (room.createOrJoin(Resourcepart.from(c.getUser().getLocalpart().toString())) != null) {
                    room.sendConfigurationForm(new Form(DataForm.Type.submit));
                }
                return room;
            } catch (XMPPException.XMPPErrorException e) {
                return null;    // still locked by the app that makes it
            }
        });
    }

    /** The next message in the room of that type. */
    private static JSONObject next(MultiUserChat room, String type) throws Exception {
        return waitFor(() -> {
            for (org.jivesoftware.smack.packet.Message m; (m = room.pollMessage()) != null; ) {
                JSONObject o = new JSONObject(m.getBody() == null ? "{}" : m.getBody());
                if (type.equals(o.optString("messageType"))) return o;
            }
            return null;
        });
    }

    /** A message body as the app writes it. */
    private static String body(Store.User from, String to, String text, String channelId, boolean group, String type) {
        return JSONParser.createMessageJson(0, String.valueOf(from.id), to, text, channelId, UUID.randomUUID().toString(),
                group, "", group ? to : "", type, String.valueOf(from.id), to, null, null).toString();
    }

    /** Waits until the channel's last stored message has that text, and returns it. */
    private Message lastStored(String channelId, String text) throws Exception {
        return waitFor(() -> {
            for (Message m : DataBaseHelper.getInstance(context).getRecChatList(context)) {
                if (channelId.equals(m.getChannelId()) && text.equals(m.getMessageText())) return m;
            }
            return null;
        });
    }

    private String notified() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text");
    }

    @Test
    public void signInConnectsJoinsGroupRoomsAndStoresIncomingMessages() throws Exception {
        Store.User ann = chatUser("Ann Chat"), bob = chatUser("Bob Chat");
        ChatApi.Group g = ChatApi.newGroup(backend.store, "Hikers", bob.id + "_group_1", bob);
        g.add(ann, false);
        ContactApi.set(ann, bob, "1", "1");
        MultiUserChat room = room(client(bob), g.id);

        signIn(ann);
        open(new Intent(context, MainActivity.class).putExtra("fromLogin", true));
        waitFor(() -> ChatClientManager.isJoined(String.valueOf(g.id)));
        assertTrue(online(ann));
        assertNotNull(DataBaseHelper.getInstance(context).getGroupDetail(context, g.channelId));
        assertEquals(bob.name, waitFor(() -> DataBaseHelper.getInstance(context).getContactFromId(String.valueOf(bob.id))).getName());

        room.sendMessage(body(bob, String.valueOf(g.id), "Trail at nine", g.channelId, true, "NewMessageGroup"));
        assertFalse(lastStored(g.channelId, "Trail at nine").isReaded());
        assertEquals("Trail at nine", notified());
    }

    @Test
    public void oneToOneMessagesGoBothWaysWithDeliveryReceipts() throws Exception {
        Store.User ann = chatUser("Ann One"), bob = chatUser("Bob One");
        XMPPTCPConnection b = client(bob);
        DeliveryReceiptManager.getInstanceFor(b).setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
        PacketCollector inbox = b.createPacketCollector(MessageWithBodiesFilter.INSTANCE);
        PacketCollector receipts = b.createPacketCollector(new StanzaExtensionFilter(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE));
        connect(ann);
        String channel = AppUtils.creatChannelId(String.valueOf(ann.id), String.valueOf(bob.id));
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent(context, ChatActivity.class)
                .putExtra("channelId", channel).putExtra("channelName", bob.name).putExtra("userId", String.valueOf(bob.id))).setup();

        ((EditText) chat.get().findViewById(R.id.messageEditeText)).setText("Hello Bob");
        chat.get().findViewById(R.id.sendBtn).performClick();
        org.jivesoftware.smack.packet.Message sent = inbox.nextResult(10000);
        assertEquals(ann.id + "@localhost", sent.getFrom().asBareJid().toString());
        assertEquals("Hello Bob", new JSONObject(sent.getBody()).getString("msgText"));
        assertNotNull(DeliveryReceiptRequest.from(sent));
        assertEquals("Hello Bob", lastStored(channel, "Hello Bob").getMessageText());
        // bob's client confirms delivery: the app announces the message as delivered
        waitFor(() -> {
            for (Intent i : shadowOf((Application) context).getBroadcastIntents()) {
                if ("com.elrevik.chatapp.CHAT_MESSAGE_UPDATE".equals(i.getAction()) && sent.getStanzaId().equals(i.getStringExtra("message_id"))
                        && "3".equals(i.getStringExtra("message_status"))) return true;
            }
            return false;
        });

        org.jivesoftware.smack.packet.Message reply = new org.jivesoftware.smack.packet.Message(
                JidCreate.entityBareFrom(ann.id + "@localhost"), org.jivesoftware.smack.packet.Message.Type.chat);
        reply.setBody(body(bob, String.valueOf(ann.id), "Hi Ann", channel, false, "NewMessageO2O"));
        DeliveryReceiptRequest.addTo(reply);
        b.sendStanza(reply);
        ListView list = chat.get().findViewById(R.id.msgListView);
        waitFor(() -> "Hi Ann".equals(((Message) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getMessageText()));
        assertTrue(lastStored(channel, "Hi Ann").isReaded());
        assertEquals(reply.getStanzaId(), DeliveryReceipt.from(receipts.nextResult(10000)).getId());

        // with the chat closed, a message is stored unread and notified
        chat.pause().stop().destroy();
        b.sendStanza(new org.jivesoftware.smack.packet.Message(JidCreate.entityBareFrom(ann.id + "@localhost"),
                body(bob, String.valueOf(ann.id), "Still there?", channel, false, "NewMessageO2O")));
        assertFalse(lastStored(channel, "Still there?").isReaded());
        assertEquals("Still there?", notified());
    }

    @Test
    public void droppedConnectionIsRestoredByAlarmConnectivityAndBoot() throws Exception {
        Store.User ann = chatUser("Ann Drop"), bob = chatUser("Bob Drop");
        ChatApi.Group g = ChatApi.newGroup(backend.store, "Night owls", bob.id + "_group_2", bob);
        g.add(ann, false);
        MultiUserChat room = room(client(bob), g.id);
        connect(ann);
        open(new Intent(context, DashboardActivity.class));    // schedules the connection check
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        List<Callable<Object>> restarts = new ArrayList<>();
        restarts.add(() -> {
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            Intent service = waitFor(() -> shadowOf((Application) context).getNextStartedService());
            return Robolectric.buildService(ChatService.class, service).create().startCommand(0, 1);
        });
        restarts.add(() -> {
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            return null;
        });
        restarts.add(() -> {
            context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            return null;
        });
        EntityFullJid occupant = JidCreate.entityFullFrom(room.getRoom() + "/" + ann.id);
        for (Callable<Object> restart : restarts) {
            appConnection().disconnect();
            assertFalse(ChatClientManager.isConnected());
            waitFor(() -> room.getOccupantPresence(occupant) == null);
            restart.call();
            waitFor(() -> online(ann) && room.getOccupantPresence(occupant) != null);    // signed in, back in the room
            String text = "back " + restarts.indexOf(restart);
            room.sendMessage(body(bob, String.valueOf(g.id), text, g.channelId, true, "NewMessageGroup"));
            lastStored(g.channelId, text);
        }
    }

    /** The group the stand-in keeps under that name for the owner. */
    private ChatApi.Group group(Store.User owner, String name) {
        synchronized (backend.store) {
            for (ChatApi.Group g : ChatApi.groups.values()) {
                if (name.equals(g.name) && g.channelId.startsWith(owner.id + "_group_")) return g;
            }
        }
        return null;
    }

    /** The rows of a list as they show: "name: message", with "*" when marked unread. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.textView_name)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.textView_message)).getText()
                    + (row.findViewById(R.id.unreadView).getVisibility() == View.VISIBLE ? "*" : ""));
        }
        return rows;
    }

    /** Long-presses the recent chat of that channel and picks an action. */
    private static void chatAction(ListView list, String channelId, int action) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (channelId.equals(((Message) list.getAdapter().getItem(i)).getChannelId())) {
                list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
                return;
            }
        }
        fail("no chat " + channelId);
    }

    @Test
    public void groupIsCreatedChattedInAndAMemberRemoved() throws Exception {
        Store.User ann = chatUser("Ann Group"), bob = chatUser("Bob Group"), cat = chatUser("Cat Group");
        ChatApi.Group other = ChatApi.newGroup(backend.store, "Cavers", bob.id + "_group_5", bob);
        other.add(ann, false);
        MultiUserChat otherRoom = room(client(bob), other.id);
        connect(ann);
        waitFor(() -> ChatClientManager.isJoined(String.valueOf(other.id)));
        contact(ann, bob);
        contact(ann, cat);
        DashboardActivity home = open(new Intent(context, DashboardActivity.class));
        shadowOf(home).clickMenuItem(R.id.action_new_group);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.editText)).setText("Climbers");
        ListView contacts = add.findViewById(R.id.listView);
        for (int i = 0; i < contacts.getCount(); i++) {
            String id = ((Users) contacts.getItemAtPosition(i)).getId();
            if (id.equals(String.valueOf(bob.id)) || id.equals(String.valueOf(cat.id))) {
                contacts.getAdapter().getView(i, null, contacts).findViewById(R.id.checkBox).performClick();
            }
        }
        add.findViewById(R.id.imageView_add).performClick();
        ChatApi.Group g = waitFor(() -> group(ann, "Climbers"));
        assertEquals(Arrays.asList(ann.id, bob.id, cat.id), new ArrayList<>(g.members.keySet()));
        String groupId = String.valueOf(g.id);
        waitFor(() -> ChatClientManager.isJoined(groupId));
        MultiUserChat bobRoom = room(client(bob), g.id), catRoom = room(client(cat), g.id);

        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, nextStarted(home)).setup();
        ((EditText) chat.get().findViewById(R.id.messageEditeText)).setText("Meet at the crag");
        chat.get().findViewById(R.id.sendBtn).performClick();
        assertEquals("Meet at the crag", next(bobRoom, "NewMessageGroup").getString("msgText"));
        assertEquals(String.valueOf(ann.id), next(catRoom, "GroupCreated").getString("ByWhom"));
        catRoom.sendMessage(body(cat, groupId, "On my way", g.channelId, true, "NewMessageGroup"));
        ListView list = chat.get().findViewById(R.id.msgListView);
        waitFor(() -> "On my way".equals(((Message) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getMessageText()));
        // a message in her other group leaves this chat on its own group
        otherRoom.sendMessage(body(bob, String.valueOf(other.id), "Cave at ten", other.channelId, true, "NewMessageGroup"));
        lastStored(other.channelId, "Cave at ten");
        catRoom.sendMessage(body(cat, groupId, "Nearly there", g.channelId, true, "NewMessageGroup"));
        waitFor(() -> "Nearly there".equals(((Message) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getMessageText()));

        // the owner removes cat in the group's details
        chat.get().findViewById(R.id.headTextView).performClick();
        Intent details = nextStarted(chat.get());
        chat.pause().stop();
        ListView members = ((GroupDetailActivity) open(details)).findViewById(R.id.listView);
        for (int i = 0; i < members.getCount(); i++) {
            Object m = members.getItemAtPosition(i);
            if (m instanceof GroupMember && ((GroupMember) m).getUser().getId().equals(String.valueOf(cat.id))) {
                members.performItemClick(null, i, i);
            }
        }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        JSONObject removed = next(catRoom, "MemberRemoved");
        assertEquals(String.valueOf(cat.id), removed.getString("ToWhom"));
        assertEquals(Arrays.asList(ann.id, bob.id), new ArrayList<>(g.members.keySet()));
        assertEquals(2, DataBaseHelper.getInstance(context).getGroupDetail(context, g.channelId).getMembers().size());
    }

    @Test
    public void recentChatsShowTheLastMessagesAndDeleteClearDeleteGroupAndLeave() throws Exception {
        Store.User ann = chatUser("Ann Recent"), bob = chatUser("Bob Recent");
        ChatApi.Group own = ChatApi.newGroup(backend.store, "Ann club", ann.id + "_group_3", ann);
        own.add(bob, false);
        ChatApi.Group joined = ChatApi.newGroup(backend.store, "Bob club", bob.id + "_group_4", bob);
        joined.add(ann, false);
        XMPPTCPConnection b = client(bob);
        MultiUserChat ownRoom = room(b, own.id), joinedRoom = room(b, joined.id);
        contact(ann, bob);
        connect(ann);
        waitFor(() -> ChatClientManager.isJoined(String.valueOf(own.id)) && ChatClientManager.isJoined(String.valueOf(joined.id)));
        String channel = AppUtils.creatChannelId(String.valueOf(ann.id), String.valueOf(bob.id));
        b.sendStanza(new org.jivesoftware.smack.packet.Message(JidCreate.entityBareFrom(ann.id + "@localhost"),
                body(bob, String.valueOf(ann.id), "See you", channel, false, "NewMessageO2O")));
        ownRoom.sendMessage(body(bob, String.valueOf(own.id), "Ann news", own.channelId, true, "NewMessageGroup"));
        joinedRoom.sendMessage(body(bob, String.valueOf(joined.id), "Bob news", joined.channelId, true, "NewMessageGroup"));
        Message bobNews = lastStored(joined.channelId, "Bob news");

        DataHolder.getInstance().setMessageSet(Collections.singletonList(bobNews));     // a forward picked in a chat
        DashboardActivity home = open(new Intent(context, DashboardActivity.class));
        Toolbar bar = home.findViewById(R.id.toolbar);
        assertEquals(context.getString(R.string.forward_to), bar.getTitle().toString());
        home.findViewById(R.id.settingsLayout).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        RecentChatFragment chats = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecentChatFragment) chats = (RecentChatFragment) f;
        }
        ListView list = chats.getView().findViewById(R.id.listView);
        waitFor(() -> rows(list).containsAll(Arrays.asList("Bob Recent: See you*", "Ann club: Ann news*", "Bob club: Bob news*")));

        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (channel.equals(((Message) list.getAdapter().getItem(i)).getChannelId())) list.performItemClick(null, i, i);
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(channel, nextStarted(home).getStringExtra("channelId"));
        assertEquals(context.getString(R.string.app_name_caps), bar.getTitle().toString());
        chatAction(list, channel, 0);                                   // delete chat
        assertFalse(rows(list).contains("Bob Recent: See you*"));
        chatAction(list, own.channelId, 0);                             // clear the group's chat
        waitFor(() -> rows(list).contains("Ann club: Empty group"));
        chatAction(list, own.channelId, 2);                             // delete the group
        assertEquals(String.valueOf(ann.id), next(ownRoom, "GroupDeleted").getString("ByWhom"));
        waitFor(() -> !ChatApi.groups.containsKey(own.id) && !rows(list).contains("Ann club: Empty group"));
        chatAction(list, joined.channelId, 2);                          // leave the group
        assertEquals(String.valueOf(ann.id), next(joinedRoom, "MemberLeft").getString("ByWhom"));
        waitFor(() -> !joined.members.containsKey(ann.id) && !rows(list).contains("Bob club: Bob news*"));
    }
}
