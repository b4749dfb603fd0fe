/*
 * Binds Users records into list rows showing a name and avatar. Depending on contact status, a row
 * also shows add, accept, reject or remove icons or a pending or rejected label, and in group mode
 * a selection checkbox. getView reuses row views through a ViewHolder whose listeners are attached
 * once and find their item through the position that build stores in each view's tag. Tapping an
 * icon starts one of three server calls. On success the callback rewrites the user's contact
 * status in the shared list, saves the user through DataBaseHelper, broadcasts update intents and
 * refreshes the rows; on failure an alert is shown and nothing changes.
 */
package com.elrevik.chatapp.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.task.CallApiDelete;
import com.elrevik.chatapp.task.CallApiPost;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAdapter extends ArrayAdapter<Users> {
    private ArrayList<Users> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * isContactList decides whether a removed friend leaves the list and whether sendRequest
     * broadcasts. isGroup switches rows to checkbox-only selection.
     */
    private boolean isContactList = false, isGroup;
    private DataBaseHelper dbHelper;

    /**
     * The three-argument form always builds a non-group adapter.
     */
    public UsersAdapter(Context context, ArrayList<Users> list, boolean isContact) {
        super(context, R.layout.row_users, list);

        this.context = context;
        dbHelper = DataBaseHelper.getInstance(context);
        this.list = list;
        this.isContactList = isContact;
        isGroup = false;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public UsersAdapter(Context context, ArrayList<Users> list, boolean isContact, boolean isGroup) {
        super(context, R.layout.row_users, list);

        this.context = context;
        dbHelper = DataBaseHelper.getInstance(context);
        this.list = list;
        this.isContactList = isContact;
        this.isGroup = isGroup;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no view to recycle. Its holder rides in the
        // view tag so later calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_users, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getItem reads from the ArrayAdapter, which was given the same list that the click
        // handlers modify.
        viewHolder.build(getItem(position), position);
        return convertView;
    }


    private class ViewHolder {
        private ImageView image, image_accept, image_reject;
        private TextView text_name, text_pending;
        private View acc_rej_div;

        private CheckBox checkBox;

        private ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.img_icon);
            text_name = (TextView) view.findViewById(R.id.textView_name);
            text_pending = (TextView) view.findViewById(R.id.text_pending);
            image_accept = (ImageView) view.findViewById(R.id.image_accept);
            image_reject = (ImageView) view.findViewById(R.id.image_reject);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            acc_rej_div = view.findViewById(R.id.acc_rej_div);
            text_name.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
            text_pending.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));

            // The accept icon's action follows the status, matching what build shows: statuses
            // "3", "0" and "9" send a friend request, and "5" accepts a received one. Other
            // statuses do nothing.
            image_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    Users users = list.get(pos);
                    if (users != null) {
                        if ("3".equals(users.getContactStatus()) || "0".equals(users.getContactStatus()) || "9".equals(users.getContactStatus())) {
                            sendRequest(getContext(), pos);
                        } else if ("5".equals(users.getContactStatus())) {
                            acceptRejectRequest(getContext(), pos, true);
                        }
                    }
                }
            });

            // The reject icon either removes an existing friend (status "1" or "7") or declines a
            // received request (status "5").
            image_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    Users users = list.get(pos);
                    if (users != null) {
                        if ("1".equals(users.getContactStatus()) || "7".equals(users.getContactStatus())) {
                            removeFriend(getContext(), pos);
                        } else if ("5".equals(users.getContactStatus())) {
                            acceptRejectRequest(getContext(), pos, false);
                        }
                    }
                }
            });


            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    int getPosition = (Integer) compoundButton.getTag();  // Here we get the position that we have set for the checkbox using setTag.
                    list.get(getPosition).setIsChecked(isChecked); // Set the value of checkbox to maintain its state.

                }
            });
        }

        public void build(Users item, final int position) {
            // The display name falls back to the username when the name is null or empty.
            if (item.getName() != null && !item.getName().isEmpty()) {
                text_name.setText(item.getName());
            } else {
                text_name.setText(item.getUsername());
            }

            if (item.getId().equals(LocalDB.getInstance().getUserId(context))) {
                image_accept.setVisibility(View.INVISIBLE);
            }


            // Rows without an image URL get the default avatar, so a recycled row never keeps a
            // previous user's picture.
            if (item.getProfileImageUrl() != null && !item.getProfileImageUrl().isEmpty()) {
                AppUtils.loadUserImage(getContext(), image, item.getProfileImageUrl());
            } else {
                image.setImageResource(R.mipmap.user_default);
            }

            image_reject.setTag(position);
            image_accept.setTag(position);
            // The tags are set before setChecked on purpose. setChecked fires the change listener,
            // which writes into the item at the tag's position. With the tag already current, a
            // recycled row writes the item's own value back instead of overwriting the previous
            // row's item.
            checkBox.setTag(position);
            checkBox.setChecked(item.isChecked()); // This is important to maintain the checkbox when we scroll the listview back and forth.


            // Every control is hidden first so that a reused row drops whatever the previous item
            // showed. The branches below then reveal only what this status needs.
            acc_rej_div.setVisibility(View.GONE);
            image_accept.setVisibility(View.GONE);
            image_reject.setVisibility(View.GONE);
            text_pending.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);

            // In group mode only the checkbox is shown. In other modes the user's own row, and any
            // status not listed below, show no controls at all.
            if (isGroup) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                if (!LocalDB.getInstance().getUserId(getContext()).equals(item.getId())) {
                    if ("1".equals(item.getContactStatus()) || "7".equals(item.getContactStatus())) { // Already friends
                        image_reject.setVisibility(View.VISIBLE);
                        image_reject.setImageResource(R.mipmap.f_req_reject_icon);
                    } else if ("3".equals(item.getContactStatus()) || "9".equals(item.getContactStatus()) || "0".equals(item.getContactStatus())) { // Send request
                        image_accept.setVisibility(View.VISIBLE);
                        image_accept.setImageResource(R.mipmap.f_req_add_friend_icon);
                    } else if ("5".equals(item.getContactStatus())) { //request received
                        image_reject.setVisibility(View.VISIBLE);
                        image_accept.setVisibility(View.VISIBLE);
                        acc_rej_div.setVisibility(View.VISIBLE);
                        image_reject.setImageResource(R.mipmap.f_req_reject_icon);
                        image_accept.setImageResource(R.mipmap.f_req_accept_icon);
                    } else if ("4".equals(item.getContactStatus())) { // requested/pending
                        text_pending.setVisibility(View.VISIBLE);
                        text_pending.setText(getContext().getResources().getString(R.string.pending));
                        text_pending.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.f_req_pending_icon, 0, 0);
                    } else if ("2".equals(item.getContactStatus())) { // Request rejected
                        text_pending.setVisibility(View.VISIBLE);
                        text_pending.setText(getContext().getResources().getString(R.string.rejected));
                        text_pending.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.f_req_block_icon, 0, 0);
                    }
                }
            }
        }

        private void sendRequest(final Context context, final int position) {
            // A non-cancelable dialog keeps the user from tapping again until a callback dismisses
            // it.
            final ProgressDialog pd = new ProgressDialog(context);
            pd.setCancelable(false);
            pd.setMessage(getContext().getResources().getString(R.string.please_wait));
            pd.show();

            // The request body is a JSON object whose "id" field holds the user id as a string.
            JSONObject json = new JSONObject();
            try {
                json.put("id", String.valueOf(list.get(position).getId()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Running on the thread pool executor lets this call proceed alongside other
            // AsyncTasks instead of waiting in AsyncTask's serial queue.
            new CallApiPost(context, "http://203.0.113.10:8080/rest/contacts", json.toString(), new CallApiPost.CallApiListener() {
                @Override
                public void onFinish(String result) {
                    // The response body is not inspected. Any completed call sets status "4",
                    // which build shows as the pending label; for example, a user at "0" changes
                    // from the add icon to pending.
                    Users users = list.get(position);
                    users.setContactStatus("4");
                    list.set(position, users);
                    dbHelper.insertContact(context, users);
                    // The "userContactUpdated" broadcast is sent only outside the contact list.
                    if (!isContactList) {
                        context.sendBroadcast(new Intent("userContactUpdated"));
                    }
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.request_sent), Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                    notifyDataSetChanged();
                }

                @Override
                public void onException(int id, Exception e) {
                    pd.dismiss();
                    AppDialogs.getInstance().displayAlert(context, context.getResources().getString(R.string.no_response_title), context.getResources().getString(R.string.no_response_message));
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

        private void removeFriend(final Context context, final int position) {
            final ProgressDialog pd = new ProgressDialog(context);
            pd.setCancelable(false);
            pd.setMessage(getContext().getResources().getString(R.string.please_wait));
            pd.show();

            // The user id is appended to the contacts path and sent as a DELETE.
            String url = "http://203.0.113.10:8080/rest/contacts/" + list.get(position).getId();
            new CallApiDelete(context, url, new CallApiDelete.CallApiListener() {
                @Override
                public void onFinish(String result) {
                    Users users = list.get(position);
                    // Status "0" is saved locally, so if the row stays it shows the add-friend
                    // icon again.
                    users.setContactStatus("0");
                    dbHelper.insertContact(context, users);
                    // In the contact list the row is dropped. Later rows shift up one position,
                    // and the refresh below rebinds them so their tags match again.
                    if (isContactList) {
                        list.remove(position);
                    } else {
                        list.set(position, users);
                    }
                    context.sendBroadcast(new Intent("userContactUpdated"));
                    context.sendBroadcast(new Intent("newmessagerec"));
                    notifyDataSetChanged();
                    pd.dismiss();
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.friend_removed), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onException(int id, Exception e) {
                    pd.dismiss();
                    AppDialogs.getInstance().displayAlert(context, context.getResources().getString(R.string.no_response_title), context.getResources().getString(R.string.no_response_message));
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        private void acceptRejectRequest(final Context context, final int position, final boolean accept) {
            final ProgressDialog pd = new ProgressDialog(context);
            pd.setCancelable(false);
            pd.setMessage(getContext().getResources().getString(R.string.please_wait));
            pd.show();

            JSONObject json = new JSONObject();
            try {
                json.put("id", String.valueOf(list.get(position).getId()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The accept flag becomes the last path segment, "true" or "false".
            String url = "http://203.0.113.10:8080/rest/contacts/acceptReject/" + String.valueOf(accept);
            new CallApiPost(context, url, json.toString(), new CallApiPost.CallApiListener() {
                @Override
                public void onFinish(String result) {
                    Users users = list.get(position);
                    // Accepting sets "1", which build shows as a friend with the remove icon.
                    // Rejecting sets "9", which build shows with the add-friend icon.
                    if (accept) users.setContactStatus("1");
                    else users.setContactStatus("9");
                    list.set(position, users);
                    dbHelper.insertContact(context, users);
                    context.sendBroadcast(new Intent("userContactUpdated"));
                    context.sendBroadcast(new Intent("newmessagerec"));
                    if (accept) {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.accepted), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.rejected), Toast.LENGTH_SHORT).show();
                    }
                    pd.dismiss();
                    notifyDataSetChanged();
                }

                // As in the other calls, a failure only closes the dialog and alerts, leaving
                // status "5" so the user can accept or reject again.
                @Override
                public void onException(int id, Exception e) {
                    pd.dismiss();
                    AppDialogs.getInstance().displayAlert(context, context.getResources().getString(R.string.no_response_title), context.getResources().getString(R.string.no_response_message));
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
