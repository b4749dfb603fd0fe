/*
 * Keeps two shared, tag-keyed registries, one of web socket message listeners and one of chat
 * listeners, and passes each event to every entry of the matching registry. The maps are static
 * behind a lazily built singleton, so all callers see the same registrations. There is no
 * filtering and no Intent fallback, so an event is dropped when its registry is empty.
 */
package android.getvee.com.xmpplib.java.com.getvee.listeners;

import java.util.HashMap;
import java.util.Map;

public class WebSocketMessageListenersManager {

	private static final Map<String,WebSocketMessageListener> LISTENRES_MAP=new HashMap<String,WebSocketMessageListener>();
	private static final Map<String,VeeChatSDKListener> CHAT_SDK_LISTENRES_MAP=new HashMap<String,VeeChatSDKListener>();
	private static WebSocketMessageListenersManager instance;
	
	/**
	 * The first registration for a tag wins: a null listener or an already used tag returns false
	 * and leaves the map unchanged.
	 */
	public boolean registerListener(String tag,WebSocketMessageListener listener){
		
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
	
	public boolean unRegisterChatSDKListener(String tag){
		boolean result=false;
		if(tag!=null && CHAT_SDK_LISTENRES_MAP.containsKey(tag)){
			 CHAT_SDK_LISTENRES_MAP.remove(tag);
			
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
	
	
	public void broadCastMessage(String message){
		
		for (Map.Entry<String, WebSocketMessageListener> entry : LISTENRES_MAP.entrySet()) {
    entry.getValue().onTextMessage(message);
}
		
		
		
	}
	
	/**
	 * Every registered chat listener receives the raw message text, with no check on which user it
	 * concerns; with an empty map the call does nothing.
	 */
	public void broadCastChatMessage(String message){
		
		for (Map.Entry<String, VeeChatSDKListener> entry : CHAT_SDK_LISTENRES_MAP.entrySet()) {
    entry.getValue().onChatMessageRecieved(message);
}
		
		
		
	}
	
	
	/**
	 * Open and close events reach only the web socket listeners, never the chat listeners.
	 */
	public void broadCastConnectionOpenMessage(){
		
		for (Map.Entry<String, WebSocketMessageListener> entry : LISTENRES_MAP.entrySet()) {
    entry.getValue().onOpen();
}
		
		
	}
	
	
	public void broadCastOnClose(int status,String message){
		
		for (Map.Entry<String, WebSocketMessageListener> entry : LISTENRES_MAP.entrySet()) {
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
	
	public WebSocketMessageListener getListener(String tag){
		WebSocketMessageListener result=null;
		if(tag!=null && LISTENRES_MAP.containsKey(tag)){
			result=LISTENRES_MAP.get(tag);
			
			
		}
		
		
		return result;
		
	}
	
	
	private WebSocketMessageListenersManager(){}
	
	public static WebSocketMessageListenersManager getInstance(){
		if(instance==null){
			instance=new WebSocketMessageListenersManager();
		}
		return instance;
	}
	


}
