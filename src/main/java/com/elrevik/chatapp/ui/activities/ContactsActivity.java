/*
 * Shows the user's stored contacts in a list, loaded from the local database on a background task
 * and reloaded on resume, on each "userContactUpdated" broadcast and after each successful contact
 * change on the server. A header row offers invite, an add-contact dialog and an inline search bar
 * whose text filters through the adapter. Tapping a contact with status "1" opens a chat, first
 * asking for confirmation when DataHolder holds messages to forward; long-pressing opens a menu to
 * view the profile, cancel a request or remove the contact. onCreate must run initObjects before
 * setHeader, because the header is added to listView, which initObjects assigns.
 */
package com.elrevik.chatapp.ui.activities;

import android.app.Activity;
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.adapter.ContactListAdapter;
import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.task.CallApiDelete;
import com.elrevik.chatapp.task.CallApiPost;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.DataHolder;
import com.elrevik.chatapp.utils.LocalDB;

import java.util.ArrayList;

import org.json.JSONObject;

public class ContactsActivity extends AppCompatActivity {


    private DataBaseHelper dataBaseHelper;
    private ListView listView ;
    private SearchView editSearch ;
    private RelativeLayout rl_search ;
    private LinearLayout ll_main ;
    private LinearLayout ll_progressBar ;
    private  TextView textView_loading;
    private ContactListAdapter adapter  ;
    private ProgressBar progressBar ;
    /**
     * Backing list handed to each adapter; LoadData replaces its contents only in onPostExecute,
     * on the main thread, and it stays empty until the first load finishes.
     */
    private ArrayList<Users> list = new ArrayList<>() ;
    /**
     * Registered in onStart and unregistered in onStop, so broadcasts reload the list only while
     * the activity is visible.
     */
    UserContactsUpdatedRec contactsReceiver = new UserContactsUpdatedRec();

    //Filter for contact update broadcasts
    IntentFilter contactsFilter = new IntentFilter("userContactUpdated");



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        txtHeader.setText(getResources().getString(R.string.contacts));

        getSupportActionBar().setTitle("");

        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactsActivity.this.onBackPressed();
            }
        });

        // setHeader assigns ll_main, which the search close listener and onBackPressed use, and it
        // needs listView from initObjects to attach the header.
        initObjects() ;

        setHeader() ;
    }



    private void setHeader() {

        View footerView =  getLayoutInflater().inflate(R.layout.layout_contact_header, null);

        // ll_main sits inside the header, so hiding it while searching hides the header's action
        // row and leaves the list rows in place.
        ll_main = (LinearLayout) footerView.findViewById(R.id.ll_main) ;

        TextView textInvite = (TextView) footerView.findViewById(R.id.textInvite);
        TextView textAddContact = (TextView) footerView.findViewById(R.id.textAddContact);
        TextView textSearch = (TextView) footerView.findViewById(R.id.textSearch);

        textInvite.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        textAddContact.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        textSearch.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));


        textInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ContactsActivity.this,SingleFragmentActivity.class);
                intent.putExtra(SingleFragmentActivity.ACTION_TYPE,SingleFragmentActivity.ACTION_TYPE_INVITE_FRIEND);
                startActivity(intent);

            }
        });

        textAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A null second argument opens the dialog with nothing filled in; onActivityResult
                // passes a returned user name instead.
                AppDialogs.getInstance().showSearchDialog(ContactsActivity.this,null);


            }
        });

        textSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rl_search.setVisibility(View.VISIBLE);
                ll_main.setVisibility(View.GONE);
                // Un-iconifying expands the SearchView so the query field is ready for input as
                // soon as the bar appears.
                editSearch.setIconified(false);


            }
        });


        // The header takes list position 0 and has no data object, so getItemAtPosition returns
        // null for it; the null checks in the click listeners keep header taps from acting as
        // contact taps.
        listView.addHeaderView(footerView) ;

    }

    private void initObjects() {


        // Starting adapter over the empty list; onPostExecute replaces it after each load, and the
        // query listener reads this field on every change, so filtering always goes to the current
        // adapter.
        adapter = new ContactListAdapter(this,list,true,true) ;

        listView = (ListView) findViewById(R.id.listView);
        ll_progressBar = (LinearLayout) findViewById(R.id.ll_progressbar);
        textView_loading = (TextView) findViewById(R.id.textView_loading);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        editSearch = (SearchView) findViewById(R.id.editSearch);


        // Takes the internal text field of the appcompat SearchView by its library id to apply the
        // font, colours and size below.
        TextView txtSearch = (TextView)editSearch.findViewById(android.support.v7.appcompat.R.id.search_src_text);

        txtSearch.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        txtSearch.setTextColor(Color.parseColor("#353535"));
        txtSearch.setHintTextColor(Color.parseColor("#353535"));
        txtSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);

        // A ColorDrawable with colour 0 is fully transparent, which removes the field's default
        // background.
        txtSearch.setBackground(new ColorDrawable(0));

        dataBaseHelper = DataBaseHelper.getInstance(this) ;

        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN );
        textView_loading.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));

        editSearch.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                rl_search.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                // Returning false keeps the SearchView's own close handling after the header row
                // is shown again.
                return false;
            }
        });

        editSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // The adapter's Filter runs the query asynchronously and publishes the matching
                // rows; an empty string is passed on like any other query.
                adapter.getFilter().filter(s);
                return false;
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                Users user = (Users) adapterView.getItemAtPosition(position);
                if (user!=null)
                    userActionDialog(user);
                // Returning true consumes the long press, so the item click listener does not also
                // fire for the same touch.
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final Users user = (Users) parent.getItemAtPosition(position);
                if (user!=null) {
                    // Only status "1" rows with a non-empty username and a non-empty id different
                    // from the logged-in user's own id open a chat; any other tap does nothing.
                    if ("1".equals(user.getContactStatus())) {
                        if (user.getUsername() != null && !user.getUsername().isEmpty()) {

                            if (user.getId() != null && !user.getId().isEmpty() && !user.getId().equals(LocalDB.getInstance().getUserId(ContactsActivity.this))) {


                                // When the shared message set is not empty, the chat opens only
                                // after the user confirms forwarding; Cancel just closes the
                                // dialog. Both paths send the same four extras, with the channel
                                // id built by AppUtils.creatChannelId from the local user id and
                                // the contact's id.
                                if (DataHolder.getInstance().getMessageSet().size()>0){
                                    String body = getResources().getString(R.string.forward_to)+" "+user.getName();

                                    AlertDialog.Builder builder = new AlertDialog.Builder(ContactsActivity.this);
                                    builder.setMessage(body);
                                    builder.setCancelable(true);

                                    builder.setPositiveButton(
                                            getResources().getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                    Intent intent = new Intent(ContactsActivity.this,ChatActivity.class);
                                                    intent.putExtra("channelId",  AppUtils.creatChannelId(LocalDB.getInstance().getUserId(ContactsActivity.this),user.getId()));
                                                    intent.putExtra("channelName",  user.getName());
                                                    intent.putExtra("userId",  user.getId());
                                                    intent.putExtra("userName",  user.getUsername());
                                                    startActivity(intent);

                                                    dialog.cancel();
                                                }
                                            });
                                    builder.setNegativeButton(
                                            getResources().getString(R.string.cancel),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });

                                    builder.show();



                                }else {
                                    Intent intent = new Intent(ContactsActivity.this,ChatActivity.class);
                                    intent.putExtra("channelId",  AppUtils.creatChannelId(LocalDB.getInstance().getUserId(ContactsActivity.this),user.getId()));
                                    intent.putExtra("channelName",  user.getName());
                                    intent.putExtra("userId",  user.getId());
                                    intent.putExtra("userName",  user.getUsername());
                                    startActivity(intent);
                                }


                            }
                        }
                    }
                }

            }
        });
    }


    private void userActionDialog(final Users user) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The menu always has a view entry at index 0; status "4" adds cancel request and status
        // "1" adds remove at index 1, and any other status leaves the single view entry.
        String items[] ={getResources().getString(R.string.view)+" "+user.getName()};

        if ("4".equals(user.getContactStatus())) {
            items = new String[]{getResources().getString(R.string.view)+" "+user.getName(),
                    getResources().getString(R.string.cancel_request)};
        } else if ("1".equals(user.getContactStatus())) {
            items = new String[]{getResources().getString(R.string.view)+" "+user.getName(),
                    getResources().getString(R.string.remove) + " " + user.getName()};
        }

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {

                    Intent intent = new Intent(ContactsActivity.this,UserProfileActivity.class);
                    intent.putExtra("user",user);
                    startActivity(intent);

                }else if (which == 1) {

                    // Index 1 exists only for statuses "4" and "1", and the status is checked
                    // again here so the right request is sent.
                    if ("4".equals(user.getContactStatus())) {

                        cancelFriendRequest(ContactsActivity.this,user) ;
                    }else if ("1".equals(user.getContactStatus())) {

                        removeFriend(ContactsActivity.this, user);

                    }
                }

            }
        });

        builder.show();

    }


    private void cancelFriendRequest(final Context context, final Users user) {

        // A non-cancelable progress dialog blocks the screen until one of the callbacks dismisses
        // it.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage(getResources().getString(R.string.please_wait));
        dialog.show();

        JSONObject jsonObject = new JSONObject();

        try {

            // The request body holds only the contact's id under the key "id".
            jsonObject.put("id", user.getId());

        }catch (Exception e) {

        }

        // Posts the body to the server's cancel endpoint on the thread pool; the listener
        // callbacks update the screen, so they are expected on the main thread.
        CallApiPost callApiPost = new CallApiPost(context,"http://203.0.113.10:8080/rest/contacts/cancel", jsonObject.toString(), new CallApiPost.CallApiListener() {
            @Override
            public void onFinish(String response) {

                // On success the local record gets status "3" and is saved, the list reloads from
                // the database so the row changes, and a "newmessagerec" broadcast tells other
                // listeners that contact data changed.
                user.setContactStatus("3");
                dataBaseHelper.insertContact(context,user);
                new LoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR) ;

                Intent intent = new Intent("newmessagerec");
                context.sendBroadcast(intent);
                dialog.dismiss();
                Toast.makeText(ContactsActivity.this, getResources().getString(R.string.request_cancel), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int responseCode, Exception e) {

                dialog.dismiss();
                // On failure the local status stays as it was; the progress dialog closes and only
                // a no-response alert is shown.
                AppDialogs.getInstance().displayAlert(context,context.getResources().getString(R.string.no_response_title),context.getResources().getString(R.string.no_response_message));

            }
        });

        callApiPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void removeFriend(final Context context,final Users user) {

        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage(getResources().getString(R.string.please_wait));
        dialog.show();

        // The contact's id is appended to the contacts path and the request is sent as a DELETE
        // with no body.
        String url = "http://203.0.113.10:8080/rest/contacts/"+user.getId() ;
        CallApiDelete callApiDelete = new CallApiDelete(context, url, new CallApiDelete.CallApiListener() {
            @Override
            public void onFinish(String response) {

                // On success the local record gets status "0", then the same save, reload and
                // broadcast steps follow as for a cancelled request.
                user.setContactStatus("0");
                dataBaseHelper.insertContact(context,user);
                new LoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR) ;

                Intent intent = new Intent("newmessagerec");
                context.sendBroadcast(intent);
                dialog.dismiss();
                Toast.makeText(ContactsActivity.this, getResources().getString(R.string.friend_removed), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onException(int responseCode, Exception e) {

                dialog.dismiss();
                // A failed delete leaves the local record unchanged and shows the same no-response
                // alert.
                AppDialogs.getInstance().displayAlert(context,context.getResources().getString(R.string.no_response_title),context.getResources().getString(R.string.no_response_message));

            }
        });

        callApiDelete.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR) ;


    }

    @Override
    protected void onResume() {
        // Reloading on every resume picks up contact changes made on other screens, for example a
        // contact added from the search dialog.
        new LoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR) ;
        super.onResume();
    }

    @Override
    public void onStart() {

            //registering receiver with filters
            try {

                // The receiver is registered again on every start, matching the unregister in
                // onStop.
                registerReceiver(contactsReceiver, contactsFilter);

            }
            catch (Exception e)
            {

            }

        super.onStart();
    }

    @Override
    public void onStop() {

        //Un-registering receiver
            try {

                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the catch keeps onStop from crashing in that case.
                unregisterReceiver(contactsReceiver);

            }
            catch (Exception e)
            {
            }
        super.onStop();
    }
    /**
     * Each run reads the database into its own contacts list on a worker thread and copies it into
     * the shared list only in onPostExecute, so the adapter's data changes only on the main
     * thread.
     */
    class LoadData extends AsyncTask<Void, Void, Void> {

        ArrayList<Users> contacts = new ArrayList<>();
        @Override
        protected Void doInBackground(Void... voids) {

            contacts.clear() ;
            // The order of these queries sets the display order: status "5" rows first, then rows
            // for a null argument, then "4", "7" and "2". Only rows these five queries return are
            // shown.
            contacts.addAll(dataBaseHelper.getAppContactList("5"));
            contacts.addAll(dataBaseHelper.getAppContactList(null));
            contacts.addAll(dataBaseHelper.getAppContactList("4"));
            contacts.addAll(dataBaseHelper.getAppContactList("7"));
            contacts.addAll(dataBaseHelper.getAppContactList("2"));


            Log.d("Contacts ",">> "+contacts.size());
            return null;
        }

        @Override
        protected void onPreExecute() {

            // The loading overlay appears only while nothing is shown yet, so reloads of a filled
            // list do not flash it.
            if (list.size() == 0)
            ll_progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            list.clear();
            list.addAll(contacts);
            // A new adapter is built on every load and set on the list; the search listener then
            // filters this one because it reads the field.
            adapter = new ContactListAdapter(ContactsActivity.this,list,true,true) ;
            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);
            ll_progressBar.setVisibility(View.GONE);

            // With no contacts the overlay stays up: if the contact service is still running it
            // shows a spinner with a setting-up message, otherwise the spinner is hidden and a
            // no-contacts message is shown.
            if (list.size()<1) {
                ll_progressBar.setVisibility(View.VISIBLE);
                if (DataHolder.getInstance().isContactServiceRunning()) {
                    progressBar.setVisibility(View.VISIBLE);
                    textView_loading.setText(getResources().getString(R.string.setting_up_contacts));
                } else {

                    progressBar.setVisibility(View.GONE);
                    textView_loading.setText(getResources().getString(R.string.no_contacts));
                }
            }

            super.onPostExecute(aVoid);
        }
    }

    public class UserContactsUpdatedRec extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each broadcast starts a separate LoadData on the thread pool, so several can run at
            // once and each finishing run replaces the list.
            new LoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR) ;
        }
    }

    @Override
    public void onBackPressed() {

        // While the search bar is showing, back closes it and restores the header row instead of
        // leaving the activity.
        if (rl_search.getVisibility() == View.VISIBLE){
            rl_search.setVisibility(View.GONE);
            ll_main.setVisibility(View.VISIBLE);
        }else
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 3 with RESULT_OK reopens the add-contact dialog, filled in with the
        // userName extra from the returned intent; other results go to the default handling.
        if (resultCode== Activity.RESULT_OK && requestCode ==3){

            String result = data.getStringExtra("userName");
            AppDialogs.getInstance().showSearchDialog(this,result);

        }else
            super.onActivityResult(requestCode, resultCode, data);
    }
}
