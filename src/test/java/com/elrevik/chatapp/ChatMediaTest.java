package com.elrevik.chatapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.getvee.com.xmpplib.java.com.getvee.xmpp.chat.ChatClient;
import android.getvee.com.xmpplib.java.com.getvee.xmpp.chat.ChatClientManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.ChatApi;
import backend.Store;

import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Message;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.task.DownloadMediaFromS3;
import com.elrevik.chatapp.task.FetchAllGroups;
import com.elrevik.chatapp.ui.activities.ChatActivity;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.elrevik.chatapp.utils.AppConstants;
import com.elrevik.chatapp.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Chat media (images through the upload call, voice messages through the S3 stand-in); copy, forward and delete. */
public class ChatMediaTest extends AppTest {

    private final List<ActivityController<ChatActivity>> chats = new ArrayList<>();

    @After
    public void disconnect() {
        for (ActivityController<ChatActivity> c : chats) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        ChatClientManager.disconnect();
    }

    /** Signs the user in and fetches the groups as after a log-in, which connects the chat. */
    private void connect(Store.User u) throws Exception {
        signIn(u);
        new FetchAllGroups(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Method instance = ChatClient.class.getDeclaredMethod("getInstance");
        instance.setAccessible(true);
        Field connection = ChatClient.class.getDeclaredField("connection");
        connection.setAccessible(true);
        waitFor(() -> {
            XMPPTCPConnection c = (XMPPTCPConnection) connection.get(instance.invoke(null));
            return c != null && c.isAuthenticated() && c.getUser().toString().startsWith(u.id + "@");
        });
        // the media folders are fixed when first used; this test's storage may be a new one
        new File(AppConstants.SENT_IMAGE_FOLDER_PATH).mkdirs();
        new File(AppConstants.SENT_VOICE_FOLDER_PATH).mkdirs();
    }

    private static String channel(Store.User a, Store.User b) {
        return AppUtils.creatChannelId(String.valueOf(a.id), String.valueOf(b.id));
    }

    /** Opens the chat (closed again after the test: an open chat keeps the app's message listener). */
    private ActivityController<ChatActivity> chat(Intent intent) {
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        chats.add(c);
        return c;
    }

    private ActivityController<ChatActivity> chat(Store.User me, Store.User u) {
        return chat(new Intent(context, ChatActivity.class)
                .putExtra("channelId", channel(me, u)).putExtra("channelName", u.name).putExtra("userId", String.valueOf(u.id)));
    }

    /** The other user's client sends a message of that type with a media file name (or URL); returns its id. */
    private static String send(XMPPTCPConnection c, Store.User from, Store.User to, String type, String media) throws Exception {
        String id = UUID.randomUUID().toString();
        c.sendStanza(new org.jivesoftware.smack.packet.Message(JidCreate.entityBareFrom(to.id + "@localhost"),
                JSONParser.createMessageJson(0, String.valueOf(from.id), String.valueOf(to.id), null, channel(to, from), id, false,
                        "", "", type, String.valueOf(from.id), String.valueOf(to.id), media, media).toString()));
        return id;
    }

    /** A one-to-one voice message with that file, as the app stores it. */
    private static Message voiceMessage(Store.User from, Store.User to, String id, String name) {
        return JSONParser.parseMessage(JSONParser.createMessageJson(0, String.valueOf(from.id), String.valueOf(to.id), null, channel(from, to),
                id, false, "", "", "NewVoiceMessageO2O", String.valueOf(from.id), String.valueOf(to.id), name, null).toString(), false);
    }

    /** The next message the client gets. */
    private static JSONObject next(PacketCollector inbox) throws Exception {
        return new JSONObject(waitFor(() -> inbox.<org.jivesoftware.smack.packet.Message>pollResult()).getBody());
    }

    /** The message as the app stored it, or null. */
    private Message stored(String channelId, String messageId) {
        for (Message m : DataBaseHelper.getInstance(context).getMsgList2(context, channelId, 0)) {
            if (m.getMessageId().equals(messageId)) return m;
        }
        return null;
    }

    private String status(String channelId, String messageId) {
        Message m = stored(channelId, messageId);
        return m == null ? null : m.getMediaFileStatus();
    }

    /** The chat's row at that position, bound as the list shows it now. */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static Message item(ListView list, int position) {
        return (Message) list.getAdapter().getItem(position);
    }

    /** Picks an action of the contextual menu the selection opened. */
    private static void action(ListView list, int id) throws Exception {
        Field mode = AbsListView.class.getDeclaredField("mChoiceActionMode");
        mode.setAccessible(true);
        assertTrue(((ActionMode) mode.get(list)).getMenu().performIdentifierAction(id, 0));
    }

    @Test
    public void imageUploadFailsIsRetriedAndAnImageIsReceived() throws Exception {
        Store.User ann = chatUser("Ann Pic"), bob = chatUser("Bob Pic");
        XMPPTCPConnection b = client(bob);
        PacketCollector inbox = b.createPacketCollector(MessageWithBodiesFilter.INSTANCE);
        connect(ann);
        ChatActivity chat = chat(ann, bob).get();
        ListView list = chat.findViewById(R.id.msgListView);
        String channel = channel(ann, bob);

        File picture = new File(context.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        synchronized (backend.store) {
            ChatApi.refuseNextUpload.add(ann.id);
        }
        chat.findViewById(R.id.image_attach).performClick();
        shadowOf(chat.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gallery).performClick();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // the stand-in refuses the upload: the row shows the retry mark, which sends it again
        String id = item(list, 0).getMessageId();
        waitFor(() -> "media_status_upload_fail".equals(status(channel, id)));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imageViewDownload).getVisibility());
        row(list, 0).findViewById(R.id.imageViewDownload).performClick();

        org.jivesoftware.smack.packet.Message stanza = waitFor(() -> inbox.pollResult());
        assertEquals(id, stanza.getStanzaId());    // what its delivery receipt names
        JSONObject sent = new JSONObject(stanza.getBody());
        assertEquals("NewImageSharingO2O", sent.getString("messageType"));
        assertEquals(id, sent.getString("msgId"));
        String url = sent.getString("imageFileUrl"), name = url.substring(url.lastIndexOf('/') + 1);
        assertTrue(url.startsWith("http://localhost:8080/files/"));
        synchronized (backend.store) {
            assertArrayEquals(Files.readAllBytes(new File(AppConstants.SENT_IMAGE_FOLDER_PATH + id + ".jpg").toPath()), backend.store.files.get(name));
            assertNotNull(backend.store.files.get(name.replace(".", "_thumb.")));
        }
        waitFor(() -> "media_status_uploaded".equals(status(channel, id)));
        assertEquals(url, stored(channel, id).getVoiceMessageFileName());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.imageViewDownload).getVisibility());

        // bob sends the picture back: its row offers the download, which stores it on the device
        String back = send(b, bob, ann, "NewImageSharingO2O", url);
        waitFor(() -> list.getAdapter().getCount() == 2);
        row(list, 1).findViewById(R.id.imageViewDownload).performClick();
        waitFor(() -> "media_status_downloaded".equals(status(channel, back)));
        assertTrue(new File(AppConstants.REC_IMAGE_FOLDER_PATH + back + ".jpg").length() > 0);
    }

    @Test
    public void voiceMessageIsRecordedSentAndOneReceivedAndPlayed() throws Exception {
        Store.User ann = chatUser("Ann Voice"), bob = chatUser("Bob Voice");
        XMPPTCPConnection b = client(bob);
        PacketCollector inbox = b.createPacketCollector(MessageWithBodiesFilter.INSTANCE);
        connect(ann);
        ChatActivity chat = chat(ann, bob).get();
        ListView list = chat.findViewById(R.id.msgListView);
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // hold the button; what the microphone records is the file the recorder was given
        View button = chat.findViewById(R.id.chat_audio_send_button);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> !"00:00".equals(((TextView) chat.findViewById(R.id.recording_time_text)).getText().toString()));
        Field output = ChatActivity.class.getDeclaredField("outputFile");
        output.setAccessible(true);
        File recorded = new File((String) output.get(chat));
        byte[] voice = "ann's voice".getBytes();
        Files.write(recorded.toPath(), voice);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        JSONObject sent = next(inbox);
        assertEquals("NewVoiceMessageO2O", sent.getString("messageType"));
        assertEquals(recorded.getName(), sent.getString("voiceMessageFileName"));
        synchronized (backend.store) {
            assertArrayEquals(voice, ChatApi.s3.get("allchatvoicemessages/" + recorded.getName()));
        }
        waitFor(() -> "media_status_uploaded".equals(status(channel(ann, bob), sent.getString("msgId"))));

        // bob's voice message: downloaded from the bucket, then played from that file
        String name = bob.id + "hello.wav";
        byte[] reply = "bob's voice".getBytes();
        synchronized (backend.store) {
            ChatApi.s3.put("allchatvoicemessages/" + name, reply);
        }
        send(b, bob, ann, "NewVoiceMessageO2O", name);
        waitFor(() -> list.getAdapter().getCount() == 2 && "media_status_downloaded".equals(item(list, 1).getMediaFileStatus()));
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        row(list, 1).findViewById(R.id.image_media_ctrl).performClick();
        String path = AppConstants.REC_VOICE_FOLDER_PATH + name;
        assertEquals(Collections.singletonList(DataSource.toDataSource(path)), played);
        assertArrayEquals(reply, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void ownVoiceMessageWhoseUploadFailedIsUploadedAndSentOnItsTap() throws Exception {
        Store.User ann = chatUser("Ann Retry"), bob = chatUser("Bob Retry");
        XMPPTCPConnection b = client(bob);
        PacketCollector inbox = b.createPacketCollector(MessageWithBodiesFilter.INSTANCE);
        connect(ann);
        String channel = channel(ann, bob), id = UUID.randomUUID().toString(), name = ann.id + "retry.wav";
        byte[] voice = "ann's voice again".getBytes();
        Files.write(new File(AppConstants.SENT_VOICE_FOLDER_PATH + name).toPath(), voice);
        Message failed = voiceMessage(ann, bob, id, name);
        failed.setMediaFileStatus("media_status_upload_fail");
        DataBaseHelper.getInstance(context).insertMsg(context, failed);

        ListView list = chat(ann, bob).get().findViewById(R.id.msgListView);
        row(list, 0).findViewById(R.id.image_media_ctrl).performClick();
        JSONObject sent = next(inbox);
        assertEquals(id, sent.getString("msgId"));
        assertEquals(name, sent.getString("voiceMessageFileName"));
        synchronized (backend.store) {
            assertArrayEquals(voice, ChatApi.s3.get("allchatvoicemessages/" + name));
        }
        waitFor(() -> "media_status_uploaded".equals(status(channel, id)));

        // a received one fetched on its own: its listener hears when the file is there
        synchronized (backend.store) {
            ChatApi.s3.put("allchatvoicemessages/" + bob.id + "later.wav", voice);
        }
        Message later = voiceMessage(bob, ann, "later", bob.id + "later.wav");
        List<String> finished = new ArrayList<>();
        new DownloadMediaFromS3(context, later, (messageId, fileName) -> finished.add(messageId + " " + fileName))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> !finished.isEmpty());
        assertEquals("later " + bob.id + "later.wav", finished.get(0));
        assertArrayEquals(voice, Files.readAllBytes(new File(AppConstants.REC_VOICE_FOLDER_PATH + bob.id + "later.wav").toPath()));
    }

    @Test
    public void selectedMessagesAreCopiedForwardedToAnotherChatAndDeleted() throws Exception {
        Store.User ann = chatUser("Ann Fwd"), bob = chatUser("Bob Fwd"), cat = chatUser("Cat Fwd");
        PacketCollector catInbox = client(cat).createPacketCollector(MessageWithBodiesFilter.INSTANCE);
        connect(ann);
        for (Store.User u : new Store.User[]{bob, cat}) {
            DataBaseHelper.getInstance(context).insertContact(context, new Users(String.valueOf(u.id), u.name, u.userName, "true",
                    "", u.countryCode, u.phone, "", "1", "", channel(ann, u), "1"));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onDrawerItemSelected(1);
        Activity contacts = open(nextStarted(main));
        ListView people = contacts.findViewById(R.id.listView);
        pick(people, bob);
        ActivityController<ChatActivity> chat = chat(nextStarted(contacts));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));    // the chat has looked for messages to forward
        ListView list = chat.get().findViewById(R.id.msgListView);
        for (String text : new String[]{"See you at six", "Bring the map"}) {
            int before = list.getAdapter().getCount();
            ((EditText) chat.get().findViewById(R.id.messageEditeText)).setText(text);
            chat.get().findViewById(R.id.sendBtn).performClick();
            waitFor(() -> list.getAdapter().getCount() > before);
        }

        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        action(list, R.id.item_copy);
        String copied = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        assertTrue(copied, copied.matches("\\[ .* \\] Ann Fwd: See you at six\n\\[ .* \\] Ann Fwd: Bring the map"));

        // forward the second: the chat closes, the contacts list picks where it goes
        list.setItemChecked(1, true);
        action(list, R.id.item_forward);
        assertTrue(chat.get().isFinishing());
        chat.pause().stop().destroy();
        pick(people, cat);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Forward to Cat Fwd", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ChatActivity catChat = chat(nextStarted(contacts)).get();
        assertEquals("Bring the map", next(catInbox).getString("msgText"));

        ListView catList = catChat.findViewById(R.id.msgListView);
        waitFor(() -> catList.getAdapter().getCount() == 1);
        catList.setItemChecked(0, true);
        action(catList, R.id.item_delete);
        assertEquals(0, catList.getAdapter().getCount());
        assertTrue(DataBaseHelper.getInstance(context).getMsgList2(context, channel(ann, cat), 0).isEmpty());
        assertEquals(2, DataBaseHelper.getInstance(context).getMsgList2(context, channel(ann, bob), 0).size());
    }

    /** Taps the contact in the contacts list once it shows. */
    private static void pick(ListView people, Store.User u) throws Exception {
        int i = waitFor(() -> {
            for (int p = 0; p < people.getCount(); p++) {
                Object o = people.getItemAtPosition(p);
                if (o instanceof Users && ((Users) o).getId().equals(String.valueOf(u.id))) return p;
            }
            return null;
        });
        people.performItemClick(null, i, 0);
    }
}
