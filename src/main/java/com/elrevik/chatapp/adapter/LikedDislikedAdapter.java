/*
 * Fills a list of user rows, each showing a display name, an avatar and a liked/disliked time
 * text, from a list of Users handed to the constructor. getView reuses row views and keeps a
 * ViewHolder in each view's tag, so the child lookups and font setup run once per inflated row.
 * build then rewrites every field for the current position, which matters because a reused view
 * still shows the previous user. The list given to the constructor is also the one the base
 * adapter reads items from, so getCount and getItem agree.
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
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;

import java.util.ArrayList;

public class LikedDislikedAdapter extends ArrayAdapter<Users> {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Same list object that was passed to super, so its size matches the items getItem returns;
     * changes to it show once notifyDataSetChanged runs.
     */
    private ArrayList<Users> list;

    public LikedDislikedAdapter(Context context, ArrayList<Users> userList) {
        super(context, R.layout.row_liked_disliked, userList);
        this.context = context;
        this.list = userList;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.row_liked_disliked, null);
            holder = new ViewHolder(vi);
            vi.setTag(holder);
        } else {
            // A non-null convertView came from an earlier call of this method, so its tag holds
            // the ViewHolder set in the first branch.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.build(getItem(position));
        return vi;
    }

    private class ViewHolder {

        private TextView text_name;
        private TextView textViewTime;
        private ImageView image;

        private ViewHolder(View vi) {
            image = vi.findViewById(R.id.img_icon);
            text_name = vi.findViewById(R.id.textView_name);
            textViewTime = vi.findViewById(R.id.textViewTime);
            text_name.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            textViewTime.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
        }

        public void build(Users users) {

            // A missing or empty name falls back to the username, and then the "you" label is
            // never used, even for the signed-in user. Otherwise the user's id is compared with
            // the id stored in LocalDB.
            if (users.getName() == null || users.getName().isEmpty()) {
                text_name.setText(users.getUsername());
            } else {
                if (LocalDB.getInstance().getUserId(getContext()).equals(users.getId())) {
                    text_name.setText(getContext().getResources().getString(R.string.you));
                } else {
                    text_name.setText(users.getName());
                }
            }

            // Both branches set the image, so a reused row never keeps the previous user's avatar.
            if (users.getProfileImageUrl() == null || users.getProfileImageUrl().isEmpty()) {
                image.setImageResource(R.mipmap.user_default);
            } else {
                AppUtils.loadUserImage(getContext(), image, users.getProfileImageUrl());
            }

            // The time text comes ready-made from the model and is written on every bind,
            // replacing the previous row's value.
            textViewTime.setText(users.getLikedDislikedTimeAgo());
        }
    }
}
