/*
 * Holds one shared XMPP TCP connection and moves one-to-one messages, chat states and delivery
 * receipts over it. connect() builds a configuration that requires TLS and returns at once. A
 * worker thread then connects, registers the receipt handling, logs in, loads the roster and
 * attaches chatMessagePacketListener, and finally reports success or the stored error text. Each
 * send method opens a short-lived Chat, sends one stanza and closes it, and all of them read the
 * connection field that connect() assigns. Incoming messages become VeeChatSDKListenersManager
 * callbacks plus an Android broadcast carrying message_id and message_status, while group chat
 * messages are handed to MultiUserChatClient.
 */
package android.getvee.com.xmpplib.java.com.getvee.xmpp.chat;

import android.content.Context;
import android.content.Intent;
import android.getvee.com.xmpplib.java.com.getvee.listeners.VeeChatSDKListenersManager;
import android.getvee.com.xmpplib.java.com.getvee.listeners.XmppConnectionListner;
import android.getvee.com.xmpplib.java.com.getvee.models.MessageStatus;
import android.util.Log;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.ChatStateListener;
import org.jivesoftware.smackx.chatstates.ChatStateManager;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.android.ServerPingWithAlarmManager;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * This class creates the connection to the XMPP server on a separate thread and reports
 * to a listener whether the connection was established or not.
 */

public class ChatClient implements ConnectionListener {
    /**
     * Status codes sent as the message_status extra of update broadcasts: receipts send "3", an
     * incoming body-less message sends "2", and a send that returns normally sends "200".
     */
    public static final String MESSAGE_DELIVERED_STATUS = "3";
    public static final String MESSAGE_WAITING_STATUS = "1";
    public static final String MESSAGE_NO_STATUS = "0";
    public static final String MESSAGE_SENT_STATUS = "2";
    public static final String MESSAGE_RECEIVED_BY_SERVER = "200";
    public static final String MESSAGE_SEEN_STATUS = "4";
    public static final String SPAM_MESSAGE = "500";
    /**
     * Created lazily by getInstance() and reused afterward; ChatClientManager reaches the client
     * only through it.
     */
    private static ChatClient instance;
    /**
     * Null until the first connect() and replaced by each later call; ChatClientManager reads it
     * directly to join and fetch rooms.
     */
    protected XMPPTCPConnection connection;
    /**
     * Text passed to onError; keeps this default unless an exception during connect overwrites it
     * with that exception's message, which may be null.
     */
    String connectionError = "Error in connection";
    private Context mContext;
    private String mDomain;


    private ChatClient() {
    }

    public Context getmContext() {
        return mContext;
    }


    /**
     * False before the first connect(); otherwise Smack's live socket state, which is separate
     * from the isConnected field below.
     */
    protected boolean isConnected() {
        return (connection == null) ? false : connection.isConnected();
    }

    protected static ChatClient getInstance() {
        if (instance == null) {
            instance = new ChatClient();
        }
        return instance;
    }


    private void isComposing() {

    }

    /**
     * Only logs; the outcome that callers see is decided at the end of connect()'s worker thread.
     */
    @Override

    public void connected(XMPPConnection connection) {
        System.err.println("connected");
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        System.err.println("authenticated");
    }

    @Override
    public void connectionClosed() {

    }

    /**
     * Accepts every stanza, so chatMessagePacketListener receives messages, pings and all other
     * stanzas and has to sort them by type itself.
     */
    private final org.jivesoftware.smack.filter.StanzaFilter filter = new StanzaFilter() {
        @Override
        public boolean accept(Stanza stanza) {


            return true;
        }
    };
    public void setStatusOnline() {


    }

    @Override
    public void connectionClosedOnError(Exception e) {


    }

    @Override
    public void reconnectionSuccessful() {


    }

    @Override
    public void reconnectingIn(int seconds) {


    }

    @Override
    public void reconnectionFailed(Exception e) {



    }

    /**
     * Does nothing before the first connect(). Any exception is printed and swallowed, so callers
     * get no failure signal; connect() also calls this after a failed attempt.
     */
    public void disconnect() {
        try {

            if (connection != null) {
                connection.disconnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the JSON text forwarded for admin messages, with genre fixed to CHAT_MESSAGE; it
     * sends nothing. On a JSONException the fields already added are still returned.
     */
    public static synchronized String sendAdminChatMessage(String toId, String fromId, String message, String messageId, String timeInMilli) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("toId", toId);
            jsonObject.put("fromId", fromId);
            jsonObject.put("genre", "CHAT_MESSAGE");
            jsonObject.put("message", message);
            jsonObject.put("messageId", messageId);
            jsonObject.put("timeInMilli", timeInMilli);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }



    /**
     * Assigned in connect(); used by the Ping branch of chatMessagePacketListener.
     */
    PingManager pingManager;



    /**
     * Milliseconds. When it is positive, a Ping that arrives sooner than this after the previous
     * one triggers pingServerIfNecessary; lastPingTime holds the previous Ping's arrival time.
     */
    int pingThreshold = 0;
    long lastPingTime = 0;


    /**
     * Sends a chat state to one peer through a temporary Chat. The state string is matched
     * case-insensitively against composing, active and gone; any other string still creates and
     * closes the chat but sends nothing. An unparsable address is printed and ignored.
     */
    public void sendState(String to, String state) {

        // This local shadows the static singleton field of the same name.
        ChatStateManager instance = ChatStateManager.getInstance(connection);


        EntityBareJid jid = null;
        try {
            jid = JidCreate.entityBareFrom(to);


            // The listener bodies are empty; stanzas from this peer are still routed by
            // chatMessagePacketListener through the connection-wide listener.
            Chat chat = ChatManager.getInstanceFor(connection).createChat(
                    jid,
                    new ChatStateListener() {
                        @Override
                        public void stateChanged(Chat chat, ChatState state,
                                                 Message message) {



                        }

                        @Override
                        public void processMessage(Chat chat, Message message) {

                        }
                    }
            );


            try {
                if (state.equalsIgnoreCase("composing")) {
                    instance.setCurrentState(ChatState.composing, chat);
                } else if (state.equalsIgnoreCase("active")) {
                    instance.setCurrentState(ChatState.active, chat);
                } else if (state.equalsIgnoreCase("gone")) {
                    instance.setCurrentState(ChatState.gone, chat);
                }
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Reached even when setting the state failed, because those exceptions are caught just
            // above.
            chat.close();
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns before any network work. The result arrives later on the worker thread through
     * xmppConnectionListner, which may be null, and on success also through broadCastOnConnected.
     */
    protected void connect(String userName, String domain, String password, int port, Context context, XmppConnectionListner xmppConnectionListner) {

        mContext = context;

        mDomain = domain;

        XMPPTCPConnectionConfiguration.Builder configBuilder = XMPPTCPConnectionConfiguration.builder();
        // These set process-wide defaults for connections created afterward, so they must run
        // before the constructor call below.
        XMPPTCPConnection.setUseStreamManagementResumptiodDefault(true);
        XMPPTCPConnection.setUseStreamManagementDefault(true);


        // TLS is mandatory; a server that does not offer it makes connection.connect() fail into
        // the error path.
        configBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);

        configBuilder.setUsernameAndPassword(userName, password);
        configBuilder.setKeystoreType(null);

        try {
            // The XMPP domain is the part after "@", e.g. "alice" and "host" give "alice@host" and
            // the domain "host". A parse failure is only printed and the builder continues without
            // a domain.
            configBuilder.setXmppDomain(JidCreate.domainBareFrom(userName + "@" + domain));
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        // The same string is the socket host, so the server must be reachable under the XMPP
        // domain name.
        configBuilder.setHost(domain);

        configBuilder.setPort(port);

        configBuilder.setDebuggerEnabled(true);
        configBuilder.setSendPresence(true);


        connection = new XMPPTCPConnection(configBuilder.build());
        // Alarm-based pings keep the session alive on Android. PingManager's interval is in
        // seconds, so 1000 means roughly every 16.7 minutes.
        ServerPingWithAlarmManager.getInstanceFor(connection).setEnabled(true);
        pingManager = PingManager.getInstanceFor(connection);
        pingManager.setPingInterval(1000);
        // Network I/O runs off the caller's thread because Android forbids it on the main thread.
        new Thread(new Runnable() {
            // Connects, logs in and registers the listeners; the result is reported to the listener
            @Override
            public void run() {
                // Starts as true and every catch clears it, so success is reported only when all
                // the steps below complete.
                isConnected = true;
                try {

                    connection.connect();
                    // Receipt handling and the chat-state parser are set up before login, so they
                    // already apply to stanzas that arrive right after authentication.
                    DeliveryReceiptManager deliveryReceiptManager = DeliveryReceiptManager.getInstanceFor(connection);
                    // Registers a parser only for the composing element in the chat-states
                    // namespace.
                    ProviderManager.addExtensionProvider("composing", "http://jabber.org/protocol/chatstates",
                            new ChatStateExtension.Provider());

                    // Smack answers every incoming receipt request automatically.
                    deliveryReceiptManager.setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);

                    deliveryReceiptManager.addReceiptReceivedListener(new ReceiptReceivedListener() {

                        @Override
                        public void onReceiptReceived(Jid jid, Jid jid2, String s, Stanza stanza) {

                            // A peer's receipt marks message s delivered for SDK listeners and by
                            // broadcast. It then sends a body-less message with the same id back
                            // to the receipt's sender.
                            VeeChatSDKListenersManager.getInstance().broadChatMessageDeliveryStatus(s, MessageStatus.MESSASGE_DELIVERD);
                            broadcastForMessageUpdate(mContext, s, MESSAGE_DELIVERED_STATUS);

                            try {
                                sendDeliveryReceipt(jid, s);
                            } catch (SmackException.NotConnectedException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    // Authentication failures end up in one of the catch blocks below and turn
                    // into onError.
                    connection.login();


                    Roster roster = Roster.getInstanceFor(connection);
                    // Blocks until the roster is loaded; the entries are only printed.
                    if (!roster.isLoaded()) roster.reloadAndWait();
                    Collection<RosterEntry> entries = roster.getEntries();
                    for (RosterEntry entry : entries) {
                        System.out.println("Here: " + entry);
                    }
                    // Attached last, so incoming stanzas are routed only after login and the
                    // roster load have succeeded.
                    connection.addAsyncStanzaListener(chatMessagePacketListener, filter);

                } catch (SmackException e) {
                    // Each catch records the message and marks the attempt failed. The final
                    // Exception clause catches anything the specific clauses miss, such as runtime
                    // exceptions.
                    isConnected = false;
                    if (e != null)
                        connectionError = e.getMessage();

                    Log.e("XMPPClient", e.toString());

                    e.printStackTrace();

                } catch (IOException e) {
                    isConnected = false;
                    e.printStackTrace();
                    if (e != null)
                        connectionError = e.getMessage();

                    Log.e("XMPPClient", e.toString());

                } catch (XMPPException e) {
                    if (e != null)
                        connectionError = e.getMessage();
                    isConnected = false;
                    e.printStackTrace();
                    Log.e("XMPPClient", e.toString());

                } catch (InterruptedException e) {
                    if (e != null)
                        connectionError = e.getMessage();
                    isConnected = false;
                    e.printStackTrace();


                } catch (Exception e) {
                    if (e != null)
                        connectionError = e.getMessage();
                    isConnected = false;
                    e.printStackTrace();
                }
                // On failure the partly opened connection is closed before onError receives the
                // stored text.
                if (isConnected) {
                    VeeChatSDKListenersManager.getInstance().broadCastOnConnected();
                    if (xmppConnectionListner != null)
                        xmppConnectionListner.onConnected();
                } else {
                    disconnect();
                    if (xmppConnectionListner != null)
                        xmppConnectionListner.onError(connectionError);
                }

            }
        }).start();
    }

    /**
     * Sends a normal-type message with no body whose stanza id is the acknowledged message id. The
     * peer's chatMessagePacketListener reports such a body-less message as sent status "2" for
     * that id.
     */
    protected void sendDeliveryReceipt(Jid to, String messageId) throws SmackException.NotConnectedException {

        Message message = new Message();

        try {
            EntityBareJid jid = JidCreate.entityBareFrom(to);


            // The chat has a null listener because it is used for one send and is closed below.
            Chat chat = ChatManager.getInstanceFor(connection).createChat(jid, null);

            message.setStanzaId(messageId);

            message.setType(Message.Type.normal);




            message.setBody(null);

            try {
                chat.sendMessage(message);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            chat.close();

        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }


    }

    /**
     * This method will send chat message to server corresponding to chat Id
     *
     * @param to             - to
     * @param shortMessageId - messageId
     * @param message        - message
     */

    protected void sendChatMessage(String to, String shortMessageId, String message) throws SmackException.NotConnectedException {

        Message message1 = new Message();
        try {
            EntityBareJid toJid = JidCreate.entityBareFrom(to);

            Chat chat = ChatManager.getInstanceFor(connection).createChat(toJid, new ChatStateListener() {
                @Override
                public void stateChanged(Chat chat, ChatState state,
                                         Message message) {

                }

                @Override
                public void processMessage(Chat chat, Message message) {
                }
            });


            // The caller's short id becomes the stanza id, which receipts and status broadcasts
            // later carry back.
            message1.setStanzaId(shortMessageId);


            message1.setBody(message);

            message1.setType(Message.Type.chat);

            // Requests a delivery receipt, which arrives later in the receipt listener registered
            // in connect().
            DeliveryReceiptRequest.addTo(message1);



            try {
                chat.sendMessage(message1);
                // Status 200 is reported as soon as sendMessage returns. A NotConnectedException
                // skips both reports and the close, and propagates to the caller.
                VeeChatSDKListenersManager.getInstance().broadChatMessageDeliveryStatus(shortMessageId, MessageStatus.MESSAGE_RECEIVED_BY_SERVER);
                broadcastForMessageUpdate(mContext, shortMessageId, MESSAGE_RECEIVED_BY_SERVER);


            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            chat.close();



        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }


    }

    private final StanzaListener chatMessagePacketListener = new StanzaListener() {
        @Override
        public void processPacket(Stanza stanza) {
            if (stanza instanceof Message) {
                Message msg = (Message) stanza;
                // Group chat messages are handed over entirely; everything below handles other
                // message types only.
                if (msg.getType() == Message.Type.groupchat) {
                    MultiUserChatClient.getInstance().handleGroupMessage(msg, mContext);
                } else {
                    // One map is shared across all extensions of this stanza. It is keyed by the
                    // full sender address and holds the last state element seen, e.g.
                    // {"bob@host/phone": "composing"}.
                    final Map<String, String> map = new HashMap<>();
                    for (ExtensionElement extension : stanza.getExtensions()) {

                        if (extension.getElementName().toString().equalsIgnoreCase("received")) {
                            broadcastForMessageUpdate(mContext, extension.getNamespace(), MESSAGE_DELIVERED_STATUS);
                        } else if (extension.getElementName().toString().equalsIgnoreCase("composing")) {
                            map.put(msg.getFrom().toString(), extension.getElementName());
                            VeeChatSDKListenersManager.getInstance().broadCastUerTypingMessage(map);
                        } else if (extension.getElementName().toString().equalsIgnoreCase("active")) {
                            map.put(msg.getFrom().toString(), extension.getElementName());
                            VeeChatSDKListenersManager.getInstance().broadCastUerStates(map);

                        } else if (extension.getElementName().toString().equalsIgnoreCase("gone")) {
                            map.put(msg.getFrom().toString(), extension.getElementName());
                            VeeChatSDKListenersManager.getInstance().broadCastUerStates(map);

                        }
                    }

                    // When the sender string contains the admin chat id, the message is wrapped as
                    // JSON with the local parts of to and from ("u1@host/r" becomes "u1") and a
                    // receive timestamp. This happens even when the body is null.
                    if (msg.getFrom().toString().contains(ChatClientManager.getmAdminChatId())) {
                        Log.i("XMPPClient", "Got text [" + msg.getBody() + "] from [" + msg.getFrom().toString() + "]");
                        String toId = msg.getTo().toString().split("@")[0];
                        String fromId = msg.getFrom().toString().split("@")[0];


                        VeeChatSDKListenersManager.getInstance().broadCastChatMessage(sendAdminChatMessage(toId, fromId, msg.getBody(), msg.getStanzaId(), System.currentTimeMillis() + ""), mContext);
                    } else {

                        // For other senders, a body is forwarded as raw text. No body is taken as
                        // a sent status "2" for the stanza id, and that also covers state-only
                        // messages.
                        if (msg.getBody() != null) {

                            Log.i("XMPPClient", "Got text [" + msg.getBody() + "] from [" + msg.getFrom().toString() + "]");
                            VeeChatSDKListenersManager.getInstance().broadCastChatMessage(msg.getBody(), mContext);
                        } else {
                            VeeChatSDKListenersManager.getInstance().broadChatMessageDeliveryStatus(msg.getStanzaId(), MessageStatus.MESSAGE_SEND_TO_SERVER);

                            broadcastForMessageUpdate(mContext, msg.getStanzaId(), MESSAGE_SENT_STATUS);

                        }
                    }


                }

            } else if (stanza instanceof Ping && pingThreshold > 0) {
                // Example: with pingThreshold 5000, Pings at 10000 and 13000 give a delay of 3000,
                // which is below 5000, so the server is pinged if needed.
                long now = System.currentTimeMillis();
                long delay = now - lastPingTime;
                lastPingTime = now;
                if (delay < pingThreshold) {
                    pingManager.pingServerIfNecessary();
                }
            }
        }
    };


    /**
     * Result of the most recent connect attempt; distinct from the isConnected() method, which
     * asks the live connection.
     */
    private boolean isConnected = true;

    /**
     * Uses the action stored by ChatClientManager.initChatClient. mContext is set only by
     * connect(), so connect() must have run first.
     */
    private void broadcastForMessageUpdate(Context mContext, String message_id, String message_status) {

        Intent intent = new Intent();
        intent.setAction(ChatClientManager.getMESSAGE_UPDATE_ACTION());
        intent.putExtra("message_id", message_id);
        intent.putExtra("message_status", message_status);
        mContext.sendBroadcast(intent);

    }

    /**
     * Builds and sends exactly the same intent as broadcastForMessageUpdate.
     */
    private void broadcastForMessageInList(Context mContext, String message_id, String message_status) {

        Intent intent = new Intent();
        intent.setAction(ChatClientManager.getMESSAGE_UPDATE_ACTION());
        intent.putExtra("message_id", message_id);
        intent.putExtra("message_status", message_status);
        mContext.sendBroadcast(intent);

    }


}
