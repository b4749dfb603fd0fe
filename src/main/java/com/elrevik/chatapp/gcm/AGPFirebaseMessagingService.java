/*
 * Receives Firebase Cloud Messaging pushes and turns them into local database changes, in-app
 * broadcasts and system notifications. onMessageReceived passes data payloads to
 * handleNotification, which branches on the "subject" key. Chat and group events update stored
 * chats and groups, and an unknown group triggers a full group re-sync from the server. Wall
 * events build a WallNotification and raise a counter, contact events refresh contacts, and wallet
 * or subscription events post their own notification. fetchAllContact and fetchAllGroup make
 * blocking GET requests carrying the stored auth token and return the body or null.
 * createNotification gates sendNotification on the user's setting and on the app being in the
 * background, while sendReferralNotification posts directly.
 */
package com.elrevik.chatapp.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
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
import java.util.Map;

/**
 * Keeps no fields, so every push is handled within one onMessageReceived call, and all lasting
 * state goes through LocalDB, DataBaseHelper and the broadcasts sent.
 */
public class AGPFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("Notification", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("Notification", "Message data payload: " + remoteMessage.getData());
            // The data payload takes precedence, so a message that carries both a data and a
            // notification payload is handled only as data.
            handleNotification(remoteMessage.getData());
        }

        // Otherwise check if message contains a notification payload.
        else if (remoteMessage.getNotification() != null) {
            Log.d("Notification", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // A notification-only push has no wall id and is neither wall nor contact, so tapping
            // it opens SplashActivity; it still passes through the setting and background checks
            // in createNotification.
            createNotification(null, remoteMessage.getNotification().getBody(), false, false);
        }
    }


    /**
     * Handles an incoming push payload according to its "subject" type.
     *
     * @param dataMap contains data map received with message
     */
    private void handleNotification(Map<String, String> dataMap) {

        // Nothing happens unless a user id is stored, so pushes that arrive while no user is
        // logged in are dropped without a notification.
        if (LocalDB.getInstance().getUserId(this) != null) {
            if (dataMap != null) {
                // The subject picks the branch below; a null or unlisted subject falls through to
                // the final else, which shows the payload's "message" text.
                String type = dataMap.get("subject");
                if ("NewMessageO2O".equals(type) || "NewMessageGroup".equals(type) || "GroupDeleted".equals(type) ||
                        "GroupCreated".equals(type) || "NewMemberAdded".equals(type) || "MemberRemoved".equals(type)) {

                    String jsonObject = dataMap.get("msgText");
                    // msgText holds JSON parsed into a Message; a missing msgText gives a null
                    // message, and each sub-branch below checks for null before using it.
                    Message message = null != jsonObject ? JSONParser.parseMessage(jsonObject, false) : null;
                    DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(this);

                    if ("MemberRemoved".equals(type)) {
                        // Only removal of the current user changes local data: when toWhom equals
                        // the stored user id, that group and its chat are deleted and
                        // "newmessagerec" tells open screens to reload. Removal of another member
                        // does nothing here.
                        if (null != message && LocalDB.getInstance().getUserId(this).equals(message.getToWhom())) {
                            dataBaseHelper.delRecChatData(message.getChannelId());
                            dataBaseHelper.deleteGroup(message.getGroupId());
                            Intent intent = new Intent("newmessagerec");
                            sendBroadcast(intent);
                        }
                    } else if (null != message && "GroupDeleted".equals(type)) {
                        dataBaseHelper.delRecChatData(message.getChannelId());
                        dataBaseHelper.deleteGroup(message.getGroupId());
                        Intent intent = new Intent("newmessagerec");
                        sendBroadcast(intent);
                    } else {
                        // For new messages, group creation and added members, only group messages
                        // whose channel is not yet stored locally trigger work; one-to-one
                        // messages and already known groups change nothing in this branch.
                        if (message != null && message.isGroup()) {
                            if (dataBaseHelper.getGroupDetail(this, message.getChannelId()) == null) {
                                String groupId = message.getGroupId();
                                if (AppUtils.isInternetAvailable(this) && groupId != null && !groupId.isEmpty()) {
                                    // fetchAllGroup blocks this thread on the network; a null
                                    // result, from an error or a non-200 reply, skips the whole
                                    // sync and sends no broadcast.
                                    String response = fetchAllGroup();
                                    if (response != null) {
                                        ArrayList<Groups> groups = JSONParser.parseGroups(this, response);

                                        ArrayList<Groups> allGroups = dataBaseHelper.getAllGroups();

                                        // Remove local groups that the server no longer returns
                                        for (int i = 0; i < allGroups.size(); i++) {
                                            Groups groupOld = allGroups.get(i);
                                            // Example: local groups A and B, server returns B and
                                            // C. A finds no match and keeps deleteLocalGr true, so
                                            // its chat data and group row are deleted; B matches
                                            // and is kept.
                                            boolean deleteLocalGr = true;
                                            for (int j = 0; j < groups.size(); j++) {
                                                Groups newGr = groups.get(j);
                                                if (newGr.getGroupId().equals(groupOld.getGroupId())) {
                                                    deleteLocalGr = false;
                                                    break;
                                                }
                                            }

                                            if (deleteLocalGr) {
                                                dataBaseHelper.delRecChatData(groupOld.getChannelId());
                                                dataBaseHelper.deleteGroup(groupOld.getGroupId());
                                            }
                                        }

                                        // Every server group is then passed to addGroup, including
                                        // those already stored, so in the example both B and C are
                                        // added.
                                        for (int i = 0; i < groups.size(); i++) {
                                            Groups group = groups.get(i);
                                            dataBaseHelper.addGroup(this, group);
                                        }
                                        // Runs only after storage is updated; the "groupupdate"
                                        // and "newmessagerec" broadcasts then let open screens
                                        // reload groups and chats.
                                        new ChatSocketManager(this);
                                        Intent intent = new Intent("groupupdate");
                                        sendBroadcast(intent);
                                        Intent message_rec = new Intent("newmessagerec");
                                        sendBroadcast(message_rec);
                                    }
                                }
                            }
                        }
                    }
                } else if ("wallPosted".equals(type) || "wallLiked".equals(type) || "walldisLiked".equals(type) || "commentPostedForWall".equals(type)) {
                    // Wall pushes carry the actor's details as flat keys; fields the push does not
                    // carry are filled with empty strings, and online is set to "0".
                    String id = dataMap.get("id");
                    String _id = dataMap.get("userId");
                    String name = dataMap.get("name");
                    String username = dataMap.get("userName");
                    String gender = dataMap.get("gender");
                    String birthday = "";
                    String userstatus = "";
                    String updatedTimeStamp = "";
                    String online = "0";
                    String deviceId = "";
                    String location = "";
                    String profilePic = dataMap.get("image");

                    // The channel id is built by AppUtils.creatChannelId from the current user's
                    // id and the actor's id.
                    Users users = new Users(_id, name, username, birthday, gender, userstatus, deviceId, location, updatedTimeStamp, profilePic, AppUtils.creatChannelId(LocalDB.getInstance().getUserId(this), _id), online);
                    boolean haveImage = false;
                    try {
                        String wallImage;
                        // haveImage becomes true only when the WallImage key exists and its value
                        // is non-null and non-empty; the assignment inside the condition reads the
                        // value once.
                        if (!(!dataMap.containsKey("WallImage") || (wallImage = dataMap.get("WallImage")) == null || wallImage.isEmpty())) {
                            haveImage = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The time-ago label is computed from the current time, not from any time
                    // carried in the payload.
                    WallNotification wallNotification = new WallNotification(id, type, haveImage, false, AppUtils.getTimeAgo(this, System.currentTimeMillis()), users);

                    if ("wallPosted".equals(type)) {
                        String text = "";
                        if (wallNotification.isHaveImage()) {
                            // The gender check ignores case, and any other value, including null,
                            // selects the "his" wording.
                            if (users != null && "female".equalsIgnoreCase(users.getGender())) {
                                text = users.getName() + " " + getResources().getString(R.string.has_posted_a_picture_in_her_wall_post);
                            } else {
                                text = users.getName() + " " + getResources().getString(R.string.has_posted_a_picture_in_his_wall_post);
                            }
                        } else {
                            if (users != null && "female".equalsIgnoreCase(users.getGender())) {
                                text = users.getName() + " " + getResources().getString(R.string.has_posted_a_message_in_her_wall_post);
                            } else {
                                text = users.getName() + " " + getResources().getString(R.string.has_posted_a_message_in_his_wall_post);
                            }
                        }
                        if (text != null && !text.isEmpty()) {
                            // Passing isWall makes a tap open DashboardActivity with this wall id.
                            createNotification(wallNotification.getWallId(), text, true, false);
                        }
                    } else if ("wallLiked".equals(type)) {
                        String text = users.getName() + " " + getResources().getString(R.string.liked_your_wall_post);
                        if (text != null && !text.isEmpty()) {
                            createNotification(wallNotification.getWallId(), text, true, false);
                        }
                    } else if ("walldisLiked".equals(type)) {
                        String text = users.getName() + " " + getResources().getString(R.string.disliked_your_wall_post);
                        if (text != null && !text.isEmpty()) {
                            createNotification(wallNotification.getWallId(), text, true, false);
                        }
                    } else if ("commentPostedForWall".equals(type)) {
                        String text = users.getName() + " " + getResources().getString(R.string.commented_on_your_wall_post);
                        if (text != null && !text.isEmpty()) {
                            createNotification(wallNotification.getWallId(), text, true, false);
                        }
                    } else {
                        String text = getResources().getString(R.string.wall_created_msg);
                        if (text != null && !text.isEmpty()) {
                            createNotification(wallNotification.getWallId(), text, true, false);
                        }
                    }
                    // The counter rises by one for every wall push, even when createNotification
                    // posts nothing because notifications are off or the app is in the foreground.
                    LocalDB.getInstance().updateWallNotificationCount(AGPFirebaseMessagingService.this, 1);
                    Intent intent = new Intent("wallNotificationCountUpdated");
                    // The broadcast carries the new WallNotification itself, so listeners receive
                    // the entry together with the count change.
                    intent.putExtra("WallNotification", wallNotification);
                    sendBroadcast(intent);
                    new ChatSocketManager(this);

                } else if ("contactSignUp".equals(type)) {
                    // Without a network nothing happens; otherwise the whole contact list is
                    // fetched again, stored, and announced with "userContactUpdated".
                    if (AppUtils.isInternetAvailable(this)) {
                        ChatSocketManager chatSocketManager = new ChatSocketManager(this);

                        String response = fetchAllContact();
                        if (response != null) {
                            DataBaseHelper.getInstance(this).addContacts(this, JSONParser.ParseUserContacts(this, response));
                            Intent intent = new Intent("userContactUpdated");
                            sendBroadcast(intent);
                        }
                    }
                } else if ("friendRequestAccepted".equals(type) || "friendRequestRejected".equals(type) || "contactAddRequest".equals(type)) {
                    DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(this);
                    try {
                        // Accepted and rejected requests store the status string from the payload,
                        // while a contactAddRequest stores the fixed status "5" and also sends
                        // "wallNotificationCountUpdated". The empty catch lets the network refresh
                        // below run even if the status update throws.
                        if ("friendRequestAccepted".equals(type) || "friendRequestRejected".equals(type)) {
                            String userId = dataMap.get("userId");
                            String status = dataMap.get("status");
                            dataBaseHelper.updateContactStatus(userId, status);
                            Intent intent2 = new Intent("userContactUpdated");
                            sendBroadcast(intent2);
                        } else if ("contactAddRequest".equals(type)) {
                            String userId = dataMap.get("userId");
                            String status = "5";
                            dataBaseHelper.updateContactStatus(userId, status);

                            Intent intent3 = new Intent("wallNotificationCountUpdated");
                            sendBroadcast(intent3);

                            Intent intent2 = new Intent("userContactUpdated");
                            sendBroadcast(intent2);
                        }
                    } catch (Exception e) {
                    }

                    // The refresh and the notification run only with a network, so an offline
                    // friend-request push changes only the stored status and shows nothing.
                    if (AppUtils.isInternetAvailable(this)) {
                        String response = fetchAllContact();
                        if (response != null) {
                            dataBaseHelper.addContacts(this, JSONParser.ParseUserContacts(this, response));
                            Intent intent = new Intent("userContactUpdated");
                            sendBroadcast(intent);
                        }

                        ChatSocketManager chatSocketManager = new ChatSocketManager(this);

                        try {
                            // isContact set to true makes a tap open DashboardActivity with the
                            // "isContact" extra; any exception while posting is ignored.
                            createNotification(null, dataMap.get("message"), false, true);
                        } catch (Exception e) {
                        }
                    }
                } else if ("FreeToFreeToIntroducer".equals(type) || "FreeToPaidToIntroducer".equals(type) || "FreeToFreeToReferral".equals(type) ||
                        "walletAmountAdded".equals(type) || "walletAmountDeducted".equals(type) || "subscriptionWalletCommisionAdded".equals(type)
                        || "imbOmbCreditEarned".equals(type) || "debitAmount".equals(type) || "subscriptionWalletCommisionMissed".equals(type) || "FreeToPaidToReferral".equals(type)) {
                    // Five of the ten listed types set isWallet and open MainActivity on tab 2;
                    // the other five open SplashActivity over a MainActivity parent.
                    if ("FreeToPaidToIntroducer".equals(type) || "walletAmountAdded".equals(type) || "subscriptionWalletCommisionAdded".equals(type) ||
                            "imbOmbCreditEarned".equals(type) || "walletAmountDeducted".equals(type)) {
                        sendReferralNotification(true, false, dataMap.get("message"));
                    } else {
                        sendReferralNotification(false, false, dataMap.get("message"));
                    }
                    // Sent for all ten types after the notification; the page number travels as
                    // the string "2".
                    Intent intent = new Intent("tabChanged");
                    intent.putExtra("page", String.valueOf(2));
                    sendBroadcast(intent);
                } else if ("subscriptionGettingExpired".equals(type)) {
                    // isSubscription makes a tap open SubscriptionActivity over a MainActivity
                    // parent.
                    sendReferralNotification(false, true, dataMap.get("message"));
                } else if ("eventNotification".equals(type)) {
                    // Event notifications are not shown
                } else {
                    try {
                        // Any other subject shows its "message" text as a plain notification that
                        // opens SplashActivity; exceptions are ignored so a bad payload cannot end
                        // the handler.
                        createNotification(null, dataMap.get("message"), false, false);
                    } catch (Exception e) {
                    }
                }
            }
        }

    }

    /**
     * Fetch list of all the contacts added by logged in user
     *
     * @return a json response OR null
     */
    private String fetchAllContact() {
        URL url;
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        int serverResponseCode = -1;
        try {
            // The endpoint passes through AppUtils.serverUrl before the URL is built.
            url = new URL(AppUtils.serverUrl("http://203.0.113.10:8080/rest/user/contact"));
            URLConnection urlconn = url.openConnection();

            if (urlconn instanceof HttpURLConnection) {

                urlConnection = (HttpURLConnection) urlconn;
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                // The request is authorised only by the token stored in LocalDB.
                urlConnection.setRequestProperty("X-AUTH-TOKEN", LocalDB.getInstance().getUserAuth(this));
                urlConnection.setAllowUserInteraction(false);
                urlConnection.setInstanceFollowRedirects(true);
                urlConnection.setRequestMethod("GET");
                // A server that accepts no connection fails after 15 seconds, and each read may
                // wait up to 10 seconds.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.connect();

                serverResponseCode = urlConnection.getResponseCode();
                Log.d("fetchAllContact gcm", "Response >> " + serverResponseCode + " >> " + urlConnection.toString() + "");
                // Only a 200 reply opens the input stream; any other status leaves inputStream
                // null.
                if (serverResponseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = urlConnection.getInputStream();
                }
            } else {
                // A non-HTTP connection is reported as an IOException, so it takes the same catch
                // path as network errors.
                throw new IOException("URL is not an Http URL");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String result = null;

        try {
            // When inputStream is still null, building the reader throws, and the catch logs it
            // and leaves result null, so every failed request returns null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing newline, so a body "a\nb" comes back as "a\nb\n".
                sb.append(line + "\n");
            }
            inputStream.close();
            result = sb.toString();
        } catch (Exception e) {
            Log.e("fetchAllContact gcm", "Error converting result" + e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                // Disconnects on every path that reached the cast, whether the read worked or not.
                urlConnection.disconnect();
            }
        }

        // The full response body goes to the debug log.
        Log.d("fetchAllContact gcm", "response " + result);

        return result;
    }

    /**
     * Database updates and broadcasts by the callers have already happened; this only decides
     * whether the system notification appears.
     */
    private void createNotification(String wallId, String messageBody, boolean isWall, boolean isContact) {
        // Only notify when notifications are enabled and the app is in the background
        if (LocalDB.getInstance().getNotificationEnabled(this)) {
            if (AppUtils.isAppIsInBackground(this)) {
                sendNotification(wallId, messageBody, isWall, isContact);
            }
        }
    }

    /**
     * Create and show a simple notification containing the received message.
     *
     * @param message message received.
     */
    private void sendNotification(String wallId, String message, boolean isWall, boolean isContact) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The same text is set as content text and as BigTextStyle text, so a long message can be
        // expanded in the shade.
        NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getResources().getString(R.string.app_name))
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setSound(defaultSoundUri)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                .setContentText(message);

        // The notification is dismissed when tapped.
        mNotificationBuilder.setAutoCancel(true);

        Intent resultIntent = null;
        // Wall notifications take priority over contact ones; when neither flag is set, the tap
        // target is SplashActivity.
        if (isWall) {
            resultIntent = new Intent(this, DashboardActivity.class);
            resultIntent.putExtra("wallId", wallId);
            resultIntent.putExtra("isWall", true);
        } else if (isContact) {
            resultIntent = new Intent(this, DashboardActivity.class);
            resultIntent.putExtra("isContact", isContact);
        } else {
            resultIntent = new Intent(this, SplashActivity.class);
        }
        // The stack builder object will contain an artificial back stack for the started Activity. This ensures that navigating backward from the Activity leads out of your app to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(MainActivity.class);
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // The request code comes from the current time truncated to int, so successive
        // notifications get different codes and FLAG_UPDATE_CURRENT does not rewrite the extras of
        // an earlier PendingIntent that shares a code.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationBuilder.setContentIntent(resultPendingIntent);

        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 0 means each new chat, wall or contact notification replaces the one before it
        // instead of stacking.
        manager.notify(0, mNotificationBuilder.build());
    }

    /**
     * Unlike createNotification, it posts without checking the notification setting or whether the
     * app is in the background.
     */
    private void sendReferralNotification(boolean isWallet, boolean isSubscription, String message) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setSound(defaultSoundUri)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                .setContentText(message);
        mNotificationBuilder.setAutoCancel(true);

        Intent resultIntent = null;
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        if (isWallet) {
            resultIntent = new Intent(this, MainActivity.class);
            resultIntent.putExtra("tabPosition", 2);
            // The wallet target gets no parent stack, so pressing back from it leaves the app
            // directly.
            stackBuilder.addNextIntent(resultIntent);
        } else if (isSubscription) {
            resultIntent = new Intent(this, SubscriptionActivity.class);
            // The stack builder object will contain an artificial back stack for the started Activity. This ensures that navigating backward from the Activity leads out of your app to the Home screen.
            // Adds the back stack for the Intent (but not the Intent itself)
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(resultIntent);
        } else {
            resultIntent = new Intent(this, SplashActivity.class);
            // The stack builder object will contain an artificial back stack for the started Activity. This ensures that navigating backward from the Activity leads out of your app to the Home screen.
            // Adds the back stack for the Intent (but not the Intent itself)
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(resultIntent);
        }

        // Uses the same time-based request code scheme as sendNotification.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationBuilder.setContentIntent(resultPendingIntent);

        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 1 makes wallet and subscription notifications replace each other while staying
        // separate from those posted with id 0.
        manager.notify(1, mNotificationBuilder.build());
    }

    /**
     * Fetch list of all the groups added by logged in user
     *
     * @return a json response OR null
     */
    private String fetchAllGroup() {
        // Follows the same request and read steps as fetchAllContact against the group endpoint,
        // but does not log the status code; it returns the body, or null on a non-200 reply or any
        // failure.
        URL url;
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            url = new URL(AppUtils.serverUrl("http://203.0.113.10:8080/rest/group"));
            URLConnection urlconn = url.openConnection();

            if (urlconn instanceof HttpURLConnection) {

                urlConnection = (HttpURLConnection) urlconn;
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                urlConnection.setRequestProperty("X-AUTH-TOKEN", LocalDB.getInstance().getUserAuth(this));
                urlConnection.setAllowUserInteraction(false);
                urlConnection.setInstanceFollowRedirects(true);
                urlConnection.setRequestMethod("GET");
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.connect();

                int serverResponseCode = urlConnection.getResponseCode();

                if (serverResponseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = urlConnection.getInputStream();
                }
            } else {
                throw new IOException("URL is not an Http URL");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String result = null;

        try {
            // A null inputStream after a failed request makes this line throw, so result stays
            // null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            inputStream.close();
            result = sb.toString();
        } catch (Exception e) {
            Log.e("fetchAllGroup", "Error converting result" + e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        Log.d("fetchAllGroup", "response " + result);

        return result;
    }
}
