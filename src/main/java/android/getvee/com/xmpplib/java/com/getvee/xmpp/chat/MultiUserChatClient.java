/*
 * Keeps track of XMPP multi-user chat rooms, keyed by room name in a static concurrent map, and
 * sends, receives and leaves group messages through them. Each join method starts its own
 * background thread. That thread gets a MultiUserChat for "room@conference.<service>" from
 * MultiUserChatManager and retries creating or joining while the chat is not joined. It then
 * stores the chat in the map and submits an empty configuration form. Each join method returns
 * true before this work finishes. sendMessage, isJoined, leaveGroup and leaveAllGroup only see
 * rooms a join thread has already put in the map. handleGroupMessage splits the sender address and
 * hands the body to VeeChatSDKListenersManager, sending admin messages through ChatClient first.
 */
package android.getvee.com.xmpplib.java.com.getvee.xmpp.chat;

import android.content.Context;
import android.getvee.com.xmpplib.java.com.getvee.listeners.VeeChatSDKListenersManager;
import android.util.Log;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

public class MultiUserChatClient {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static MultiUserChatClient instance = null;
    private AbstractXMPPConnection connection = null;
    private String chatServer;
    private String username;
    private String password;

    /**
     * Static, so every instance sees the same rooms; a concurrent map is used because join threads
     * write to it while callers on other threads read it.
     */
    private static final Map<String, MultiUserChat> MULTI_USER_CHAT_MAP = new ConcurrentHashMap<>();
    private boolean isOn = false;

    private MultiUserChatClient() {

    }

    /**
     * Protected, so only code in this package or subclasses can get the shared client.
     */
    protected static MultiUserChatClient getInstance() {
        if (instance == null) {
            instance = new MultiUserChatClient();
        }
        return instance;
    }


    /**
     * Returns true only when the room is in the map and leave() returns without throwing; any
     * exception is printed and gives false. The entry stays in the map after leaving, so a later
     * isJoined(roomname) asks the chat object itself.
     */
    protected boolean leaveGroup(String roomname) {
        boolean isLeaved= false;
        if(MULTI_USER_CHAT_MAP.containsKey(roomname)){

            try {
                MULTI_USER_CHAT_MAP.get(roomname).leave();
                isLeaved = true;
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isLeaved;
    }

    /**
     * Works like join, but every attempt is createOrJoin with a discussion history and a 5000 ms
     * timeout. When lastmessagedate is null, no since-date is set on the history request.
     */
    protected boolean joinRoomWithHistory(final String roomname, final AbstractXMPPConnection connection, final String username, final String service, final Date lastmessagedate) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    DiscussionHistory history = new DiscussionHistory();

                    MultiUserChat h = null;

                    String room = roomname;

                    String server = "conference." + service;


                    MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(connection);
                    if (lastmessagedate != null) {
                        history.setSince(lastmessagedate);
                    }

                    try {
                        h = manager.getMultiUserChat(JidCreate.entityBareFrom(room + "@" + server));
                        // A failure here is only printed, so the retries below still run whenever
                        // h was obtained.
                        h.createOrJoin(Resourcepart.from(username), null,history, 5000);
                    } catch (Exception e1) {
                        System.out.print("!!" + e1.getMessage());
                    }

                    // If the first attempt did not leave the chat joined, up to two more
                    // createOrJoin attempts follow, the second only if the first also failed.
                    if (h != null && !h.isJoined()) {
                        Log.d("CONNECT", "Joining room !! " + room + " and username " + username);

                        try {
                            h.createOrJoin(Resourcepart.from(username), null, history, 5000);
                        } catch (Exception e1) {
                            System.out.print("!!" + e1.getMessage());
                        }

                        try {
                            if (h.isJoined() == false)
                                h.createOrJoin(Resourcepart.from(username), null, history,5000);
                        } catch (Exception e1) {
                            System.out.print("!!" + e1.getMessage());
                        }
                        // The chat is stored whether or not the retries succeeded, so
                        // isJoined(room) reflects the chat's real state rather than this call's
                        // outcome.
                        MULTI_USER_CHAT_MAP.put(room, h);
                        // Under XEP-0045 an empty submit form accepts the default room
                        // configuration. If this throws, for example without owner rights, the
                        // outer catch drops it, but the room is already in the map.
                        h.sendConfigurationForm(new Form(DataForm.Type.submit));

                    } else if (h != null) {
                        MULTI_USER_CHAT_MAP.put(room, h);
                        h.sendConfigurationForm(new Form(DataForm.Type.submit));
                    }
                } catch (Exception e) {
                }


            }
        }).start();

        // Returned at once, before the thread runs, so true says nothing about whether joining
        // worked.
        return true;

    }

    /**
     * Tries create, then createOrJoin, then plain join, each later step only while the chat is
     * still not joined. None of these calls passes history or a timeout.
     */
    public boolean join(final String roomname, final AbstractXMPPConnection connection, final String username, final String service) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    MultiUserChat h = null;

                    String room = roomname;

                    // Same room address rule as joinRoomWithHistory: room@conference.<service>.
                    String server = "conference." + service;


                    MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(connection);

                    try {
                        h = manager.getMultiUserChat(JidCreate.entityBareFrom(room + "@" + server));
                        h.create( Resourcepart.from(username));
                    } catch (Exception e1) {
                        System.out.print("!!" + e1.getMessage());
                    }

                    // If h is null because getting the chat failed, nothing is stored and the room
                    // stays unknown to the other methods.
                    if (h != null && !h.isJoined()) {
                        Log.d("CONNECT", "Joining room !! " + room + " and username " + username);

                        try {
                            h.createOrJoin( Resourcepart.from(username));
                        } catch (Exception e1) {
                            System.out.print("!!" + e1.getMessage());
                        }

                        try {
                            if (h.isJoined() == false)
                                h.join( Resourcepart.from(username));
                        } catch (Exception e1) {
                            System.out.print("!!" + e1.getMessage());
                        }
                        MULTI_USER_CHAT_MAP.put(room, h);
                        h.sendConfigurationForm(new Form(DataForm.Type.submit));

                    } else if (h != null) {
                        MULTI_USER_CHAT_MAP.put(room, h);
                        h.sendConfigurationForm(new Form(DataForm.Type.submit));
                    }
                } catch (Exception e) {
                }


            }
        }).start();

        return true;

    }

    /**
     * Unlike join, a chat that is already joined is only stored and skips the configuration form.
     */
    public boolean joinOld(final String roomname, final AbstractXMPPConnection connection, final String username, final String service) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String server = "conference." + service;
                    MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(connection);
                    MultiUserChat multiUserChat = null;
                    try {
                        multiUserChat = manager.getMultiUserChat(JidCreate.entityBareFrom(roomname + "@" + server));
                        // Already joined rooms are only registered, not configured again
                        if (multiUserChat.isJoined()) {
                            MULTI_USER_CHAT_MAP.put(roomname, multiUserChat);
                            return;
                        }
                        multiUserChat.create(Resourcepart.from(username));
                    } catch (Exception e1) {
                        System.out.print("!!" + e1.getMessage());
                    }

                    if (multiUserChat != null && !multiUserChat.isJoined()) {
                        Log.d("CONNECT", "Joining room !! " + roomname + " and username " + username);
                        try {
                            multiUserChat.createOrJoin(Resourcepart.from(username));
                        } catch (Exception e1) {
                            System.out.print("!!" + e1.getMessage());
                        }
                        try {
                            if (!multiUserChat.isJoined()) {
                                multiUserChat.join(Resourcepart.from(username));
                            }
                        } catch (Exception e1) {
                            System.out.print("!!" + e1.getMessage());
                        }
                        // Here the form is sent before the put. A failure in the form skips the
                        // put and jumps to the outer catch, so the room is not stored.
                        multiUserChat.sendConfigurationForm(new Form(DataForm.Type.submit));
                        MULTI_USER_CHAT_MAP.put(roomname, multiUserChat);
                    } else if (multiUserChat != null) {
                        multiUserChat.sendConfigurationForm(new Form(DataForm.Type.submit));
                        MULTI_USER_CHAT_MAP.put(roomname, multiUserChat);
                    }
                } catch (Exception e) {
                }
            }
        }).start();
        return true;
    }


    /**
     * Does nothing when roomid is not in the map. chatId becomes the stanza id, so the caller can
     * match the sent message to its own records.
     */
    public void sendMessage(final String chatId, final String roomid, final String text) {
        Log.d("CONNECT", "sendMessage");
        try {
            if (MULTI_USER_CHAT_MAP.containsKey(roomid)) {
                Message message = new Message();
                message.setStanzaId(chatId);
                message.setBody(text);
                // Messages to a room must be of type groupchat to reach its occupants.
                message.setType(Message.Type.groupchat);
                MULTI_USER_CHAT_MAP.get(roomid).sendMessage(message);
            }
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void handleGroupMessage(final Message message, final Context applicationContext) {
                    String senderUserJId = "";
                    String groupJId = "";
                    if (message.getBody() != null) {
                        String fromName = "";

                        Log.i("XMPPClient", "Got text [" + message.getBody() + "] from [" + message.getFrom().toString() + "]");
                        try {
                            fromName = message.getFrom().toString().split("/")[1];
                            groupJId = message.getFrom().toString().split("@")[0];
                            senderUserJId = fromName;
                            // The admin test is a substring match of
                            // ChatClientManager.getmAdminChatId() against the full from address.
                            // For admin messages, the value returned by
                            // ChatClient.sendAdminChatMessage is broadcast instead of the raw
                            // body; it is given to, from, body, stanza id and the current time in
                            // milliseconds as a string.
                            if (message.getFrom().toString().contains(ChatClientManager.getmAdminChatId())) {
                                Log.i("XMPPClient", "Got text [" + message.getBody() + "] from [" + message.getFrom().toString() + "]");
                                VeeChatSDKListenersManager.getInstance().broadCastGrpChatMessage(groupJId, ChatClient.sendAdminChatMessage(message.getTo().toString(), message.getFrom().toString(), message.getBody(), message.getStanzaId(), System.currentTimeMillis() + ""), senderUserJId,applicationContext);
                            } else {

                                VeeChatSDKListenersManager.getInstance().broadCastGrpChatMessage(groupJId, message.getBody(), senderUserJId,applicationContext);

                            }

                        } catch (Exception e) {
                        }


                    }

    }

    /**
     * False when the room was never stored or the check throws; otherwise it is the stored chat's
     * own joined state.
     */
    public boolean isJoined(String roomName){
        boolean isJoined = false;
        try{
        if(MULTI_USER_CHAT_MAP.containsKey(roomName)){
            isJoined = MULTI_USER_CHAT_MAP.get(roomName).isJoined();
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isJoined;
    }

    /**
     * Iteration over a ConcurrentHashMap key set tolerates join threads adding rooms meanwhile.
     * Each leave failure is caught per room, so the remaining rooms are still left. Entries stay
     * in the map afterwards.
     */
    public void leaveAllGroup(){
        try {
            for (String s : MULTI_USER_CHAT_MAP.keySet()) {
                try {
                    MULTI_USER_CHAT_MAP.get(s).leave();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
