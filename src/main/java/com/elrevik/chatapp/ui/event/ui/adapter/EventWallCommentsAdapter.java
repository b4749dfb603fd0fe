/*
 * Shows the comments of one event wall as list rows and sends each user action on a comment to the
 * server. The adapter works on the list the caller passes in. getView reuses row views through a
 * ViewHolder whose click listeners are attached once. Those listeners find their row through a
 * position tag that build refreshes on every bind. Like and dislike taps change the Comment in the
 * list at once and send a PUT or DELETE in the background, while the overflow menu offers edit,
 * delete or report depending on who the local user is. Each request first checks connectivity,
 * runs on the AsyncTask thread pool, and the requests that block the screen share one progress
 * dialog.
 */
package com.elrevik.chatapp.ui.event.ui.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.model.Comment;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.model.event.Event;
import com.elrevik.chatapp.task.CallApiDelete;
import com.elrevik.chatapp.task.CallApiPut;
import com.elrevik.chatapp.task.GetLikedDislikedUsers;
import com.elrevik.chatapp.ui.activities.UserProfileActivity;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.CleverTapUtils;
import com.elrevik.chatapp.utils.LocalDB;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list given to the constructor is the same object the ArrayAdapter base reads in getItem, and
 * this class changes it in place with remove and set, so the caller's list changes too.
 */
public class EventWallCommentsAdapter extends ArrayAdapter<Comment> {
    /**
     * Supplies the event id that is part of the comment, edit, delete, like and dislike URLs.
     */
    private Event event;
    /**
     * One non-cancelable dialog shared by delete, edit and the liked or disliked users lookup,
     * shown before each request and dismissed in its callbacks.
     */
    private ProgressDialog progressDialog;
    private LayoutInflater inflater;
    private ArrayList<Comment> list;
    /**
     * wallId is part of every request URL; wallOwnerId is compared with the local user id to pick
     * the overflow menu for other people's comments.
     */
    private String wallId, wallOwnerId;

    /**
     * Optional; stays null unless setOnCommentDeleteListener is called, and it is only invoked
     * after the server confirms a delete.
     */
    private OnCommentDeleteListener commentDeleteListener;

    public void setOnCommentDeleteListener(OnCommentDeleteListener commentDeleteListener) {
        this.commentDeleteListener = commentDeleteListener;
    }

    /**
     * Called with no arguments after a comment has been removed from the list and before the
     * adapter is notified, so the host can react to the removal.
     */
    public interface OnCommentDeleteListener {
        void onCommentDelete();
    }

    /**
     * The progress dialog is built here once and made non-cancelable so a back press cannot close
     * it while a request is running.
     */
    public EventWallCommentsAdapter(Context context, Event event, String wallId, String wallOwnerId, ArrayList<Comment> list) {
        super(context, R.layout.row_comments, list);
        this.wallId = wallId;
        this.event = event;
        this.wallOwnerId = wallOwnerId;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
    }

    // tells the size of the list
    @Override
    public int getCount() {
        // Counts the shared list directly, so a row removed with list.remove disappears once
        // notifyDataSetChanged runs.
        return list.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // get holder
        ViewHolder holder;
        // A row view is inflated only when there is none to recycle, and its holder is stored in
        // the view tag so the view lookups and listener setup run once per row view.
        if (view == null) {
            view = inflater.inflate(R.layout.row_comments, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Rebinding on every call is needed because a recycled view may have shown a different
        // comment, and build also refreshes the position tags the listeners read.
        holder.build(getItem(position), position);
        return view;
    }

    /**
     * Deletes one comment on the server and, only if the JSON reply carries httpStatus "200",
     * removes the row at adapterPosition; a reply that is not JSON or has any other status shows
     * the no-response alert instead.
     */
    private void deleteComment(final Comment comment, final int adapterPosition) {
        String url = "http://203.0.113.1:8080/rest/eventWall/" + event.getId() + "/" + wallId + "/comment/" + comment.getId();
        if (AppUtils.isInternetAvailable(getContext())) {
            try {
                // Any exception from show is swallowed so the delete request is still sent.
                progressDialog.show();
            } catch (Exception e) {
                // ignore
            }
            new CallApiDelete(getContext(), url, new CallApiDelete.CallApiListener() {
                @Override
                public void onFinish(String result) {
                    progressDialog.dismiss();
                    // The analytics event is pushed on every finished call, before the reply is
                    // checked, so it fires whether or not the delete succeeded.
                    CleverTapUtils.pushEvent(getContext(), "Wall Removed");
                    // When the result is null, only the progress dialog is dismissed and no alert
                    // is shown.
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The status is compared as a string, so a reply of
                            // {"httpStatus":"200"} removes the row while any other value falls
                            // through to the alert.
                            if (jsonObject.has("httpStatus") && jsonObject.getString("httpStatus").equals("200")) {
                                // Removes by the position captured when the menu was opened, then
                                // calls the listener and notifies the adapter; the return skips
                                // the alert below.
                                list.remove(adapterPosition);
                                if (commentDeleteListener != null) {
                                    commentDeleteListener.onCommentDelete();
                                }
                                notifyDataSetChanged();
                                return;
                            }
                        } catch (Exception e) {
                            //ignore
                        }
                        AppDialogs.getInstance().displayAlert(getContext(), getContext().getResources().getString(R.string.no_response_title),
                                getContext().getResources().getString(R.string.no_response_message));
                    }
                }

                @Override
                public void onException(int httpStatusCode, Exception exception) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        // ignore
                    }
                    AppDialogs.getInstance().displayAlert(getContext(),
                            getContext().getResources().getString(R.string.no_response_title),
                            getContext().getResources().getString(R.string.no_response_message));
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Without a connection no request is made and only the no-internet alert appears.
            AppDialogs.getInstance().displayAlert(getContext(),
                    getContext().getResources().getString(R.string.no_internet_title),
                    getContext().getResources().getString(R.string.no_internet_message));
        }
    }

    /**
     * Opens an edit dialog filled with the comment's current text; the positive button sends the
     * trimmed text to postComment, which closes the dialog only after the server answers.
     */
    private void showInputDialog(final int position, final Comment comment) {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_add_introducer_username, null);
        final EditText editText = (EditText) dialogView.findViewById(R.id.edit_username);
        /** Setting hint in edit text*/
        editText.setHint(getContext().getString(R.string.type));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getString(R.string.edit));
        builder.setMessage("");
        builder.setView(dialogView);
        // The empty listener here is replaced after show, because a listener set through the
        // builder closes the dialog on every tap.
        builder.setPositiveButton(getContext().getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        // Cancel keeps the builder's default behaviour and closes the dialog without sending
        // anything.
        builder.setNegativeButton(getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        final AlertDialog alertDialog = builder.create();
        // The text is filled in before show so the dialog opens already holding the current
        // comment.
        editText.setText(comment.getComment());
        alertDialog.show();
        // getButton returns the button only after show, so this override must come after show;
        // with it, an empty entry leaves the dialog open and shows a toast.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment(position, comment, editText.getText().toString().trim(), alertDialog);

            }
        });
    }

    /**
     * Sends the edited text as a PUT with body {"comment": text} to the comment's URL and, when
     * the call finishes, writes the text into the Comment and the list at position.
     */
    private void postComment(final int position, final Comment comment, final String text, final AlertDialog alertDialog) {
        if (AppUtils.isInternetAvailable(getContext())) {
            // text is already trimmed, so input made only of spaces counts as empty, shows a toast
            // and sends nothing.
            if (text.isEmpty()) {
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.please_write_some_text), Toast.LENGTH_SHORT).show();
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("comment", text);
                    progressDialog.show();
                    String url = "http://203.0.113.1:8080/rest/eventWall/" + event.getId() + "/" + wallId + "/comment/" + comment.getId();
                    // The progress dialog is shown just before this call and dismissed in both
                    // callbacks.
                    new CallApiPut(getContext(), url, jsonObject.toString(), new CallApiPut.CallApiListener() {
                        @Override
                        public void onFinish(String result) {
                            Log.d("result", result);
                            // The result is only logged, not parsed, so any finished call updates
                            // the Comment's text and closes the edit dialog.
                            comment.setComment(text);
                            list.set(position, comment);
                            notifyDataSetChanged();
                            progressDialog.dismiss();
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        }

                        @Override
                        public void onException(int httpStatusCode, Exception exception) {
                            // On failure the edit dialog stays open with the typed text so the
                            // user can try again.
                            progressDialog.dismiss();
                            AppDialogs.getInstance().displayAlert(getContext(),
                                    getContext().getResources().getString(R.string.no_response_title),
                                    getContext().getResources().getString(R.string.no_response_message));
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (JSONException e) {
                    // A JSONException from put or any other exception in this block is only
                    // printed, so nothing is sent and the user is not alerted.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            AppDialogs.getInstance().displayAlert(getContext(),
                    getContext().getResources().getString(R.string.no_internet_title),
                    getContext().getResources().getString(R.string.no_internet_message));
        }
    }

    /**
     * Sends a PUT with no body to the like URL; the tapped view is enabled again in both callbacks
     * whatever the outcome, and the reply is not read.
     */
    private void likeComment(final View v, final int position, String commentId) {
        if (AppUtils.isInternetAvailable(getContext())) {
            String url = "http://203.0.113.1:8080/rest/eventWall/" + event.getId() + "/" + wallId + "/comment/" + commentId + "/like";
            // If the connectivity check above fails, no request is made and the view disabled by
            // the click handler is not enabled here.
            new CallApiPut(getContext(), url, null, new CallApiPut.CallApiListener() {

                @Override
                public void onFinish(String result) {
                    v.setEnabled(true);
                }

                @Override
                public void onException(int httpStatusCode, Exception exception) {
                    v.setEnabled(true);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Unlike likeComment, this DELETE URL is built from the wall id and comment id only, with no
     * event id.
     */
    private void undoLikeComment(final View v, final int position, String commentId) {
        if (AppUtils.isInternetAvailable(getContext())) {
            String url = "http://203.0.113.1:8080/rest/wall/" + wallId + "/comment/" + commentId + "/like";
            new CallApiDelete(getContext(), url, new CallApiDelete.CallApiListener() {

                @Override
                public void onFinish(String result) {
                    v.setEnabled(true);
                }

                @Override
                public void onException(int httpStatusCode, Exception exception) {
                    v.setEnabled(true);

                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Mirrors likeComment for dislikes: a body-less PUT to the dislike URL, then the view is
     * enabled again in either callback.
     */
    private void disLikeComment(final View v, final int position, String commentId) {
        if (AppUtils.isInternetAvailable(getContext())) {
            String url = "http://203.0.113.1:8080/rest/eventWall/" + event.getId() + "/" + wallId + "/comment/" + commentId + "/dislike";
            new CallApiPut(getContext(), url, null, new CallApiPut.CallApiListener() {
                @Override
                public void onFinish(String result) {
                    v.setEnabled(true);
                }

                @Override
                public void onException(int httpStatusCode, Exception exception) {
                    v.setEnabled(true);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Mirrors undoLikeComment for dislikes, using the same wall-only URL form without the event
     * id.
     */
    private void undoDisLikeComment(final View v, final int position, String commentId) {
        if (AppUtils.isInternetAvailable(getContext())) {
            String url = "http://203.0.113.1:8080/rest/wall/" + wallId + "/comment/" + commentId + "/dislike";
            new CallApiDelete(getContext(), url, new CallApiDelete.CallApiListener() {
                @Override
                public void onFinish(String result) {
                    v.setEnabled(true);
                }

                @Override
                public void onException(int httpStatusCode, Exception exception) {
                    v.setEnabled(true);

                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Fetches the users who liked (isLiked true) or disliked (false) a comment and shows them in a
     * dialog titled to match; a failure shows the no-response alert.
     */
    private void getLikedDislikedUsers(final View v, String commentId, boolean isLiked) {
        if (AppUtils.isInternetAvailable(getContext())) {
            progressDialog.show();
            String url;
            final String title;
            // The flag picks both the URL ending and the dialog title, so a tap on the like count
            // gives the liked users and their title.
            if (isLiked) {
                url = "http://203.0.113.1:8080/rest/wall/" + wallId + "/comment/" + commentId + "/likedUser";
                title = getContext().getResources().getString(R.string.people_liked_this);
            } else {
                url = "http://203.0.113.1:8080/rest/wall/" + wallId + "/comment/" + commentId + "/dislikedUser";
                title = getContext().getResources().getString(R.string.people_disliked_this);
            }
            new GetLikedDislikedUsers(getContext(), url, new GetLikedDislikedUsers.CallApiListener() {
                @Override
                public void onFinish(ArrayList<Users> arrayList) {
                    // Enables the tapped count view in both callbacks; the click handlers that
                    // call this method do not disable it first.
                    v.setEnabled(true);
                    progressDialog.dismiss();
                    AppDialogs.getInstance().showLikedDislikedDialog(getContext(), arrayList, title);
                }

                @Override
                public void onException(int httpStatusCode, Exception exception) {
                    v.setEnabled(true);
                    progressDialog.dismiss();
                    AppDialogs.getInstance().displayAlert(getContext(),
                            getContext().getResources().getString(R.string.no_response_title),
                            getContext().getResources().getString(R.string.no_response_message));
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Holds one row's views and the listeners attached to them; each listener reads the row's
     * position from its view's tag at click time instead of capturing it.
     */
    private class ViewHolder {

        private ImageView imageUserIcon;
        private TextView textUserName;
        private TextView textViewComment;
        private TextView textViewLike;
        private TextView textViewDislike;
        private TextView textViewTime;
        private TextView textViewLikeCount, textViewDislikeCount;
        private ImageView imageOverFlow;

        private ViewHolder(View view) {
            imageUserIcon = (ImageView) view.findViewById(R.id.imageUserIcon);
            textUserName = (TextView) view.findViewById(R.id.textUserName);
            textViewComment = (TextView) view.findViewById(R.id.textViewComment);
            textViewLike = (TextView) view.findViewById(R.id.textViewLike);
            textViewDislike = (TextView) view.findViewById(R.id.textViewDislike);
            textViewTime = (TextView) view.findViewById(R.id.textViewTime);
            imageOverFlow = (ImageView) view.findViewById(R.id.imageOverFlow);

            // Fonts are set once per row view here rather than on every bind.
            textUserName.setTypeface(ACWFonts.getInstance().getProximaLightFont(getContext()));
            textViewComment.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            textViewLike.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            textViewDislike.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            textViewComment.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            textViewTime.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));

            textViewLikeCount = (TextView) view.findViewById(R.id.txt_wall_likecount);
            textViewDislikeCount = (TextView) view.findViewById(R.id.txt_wall_dislikecount);
            textViewLikeCount.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            textViewDislikeCount.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            //On ClickListeners
            imageOverFlow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tag is set in build, so it always names the row this recycled view shows
                    // now.
                    final int position = (int) v.getTag();
                    final Comment ca = list.get(position);
                    // The comment's author gets the edit and delete menu; everyone else gets one
                    // of the other menus below.
                    if (ca != null && LocalDB.getInstance().getUserId(getContext()).equals(ca.getUser().getId())) {
                        PopupMenu popup = new PopupMenu(getContext(), v);
                        MenuInflater inflater = popup.getMenuInflater();
                        // In this menu, edit opens the input dialog and delete removes the comment
                        // with the position read from the tag.
                        inflater.inflate(R.menu.wall_options_owner, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                if (menuItem.getItemId() == R.id.action_edit) {
                                    showInputDialog(position, ca);
                                } else if (menuItem.getItemId() == R.id.action_delete) {
                                    deleteComment(ca, position);
                                }
                                return true;
                            }
                        });
                        popup.show();
                    } else {
                        PopupMenu popup = new PopupMenu(getContext(), v);
                        MenuInflater inflater = popup.getMenuInflater();
                        // The wall owner gets a different menu from other users for comments
                        // written by someone else; the same handler below serves both menus by
                        // checking the report and delete item ids.
                        if (LocalDB.getInstance().getUserId(getContext()).equals(wallOwnerId)) {
                            inflater.inflate(R.menu.comment_options_wall_owner, popup.getMenu());
                        } else {
                            inflater.inflate(R.menu.comment_options, popup.getMenu());
                        }
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                if (menuItem.getItemId() == R.id.action_report_comment) {
                                    // The report dialog receives the comment id together with the
                                    // code 3.
                                    AppDialogs.getInstance().showReportDialog(getContext(), 3, ca.getId());
                                } else if (menuItem.getItemId() == R.id.action_delete_comment) {
                                    deleteComment(ca, position);
                                }
                                return true;
                            }
                        });
                        popup.show();
                    }
                }
            });

            textViewLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is changed and the adapter notified before any server reply, and
                    // the view stays disabled until likeComment or undoLikeComment finishes, which
                    // blocks a second tap meanwhile.
                    final int position = (int) v.getTag();
                    if (list != null && list.get(position) != null && AppUtils.isInternetAvailable(getContext())) {
                        v.setEnabled(false);
                        Comment comment = list.get(position);
                        // A like cancels an earlier dislike; for example with 5 likes, 3 dislikes
                        // and isDisliked set, a tap gives 2 dislikes, 6 likes and isLiked set,
                        // then sends likeComment.
                        if (comment.isDisliked()) {
                            comment.setNoOfDislikes(comment.getNoOfDislikes() - 1);
                        }
                        comment.setIsDisliked(false);
                        // A second tap on an already liked comment undoes it: likes drop by one,
                        // isLiked clears, and the DELETE is sent instead of the PUT.
                        if (list.get(position).isLiked()) {
                            comment.setNoOfLikes(comment.getNoOfLikes() - 1);
                            comment.setIsLiked(false);
                            undoLikeComment(v, position, list.get(position).getId());
                        } else {
                            comment.setNoOfLikes(comment.getNoOfLikes() + 1);
                            comment.setIsLiked(true);
                            likeComment(v, position, list.get(position).getId());
                        }
                        // comment is the object already in the list, so this set stores the same
                        // reference; notifyDataSetChanged then redraws the counts and icons.
                        list.set(position, comment);
                        notifyDataSetChanged();
                    }
                }
            });

            textViewDislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = (int) v.getTag();
                    if (list != null && list.get(position) != null && AppUtils.isInternetAvailable(getContext())) {
                        v.setEnabled(false);
                        Comment comment = list.get(position);
                        // Mirror of the like handler: with 6 likes and isLiked set, a dislike tap
                        // gives 5 likes and one more dislike, while a second dislike tap only
                        // removes the dislike.
                        if (comment.isLiked()) {
                            comment.setNoOfLikes(comment.getNoOfLikes() - 1);
                        }
                        comment.setIsLiked(false);
                        if (list.get(position).isDisliked()) {
                            comment.setNoOfDislikes(comment.getNoOfDislikes() - 1);
                            comment.setIsDisliked(false);
                            undoDisLikeComment(v, position, list.get(position).getId());
                        } else {
                            comment.setNoOfDislikes(comment.getNoOfDislikes() + 1);
                            comment.setIsDisliked(true);
                            disLikeComment(v, position, list.get(position).getId());
                        }
                        list.set(position, comment);
                        notifyDataSetChanged();
                    }
                }
            });

            imageUserIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = (int) v.getTag();
                    // The profile screen opens only for other users; the id comparison ignores
                    // case, and the tapped Users object is passed as the "user" extra.
                    if (!LocalDB.getInstance().getUserId(getContext()).equalsIgnoreCase(list.get(position).getUser().getId())) {
                        Intent intent = new Intent(getContext(), UserProfileActivity.class);
                        intent.putExtra("user", list.get(position).getUser());
                        getContext().startActivity(intent);
                    }
                }
            });

            textUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = (int) v.getTag();
                    // Same as the icon tap, so a tap on the name and a tap on the picture behave
                    // alike.
                    if (!LocalDB.getInstance().getUserId(getContext()).equalsIgnoreCase(list.get(position).getUser().getId())) {
                        Intent intent = new Intent(getContext(), UserProfileActivity.class);
                        intent.putExtra("user", list.get(position).getUser());
                        getContext().startActivity(intent);
                    }

                }
            });

            textViewLikeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = (int) v.getTag();
                    // A count of zero, shown as "(0)", does nothing when tapped; otherwise the
                    // liked users are fetched.
                    if (list.get(position).getNoOfLikes() > 0) {
                        getLikedDislikedUsers(v, list.get(position).getId(), true);
                    }
                }
            });

            textViewDislikeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = (int) v.getTag();
                    // Same rule for dislikes: the lookup runs only when at least one dislike is
                    // recorded.
                    if (list.get(position).getNoOfDislikes() > 0) {
                        getLikedDislikedUsers(v, list.get(position).getId(), false);
                    }
                }
            });
        }

        /**
         * Copies one Comment into the row views and stores position in every clickable view's tag
         * so the listeners set in the constructor act on this row.
         */
        public void build(Comment comment, int position) {
            Users user = comment.getUser();
            // These three tags are set before the null check on user, so they are refreshed even
            // when the comment has no user.
            imageUserIcon.setTag(position);
            textUserName.setTag(position);
            imageOverFlow.setTag(position);
            // When the comment has no user, the picture and name are not touched and keep what the
            // recycled view last showed.
            if (user != null) {
                // A null or empty image URL falls back to the default user picture.
                if (user.getProfileImageUrl() != null && !user.getProfileImageUrl().isEmpty()) {
                    AppUtils.loadUserImage(getContext(), imageUserIcon, user.getProfileImageUrl());
                } else {
                    imageUserIcon.setImageResource(R.mipmap.user_default);
                }
                // The local user's own comments show the localized "you" string instead of their
                // name.
                if (LocalDB.getInstance().getUserId(getContext()).equals(user.getId())) {
                    textUserName.setText(getContext().getResources().getString(R.string.you));
                } else {
                    textUserName.setText(user.getName());
                }
            }
            // Counts are drawn in brackets, so 5 likes show as "(5)".
            textViewLikeCount.setText("(" + String.valueOf(comment.getNoOfLikes()) + ")");
            textViewDislikeCount.setText("(" + String.valueOf(comment.getNoOfDislikes()) + ")");
            // The comment date is turned into relative text by AppUtils.getTimeAgo.
            textViewTime.setText(AppUtils.getTimeAgo(getContext(), comment.getDate()));
            textViewComment.setText(comment.getComment());
            textViewLike.setTag(position);
            textViewDislike.setTag(position);
            textViewLikeCount.setTag(position);
            textViewDislikeCount.setTag(position);
            // The icon is drawn on the left side only; the selected or plain dislike and like
            // icons follow isDisliked and isLiked, which the click handlers change before
            // notifying.
            if (comment.isDisliked()) {
                textViewDislike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dislike_comment_selected, 0, 0, 0);
            } else {
                textViewDislike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dislike_comment, 0, 0, 0);
            }
            if (comment.isLiked()) {
                textViewLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.like_comment_selected, 0, 0, 0);
            } else {
                textViewLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.like_comment, 0, 0, 0);
            }
        }
    }
}
