/*
 * Static facade over the ChatClient singleton and MultiUserChatClient that keeps the login details
 * and broadcast action names for the process. initChatClient must come first: it stores the user,
 * domain, key, port, context and action strings, then starts the asynchronous connect. Reconnects,
 * room joins and ChatClient's update broadcasts reuse those stored values. The boolean results of
 * the send methods reflect only what is known at call time; delivery progress arrives later
 * through ChatClient's broadcasts and listener callbacks.
 */
package android.getvee.com.xmpplib.java.com.getvee.xmpp.chat;

import android.content.Context;
import android.getvee.com.xmpplib.java.com.getvee.listeners.XmppConnectionListner;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.StringUtils;

public class ChatClientManager {
    private static Context mContext;
    private static String ACTION = "";
    private static String MESSAGE_UPDATE_ACTION = "";
    /**
     * ChatClient checks every incoming sender against this value. It is assigned only after
     * connect() has already started its worker thread.
     */
    private static String mAdminChatId;
    private static String pairedUserChatMongoId = "";
    private static String KEY = "";
    private static String USER_ID = "";
    private static String DOMAIN = "";
    /**
     * Kept with USER_ID, DOMAIN and KEY so isConnectedOrMakeConnection can reconnect without the
     * caller supplying them again.
     */
    private static int PORT;
    private static boolean showNotification = true;


    public static String getmAdminChatId() {
        return mAdminChatId;
    }


    public static boolean showNotification() {
        return showNotification;
    }

    public static void setShowNotification(boolean showNotification) {
        ChatClientManager.showNotification = showNotification;
    }

    public static String getMESSAGE_UPDATE_ACTION() {
        return MESSAGE_UPDATE_ACTION;
    }


    public static String getACTION() {
        return ACTION;
    }

    public static String getPairedUserChatMongoId() {
        return pairedUserChatMongoId;
    }

    /**
     * Joins only while the live connection is up; otherwise it does nothing and reports nothing.
     */
    private static void joinGrp(String roomName) {

        if (ChatClient.getInstance().isConnected()) {
            MultiUserChatClient.getInstance().join(roomName, ChatClient.getInstance().connection, USER_ID, DOMAIN);
        }
    }

    /**
     * Joins each room with the stored USER_ID and DOMAIN, not the jid and domain arguments.
     * Returns false only when the connection is null or down, whatever the individual joins do.
     */
    public boolean joinMultipleRooms(List<String> roomsName, AbstractXMPPConnection connection, String jid, String domain) {

        boolean isInitialized = true;
        if (connection == null || !connection.isConnected()) {
            isInitialized = false;
        } else {

            for (String roomName : roomsName) {
                MultiUserChatClient.getInstance().join(roomName, connection, getUserId(), getDOMAIN());
            }


        }
        return isInitialized;
    }


    public static void joinGrp(final List<String> grpList) {

    }

    public static String getDOMAIN() {
        return DOMAIN;
    }

    public static String getUserId() {
        return USER_ID;
    }

    public static String getKEY() {

        return KEY;

    }


    /**
     * Returns before connecting finishes; the outcome reaches xmppConnectionListner later from
     * ChatClient's worker thread.
     */
    public static void initChatClient(String jid, String domain, String key, int port, Context context, String action, String messageUpdateAction, String adminChatId, XmppConnectionListner xmppConnectionListner) {
        ACTION = action;
        MESSAGE_UPDATE_ACTION = messageUpdateAction;

        DOMAIN = domain;
        USER_ID = jid;
        KEY = key;
        PORT = port;
        mContext = context;
        ChatClient.getInstance().connect(jid, domain, key, port, context, xmppConnectionListner);
        mAdminChatId = adminChatId;

    }

    /**
     * Hashes userId, to and the current millis into a name-based UUID, e.g. "u1", "u2" at 123
     * hashes "u1u2123". The same inputs within the same millisecond give the same id. The random
     * UUID is kept only if UTF-8 encoding throws.
     */
    public static synchronized String getUniqueId(String userId, String to) {

        UUID uuid = UUID.randomUUID();


        String id = userId + to + System.currentTimeMillis();
        try {
            uuid = UUID.nameUUIDFromBytes(id.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return uuid.toString();
    }


    public static synchronized boolean sendState(String to, String state) {
        getUniqueId(USER_ID, to);

        Log.e("", "ChatScreen already connected to sending message ");
        ChatClient.getInstance().sendState(to, state);

        return true;

    }


    public static synchronized void disconnect() {
        // Rooms are left first because leaving sends over the connection that
        // ChatClient.disconnect then closes.
        MultiUserChatClient.getInstance().leaveAllGroup();
        ChatClient.getInstance().disconnect();
    }

    public static synchronized boolean sendChatMessage(String to, String shortMessageId, String message) {
        Log.e("", "ChatScreen already connected to sending message ");

        return sendMessage(to, shortMessageId, message);

    }

    public static boolean isConnected() {

        return ChatClient.getInstance().isConnected();

    }

    /**
     * Returns the state from before any reconnect. A reconnect runs in the background with no
     * listener, so callers have to check again later. It is attempted only after initChatClient
     * has stored a non-empty user id.
     */
    public static boolean isConnectedOrMakeConnection() {

        boolean connected = ChatClient.getInstance().isConnected();

        if (!connected && StringUtils.isNotEmpty(USER_ID)) {

            ChatClient.getInstance().connect(USER_ID, DOMAIN, KEY, PORT, mContext, null);


        }

        return connected;

    }

    /**
     * Joins the room and requests history from fetchDate; it does nothing while disconnected.
     */
    public static void joinAndFetchDiscussionHistory(String mucJid, Date fetchDate) {

        if (ChatClient.getInstance().isConnected()) {
            MultiUserChatClient.getInstance().joinRoomWithHistory(mucJid, ChatClient.getInstance().connection, USER_ID, DOMAIN, fetchDate);

        }
    }


    public static boolean isJoined(String mucJid) {

        return MultiUserChatClient.getInstance().isJoined(mucJid);
    }

    /**
     * False while disconnected; otherwise MultiUserChatClient's result.
     */
    public static boolean leaveGroup(String mucJid) {

        boolean status = false;
        if (ChatClient.getInstance().isConnected()) {
            status = MultiUserChatClient.getInstance().leaveGroup(mucJid);
        }

        return status;
    }

    /**
     * True means only that no NotConnectedException was thrown; an unparsable address is printed
     * inside ChatClient and still yields true.
     */
    private static boolean sendMessage(String to, String shortMessageId, String message) {

        boolean status = true;
        try {
            ChatClient.getInstance().sendChatMessage(to, shortMessageId, message);

        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            status = false;
        }

        return status;

    }


    public static void setPairedUserChatMongoId(String userDataMongId) {

        pairedUserChatMongoId = userDataMongId;
    }

    /**
     * Sends only to rooms already joined; otherwise returns false without sending.
     */
    private static boolean sendGRPMessage(String shortMessageId, String jidForGrp, String message) {

        boolean status = MultiUserChatClient.getInstance().isJoined(jidForGrp);
        if (status) {
            MultiUserChatClient.getInstance().sendMessage(shortMessageId, jidForGrp, message);
        }

        return status;


    }


    public static synchronized boolean sendGroupChatMessage(String shortMessageId, String jidForGrp, String message) {
        Log.e("", "ChatScreen already connected to sending group message to GroupName :- " + jidForGrp);
        return sendGRPMessage(shortMessageId, jidForGrp, message);
    }
}
