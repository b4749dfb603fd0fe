/*
 * Shows the locally stored contacts in a searchable list and lets the user open a chat, forward
 * pending messages, view a profile, cancel a request or remove a contact. onCreateView builds the
 * views and starts LoadData, which reads five contact groups from DataBaseHelper on a worker
 * thread and then swaps a fresh ContactListAdapter into the list on the main thread. After a
 * successful cancel or remove call, the new status is written to the database and a "tabChanged"
 * broadcast with page "2" is sent. The fragment's own TabChangedRec receives that broadcast and
 * reruns LoadData, so the list is rebuilt from the database rather than edited in place. The
 * receiver is registered in onStart and unregistered in onDestroy.
 */
package com.elrevik.chatapp.ui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.adapter.ContactListAdapter;
import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.task.CallApiDelete;
import com.elrevik.chatapp.task.CallApiPost;
import com.elrevik.chatapp.ui.activities.ChatActivity;
import com.elrevik.chatapp.ui.activities.UserProfileActivity;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.DataHolder;
import com.elrevik.chatapp.utils.LocalDB;

import java.util.ArrayList;

import org.json.JSONObject;

public class ContactsFragment extends Fragment {

    private ListView listView;
    private ContactListAdapter adapter;
    /**
     * Shared backing list: every adapter wraps it, LoadData's onPostExecute clears and refills it
     * on the main thread, and onPreExecute checks its size to decide whether to show the loading
     * panel.
     */
    private ArrayList<Users> list = new ArrayList<Users>();
    private DataBaseHelper dataBaseHelper;
    private Context context;
    private LinearLayout ll_progressBar;
    private ProgressBar progressBar;
    private TextView textView_loading;
    private View containerView;

    /**
     * Receiver and filter for the "tabChanged" broadcast; receiversRegistered makes onStart
     * register them at most once per fragment instance.
     */
    TabChangedRec tabChangedReceiver = new TabChangedRec();
    IntentFilter tabChangedFilter = new IntentFilter("tabChanged");
    private boolean receiversRegistered = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        containerView = inflater.inflate(
                R.layout.fragment_contacts, container, false);
        // The host activity is kept as the context for dialogs, intents, fonts and database access
        // in every later step.
        context = getActivity();
        initObjects();
        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        new LoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return containerView;
    }

    private void initObjects() {
        // This first adapter wraps the shared list but is not attached to listView here; LoadData
        // attaches its own adapter once data arrives.
        adapter = new ContactListAdapter(context,
                list, true, true);
        listView = (ListView) containerView.findViewById(R.id.listView);
        ll_progressBar = (LinearLayout) containerView
                .findViewById(R.id.ll_progressbar);
        textView_loading = (TextView) containerView
                .findViewById(R.id.textView_loading);
        progressBar = (ProgressBar) containerView
                .findViewById(R.id.progressBar);
        final SearchView searchView = (SearchView) containerView
                .findViewById(R.id.editSearch);
        // Reaches into the SearchView's internal text field to apply the app font, a dark text and
        // hint color, 17sp size and a transparent background.
        TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);
        searchText.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        searchText.setTextColor(Color.parseColor("#353535"));
        searchText.setHintTextColor(Color.parseColor("#353535"));
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        searchText.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dataBaseHelper = DataBaseHelper.getInstance(context);

        // SRC_IN keeps the spinner drawable's shape and alpha but replaces its color with the
        // accent color.
        progressBar.getIndeterminateDrawable()
                .setColorFilter(
                        getResources()
                                .getColor(R.color.colorAccent),
                        PorterDuff.Mode.SRC_IN);
        textView_loading
                .setTypeface((ACWFonts.getInstance().getProximaRegFont(context)));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters whichever adapter the field holds at the moment of typing, and LoadData
                // replaces that adapter on every load.
                adapter.getFilter().filter(newText);
                return false;
            }
        });

        containerView.findViewById(R.id.rl_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the search row expands the SearchView and focuses its text
                // field.
                searchView.setIconified(false);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                final Users user = (Users) adapterView.getItemAtPosition(position);
                if (user != null) {
                    userActionDialog(user);
                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Users user = (Users) parent
                        .getItemAtPosition(position);
                // Only entries with contact status "1" open a chat; taps on entries with any other
                // status do nothing.
                if ("1".equals(user.getContactStatus())) {
                    // Also requires a non-empty username and id, and an id different from the
                    // logged-in user's id, so a user cannot open a chat with themselves.
                    if ((user.getUsername() != null)
                            && (!user.getUsername().isEmpty())
                            && (user.getId() != null)
                            && (!user.getId().isEmpty())
                            && (!user.getId().equals(
                            LocalDB.getInstance()
                                    .getUserId(context)))) {
                        // When DataHolder holds messages waiting to be forwarded, the user must
                        // first confirm the target; otherwise the chat opens directly. Both paths
                        // pass the same four extras.
                        if (DataHolder.getInstance().getMessageSet().size() > 0) {
                            String message = context.getResources().getString(R.string.forward_to) + " " + user.getName();
                            // A final copy of the local so the dialog's anonymous listener can
                            // capture it.
                            final Users user1 = user;
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(message);
                            builder.setCancelable(true);

                            builder.setPositiveButton(
                                    context.getResources().getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(context, ChatActivity.class);
                                            // The channel id is derived by AppUtils.creatChannelId
                                            // from the logged-in user's id first and the contact's
                                            // id second.
                                            intent.putExtra("channelId", AppUtils.creatChannelId(LocalDB.getInstance().getUserId(context), user1.getId()));
                                            intent.putExtra("channelName", user1.getName());
                                            intent.putExtra("userId", user1.getId());
                                            intent.putExtra("userName", user1.getUsername());
                                            context.startActivity(intent);
                                            dialog.cancel();
                                        }
                                    });

                            builder.setNegativeButton(
                                    context.getResources().getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                            builder.show();
                        } else {
                            Intent intent = new Intent(context, ChatActivity.class);
                            intent.putExtra("channelId", AppUtils.creatChannelId(LocalDB.getInstance().getUserId(context), user.getId()));
                            intent.putExtra("channelName", user.getName());
                            intent.putExtra("userId", user.getId());
                            intent.putExtra("userName", user.getUsername());
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    private void userActionDialog(final Users user) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Index 0 is always "view"; a second item exists only for status "4" (cancel request) or
        // status "1" (remove), so the onClick below branches on the same status checks used to
        // build the array.
        String[] lIST = {getResources().getString(R.string.view) + " " + user.getName()};
        if ("4".equals(user.getContactStatus())) {
            lIST = new String[]{getResources().getString(R.string.view) + " " + user.getName(),
                    getResources().getString(R.string.cancel_request)};
        } else if ("1".equals(user.getContactStatus())) {
            lIST = new String[]{getResources().getString(R.string.view) + " " + user.getName(),
                    getResources().getString(R.string.remove) + " " + user.getName()};
        }
        builder.setItems(lIST, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    // The whole Users object is passed as an extra, so it must remain serializable
                    // or parcelable for the profile screen.
                    intent.putExtra("user", user);
                    startActivity(intent);
                } else if (which == 1) {
                    if ("4".equals(user.getContactStatus())) {
                        cancelFriendRequest(context, user);
                    } else if ("1".equals(user.getContactStatus())) {
                        removeFriend(context, user);
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * The non-cancelable progress dialog blocks the UI until the POST of {"id": userId} returns
     * through one of the two callbacks.
     */
    private void cancelFriendRequest(final Context context, final Users user) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getContext().getResources().getString(R.string.please_wait));
        progressDialog.show();
        JSONObject requestJson = new JSONObject();
        // An exception from put is swallowed, and the request is still sent with whatever the
        // object holds.
        try {
            requestJson.put("id", user.getId());
        } catch (Exception e) {
        }
        CallApiPost callApiPost = new CallApiPost(context, "http://203.0.113.10:8080/rest/contacts/cancel", requestJson.toString(),
                new CallApiPost.CallApiListener() {
                    @Override
                    public void onFinish(String response) {
                        // The status becomes "3" only after the server call succeeds;
                        // insertContact persists it so the reload triggered by the broadcast sees
                        // the change.
                        user.setContactStatus("3");
                        dataBaseHelper.insertContact(context, user);
                        Intent intent = new Intent("tabChanged");
                        // Page "2" is the value TabChangedRec checks, so this broadcast makes this
                        // fragment reload its list; "newmessagerec" notifies other receivers.
                        intent.putExtra("page", String.valueOf(2));
                        context.sendBroadcast(intent);
                        Intent intent2 = new Intent("newmessagerec");
                        context.sendBroadcast(intent2);
                        progressDialog.dismiss();
                        Toast.makeText(context, context.getResources().getString(R.string.request_cancel),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(int statusCode, Exception e) {
                        // On failure the local contact status is left unchanged, and only an alert
                        // is shown.
                        progressDialog.dismiss();
                        AppDialogs.getInstance().displayAlert(context, context.getResources().getString(R.string.no_response_title),
                                context.getResources().getString(R.string.no_response_message));
                    }

                });
        callApiPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same flow as cancelFriendRequest, but sends an HTTP DELETE with the contact id in the path
     * and sets status "0" on success.
     */
    private void removeFriend(final Context context, final Users user) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getContext().getResources().getString(R.string.please_wait));
        progressDialog.show();
        // The id is appended to the path as is, so it must already be valid in a URL path.
        String apiUrl = "http://203.0.113.10:8080/rest/contacts/" + user.getId();
        CallApiDelete callApiPost = new CallApiDelete(context, apiUrl,
                new CallApiDelete.CallApiListener() {
                    @Override
                    public void onFinish(String response) {
                        user.setContactStatus("0");
                        dataBaseHelper.insertContact(context, user);
                        Intent intent = new Intent("tabChanged");
                        intent.putExtra("page", String.valueOf(2));
                        context.sendBroadcast(intent);
                        Intent intent2 = new Intent("newmessagerec");
                        context.sendBroadcast(intent2);
                        progressDialog.dismiss();
                        Toast.makeText(context, context.getResources().getString(R.string.friend_removed),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(int statusCode, Exception e) {
                        progressDialog.dismiss();
                        AppDialogs.getInstance().displayAlert(context, context.getResources().getString(R.string.no_response_title),
                                context.getResources().getString(R.string.no_response_message));
                    }

                });
        callApiPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Expects a numeric string in the "page" extra; only the value 2 starts a reload, and any
     * other number is ignored.
     */
    public class TabChangedRec extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Integer.parseInt(intent.getExtras().getString("page")) == 2) {
                // Each matching broadcast starts a new LoadData, so several loads can run at once;
                // whichever finishes last decides the final list contents.
                new LoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onStart() {
        // The flag is set even if registration threw, so a failed registration is not retried on
        // later onStart calls.
        if (!receiversRegistered) {
            try {
                getActivity().registerReceiver(tabChangedReceiver, tabChangedFilter);
            } catch (Exception e) {
            }
            receiversRegistered = true;
        }

        super.onStart();
    }

    @Override
    public void onDestroy() {
        // The try block swallows the exception that unregisterReceiver throws for a receiver that
        // is not registered.
        try {
            getActivity().unregisterReceiver(tabChangedReceiver);
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    /**
     * Rows are gathered into loadedContacts on the worker thread and copied into the shared list
     * only in onPostExecute, so the list the adapter reads changes only on the main thread.
     */
    class LoadData extends AsyncTask<Void, Void, Void> {
        ArrayList<Users> loadedContacts = new ArrayList<Users>();

        @Override
        protected void onPreExecute() {
            // The loading panel replaces the list only while the list is empty, for example on the
            // first load; later reloads keep the old rows visible until new data arrives.
            if (list.size() == 0) {
                listView.setVisibility(View.GONE);
                ll_progressBar.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            loadedContacts.clear();
            // The order of these calls fixes the display order: group "5" first, then the
            // null-argument query, then "4", "7" and "2". Rows returned by more than one query are
            // not de-duplicated here.
            loadedContacts
                    .addAll(dataBaseHelper.getAppContactList("5"));
            loadedContacts.addAll(dataBaseHelper.getAppContactList(null));
            loadedContacts.addAll(dataBaseHelper.getAppContactList("4"));
            loadedContacts.addAll(dataBaseHelper.getAppContactList("7"));
            loadedContacts.addAll(dataBaseHelper.getAppContactList("2"));
            Log.d("Contacts ", ">> " + loadedContacts.size());
            return null;
        }

        protected void onPostExecute(Void result) {
            list.clear();
            list.addAll(loadedContacts);
            // A new adapter is built on every successful load, which also becomes the target of
            // later search filtering.
            if (list.size() > 0) {
                adapter = new ContactListAdapter(context,
                        list, true, true);
                listView.setAdapter(adapter);
                listView.setTextFilterEnabled(true);
                ll_progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                // An empty result keeps the panel visible: while the contact service is running it
                // shows the spinner with the setting-up text, otherwise it hides the spinner and
                // shows the no-contacts text.
                ll_progressBar.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                if (DataHolder.getInstance().isContactServiceRunning()) {
                    progressBar.setVisibility(View.VISIBLE);
                    textView_loading.setText(context.getResources().getString(R.string.setting_up_contacts));
                } else {
                    progressBar.setVisibility(View.GONE);
                    textView_loading.setText(context.getResources().getString(R.string.no_contacts));
                }
            }
            super.onPostExecute(result);
        }
    }
}
