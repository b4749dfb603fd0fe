package android.getvee.com.xmpplib.java.com.getvee.listeners;

/**
 * Group chat messages, registered per group under the group's id.
 */
public interface VeeChatSDKGRPListener {

    void onGRPChatMessageRecieved(String fromUserId, String message);
}
