/*
 * Receives chat messages as JSON in the "chat_message" extra, stores them, and posts a
 * notification for messages that others sent. A background HandleMessage task then checks the
 * local database. Back on the main thread, it either fetches group details, reloads all groups,
 * fetches the sender's profile, or only broadcasts "newmessagerec" so listening screens refresh.
 * The decision is passed from doInBackground to onPostExecute through the task's FLAG and targetId
 * fields. fetchContact requests a user profile, stores it, and broadcasts "newmessagerec" whether
 * the call succeeds or fails.
 */
package com.elrevik.chatapp.veechatsdk.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Message;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.task.FetchAllGroups;
import com.elrevik.chatapp.task.FetchGroupDetail;
import com.elrevik.chatapp.ui.activities.SplashActivity;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;

public class VeeChatSdkMessageNotifyReceiver extends BroadcastReceiver {

    /**
     * A chat or group message that no open chat took: it is stored unread, notified when it is
     * someone else's, and handed to HandleMessage (group or contact details to fetch, list update).
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Message message = JSONParser.parseMessage(intent.getStringExtra("chat_message"), false);
        String userId = LocalDB.getInstance().getUserId(context);
        // Nothing is stored or shown when the JSON does not parse or no user id is saved locally.
        if (message == null || userId == null) {
            return;
        }
        // A message the current user sent is stored as already read and never triggers a
        // notification.
        boolean mine = userId.equals(message.getFromUserId());
        message.setReaded(mine);
        DataBaseHelper dbHandler = DataBaseHelper.getInstance(context);
        // The notification and the follow-up task run only when insertMsg returns a positive
        // value. Otherwise the message is dropped here.
        if (dbHandler.insertMsg(context, message) > 0) {
            if (!mine && LocalDB.getInstance().getNotificationEnabled(context)) {
                notify(context, dbHandler, message);
            }
            new HandleMessage(context, message).execute();
        }
    }

    /**
     * Plain chat types (one-to-one and group) show the message text. Every other type gets
     * generated text from createMsgByMsgType. The title is the channel name for group messages,
     * otherwise the sender's stored name, or the app name when the sender is not in the database.
     */
    private void notify(Context context, DataBaseHelper dbHandler, Message message) {
        String type = message.getMessageType();
        String text = "NewMessageO2O".equals(type) || "NewMessageGroup".equals(type) ? message.getMessageText()
                : dbHandler.createMsgByMsgType(context, type, message.getByWhom(), message.getToWhom(), message.getChannelName());
        Users sender = dbHandler.getContactFromId(message.getFromUserId());
        String title = message.isGroup() ? message.getChannelName()
                : sender != null ? sender.getName() : context.getString(R.string.app_name);
        // Tapping the notification opens SplashActivity. With request code 0 and
        // FLAG_UPDATE_CURRENT, every notification shares one PendingIntent.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(open);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is the hash of the channel id as text, so a newer message in the same channel
        // replaces the earlier notification. For example, channel 7 gives "7".hashCode() = 55.
        manager.notify(String.valueOf(message.getChannelId()).hashCode(), builder.build());
    }

    /**
     * FLAG 1 fetches the detail of group targetId, 2 reloads all groups, 3 only broadcasts a
     * refresh, and 4 fetches the profile of user targetId. handleMessage sets one of these on
     * every path.
     */
    public class HandleMessage extends AsyncTask<Void, Void, Void> {
        private Message message;
        private int FLAG = 0;
        private Context context;
        /**
         * Holds the group id for group messages and the sender id when the sender is unknown. It
         * stays null for a known direct sender.
         */
        String targetId;

        public HandleMessage(Context c, Message m) {
            context = c;
            message = m;
        }

        /**
         * Does only database lookups off the main thread. Network tasks and broadcasts wait for
         * onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... params) {
            handleMessage(context, message);
            return null;
        }

        /**
         * The follow-up tasks run on THREAD_POOL_EXECUTOR, so they do not queue behind other
         * AsyncTasks on the default serial executor.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (FLAG == 1) {
                FetchGroupDetail fetchGroupDetail = new FetchGroupDetail(context, targetId, null);
                fetchGroupDetail.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (FLAG == 2) {
                FetchAllGroups fetchAllGroups = new FetchAllGroups(context);
                fetchAllGroups.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (FLAG == 3) {
                Intent intent = new Intent("newmessagerec");
                context.sendBroadcast(intent);
            } else if (FLAG == 4) {
                fetchContact(context, targetId);
            }
            super.onPostExecute(result);
        }

        /**
         * For a group whose detail is not stored under the channel id, FLAG is 1 whatever the
         * type. For a known group, a membership or update event gives 1, MemberRemoved gives 2,
         * and any other type or a null type gives 3. A direct message gives 4 for an unknown
         * sender and 3 for a known one.
         */
        private void handleMessage(Context context, Message message) {

            DataBaseHelper dbHandler = DataBaseHelper.getInstance(context);
            if (message.isGroup()) {
                targetId = message.getGroupId();


                String messageType = message.getMessageType();

                if (dbHandler.getGroupDetail(context, message.getChannelId()) == null) {
                    FLAG = 1;
                } else {
                    if (messageType != null) {
                        // The comparison ignores case, so "groupcreated" also selects FLAG 1.
                        if (messageType.equalsIgnoreCase("GroupCreated")
                                || messageType.equalsIgnoreCase("NewMemberAdded")
                                || messageType.equalsIgnoreCase("GroupDeleted")
                                || messageType.equalsIgnoreCase("MemberLeft")
                                || messageType.equalsIgnoreCase("GroupUpdated")
                                || messageType.equalsIgnoreCase("GroupImageUpdated")

                                ) {
                            FLAG = 1;
                        } else if (messageType.equalsIgnoreCase("MemberRemoved")) {
                            FLAG = 2;
                        } else {
                            FLAG = 3;
                        }
                    } else {
                        FLAG = 3;
                    }
                }

            } else {
                Users contact = dbHandler.getContactFromId(message.getFromUserId());

                if (contact == null) {
                    targetId = message.getFromUserId();
                    FLAG = 4;
                } else {
                    FLAG = 3;
                }
            }


        }
    }

    /**
     * Does nothing when offline or when targetId is null or empty, and in that case sends no
     * refresh broadcast either. For id "u1", the request goes to user/u1/profile under the base
     * URL.
     */
    private void fetchContact(final Context context, String targetId) {
        if (AppUtils.isInternetAvailable(context)) {
            if (targetId == null || targetId.isEmpty()) {
                return;
            }
            String baseUrl = "http://203.0.113.10:8080/rest/";
            final String url = baseUrl + "user" + "/" + targetId + "/" + "profile";
            // Both outcomes broadcast "newmessagerec", so the list refreshes even when the profile
            // could not be loaded.
            CallApiGet.CallApiListener apiListener = new CallApiGet.CallApiListener() {
                @Override
                public void onFinish(String response) {

                    Users user = JSONParser.ParseContact(context, response);
                    DataBaseHelper dbHandler = DataBaseHelper.getInstance(context);
                    dbHandler.insertContact(context, user);

                    Intent intent = new Intent("newmessagerec");
                    context.sendBroadcast(intent);


                }

                @Override
                public void onException(int statusCode, Exception exception) {
                    Intent intent = new Intent("newmessagerec");
                    context.sendBroadcast(intent);
                }
            };
            CallApiGet callApiGet = new CallApiGet(context, url, apiListener);
            callApiGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

}
