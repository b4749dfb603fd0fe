/*
 * Keeps in-memory app state shared across screens: wall lists, a message set, a recent-chat list
 * and flags for whether the contact and group services are running. A lazily created singleton,
 * guarded by a synchronized getter, gives access to it. The wall lists and message set are static,
 * while the recent-chat list and the flags live on the single instance.
 */
package com.elrevik.chatapp.utils;

import com.elrevik.chatapp.model.Message;
import com.elrevik.chatapp.model.Walls;

import java.util.ArrayList;
import java.util.List;

public class DataHolder {
    // Singleton class for shared usage
    private static DataHolder instance = null;
    /**
     * The setters swap these static references, so a list taken earlier from a getter no longer
     * reflects later sets.
     */
    private static ArrayList<Walls> wallsList = new ArrayList<>();
    private static ArrayList<Walls> eventWallsList = new ArrayList<>();

    private static List<Message> messageSetDataHolder = new ArrayList<>();
    private ArrayList<Message> recChatList = new ArrayList<>();

    private boolean contactServiceRunning;
    private boolean groupServiceRunning;

    public synchronized static DataHolder getInstance() {
        if (instance == null) {
            instance = new DataHolder();
        }
        return instance;
    }

    private DataHolder() {
    }

    public List<Message> getMessageSet() {
        return messageSetDataHolder;
    }

    /**
     * Copies into the existing list instead of replacing it, so references from getMessageSet see
     * the new contents; passing that same list leaves it empty, because clear runs before addAll.
     */
    public void setMessageSet(List<Message> messageSet) {
        messageSetDataHolder.clear();
        messageSetDataHolder.addAll(messageSet);
    }

    public ArrayList<Message> getRecChatList() {
        return recChatList;
    }

    public void setRecChatList(ArrayList<Message> recChatList) {
        this.recChatList = recChatList;
    }

    public boolean isContactServiceRunning() {
        return contactServiceRunning;
    }

    public void setContactServiceRunning(boolean contactServiceRunning) {
        this.contactServiceRunning = contactServiceRunning;
    }

    public boolean isGroupServiceRunning() {
        return groupServiceRunning;
    }

    public void setGroupServiceRunning(boolean groupServiceRunning) {
        this.groupServiceRunning = groupServiceRunning;
    }


    public ArrayList<Walls> getWallsList() {
        return wallsList;
    }

    public void setWallsList(ArrayList<Walls> wallsList) {
        DataHolder.wallsList = wallsList;
    }

    public ArrayList<Walls> getEventWallsList() {
        return eventWallsList;
    }

    public void setEventWallsList(ArrayList<Walls> eventWallsList) {
        DataHolder.eventWallsList = eventWallsList;
    }
}
