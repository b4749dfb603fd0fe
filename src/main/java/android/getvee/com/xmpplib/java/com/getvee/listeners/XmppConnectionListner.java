package android.getvee.com.xmpplib.java.com.getvee.listeners;

/**
 * Result of ChatClient.connect: called once the connect thread has finished.
 */
public interface XmppConnectionListner {

    void onConnected();

    void onError(String connectionError);
}
