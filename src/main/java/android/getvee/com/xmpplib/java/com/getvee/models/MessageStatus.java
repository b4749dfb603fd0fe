package android.getvee.com.xmpplib.java.com.getvee.models;

/**
 * Delivery state of a chat message, reported through VeeChatSDKListener.onChatMessageDeliveryStatus.
 */
public enum MessageStatus {
    MESSAGE_SEND_TO_SERVER,
    MESSAGE_RECEIVED_BY_SERVER,
    MESSASGE_DELIVERD
}
