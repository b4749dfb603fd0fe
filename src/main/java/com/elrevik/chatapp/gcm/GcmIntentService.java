/*
 * Processes Google Cloud Messaging pushes in a background IntentService and turns each one into
 * local database changes, in-app broadcasts and system notifications. onHandleIntent reads the
 * "subject" extra and sends the intent down one of several branches. Chat and group subjects
 * update groups and chat data, and may resync every group from the server. Wall subjects build a
 * WallNotification and raise the wall counter. Contact subjects update contact status and resync
 * contacts. Wallet, referral and subscription subjects post their own notification. The fetch
 * helpers make blocking HTTP GETs, which works because onHandleIntent runs off the main thread.
 */
package com.elrevik.chatapp.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.elrevik.chatapp.R;
import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Groups;
import com.elrevik.chatapp.model.Message;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.model.WallNotification;
import com.elrevik.chatapp.ui.activities.DashboardActivity;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.elrevik.chatapp.ui.activities.SplashActivity;
import com.elrevik.chatapp.ui.activities.SubscriptionActivity;
import com.elrevik.chatapp.ui.activities.WalletActivity;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.ChatSocketManager;
import com.elrevik.chatapp.utils.LocalDB;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * IntentService queues incoming intents and handles them one at a time on a single worker thread,
 * so the branches below never run at the same time as each other.
 */
public class GcmIntentService extends IntentService {

    /**
     * The string passed to super names the worker thread.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // extras is used below without a null check, so every intent that reaches this service is
        // expected to carry a Bundle.
        Bundle extras = intent.getExtras();
        // getMessageType tells data messages apart from other GCM message types; only data
        // messages get handled below.
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        // Logs the whole payload, then each key with its value and runtime class, which shows what
        // the server actually sent.
        Log.d("GCM-notif", extras.toString());
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            Log.d("GCM-notif", String.format("%s %s (%s)", key,
                            value.toString(), value.getClass().getName())
            );
        }

        // Nothing is processed unless a user ID is stored locally, so pushes that arrive while
        // nobody is logged in are dropped, apart from the completion call at the end.
        if (LocalDB.getInstance().getUserId(GcmIntentService.this) != null) {
            if (!extras.isEmpty()) {

                if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                    // Chat and group subjects share one block, because each of them carries a JSON
                    // message in the "msgText" extra.
                    if ("NewMessageO2O".equals(intent.getStringExtra("subject"))
                            || "NewMessageGroup".equals(intent.getStringExtra("subject"))
                            || "GroupDeleted".equals(intent.getStringExtra("subject"))
                            || "GroupCreated".equals(intent.getStringExtra("subject"))
                            || "NewMemberAdded".equals(intent.getStringExtra("subject"))
                            || "MemberRemoved".equals(intent.getStringExtra("subject"))) {

                        String msgText = intent.getStringExtra("msgText");
                        // If msgText is missing, message stays null, and each branch below checks
                        // for null before using it.
                        Message message = null != msgText ? JSONParser.parseMessage(msgText, false) : null;
                        DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(GcmIntentService.this);

                        // A MemberRemoved push is only acted on when the removed member is the
                        // current user. In that case the group's chat data and the group itself
                        // are deleted from the local database.
                        if ("MemberRemoved".equals(intent.getStringExtra("subject"))) {
                            if (null != message && LocalDB.getInstance().getUserId(GcmIntentService.this).equals(message.getToWhom())) {
                                dataBaseHelper.delRecChatData(message.getChannelId());
                                dataBaseHelper.deleteGroup(message.getGroupId());
                                sendBroadcast(new Intent("newmessagerec"));
                            }
                        } else if (null != message && "GroupDeleted".equals(intent.getStringExtra("subject"))) {
                            // A deleted group loses its chat history and its group row, and then
                            // "newmessagerec" tells listening screens to reload their chat lists.
                            dataBaseHelper.delRecChatData(message.getChannelId());
                            dataBaseHelper.deleteGroup(message.getGroupId());
                            sendBroadcast(new Intent("newmessagerec"));
                        }else if (null != message && message.isGroup() && null == dataBaseHelper.getGroupDetail(GcmIntentService.this,message.getChannelId())) {
                            String groupId = message.getGroupId();
                            // The resync only runs when the device is online and the message names
                            // a non-empty group ID; otherwise the push is dropped with no local
                            // change.
                            if (AppUtils.isInternetAvailable(GcmIntentService.this) && null != groupId && !groupId.isEmpty()) {
                                // fetchAllGroup returns null on any network or HTTP failure, and
                                // then nothing is changed.
                                String result = fetchAllGroup();
                                if (null != result) {
                                    // Resync example: the local groups are A, B and C, and the
                                    // server returns A, C and D. The loop finds no match for B, so
                                    // B's chat data and group row are deleted. Then A, C and D are
                                    // each passed to addGroup.
                                    ArrayList<Groups> groups = JSONParser.parseGroups(this, result);
                                    ArrayList<Groups> dbGrups = dataBaseHelper.getAllGroups();
                                    // This is a nested linear scan over both lists, so its cost
                                    // grows with the local group count times the server group
                                    // count.
                                    for (int i = 0; i < dbGrups.size(); i++) {
                                        Groups tempGroup = dbGrups.get(i);
                                        boolean groupFound = false;
                                        for (int j = 0; j < groups.size(); j++) {
                                            if (groups.get(j).getGroupId().equals(tempGroup.getGroupId())) {
                                                groupFound = true;
                                                break;
                                            }
                                        }
                                        // A local group missing from the server list is deleted
                                        // along with its chat data, so stale groups disappear
                                        // after the resync.
                                        if (!groupFound) {
                                            dataBaseHelper.delRecChatData(tempGroup.getChannelId());
                                            dataBaseHelper.deleteGroup(tempGroup.getGroupId());
                                        }
                                    }
                                    // Every server group is written back through addGroup,
                                    // including the ones that already existed locally.
                                    for (int i = 0; i < groups.size(); i++) {
                                        dataBaseHelper.addGroup(this, groups.get(i));
                                    }
                                    new ChatSocketManager(GcmIntentService.this);
                                    // Two broadcasts go out: "groupupdate" for group lists, and
                                    // "newmessagerec" for chat lists.
                                    sendBroadcast(new Intent("groupupdate"));
                                    sendBroadcast(new Intent("newmessagerec"));
                                }
                            }
                        }

                    } else if ("wallPosted".equals(intent.getStringExtra("subject"))
                            || "wallLiked".equals(intent.getStringExtra("subject"))
                            || "walldisLiked".equals(intent.getStringExtra("subject"))
                            || "commentPostedForWall".equals(intent.getStringExtra("subject"))) {
                        // Builds a sender Users object from the push extras. Fields the push
                        // doesn't carry are set to empty strings, and the last argument is "0".
                        // The channel ID comes from AppUtils.creatChannelId, called with the
                        // current user's ID and the sender's ID.
                        Users us = new Users(intent.getStringExtra("userId"),
                                intent.getStringExtra("name"),
                                intent.getStringExtra("userName"),
                                "",
                                intent.getStringExtra("gender"),
                                "",
                                "",
                                "",
                                "",
                                intent.getStringExtra("image"),
                                AppUtils.creatChannelId(LocalDB.getInstance().getUserId(GcmIntentService.this),intent.getStringExtra("userId")),
                                "0");
                        // The post counts as having an image only when a "WallImage" extra is
                        // present and non-empty. If reading it throws, the post is treated as
                        // having no image.
                        boolean ishaveImage = false;
                        try {
                            if (intent.hasExtra("WallImage") && null != intent.getStringExtra("WallImage")
                                    && !intent.getStringExtra("WallImage").isEmpty()) {
                                ishaveImage = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ishaveImage = false;
                        }
                        // The timestamp is the time the push is handled, formatted by
                        // AppUtils.getTimeAgo, not a time sent by the server.
                        WallNotification wallNotification = new WallNotification(intent.getStringExtra("id"),
                                intent.getStringExtra("subject"),
                                ishaveImage,
                                false,
                                AppUtils.getTimeAgo(GcmIntentService.this, System.currentTimeMillis()),
                                us);
                        // The notification text is the sender's name followed by a localized
                        // phrase. For wallPosted, the phrase depends on whether there is an image
                        // and on gender. Only a gender equal to "female" (ignoring case) picks the
                        // "her" string; any other value, including null, picks "his".
                        String message = "";
                        if ("wallPosted".equals(intent.getStringExtra("subject"))) {
                            if (wallNotification.isHaveImage()) {
                                if (null != us && "female".equalsIgnoreCase(us.getGender())) {
                                    message = us.getName() + " " + getResources().getString(R.string.has_posted_a_picture_in_her_wall_post);
                                } else {
                                    message = us.getName() + " " + getResources().getString(R.string.has_posted_a_picture_in_his_wall_post);
                                }
                            } else {
                                if (null != us && "female".equalsIgnoreCase(us.getGender())) {
                                    message = us.getName() + " " + getResources().getString(R.string.has_posted_a_message_in_her_wall_post);
                                } else {
                                    message = us.getName() + " " + getResources().getString(R.string.has_posted_a_message_in_his_wall_post);
                                }
                            }
                        } else if ("wallLiked".equals(intent.getStringExtra("subject"))) {
                            // Likes, dislikes and comments each use one fixed phrase, with no
                            // gender choice.
                            message = us.getName() + " " + getResources().getString(R.string.liked_your_wall_post);
                        } else if ("walldisLiked".equals(intent.getStringExtra("subject"))) {
                            message = us.getName() + " " + getResources().getString(R.string.disliked_your_wall_post);
                        } else if ("commentPostedForWall".equals(intent.getStringExtra("subject"))) {
                            message = us.getName() + " " + getResources().getString(R.string.commented_on_your_wall_post);
                        } else {
                            message = getResources().getString(R.string.wall_created_msg);
                        }
                        // A notification is only requested for non-empty text, and
                        // createNotification may still drop it.
                        if (null != message && !message.isEmpty()) {
                            createNotification(wallNotification.getWallId(), message, true, false);
                        }
                        // The stored wall-notification count goes up by one for every wall push,
                        // even when no system notification is shown.
                        LocalDB.getInstance().updateWallNotificationCount(this, 1);
                        Intent intentBrodcast = new Intent("wallNotificationCountUpdated");
                        // The WallNotification travels with the broadcast, so a listening screen
                        // can add it without querying again.
                        intentBrodcast.putExtra("WallNotification", wallNotification);
                        sendBroadcast(intentBrodcast);
                        new ChatSocketManager(GcmIntentService.this);
                    } else if ("contactSignUp".equals(intent.getStringExtra("subject"))) {

                        // A contact sign-up only triggers a full contact resync while online. It
                        // shows no notification and changes no status.
                        if (AppUtils.isInternetAvailable(GcmIntentService.this)) {
                            new ChatSocketManager(GcmIntentService.this);
                            String result = fetchAllContact();
                            if (null != result) {
                                DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(GcmIntentService.this);
                                // The parsed contact list is written in one addContacts call, and
                                // listeners are told through "userContactUpdated".
                                dataBaseHelper.addContacts(this, JSONParser.ParseUserContacts(GcmIntentService.this, result));
                                sendBroadcast(new Intent("userContactUpdated"));
                            }

                        }
                    } else if ("contactSignUp".equals(intent.getStringExtra("subject"))
                            || "contactAddRequest".equals(intent.getStringExtra("subject"))
                            || "friendRequestAccepted".equals(intent.getStringExtra("subject"))
                            || "friendRequestRejected".equals(intent.getStringExtra("subject"))) {
                        // Handles contact requests and friend-request replies: first the local
                        // status is updated, then contacts are resynced and a notification is
                        // raised.
                        DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(GcmIntentService.this);
                        try {
                            // Accepted and rejected replies store whatever status value the server
                            // sent in the "status" extra.
                            if ("friendRequestAccepted".equals(intent.getStringExtra("subject"))
                                    || "friendRequestRejected".equals(intent.getStringExtra("subject"))) {
                                //update contact status
                                dataBaseHelper.updateContactStatus(intent.getStringExtra("userId"), intent.getStringExtra("status"));
                                sendBroadcast(new Intent("userContactUpdated"));
                            } else if ("contactAddRequest".equals(intent.getStringExtra("subject"))) {
                                // An incoming add request stores the fixed status "5" for the
                                // sender. Both the wall-count and contact listeners are told, so
                                // badge and contact screens both refresh.
                                dataBaseHelper.updateContactStatus(intent.getStringExtra("userId"), "5");
                                sendBroadcast(new Intent("wallNotificationCountUpdated"));
                                sendBroadcast(new Intent("userContactUpdated"));
                            }
                        } catch (Exception e) {
                            //ignore the exception
                        }


                        // The resync and the notification that follows both need a connection, so
                        // a request received offline updates the status but shows nothing.
                        if (AppUtils.isInternetAvailable(GcmIntentService.this)) {

                            String result = fetchAllContact();
                            if (null != result) {
                                dataBaseHelper.addContacts(this, JSONParser.ParseUserContacts(GcmIntentService.this, result));
                                sendBroadcast(new Intent("userContactUpdated"));
                            }
                            new ChatSocketManager(GcmIntentService.this);
                            try {
                                // With isContact set, tapping the notification opens
                                // DashboardActivity with an "isContact" extra.
                                createNotification(null, intent.getStringExtra("message"), false, true);
                            } catch (Exception e) {
                            }
                        }

                    }else if ("FreeToFreeToIntroducer".equals(intent.getStringExtra("subject"))
                            || "FreeToPaidToIntroducer".equals(intent.getStringExtra("subject"))
                            || "FreeToFreeToReferral".equals(intent.getStringExtra("subject"))
                            || "walletAmountAdded".equals(intent.getStringExtra("subject"))
                            || "walletAmountDeducted".equals(intent.getStringExtra("subject"))
                            || "subscriptionWalletCommisionAdded".equals(intent.getStringExtra("subject"))
                            || "imbOmbCreditEarned".equals(intent.getStringExtra("subject"))
                            || "subscriptionWalletCommisionMissed".equals(intent.getStringExtra("subject"))
                            || "FreeToPaidToReferral".equals(intent.getStringExtra("subject"))) {

                        // Wallet credits, debits and commission or credit-earned events open
                        // WalletActivity. The remaining referral subjects open SplashActivity.
                        if ("FreeToPaidToIntroducer".equals(intent.getStringExtra("subject"))
                                || "walletAmountAdded".equals(intent.getStringExtra("subject"))
                                || "subscriptionWalletCommisionAdded".equals(intent.getStringExtra("subject"))
                                || "imbOmbCreditEarned".equals(intent.getStringExtra("subject"))
                                || "walletAmountDeducted".equals(intent.getStringExtra("subject"))) {
                            // sendReferralNotification skips createNotification, so these are
                            // shown even when the app is in the foreground or notifications are
                            // disabled.
                            sendReferralNotification(true,false,intent.getStringExtra("message"));
                        }else{
                            sendReferralNotification(false,false,intent.getStringExtra("message"));
                        }
                    } else if("subscriptionGettingExpired".equals(intent.getStringExtra("subject"))){
                        // Subscription expiry routes the tap to SubscriptionActivity.
                        sendReferralNotification(false,true,intent.getStringExtra("message"));
                    }else if ("eventNotification".equals(intent.getStringExtra("subject"))){
                        // Event notifications are not shown
                    }else {
                        try {
                            // Any other subject becomes a generic notification built from the
                            // "message" extra that opens SplashActivity. A failure while building
                            // it is swallowed.
                            createNotification(null, intent.getStringExtra("message"), false, false);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        // Runs on every path, including dropped and ignored pushes, so GcmBroadcastReceiver is
        // always told this intent is finished.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Does a blocking GET for the user's contact list and returns the body as text. It returns
     * null on any failure or on any status other than 200.
     */
    private String fetchAllContact(){
        InputStream inputStream = null;
        URLConnection urlConnection = null;
        String result = null;

        try {
            // The endpoint string is passed through AppUtils.serverUrl before the URL is built.
            URL url = new URL(AppUtils.serverUrl("http://203.0.113.10:8080/rest/user/contact"));
            urlConnection = url.openConnection();

            // A non-HTTP URL is reported as an IOException, which the catch below only logs.
            if (!(urlConnection instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL");
            }
            // The request carries the stored auth token in the X-AUTH-TOKEN header. That token is
            // the only credential sent.
            urlConnection.setRequestProperty("Content-Type",
                    "application/json; charset=UTF-8");
            urlConnection.setRequestProperty("X-AUTH-TOKEN",
                    LocalDB.getInstance().getUserAuth(GcmIntentService.this));

            HttpURLConnection httpURLConnection = (HttpURLConnection)
                    urlConnection;
            httpURLConnection.setAllowUserInteraction(false);
            httpURLConnection.setInstanceFollowRedirects(true);
            httpURLConnection.setRequestMethod("GET");
            // The read timeout is 10 seconds and the connect timeout is 15 seconds. A timeout
            // raises an IOException, which leaves inputStream null.
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.connect();

            int statusCode = httpURLConnection.getResponseCode();
            Log.d("fetchAllContact gcm", "Response >> " + statusCode + " >> " +  httpURLConnection.toString());

            // Only an exact 200 opens the body. Any other code, such as 204 or 401, leaves
            // inputStream null.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                inputStream = httpURLConnection.getInputStream();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Converting Inputstream to String
        try {
            // When inputStream is null, building the reader throws. The catch logs it and result
            // stays null, which callers check. The buffer size here is 8 characters.
            BufferedReader bufferedReader = new BufferedReader(new
                    InputStreamReader(inputStream, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line endings and every line gets a "\n" back, so a non-empty
                // result always ends with a newline.
                sb.append(line + "\n");
            }
            // The stream is closed here on success and again in finally. The second close only
            // matters when reading failed partway.
            inputStream.close();
            result = sb.toString();
        }
        catch (Exception e) {
            Log.e("fetchAllContact gcm", "Error converting result" + e.toString());
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Disconnecting releases the connection on every path, whether the request succeeded
            // or failed.
            if (urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
        }
        Log.d("fetchAllContact gcm", "response " + result);
        return result;
    }

    /**
     * Shows a chat, wall or contact notification only when the user has notifications enabled and
     * the app is in the background. Otherwise the message is silently dropped.
     */
    private void createNotification(String wallId, String message, boolean isWall, boolean isContact) {
        if (LocalDB.getInstance().getNotificationEnabled(GcmIntentService.this) && AppUtils.isAppIsInBackground(GcmIntentService.this)) {
            sendNotification(wallId, message, isWall, isContact);
        }
    }

    /**
     * Builds and posts a notification whose tap target depends on the flags. isWall wins over
     * isContact, and when neither is set the tap opens SplashActivity.
     */
    private void sendNotification(String wallId, String msg, boolean isWall, boolean isContact) {
        // Uses the system's default notification sound, plus default lights and vibration, set
        // through setDefaults.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // BigTextStyle shows the full text when expanded, while setContentText shows one collapsed
        // line.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getResources().getString(R.string.app_name))
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setSound(defaultSoundUri)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                .setContentText(msg);
        // Auto-cancel removes the notification once it is tapped.
        notificationBuilder.setAutoCancel(true);
        Intent intentR = null;
        // Wall notifications open DashboardActivity with the wall ID and an isWall flag. The ID
        // may be null.
        if (isWall) {
            intentR = new Intent(this, DashboardActivity.class);
            intentR.putExtra("wallId", wallId);
            intentR.putExtra("isWall", true);
        } else {
            if (isContact) {
                intentR = new Intent(this, DashboardActivity.class);
                intentR.putExtra("isContact", isContact);
            } else {
                intentR = new Intent(this, SplashActivity.class);
            }
        }
        // addParentStack adds the parent activities declared for MainActivity, then the target
        // intent goes on top, so Back from the target moves through that parent chain.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intentR);
        // The request code is the current time in milliseconds cast to int. The cast drops the
        // high bits, but calls made in different milliseconds still get different codes, so
        // FLAG_UPDATE_CURRENT doesn't overwrite an older pending intent.
        PendingIntent resultPending = stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPending);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification from this method uses ID 0, so a new one replaces whatever this
        // method showed before instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Builds the wallet, referral and subscription notification. It looks the same as
     * sendNotification but only chooses its target activity.
     */
    private void sendReferralNotification(boolean isWalletAdded,boolean isSubscriptionNotification, String msg) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setSound(defaultSoundUri)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                .setContentText(msg);
        notificationBuilder.setAutoCancel(true);
        Intent intentR = null;
        // isWalletAdded is checked first, so when both flags are true the tap opens
        // WalletActivity.
        if(isWalletAdded) {
             intentR = new Intent(this, WalletActivity.class);
        }else if(isSubscriptionNotification){
            // The subscription flag only takes effect when isWalletAdded is false.
            intentR = new Intent(this, SubscriptionActivity.class);
        }else{
             intentR = new Intent(this, SplashActivity.class);
        }
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intentR);
        PendingIntent resultPending = stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPending);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // ID 1 keeps these notifications apart from the ID 0 ones. A new wallet or subscription
        // notification still replaces the previous one with ID 1.
        notificationManager.notify(1, notificationBuilder.build());
    }


    /**
     * Does the same blocking GET as fetchAllContact against the group endpoint, with the same
     * timeouts and the same null-on-failure result. The response code isn't logged.
     */
    private String fetchAllGroup() {
        InputStream inputStream = null;
        URLConnection urlConnection = null;
        String result = null;

        try {
            // The endpoint string goes through AppUtils.serverUrl, the same way the contact fetch
            // does.
            URL url = new URL(AppUtils.serverUrl("http://203.0.113.10:8080/rest/group"));
            urlConnection = url.openConnection();

            if (!(urlConnection instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL");
            }
            urlConnection.setRequestProperty("Content-Type",
                    "application/json; charset=UTF-8");
            urlConnection.setRequestProperty("X-AUTH-TOKEN",
                    LocalDB.getInstance().getUserAuth(GcmIntentService.this));

            HttpURLConnection httpURLConnection = (HttpURLConnection)
                    urlConnection;
            httpURLConnection.setAllowUserInteraction(false);
            httpURLConnection.setInstanceFollowRedirects(true);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.connect();

            int statusCode = httpURLConnection.getResponseCode();

            // Only an exact 200 opens the body. Any other code leads to null through the caught
            // exception below.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                inputStream = httpURLConnection.getInputStream();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Converting Inputstream to String
        try {
            // A null inputStream makes this throw, and the catch turns that into a null return,
            // which onHandleIntent checks before parsing groups.
            BufferedReader bufferedReader = new BufferedReader(new
                    InputStreamReader(inputStream, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            inputStream.close();
            result = sb.toString();
        } catch (Exception e) {
            Log.e("fetchAllGroup", "Error converting result" + e.toString());
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Disconnects on both success and failure, the same as the contact fetch.
            if (urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
        }
        Log.d("fetchAllGroup", "response " + result);
        return result;
    }

    /**
     * Fetches the event endpoint with a blocking GET. It differs from the other fetch helpers in
     * its status and error-body handling and in having no finally block.
     */
    private String fetchEvent() {

        InputStream inputStream = null;
        String responce = null;
        try {
            // The URL is built through AppUtils.serverUrl, the same way as in the other fetch
            // helpers.
            URL url = new URL(AppUtils.serverUrl("http://203.0.113.10:8080/rest/event"));
            URLConnection urlConnection = url.openConnection();
                // The HTTP check is inverted compared with the other helpers: the request is
                // configured inside the if, and the non-HTTP case throws in the else.
                if (urlConnection instanceof HttpURLConnection) {
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                urlConnection.setRequestProperty("X-AUTH-TOKEN", LocalDB.getInstance().getUserAuth(GcmIntentService.this));

                HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
                httpURLConnection.setAllowUserInteraction(false);
                httpURLConnection.setInstanceFollowRedirects(true);
                httpURLConnection.setRequestMethod("GET");
                // It allows a 45-second read and a 60-second connect, much longer than the other
                // fetch helpers.
                httpURLConnection.setReadTimeout(45000);
                httpURLConnection.setConnectTimeout(60000);
                httpURLConnection.connect();

                int responseCode = httpURLConnection.getResponseCode();
                Log.d("CallApiGet", "Response >> " + responseCode + " >> " + httpURLConnection.toString());

                // Any 2xx code reads the normal body, so a 201 or 204 also yields a string.
                if (200 <= responseCode && responseCode <= 299) {
                    inputStream = httpURLConnection.getInputStream();
                } else {
                    // For other codes the error stream is read instead, so a server error body is
                    // returned as if it were a normal response. If getErrorStream returns null,
                    // the reader throws and the result stays null.
                    inputStream = httpURLConnection.getErrorStream();
                }
            } else {
                throw new IOException("URL is not an Http URL");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Converting Inputstream to String
        try {
            // This uses the same 8-character buffered line reading as the other helpers, with a
            // "\n" added after every line.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            // The stream is closed only on the success path. Nothing here disconnects the
            // connection.
            inputStream.close();
            responce = sb.toString();
        } catch (Exception e) {
            Log.e("CallApiGet", "Error converting result" + e.toString());
        }
        Log.d("CallApiGet", "response " + responce);
        // Returns the body text, from either the normal or the error stream, or null when no
        // stream could be read.
        return responce;
    }

}
