/*
 * Lists recent chats built from Message objects, each row showing a title, the last message text,
 * a clock time, an unread marker and an icon. getCount and getItem read this class's own
 * messageList field, which notifyDataChanged can swap for a new list before redrawing, so rows
 * follow the swapped list rather than the one given to super. getView reuses row views through a
 * ViewHolder kept in the tag, and build rewrites every part for each position. getTime turns a
 * millisecond timestamp into an "hh:mm a" string.
 */
package com.elrevik.chatapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.model.Message;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecChatListAdapter extends ArrayAdapter<Message> {

    private LayoutInflater inflater;

    private ArrayList<Message> messageList;

    public RecChatListAdapter(Context context, ArrayList<Message> messageList) {
        super(context, R.layout.row_recent_chat, messageList);

        this.messageList = messageList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list that the count and rows are read from, then asks for a redraw. The list
     * held by the base adapter stays the one given to the constructor.
     */
    public void notifyDataChanged(ArrayList<Message> messageList) {
        this.messageList = messageList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Message getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.row_recent_chat, null);
            holder = new ViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.build(getItem(position), position);
        return vi;
    }

    private String getTime(long timesTamp) {
        String timeString = "";
        // Values with fewer than ten digits give an empty string: 999999999 yields "", while
        // 1000000000 or any longer value is formatted.
        if (String.valueOf(timesTamp).length() < 10) {
            timeString = "";
        } else {
            // The long is read as milliseconds since the epoch. SimpleDateFormat uses the device's
            // default locale and time zone, giving 12-hour text such as "03:07 PM".
            Timestamp tsTemp = new Timestamp(timesTamp);
            Date d = new Date(tsTemp.getTime());
            DateFormat sdf = new SimpleDateFormat("hh:mm a");
            timeString = sdf.format(d);
        }
        return timeString;
    }

    private class ViewHolder {

        private TextView textView_name;
        private TextView textView_message;
        private TextView timeTextView;
        private View unreadView;
        private ImageView userImageView;

        private ViewHolder(View vi) {
            textView_name = vi.findViewById(R.id.textView_name);
            textView_message = vi.findViewById(R.id.textView_message);
            timeTextView = vi.findViewById(R.id.timeTextView);
            unreadView = vi.findViewById(R.id.unreadView);
            userImageView = vi.findViewById(R.id.userImageView);

            textView_name.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            textView_message.setTypeface(ACWFonts.getInstance().getProximaLightFont(getContext()));
            timeTextView.setTypeface(ACWFonts.getInstance().getProximaLightFont(getContext()));
        }

        public void build(Message message, int pos) {
            // A zero timestamp shows no time, and getTime also returns empty text for any value
            // under ten digits.
            if (message.getTimeStamp() != 0) {
                timeTextView.setText(getTime(message.getTimeStamp()));
            } else {
                timeTextView.setText("");
            }
            // A channel name takes precedence. For one-to-one chats the title is the other party's
            // id: the sender when the signed-in user is the recipient, otherwise the recipient.
            if (message.getChannelName() != null) {
                textView_name.setText(message.getChannelName());
            } else {
                if (message.getToUserId().equals(LocalDB.getInstance().getUserId(getContext()))) {
                    textView_name.setText(message.getFromUserId());
                } else {
                    textView_name.setText(message.getToUserId());
                }
            }
            // Two marker texts are replaced with readable ones. Because the constant comes first,
            // equals does not throw on a null message text.
            if ("groupCreated".equals(message.getMessageText())) {
                textView_message.setText(getContext().getResources().getString(R.string.new_group_created));
            } else if ("EMPTY#GROUP".equals(message.getMessageText())) {
                textView_message.setText("Empty group");
            } else {
                textView_message.setText(message.getMessageText());
            }
            // Both visibilities are set explicitly so a reused row does not keep the unread marker
            // from another chat.
            if (message.isReaded()) {
                unreadView.setVisibility(View.GONE);
            } else {
                unreadView.setVisibility(View.VISIBLE);
            }
            // The channel icon URL is used first. Without one, a group or contact placeholder is
            // chosen by isGroup, so reused rows never keep a previous icon.
            if (message.getChannelIcon() != null && !message.getChannelIcon().isEmpty()) {
                AppUtils.loadUserImage(getContext(), userImageView, message.getChannelIcon());
            } else {
                if (message.isGroup()) {
                    userImageView.setImageResource(R.mipmap.avatar_group);
                } else {
                    userImageView.setImageResource(R.mipmap.avatar_contact);
                }
            }

        }
    }
}
