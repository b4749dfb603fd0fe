/*
 * Binds a list of Comment objects to comment rows and turns taps on a row into requests against
 * the wall's comment endpoints. getView reuses one ViewHolder per row view; build writes the row
 * position into the tag of each clickable view, and every listener set up in the ViewHolder
 * constructor reads that tag back to find its comment in the shared list. Like and dislike taps
 * change the comment's counts and flags locally first, then send a PUT or DELETE whose callback
 * only re-enables the tapped view. Edits and deletes go through one shared progress dialog and
 * change the list after the server answers; a successful delete also calls the optional
 * OnCommentDeleteListener.
 */
package com.elrevik.chatapp.adapter;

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
 * The list field and the list given to super are the same object, so getItem in getView and the
 * direct list.get calls in the listeners see the same comments, and list.remove or list.set is
 * visible to both.
 */
public class CommentsAdapter extends ArrayAdapter<Comment> {

    private LayoutInflater inflater;
    private ArrayList<Comment> list;
    /**
     * One dialog shared by delete, edit and the liked or disliked user lookups; it is not
     * cancelable, so it stays up until a callback dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * wallId becomes a path segment of every request URL built here; wallOwnerId only decides
     * which overflow menu is shown on comments written by someone else.
     */
    private String wallId, wallOwnerId;
    /**
     * Stays null unless setOnCommentDeleteListener is called; deleteComment checks for null before
     * calling it.
     */
    private OnCommentDeleteListener commentDeleteListener;

    public CommentsAdapter(Context context, String wallId, String wallOwnerId, ArrayList<Comment> list) {
        super(context, R.layout.row_comments, list);
        this.wallId = wallId;
        this.wallOwnerId = wallOwnerId;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
    }

    @Override
    public int getCount() {
        // The count comes from the same list the listeners change, so a removal followed by
        // notifyDataSetChanged shrinks the visible rows at once.
        return list.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated and given a holder only when there is no view to recycle; a
        // recycled view already carries its holder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_comments, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // build runs for both fresh and recycled rows, so the position tags and texts always match
        // the row being drawn now and not the one the view showed before.
        holder.build(getItem(position), position);

        return convertView;
    }

    public void setOnCommentDeleteListener(OnCommentDeleteListener listener) {
        commentDeleteListener = listener;
    }

    /**
     * Holds one row's views; the constructor sets fonts and attaches every click listener once per
     * row view, and build only refreshes data and position tags.
     */
    private class ViewHolder {

        private ImageView imageUserIcon, imageOverFlow;
        private TextView textUserName, textViewTime, textViewComment, textViewLike, textViewDislike, textViewLikeCount, textViewDislikeCount;

        private ViewHolder(View v) {
            imageUserIcon = (ImageView) v.findViewById(R.id.imageUserIcon);
            textUserName = (TextView) v.findViewById(R.id.textUserName);
            textViewComment = (TextView) v.findViewById(R.id.textViewComment);
            textViewLike = (TextView) v.findViewById(R.id.textViewLike);
            textViewDislike = (TextView) v.findViewById(R.id.textViewDislike);
            textViewTime = (TextView) v.findViewById(R.id.textViewTime);
            imageOverFlow = (ImageView) v.findViewById(R.id.imageOverFlow);

            textUserName.setTypeface(ACWFonts.getInstance().getProximaLightFont(getContext()));
            textViewComment.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            textViewLike.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            textViewDislike.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            textViewComment.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            textViewTime.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));

            textViewLikeCount = (TextView) v.findViewById(R.id.txt_wall_likecount);
            textViewDislikeCount = (TextView) v.findViewById(R.id.txt_wall_dislikecount);

            textViewLikeCount.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));
            textViewDislikeCount.setTypeface(ACWFonts.getInstance().getProximaRegFont(getContext()));

            // Chooses between two menus: the comment's author gets a menu handled as edit or
            // delete, anyone else gets a menu handled as report or delete, and the inflated
            // resource for that second case depends on whether the current user owns the wall.
            imageOverFlow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag written in build, so the listener acts on
                    // whatever comment the row currently shows.
                    final int position = (int) v.getTag();
                    final Comment comment = list.get(position);
                    // The current user id stored in LocalDB is compared with the comment author's
                    // id to decide whether the edit and delete options apply.
                    if (comment != null && LocalDB.getInstance().getUserId(getContext()).equals(comment.getUser().getId())) {
                        PopupMenu popupMenu = new PopupMenu(getContext(), v);
                        MenuInflater menuInflater = popupMenu.getMenuInflater();
                        menuInflater.inflate(R.menu.wall_options_owner, popupMenu.getMenu());

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                if (item.getItemId() == R.id.action_edit) {
                                    // Edit opens a dialog prefilled with the comment text; the
                                    // change is sent only when its positive button is pressed.
                                    showInputDialog(position, comment);
                                } else if (item.getItemId() == R.id.action_delete) {
                                    deleteComment(comment, position);
                                }
                                return true;
                            }
                        });

                        popupMenu.show();
                    } else {
                        PopupMenu popupMenu = new PopupMenu(getContext(), v);
                        MenuInflater menuInflater = popupMenu.getMenuInflater();
                        // A wall owner viewing another user's comment gets a different menu
                        // resource; both resources are handled by the same listener below.
                        if (LocalDB.getInstance().getUserId(getContext()).equals(wallOwnerId)) {
                            menuInflater.inflate(R.menu.comment_options_wall_owner, popupMenu.getMenu());
                        } else {
                            menuInflater.inflate(R.menu.comment_options, popupMenu.getMenu());
                        }

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                if (item.getItemId() == R.id.action_report_comment) {
                                    // The report dialog receives the comment id; the dialog itself
                                    // is built outside this class.
                                    AppDialogs.getInstance().showReportDialog(getContext(), 3, comment.getId());
                                } else if (item.getItemId() == R.id.action_delete_comment) {
                                    deleteComment(comment, position);
                                }
                                return true;
                            }
                        });

                        popupMenu.show();
                    }
                }
            });

            // Toggles a like, clearing any dislike first. Example: a comment with 4 likes and 2
            // dislikes that the user had disliked becomes 5 likes and 1 dislike with isLiked true,
            // and likeComment sends a PUT; tapping again gives 4 likes and undoLikeComment sends a
            // DELETE. Without a connection the tap does nothing and shows no alert.
            textViewLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (list != null && list.get(position) != null) {
                        if (AppUtils.isInternetAvailable(getContext())) {
                            // The view stays disabled until the request's callback re-enables it,
                            // so a second tap cannot change the counts while a request is in
                            // flight.
                            v.setEnabled(false);
                            Comment comment = list.get(position);
                            if (comment.isDisliked()) {
                                comment.setNoOfDislikes(comment.getNoOfDislikes() - 1);
                            }
                            comment.setIsDisliked(false);

                            if (list.get(position).isLiked()) {
                                comment.setNoOfLikes(comment.getNoOfLikes() - 1);
                                comment.setIsLiked(false);
                                undoLikeComment(v, position, list.get(position).getId());
                            } else {
                                comment.setNoOfLikes(comment.getNoOfLikes() + 1);
                                comment.setIsLiked(true);
                                likeComment(v, position, list.get(position).getId());
                            }

                            // The comment is the same object already in the list;
                            // notifyDataSetChanged makes build redraw the counts and the like and
                            // dislike icons.
                            list.set(position, comment);
                            notifyDataSetChanged();
                        }
                    }
                }
            });

            // Mirror of the like toggle: any like is removed first, then the dislike is added with
            // a PUT or removed with a DELETE, with counts changed by one each time.
            textViewDislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (list != null && list.get(position) != null) {
                        if (AppUtils.isInternetAvailable(getContext())) {
                            v.setEnabled(false);
                            Comment comment = list.get(position);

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
                }
            });

            // Only other users' profiles open; the id comparison ignores case, unlike the overflow
            // menu's check, which uses equals.
            imageUserIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (!LocalDB.getInstance().getUserId(getContext()).equalsIgnoreCase(list.get(position).getUser().getId())) {
                        Intent intent = new Intent(getContext(), UserProfileActivity.class);
                        // The author's Users object is put into the intent as the "user" extra for
                        // UserProfileActivity to read.
                        intent.putExtra("user", list.get(position).getUser());
                        getContext().startActivity(intent);
                    }
                }
            });
            textUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (!LocalDB.getInstance().getUserId(getContext()).equalsIgnoreCase(list.get(position).getUser().getId())) {
                        Intent intent = new Intent(getContext(), UserProfileActivity.class);
                        intent.putExtra("user", list.get(position).getUser());
                        getContext().startActivity(intent);
                    }
                }
            });

            // Tapping the like count fetches the users who liked the comment, but only when the
            // local count is above zero, so "(0)" does nothing.
            textViewLikeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (list.get(position).getNoOfLikes() > 0) {
                        getLikedDislikedUsers(v, list.get(position).getId(), true);
                    }
                }
            });

            // Same as the like count, for users who disliked the comment.
            textViewDislikeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (list.get(position).getNoOfDislikes() > 0) {
                        getLikedDislikedUsers(v, list.get(position).getId(), false);
                    }
                }
            });
        }

        /**
         * Fills the row from one comment and stores its position; called from getView on every
         * bind.
         */
        public void build(Comment comment, int position) {

            Users user = comment.getUser();

            // Row position is stored in the tags and read back by the click listeners
            imageUserIcon.setTag(position);
            textUserName.setTag(position);
            imageOverFlow.setTag(position);

            // When the comment has no user, the avatar and name are left as they were, so a
            // recycled row keeps the previous comment's values.
            if (user != null) {
                if (user.getProfileImageUrl() != null && !user.getProfileImageUrl().isEmpty()) {
                    AppUtils.loadUserImage(getContext(), imageUserIcon, user.getProfileImageUrl());
                } else {
                    imageUserIcon.setImageResource(R.mipmap.user_default);
                }
                // The author's own comments show a localized "you" string instead of the user
                // name.
                if (LocalDB.getInstance().getUserId(getContext()).equals(user.getId())) {
                    textUserName.setText(getContext().getResources().getString(R.string.you));
                } else {
                    textUserName.setText(user.getName());
                }
            }

            // Counts are wrapped in parentheses, for example 3 likes shows as "(3)".
            textViewLikeCount.setText("(" + String.valueOf(comment.getNoOfLikes()) + ")");
            textViewDislikeCount.setText("(" + String.valueOf(comment.getNoOfDislikes()) + ")");

            textViewTime.setText(AppUtils.getTimeAgo(getContext(), comment.getDate()));
            textViewComment.setText(comment.getComment());

            // These tags are read by the like, dislike and count listeners; without them the cast
            // of getTag in those listeners would fail.
            textViewLike.setTag(position);
            textViewDislike.setTag(position);
            textViewLikeCount.setTag(position);
            textViewDislikeCount.setTag(position);

            // The icon on each button reflects the comment's own flag, so after a toggle and
            // notifyDataSetChanged the selected icon follows the local state.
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

    /**
     * Deletes one comment on the server and removes it from the list at the position captured when
     * the menu was opened. The URL path is wall, then wallId, then comment, then the comment id.
     */
    private void deleteComment(final Comment comment, final int position) {
        String url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/comment/" + comment.getId();

        if (AppUtils.isInternetAvailable(getContext())) {
            // Any exception from showing the progress dialog is swallowed, so the request is still
            // sent.
            try {
                progressDialog.show();
            } catch (Exception e) {
            }

            new CallApiDelete(getContext(), url, new CallApiDelete.CallApiListener() {
                @Override
                public void onFinish(String result) {
                    progressDialog.dismiss();
                    CleverTapUtils.pushEvent(getContext(), "Wall Removed");

                    // A null result only dismisses the progress dialog; no alert is shown and the
                    // list is unchanged.
                    if (result != null) {
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            // Success requires the response JSON to contain httpStatus equal to
                            // the string "200"; any other value, a missing key or unparsable JSON
                            // falls through to the no-response alert below.
                            if (resultObject.has("httpStatus") && resultObject.getString("httpStatus").equals("200")) {
                                // The comment is removed before the listener runs and before the
                                // redraw, so the listener already sees the shorter list.
                                list.remove(position);
                                if (commentDeleteListener != null) {
                                    commentDeleteListener.onCommentDelete();
                                }
                                notifyDataSetChanged();
                                return;
                            }
                        } catch (Exception e) {
                        }
                        AppDialogs.getInstance().displayAlert(getContext(), getContext().getResources().getString(R.string.no_response_title),
                                getContext().getResources().getString(R.string.no_response_message));
                    }
                }

                @Override
                public void onException(int errCode, Exception e) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e2) {
                    }
                    AppDialogs.getInstance().displayAlert(getContext(), getContext().getResources().getString(R.string.no_response_title),
                            getContext().getResources().getString(R.string.no_response_message));
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            AppDialogs.getInstance().displayAlert(getContext(), getContext().getResources().getString(R.string.no_internet_title),
                    getContext().getResources().getString(R.string.no_internet_message));
        }
    }

    /**
     * Shows an edit dialog prefilled with the comment's current text. The builder's buttons get
     * empty listeners, and the positive button's listener is replaced after show, which stops that
     * button from dismissing the dialog by itself; the dialog closes only when the update succeeds
     * or the user cancels.
     */
    private void showInputDialog(int listPosition, Comment comment) {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getContext());
        View view = layoutInflaterAndroid.inflate(R.layout.layout_add_introducer_username, null);
        final EditText inputUsername = (EditText) view.findViewById(R.id.edit_username);

        inputUsername.setHint(getContext().getString(R.string.type));

        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getContext());
        alertDialogBuilderUserInput.setTitle(getContext().getResources().getString(R.string.edit));
        alertDialogBuilderUserInput.setMessage("");
        alertDialogBuilderUserInput.setView(view);

        alertDialogBuilderUserInput
                .setPositiveButton(getContext().getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogBox, int id) {
                    }
                })
                .setNegativeButton(getContext().getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogBox, int id) {
                            }
                        });

        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        inputUsername.setText(comment.getComment());
        // show must come before getButton, because an AlertDialog has no buttons until it is shown
        // and getButton would return null.
        alertDialog.show();

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputUsername.getText().toString().trim();
                // The text is trimmed before validation, so input of only spaces counts as empty
                // in postComment.
                postComment(listPosition, comment, text, alertDialog);
            }
        });
    }

    /**
     * Sends the edited text as a JSON object with a single "comment" key in a PUT to the comment's
     * URL. Empty text shows a toast and leaves the edit dialog open; without a connection an alert
     * is shown and no request is made.
     */
    private void postComment(final int position, final Comment comment, final String text, final AlertDialog dialog) {
        if (AppUtils.isInternetAvailable(getContext())) {
            if (text.isEmpty()) {
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.please_write_some_text), Toast.LENGTH_SHORT).show();
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("comment", text);
                    progressDialog.show();

                    String url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/comment/" + comment.getId();

                    new CallApiPut(getContext(), url, jsonObject.toString(), new CallApiPut.CallApiListener() {
                        @Override
                        public void onFinish(String result) {

                            Log.d("result", result);
                            comment.setComment(text);
                            list.set(position, comment);
                            notifyDataSetChanged();
                            progressDialog.dismiss();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onException(int errCode, Exception e) {
                            progressDialog.dismiss();
                            AppDialogs.getInstance().displayAlert(getContext(),
                                    getContext().getResources().getString(R.string.no_response_title),
                                    getContext().getResources().getString(R.string.no_response_message));
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            AppDialogs.getInstance().displayAlert(getContext(), getContext().getResources().getString(R.string.no_internet_title),
                    getContext().getResources().getString(R.string.no_internet_message));
        }
    }

    /**
     * Sends a PUT with no body to the comment's like URL. Both callbacks only re-enable the tapped
     * view; the local counts set by the click listener are kept whatever the server answers.
     */
    private void likeComment(final View view, int position, String id) {
        if (AppUtils.isInternetAvailable(getContext())) {
            String url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/comment/" + id + "/like";

            new CallApiPut(getContext(), url, null, new CallApiPut.CallApiListener() {
                @Override
                public void onFinish(String result) {
                    view.setEnabled(true);
                }

                @Override
                public void onException(int errCode, Exception e) {
                    view.setEnabled(true);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Removes the like with a DELETE to the same like URL; as with likeComment, the local counts
     * are not rolled back on failure.
     */
    private void undoLikeComment(final View view, int position, String id) {
        if (AppUtils.isInternetAvailable(getContext())) {
            String url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/comment/" + id + "/like";

            new CallApiDelete(getContext(), url, new CallApiDelete.CallApiListener() {
                @Override
                public void onFinish(String result) {
                    view.setEnabled(true);
                }

                @Override
                public void onException(int errCode, Exception e) {
                    view.setEnabled(true);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Dislike counterpart of likeComment: a PUT with no body to the comment's dislike URL, whose
     * callbacks only re-enable the view.
     */
    private void disLikeComment(final View view, int position, String id) {
        if (AppUtils.isInternetAvailable(getContext())) {
            String url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/comment/" + id + "/dislike";

            new CallApiPut(getContext(), url, null, new CallApiPut.CallApiListener() {
                @Override
                public void onFinish(String result) {
                    view.setEnabled(true);
                }

                @Override
                public void onException(int errCode, Exception e) {
                    view.setEnabled(true);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Removes the dislike with a DELETE to the same dislike URL, re-enabling the view in either
     * callback.
     */
    private void undoDisLikeComment(final View view, int position, String id) {
        if (AppUtils.isInternetAvailable(getContext())) {
            String url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/comment/" + id + "/dislike";

            new CallApiDelete(getContext(), url, new CallApiDelete.CallApiListener() {
                @Override
                public void onFinish(String result) {
                    view.setEnabled(true);
                }

                @Override
                public void onException(int errCode, Exception e) {
                    view.setEnabled(true);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Fetches the users behind a like or dislike count and shows them in a dialog. isLiked picks
     * both the endpoint, likedUser or dislikedUser, and the dialog title. Without a connection
     * nothing happens and no progress dialog is shown.
     */
    private void getLikedDislikedUsers(final View view, String id, final boolean isLiked) {
        if (AppUtils.isInternetAvailable(getContext())) {
            progressDialog.show();

            String url;
            final String title;
            if (isLiked) {
                url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/comment/" + id + "/likedUser";
                title = getContext().getResources().getString(R.string.people_liked_this);
            } else {
                url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/comment/" + id + "/dislikedUser";
                title = getContext().getResources().getString(R.string.people_disliked_this);
            }

            new GetLikedDislikedUsers(getContext(), url, new GetLikedDislikedUsers.CallApiListener() {
                @Override
                public void onFinish(ArrayList<Users> userList) {
                    // The view is re-enabled in both callbacks, although this method does not
                    // disable it itself.
                    view.setEnabled(true);
                    progressDialog.dismiss();
                    AppDialogs.getInstance().showLikedDislikedDialog(getContext(), userList, title);
                }

                @Override
                public void onException(int errCode, Exception e) {
                    view.setEnabled(true);
                    progressDialog.dismiss();
                    AppDialogs.getInstance().displayAlert(getContext(), getContext().getResources().getString(R.string.no_response_title),
                            getContext().getResources().getString(R.string.no_response_message));
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Implemented by the screen that owns the adapter; called after a comment has been removed
     * from the list and before the redraw.
     */
    public interface OnCommentDeleteListener {
        void onCommentDelete();
    }
}
