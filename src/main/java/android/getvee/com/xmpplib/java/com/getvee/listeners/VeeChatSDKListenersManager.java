/*
 * Keeps three tag-keyed registries of callback objects (plain message listeners, one-to-one chat
 * listeners and group chat listeners) and passes each incoming event to every entry of the
 * matching registry. The maps are static and reached through a lazily built singleton, so every
 * caller shares the same registrations. When a chat event has no suitable listener, it becomes an
 * Android broadcast Intent limited to the app's own package, so a receiver there can still react
 * to it.
 */
package android.getvee.com.xmpplib.java.com.getvee.listeners;

import android.content.Context;
import android.content.Intent;
import android.getvee.com.xmpplib.java.com.getvee.models.MessageStatus;
import android.getvee.com.xmpplib.java.com.getvee.xmpp.chat.ChatClientManager;

import java.util.HashMap;
import java.util.Map;

public class VeeChatSDKListenersManager {

	/**
	 * These are HashMaps, so the order in which listeners are called during a broadcast is
	 * unspecified.
	 */
	private static final Map<String,VeeChatSDKMessageListener> LISTENRES_MAP=new HashMap<String,VeeChatSDKMessageListener>();
	private static final Map<String,VeeChatSDKListener> CHAT_SDK_LISTENRES_MAP=new HashMap<String,VeeChatSDKListener>();
	private static final Map<String,VeeChatSDKGRPListener> CHAT_SDK_GRP_LISTENRES_MAP=new HashMap<String,VeeChatSDKGRPListener>();
	private static VeeChatSDKListenersManager instance;
	
	/**
	 * Returns false and changes nothing when the listener is null or the tag is already taken, so
	 * the first registration under a tag stays until unRegisterListener removes it.
	 */
	public boolean registerListener(String tag,VeeChatSDKMessageListener listener){
		
		boolean result=false;
		if(listener!=null && !LISTENRES_MAP.containsKey(tag)){
			
			LISTENRES_MAP.put(tag, listener);
			result=true;
		}
		
		
		return result;
	}
	
	public boolean registerChatSDKListener(String tag,VeeChatSDKListener listener){
		
		boolean result=false;
		if(listener!=null && !CHAT_SDK_LISTENRES_MAP.containsKey(tag)){
			
			 CHAT_SDK_LISTENRES_MAP.put(tag, listener);
			result=true;
		}
		
		
		return result;
	}
	
	/**
	 * Returns true only when the tag was present and its entry was removed; a null or unknown tag
	 * gives false.
	 */
	public boolean unRegisterChatSDKListener(String tag){
		boolean result=false;
		if(tag!=null && CHAT_SDK_LISTENRES_MAP.containsKey(tag)){
			 CHAT_SDK_LISTENRES_MAP.remove(tag);
			
			result=true;
		}
		
		
		return result;
		
	}
	

	public boolean registerChatGRPSDKListener(String tag,VeeChatSDKGRPListener listener){
		
		boolean result=false;
		if(listener!=null && !CHAT_SDK_GRP_LISTENRES_MAP.containsKey(tag)){
			
			CHAT_SDK_GRP_LISTENRES_MAP.put(tag, listener);
			result=true;
		}
		
		
		return result;
	}
	
	public boolean unRegisterChatGRPSDKListener(String tag){
		boolean result=false;
		if(tag!=null && CHAT_SDK_GRP_LISTENRES_MAP.containsKey(tag)){
			CHAT_SDK_GRP_LISTENRES_MAP.remove(tag);
			
			result=true;
		}
		
		
		return result;
		
	}
	
	
	
	public VeeChatSDKListener getChatSDKListener(String tag){
		VeeChatSDKListener result=null;
		if(tag!=null && CHAT_SDK_LISTENRES_MAP.containsKey(tag)){
			result=CHAT_SDK_LISTENRES_MAP.get(tag);
			
			
		}
		
		
		return result;
		
	}
	
	
	/**
	 * A listener must not register or unregister on this map from inside its callback, because
	 * changing a HashMap while its entrySet is being iterated throws
	 * ConcurrentModificationException.
	 */
	public void broadCastMessage(String message){
		
		for (Map.Entry<String, VeeChatSDKMessageListener> entry : LISTENRES_MAP.entrySet()) {
    System.out.println(entry.getKey() + "/" + entry.getValue());
    entry.getValue().onTextMessage(message);
}
		
		
		
	}
	
	public void broadCastUerTypingMessage(Map<String,String> remoteResponse){
		
		for (Map.Entry<String, VeeChatSDKListener> entry : CHAT_SDK_LISTENRES_MAP.entrySet()) {
    System.out.println("user typing broadcast"+entry.getKey() + "/" + entry.getValue());
    entry.getValue().onUserTyping(remoteResponse);
}
		
	}
	
	
	
	public void broadChatMessageDeliveryStatus(String  messageId,MessageStatus status){
		
		for (Map.Entry<String, VeeChatSDKListener> entry : CHAT_SDK_LISTENRES_MAP.entrySet()) {
    System.out.println(entry.getKey() + "/" + entry.getValue());
    entry.getValue().onChatMessageDeliveryStatus(messageId, status);
}
		
	}
	
	
	
	
	public void broadCastUerStates(Map<String, String> userPresenceStatus){
		
		for (Map.Entry<String, VeeChatSDKListener> entry : CHAT_SDK_LISTENRES_MAP.entrySet()) {
    System.out.println("user typing broadcast"+entry.getKey() + "/" + entry.getValue());
    entry.getValue().userPresenceStateUpdates(userPresenceStatus);
}
		
		
		
	}
	
	
	/**
	 * Chat listeners get the message only if at least one is registered and the text contains the
	 * paired user's id, compared in lower case. For example, with paired id "AbC12", a message
	 * containing "abc12" goes to the listeners. A message without that id, or any message when no
	 * chat listener is registered, goes to broadcastForUserNotification instead.
	 */
	public void broadCastChatMessage(String message,Context context){
		
		if(!CHAT_SDK_LISTENRES_MAP.isEmpty() && 
				
				
				message.toLowerCase().contains(ChatClientManager.getPairedUserChatMongoId().toLowerCase())  ){
		for (Map.Entry<String, VeeChatSDKListener> entry : CHAT_SDK_LISTENRES_MAP.entrySet()) {
			System.out.println(entry.getKey() + "/" + entry.getValue());
			entry.getValue().onChatMessageRecieved(message);
			
		}
		
		}
		else{
			
			broadcastForUserNotification(message,context);
		}
		
		
	}
	
	
	/**
	 * With no group listener registered, the message becomes a notification broadcast and the loop
	 * below runs zero times. Otherwise every group listener gets the sender id and the text, but
	 * not the group name.
	 */
	public void broadCastGrpChatMessage(String groupName,String message, String fromId,Context context){
		
	       if(CHAT_SDK_GRP_LISTENRES_MAP.isEmpty())
	       {
	    	   
	    	   broadcastForGroupMessageUserNotification(fromId,groupName,message,context);
	       }  
		for (Map.Entry<String, VeeChatSDKGRPListener> entry : CHAT_SDK_GRP_LISTENRES_MAP.entrySet()) {
	    System.out.println(entry.getKey() + "/" + entry.getValue());
	    entry.getValue().onGRPChatMessageRecieved(fromId,message);
	}
		
		
	}
	



	
	public void broadCastOnClose(int status,String message){
		
		for (Map.Entry<String, VeeChatSDKMessageListener> entry : LISTENRES_MAP.entrySet()) {
    System.out.println(entry.getKey() + "/" + entry.getValue());
    entry.getValue().onClose(status, message);
}
		
		
	}
	
	public boolean unRegisterListener(String tag){
		boolean result=false;
		if(tag!=null && LISTENRES_MAP.containsKey(tag)){
			LISTENRES_MAP.remove(tag);
			
			result=true;
		}
		
		
		return result;
		
	}
	
	public VeeChatSDKMessageListener getListener(String tag){
		VeeChatSDKMessageListener result=null;
		if(tag!=null && LISTENRES_MAP.containsKey(tag)){
			result=LISTENRES_MAP.get(tag);
			
			
		}
		
		
		return result;
		
	}
	
	
	private VeeChatSDKListenersManager(){}
	
	/**
	 * Builds the single instance on the first call; it has no fields of its own, because all
	 * registrations live in the static maps.
	 */
	public static VeeChatSDKListenersManager getInstance(){
		if(instance==null){
			instance=new VeeChatSDKListenersManager();
		}
		return instance;
	}
	
	
	/**
	 * Sets the action from ChatClientManager.getACTION() and restricts the Intent to the caller's
	 * package, so only receivers in this app get it; they read the extras chat_message, group_name
	 * and from_id.
	 */
	public void broadcastForGroupMessageUserNotification(String from_id,String group_name,String chat_message,Context ctx){
		Intent intent=new Intent();
		
		intent.setAction(ChatClientManager.getACTION());
		intent.setPackage(ctx.getPackageName());
		intent.putExtra("chat_message",chat_message);
		intent.putExtra("group_name",group_name);
		intent.putExtra("from_id",from_id);
	    ctx.sendBroadcast(intent);
}
	
	/**
	 * Sends the same kind of broadcast as the group variant, but only the chat_message extra is
	 * set, so group_name and from_id are absent from this Intent.
	 */
	public void broadcastForUserNotification(String message,Context ctx){
	    		
	    		Intent intent=new Intent();
	    		
	    		intent.setAction(ChatClientManager.getACTION());
	    		intent.setPackage(ctx.getPackageName());
	    		intent.putExtra("chat_message",message);
	    		ctx.sendBroadcast(intent);
	    	}
	/**
	 * Connection events go only to the plain message listeners, not to the chat or group
	 * registries.
	 */
	public void broadCastOnConnected() {
		for (Map.Entry<String, VeeChatSDKMessageListener> entry : LISTENRES_MAP.entrySet()) {
		    	 entry.getValue().onConnected();
		    	}
			
			
		}
	public void broadCastonConnectionFailed() {
		for (Map.Entry<String, VeeChatSDKMessageListener> entry : LISTENRES_MAP.entrySet()) {
		    	 entry.getValue().onConnectionFailed();
		    	}
			
			
		}
	

}
