package com.elrevik.chatapp.ui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.getvee.com.xmpplib.java.com.getvee.xmpp.chat.ChatClientManager;
import android.getvee.com.xmpplib.java.com.getvee.xmpp.chat.ChatUtils;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.adapter.RecChatListAdapter;
import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.GroupMember;
import com.elrevik.chatapp.model.Groups;
import com.elrevik.chatapp.model.Message;
import com.elrevik.chatapp.task.CallApiDelete;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.ui.activities.ChatActivity;
import com.elrevik.chatapp.ui.activities.ContactsActivity;
import com.elrevik.chatapp.ui.activities.DashboardActivity;
import com.elrevik.chatapp.ui.activities.GroupDetailActivity;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.elrevik.chatapp.ui.activities.UserProfileActivity;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.DataHolder;
import com.elrevik.chatapp.utils.LocalDB;

import java.util.ArrayList;

import org.json.JSONObject;

public class RecentChatFragment extends Fragment {

    DataBaseHelper dbHelper;
    RecChatListAdapter chatListAdapter;
    MessageRec messageReceiver = new MessageRec();
    IntentFilter messageFilter = new IntentFilter("newmessagerec");
    private boolean receiversRegistered = false;
    ArrayList<Message> recChatList = new ArrayList<>();
    private Context context;
    private ListView listView;
    private LinearLayout ll_progressBar;
    private ProgressBar progressBar;
    private TextView textView_loading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_chat, container, false);
        context = getActivity();
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        ll_progressBar = (LinearLayout) view.findViewById(R.id.ll_progressbar);
        textView_loading = (TextView) view.findViewById(R.id.textView_loading);
        listView = (ListView) view.findViewById(R.id.listView);

        recChatList=(ArrayList<Message>)DataHolder.getInstance().getRecChatList().clone();

        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(
                R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        textView_loading.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        setData();
        return view;
    }

    @Override
    public void onResume() {

        if (DataHolder.getInstance().getRecChatList() != null && DataHolder.getInstance().getRecChatList().size() > 0){
            DataHolder.getInstance().getRecChatList().clear();
        }else {
            new LoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        super.onResume();
    }

    private void setData() {
        dbHelper = DataBaseHelper.getInstance(context);
        chatListAdapter = new RecChatListAdapter(getActivity(), recChatList);
        if (recChatList.size() > 0) {
            ll_progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            ll_progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            if(DataHolder.getInstance().isGroupServiceRunning()){
                progressBar.setVisibility(View.VISIBLE);
                textView_loading.setText(context.getResources().getString(R.string.setting_up_messages));
            }else {
                progressBar.setVisibility(View.GONE);
                textView_loading.setText(context.getResources().getString(R.string.no_messages));
            }
        }
        listView.setAdapter(chatListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = (Message) parent.getItemAtPosition(position);
                Intent intent = new Intent(context, ChatActivity.class);
                String userId = message.getToUserId().equals(LocalDB.getInstance().getUserId(context)) ? message.getFromUserId() : message.getToUserId();
                intent.putExtra("channelName", message.getChannelName());
                intent.putExtra("channelIcon", message.getChannelIcon());
                intent.putExtra("userId", userId);
                intent.putExtra("channelId", message.getChannelId());
                intent.putExtra("groupId", message.getGroupId());
                intent.putExtra("isGroupChat", message.isGroup());
                openChatScreen(intent, message.getChannelName());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = (Message) parent.getItemAtPosition(position);
                recChatActionDialog(message, position);
                return true;
            }
        });
    }

    private void openChatScreen(final Intent intent, String name) {

        if (DataHolder.getInstance().getMessageSet().size() > 0) {
            String message = context.getResources().getString(R.string.forward_to) + " " + name;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton(context.getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            if (context instanceof MainActivity)
                                ((MainActivity)context).showNavDrawer();
                            else if (context instanceof DashboardActivity)
                                ((DashboardActivity)context).showNavDrawer();
                            context.startActivity(intent);
                        }
                    });
            builder.setNegativeButton(context.getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.show();
        } else {
            context.startActivity(intent);
        }
    }

    private boolean getIsUserOwner(String channelId){
        Groups group = dbHelper.getGroupDetail(context, channelId);
        if (group != null) {
            ArrayList<GroupMember> bm = group.getMembers();
            for (int i = 0; i < bm.size(); i++) {
                GroupMember bm1 = bm.get(i);
                if (bm1 != null && bm1.isOwner() && bm1.getUser() != null && bm1.getUser().getId().equals(LocalDB.getInstance().getUserId(context))) {
                    return true;
                }

            }
        }return false;
    }

    private void recChatActionDialog(final Message message, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final boolean isOwner = getIsUserOwner(message.getChannelId());

        String[] stringArray;
        if(message.isGroup()){
            stringArray = isOwner ? new String[]{getResources().getString(R.string.delete_chat), getResources().getString(R.string.group_info), getResources().getString(R.string.delete_group), getResources().getString(R.string.mark_as_unread)} : new String[]{getResources().getString(R.string.delete_chat), getResources().getString(R.string.group_info), getResources().getString(R.string.leave_group), getResources().getString(R.string.mark_as_unread)};
        }else
            stringArray = new String[]{getResources().getString(R.string.delete_chat), getResources().getString(R.string.view_contact), getResources().getString(R.string.mark_as_unread)};

        builder.setItems(stringArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (message.isGroup()) {
                    if (isOwner) {
                        switch (which) {
                            case 0:
                                deleteGroupChat(context, message, position);
                                break;
                            case 1:
                                Intent intent = new Intent(context, GroupDetailActivity.class);
                                intent.putExtra("channelId", message.getChannelId());
                                context.startActivity(intent);
                                break;
                            case 2:
                                deleteGroup(message.getGroupId(), message.getChannelId());
                                break;
                            case 3:
                                dbHelper.markUnRead(message.getMessageId());
                                Message item = recChatList.get(position);
                                item.setReaded(false);
                                recChatList.set(position,item);
                                chatListAdapter.notifyDataSetChanged();
                                break;
                        }
                    } else {
                        switch (which) {
                            case 0:
                                deleteGroupChat(context, message, position);
                                break;
                            case 1:
                                Intent intent = new Intent(context, GroupDetailActivity.class);
                                intent.putExtra("channelId", message.getChannelId());
                                context.startActivity(intent);
                                break;
                            case 2:
                                leaveGroup(message.getGroupId(), message.getChannelId());
                                break;
                            case 3:
                                dbHelper.markUnRead(message.getMessageId());
                                Message item = recChatList.get(position);
                                item.setReaded(false);
                                recChatList.set(position,item);
                                chatListAdapter.notifyDataSetChanged();
                                break;
                        }

                    }
                } else {
                    switch (which) {
                        case 0:
                            dbHelper.delRecChatData(message.getChannelId());
                            recChatList.remove(position);
                            chatListAdapter.notifyDataSetChanged();
                            break;
                        case 1:
                            Intent intent = new Intent(context, UserProfileActivity.class);
                            if (message.getToUserId().equals(LocalDB.getInstance().getUserId(context))) {
                                intent.putExtra("userId", message.getFromUserId());
                            } else {
                                intent.putExtra("userId", message.getToUserId());
                            }
                            startActivity(intent);
                            break;
                        case 2:
                            dbHelper.markUnRead(message.getMessageId());
                            Message item = recChatList.get(position);
                            item.setReaded(false);
                            recChatList.set(position,item);
                            chatListAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            }
        });
        builder.show();
    }

    private void deleteGroup(final String groupId, final String channelId) {

        if (AppUtils.isInternetAvailable(context)) {

            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.show();

            String url = "http://203.0.113.10:8080/rest/group/" + groupId;
            String msgId = ChatUtils.getUniqueId(LocalDB.getInstance().getUserName(context), groupId);
            JSONObject jsonObject = JSONParser.createMessageJson(LocalDB.getInstance().getTImeDifference(context), LocalDB.getInstance().getUserId(context), "", "", channelId, msgId, true, "", groupId, "GroupDeleted", LocalDB.getInstance().getUserId(context), groupId, null, null);
            Message message = JSONParser.parseMessage(jsonObject.toString(), true);
            CallApiDelete cd = new CallApiDelete(context, url, new CallApiDelete.CallApiListener() {
                @Override
                public void onFinish(String output) {
                    dbHelper.insertMsg(context, message);
                    ChatClientManager.sendGroupChatMessage(msgId, groupId, jsonObject.toString());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ChatClientManager.leaveGroup(groupId);
                            dbHelper.deleteGroup(groupId);
                            dbHelper.delRecChatData(channelId);
                            new LoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            progressDialog.dismiss();
                        }
                    }, 1000);
                }

                @Override
                public void onException(int exceptionCode, Exception e) {
                    progressDialog.dismiss();
                    new LoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    AppDialogs.getInstance().displayAlert(context, getResources().getString(R.string.no_response_title), getResources().getString(R.string.no_response_message));
                }
            });
            cd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            AppDialogs.getInstance().displayAlert(context, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
        }
    }

    private void leaveGroup(final String groupId, final String channelId) {

        if (AppUtils.isInternetAvailable(context)) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.show();

            String url = "http://203.0.113.10:8080/rest/group/" + groupId + "/leave";
            String msgId = ChatUtils.getUniqueId(LocalDB.getInstance().getUserName(context), groupId);
            JSONObject jsonObject = JSONParser.createMessageJson(LocalDB.getInstance().getTImeDifference(context), LocalDB.getInstance().getUserId(context), "", "", channelId, msgId, true, "", groupId, "MemberLeft", LocalDB.getInstance().getUserId(context), groupId, null, null);
            Message message = JSONParser.parseMessage(jsonObject.toString(), true);
            CallApiDelete cd = new CallApiDelete(context, url, new CallApiDelete.CallApiListener() {
                @Override
                public void onFinish(String output) {
                    dbHelper.insertMsg(context, message);
                    ChatClientManager.sendGroupChatMessage(msgId, groupId, jsonObject.toString());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ChatClientManager.leaveGroup(groupId);
                            dbHelper.deleteGroup(groupId);
                            dbHelper.delRecChatData(channelId);
                            new LoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            progressDialog.dismiss();
                        }
                    }, 1000);
                }

                @Override
                public void onException(int exceptionCode, Exception e) {
                    progressDialog.dismiss();
                    if (exceptionCode != 403) {
                        AppDialogs.getInstance().displayAlert(context, getResources().getString(R.string.no_response_title), getResources().getString(R.string.no_response_message));
                    }
                    new LoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
            cd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            AppDialogs.getInstance().displayAlert(context, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
        }
    }

    @Override
    public void onStart() {
        if (!receiversRegistered) {
            try{ context.registerReceiver(messageReceiver, messageFilter);}catch (Exception e){e.printStackTrace();}
            receiversRegistered = true;
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        try{ context.unregisterReceiver(messageReceiver);}catch (Exception e){e.printStackTrace();}
    }


    public class MessageRec extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().sendBroadcast(new Intent("chatNotificationCountUpdated"));
            try{
                new LoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    class LoadData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            if (recChatList.size() == 0) {
                listView.setVisibility(View.GONE);
                ll_progressBar.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }

        protected Void doInBackground(Void... params) {
            recChatList = dbHelper.getRecChatList(context);
            return null;
        }

        protected void onPostExecute(Void unused) {
            chatListAdapter.notifyDataChanged(recChatList);
            if (recChatList.size() > 0) {
                ll_progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                ll_progressBar.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                if(DataHolder.getInstance().isGroupServiceRunning()){
                    progressBar.setVisibility(View.VISIBLE);
                    textView_loading.setText(context.getResources().getString(R.string.setting_up_messages));
                }else {
                    progressBar.setVisibility(View.GONE);
                    textView_loading.setText(context.getResources().getString(R.string.no_messages));
                }
            }
            Log.d("RecChat Size", recChatList.size() + "");
            super.onPostExecute(unused);
        }
    }

    private void deleteGroupChat(final Context context, final Message message, final int position) {
        if (AppUtils.isInternetAvailable(context)) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getContext().getResources().getString(R.string.please_wait));
            progressDialog.show();
            String serviceUrl = "http://203.0.113.10:8080/rest/group/"+message.getGroupId()+"/chatClearedDate";
            CallApiGet service = new CallApiGet(context, serviceUrl, new CallApiGet.CallApiListener() {
                @Override
                public void onFinish(String output) {

                    dbHelper.delRecChatData(message.getChannelId());
                    recChatList.remove(position);
                    dbHelper.upDateGroupJoinTime(message.getChannelId());
                    dbHelper.insertMsg(context, new Message("EMPTY#GROUP", "EMPTY#GROUP", "EMPTY#GROUP", message.getChannelId(), message.getChannelId(), 0, true, null, null, null, true, false, message.getGroupId(), null, null, null, null));
                    new LoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    Toast.makeText(context, context.getResources().getString(R.string.chat_deleted), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }

                @Override
                public void onException(int exceptionCode, Exception e) {
                    progressDialog.dismiss();
                    AppDialogs.getInstance().displayAlert(context, context.getResources().getString(R.string.no_response_title), context.getResources().getString(R.string.no_response_message));
                }
            });
            service.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            AppDialogs.getInstance().displayAlert(context, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_recent_chat, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()){

            case R.id.action_contacts:
                startActivity(new Intent(context, ContactsActivity.class));
                break;

            case R.id.action_add_contacts:
                AppDialogs.getInstance().showSearchDialog(context, null);
                break;

            case R.id.action_new_group:
                AppDialogs.getInstance().showAddGroupDialog(context);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

}
