/*
 * Binds wall notification items into list rows, each showing a localized sentence built from the
 * notification's wall event and the user's gender, its timestamp, and the user's avatar or a
 * default icon, with unread rows shaded gray. getView recycles rows through a ViewHolder kept in
 * each row's tag and calls build for every bind. Binding the last position asks the registered
 * OnLoadMoreListener for more items unless setLoading(true) is in effect, so the loading flag
 * decides whether reaching the end triggers another request.
 */
package com.elrevik.chatapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.model.WallNotification;
import com.elrevik.chatapp.utils.AppUtils;

import java.util.ArrayList;

public class WallNotiAdapter extends ArrayAdapter<WallNotification> {

    private LayoutInflater inflater;
    /**
     * Same list reference handed to the superclass, so getCount and the last-row check in build
     * both follow its current size.
     */
    private ArrayList<WallNotification> list;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Checked in build before firing load-more; while true, reaching the last row fires nothing.
     */
    private boolean loading = false;

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public WallNotiAdapter(Context context, ArrayList<WallNotification> list) {
        super(context, R.layout.row_notifications, list);

        this.list = list;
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
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent and only when no recycled row is offered, so each holder
            // does its view lookups once.
            convertView = inflater.inflate(R.layout.row_notifications, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder set in its tag when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.build(getItem(position),position);
        return convertView;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private class ViewHolder {
        private TextView textView_text;
        private TextView textView_time;
        private ImageView image;
        private LinearLayout ll_bg;

        private ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.img_icon);
            textView_text = (TextView) view.findViewById(R.id.textView_text);
            textView_time = (TextView) view.findViewById(R.id.textView_time);
            ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        }

        public void build(WallNotification wallNotification, int position) {
            textView_text.setText(getText(wallNotification));
            textView_time.setText(wallNotification.getTimestamp());

            // Both branches set a color, so a recycled row never keeps the previous item's read or
            // unread shading.
            if (wallNotification.isReaded()) {
                ll_bg.setBackgroundColor(Color.WHITE);
            } else {
                ll_bg.setBackgroundColor(getContext().getResources().getColor(R.color.gray_f5));
            }

            // With a null user the image view shows the default avatar.
            Users user = wallNotification.getUser();
            if (user != null) {
                // A null or empty image URL also falls back to the default avatar, and every
                // branch sets an image so a recycled row cannot keep the previous user's picture.
                if (user.getProfileImageUrl() != null && !user.getProfileImageUrl().isEmpty()) {
                    AppUtils.loadUserImage(getContext(), image, user.getProfileImageUrl());
                } else {
                    image.setImageResource(R.mipmap.avatar_contact);
                }
            } else {
                image.setImageResource(R.mipmap.avatar_contact);
            }

            // Fires only for the final position and only with a listener set, e.g. with 20 items
            // when position 19 is bound; it fires again on each rebind of that row while loading
            // stays false.
            if (!loading) {
                if (position == list.size() - 1 && onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        }

        /**
         * Builds the sentence as the user's name, a space, and a string resource chosen by the
         * wall text; "wallPosted" further splits on image versus message and on gender, where
         * "female" in any case picks the her wording and any other or null gender the his wording.
         */
        private String getText(WallNotification wallNotification) {
            String text = null;

            Users user = wallNotification.getUser();
            if (user != null) {
                if ("wallPosted".equals(wallNotification.getWallText())) {
                    if (wallNotification.isHaveImage()) {
                        if (user != null && "female".equalsIgnoreCase(user.getGender())) {
                            text = user.getName() + " " + getContext().getResources().getString(R.string.has_posted_a_picture_in_her_wall_post);
                        } else {
                            text = user.getName() + " " + getContext().getResources().getString(R.string.has_posted_a_picture_in_his_wall_post);
                        }
                    } else {
                        if (user != null && "female".equalsIgnoreCase(user.getGender())) {
                            text = user.getName() + " " + getContext().getResources().getString(R.string.has_posted_a_message_in_her_wall_post);
                        } else {
                            text = user.getName() + " " + getContext().getResources().getString(R.string.has_posted_a_message_in_his_wall_post);
                        }
                    }
                } else if ("wallLiked".equals(wallNotification.getWallText())) {
                    text = user.getName() + " " + getContext().getResources().getString(R.string.liked_your_wall_post);
                } else if ("walldisLiked".equals(wallNotification.getWallText())) {
                    text = user.getName() + " " + getContext().getResources().getString(R.string.disliked_your_wall_post);
                } else if ("commentPostedForWall".equals(wallNotification.getWallText())) {
                    text = user.getName() + " " + getContext().getResources().getString(R.string.commented_on_your_wall_post);
                }
            }

            // A null user or an unrecognized wall text leaves text null, so the generic wall
            // message is shown instead.
            if (text == null) {
                text = getContext().getResources().getString(R.string.wall_created_msg);
            }

            return text;
        }
    }
}
