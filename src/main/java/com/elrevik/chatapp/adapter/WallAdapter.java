/*
 * Binds a list of wall posts to reusable row views and turns taps on each row into immediate local
 * changes plus background REST calls. getView reuses rows through a ViewHolder whose constructor
 * wires every click listener once. build then refreshes the row contents and writes the current
 * position into the view tags, so those shared listeners know which item was tapped. Like and
 * dislike taps update the shared Walls object, redraw the list, and disable the tapped view until
 * the PUT or DELETE call answers. The overflow menu offers edit and delete to the post's author
 * and report options to everyone else. build calls the OnLoadMoreListener when the last row is
 * bound while loading is false.
 */
package com.elrevik.chatapp.adapter;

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
import com.elrevik.chatapp.task.CallApiDelete;
import com.elrevik.chatapp.task.CallApiPut;
import com.elrevik.chatapp.task.GetLikedDislikedUsers;
import com.elrevik.chatapp.ui.activities.AddWallActivity;
import com.elrevik.chatapp.ui.activities.UserProfileActivity;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.CleverTapUtils;
import com.elrevik.chatapp.utils.LocalDB;

import java.util.ArrayList;

import org.json.JSONObject;

public class WallAdapter extends ArrayAdapter<Walls> {

    /**
     * This is the same list object handed to super, so removing items here is seen by
     * ArrayAdapter. The click handlers index into it using the position stored in view tags.
     */
    private ArrayList<Walls> list;
    private LayoutInflater inflater;
    /**
     * One shared, non-cancellable dialog serves both the liked/disliked users lookup and the
     * delete request, so show and dismiss always act on the same instance.
     */
    private ProgressDialog progressDialog;

    /**
     * The owner sets this while a page request is in flight. build checks it so that binding the
     * last row does not start a second load.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * getCount calls size on data, so data must not be null.
     */
    public WallAdapter(Context context, ArrayList<Walls> data) {
        super(context, R.layout.row_walls, data);
        this.list = data;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
    }

    @Override
    public int getCount() {
        // Counts the backing list directly; it is the same list super holds.
        return list.size();
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates to ArrayAdapter, which makes the list widget call getView again for the
        // visible rows.
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // A new row is inflated and gets its holder stored in the tag. A recycled row reuses the
        // holder found in its tag, so findViewById and listener setup run once per row view, not
        // once per bind.
        if (view == null) {
            // With a null parent, the root layout params from the XML are not applied.
            view = inflater.inflate(R.layout.row_walls, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // build must run on every call, recycled or not, because it rewrites the position tags
        // that the listeners read.
        holder.build(getItem(position), position);
        return view;
    }

    /**
     * The owner sets this true before requesting the next page and false once that page has been
     * added.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Sends a PUT with no body to the wall's like endpoint. Both callbacks re-enable the view the
     * caller disabled, and success also records a "Wall Like" usage event. The caller has already
     * changed the counts locally, so neither callback reads the response or touches the Walls
     * item.
     */
    private void likeWall(final View view, String wallId) {
        // When offline, no request is sent and the callbacks never run.
        if (AppUtils.isInternetAvailable(getContext())) {
            String url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/like";
            new CallApiPut(getContext(), url, null, new CallApiPut.CallApiListener() {
                @Override
                public void onFinish(String output) {
                    CleverTapUtils.pushEvent(getContext(), "Wall Like");
                    view.setEnabled(true);
                }

                @Override
                public void onException(int statusCode, Exception exception) {
                    view.setEnabled(true);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Sends a DELETE to the likeDislike endpoint, the same URL that undoDisLikeWall uses. Both
     * callbacks re-enable the view, and success records the "Wall Like" event.
     */
    private void undoLikeWall(final View view, String wallId) {
        if (AppUtils.isInternetAvailable(getContext())) {
            String url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/likeDislike";
            new CallApiDelete(getContext(), url, new CallApiDelete.CallApiListener() {
                @Override
                public void onFinish(String output) {
                    CleverTapUtils.pushEvent(getContext(), "Wall Like");
                    view.setEnabled(true);
                }

                @Override
                public void onException(int statusCode, Exception exception) {
                    view.setEnabled(true);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Mirrors likeWall against the dislike endpoint and records the "Wall Dislike" event on
     * success.
     */
    private void disLikeWall(final View view, String wallId) {
        if (AppUtils.isInternetAvailable(getContext())) {
            String url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/dislike";
            new CallApiPut(getContext(), url, null, new CallApiPut.CallApiListener() {
                @Override
                public void onFinish(String output) {
                    CleverTapUtils.pushEvent(getContext(), "Wall Dislike");
                    view.setEnabled(true);
                }

                @Override
                public void onException(int statusCode, Exception exception) {
                    view.setEnabled(true);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Sends the same request as undoLikeWall; only the recorded event name differs.
     */
    private void undoDisLikeWall(final View view, String wallId) {
        if (AppUtils.isInternetAvailable(getContext())) {
            String url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/likeDislike";
            new CallApiDelete(getContext(), url, new CallApiDelete.CallApiListener() {
                @Override
                public void onFinish(String output) {
                    CleverTapUtils.pushEvent(getContext(), "Wall Dislike");
                    view.setEnabled(true);
                }

                @Override
                public void onException(int statusCode, Exception exception) {
                    view.setEnabled(true);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Picks the liked or disliked users endpoint and the matching dialog title from isLiked. On
     * success it shows the returned users in a dialog with that title; on failure it shows a
     * no-response alert. title is final so the anonymous listener can capture it.
     */
    private void getLikedDislikedUsers(final View view, String wallId, boolean isLiked) {
        if (AppUtils.isInternetAvailable(getContext())) {
            // Both callbacks dismiss this dialog. When offline, the dialog never appears and
            // nothing else happens.
            progressDialog.show();

            String url;
            final String title;
            if (isLiked) {
                url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/likedUser";
                title = getContext().getResources().getString(R.string.people_liked_this);
            } else {
                url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/dislikedUser";
                title = getContext().getResources().getString(R.string.people_disliked_this);
            }
            new GetLikedDislikedUsers(getContext(), url, new GetLikedDislikedUsers.CallApiListener() {
                @Override
                public void onFinish(ArrayList<Users> output) {
                    view.setEnabled(true);
                    progressDialog.dismiss();
                    AppDialogs.getInstance().showLikedDislikedDialog(getContext(), output, title);
                }

                @Override
                public void onException(int statusCode, Exception exception) {
                    view.setEnabled(true);
                    progressDialog.dismiss();
                    AppDialogs.getInstance().displayAlert(getContext(), getContext().getResources().getString(R.string.no_response_title), getContext().getResources().getString(R.string.no_response_message));
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Holds one row's child views. It is built only once per inflated row, so every listener reads
     * the item position from v.getTag() at tap time. A position captured here would point at the
     * wrong item once the row is recycled.
     */
    private class ViewHolder {

        protected ImageView userIcon, wallImage, overflowIcon;
        protected TextView userName, wallText, likeText, dislikeText, commentText, timeText, likeCount, dislikeCount, commentCount;
        protected LinearLayout detailLayout;
        protected View wallDataDivider;

        private ViewHolder(View view) {
            detailLayout = (LinearLayout) view.findViewById(R.id.rl_detail);
            userIcon = (ImageView) view.findViewById(R.id.imageUserIcon);
            wallImage = (ImageView) view.findViewById(R.id.wallImage);

            userName = (TextView) view.findViewById(R.id.textUserName);
            wallText = (TextView) view.findViewById(R.id.textWall);
            likeText = (TextView) view.findViewById(R.id.textViewLike);
            dislikeText = (TextView) view.findViewById(R.id.textViewDislike);
            commentText = (TextView) view.findViewById(R.id.textViewComment);
            timeText = (TextView) view.findViewById(R.id.textViewTime);
            overflowIcon = (ImageView) view.findViewById(R.id.imageOverFlow);
            wallDataDivider = view.findViewById(R.id.walldatadiv);

            // Every text view in the row gets the same regular typeface from ACWFonts.
            userName.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            wallText.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            likeText.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            dislikeText.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            commentText.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            timeText.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));

            likeCount = (TextView) view.findViewById(R.id.txt_wall_likecount);
            dislikeCount = (TextView) view.findViewById(R.id.txt_wall_dislikecount);
            commentCount = (TextView) view.findViewById(R.id.txt_wall_commentcount);

            dislikeCount.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            commentCount.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            likeCount.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));

            // A like tap first clears any dislike and lowers its count, then toggles the like.
            // Example: a wall with 3 likes and 2 dislikes that is disliked becomes liked with 4
            // likes and 1 dislike, and likeWall runs. A second tap gives 3 likes, not liked, and
            // undoLikeWall runs.
            likeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // build stores this Integer tag, and it is unboxed to int here.
                    int position = (int) v.getTag();
                    // When offline, a tap changes nothing locally or remotely.
                    if (list != null && list.get(position) != null && AppUtils.isInternetAvailable(getContext())) {
                        Walls wall = list.get(position);
                        if (wall.isDisliked()) {
                            wall.setNoOfDislikes(wall.getNoOfDislikes() - 1);
                        }
                        wall.setIsDisliked(false);

                        // The view stays disabled until the request callback re-enables it, which
                        // blocks repeated taps while a request is pending.
                        v.setEnabled(false);
                        if (list.get(position).isLiked()) {
                            wall.setIsLiked(false);
                            wall.setNoOfLikes(wall.getNoOfLikes() - 1);
                            undoLikeWall(v, list.get(position).getId());
                        } else {
                            wall.setIsLiked(true);
                            wall.setNoOfLikes(wall.getNoOfLikes() + 1);
                            likeWall(v, list.get(position).getId());
                        }
                        // Stores the item back at its index; the redraw then shows the new icons
                        // and counts.
                        list.set(position, wall);
                        notifyDataSetChanged();
                    }
                }
            });

            // Mirror image of the like handler. Example: a liked wall with 5 likes and 0 dislikes
            // becomes disliked with 4 likes and 1 dislike, and disLikeWall runs.
            dislikeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (list != null && list.get(position) != null && AppUtils.isInternetAvailable(getContext())) {
                        Walls wall = list.get(position);
                        if (wall.isLiked()) {
                            wall.setNoOfLikes(wall.getNoOfLikes() - 1);
                        }
                        wall.setIsLiked(false);

                        v.setEnabled(false);
                        // This reads the dislike flag, which has not been changed yet at this
                        // point; only the like flag was cleared above.
                        if (list.get(position).isDisliked()) {
                            wall.setNoOfDislikes(wall.getNoOfDislikes() - 1);
                            wall.setIsDisliked(false);
                            undoDisLikeWall(v, list.get(position).getId());
                        } else {
                            wall.setNoOfDislikes(wall.getNoOfDislikes() + 1);
                            wall.setIsDisliked(true);
                            disLikeWall(v, list.get(position).getId());
                        }
                        list.set(position, wall);
                        notifyDataSetChanged();
                    }
                }
            });

            // Picks the menu by comparing the locally stored user id with the author's id. Authors
            // get edit and delete; everyone else gets the two report options.
            overflowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = (int) v.getTag();
                    final Walls walls = list.get(position);
                    if (walls != null && LocalDB.getInstance().getUserId(getContext()).equals(walls.getUser().getId())) {
                        PopupMenu popup = new PopupMenu(getContext(), v);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.wall_options_owner, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Edit passes the Walls object to AddWallActivity as the extra
                                // "wall", so Walls must be one of the types putExtra accepts, such
                                // as Serializable or Parcelable.
                                if (item.getItemId() == R.id.action_edit) {
                                    Intent intent = new Intent(getContext(), AddWallActivity.class);
                                    intent.putExtra("wall", walls);
                                    getContext().startActivity(intent);
                                } else if (item.getItemId() == R.id.action_delete) {
                                    // Delete targets the wall resource itself rather than a
                                    // sub-path.
                                    String url = "http://203.0.113.10:8080/rest/wall/" + walls.getId();
                                    if (AppUtils.isInternetAvailable(getContext())) {
                                        // Any exception from show is ignored, so a failed show
                                        // does not stop the request.
                                        try {
                                            progressDialog.show();
                                        } catch (Exception ignored) {
                                        }
                                        new CallApiDelete(getContext(), url, new CallApiDelete.CallApiListener() {
                                            @Override
                                            public void onFinish(String output) {
                                                progressDialog.dismiss();
                                                CleverTapUtils.pushEvent(getContext(), "Wall Removed");
                                                // The row is removed only when the body is JSON
                                                // whose httpStatus string equals "200". Any other
                                                // body, a null output or a parse error falls through
                                                // to the no-response alert.
                                                if (output != null) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(output);
                                                        if (jsonObject.has("httpStatus") && jsonObject.getString("httpStatus").equals("200")) {
                                                            // position was captured when the menu opened.
                                                            // Removing the item shifts the later items up, and
                                                            // the redraw rebinds their tags to match.
                                                            list.remove(position);
                                                            notifyDataSetChanged();
                                                            return;
                                                        }
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                                AppDialogs.getInstance().displayAlert(getContext(), getContext().getResources().getString(R.string.no_response_title), getContext().getResources().getString(R.string.no_response_message));
                                            }

                                            @Override
                                            public void onException(int statusCode, Exception exception) {
                                                // dismiss is guarded so that an exception there
                                                // cannot block the alert.
                                                try {
                                                    progressDialog.dismiss();
                                                } catch (Exception ignored) {
                                                }
                                                AppDialogs.getInstance().displayAlert(getContext(), getContext().getResources().getString(R.string.no_response_title), getContext().getResources().getString(R.string.no_response_message));
                                            }
                                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        // Unlike like and dislike taps, an offline delete attempt
                                        // is reported with an alert.
                                        AppDialogs.getInstance().displayAlert(getContext(), getContext().getResources().getString(R.string.no_internet_title), getContext().getResources().getString(R.string.no_internet_message));
                                    }
                                }
                                return true;
                            }
                        });
                        popup.show();

                    } else {
                        PopupMenu popup = new PopupMenu(getContext(), v);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.wall_options, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Both report options open the same report dialog. They pass a
                                // different leading number and either the author's id or the
                                // wall's id.
                                if (item.getItemId() == R.id.action_report_user) {
                                    AppDialogs.getInstance().showReportDialog(getContext(), 1, walls.getUser().getId());
                                } else if (item.getItemId() == R.id.action_report_post) {
                                    AppDialogs.getInstance().showReportDialog(getContext(), 2, walls.getId());
                                }
                                return true;
                            }
                        });
                        popup.show();
                    }
                }
            });

            // Tapping a count opens the list of users only when that count is above zero; a zero
            // count does nothing.
            likeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    Walls walls = list.get(position);
                    if (walls != null && walls.getNoOfLikes() > 0) {
                        getLikedDislikedUsers(v, list.get(position).getId(), true);
                    }
                }
            });

            dislikeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    Walls walls = list.get(position);
                    if (walls != null && walls.getNoOfDislikes() > 0) {
                        getLikedDislikedUsers(v, list.get(position).getId(), false);
                    }
                }
            });

            // Opens the author's profile, passing the User object as the extra "user", unless the
            // author is the local user. This comparison ignores case, while the overflow check
            // does not.
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int postion = (int) v.getTag();
                    Walls walls = list.get(postion);
                    if (walls != null && !LocalDB.getInstance().getUserId(getContext()).equalsIgnoreCase(walls.getUser().getId())) {
                        Intent intent = new Intent(getContext(), UserProfileActivity.class);
                        intent.putExtra("user", walls.getUser());
                        getContext().startActivity(intent);
                    }
                }
            });
        }

        /**
         * Refreshes each child view from data and stores position in the tags; nothing is updated
         * when data is null.
         */
        public void build(Walls data, int position) {
            if (data != null) {
                String image = null;
                String userImageURL = null;
                // This tag lets the detail layout's listener look up the item when tapped.
                detailLayout.setTag(position);
                // image is assigned inside the condition so the divider check below can reuse it.
                if ((image = data.getImage()) == null || image.isEmpty()) {
                    wallImage.setVisibility(View.GONE);
                } else {
                    wallImage.setVisibility(View.VISIBLE);
                    if (image != null && !image.isEmpty()) {
                        AppUtils.loadUserImage(getContext(), wallImage, image);
                    } else {
                        wallImage.setImageResource(R.mipmap.placeholder_icon);
                    }
                }

                if (data.getUser() != null) {
                    // A missing or empty avatar URL falls back to the default user icon.
                    if ((userImageURL = data.getUser().getProfileImageUrl()) != null && !userImageURL.isEmpty()) {
                        AppUtils.loadUserImage(getContext(), userIcon, userImageURL);
                    } else {
                        userIcon.setImageResource(R.mipmap.user_default);
                    }
                    userName.setText(data.getUser().getName());
                    // The try ignores any exception from the id comparison, for example a null
                    // stored id, and the author's name then stays shown.
                    try {
                        if (LocalDB.getInstance().getUserId(getContext()).equals(data.getUser().getId())) {
                            userName.setText(getContext().getResources().getString(R.string.you));
                        }
                    } catch (Exception ignored) {

                    }
                }

                // These tags let the constructor's listeners find the item for this row at tap
                // time.
                overflowIcon.setTag(position);
                likeText.setTag(position);
                dislikeText.setTag(position);
                likeCount.setTag(position);
                dislikeCount.setTag(position);

                if (data.getText() == null || data.getText().isEmpty()) {
                    wallText.setVisibility(View.GONE);
                } else {
                    wallText.setVisibility(View.VISIBLE);
                    wallText.setText(data.getText());
                }
                // The divider shows only when both an image and text are present. Example: an
                // image with empty text hides it.
                if (image == null || image.isEmpty() || data.getText() == null || data.getText().isEmpty()) {
                    wallDataDivider.setVisibility(View.GONE);
                } else {
                    wallDataDivider.setVisibility(View.VISIBLE);
                }
                // Counts are wrapped in parentheses, so 4 likes shows as "(4)".
                likeCount.setText("(" + String.valueOf(data.getNoOfLikes()) + ")");
                dislikeCount.setText("(" + String.valueOf(data.getNoOfDislikes()) + ")");
                commentCount.setText("(" + String.valueOf(data.getNoOfComments()) + ")");
                // The icons follow the flags, so the click handlers only need to change the flags
                // and call notifyDataSetChanged.
                if (data.isDisliked()) {
                    dislikeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dislike_selected, 0, 0, 0);
                } else {
                    dislikeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dislike, 0, 0, 0);
                }
                if (data.isLiked()) {
                    likeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.like_selected, 0, 0, 0);
                } else {
                    likeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.like, 0, 0, 0);
                }
                // The time is shown relative to now, computed by AppUtils from the wall's date.
                timeText.setText(AppUtils.getTimeAgo(getContext(), data.getDate()));

                // Binding the last row asks for the next page, but only when not loading and a
                // listener is set. Example: with 20 items, binding position 19 triggers the call.
                // Until setLoading(true) is called, each rebind of that row fires it again.
                if (!loading && position == list.size() - 1 && onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        }
    }

    /**
     * The owner implements this to fetch the next page and append it to the shared list.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
