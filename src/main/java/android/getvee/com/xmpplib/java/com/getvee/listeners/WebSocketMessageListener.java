package android.getvee.com.xmpplib.java.com.getvee.listeners;

/**
 * Socket transport events, fanned out by WebSocketMessageListenersManager.
 */
public interface WebSocketMessageListener {

    void onTextMessage(String message);

    void onOpen();

    void onClose(int status, String message);
}
