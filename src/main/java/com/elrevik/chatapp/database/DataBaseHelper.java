package com.elrevik.chatapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.model.GroupMember;
import com.elrevik.chatapp.model.Groups;
import com.elrevik.chatapp.model.Message;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.utils.AppConstants;
import com.elrevik.chatapp.utils.LocalDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * The local store of the chat: contacts with their contact status, groups with their members,
 * and messages (the recent-chat list is built from the last message of each channel).
 * Contact status codes: 0 none/removed, 1 friend, 2 rejected, 3 stranger, 4 request sent,
 * 5 request received, 7 chat allowed, 8 invited by SMS, 9 rejected by me.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "chatapp.db";
    private static final int DATABASE_VERSION = 1;
    private static final int PAGE_SIZE = 10;

    private static final String TABLE_CONTACTS = "contacts";
    private static final String TABLE_GROUPS = "groups_info";
    private static final String TABLE_MEMBERS = "group_members";
    private static final String TABLE_MESSAGES = "messages";

    private static DataBaseHelper instance;

    public static synchronized DataBaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DataBaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " (id TEXT PRIMARY KEY, name TEXT, username TEXT,"
                + " wallPostPermission TEXT, gender TEXT, countryCode TEXT, phone TEXT, status TEXT,"
                + " countryId TEXT, profileImageUrl TEXT, channelId TEXT, contactStatus TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_GROUPS + " (groupId TEXT PRIMARY KEY, channelId TEXT,"
                + " groupName TEXT, groupIcon TEXT, joinedDate TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_MEMBERS + " (groupId TEXT, userId TEXT, name TEXT, username TEXT,"
                + " phone TEXT, profileImageUrl TEXT, isOwner INTEGER, PRIMARY KEY (groupId, userId))");
        db.execSQL("CREATE TABLE " + TABLE_MESSAGES + " (messageId TEXT PRIMARY KEY, fromUserId TEXT,"
                + " toUserId TEXT, messageText TEXT, channelId TEXT, timestamp INTEGER, isGroup INTEGER,"
                + " channelName TEXT, groupId TEXT, messageType TEXT, byWhom TEXT, toWhom TEXT,"
                + " voiceMessageFileName TEXT, mediaFileStatus TEXT, readed INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUPS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEMBERS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
        onCreate(db);
    }

    /** Empties every table (logout, new login). */
    public void clearDb() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_CONTACTS, null, null);
        db.delete(TABLE_GROUPS, null, null);
        db.delete(TABLE_MEMBERS, null, null);
        db.delete(TABLE_MESSAGES, null, null);
    }

    // ---------------------------------------------------------------- contacts

    private ContentValues contactValues(Users user) {
        ContentValues values = new ContentValues();
        values.put("id", user.getId());
        values.put("name", user.getName());
        values.put("username", user.getUsername());
        values.put("wallPostPermission", user.getWallPostPermission());
        values.put("gender", user.getGender());
        values.put("countryCode", user.getCountryCode());
        values.put("phone", user.getUserPhone());
        values.put("status", user.getUserStatus());
        values.put("countryId", user.getCountryId());
        values.put("profileImageUrl", user.getProfileImageUrl());
        values.put("channelId", user.getChannelId());
        values.put("contactStatus", user.getContactStatus());
        return values;
    }

    private Users readContact(Cursor c) {
        return new Users(c.getString(c.getColumnIndex("id")), c.getString(c.getColumnIndex("name")),
                c.getString(c.getColumnIndex("username")), c.getString(c.getColumnIndex("wallPostPermission")),
                c.getString(c.getColumnIndex("gender")), c.getString(c.getColumnIndex("countryCode")),
                c.getString(c.getColumnIndex("phone")), c.getString(c.getColumnIndex("status")),
                c.getString(c.getColumnIndex("countryId")), c.getString(c.getColumnIndex("profileImageUrl")),
                c.getString(c.getColumnIndex("channelId")), c.getString(c.getColumnIndex("contactStatus")));
    }

    /** Inserts the contacts, replacing those already stored under the same id. */
    public void addContacts(Context context, ArrayList<Users> users) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Users user : users) {
                db.insertWithOnConflict(TABLE_CONTACTS, null, contactValues(user), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Inserts the contact or replaces the one stored under its id. */
    public void insertContact(Context context, Users user) {
        getWritableDatabase().insertWithOnConflict(TABLE_CONTACTS, null, contactValues(user), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Updates a stored contact's profile; its contact status and channel stay as stored. */
    public void updateContactDetail(Users user) {
        ContentValues values = contactValues(user);
        values.remove("contactStatus");
        values.remove("channelId");
        for (String key : new HashSet<>(values.keySet())) {
            if (values.get(key) == null) {
                values.remove(key);
            }
        }
        getWritableDatabase().update(TABLE_CONTACTS, values, "id = ?", new String[]{user.getId()});
    }

    public void updateContactStatus(String userId, String contactStatus) {
        ContentValues values = new ContentValues();
        values.put("contactStatus", contactStatus);
        getWritableDatabase().update(TABLE_CONTACTS, values, "id = ?", new String[]{userId});
    }

    /** The stored contact with that id, or null. */
    public Users getContactFromId(String userId) {
        if (userId == null) {
            return null;
        }
        Cursor c = getReadableDatabase().query(TABLE_CONTACTS, null, "id = ?", new String[]{userId}, null, null, null);
        try {
            return c.moveToFirst() ? readContact(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * The contacts with that contact status, by name; null gives the contacts that the lists do
     * not ask for by status (friends, strangers, phone-book entries): none removed (0), rejected
     * (2), pending (4, 5) or 7.
     */
    public ArrayList<Users> getAppContactList(String contactStatus) {
        ArrayList<Users> users = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE_CONTACTS, null,
                contactStatus == null ? "contactStatus NOT IN (?, ?, ?, ?, ?)" : "contactStatus = ?",
                contactStatus == null ? new String[]{"0", "2", "4", "5", "7"} : new String[]{contactStatus},
                null, null, "name COLLATE NOCASE");
        try {
            while (c.moveToNext()) {
                users.add(readContact(c));
            }
        } finally {
            c.close();
        }
        return users;
    }

    // ---------------------------------------------------------------- groups

    /** Stores the group (replacing a stored one with the same id) together with its members. */
    public void addGroup(Context context, Groups group) {
        if (group == null || group.getGroupId() == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("groupId", group.getGroupId());
            values.put("channelId", group.getChannelId());
            values.put("groupName", group.getGroupName());
            values.put("groupIcon", group.getGroupIcon());
            values.put("joinedDate", group.getGroupJoinedDate());
            db.insertWithOnConflict(TABLE_GROUPS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.delete(TABLE_MEMBERS, "groupId = ?", new String[]{group.getGroupId()});
            if (group.getMembers() != null) {
                for (GroupMember member : group.getMembers()) {
                    Users user = member.getUser();
                    ContentValues m = new ContentValues();
                    m.put("groupId", group.getGroupId());
                    m.put("userId", user.getId());
                    m.put("name", user.getName());
                    m.put("username", user.getUsername());
                    m.put("phone", user.getUserPhone());
                    m.put("profileImageUrl", user.getProfileImageUrl());
                    m.put("isOwner", member.isOwner() ? 1 : 0);
                    db.insertWithOnConflict(TABLE_MEMBERS, null, m, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private ArrayList<Groups> queryGroups(String selection, String[] args) {
        ArrayList<Groups> groups = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE_GROUPS, null, selection, args, null, null, "groupName COLLATE NOCASE");
        try {
            while (c.moveToNext()) {
                String groupId = c.getString(c.getColumnIndex("groupId"));
                ArrayList<GroupMember> members = new ArrayList<>();
                Cursor m = db.query(TABLE_MEMBERS, null, "groupId = ?", new String[]{groupId}, null, null, null);
                try {
                    while (m.moveToNext()) {
                        Users user = new Users(m.getString(m.getColumnIndex("userId")), m.getString(m.getColumnIndex("name")),
                                m.getString(m.getColumnIndex("username")), "", "", null, m.getString(m.getColumnIndex("phone")),
                                null, "", m.getString(m.getColumnIndex("profileImageUrl")), "", "0");
                        members.add(new GroupMember(user, groupId, m.getInt(m.getColumnIndex("isOwner")) == 1));
                    }
                } finally {
                    m.close();
                }
                groups.add(new Groups(members, groupId, c.getString(c.getColumnIndex("channelId")),
                        c.getString(c.getColumnIndex("groupName")), c.getString(c.getColumnIndex("groupIcon")),
                        c.getString(c.getColumnIndex("joinedDate"))));
            }
        } finally {
            c.close();
        }
        return groups;
    }

    public ArrayList<Groups> getAllGroups() {
        return queryGroups(null, null);
    }

    /** The group of that channel with its members, or null if it is not stored. */
    public Groups getGroupDetail(Context context, String channelId) {
        if (channelId == null) {
            return null;
        }
        ArrayList<Groups> groups = queryGroups("channelId = ?", new String[]{channelId});
        return groups.isEmpty() ? null : groups.get(0);
    }

    public void deleteGroup(String groupId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_GROUPS, "groupId = ?", new String[]{groupId});
        db.delete(TABLE_MEMBERS, "groupId = ?", new String[]{groupId});
    }

    public void deleteMember(String groupId, String userId) {
        getWritableDatabase().delete(TABLE_MEMBERS, "groupId = ? AND userId = ?", new String[]{groupId, userId});
    }

    public void updateGroupOwner(String groupId, String userId, boolean isOwner) {
        ContentValues values = new ContentValues();
        values.put("isOwner", isOwner ? 1 : 0);
        getWritableDatabase().update(TABLE_MEMBERS, values, "groupId = ? AND userId = ?", new String[]{groupId, userId});
    }

    /** The group's chat now starts at this moment (after the user cleared it). */
    public void upDateGroupJoinTime(String channelId) {
        SimpleDateFormat format = new SimpleDateFormat(AppConstants.SERVER_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        ContentValues values = new ContentValues();
        values.put("joinedDate", format.format(new Date()));
        getWritableDatabase().update(TABLE_GROUPS, values, "channelId = ?", new String[]{channelId});
    }

    // ---------------------------------------------------------------- messages

    /** Stores the message; returns its row id, or -1 if it is null or already stored. */
    public long insertMsg(Context context, Message msg) {
        if (msg == null) {
            return -1;
        }
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query(TABLE_MESSAGES, new String[]{"messageId"}, "messageId = ?",
                new String[]{String.valueOf(msg.getMessageId())}, null, null, null);
        try {
            if (c.moveToFirst()) {
                return -1;
            }
        } finally {
            c.close();
        }
        if (!msg.isGroup()) {
            msg.setSenderName(o2oSenderName(context, msg.getFromUserId()));
        }
        ContentValues values = new ContentValues();
        values.put("messageId", msg.getMessageId());
        values.put("fromUserId", msg.getFromUserId());
        values.put("toUserId", msg.getToUserId());
        values.put("messageText", msg.getMessageText());
        values.put("channelId", msg.getChannelId());
        values.put("timestamp", msg.getTimeStamp());
        values.put("isGroup", msg.isGroup() ? 1 : 0);
        values.put("channelName", msg.getChannelName());
        values.put("groupId", msg.getGroupId());
        values.put("messageType", msg.getMessageType());
        values.put("byWhom", msg.getByWhom());
        values.put("toWhom", msg.getToWhom());
        values.put("voiceMessageFileName", msg.getVoiceMessageFileName());
        values.put("mediaFileStatus", msg.getMediaFileStatus());
        values.put("readed", msg.isReaded() ? 1 : 0);
        return db.insert(TABLE_MESSAGES, null, values);
    }

    /** A one-to-one message's sender as a copy names it: mine my full name, theirs the contact's. */
    private String o2oSenderName(Context context, String fromUserId) {
        if (fromUserId != null && fromUserId.equals(LocalDB.getInstance().getUserId(context))) {
            return LocalDB.getInstance().getUserFullName(context);
        }
        Users sender = getContactFromId(fromUserId);
        return sender == null ? null : sender.getName();
    }

    /**
     * A message as the screens show it: time shifted by the stored clock offset, and group
     * event or media messages given their display text.
     */
    private Message readMessage(Context context, Cursor c) {
        Message msg = new Message(c.getString(c.getColumnIndex("fromUserId")), c.getString(c.getColumnIndex("toUserId")),
                c.getString(c.getColumnIndex("messageText")), c.getString(c.getColumnIndex("channelId")),
                c.getString(c.getColumnIndex("messageId")),
                c.getLong(c.getColumnIndex("timestamp")) + LocalDB.getInstance().getTImeDifference(context),
                c.getInt(c.getColumnIndex("isGroup")) == 1, c.getString(c.getColumnIndex("channelName")), null, null,
                c.getInt(c.getColumnIndex("readed")) == 1, false, c.getString(c.getColumnIndex("groupId")),
                c.getString(c.getColumnIndex("messageType")), c.getString(c.getColumnIndex("byWhom")),
                c.getString(c.getColumnIndex("toWhom")), c.getString(c.getColumnIndex("voiceMessageFileName")));
        msg.setMediaFileStatus(c.getString(c.getColumnIndex("mediaFileStatus")));
        String type = msg.getMessageType();
        if (type != null && !type.equals("NewMessageO2O") && !type.equals("NewMessageGroup")) {
            msg.setMessageText(createMsgByMsgType(context, type, msg.getByWhom(), msg.getToWhom(), msg.getChannelName()));
        }
        return msg;
    }

    /**
     * The next page (10) of the channel's messages, older than the offset newest ones, oldest
     * first. Opening the channel marks all its messages read.
     */
    public ArrayList<Message> getMsgList2(Context context, String channelId, int offset) {
        ArrayList<Message> messages = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        ContentValues read = new ContentValues();
        read.put("readed", 1);
        db.update(TABLE_MESSAGES, read, "channelId = ?", new String[]{channelId});
        Cursor c = db.query(TABLE_MESSAGES, null, "channelId = ?", new String[]{channelId}, null, null,
                "timestamp DESC, rowid DESC", offset + "," + PAGE_SIZE);
        try {
            while (c.moveToNext()) {
                Message msg = readMessage(context, c);
                if (msg.isGroup()) {
                    Users sender = getContactFromId(msg.getFromUserId());
                    if (sender != null) {
                        msg.setSenderName(sender.getName());
                        msg.setSenderIcon(sender.getProfileImageUrl());
                    }
                } else {
                    msg.setSenderName(o2oSenderName(context, msg.getFromUserId()));
                }
                messages.add(msg);
            }
        } finally {
            c.close();
        }
        Collections.reverse(messages);
        return messages;
    }

    /**
     * The last message of every channel, newest first, with the channel's name and icon and
     * read only when none of the channel's messages is unread.
     */
    public ArrayList<Message> getRecChatList(Context context) {
        SQLiteDatabase db = getReadableDatabase();
        Set<String> unread = new HashSet<>();
        Cursor u = db.query(true, TABLE_MESSAGES, new String[]{"channelId"}, "readed = 0", null, null, null, null, null);
        try {
            while (u.moveToNext()) {
                unread.add(u.getString(0));
            }
        } finally {
            u.close();
        }
        LinkedHashMap<String, Message> last = new LinkedHashMap<>();
        Cursor c = db.query(TABLE_MESSAGES, null, null, null, null, null, "timestamp DESC, rowid DESC");
        try {
            while (c.moveToNext()) {
                String channelId = c.getString(c.getColumnIndex("channelId"));
                if (!last.containsKey(channelId)) {
                    last.put(channelId, readMessage(context, c));
                }
            }
        } finally {
            c.close();
        }
        String myId = LocalDB.getInstance().getUserId(context);
        ArrayList<Message> list = new ArrayList<>();
        for (Message msg : last.values()) {
            msg.setReaded(!unread.contains(msg.getChannelId()));
            if (msg.isGroup()) {
                Groups group = getGroupDetail(context, msg.getChannelId());
                if (group != null) {
                    msg.setChannelName(group.getGroupName());
                    msg.setChannelIcon(group.getGroupIcon());
                }
            } else {
                String otherId = msg.getToUserId() != null && msg.getToUserId().equals(myId)
                        ? msg.getFromUserId() : msg.getToUserId();
                Users contact = getContactFromId(otherId);
                msg.setChannelName(contact == null ? null : contact.getName());
                msg.setChannelIcon(contact == null ? null : contact.getProfileImageUrl());
            }
            list.add(msg);
        }
        return list;
    }

    /** Deletes all messages of the channel, which drops it from the recent-chat list. */
    public void delRecChatData(String channelId) {
        getWritableDatabase().delete(TABLE_MESSAGES, "channelId = ?", new String[]{channelId});
    }

    public void delMessage(String messageId) {
        getWritableDatabase().delete(TABLE_MESSAGES, "messageId = ?", new String[]{messageId});
    }

    public void markUnRead(String messageId) {
        ContentValues values = new ContentValues();
        values.put("readed", 0);
        getWritableDatabase().update(TABLE_MESSAGES, values, "messageId = ?", new String[]{messageId});
    }

    /** Media status: media_status_{uploading,uploaded,upload_fail,downloading,downloaded,download_fail}. */
    public void updateMediaStatus(String messageId, String status) {
        ContentValues values = new ContentValues();
        values.put("mediaFileStatus", status);
        getWritableDatabase().update(TABLE_MESSAGES, values, "messageId = ?", new String[]{messageId});
    }

    /** Stores the uploaded file's url as the message's media file name. */
    public void updateAudioUrl(String messageId, String url) {
        ContentValues values = new ContentValues();
        values.put("voiceMessageFileName", url);
        getWritableDatabase().update(TABLE_MESSAGES, values, "messageId = ?", new String[]{messageId});
    }

    public int getTotalUnreadMessagesCount(Context context) {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_MESSAGES + " WHERE readed = 0", null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    // ---------------------------------------------------------------- message texts

    private String nameOf(Context context, String userId) {
        if (userId == null) {
            return "";
        }
        if (userId.equals(LocalDB.getInstance().getUserId(context))) {
            return context.getString(R.string.you);
        }
        Users contact = getContactFromId(userId);
        if (contact != null && contact.getName() != null) {
            return contact.getName();
        }
        Cursor c = getReadableDatabase().query(TABLE_MEMBERS, new String[]{"name"}, "userId = ? AND name IS NOT NULL",
                new String[]{userId}, null, null, null, "1");
        try {
            return c.moveToFirst() ? c.getString(0) : userId;
        } finally {
            c.close();
        }
    }

    /** The text shown for a group event or media message; byWhom and toWhom are user ids. */
    public String createMsgByMsgType(Context context, String msgType, String byWhom, String toWhom, String channelName) {
        String by = nameOf(context, byWhom);
        String group = channelName == null ? "" : channelName;
        switch (msgType) {
            case "GroupCreated":
                return context.getString(R.string.msg_group_created, by, group);
            case "NewMemberAdded":
                return context.getString(R.string.msg_member_added, by, nameOf(context, toWhom));
            case "MemberRemoved":
                return context.getString(R.string.msg_member_removed, by, nameOf(context, toWhom));
            case "MemberLeft":
                return context.getString(R.string.msg_member_left, by);
            case "GroupUpdated":
                return context.getString(R.string.msg_group_updated, by, group);
            case "GroupImageUpdated":
                return context.getString(R.string.msg_group_image_updated, by);
            case "GroupDeleted":
                return context.getString(R.string.msg_group_deleted, by);
            case "MakeFriendAdmin":
                return context.getString(R.string.msg_group_admin, by, nameOf(context, toWhom));
            case "NewVoiceMessageO2O":
            case "NewVoiceMessageGroup":
                return context.getString(R.string.msg_voice);
            case "NewImageSharingO2O":
            case "NewImageSharingGroup":
                return context.getString(R.string.msg_image);
            default:
                return "";
        }
    }
}
