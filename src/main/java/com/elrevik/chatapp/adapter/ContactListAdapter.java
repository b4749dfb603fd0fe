/*
 * Shows contacts in a list where each row offers actions based on the contact's status code: add,
 * accept or reject a request, remove a friend, or invite by SMS. Each action sends a request to
 * the server off the main thread. On success it changes the contact's status, saves it through
 * DataBaseHelper, updates the in-memory lists and may broadcast "userContactUpdated". The full
 * list and a filtered copy are kept side by side. Row positions come from the filtered copy, while
 * click handlers index into the full list. A name/username search filter replaces the filtered
 * copy and rebuilds the adapter's own item store.
 */
package com.elrevik.chatapp.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.task.CallApiDelete;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.task.CallApiPost;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of {@link ArrayAdapter} class.
 * It set all the details of contactInfo list in listview.
 */
public class ContactListAdapter extends ArrayAdapter<Users> {

    /**
     * Obtained once from the context's layout inflater service and reused for every new row view.
     */
    private LayoutInflater inflater;

    /**
     * Full set of contacts. Click handlers, the server calls and the filter all index or scan this
     * list, and the row tags set in build hold indexes into it.
     */
    private ArrayList<Users> list = new ArrayList<>();
    /**
     * The rows actually displayed. getItem and getCount read it, and publishResults replaces it.
     */
    private ArrayList<Users> filteredList = new ArrayList<>();

    private DataBaseHelper dbHelper;
    /**
     * Created lazily by getFilter and reused for every later query.
     */
    private CountryFilter filter;

    /**
     * When true, a removed friend's row is dropped instead of kept, and successful send/remove
     * calls skip their "userContactUpdated" broadcast.
     */
    private boolean isContactList = false;
    /**
     * When true, a contact is dropped from both lists after a friend request is sent.
     */
    private boolean isInviteList = false;

    /**
     * Constructor of ContactListAdapter.
     * @param context android context
     * @param contactArrayList arraylist of contactInfo
     */
    public ContactListAdapter(Context context, ArrayList<Users> contactArrayList, boolean isContactList, boolean isInviteList) {
        // The caller's list also becomes ArrayAdapter's own store, which publishResults later
        // clears and refills.
        super(context, R.layout.row_contacts, contactArrayList);
        // Both lists start as separate copies holding the same Users objects, so a status change
        // on a contact shows in both.
        list.addAll(contactArrayList);
        filteredList.addAll(contactArrayList);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dbHelper = DataBaseHelper.getInstance(getContext());
        this.isContactList =isContactList;
        this.isInviteList = isInviteList;
    }

    /**
     * The position is in filtered order, not in the order of list.
     */
    @Override
    public @Nullable Users getItem(int position) {
        return filteredList.get(position);
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    /**
     * Returns false even when there are zero rows.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as a tag, so views are looked up only once
        // per row view.
        if (view == null) {
            view = inflater.inflate(R.layout.row_contacts, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every field is reset here because a recycled view still shows the previous contact.
        holder.build(getItem(position), position);
        return view;
    }

    /**
     * Viewholder class representing each row in listview.
     */
    private class ViewHolder {
        private ImageView image;
        private TextView text_name;
        private TextView textView_phone, text_invite,text_pending;
        private ImageView image_accept;
        private ImageView image_reject;
        private View acc_rej_div;

        /**
         * Looks up the row's views and sets fonts. The three click listeners are attached once per
         * row view, not once per contact. Each listener reads the view's tag at click time, so a
         * recycled row acts on whichever contact build last bound to it.
         */
        private ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.img_icon);
            text_name = (TextView) view.findViewById(R.id.textView_name);
            textView_phone = (TextView) view.findViewById(R.id.textView_phone);
            text_invite = (TextView) view.findViewById(R.id.text_invite);
            text_pending = (TextView) view.findViewById(R.id.text_pending);
            image_accept = (ImageView) view.findViewById(R.id.image_accept);
            image_reject = (ImageView) view.findViewById(R.id.image_reject);
            acc_rej_div = view.findViewById(R.id.acc_rej_div);

            text_name.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            textView_phone.setTypeface(ACWFonts.getInstance().getProximaLightFont(getContext()));
            text_invite.setTypeface(ACWFonts.getInstance().getProximaLightFont(getContext()));

            image_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the contact's index in the full list, as set in build.
                    int position = (int) view.getTag();
                    Users user = list.get(position);
                    if (null != user) {
                        // Statuses 3 and 9 send a new friend request. Status 5 accepts an incoming
                        // one. Any other status ignores the click.
                        if ("3".equals(user.getContactStatus()) || "9".equals(user.getContactStatus())) {
                            sendRequest(getContext(), position);
                        } else if ("5".equals(user.getContactStatus())) {
                            acceptRejectRequest(getContext(), position, true);
                        }
                    }
                }
            });

            image_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    Users user = list.get(position);
                    if (null != user) {
                        // Status 1 removes the friend, and status 5 rejects the request. The same
                        // button serves both.
                        if ("1".equals(user.getContactStatus())) {
                            removeFriend(getContext(), position);
                        } else if ("5".equals(user.getContactStatus())) {
                            acceptRejectRequest(getContext(), position, false);
                        }
                    }
                }
            });

            text_invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    Users user = list.get(position);
                    // Does nothing when the contact has no phone number.
                    if (user != null && user.getUserPhone() != null && !user.getUserPhone().isEmpty()) {
                        AppUtils.sendSMS(getContext(), user.getUserPhone());
                        // An SMS is opened on every tap. Only the first tap for a contact sets
                        // status 8, saves it, refreshes the rows and tells the server through
                        // invite.
                        if (!"8".equals(user.getContactStatus())) {
                            user.setContactStatus("8");
                            list.set(position, user);
                            dbHelper.insertContact(getContext(), user);
                            notifyDataSetChanged();
                            invite(getContext(), position);
                        }
                    }
                }
            });
        }

        public void build(Users contact, int position) {
            // indexOf maps a filtered row back to the full list. For example, if a search shows
            // one row at position 0 whose contact is at index 5 in list, all three tags get 5. A
            // contact not found in list gives -1.
            image_accept.setTag(list.indexOf(contact));
            image_reject.setTag(list.indexOf(contact));
            text_invite.setTag(list.indexOf(contact));
            // Contacts with a username get status-based buttons. Contacts without one are shown by
            // phone number with only the invite button.
            if (contact.getUsername() != null && !contact.getUsername().isEmpty()) {
                if (contact.getName() != null && !contact.getName().isEmpty()) {
                    text_name.setText(contact.getName());
                } else {
                    text_name.setText(contact.getUsername());
                }
                if (contact.getProfileImageUrl() != null && !contact.getProfileImageUrl().isEmpty())
                    AppUtils.loadUserImage(getContext(), image, contact.getProfileImageUrl());
                else
                    image.setImageResource(R.mipmap.user_default);
                textView_phone.setText(contact.getUsername());

                // Everything is hidden first, so only the branch matching the status turns views
                // back on. A status matching no branch, such as 0, 1 or 8, shows no action views.
                acc_rej_div.setVisibility(View.GONE);
                text_invite.setVisibility(View.GONE);
                image_accept.setVisibility(View.GONE);
                image_reject.setVisibility(View.GONE);
                text_pending.setVisibility(View.GONE);

                String status = contact.getContactStatus();
                Log.d("contactStatus",status);
                if ("3".equals(status) || "9".equals(status)) {
                    //Not a friend.
                    image_accept.setVisibility(View.VISIBLE);
                    image_accept.setImageResource(R.mipmap.f_req_add_friend_icon);
                } else if ("5".equals(status)) {
                    image_reject.setVisibility(View.VISIBLE);
                    image_accept.setVisibility(View.VISIBLE);
                    acc_rej_div.setVisibility(View.VISIBLE);

                    image_reject.setImageResource(R.mipmap.f_req_reject_icon);
                    image_accept.setImageResource(R.mipmap.f_req_accept_icon);

                } else if ("4".equals(status)) {
                    text_pending.setVisibility(View.VISIBLE);
                    text_pending.setText(getContext().getResources().getString(R.string.pending));
                    text_pending.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.f_req_pending_icon,0,0);

                } else if ("2".equals(status)) {
                    text_pending.setVisibility(View.VISIBLE);
                    text_pending.setText(getContext().getResources().getString(R.string.rejected));
                    text_pending.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.f_req_block_icon,0,0);

                }
            } else {
                // Falls back to the phone number when there is no name, and always uses the
                // default picture.
                if (contact.getName() != null && !contact.getName().isEmpty()) {
                    text_name.setText(contact.getName());
                } else {
                    text_name.setText(contact.getUserPhone());
                }
                textView_phone.setText(contact.getUserPhone());
                image.setImageResource(R.mipmap.user_default);

                acc_rej_div.setVisibility(View.GONE);
                text_invite.setVisibility(View.VISIBLE);
                image_accept.setVisibility(View.GONE);
                image_reject.setVisibility(View.GONE);
                text_pending.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Send Friend request to user.
     * @param context Android context
     * @param position position of contact in list
     */
    private void sendRequest(final Context context, final int position) {
        // The dialog cannot be cancelled, so the user waits until one of the two callbacks
        // dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getContext().getResources().getString(R.string.please_wait));
        progressDialog.show();

        JSONObject params = new JSONObject();
        try {
            // The id is sent as a string. If put fails, the error is only printed and the body is
            // posted without an id.
            params.put("id", String.valueOf(list.get(position).getId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String url = "http://203.0.113.1:8080/rest/contacts";
        // The thread pool executor lets this request run in parallel with other AsyncTasks instead
        // of waiting in the serial queue.
        new CallApiPost(context, url, params.toString(), new CallApiPost.CallApiListener() {
            @Override
            public void onFinish(String response) {
                // The contact is read from list again when the response arrives, using the
                // position captured at click time.
                Users contact = list.get(position);
                contact.setContactStatus("4");
                dbHelper.insertContact(context, contact);
                if(!isContactList)
                    getContext().sendBroadcast(new Intent("userContactUpdated"));
                // In an invite list that is not also a contact list, two broadcasts are sent: one
                // above and one here.
                if (isInviteList) {
                    list.remove(position);
                    filteredList.remove(contact);
                    getContext().sendBroadcast(new Intent("userContactUpdated"));
                } else
                    list.set(position, contact);
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.request_sent), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                notifyDataSetChanged();
            }

            @Override
            public void onException(int responseCode, Exception exception) {
                // On failure the status and lists stay unchanged. Only an alert is shown.
                progressDialog.dismiss();
                AppDialogs.getInstance().displayAlert(context, context.getResources().getString(R.string.no_response_title), context.getResources().getString(R.string.no_response_message));
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Remove Friend.
     * @param context Android context
     * @param position position of contact in list
     */
    private void removeFriend(final Context context, final int position) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getContext().getResources().getString(R.string.please_wait));
        progressDialog.show();
        // The contact id is part of the URL path, and the request is sent as a DELETE with no
        // body.
        final String url = "http://203.0.113.1:8080/rest/contacts/" + list.get(position).getId();
        new CallApiDelete(context, url, new CallApiDelete.CallApiListener() {
            @Override
            public void onFinish(String response) {
                Users contact = list.get(position);
                // Status 0 matches none of build's status branches, so a kept row shows no
                // buttons.
                contact.setContactStatus("0");
                dbHelper.insertContact(context, contact);
                // In a contact list the row is dropped from both lists. Elsewhere it stays in
                // place with the new status.
                if(isContactList) {
                    list.remove(position);
                    filteredList.remove(contact);
                } else
                    list.set(position, contact);
                if(!isContactList)
                    getContext().sendBroadcast(new Intent("userContactUpdated"));
                notifyDataSetChanged();
                progressDialog.dismiss();
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.friend_removed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int responseCode, Exception exception) {
                progressDialog.dismiss();
                AppDialogs.getInstance().displayAlert(context, context.getResources().getString(R.string.no_response_title), context.getResources().getString(R.string.no_response_message));
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Acceppt or reject contact request
     * @param context Android context
     * @param position position of contact in list
     * @param accept true if user accept request. false if user reject request.
     */
    private void acceptRejectRequest(final Context context, final int position, final boolean accept) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getContext().getResources().getString(R.string.please_wait));
        progressDialog.show();

        JSONObject params = new JSONObject();
        try {
            params.put("id", String.valueOf(list.get(position).getId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The choice is sent in the path as the text "true" or "false".
        final String url = "http://203.0.113.1:8080/rest/contacts/acceptReject/" + String.valueOf(accept);
        new CallApiPost(context, url, params.toString(), new CallApiPost.CallApiListener() {
            @Override
            public void onFinish(String response) {
                Users contact = list.get(position);
                // Accepting keeps the row with status 1. Rejecting saves status 9 and then removes
                // the row from both lists.
                if (accept) {
                    contact.setContactStatus("1");
                    list.set(position, contact);
                    dbHelper.insertContact(context, contact);
                    notifyDataSetChanged();
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.accepted), Toast.LENGTH_SHORT).show();
                } else {
                    contact.setContactStatus("9");
                    dbHelper.insertContact(context, contact);
                    list.remove(position);
                    filteredList.remove(contact);
                    notifyDataSetChanged();
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.rejected), Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
                // Sent after both accept and reject, whatever the list type.
                getContext().sendBroadcast(new Intent("userContactUpdated"));
            }

            @Override
            public void onException(int responseCode, Exception exception) {
                progressDialog.dismiss();
                AppDialogs.getInstance().displayAlert(context, context.getResources().getString(R.string.no_response_title), context.getResources().getString(R.string.no_response_message));
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Tell the server that the contact has been invited.
     * @param context Android context
     */
    private void invite(final Context context, int position) {
        // Sends a GET with the contact id in the path. Both callbacks are empty, so the local
        // status 8 stays even if the call fails.
        final String url = "http://203.0.113.1:8080/rest/contacts/invite/" + list.get(position).getId();
        new CallApiGet(context, url, new CallApiGet.CallApiListener() {
            @Override
            public void onFinish(String response) {

            }

            @Override
            public void onException(int responseCode, Exception exception) {
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new CountryFilter();
        return filter;
    }

    /**
     * Class to filter data as per search query
     */
    private class CountryFilter extends Filter {
        /**
         * Runs off the main thread, per Filter's contract, and only reads list.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null query is kept as null and falls through to the empty-query branch.
            constraint = constraint == null ? null : constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<Users> filteredItems = new ArrayList<>();

                int size = list.size();
                for (int i = 0; i < size; i++) {
                    Users contact = list.get(i);
                    // Case-insensitive substring match on the name or the username. For example,
                    // "al" matches a name "Alice" or a username "sally". The phone number is not
                    // searched.
                    if ((contact.getName() != null && contact.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
                            || (contact.getUsername() != null && contact.getUsername().toLowerCase().contains
                            (constraint.toString().toLowerCase()))) {
                        filteredItems.add(contact);
                    }
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                // An empty query returns list itself, not a copy, so filteredList and list become
                // the same object.
                synchronized (this) {
                    result.values = list;
                    result.count = list.size();
                }
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread. It swaps the displayed list, then rebuilds ArrayAdapter's
            // own store from it one contact at a time.
            filteredList = (ArrayList<Users>) results.values;
            notifyDataSetChanged();
            clear();
            int size = filteredList.size();
            for (int i = 0; i < size; i++)
                add(filteredList.get(i));
            notifyDataSetInvalidated();
        }
    }
}
