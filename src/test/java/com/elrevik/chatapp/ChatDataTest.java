package com.elrevik.chatapp;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.model.Message;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.ui.activities.LoginActivity;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The local rules the chat rests on: channel ids, the message store, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class ChatDataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Message msg(String from, String to, String channel, String id, long time, boolean read) {
        return new Message(from, to, "text " + id, channel, id, time, false, null, null, null, read, false,
                null, "NewMessageO2O", null, null, null);
    }

    @Test
    public void bothSidesOfAChatComputeTheSameChannel() {
        assertEquals(AppUtils.creatChannelId("12", "7"), AppUtils.creatChannelId("7", "12"));
        assertNotEquals(AppUtils.creatChannelId("1", "23"), AppUtils.creatChannelId("12", "3"));
    }

    @Test
    public void messagesArePagedByTenAndTheRecentListHasTheLastOfEachChat() {
        LocalDB.getInstance().saveUserId(context, "1");
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        ArrayList<Users> contacts = new ArrayList<>();
        contacts.add(new Users("2", "Bob", "bob", "true", "male", "+60", "123", "", "1", "", "1_2", "1"));
        db.addContacts(context, contacts);
        String withBob = AppUtils.creatChannelId("1", "2"), withCarol = AppUtils.creatChannelId("1", "3");
        for (int i = 0; i < 25; i++) db.insertMsg(context, msg("2", "1", withBob, "b" + i, 1000 + i, true));
        db.insertMsg(context, msg("3", "1", withCarol, "c0", 500, false));
        assertEquals(-1, db.insertMsg(context, msg("2", "1", withBob, "b3", 5000, true)));

        ArrayList<Message> recent = db.getRecChatList(context);
        assertEquals(2, recent.size());
        assertEquals("b24", recent.get(0).getMessageId());
        assertEquals("Bob", recent.get(0).getChannelName());
        assertFalse(recent.get(1).isReaded());

        ArrayList<Message> newest = db.getMsgList2(context, withBob, 0);
        assertEquals(10, newest.size());
        assertEquals("b15", newest.get(0).getMessageId());
        assertEquals("b24", newest.get(9).getMessageId());
        assertEquals("Bob", newest.get(0).getSenderName());    // a copy names the sender
        assertEquals(5, db.getMsgList2(context, withBob, 20).size());
        db.getMsgList2(context, withCarol, 0);
        assertTrue(db.getRecChatList(context).get(1).isReaded());
    }

    @Test
    public void logoutClearsTheSessionAndTheDatabaseAndOpensLogin() {
        LocalDB.getInstance().saveUserAuth(context, "token");
        DataBaseHelper.getInstance(context).insertMsg(context, msg("2", "1", "1_2", "m1", 1, true));
        AppUtils.logout(context);
        assertNull(LocalDB.getInstance().getUserAuth(context));
        assertTrue(DataBaseHelper.getInstance(context).getRecChatList(context).isEmpty());
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
