/*
 * Runs a single chat screen, either one-to-one or group, chosen by the launching intent. Stored
 * messages are paged from the local database into msgList, which backs the list adapter. Text,
 * voice and image messages go out through ChatClientManager. Listener callbacks registered in
 * onResume and removed in onPause deliver incoming packets; these are stored and then shown or
 * handed to background tasks. Each media message is inserted locally first, then its status moves
 * to uploaded, downloaded or failed once the S3 transfer or image upload reports back.
 */
package com.elrevik.chatapp.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.getvee.com.xmpplib.java.com.getvee.listeners.VeeChatSDKGRPListener;
import android.getvee.com.xmpplib.java.com.getvee.listeners.VeeChatSDKListener;
import android.getvee.com.xmpplib.java.com.getvee.listeners.VeeChatSDKListenersManager;
import android.getvee.com.xmpplib.java.com.getvee.models.MessageStatus;
import android.getvee.com.xmpplib.java.com.getvee.xmpp.chat.ChatClientManager;
import android.getvee.com.xmpplib.java.com.getvee.xmpp.chat.ChatUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.elrevik.chatapp.R;
import com.elrevik.chatapp.adapter.ChatAdapter;
import com.elrevik.chatapp.customwidgets.audiorecording.ViewProxy;
import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.emojiicon.EmojiconEditText;
import com.elrevik.chatapp.emojiicon.EmojiconGridView;
import com.elrevik.chatapp.emojiicon.EmojiconsPopup;
import com.elrevik.chatapp.emojiicon.emoji.Emojicon;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Groups;
import com.elrevik.chatapp.model.Message;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.task.FetchAllGroups;
import com.elrevik.chatapp.task.FetchGroupDetail;
import com.elrevik.chatapp.task.UploadImageForChat;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AmazonS3Utils;
import com.elrevik.chatapp.utils.AppConstants;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.ChatSocketManager;
import com.elrevik.chatapp.utils.CleverTapUtils;
import com.elrevik.chatapp.utils.DataHolder;
import com.elrevik.chatapp.utils.ImagePicker;
import com.elrevik.chatapp.utils.LocalDB;
import com.elrevik.chatapp.utils.NotificationUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Implements both listener interfaces so one instance can take group events or one-to-one events;
 * onResume registers it for only one of the two, depending on isGroupChat.
 */
public class ChatActivity extends AppCompatActivity implements VeeChatSDKGRPListener, VeeChatSDKListener {

    /**
     * channelId is the key for message paging and group lookups in the local database. channelName
     * and channelIcon fill the header and are overwritten when a contact or group refresh
     * finishes.
     */
    public String channelId;
    public String channelName;
    public String channelIcon;
    /**
     * Read once from the intent, defaulting to false. It picks the group or one-to-one branch in
     * registration, sending, receiving and media handling.
     */
    public boolean isGroupChat;
    public String userId;
    public String groupId;
    /**
     * Assigned in initFrgmentData; the background threads and listeners in this class use it once
     * setup is done.
     */
    private DataBaseHelper dbhelper;
    /**
     * This same list object is handed to the ChatAdapter constructor, so every change here appears
     * after notifyDataSetChanged. New messages are appended at the end and older pages are
     * inserted at the top. It is changed from both the UI thread and worker threads.
     */
    private ArrayList<Message> msgList = new ArrayList<Message>();
    private ChatAdapter adapter = null;
    private Context context;
    private static final String TAG = "ChatFragment";
    private ListView listView;
    private TextView headerTextView;
    private EmojiconEditText edit_message;
    private ImageView img_send, img_icon, image_hold_mic, imageAttach;
    private Groups groups;
    /**
     * For group chat this holds the group id. Otherwise it holds userId joined with "@" and the
     * server_host string, so userId "42" becomes "42@" plus the host. Every send uses it as the
     * address.
     */
    private String toID;
    /**
     * True from onCreateActionMode until onDestroyActionMode; dispatchKeyEvent reads it to decide
     * how to treat the back key.
     */
    private boolean mActionModeIsActive = false;
    /**
     * Holds the messages currently checked in multi-select mode, in the order they were checked.
     * Copy, forward and delete work on this list.
     */
    private List<Message> messageSet = new ArrayList<Message>();
    /**
     * hasMore turns false once a database page comes back with fewer than 10 rows. isLoading is
     * true while a page fetch is running. Together they gate the adapter's load-more callback.
     */
    private boolean hasMore = true;
    private boolean isLoading = false;

    private View recordPanel;
    private View slideText;
    private TextView recordTimeText;
    ImageView audioSendButton;

    private MediaRecorder myAudioRecorder;
    /**
     * Set when the finger slides left past distCanMove. stopRecord reads it so that a cancelled
     * recording does not show the hold-mic hint.
     */
    private boolean recordingCancelled;
    private Timer timer;
    /**
     * The value -1 means the drag has not yet reached the slide-to-cancel text. Once it does, this
     * holds the touch x, in the parent's coordinates, where the drag began.
     */
    private float startedDraggingX = -1;
    /**
     * The leftward slide distance in pixels that cancels a recording. It starts at dp(80) and is
     * recomputed from the panel width each time a drag starts.
     */
    private float distCanMove = dp(80);
    /**
     * Uptime in milliseconds when recording began. MyTimerTask subtracts it from the current
     * uptime to get elapsedTime.
     */
    private long startTime = 0L;
    long elapsedTime = 0L;
    /**
     * Added to elapsedTime to give totalElapsed, which is the value formatted into the on-screen
     * timer.
     */
    long recordedOffset = 0l;
    long totalElapsed = 0l;
    /**
     * Path of the recording in progress. stopRecord sets it back to null after the upload branch.
     */
    private String outputFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the soft keyboard stays hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_fragment);
        Log.d("ChatActivity", "onCreate");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.mipmap.bottom_bar));

        // Each extra is null when absent, apart from isGroupChat, which defaults to false.
        channelId = getIntent().getStringExtra("channelId");
        channelName = getIntent().getStringExtra("channelName");
        channelIcon = getIntent().getStringExtra("channelIcon");
        userId = getIntent().getStringExtra("userId");
        isGroupChat = getIntent().getBooleanExtra("isGroupChat", false);
        // getStringExtra returns null rather than throwing for a missing key, so groupId is only
        // set to "" if an exception is actually raised.
        try {
            groupId = getIntent().getStringExtra("groupId");
       }catch (Exception e){
            groupId  = "";
        }
        CleverTapUtils.pushEvent(this,"Chat Screen Open");
        // Must run after the extras are read, because toID, groups and the header all depend on
        // them.
        initFrgmentData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("ChatActivity", "onResume");

        // Re-joins the group room and asks for history from the stored join date. If the group
        // detail was not found in the database, groups is null and the join is skipped here;
        // sendMessage joins later on demand.
        if (isGroupChat && groups != null) {
            // join group
            Date createdDate = AppUtils.getDateForGroup(groups.getGroupJoinedDate());
            ChatClientManager.joinAndFetchDiscussionHistory(groupId, createdDate);
        }
        NotificationUtil.getInstance().clearAllNotification(this);
        // The list is emptied before fetchAllMsg because that method uses msgList.size() as the
        // database offset. Every resume therefore reloads the newest page from offset 0.
        msgList.clear();
        fetchAllMsg();
        if (isGroupChat) {
            // Group events are registered under toID, and onPause unregisters the same key.
            try {
                VeeChatSDKListenersManager.getInstance().registerChatGRPSDKListener(toID, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // One-to-one mode registers under the class name, both as a chat listener and as a
                // general connection listener. setPairedUserChatMongoId records the current
                // partner; onPause clears it with "".
                VeeChatSDKListenersManager.getInstance().registerChatSDKListener(ChatActivity.class.getName().toString(), this);
                VeeChatSDKListenersManager.getInstance().registerListener(ChatActivity.class.getName().toString(), this);
                ChatClientManager.setPairedUserChatMongoId(userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d("ChatActivity", "onResume2");
    }

    /**
     * Initialize the Fragment data
     */
    private void initFrgmentData() {
        // Inner classes reuse this field and cast it back to Activity for runOnUiThread, so it
        // must be set before anything else in setup.
        context = this;
        dbhelper = DataBaseHelper.getInstance(context);

        if (isGroupChat) {
            toID = groupId;
        } else {
            toID = userId + "@" + getString(R.string.server_host);
        }

        // Group detail is read synchronously from the database. In one-to-one mode, fetchContact
        // instead starts a network refresh that later updates the header and userId.
        if (isGroupChat) {
            groups = dbhelper.getGroupDetail(this, channelId);
        } else {
            fetchContact(userId);
        }
        // initObject has to run first, because initListener and initCopyForward attach to the
        // views and adapter it creates.
        initObject();
        initListener();
        initCopyForward();
        // Messages staged in DataHolder by another chat screen are sent one second after setup,
        // through a handler on the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                forwardMessage();
            }
        }, 1000);
    }

    /**
     * Resends each message staged in DataHolder from a worker thread. Text messages go through
     * sendMessage on the UI thread. Media messages get a new id and a new local record and are
     * sent straight away, since their content is already on the server. The staged list is
     * replaced with an empty one at the end.
     */
    private void forwardMessage() {

        if (DataHolder.getInstance().getMessageSet().size() > 0) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Message> messages = DataHolder.getInstance().getMessageSet();
                    for (final Message msg : messages) {
                        // A message counts as text when its media file name is null or empty.
                        // Every other message takes the media branch.
                        if (msg.getVoiceMessageFileName() == null || msg.getVoiceMessageFileName().isEmpty()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sendMessage(msg.getMessageText());
                                }
                            });
                        } else {
                            // Every forwarded media message gets a fresh id built from the current
                            // user's name and the target, just as a newly composed message does.
                            String msgId = "";
                            if (isGroupChat) {
                                String fromName = LocalDB.getInstance().getUserName(context);
                                msgId = ChatUtils.getUniqueId(fromName, toID);
                            } else {
                                String fromName = LocalDB.getInstance().getUserName(context);
                                msgId = ChatUtils.getUniqueId(fromName, userId);
                            }

                            String msgFileStatus = "";
                            // For image messages, getVoiceMessageFileName holds the uploaded image
                            // URL, because uploadImageFile stores it there.
                            if ("NewImageSharingGroup".equals(msg.getMessageType()) || "NewImageSharingO2O".equals(msg.getMessageType())) {
                                try {
                                    String oldPath = "";
                                    // The source file is in the sent folder when the current user
                                    // wrote the original, and in the received folder otherwise.
                                    // Both paths are named by message id.
                                    if (LocalDB.getInstance().getUserId(context).equals(msg.getFromUserId())) {
                                        oldPath = AppConstants.SENT_IMAGE_FOLDER_PATH + msg.getMessageId() + ".jpg";
                                    } else {
                                        oldPath = AppConstants.REC_IMAGE_FOLDER_PATH + msg.getMessageId() + ".jpg";
                                    }
                                    String newPath = AppConstants.SENT_IMAGE_FOLDER_PATH + msgId + ".jpg";
                                    // Copies the image in 1024-byte chunks to the sent folder
                                    // under the new id, so a tap on the forwarded row can find it
                                    // by id. Any failure is swallowed, and the message is still
                                    // sent.
                                    InputStream in = new FileInputStream(new File(oldPath));
                                    OutputStream out = new FileOutputStream(new File(newPath));

                                    // Transfer bytes from in to out
                                    byte[] buf = new byte[1024];
                                    int len;
                                    while ((len = in.read(buf)) > 0) {
                                        out.write(buf, 0, len);
                                    }
                                    in.close();
                                    out.close();
                                } catch (Exception e) {
                                }
                                // For images, fileName is null and the stored URL becomes
                                // imageFileUrl, which gives the image type. For voice, the same S3
                                // file name is reused with imageFileUrl null, which gives the
                                // voice type. Both are marked uploaded.
                                msgFileStatus = createMediaMessage(msgId, null, true, msg.getVoiceMessageFileName());
                            } else {
                                msgFileStatus = createMediaMessage(msgId, msg.getVoiceMessageFileName(), true, null);
                            }

                            if (isGroupChat) {
                                ChatClientManager.sendGroupChatMessage(msgId, toID, msgFileStatus);
                            } else {
                                ChatClientManager.sendChatMessage(toID, msgId, msgFileStatus);
                            }
                        }
                    }
                    // Replacing the staged set stops the same messages from being forwarded again
                    // the next time a chat screen opens.
                    DataHolder.getInstance().setMessageSet(new ArrayList<Message>());
                }
            });
            thread.start();
        }
    }

    /**
     * Click listener for copy and forward options
     */
    private void initCopyForward() {
        // Tapping an image row opens the full-screen dialog only if the local file exists. The
        // sent or received folder is chosen by comparing the current user id with the sender id,
        // ignoring case. Taps on other rows do nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Message msg = (Message) adapterView.getItemAtPosition(position);
                String messageType = msg.getMessageType();
                if ("NewImageSharingGroup".equals(messageType) || "NewImageSharingO2O".equals(messageType)) {
                    String path = "";
                    if (LocalDB.getInstance().getUserId(context).equalsIgnoreCase(msg.getFromUserId())) {
                        path = AppConstants.SENT_IMAGE_FOLDER_PATH + msg.getMessageId() + ".jpg";
                        File file = new File(path);
                        if (file.exists()) {
                            AppDialogs.getInstance().showFullScreenImageDialog(context, file);
                        }
                    } else {
                        path = AppConstants.REC_IMAGE_FOLDER_PATH + msg.getMessageId() + ".jpg";
                        File file = new File(path);
                        if (file.exists()) {
                            AppDialogs.getInstance().showFullScreenImageDialog(context, file);
                        }
                    }
                }
            }
        });
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                  long id, boolean checked) {
                // Date separator rows are skipped, so they can never be selected, copied,
                // forwarded or deleted.
                final Message messageInfo = msgList.get(position);
                if (!messageInfo.isDate()) {
                    adapter.setSelected(position, checked);
                    if (checked) {
                        messageSet.add(messageInfo);
                    } else if (messageSet.contains(messageInfo)) {
                        messageSet.remove(messageInfo);
                    }
                    // invalidate makes the framework call onPrepareActionMode again, so the copy
                    // item's visibility follows the current selection.
                    mode.invalidate();
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.chat_contextual_menu, menu);
                mActionModeIsActive = true;
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // A single image anywhere in the selection hides Copy, since image rows have no
                // text worth copying.
                boolean isImage = false;
                for (int i = 0; i < messageSet.size(); i++) {
                    Message msg = messageSet.get(i);
                    if ("NewImageSharingGroup".equals(msg.getMessageType()) || "NewImageSharingO2O".equals(msg.getMessageType())) {
                        isImage = true;
                        break;
                    }
                }
                if (isImage) {
                    menu.findItem(R.id.item_copy).setVisible(false);
                } else {
                    menu.findItem(R.id.item_copy).setVisible(true);
                }
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_copy:
                        if (messageSet.size() > 0) {
                            String xChatMessages = "";
                            for (Message n : messageSet) {
                                // With one message selected, only its text is copied. With
                                // several, each becomes a line of the form "[ day/month, 12-hour
                                // time ] sender: text", joined by newlines, in the order they were
                                // checked.
                                if (messageSet.size() == 1) {
                                    xChatMessages = xChatMessages.isEmpty() ? n.getMessageText() : xChatMessages + "\n" + n.getMessageText();
                                } else {
                                    Date myDate = new Date(n.getTimeStamp());
                                    String _date = "";
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM, hh:mm a");
                                    try {
                                        _date = simpleDateFormat.format(myDate);
                                    } catch (Exception ex) {
                                    }
                                    if (xChatMessages.isEmpty()) {
                                        xChatMessages = "[ " + _date + " ] " + n.getSenderName() + ": " + n.getMessageText();
                                    } else {
                                        xChatMessages += "\n[ " + _date + " ] " + n.getSenderName() + ": " + n.getMessageText();
                                    }
                                }
                            }

                            // Uses the framework ClipboardManager's setText. An empty result
                            // leaves the clipboard unchanged.
                            if (xChatMessages != null && !xChatMessages.isEmpty()) {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(xChatMessages);
                            }
                        }
                        // The selection and action mode are cleared after Copy even when nothing
                        // was selected.
                        messageSet.clear();
                        adapter.clearSelected();
                        mode.finish();
                        break;
                    case R.id.item_forward:
                        // finish to Home activity
                        if (messageSet.size() > 0) {
                            // Passes the selection to DataHolder and closes this screen. The
                            // forwardMessage call in the next chat screen to open reads the set
                            // and sends it.
                            DataHolder.getInstance().setMessageSet(messageSet);
                            adapter.clearSelected();
                            ChatActivity.this.finish();
                        }
                        break;
                    case R.id.item_delete:
                        if (messageSet.size() > 0) {
                            // Each selected message is deleted from the database by id and removed
                            // from msgList by object identity or equality, whichever Message
                            // defines.
                            for (Iterator<Message> iterator = messageSet.iterator(); iterator.hasNext(); ) {
                                Message message = iterator.next();
                                dbhelper.delMessage(message.getMessageId());
                                msgList.remove(message);
                            }
                            adapter.clearSelected();
                        }
                        mode.finish();
                        messageSet.clear();
                        break;
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // This runs on every exit from action mode, including back, so the adapter's
                // highlight state is always reset.
                mActionModeIsActive = false;
                adapter.clearSelected();
            }
        });

    }

    @Override
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        if (mActionModeIsActive) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                // consume the back key while the action mode is active and drop any pending forward selection
                DataHolder.getInstance().setMessageSet(new ArrayList<Message>());
                return true;
            }
            // Keys other than back, and the back key's ACTION_DOWN, still go through the default
            // handling while action mode is active.
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Initialize the Fragment Objects
     */
    private void initObject() {

        image_hold_mic = (ImageView) findViewById(R.id.image_hold_mic);
        recordPanel = findViewById(R.id.record_panel);
        recordTimeText = (TextView) findViewById(R.id.recording_time_text);
        slideText = findViewById(R.id.slideText);
        audioSendButton = (ImageView) findViewById(R.id.chat_audio_send_button);
        imageAttach = (ImageView) findViewById(R.id.image_attach);
        TextView textView = (TextView) findViewById(R.id.slideToCancelTextView);
        textView.setText(getResources().getString(R.string.slide_to_cancel));

        headerTextView = (TextView) findViewById(R.id.headTextView);
        headerTextView.setTypeface(ACWFonts.getInstance().getProximaBoldFont(this));

        listView = (ListView) findViewById(R.id.msgListView);
        edit_message = (EmojiconEditText) findViewById(R.id.messageEditeText);
        img_send = (ImageView) findViewById(R.id.sendBtn);
        img_icon = (ImageView) findViewById(R.id.img_icon);
        edit_message.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));

        // The adapter wraps msgList directly; isGroupChat is passed so the adapter can lay out
        // group and one-to-one rows differently.
        adapter = new ChatAdapter(context, msgList, isGroupChat);
        adapter.setOnLoadMoreListener(new ChatAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.d("onLoadMore", hasMore + ", " + isLoading);
                // Both flags must agree before a fetch starts, so only one page request can run at
                // a time.
                if (hasMore && !isLoading) {
                    fetchAllMsg();
                }
            }
        });

        listView.setAdapter(adapter);
        // An empty or null icon URL falls back to the bundled group or contact avatar.
        if (channelIcon != null && !channelIcon.isEmpty()) {
            AppUtils.loadUserImage(context, img_icon, channelIcon);
        } else {
            if (isGroupChat) {
                img_icon.setImageResource(R.mipmap.avatar_group);
            } else {
                img_icon.setImageResource(R.mipmap.avatar_contact);
            }
        }
        headerTextView.setText(channelName);
    }

    /**
     * Click Listener for each View
     */
    private void initListener() {

        audioSendButton.setOnTouchListener(audioTouchListener);

        // The header opens group detail by channelId in group mode. Otherwise it opens the profile
        // of the contact read from the database for userId.
        headerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGroupChat) {
                    Intent intent = new Intent(context, GroupDetailActivity.class);
                    intent.putExtra("channelId", channelId);
                    context.startActivity(intent);
                } else {
                    Users user = DataBaseHelper.getInstance(context).getContactFromId(userId);
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("user", user);
                    context.startActivity(intent);
                }
            }
        });
        View backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ChatActivity) context).onBackPressed();
            }
        });
        // Same destinations as the header click, but with FLAG_ACTIVITY_CLEAR_TOP, so an existing
        // instance of the target screen on the back stack is brought forward instead of stacking a
        // new one.
        img_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGroupChat) {
                    Intent intent = new Intent(context, GroupDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("channelId", channelId);
                    context.startActivity(intent);
                } else {
                    Users user = DataBaseHelper.getInstance(context).getContactFromId(userId);
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("user", user);
                    context.startActivity(intent);
                }
            }
        });


        // The text watcher enables this button only while the field holds text, and the text is
        // trimmed before it is handed to sendMessage.
        img_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(edit_message.getText().toString().trim());
            }
        });

        imageAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndOpenPopUp();
            }
        });
        /*smiley*/
        final ImageView smileButton = (ImageView) findViewById(R.id.smileImageView);

        // The first child of the content frame is the anchor the emoji popup uses to measure the
        // keyboard and place itself.
        final ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // Giving the properties to the emojiPopUp
        final EmojiconsPopup popup = new EmojiconsPopup(rootView, context);
        popup.setSizeForSoftKeyboard();
        // Any dismissal, whether by button or by the keyboard closing, puts the smiley icon back.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeEmojiKeyboardIcon(smileButton, R.mipmap.smilery);
            }
        });

        // dismiss the emoji popup when the keyboard closes
        popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

            @Override
            public void onKeyboardOpen(int keyBoardHeight) {
            }

            @Override
            public void onKeyboardClose() {
                if (popup.isShowing())
                    popup.dismiss();
            }
        });

        // insert the clicked emoji at the cursor
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                if (edit_message == null || emojicon == null) {
                    return;
                }

                // With no cursor (start < 0) the emoji is appended. Otherwise the selected range
                // is replaced; min and max are used because the selection can be reversed, so
                // start 5 and end 2 replace characters 2 to 5.
                int start = edit_message.getSelectionStart();
                int end = edit_message.getSelectionEnd();
                if (start < 0) {
                    edit_message.append(emojicon.getEmoji());
                } else {
                    edit_message.getText().replace(Math.min(start, end),
                            Math.max(start, end), emojicon.getEmoji(), 0,
                            emojicon.getEmoji().length());
                }
            }
        });

        popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // Action 0 is ACTION_DOWN, so the field receives a delete key press and removes
                // one character just as a hardware backspace would.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                edit_message.dispatchKeyEvent(event);
            }
        });

        // to set on click listener
        smileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the popup is hidden and the keyboard is open, the popup is shown over the
                // keyboard straight away. Otherwise the field takes focus, the popup is queued
                // with showAtBottomPending and the keyboard is requested. If the popup is already
                // visible, it is dismissed.
                if (!popup.isShowing()) {

                    if (popup.isKeyBoardOpen()) {
                        popup.showAtBottom();
                        changeEmojiKeyboardIcon(smileButton, R.drawable.ic_action_keyboard);
                    } else {
                        edit_message.setFocusableInTouchMode(true);
                        edit_message.requestFocus();
                        popup.showAtBottomPending();
                        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(edit_message, InputMethodManager.SHOW_IMPLICIT);
                        changeEmojiKeyboardIcon(smileButton, R.drawable.ic_action_keyboard);
                    }
                } else {
                    popup.dismiss();
                }

            }
        });


        /*smiley*/

        edit_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Non-empty text shows and enables the send button and hides the mic and record
                // panel. Empty text does the reverse, so only one of the two buttons can be tapped
                // at a time.
                if (edit_message.getText().toString().length() > 0) {
                    audioSendButton.setVisibility(View.INVISIBLE);
                    img_send.setVisibility(View.VISIBLE);
                    audioSendButton.setEnabled(false);
                    img_send.setEnabled(true);
                    recordPanel.setVisibility(View.GONE);
                } else {
                    audioSendButton.setVisibility(View.VISIBLE);
                    img_send.setVisibility(View.INVISIBLE);
                    audioSendButton.setEnabled(true);
                    img_send.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden after the default back handling has started finishing the screen.
        super.onBackPressed();
        AppUtils.hideSoftKeyboard(this);
    }

    /**
     * Async Task to fetch Contact Info
     *
     * @param userId id of the user
     */
    private void fetchContact(String userId) {
        // Returns quietly when offline or when userId is null or empty, which leaves the header as
        // the intent set it.
        if (!AppUtils.isInternetAvailable(context)) {
            return;
        }
        if (userId == null || userId.isEmpty()) {
            return;
        }
        String url = "http://203.0.113.10:8080/rest/user/" + userId + "/profile";
        CallApiGet callApiGet = new CallApiGet(context, url, new CallApiGet.CallApiListener() {
            @Override
            public void onFinish(String result) {
                // A null parse result changes nothing. Otherwise the contact is saved, and the
                // header name, icon and userId are replaced with the server's values.
                Users user = JSONParser.ParseContact(context, result);
                if (user != null) {
                    dbhelper.updateContactDetail(user);
                    channelName = user.getName();
                    ChatActivity.this.userId = user.getId();
                    headerTextView.setText(channelName);
                    try {
                        if (user.getProfileImageUrl() != null && !user.getProfileImageUrl().isEmpty()) {
                            AppUtils.loadUserImage(context, img_icon, user.getProfileImageUrl());
                        } else {
                            img_icon.setImageResource(R.mipmap.avatar_contact);
                        }
                    } catch (Exception e) {

                    }
                    // Broadcasts "tabChanged" with page "2" as a string extra, for any receiver
                    // registered for that action.
                    Intent intent = new Intent("tabChanged");
                    intent.putExtra("page", String.valueOf(2));
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onException(int signal, Exception e) {
            }
        });
        // The thread-pool executor runs this task in parallel with other AsyncTasks instead of
        // queuing it on the default serial executor.
        callApiGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the next page of messages from the DB
     */
    private void fetchAllMsg() {
        // isLoading is set on the calling thread before the worker starts, so a second load-more
        // call made in the meantime is ignored.
        isLoading = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // msgList.size() is the offset, so each call reads the rows just older than those
                // already loaded. A result shorter than 10 rows marks the end of history.
                final ArrayList<Message> messageList = dbhelper.getMsgList2(context, channelId, msgList.size());
                if (messageList.size() < 10) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first page is added in the order returned. Later pages are reversed
                        // and added to the top.
                        if (msgList.size() < 1) {
                            msgList.addAll(0, messageList);
                            adapter.notifyDataSetChanged();
                        } else {
                            // The visible row's position is shifted by the number of rows added
                            // and its pixel offset is kept. If the first visible row is 0 at top
                            // -12 and 10 rows arrive, the list reselects row 10 at -12, so the
                            // view does not jump.
                            int currentPosition = listView.getFirstVisiblePosition();
                            int newPosition = currentPosition + messageList.size();
                            int index = listView.getHeaderViewsCount();
                            View v = listView.getChildAt(index);
                            int top = (v == null) ? 0 : v.getTop();
                            Collections.reverse(messageList);
                            adapter.addRangeToTop(messageList);
                            adapter.notifyDataSetChanged();
                            listView.setSelectionFromTop(newPosition, top);
                        }
                        // Cleared on the UI thread only after the adapter is updated, so the next
                        // load-more always sees the new msgList size.
                        isLoading = false;
                    }
                });

            }
        });
        thread.start();
    }

    /**
     * Sends Messages
     *
     * @param message message to be sent
     */
    private void sendMessage(final String message) {
        // Null is rejected and an offline device gets an alert.
        if (message == null) {
            return;
        }
        if (!AppUtils.isInternetAvailable(context)) {
            AppDialogs.getInstance().displayAlert(context, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
            return;
        }
        // When the chat client is disconnected, a ChatSocketManager is constructed and
        // sendMsgToXmpp is called after 2000 ms, without another connection check.
        if (!ChatClientManager.isConnected()) {
            ChatSocketManager chatSocketManager = new ChatSocketManager(context);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    sendMsgToXmpp(message);
                }
            }, 2000);
            return;
        }

        // A group that is not yet joined is joined first, with its history requested from the join
        // date, or with null when no group detail is stored. The send then follows 2000 ms later.
        if (isGroupChat && !ChatClientManager.isJoined(groupId)) {
            // join group
            Log.d("multiUserChatClient ", ChatClientManager.isJoined(groupId) + " " + toID);
            Date createdDate = groups != null ? AppUtils.getDateForGroup(groups.getGroupJoinedDate()) : null;
            ChatClientManager.joinAndFetchDiscussionHistory(groupId, createdDate);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    sendMsgToXmpp(message);
                }
            }, 2000);
            return;
        }
        sendMsgToXmpp(message);
    }


    private void sendMsgToXmpp(String message) {
        // The field is cleared before the send, and the text watcher then switches the button back
        // to the mic.
        edit_message.setText("");
        JSONObject msgObj;
        if (isGroupChat) {
            String fromName = LocalDB.getInstance().getUserName(context);
            // The id comes from the user's name and the target. Group messages use type
            // NewMessageGroup and go to toID as a room message; one-to-one messages use
            // NewMessageO2O and go to the address built in initFrgmentData.
            String msgId = ChatUtils.getUniqueId(fromName, toID);
            msgObj = JSONParser.createMessageJson(LocalDB.getInstance().getTImeDifference(context), LocalDB.getInstance().getUserId(context), userId, message, channelId, msgId, isGroupChat, channelName, groupId, "NewMessageGroup", LocalDB.getInstance().getUserId(context), groupId, null, null);
            Log.d("GroupChat", toID + " " + msgObj.toString());
            ChatClientManager.sendGroupChatMessage(msgId, toID, msgObj.toString());
        } else {
            String fromName = LocalDB.getInstance().getUserName(context);
            String msgId = ChatUtils.getUniqueId(fromName, userId);
            msgObj = JSONParser.createMessageJson(LocalDB.getInstance().getTImeDifference(context), LocalDB.getInstance().getUserId(context), userId, message, channelId, msgId, isGroupChat, channelName, groupId, "NewMessageO2O", LocalDB.getInstance().getUserId(context), userId, null, null);
            ChatClientManager.sendChatMessage(toID, msgId, msgObj.toString());
        }
        CleverTapUtils.pushEvent(this,"Chat Message Sent");
        // The sent JSON is parsed back into a Message and stored. It is shown only if the insert
        // returns a positive row id. The time difference is added after the insert, so the
        // database keeps the raw value: raw 1000 with difference 250 shows as 1250.
        Message msg = JSONParser.parseMessage(msgObj.toString(), true);
        if (dbhelper.insertMsg(context, msg) > 0) {
            msg.setTimeStamp(msg.getTimeStamp() + LocalDB.getInstance().getTImeDifference(context));
            msgList.add(msg);
            adapter.notifyDataSetChanged();
            listView.smoothScrollToPosition(msgList.size() - 1);
        }
    }

    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId) {
        iconToBeChanged.setImageResource(drawableResourceId);
    }

    /**
     * The close, text, typing, delivery-status, presence and connected callbacks only log; none of
     * them touches the list or the database.
     */
    @Override
    public void onClose(int signal, String message) {
        Log.d(TAG, "onClose >> " + signal + " : " + message);

    }

    @Override
    public void onTextMessage(String message) {
        Log.d(TAG, "onTextMessage >> " + message);

    }

    @Override
    public void onUserTyping(Map<String, String> userPresenceData) {
        Log.d(TAG, "onUserTyping >> " + userPresenceData.toString());
    }

    @Override
    public void onChatMessageDeliveryStatus(String messageId, MessageStatus messageStatus) {
        Log.d(TAG, "onChatMessageDeliveryStatus >> " + messageId + " : " + messageStatus.toString());
    }

    @Override
    public void userPresenceStateUpdates(Map<String, String> userPresenceData) {
        Log.d(TAG, "userPresenceStateUpdates >> " + userPresenceData.toString());

    }

    @Override
    public void onConnected() {
        Log.d(TAG, "onConnected >> ");
    }

    @Override
    public void onConnectionFailed() {
        // Each connection-loss callback constructs a ChatSocketManager with this activity as
        // context and then logs.
        ChatSocketManager chatSocketManager = new ChatSocketManager(context);
        Log.d(TAG, "onConnectionFailed >> ");

    }

    @Override
    public void onFailedToConnected() {
        ChatSocketManager chatSocketManager = new ChatSocketManager(context);
        Log.d(TAG, "onFailedToConnected >> ");
    }

    @Override
    public void onDisConnected() {
        ChatSocketManager chatSocketManager = new ChatSocketManager(context);
        Log.d(TAG, "onDisConnected >> ");
    }

    /**
     * Parsing and storage run on the UI thread. A message from the current partner is stored and,
     * when the insert succeeds, shown. Messages from anyone else are stored as unread and not
     * shown here.
     */
    @Override
    public void onChatMessageRecieved(final String msgPaket) {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Message msg = JSONParser.parseMessage(msgPaket, true);
                Log.d(TAG, "onChatMessageRecieved >> " + msgPaket);
                if (msg != null && userId.equals(msg.getFromUserId())) {
                    long result = dbhelper.insertMsg(context, msg);
                    Log.d(TAG, "dbhelper onChatMessageRecieved >> " + result);
                    if (result > 0) {
                        // Incoming images are marked download_fail in both memory and the database
                        // right away; no download starts for them here. Voice messages start an S3
                        // download, which updates their status later.
                        if ("NewImageSharingO2O".equals(msg.getMessageType())) {
                            msg.setMediaFileStatus("media_status_download_fail");
                            dbhelper.updateMediaStatus(msg.getMessageId(), "media_status_download_fail");
                        } else if (msg.getMessageType() != null && msg.getMessageType().equals("NewVoiceMessageO2O")) {
                            downloadFileFromS3(msg.getMessageId(), msg.getVoiceMessageFileName());
                        }
                        // The time difference is added after the insert so the stored value stays
                        // raw, matching the outgoing path in sendMsgToXmpp.
                        msg.setTimeStamp(msg.getTimeStamp() + LocalDB.getInstance().getTImeDifference(context));
                        addNewMessage(msg);
                        Log.d(TAG, "dbhelper onChatMessageRecieved finished ");
                    }
                } else if (msg != null) {
                    msg.setReaded(false);
                    dbhelper.insertMsg(context, msg);
                }
            }
        });
    }

    /**
     * Scrolls only when the user was already at the bottom. With 20 rows and the last visible row
     * at 19, the list grows to 21, 21 - 2 = 19 matches, and the list scrolls to row 20. If the
     * user had scrolled up, the position stays put.
     */
    private void addNewMessage(Message msg) {
        boolean shouldScrooll = false;
        int lastPosition = listView.getLastVisiblePosition();
        msgList.add(msg);
        if (lastPosition == msgList.size() - 2) {
            shouldScrooll = true;
        }
        adapter.notifyDataSetChanged();
        if (shouldScrooll) {
            listView.smoothScrollToPosition(msgList.size() - 1);
        }
    }

    @Override
    public void onGRPChatMessageRecieved(final String fromUserId, final String msgPaket) {
        Log.d(TAG, "CF onGRPChatMessageRecieved >> " + fromUserId + " >> " + msgPaket);

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Message msg = JSONParser.parseMessage(msgPaket, true);
                if (msg == null) {
                    return;
                }
                if (groupId.equals(msg.getGroupId())) {
                    if ("MakeFriendAdmin".equals(msg.getMessageType())) {
                        // MakeFriendAdmin packets are never inserted as messages. They only start
                        // a group detail refresh, with no finish listener.
                        FetchGroupDetail fetchGroupDetail = new FetchGroupDetail(context, msg.getGroupId(), null);
                        fetchGroupDetail.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        long result = dbhelper.insertMsg(context, msg);
                        if (result > 0) {
                            if ("NewImageSharingGroup".equals(msg.getMessageType())) {
                                msg.setMediaFileStatus("media_status_download_fail");
                                dbhelper.updateMediaStatus(msg.getMessageId(), "media_status_download_fail");
                            }
                            // HandleMessage parses the packet again in the background and appends
                            // its own copy, so the list row and the stored row are separate
                            // objects.
                            HandleMessage ms = new HandleMessage(fromUserId, msgPaket);
                            ms.execute();
                        }
                    }

                } else {
                    msg.setReaded(false);
                    long result = dbhelper.insertMsg(context, msg);
                    if (result > 0) {
                        HandleOtherMessage handleOtherMessage = new HandleOtherMessage(ChatActivity.this, msg);
                        handleOtherMessage.execute();
                    }

                }
            }
        });
    }

    @Override
    public void onPause() {
        if (adapter != null) {
            adapter.stopAudio();
        }
        if (isGroupChat) {
            try {
                VeeChatSDKListenersManager.getInstance().unRegisterChatGRPSDKListener(toID);
                Log.d("onPause", "unRegisterChatGRPSDKListener");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                VeeChatSDKListenersManager.getInstance().unRegisterChatSDKListener(ChatActivity.class.getName().toString());
                VeeChatSDKListenersManager.getInstance().unRegisterListener(ChatActivity.class.getName().toString());
                ChatClientManager.setPairedUserChatMongoId("");
                Log.d("onPause", "unRegisterChatSDKListener");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPause();
    }

    /**
     * The file name is the current user id followed by the current millisecond time, inside the
     * sent-voice folder, which is created if missing. The recorder's setters run in the order
     * MediaRecorder requires: source, then format, then encoder, then output file. Any exception
     * is only printed.
     */
    private void initAudioRecorder() {
        try {
            String filename = LocalDB.getInstance().getUserId(context) + System.currentTimeMillis();
            File outputDir = new File(AppConstants.SENT_VOICE_FOLDER_PATH);
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }
            outputFile = AppConstants.SENT_VOICE_FOLDER_PATH + filename + ".wav";

            myAudioRecorder = new MediaRecorder();
            myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            myAudioRecorder.setOutputFile(outputFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startRecord() {
        // Without microphone permission, the method asks for it with request code 1 and records
        // nothing this time. The same code is used by the attachment permission request.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);//1 is a unique number
        } else {
            // Offline presses stop the recorder in queue mode, so nothing is uploaded, and then
            // show the no-internet alert.
            if (!AppUtils.isInternetAvailable(context)) {
                stopRecord(true);
                AppDialogs.getInstance().displayAlert(context, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
                return;
            }
            recordingCancelled = false;
            // The timer first fires after 1000 ms and then every 1000 ms. A release before the
            // first tick therefore leaves the label at "00:00", which stopRecord treats as too
            // short.
            startTime = SystemClock.uptimeMillis();
            timer = new Timer();
            MyTimerTask myTimerTask = new MyTimerTask();
            timer.schedule(myTimerTask, 1000, 1000);

            vibrate();
            initAudioRecorder();

            try {
                // prepare must come before start on a MediaRecorder. Either failure is only
                // printed, and the timer and panel keep running.
                myAudioRecorder.prepare();
                myAudioRecorder.start();
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            return;
        }
    }

    /**
     * Shows the hold-mic hint for one second after a press that was too short to record.
     */
    private void showHoldMicMsg() {
        image_hold_mic.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                image_hold_mic.setVisibility(View.GONE);
            }
        }, 1000);
    }

    private View.OnTouchListener audioTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press resets the slide text to its resting margin and full opacity and clears the
            // drag start, then starts recording. Blocking interception stops a scrolling parent
            // from taking over the gesture while the finger moves.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideText.getLayoutParams();
                params.leftMargin = dp(30);
                slideText.setLayoutParams(params);
                ViewProxy.setAlpha(slideText, 1);
                startedDraggingX = -1;
                startRecord();
                audioSendButton.getParent().requestDisallowInterceptTouchEvent(true);
                recordPanel.setVisibility(View.VISIBLE);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Lifting the finger stops the recording in upload mode; stopRecord decides from
                // the timer label whether there is anything to send.
                startedDraggingX = -1;
                stopRecord(false);
                recordPanel.setVisibility(View.GONE);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float x = event.getX();
                // Here x is still relative to the button. With distCanMove 160, a finger at -170
                // cancels and discards the recording, while -150 does not.
                if (x < -distCanMove) {
                    recordingCancelled = true;
                    stopRecord(true);
                    recordPanel.setVisibility(View.GONE);
                }

                // Adding the button's own x turns the touch point into the parent's coordinates,
                // which is the space the slide text lives in.
                x = x + ViewProxy.getX(audioSendButton);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideText.getLayoutParams();
                if (startedDraggingX != -1) {
                    // The slide text follows the finger. Its opacity is 1 + dist / distCanMove,
                    // clamped to 0–1, so dist -80 with distCanMove 160 gives 0.5, and -160 or
                    // beyond gives 0.
                    float dist = (x - startedDraggingX);
                    params.leftMargin = dp(30) + (int) dist;
                    slideText.setLayoutParams(params);
                    float alpha = 1.0f + dist / distCanMove;
                    if (alpha > 1) {
                        alpha = 1;
                    } else if (alpha < 0) {
                        alpha = 0;
                    }
                    ViewProxy.setAlpha(slideText, alpha);
                }
                // The drag starts once the finger reaches within dp(30) of the slide text's right
                // edge. distCanMove then becomes half of the panel width left over after the slide
                // text and dp(48), capped at dp(80) and falling back to dp(80) when that is zero
                // or less. At density 2, a 600 px panel with 200 px of text gives (600 - 200 - 96)
                // / 2 = 152.
                if (x <= ViewProxy.getX(slideText) + slideText.getWidth() + dp(30)) {
                    if (startedDraggingX == -1) {
                        startedDraggingX = x;
                        distCanMove = (recordPanel.getMeasuredWidth() - slideText.getMeasuredWidth() - dp(48)) / 2.0f;
                        if (distCanMove <= 0) {
                            distCanMove = dp(80);
                        } else if (distCanMove > dp(80)) {
                            distCanMove = dp(80);
                        }
                    }
                }
                // Dragging back right of the resting margin snaps the text home, restores full
                // opacity and resets the drag start, so the next leftward drag begins again.
                if (params.leftMargin > dp(30)) {
                    params.leftMargin = dp(30);
                    slideText.setLayoutParams(params);
                    ViewProxy.setAlpha(slideText, 1);
                    startedDraggingX = -1;
                }
            }
            // The event is passed to the view's own handler, and returning true keeps the rest of
            // the gesture coming to this listener.
            v.onTouchEvent(event);
            return true;
        }
    };

    /**
     * Runs on the timer's thread and posts only the label update to the UI thread. Hours are
     * dropped from the display: 75,000 ms shows "01:15", and 62 min 5 s shows "02:05".
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            elapsedTime = SystemClock.uptimeMillis() - startTime;
            totalElapsed = recordedOffset + elapsedTime;

            // Format the elapsed time into a "time"
            String hms = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(totalElapsed) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(totalElapsed)),
                    TimeUnit.MILLISECONDS.toSeconds(totalElapsed) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalElapsed)));

            long sec = TimeUnit.MILLISECONDS.toSeconds(totalElapsed) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalElapsed));
            System.out.println(" hms " + hms);
            // Set the text view
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (recordTimeText != null) {
                            recordTimeText.setText(hms);
                        }
                    } catch (Exception ex) {

                    }
                }
            });
        }
    }

    /**
     * A label still at "00:00" means under a second was recorded. The recorder is then stopped,
     * with any stop failure only printed, and released, and nothing is sent; the hold-mic hint
     * appears only on a normal release. Otherwise the label is reset and the phone vibrates. When
     * queue is false and the device is online, the file is uploaded.
     */
    private void stopRecord(boolean queue) {
        if (timer != null) {
            timer.cancel();
        }
        if (recordTimeText.getText().toString().equals("00:00")) {
            if (!queue && !recordingCancelled) {
                showHoldMicMsg();
            }
            if (myAudioRecorder != null) {
                try {
                    myAudioRecorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                myAudioRecorder.release();
                myAudioRecorder = null;
            }
        } else {
            recordTimeText.setText("00:00");
            vibrate();
            try {
                myAudioRecorder.stop();
                myAudioRecorder.release();
                myAudioRecorder = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Have the system Upload Audio to S3 bucket.
            if (!queue) {
                if (outputFile != null) {
                    if (AppUtils.isInternetAvailable(context)) {
                        uploadFileToS3(outputFile);
                    }
                }
            }
            // Cleared on every path past the first second, so a later release without a new
            // recording cannot upload the same file twice.
            outputFile = null;
        }
    }

    private void vibrate() {
        try {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Converts dp to pixels using the system display metrics and rounds up; at density 2.75,
     * dp(30) gives ceil(82.5) = 83.
     */
    public static int dp(float value) {
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * value);
    }

    /**
     * The message row is created and shown first, with status uploading. The file is then uploaded
     * to the "allchatvoicemessages" bucket under its own file name. Only when the transfer reports
     * COMPLETED is the chat message sent, and the row moves to uploaded; an error moves it to
     * upload_fail.
     */
    private void uploadFileToS3(String fileName) {
        if (fileName != null) {
            File file = new File(fileName);
            String msgId = "";
            if (isGroupChat) {
                String fromName = LocalDB.getInstance().getUserName(context);
                msgId = ChatUtils.getUniqueId(fromName, toID);
            } else {
                String fromName = LocalDB.getInstance().getUserName(context);
                msgId = ChatUtils.getUniqueId(fromName, userId);
            }

            String msgFileStatus = createMediaMessage(msgId, file.getName(), false, null);

            final String messageId = msgId;
            final String messageFile = msgFileStatus;
            TransferUtility transferUtility = AmazonS3Utils.getTransferUtility(context);
            TransferObserver uploadObserver = transferUtility.upload("allchatvoicemessages", file.getName(), file);

            // Attach a listener to the observer to get state update and progress notifications
            uploadObserver.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    Log.d("onStateChanged", id + " : " + state);
                    // States other than COMPLETED are only logged, so a paused or waiting transfer
                    // leaves the row showing uploading.
                    if (state == TransferState.COMPLETED) {
                        // Success
                        if (isGroupChat) {
                            ChatClientManager.sendGroupChatMessage(messageId, toID, messageFile);
                        } else {
                            ChatClientManager.sendChatMessage(toID, messageId, messageFile);
                        }
                        CleverTapUtils.pushEvent(ChatActivity.this,"Voice Message Sent");
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                dbhelper.updateMediaStatus(messageId, "media_status_uploaded");
                                // The row is found by a linear search on message id, stopping at
                                // the first match. The adapter refresh is posted to the UI thread
                                // because this loop runs on a worker thread.
                                for (int i = 0; i < msgList.size(); i++) {
                                    Message msgInfo = msgList.get(i);
                                    if (msgInfo.getMessageId().equals(messageId)) {
                                        msgInfo.setMediaFileStatus("media_status_uploaded");
                                        msgList.set(i, msgInfo);
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                        break;
                                    }
                                }

                            }
                        };
                        thread.start();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    Log.d("onProgressChanged", id + " : " + bytesCurrent + " : " + bytesTotal);
                }

                @Override
                public void onError(int id, Exception ex) {
                    // Handle errors Here
                    Log.d("onError", id + " : " + ex);
                    dbhelper.updateMediaStatus(messageId, "media_status_upload_fail");

                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            for (int i = 0; i < msgList.size(); i++) {
                                Message msgInfo = msgList.get(i);
                                if (msgInfo.getMessageId().equals(messageId)) {
                                    msgInfo.setMediaFileStatus("media_status_upload_fail");
                                    msgList.set(i, msgInfo);
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                    break;
                                }
                            }

                        }
                    };
                    thread.start();
                }
            });
        }
    }

    /**
     * Builds the media message JSON with no text. A non-null imageFileUrl, even "", gives an image
     * type; null gives a voice type. The recipient is groupId or userId. The row is stored and,
     * only if the insert succeeds, appended through runOnUiThread, which lets worker threads such
     * as forwardMessage call this method. The JSON string is returned either way.
     */
    private String createMediaMessage(String msgId, String fileName, boolean isAudiFileUploaded, String imageFileUrl) {
        JSONObject mediaMessageJsonObject;
        if (isGroupChat) {
            String msgType = imageFileUrl != null ? "NewImageSharingGroup" : "NewVoiceMessageGroup";
            mediaMessageJsonObject = JSONParser.createMessageJson(LocalDB.getInstance().getTImeDifference(context),LocalDB.getInstance().getUserId(context), groupId, null, channelId, msgId, isGroupChat, channelName, groupId, msgType, LocalDB.getInstance().getUserId(context), groupId, fileName, imageFileUrl);

        } else {
            String msgType = imageFileUrl != null ? "NewImageSharingO2O" : "NewVoiceMessageO2O";
            mediaMessageJsonObject = JSONParser.createMessageJson(LocalDB.getInstance().getTImeDifference(context),LocalDB.getInstance().getUserId(context), userId, null, channelId, msgId, isGroupChat, channelName, groupId, msgType, LocalDB.getInstance().getUserId(context), userId, fileName, imageFileUrl);
        }

        final Message msg = JSONParser.parseMessage(mediaMessageJsonObject.toString(), true);
        // Forwarded media already exists on the server, so it starts as uploaded. New recordings
        // and images start as uploading until their transfer callbacks change the status.
        if (isAudiFileUploaded) {
            msg.setMediaFileStatus("media_status_uploaded");
        } else {
            msg.setMediaFileStatus("media_status_uploading");
        }
        if (dbhelper.insertMsg(context, msg) > 0) {
            msg.setTimeStamp(msg.getTimeStamp() + LocalDB.getInstance().getTImeDifference(context));
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    msgList.add(msg);
                    adapter.notifyDataSetChanged();
                    listView.smoothScrollToPosition(msgList.size() - 1);
                }
            });
        }
        return mediaMessageJsonObject.toString();
    }

    /**
     * A null file name does nothing. The target folder is created if needed, and a name that
     * resolves outside that folder is rejected before any transfer starts. Completion marks the
     * row downloaded in the database and the list; an error marks it download_fail.
     */
    private void downloadFileFromS3(final String messageId, String fileName) {
        if (fileName != null) {

            File localFileDir = new File(AppConstants.REC_VOICE_FOLDER_PATH);
            if (!localFileDir.exists()) {
                localFileDir.mkdirs();
            }
            File localFile = new File(AppConstants.REC_VOICE_FOLDER_PATH + fileName);
            if (!isInsideFolder(localFileDir, localFile)) {
                Log.d("download", "rejected file name: " + fileName);
                return;
            }
            TransferUtility transferUtility = AmazonS3Utils.getTransferUtility(context);
            TransferObserver uploadObserver = transferUtility.download("allchatvoicemessages", fileName, localFile);

            // Attach a listener to the observer to get state update and progress notifications
            uploadObserver.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    Log.d("download onStateChanged", id + " : " + state);
                    if (state == TransferState.COMPLETED) {
                        // Success
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                dbhelper.updateMediaStatus(messageId, "media_status_downloaded");
                                for (int i = 0; i < msgList.size(); i++) {
                                    Message msgInfo = msgList.get(i);
                                    if (msgInfo.getMessageId().equals(messageId)) {
                                        msgInfo.setMediaFileStatus("media_status_downloaded");
                                        msgList.set(i, msgInfo);
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                        break;
                                    }
                                }

                            }
                        };
                        thread.start();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    Log.d("down onProgressChanged", id + " : " + bytesCurrent + " : " + bytesTotal);
                }

                @Override
                public void onError(int id, Exception ex) {
                    // Handle errors Here
                    Log.d("download onError", id + " : " + ex);
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            dbhelper.updateMediaStatus(messageId, "media_status_download_fail");
                            for (int i = 0; i < msgList.size(); i++) {
                                Message msgInfo = msgList.get(i);
                                if (msgInfo.getMessageId().equals(messageId)) {
                                    msgInfo.setMediaFileStatus("media_status_download_fail");
                                    msgList.set(i, msgInfo);
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                    break;
                                }
                            }

                        }
                    };
                    thread.start();
                }

            });
        }
    }

    /**
     * Canonical paths resolve "." and ".." segments, so "../x" under the received folder ends up
     * outside the prefix and is rejected. The trailing separator stops a sibling folder whose name
     * merely begins with the same text from matching. An IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shows the attachment popup with gallery and camera options
     *
     * @param mActivity Activity
     * @param buttonId  anchor view
     */
    private void showAttachPopup(Activity mActivity, View buttonId) {
        // The popup wraps its content, closes on an outside touch and is anchored to the attach
        // button.
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View attachmentView = inflater.inflate(R.layout.attachment_popup_layout, null);
        final PopupWindow pw = new PopupWindow(mActivity);
        pw.setContentView(attachmentView);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.showAtLocation(buttonId, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        pw.showAsDropDown(buttonId);

        ImageView galleryImageView = (ImageView) attachmentView.findViewById(R.id.gallery);
        ImageView cameraImageView = (ImageView) attachmentView.findViewById(R.id.camera);

        // open gallery
        galleryImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both the gallery and the camera use request code 100, so onActivityResult passes
                // both results through ImagePicker.getBitmap.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 100);
                pw.dismiss();
            }
        });

        // open camera
        cameraImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("return-data", true);
                // The camera writes to ImagePicker's temp file, exposed through a FileProvider
                // whose authority is the package name plus ".provider". That authority has to
                // match a provider declared for the app.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, mActivity.getApplicationContext().getPackageName() + ".provider", ImagePicker.getTempFile(mActivity)));
                startActivityForResult(intent, 100);
                pw.dismiss();
            }
        });
    }

    private void checkPermissionAndOpenPopUp() {
        // Both camera and external storage write permission are required before the popup opens;
        // otherwise only the missing ones are requested.
        int readP = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writeP = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readP == PackageManager.PERMISSION_GRANTED && writeP == PackageManager.PERMISSION_GRANTED) {
            showAttachPopup(this, imageAttach);
        } else {
            addPermission();
        }
    }

    private void addPermission() {
        int readP = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writeP = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Code 1 is shared with the microphone request in startRecord, so both kinds of result
        // reach the same case in onRequestPermissionsResult.
        int permsRequestCode = 1;
        List<String> permList = new ArrayList<>();
        if (readP != PackageManager.PERMISSION_GRANTED) {
            permList.add(Manifest.permission.CAMERA);
        }
        if (writeP != PackageManager.PERMISSION_GRANTED) {
            permList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permList.isEmpty()) {
            String[] permArray = new String[permList.size()];
            permArray = permList.toArray(permArray);
            ActivityCompat.requestPermissions(this, permArray, permsRequestCode);
        }
    }

    /**
     * The current permission state is checked again rather than reading grantResults. The popup
     * opens only when camera and storage are both granted, including when the result came from the
     * microphone request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                int readP = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                int writeP = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (readP == PackageManager.PERMISSION_GRANTED && writeP == PackageManager.PERMISSION_GRANTED) {
                    showAttachPopup(this, imageAttach);
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for code 100 is handled here. ImagePicker is asked for a
        // minimum-quality bitmap with 400 as its size argument, and any exception shows a retry
        // toast.
        if (resultCode == RESULT_OK && requestCode == 100) {
            try {
                Bitmap bitmap = ImagePicker.getBitmap(ChatActivity.this, resultCode, data, ImagePicker.ResizeType.MIN_QUALITY, 400);
                if (bitmap != null) {
                    uploadImageFile(Bitmap.createBitmap(bitmap));
                }
            } catch (Exception e) {
                Toast.makeText(ChatActivity.this, getResources().getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * @param bitmap ImageBitmap
     */
    private void uploadImageFile(Bitmap bitmap) {
        // A new message id names the local file, and any existing file with that name is deleted
        // first. The bitmap is written in PNG format; PNG is lossless, so Bitmap.compress ignores
        // the quality value. If the write fails, a toast is shown and no message is created.
        if (bitmap != null) {
            String msgId = "";
            if (isGroupChat) {
                String fromName = LocalDB.getInstance().getUserName(context);
                msgId = ChatUtils.getUniqueId(fromName, toID);
            } else {
                String fromName = LocalDB.getInstance().getUserName(context);
                msgId = ChatUtils.getUniqueId(fromName, userId);
            }
            File folder = new File(Environment.getExternalStorageDirectory() + "/AGWorld/Image/Sent");
            folder.mkdirs();
            String filename = msgId;
            final String imagePath = AppConstants.SENT_IMAGE_FOLDER_PATH + filename + ".jpg";
            File file = new File(imagePath);
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream fOut = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
            } catch (Exception e) {
                Toast.makeText(ChatActivity.this, getResources().getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return;
            }
            // The "" image URL makes createMediaMessage choose the image type while no URL exists
            // yet; the row appears as uploading.
            final String msgFileStatus = createMediaMessage(msgId, null, false, "");
            final String messageId = msgId;
            // On finish, the row with the returned id takes the URL from the response's data.image
            // field. A response that cannot be parsed marks it upload_fail. On success, the URL is
            // added to the original JSON as imageFileUrl and the chat message is sent from the UI
            // thread.
            UploadImageForChat sync = new UploadImageForChat(ChatActivity.this, imagePath, msgId, new UploadImageForChat.CallApiListener() {
                @Override
                public void onFinish(final String uniqueMsgId, String result) {
                    final String finalResult = result;

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < msgList.size(); i++) {
                                Message msgInfo = msgList.get(i);
                                if (msgInfo.getMessageId().equals(uniqueMsgId)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(finalResult);
                                        jsonObject = jsonObject.getJSONObject("data");
                                        String imageFileUrl = jsonObject.getString("image");
                                        msgInfo.setVoiceMessageFileName(imageFileUrl);
                                    } catch (Exception e) {
                                        dbhelper.updateMediaStatus(uniqueMsgId, "media_status_upload_fail");
                                        msgInfo.setMediaFileStatus("media_status_upload_fail");
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                        break;
                                    }

                                    msgInfo.setMediaFileStatus("media_status_uploaded");
                                    msgList.set(i, msgInfo);
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject = new JSONObject(msgFileStatus);
                                                String imageFileUrl = msgInfo.getVoiceMessageFileName();
                                                jsonObject.put("imageFileUrl", imageFileUrl);
                                            } catch (Exception e) {

                                            }
                                            if (isGroupChat) {
                                                ChatClientManager.sendGroupChatMessage(messageId, toID, jsonObject.toString());
                                            } else {
                                                ChatClientManager.sendChatMessage(toID, messageId, jsonObject.toString());
                                            }
                                        }
                                    });
                                    break;
                                }
                            }

                        }
                    });
                    thread.start();
                }

                @Override
                public void onException(int signal, Exception e) {
                    // Marks the row upload_fail in both the database and the list and refreshes
                    // the adapter; no chat message is sent.
                    dbhelper.updateMediaStatus(messageId, "media_status_upload_fail");
                    for (Message msgInfo : msgList) {
                        if (messageId.equals(msgInfo.getMessageId())) {
                            msgInfo.setMediaFileStatus("media_status_upload_fail");
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            sync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Handles an incoming message for this group after it has been stored. doInBackground builds
     * the display copy and sets FLAG; onPostExecute shows it and acts on FLAG. FLAG 0 means no
     * follow-up, 1 means refresh group details and the header, and 2 means the user has left the
     * group, so local data is removed and the screen closes.
     */
    class HandleMessage extends AsyncTask<Void, Void, Void> {
        Message msg;
        String fromUserId, msgPaket;
        private int FLAG = 0;

        public HandleMessage(String fromUserId, String msgPaket) {
            this.fromUserId = fromUserId;
            this.msgPaket = msgPaket;

        }

        @Override
        protected Void doInBackground(Void... voids) {
            handleMessage(fromUserId, msgPaket);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            addNewMessage(msg);
            Log.d(TAG, "CF dbhelper onGRPChatMessageRecieved >> " + msgList.size());
            // After the group detail fetch finishes, the group is read again from the database on
            // a worker thread, and the header name and icon are updated on the UI thread.
            if (FLAG == 1) {
                FetchGroupDetail fetchGroupDetail = new FetchGroupDetail(context, msg.getGroupId(), new FetchGroupDetail.FinishListener() {
                    @Override
                    public void onFinish() {

                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (isGroupChat) {
                                    groups = dbhelper.getGroupDetail(ChatActivity.this, channelId);
                                    if (groups != null) {
                                        channelName = groups.getGroupName();
                                        channelIcon = groups.getGroupIcon();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (channelIcon != null && !channelIcon.isEmpty()) {
                                                    AppUtils.loadUserImage(context, img_icon, channelIcon);
                                                } else {
                                                    if (isGroupChat) {
                                                        img_icon.setImageResource(R.mipmap.avatar_group);
                                                    } else {
                                                        img_icon.setImageResource(R.mipmap.avatar_contact);
                                                    }
                                                }
                                                headerTextView.setText(channelName);
                                            }
                                        });
                                    }
                                }
                            }
                        });
                        thread.start();
                    }
                });
                fetchGroupDetail.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (FLAG == 2) {
                // Deletes this channel's chat data and the group, broadcasts "newmessagerec",
                // leaves the room and closes the screen.
                dbhelper.delRecChatData(msg.getChannelId());
                dbhelper.deleteGroup(msg.getGroupId());
                Intent intent = new Intent("newmessagerec");
                context.sendBroadcast(intent);
                ChatClientManager.leaveGroup(msg.getGroupId());
                ChatActivity.this.finish();
            }
            super.onPostExecute(aVoid);
        }

        private void handleMessage(String fromUserId, String msgPaket) {
            msg = JSONParser.parseMessage(msgPaket, true);
            if (msg != null) {
                // Voice messages start their S3 download here; the row's status changes when the
                // transfer reports back.
                if (msg.getMessageType() != null && msg.getMessageType().equals("NewVoiceMessageGroup")) {
                    downloadFileFromS3(msg.getMessageId(), msg.getVoiceMessageFileName());
                }
                // The sender's name and icon come from the local contact list when the contact is
                // known.
                Users contact = dbhelper.getContactFromId(fromUserId);
                if (contact != null) {
                    msg.setSenderName(contact.getName());
                    msg.setSenderIcon(contact.getProfileImageUrl());
                }
                long time = msg.getTimeStamp() + LocalDB.getInstance().getTImeDifference(context);
                msg.setTimeStamp(time);
                String msgType = msg.getMessageType();
                // Any type other than plain text gets generated display text from
                // createMsgByMsgType, using who acted, who was affected and the group name.
                if (msgType != null && !msgType.equals("NewMessageO2O") && !msgType.equals("NewMessageGroup")) {
                    String chatmsg = dbhelper.createMsgByMsgType(context, msgType,
                            msg.getByWhom(), msg.getToWhom(), msg.getChannelName());
                    msg.setMessageText(chatmsg);
                }
                // Order matters, because the FLAG 1 list also names GroupDeleted and
                // MemberRemoved. Removal of the current user and group deletion are caught first
                // and give 2; removal of another member falls through to 1.
                if (msg.isGroup() && msgType != null) {
                    if ("MemberRemoved".equals(msg.getMessageType()) &&
                            LocalDB.getInstance().getUserId(context).equals(msg.getToWhom())) {
                        FLAG = 2;
                    } else if (msgType.equalsIgnoreCase("GroupDeleted")) {// group deleted
                        FLAG = 2;
                    } else if (msgType.equalsIgnoreCase("GroupCreated") ||
                            msgType.equalsIgnoreCase("NewMemberAdded") ||
                            msgType.equalsIgnoreCase("GroupDeleted") ||
                            msgType.equalsIgnoreCase("MemberRemoved") ||
                            msgType.equalsIgnoreCase("MemberLeft") ||
                            msgType.equalsIgnoreCase("GroupUpdated") ||
                            msgType.equalsIgnoreCase("GroupImageUpdated")
                            ) {// update whole thing again..
                        FLAG = 1;
                    }
                }
            }
        }
    }

    /**
     * Handles a stored message that belongs to another conversation. FLAG 1 fetches the group
     * detail, 2 reloads all groups, and 3 broadcasts "newmessagerec". These fields are separate
     * from the activity's own context and groupId.
     */
    class HandleOtherMessage extends AsyncTask<Void, Void, Void> {

        private Message msg;
        private Context context;
        private String groupId;
        private int FLAG = 0;

        public HandleOtherMessage(Context context, Message msg) {
            this.context = context;
            this.msg = msg;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            DataBaseHelper dbhelper = DataBaseHelper.getInstance(context);
            if (msg.isGroup()) {
                groupId = msg.getGroupId();
                String msgType = msg.getMessageType();
                // A group with no stored detail always gets FLAG 1, whatever the message type, so
                // its details are fetched.
                Groups group = dbhelper.getGroupDetail(context, msg.getChannelId());
                if (group == null) {
                    FLAG = 1;
                } else {
                    // grp detail is already there.
                    if (msgType != null) {
                        // Membership and update events refresh that group's detail. Any
                        // MemberRemoved gives 2, whoever was removed. Other or missing types give
                        // 3, the plain new-message broadcast.
                        if (msgType.equalsIgnoreCase("GroupCreated") ||
                                msgType.equalsIgnoreCase("NewMemberAdded") ||
                                msgType.equalsIgnoreCase("GroupDeleted") ||
                                msgType.equalsIgnoreCase("MemberLeft") ||
                                msgType.equalsIgnoreCase("GroupUpdated") ||
                                msgType.equalsIgnoreCase("GroupImageUpdated")
                                ) {
                            // update whole thing again..
                            FLAG = 1;
                        } else if (msgType.equalsIgnoreCase("MemberRemoved")) {
                            FLAG = 2;
                        } else {
                            FLAG = 3;
                        }
                    } else {
                        FLAG = 3;
                    }
                }
            } else {
                // chat message
                Users u = dbhelper.getContactFromId(msg.getFromUserId());
                // An unknown sender gives FLAG 4, with the sender id stored in groupId; a known
                // sender gives 3.
                if (u == null) {
                    // contact detail not inserted yet..
                    groupId = msg.getFromUserId();
                    FLAG = 4;
                } else {
                    // contact is already known
                    FLAG = 3;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (FLAG == 1) {
                FetchGroupDetail detail = new FetchGroupDetail(context, groupId, null);
                detail.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (FLAG == 2) { // memebr removed
                FetchAllGroups group = new FetchAllGroups(context);
                group.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (FLAG == 3) {
                // notify listeners about the new message
                Intent intent = new Intent("newmessagerec");
                context.sendBroadcast(intent);
            }
            super.onPostExecute(aVoid);
        }
    }
}
