/*
 * Binds the wall posts of one event to reusable list rows and handles every action a viewer can
 * take on a post: like, dislike, listing who liked or disliked, opening the poster's profile, and
 * editing, deleting or reporting. getView inflates or recycles a row and passes it to
 * ViewHolder.build, which fills the views and stores the row position as a tag on each clickable
 * view. The click listeners are attached once per holder and read that tag to find the post in the
 * shared list. Like and dislike taps change the list item at once, then one of the four request
 * methods sends the change and re-enables the tapped view. When the last row is bound and loading
 * is false, build asks the load-more listener for more posts.
 */
package com.elrevik.chatapp.ui.event.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.model.Walls;
import com.elrevik.chatapp.model.event.Event;
import com.elrevik.chatapp.task.CallApiDelete;
import com.elrevik.chatapp.task.CallApiPut;
import com.elrevik.chatapp.task.GetLikedDislikedUsers;
import com.elrevik.chatapp.ui.activities.UserProfileActivity;
import com.elrevik.chatapp.ui.event.ui.activities.AddEventWallActivity;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.CleverTapUtils;
import com.elrevik.chatapp.utils.LocalDB;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Adapter that displays wall posts of an event.
 *
 */
public class EventWallAdapter extends ArrayAdapter<Walls> {
    /**
     * Taken from the context once in the constructor and reused for every inflated row.
     */
    private LayoutInflater inflater;
    /**
     * The same list object given to the superclass, so getItem, getCount and the removals and
     * edits made through this field all see the same data.
     */
    private ArrayList<Walls> list;
    /**
     * One non-cancelable dialog shared by the delete action and the liked/disliked users lookup;
     * it is shown before the request starts and dismissed in that request's callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * Supplies the event id used in the like, dislike and delete request paths, and is passed to
     * the edit screen.
     */
    private Event event;
    /**
     * Called from build when the last row is bound; null means paging is off.
     */
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * While true, build does not call the load-more listener, so the caller sets it during a fetch
     * to avoid asking again each time the last row is re-bound.
     */
    private boolean loading;

    /**
     * Parameterized constructor
     */
    public EventWallAdapter(Context context, Event event, ArrayList<Walls> objects) {
        // Passing the stored list to the superclass keeps getItem(position) and list.get(position)
        // pointing at the same post.
        super(context, R.layout.row_walls, objects);
        this.list = objects;
        this.event = event;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The dialog is made non-cancelable so it stays up until a request callback dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
    }

    @Override
    public int getCount() {
        // Reads the size straight from the shared list, so items added or removed through the list
        // show up after notifyDataSetChanged.
        return list.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row and holder are made only when there is nothing to recycle; a recycled row
        // keeps its holder in its tag, so views are not looked up again and listeners are not
        // attached twice.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_walls, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // build runs on every call, so a recycled row shows the current post and its listeners get
        // the new position through the tags.
        holder.build(getItem(position), position);
        return convertView;
    }

    /**
     * The caller sets this to true while it fetches more posts and back to false when done; build
     * never changes it.
     */
    public void setLoading(boolean islading) {
        this.loading = islading;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Put in by the screen that owns the list to fetch the next page of posts.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Holds one row's views. Listeners are attached once here and find their post through the
     * position tag that build sets on each clickable view.
     */
    private class ViewHolder {

        protected LinearLayout detailLayout;
        protected ImageView wallImage;
        protected ImageView userIcon;
        protected TextView userName;
        protected TextView wallText;
        protected TextView likeButton;
        protected TextView dislikeButton;
        protected TextView commentButton;
        protected TextView timeText;
        protected ImageView overflowIcon;
        protected TextView likeCountText;
        protected TextView dislikeCountText;
        protected TextView commentCountText;
        protected View wallDataDivider;

        private ViewHolder(View view) {
            detailLayout = (LinearLayout) view.findViewById(R.id.rl_detail);
            userIcon = (ImageView) view.findViewById(R.id.imageUserIcon);
            wallImage = (ImageView) view.findViewById(R.id.wallImage);
            userName = (TextView) view.findViewById(R.id.textUserName);
            wallText = (TextView) view.findViewById(R.id.textWall);
            likeButton = (TextView) view.findViewById(R.id.textViewLike);
            dislikeButton = (TextView) view.findViewById(R.id.textViewDislike);
            commentButton = (TextView) view.findViewById(R.id.textViewComment);
            timeText = (TextView) view.findViewById(R.id.textViewTime);
            overflowIcon = (ImageView) view.findViewById(R.id.imageOverFlow);
            wallDataDivider = view.findViewById(R.id.walldatadiv);

            // The same font is applied to each text view once, when the holder is made, not on
            // every bind.
            userName.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            wallText.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            likeButton.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            dislikeButton.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            commentButton.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            timeText.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));

            likeCountText = (TextView) view.findViewById(R.id.txt_wall_likecount);
            dislikeCountText = (TextView) view.findViewById(R.id.txt_wall_dislikecount);
            commentCountText = (TextView) view.findViewById(R.id.txt_wall_commentcount);

            dislikeCountText.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            commentCountText.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            likeCountText.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));

            // The like toggle also clears any dislike. Example: a post with 3 likes, 1 dislike and
            // isDisliked true; tapping like gives 0 dislikes, isDisliked false, isLiked true, 4
            // likes, and calls likeWall. Tapping again gives 3 likes, isLiked false, and calls
            // undoLikeWall.
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position comes from the tag set in build, so it matches the post this
                    // row was last bound to.
                    int position = (int) view.getTag();
                    if (list != null && list.get(position) != null) {
                        // With no connection the tap is ignored: no count changes, no request and
                        // no message.
                        if (AppUtils.isInternetAvailable(getContext())) {
                            Walls walls = list.get(position);
                            if (walls.isDisliked()) {
                                walls.setNoOfDislikes(walls.getNoOfDislikes() - 1);
                            }
                            walls.setIsDisliked(false);

                            // The button stays disabled until the request's onFinish or
                            // onException runs, so a second tap cannot send a request that
                            // overlaps the first.
                            view.setEnabled(false);
                            if (list.get(position).isLiked()) {

                                walls.setIsLiked(false);
                                walls.setNoOfLikes(walls.getNoOfLikes() - 1);
                                undoLikeWall(view, list.get(position).getId());
                            } else {
                                walls.setIsLiked(true);
                                walls.setNoOfLikes(walls.getNoOfLikes() + 1);
                                likeWall(view, list.get(position).getId());
                            }
                            // The same object is put back, and notifyDataSetChanged re-binds the
                            // rows so the icons and counts show the new state before the server
                            // answers.
                            list.set(position, walls);
                            notifyDataSetChanged();
                        }
                    }
                }
            });

            // Mirrors the like toggle: any like is removed first, then the dislike is added or
            // taken back. Example: 2 likes with isLiked true and 0 dislikes becomes 1 like, 1
            // dislike, isDisliked true, and calls disLikeWall.
            dislikeButton.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           int position = (int) view.getTag();
                           if (list != null && list.get(position) != null) {
                               if (AppUtils.isInternetAvailable(getContext())) {
                                   Walls walls = list.get(position);
                                   if (walls.isLiked()) {
                                       walls.setNoOfLikes(walls.getNoOfLikes() - 1);
                                   }
                                   walls.setIsLiked(false);
                                   view.setEnabled(false);

                                   if (list.get(position).isDisliked()) {

                                       walls.setNoOfDislikes(walls.getNoOfDislikes() - 1);
                                       walls.setIsDisliked(false);
                                       undoDisLikeWall(view, list.get(position).getId());

                                   } else {
                                       walls.setNoOfDislikes(walls.getNoOfDislikes() + 1);
                                       walls.setIsDisliked(true);
                                       disLikeWall(view, list.get(position).getId());
                                   }
                                   list.set(position, walls);
                                   notifyDataSetChanged();
                               }
                           }
                       }
                   }

            );

            // The overflow menu depends on who is looking: when the stored user id equals the
            // poster's id the viewer gets edit and delete, otherwise the report options. The check
            // reads walls.getUser(), so it needs a post that has a user.
            overflowIcon.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Position and post are final so the menu callbacks, which run later,
                            // still refer to the post that was tapped.
                            final int position = (int) view.getTag();
                            final Walls walls = list.get(position);
                            if (walls != null && LocalDB.getInstance().getUserId(getContext()).equals(walls.getUser().getId())) {
                                PopupMenu menu = new PopupMenu(getContext(), view);
                                MenuInflater inflater = menu.getMenuInflater();
                                inflater.inflate(R.menu.wall_options_owner, menu.getMenu());
                                menu.setOnMenuItemClickListener(
                                        new PopupMenu.OnMenuItemClickListener() {

                                            @Override
                                            public boolean onMenuItemClick(MenuItem item) {

                                                if (item.getItemId() == R.id.action_edit) {
                                                    // Editing hands the event and the post to
                                                    // AddEventWallActivity as extras; the list here is
                                                    // not updated by this step.
                                                    Intent intent = new Intent(getContext(), AddEventWallActivity.class);
                                                    intent.putExtra("event", event);
                                                    intent.putExtra("wall", walls);
                                                    getContext().startActivity(intent);
                                                } else if (item.getItemId() == R.id.action_delete) {
                                                    // delete wall
                                                    String url = "http://203.0.113.10:8080/rest/eventWall/" + event.getId() + "/" + walls.getId();
                                                    // The delete request is sent only when online;
                                                    // otherwise a no-internet alert is shown and the
                                                    // list is left unchanged.
                                                    if (AppUtils.isInternetAvailable(getContext())) {
                                                        try {
                                                            // Any exception from showing the dialog is ignored,
                                                            // so the delete request is still sent.
                                                            progressDialog.show();
                                                        } catch (Exception e) {
                                                        }
                                                        new CallApiDelete(getContext(), url, new CallApiDelete.CallApiListener() {
                                                            @Override
                                                            public void onFinish(String result) {
                                                                progressDialog.dismiss();
                                                                CleverTapUtils.pushEvent(getContext(), "Wall Removed");
                                                                // A null result only dismisses the dialog. The post
                                                                // is removed only when the response JSON has an
                                                                // httpStatus of "200"; any other status, or a body
                                                                // that does not parse, shows the no-response alert.
                                                                if (result != null) {
                                                                    try {
                                                                        JSONObject json = new JSONObject(result);
                                                                        if (json.has("httpStatus") && json.getString("httpStatus").equals("200")) {
                                                                            // Removes by the position captured when the menu was
                                                                            // opened, then re-binds the list so the row
                                                                            // disappears.
                                                                            list.remove(position);
                                                                            notifyDataSetChanged();
                                                                        } else {
                                                                            AppDialogs.getInstance().displayAlert(getContext(), getContext().getResources().getString(R.string.no_response_title), getContext().getResources().getString(R.string.no_response_message));
                                                                        }
                                                                    } catch (Exception ee) {
                                                                        // unable to parse
                                                                        AppDialogs.getInstance().displayAlert(getContext(), getContext().getResources().getString(R.string.no_response_title), getContext().getResources().getString(R.string.no_response_message));
                                                                    }
                                                                }
                                                            }

                                                            @Override
                                                            public void onException(int responseCode, Exception exception) {
                                                                // The dismiss is wrapped so a failure there still
                                                                // lets the alert be shown.
                                                                try {
                                                                    progressDialog.dismiss();
                                                                } catch (Exception e) {
                                                                }
                                                                AppDialogs.getInstance().displayAlert(getContext(), getContext().getResources().getString(R.string.no_response_title), getContext().getResources().getString(R.string.no_response_message));
                                                            }
                                                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                    } else {
                                                        // no internet connection
                                                        AppDialogs.getInstance().displayAlert(getContext(), getContext().getResources().getString(R.string.no_internet_title), getContext().getResources().getString(R.string.no_internet_message));
                                                    }
                                                }
                                                return true;
                                            }
                                        });
                                menu.show();
                            } else {
                                // Report options for posts by other users: reporting the user
                                // passes 1 with the poster's id, and reporting the post passes 2
                                // with the post id.
                                PopupMenu menu = new PopupMenu(getContext(), view);
                                MenuInflater inflater = menu.getMenuInflater();
                                inflater.inflate(R.menu.wall_options, menu.getMenu());
                                menu.setOnMenuItemClickListener(
                                        new PopupMenu.OnMenuItemClickListener() {

                                            @Override
                                            public boolean onMenuItemClick(MenuItem item) {

                                                if (item.getItemId() == R.id.action_report_user) {
                                                    // report user
                                                    AppDialogs.getInstance().showReportDialog(getContext(), 1, walls.getUser().getId());
                                                } else if (item.getItemId() == R.id.action_report_post) {
                                                    // report post
                                                    AppDialogs.getInstance().showReportDialog(getContext(), 2, walls.getId());
                                                }
                                                return true;
                                            }
                                        });
                                menu.show();
                            }
                        }
                    });

            // Tapping the like count lists who liked the post, and only when the count is above
            // zero, so a post showing "(0)" makes no request.
            likeCountText.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int position = (int) view.getTag();
                            Walls walls = list.get(position);
                            if (walls != null && walls.getNoOfLikes() > 0) {
                                getLikedDislikedUsers(view, list.get(position).getId(), true);
                            }
                        }
                    });

            // Same as the like count, but passes false so the disliked-users list is fetched.
            dislikeCountText.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int position = (int) view.getTag();
                            Walls walls = list.get(position);
                            if (walls != null && walls.getNoOfDislikes() > 0) {
                                getLikedDislikedUsers(view, list.get(position).getId(), false);
                            }
                        }
                    });

            // Tapping the post header opens the poster's profile, except on the viewer's own
            // posts. This check ignores case, while the overflow menu check does not.
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    Walls walls = list.get(position);
                    if (walls != null && !LocalDB.getInstance().getUserId(getContext()).equalsIgnoreCase(walls.getUser().getId())) {
                        Intent intent = new Intent(getContext(), UserProfileActivity.class);
                        intent.putExtra("user", walls.getUser());
                        getContext().startActivity(intent);
                    }
                }
            });
        }

        /**
         * Fills the row from one post and refreshes the position tags. A null post leaves the
         * views as they were, with no tags updated.
         */
        public void build(final Walls walls, int position) {

            if (walls != null) {
                // Every view whose listener reads a position gets the tag here, before any of them
                // can be tapped.
                detailLayout.setTag(position);

                String userProfileImageUrl = null;
                String wallImageUrl = walls.getImage();
                if (walls.getUser() != null) {
                    userProfileImageUrl = walls.getUser().getProfileImageUrl();
                }

                // The post image is shown only when its URL is non-empty; otherwise the view is
                // hidden so it takes no space.
                if (wallImageUrl != null && !wallImageUrl.isEmpty()) {
                    wallImage.setVisibility(View.VISIBLE);
                    if (wallImageUrl != null && !wallImageUrl.isEmpty()) {
                        AppUtils.loadUserImage(getContext(), wallImage, wallImageUrl);
                    } else {
                        wallImage.setImageResource(R.mipmap.placeholder_icon);
                    }
                } else {
                    wallImage.setVisibility(View.GONE);
                }
                // The avatar falls back to the default icon when the profile image URL is null or
                // empty.
                if (walls.getUser() != null) {
                    if (userProfileImageUrl != null && !userProfileImageUrl.isEmpty()) {
                        AppUtils.loadUserImage(getContext(), userIcon, userProfileImageUrl);
                    } else {
                        userIcon.setImageResource(R.mipmap.user_default);
                    }
                    userName.setText(walls.getUser().getName());
                    // The name is replaced by the "you" string for the viewer's own posts; if that
                    // check throws, the poster's name stays.
                    try {
                        if (LocalDB.getInstance().getUserId(getContext()).equals(walls.getUser().getId())) {
                            userName.setText(getContext().getResources().getString(R.string.you));
                        }
                    } catch (Exception e) {
                    }
                }
                overflowIcon.setTag(position);
                likeButton.setTag(position);
                dislikeButton.setTag(position);
                likeCountText.setTag(position);
                dislikeCountText.setTag(position);

                if (walls.getText() != null && !walls.getText().isEmpty()) {
                    wallText.setVisibility(View.VISIBLE);
                    wallText.setText(walls.getText());
                } else {
                    wallText.setVisibility(View.GONE);
                }
                // The divider appears only when the post has both an image and text. Example: text
                // "Hi" with no image gives GONE, and text "Hi" with an image URL gives VISIBLE.
                if (wallImageUrl == null || wallImageUrl.isEmpty() || walls.getText() == null || walls.getText().isEmpty()) {
                    wallDataDivider.setVisibility(View.GONE);
                } else {
                    wallDataDivider.setVisibility(View.VISIBLE);
                }
                // Counts are shown in brackets, so 4 likes shows as "(4)".
                likeCountText.setText(
                        "("
                                + String.valueOf(walls.getNoOfLikes())
                                + ")");
                dislikeCountText.setText(
                        "("
                                + String.valueOf(walls.getNoOfDislikes())
                                + ")");
                commentCountText.setText(
                        "("
                                + String.valueOf(walls.getNoOfComments())
                                + ")");

                // The icons follow the flags, so the local changes made by the like and dislike
                // listeners appear once notifyDataSetChanged re-binds the row.
                if (walls.isDisliked()) {
                    dislikeButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dislike_selected, 0, 0, 0);
                } else {
                    dislikeButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dislike, 0, 0, 0);
                }

                if (walls.isLiked()) {
                    likeButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.like_selected, 0, 0, 0);
                } else {
                    likeButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.like, 0, 0, 0);
                }
                // The post date is shown as relative time, computed each time the row is bound.
                timeText.setText(AppUtils.getTimeAgo(getContext(), walls.getDate()));
                // Paging starts from the last row. With 20 posts, binding position 19 calls
                // onLoadMore when loading is false and a listener is set; until the caller sets
                // loading to true, each re-bind of that row calls it again.
                if (!loading && (position == list.size() - 1) && onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        }
    }

    /**
     * Sends the like with a PUT and no body to the path that holds the event id and the wall id.
     * Both callbacks re-enable the tapped view; the change already made to the list stays
     * whichever callback runs.
     */
    private void likeWall(final View view, final String wallId) {
        if (AppUtils.isInternetAvailable(getContext())) {
            String url = "http://203.0.113.10:8080/rest/eventWall/" + event.getId() + "/" + wallId + "/like";
            new CallApiPut(getContext(), url, null, new CallApiPut.CallApiListener() {
                @Override
                public void onFinish(final String result) {
                    CleverTapUtils.pushEvent(getContext(), "Wall Like");
                    view.setEnabled(true);
                }

                @Override
                public void onException(int responseCode, Exception exception) {
                    view.setEnabled(true);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Takes back a like with a DELETE on the path that holds only the wall id; undoDisLikeWall
     * uses the same path.
     */
    private void undoLikeWall(final View view, String wallId) {
        if (AppUtils.isInternetAvailable(getContext())) {
            String url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/likeDislike";
            new CallApiDelete(getContext(), url, new CallApiDelete.CallApiListener() {
                @Override
                public void onFinish(final String result) {
                    CleverTapUtils.pushEvent(getContext(), "Wall Like");
                    view.setEnabled(true);
                }

                @Override
                public void onException(int responseCode, Exception exception) {
                    view.setEnabled(true);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Sends the dislike with a PUT and no body to the path that holds the event id and the wall
     * id; as with likeWall, both outcomes only re-enable the view and the local change stays.
     */
    private void disLikeWall(final View view, String wallId) {
        if (AppUtils.isInternetAvailable(getContext())) {
            String url = "http://203.0.113.10:8080/rest/eventWall/" + event.getId() + "/" + wallId + "/dislike";
            new CallApiPut(getContext(), url, null, new CallApiPut.CallApiListener() {
                @Override
                public void onFinish(final String result) {
                    CleverTapUtils.pushEvent(getContext(), "Wall Dislike");
                    view.setEnabled(true);
                }

                @Override
                public void onException(int responseCode, Exception exception) {
                    view.setEnabled(true);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Takes back a dislike with the same DELETE path as undoLikeWall; only the tracked event name
     * differs.
     */
    private void undoDisLikeWall(final View view, String wallId) {
        if (AppUtils.isInternetAvailable(getContext())) {
            String url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/likeDislike";
            new CallApiDelete(getContext(), url, new CallApiDelete.CallApiListener() {
                @Override
                public void onFinish(final String result) {
                    CleverTapUtils.pushEvent(getContext(), "Wall Dislike");
                    view.setEnabled(true);
                }

                @Override
                public void onException(int responseCode, Exception exception) {
                    view.setEnabled(true);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Loads the users who liked (isLiked true) or disliked the wall post and shows them in a
     * dialog. The path and the dialog title are chosen together from the flag, and the progress
     * dialog stays up until either callback runs. When offline nothing is shown.
     */
    private void getLikedDislikedUsers(final View view, String wallId, boolean isLiked) {
        if (AppUtils.isInternetAvailable(getContext())) {
            String url;
            final String title;
            progressDialog.show();
            if (isLiked) {
                url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/likedUser";
                title = getContext().getResources().getString(R.string.people_liked_this);
            } else {
                url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/dislikedUser";
                title = getContext().getResources().getString(R.string.people_disliked_this);
            }

            new GetLikedDislikedUsers(getContext(), url, new GetLikedDislikedUsers.CallApiListener() {
                @Override
                public void onFinish(ArrayList<Users> result) {
                    view.setEnabled(true);
                    progressDialog.dismiss();
                    // The title chosen before the request is captured as final, so the dialog
                    // heading matches the list that was asked for.
                    AppDialogs.getInstance().showLikedDislikedDialog(getContext(), result, title);
                }

                @Override
                public void onException(int responseCode, Exception exception) {
                    view.setEnabled(true);
                    progressDialog.dismiss();
                    AppDialogs.getInstance().displayAlert(getContext(), getContext().getResources().getString(R.string.no_response_title), getContext().getResources().getString(R.string.no_response_message));
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
