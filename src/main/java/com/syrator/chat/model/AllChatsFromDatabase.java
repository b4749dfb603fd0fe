package com.syrator.chat.model;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Messages of one channel and day: the message ids in display order and the messages by id.
 */
public class AllChatsFromDatabase {

    private ArrayList<String> arrListMessageIds;
    private Hashtable<String, ChatHistoryBean> hashTable;

    public void setArrListMessageIds(ArrayList<String> arrListMessageIds) {
        this.arrListMessageIds = arrListMessageIds;
    }

    public void setHashTable(Hashtable<String, ChatHistoryBean> hashTable) {
        this.hashTable = hashTable;
    }
}
