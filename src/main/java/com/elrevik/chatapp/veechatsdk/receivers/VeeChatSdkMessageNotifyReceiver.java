package com.elrevik.chatapp.veechatsdk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Message;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.task.FetchAllGroups;
import com.elrevik.chatapp.task.FetchGroupDetail;
import com.elrevik.chatapp.utils.AppUtils;

public class VeeChatSdkMessageNotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }

    public class HandleMessage extends AsyncTask<Void, Void, Void> {
        private Message message;
        private int FLAG = 0;
        private Context context;
        String targetId;

        public HandleMessage(Context c, Message m) {
            context = c;
            message = m;
        }

        @Override
        protected Void doInBackground(Void... params) {
            handleMessage(context, message);
            return null;
        }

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

        private void handleMessage(Context context, Message message) {

            DataBaseHelper dbHandler = DataBaseHelper.getInstance(context);
            if (message.isGroup()) {
                targetId = message.getGroupId();


                String messageType = message.getMessageType();

                if (dbHandler.getGroupDetail(context, message.getChannelId()) == null) {
                    FLAG = 1;
                } else {
                    if (messageType != null) {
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

    private void fetchContact(final Context context, String targetId) {
        if (AppUtils.isInternetAvailable(context)) {
            if (targetId == null || targetId.isEmpty()) {
                return;
            }
            String baseUrl = "http://203.0.113.10:8080/rest/";
            final String url = baseUrl + "user" + "/" + targetId + "/" + "profile";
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

                }
            };
            CallApiGet callApiGet = new CallApiGet(context, url, apiListener);
            callApiGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

}
