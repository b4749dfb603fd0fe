package android.getvee.com.xmpplib.java.com.getvee.listeners;

import android.getvee.com.xmpplib.java.com.getvee.models.MessageStatus;

import java.util.Map;

/**
 * One-to-one chat events: typing, presence, delivery status and incoming messages.
 */
public interface VeeChatSDKListener extends VeeChatSDKMessageListener {

    void onUserTyping(Map<String, String> userPresenceData);

    void onChatMessageDeliveryStatus(String messageId, MessageStatus messageStatus);

    void userPresenceStateUpdates(Map<String, String> userPresenceData);

    void onChatMessageRecieved(String msgPacket);
}
