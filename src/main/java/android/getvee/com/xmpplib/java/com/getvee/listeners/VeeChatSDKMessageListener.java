package android.getvee.com.xmpplib.java.com.getvee.listeners;

/**
 * Connection-level events of the chat SDK, fanned out by VeeChatSDKListenersManager to the
 * listeners registered with registerListener.
 */
public interface VeeChatSDKMessageListener {

    void onTextMessage(String message);

    void onClose(int status, String message);

    void onConnected();

    void onConnectionFailed();

    void onFailedToConnected();

    void onDisConnected();
}
