/*
 * Fills one ListView row per group member with a display name, an admin label and an avatar.
 * getView inflates the row, wraps it in a ViewHolder stored as the row's tag and lets build fill
 * it from the member at that position. The list passed in is the same list handed to ArrayAdapter,
 * so getCount and getItem read the same data.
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
import com.elrevik.chatapp.model.GroupMember;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;

import java.util.ArrayList;

public class GroupMemberAdapter extends ArrayAdapter<GroupMember> {
    private LayoutInflater inf;
    private ArrayList<GroupMember> list;
    private Context context;
    public GroupMemberAdapter(Context context,ArrayList<GroupMember> data) {
        super(context, R.layout.row_group_members,data);
        this.context = context;
        this.list = data;
        // The inflater comes from the system service of the given context and is kept for every
        // getView call.
        inf = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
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
        // A fresh row is inflated on every call, with no parent.
        View rowView = inf.inflate(R.layout.row_group_members, null);

        ViewHolder viewHolder = new ViewHolder(rowView);
        rowView.setTag(viewHolder);

        GroupMember member = getItem(position);

        viewHolder.build(member);

        return rowView;
    }

    private class ViewHolder {
        private TextView text_name,text_admin;
        private ImageView image;

        private ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.img_icon);
            text_name = (TextView) view.findViewById(R.id.textView_name);
            text_admin = (TextView) view.findViewById(R.id.text_admin);
            // Fonts are applied when the holder is built, so each new row gets them.
            text_name.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            text_admin.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
        }

        public void build(GroupMember member) {

            // The name shown is the "you" string when the member's username equals the locally
            // stored one, otherwise the name when non-empty, otherwise the username; for example,
            // name "" and username "u1" shows "u1".
            if (member.getUser().getUsername().equals(LocalDB.getInstance().getUserName(getContext()))) {
                text_name.setText(context.getResources().getString(R.string.you));
            } else if (member.getUser().getName() !=  null &&  !member.getUser().getName().isEmpty()) {
                text_name.setText(member.getUser().getName());
            } else {
                text_name.setText(member.getUser().getUsername());
            }


            // The admin label shows only for the owner and is GONE for everyone else.
            if (member.isOwner()) {
                text_admin.setVisibility(View.VISIBLE);
            } else {
                text_admin.setVisibility(View.GONE);
            }


            // A null or empty profile URL shows the default contact avatar instead of loading an
            // image.
            if(member.getUser().getProfileImageUrl() != null && !member.getUser().getProfileImageUrl().isEmpty()){
                AppUtils.loadUserImage(getContext(),image,member.getUser().getProfileImageUrl());
            } else {
                image.setImageResource(R.mipmap.avatar_contact);
            }



        }


    }
}
