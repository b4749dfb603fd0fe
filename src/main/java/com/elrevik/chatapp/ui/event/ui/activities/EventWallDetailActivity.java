/*
 * Shows one event wall post with its comments and lets the user comment, like or dislike it, view
 * who liked or disliked it, and edit, delete or report it. onCreate reads the post id, list
 * position and Event from the intent, wires the header and the emoji keyboard, and starts
 * getWallDetail. When the response parses, it fills the shared wall field, and setHeader renders
 * the header and builds the comments adapter over commentList. Like and dislike taps change wall's
 * counts and flags locally first, then send the request in the background. On back, the possibly
 * changed wall is written into the shared event walls list at pos and an "eventwallupdated"
 * broadcast is sent; the receiver registered in onStart re-fetches the post when that broadcast
 * arrives.
 */
package com.elrevik.chatapp.ui.event.ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.emojiicon.EmojiconEditText;
import com.elrevik.chatapp.emojiicon.EmojiconGridView;
import com.elrevik.chatapp.emojiicon.EmojiconsPopup;
import com.elrevik.chatapp.emojiicon.emoji.Emojicon;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Comment;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.model.Walls;
import com.elrevik.chatapp.model.event.Event;
import com.elrevik.chatapp.task.CallApiDelete;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.task.CallApiPost;
import com.elrevik.chatapp.task.CallApiPut;
import com.elrevik.chatapp.task.GetLikedDislikedUsers;
import com.elrevik.chatapp.ui.activities.UserProfileActivity;
import com.elrevik.chatapp.ui.event.ui.adapter.EventWallCommentsAdapter;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.CleverTapUtils;
import com.elrevik.chatapp.utils.DataHolder;
import com.elrevik.chatapp.utils.LocalDB;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the swipe-refresh callback, so pulling the list down re-fetches the post through
 * onRefresh.
 */
public class EventWallDetailActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Taken from the intent; its id is part of the fetch, like and dislike endpoints, and it is
     * handed to the comments adapter and to the edit screen.
     */
    private Event event;
    /**
     * Stays null until the first fetch parses; several handlers check it before touching counts or
     * the author.
     */
    private Walls wall = null;
    private ListView listView;
    /**
     * The post id from the intent, used for fetching, posting comments and building the comments
     * adapter.
     */
    private String wallId;
    /**
     * Position of this post in the shared event walls list, kept as a string and parsed only in
     * onBackPressed.
     */
    private String pos;
    /**
     * Inflated on its own and added as a list header, so the post content scrolls together with
     * its comments.
     */
    private View headerView;

    CircleImageView userIconView;
    View wallDataDivider;
    TextView likeTextView, dislikeTextView,commentTextView,likeCountTextView,dislikeCountTextView,commentCountTextView;
    TextView userNameTextView, wallTextView,timeTextView;
    LinearLayout detailLayout;
    ImageView wallImageView, overflowImageView;

    /**
     * A single list instance shared with the adapter: setHeader clears and refills it, and
     * addComment inserts into it, so the adapter always sees the same object.
     */
    private ArrayList<Comment> commentList = new ArrayList<>();
    private EventWallCommentsAdapter commentsAdapter;

    private EmojiconEditText editText_comeent;
    private ImageView image_addComment;
    private RelativeLayout rl_add_comment;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog progressDialog;

    /**
     * Re-fetches the post whenever an "eventwallupdated" broadcast arrives while it is registered.
     */
    WallUpdatedRec wallUpdatedReceiver = new WallUpdatedRec();
    IntentFilter wallUpdatedFilter = new IntentFilter("eventwallupdated");
    /**
     * Set once registration succeeds, so repeated onStart calls do not register the same receiver
     * again.
     */
    private boolean wallReceiverRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the soft keyboard stays closed when the screen opens, even
        // though the comment field is in the layout.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_detail);

        // Either extra may be missing, giving null; pos null simply skips the write-back in
        // onBackPressed.
        wallId = getIntent().getStringExtra("wallId");
        pos = getIntent().getStringExtra("pos");
        // A failed cast is swallowed and leaves event null.
        try {
            event = (Event) getIntent().getSerializableExtra("event");
        } catch (Exception e) {

        }
        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textView_header = (TextView) findViewById(R.id.txtHeader);
        textView_header.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        textView_header.setText(getResources().getString(R.string.title_activity_wall_detail));
        // The built-in title is blanked because the custom header TextView shows the screen title.
        getSupportActionBar().setTitle("");
        //Push Clever tap Analytics
        CleverTapUtils.pushEvent(this, "Wall Detail Open");

        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.back_arrow));

        // One dialog is reused by the delete and liked-users requests; it is not cancelable, so it
        // stays up until their callbacks dismiss it.
        progressDialog = new ProgressDialog(EventWallDetailActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventWallDetailActivity.this.onBackPressed();
            }
        });

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; it only gets attached when it is added to the list as a
        // header.
        headerView = inflater.inflate(R.layout.wall_detail_header, null);

        //edittext
        editText_comeent = (EmojiconEditText) findViewById(R.id.EditText_comment);
        editText_comeent.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        image_addComment = (ImageView) findViewById(R.id.image_addComment);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        rl_add_comment = (RelativeLayout) findViewById(R.id.rl_add_comment);
        listView = (ListView) findViewById(R.id.list_comments);
        // Hidden until setHeader has data to show, so an empty header is never displayed.
        listView.setVisibility(View.GONE);
        // The header is added here, before setHeader calls setAdapter, which is the order ListView
        // expects.
        listView.addHeaderView(headerView);

        //Get wall Data
        if (AppUtils.isInternetAvailable(EventWallDetailActivity.this)) {
            getWallDetail(wallId);
        } else {
            AppDialogs.getInstance().displayAlert(EventWallDetailActivity.this, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
        }

        //Add user comment
        image_addComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });

        //Emoji code Implementation Start
        final RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_walldetail);
        final ImageView smileImageView = (ImageView) findViewById(R.id.smileImageView);

        // Give the topmost view of your activity layout hierarchy. This will be used to measure soft keyboard height
        final EmojiconsPopup popup = new EmojiconsPopup(rootView, this);

        //Will automatically set size according to the soft keyboard size
        popup.setSizeForSoftKeyboard();

        //If the emoji popup is dismissed, change emojiButton to smiley icon
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Whenever the emoji popup closes, the button goes back to the smiley icon so the
                // next tap opens emojis again.
                changeEmojiKeyboardIcon(smileImageView, R.mipmap.smilery);
            }
        });

        //If the text keyboard closes, also dismiss the emoji popup
        popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

            @Override
            public void onKeyboardOpen(int keyBoardHeight) {

            }

            @Override
            public void onKeyboardClose() {
                // Closing the text keyboard also closes the emoji popup, which would otherwise
                // float with nothing under it.
                if (popup.isShowing())
                    popup.dismiss();
            }
        });

        //On emoji clicked, add it to edittext
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                // Guards against a click arriving without a field or an emoji.
                if (editText_comeent == null || emojicon == null) {
                    return;
                }

                int start = editText_comeent.getSelectionStart();
                int end = editText_comeent.getSelectionEnd();
                // A negative selection start means there is no cursor, so the emoji is appended at
                // the end.
                if (start < 0) {
                    editText_comeent.append(emojicon.getEmoji());
                } else {
                    // The selection can run backwards, for example start 5 and end 2, so min and
                    // max give the range 2 to 5, which is replaced by the emoji; with no selection
                    // start equals end and the emoji is inserted at the cursor.
                    editText_comeent.getText().replace(Math.min(start, end),
                            Math.max(start, end), emojicon.getEmoji(), 0,
                            emojicon.getEmoji().length());
                }
            }
        });

        //On backspace clicked, emulate the KEYCODE_DEL key event
        popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // Builds a delete key press and sends it to the field, so the popup's backspace
                // deletes exactly as the keyboard's delete key would.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                editText_comeent.dispatchKeyEvent(event);
            }
        });

        // To toggle between text keyboard and emoji keyboard keyboard(Popup)
        smileImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //If popup is not showing => emoji keyboard is not visible, we need to show it
                if (!popup.isShowing()) {

                    //If keyboard is visible, simply show the emoji popup
                    if (popup.isKeyBoardOpen()) {
                        // The keyboard is already up, so its measured height is known and the
                        // popup can show at once.
                        popup.showAtBottom();
                        changeEmojiKeyboardIcon(smileImageView, R.drawable.ic_action_keyboard);
                    }

                    //else, open the text keyboard first and immediately after that show the emoji popup
                    else {
                        // The field must be focusable and focused or showSoftInput has nothing to
                        // open the keyboard for.
                        editText_comeent.setFocusableInTouchMode(true);
                        editText_comeent.requestFocus();
                        // Marks the popup to appear once the keyboard opens, because its height is
                        // only known after that.
                        popup.showAtBottomPending();
                        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(editText_comeent, InputMethodManager.SHOW_IMPLICIT);
                        changeEmojiKeyboardIcon(smileImageView, R.drawable.ic_action_keyboard);
                    }
                }

                //If popup is showing, simply dismiss it to show the undelying text keyboard
                else {
                    // Dismissing the popup reveals the text keyboard underneath, and the dismiss
                    // listener swaps the icon back.
                    popup.dismiss();
                }
            }
        });
        //Emoji code Implementation Ends


        initHeader();
    }

    /**
     * Swaps the toggle button's image between the smiley and keyboard icons.
     */
    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId) {
        iconToBeChanged.setImageResource(drawableResourceId);
    }

    private void addComment() {
        // Whitespace is trimmed first, so "  hi " posts "hi" and a comment of only spaces counts
        // as empty.
        String text = editText_comeent.getText().toString().trim();
        if (!text.isEmpty()) {
            if (AppUtils.isInternetAvailable(EventWallDetailActivity.this)) {
                // Disabled so repeated taps cannot post the same comment twice; both callbacks
                // enable it again.
                image_addComment.setEnabled(false);
                JSONObject jsonObject = new JSONObject();

                try {
                    // The request body is a JSON object holding the single "comment" field.
                    jsonObject.put("comment", text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Posts to the comment endpoint of this wall, built from wallId.
                String url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/comment";
                CallApiPost callApiPost = new CallApiPost(EventWallDetailActivity.this, url, jsonObject.toString(), new CallApiPost.CallApiListener() {
                    @Override
                    public void onFinish(String response) {
                        //Push Clever tap Analytics
                        CleverTapUtils.pushEvent(EventWallDetailActivity.this, "Wall Comment Added");

                        Comment comment = JSONParser.parseComment(response);
                        // When the response does not parse, nothing changes except re-enabling the
                        // button, so the typed text stays for a retry.
                        if (comment != null) {
                            //add new comment to array list and update adapter
                            if (commentsAdapter != null) {
                                // New comments go in at index 0, so the newest shows first,
                                // directly under the header.
                                commentList.add(0, comment);
                                commentsAdapter.notifyDataSetChanged();
                            }
                            // The field is cleared only after the server accepted the comment.
                            editText_comeent.setText("");
                            // The local count is bumped instead of re-fetching; a count of 3
                            // becomes 4 and shows as "(4)".
                            wall.setNoOfComments(wall.getNoOfComments() + 1);
                            commentCountTextView.setText("(" + String.valueOf(wall.getNoOfComments()) + ")");
                            Toast.makeText(EventWallDetailActivity.this, getResources().getString(R.string.comment_posted), Toast.LENGTH_SHORT).show();
                        }
                        image_addComment.setEnabled(true);
                    }

                    @Override
                    public void onException(int responseCode, Exception e) {
                        // A 404 means the post was removed; confirming the alert leaves the screen
                        // through onBackPressed.
                        if (responseCode == 404) {
                            AppDialogs.getInstance().displayAlertWithListener1Button(EventWallDetailActivity.this, getResources().getString(R.string.no_response_title),
                                    getResources().getString(R.string.content_removed), new AppDialogs.AlartDialogLister() {
                                        @Override
                                        public void onClick(boolean positive) {
                                            EventWallDetailActivity.this.onBackPressed();
                                        }
                                    });
                        } else {
                            Toast.makeText(EventWallDetailActivity.this, getResources().getString(R.string.failed_to_post_comment), Toast.LENGTH_SHORT).show();
                        }
                        image_addComment.setEnabled(true);
                    }
                });
                callApiPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                AppDialogs.getInstance().displayAlert(EventWallDetailActivity.this, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
            }
        } else {
            Toast.makeText(EventWallDetailActivity.this, getResources().getString(R.string.please_write_some_text), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Looks up every header control inside headerView, the separately inflated list header, and
     * attaches the like, dislike, count, author and overflow handlers.
     */
    private void initHeader() {
        detailLayout = (LinearLayout) headerView.findViewById(R.id.rl_detail);
        userIconView = (CircleImageView) headerView.findViewById(R.id.imageUserIcon);
        wallImageView = (ImageView) headerView.findViewById(R.id.wallImage);
        overflowImageView = (ImageView) headerView.findViewById(R.id.imageOverFlow);
        userNameTextView = (TextView) headerView.findViewById(R.id.textUserName);
        wallTextView = (TextView) headerView.findViewById(R.id.textWall);
        timeTextView = (TextView) headerView.findViewById(R.id.textViewTime);
        wallDataDivider = headerView.findViewById(R.id.walldatadiv);

        //UI
        likeTextView = (TextView) headerView.findViewById(R.id.textViewLike);
        dislikeTextView = (TextView) headerView.findViewById(R.id.textViewDislike);
        commentTextView = (TextView) headerView.findViewById(R.id.textViewComment);
        likeCountTextView = (TextView) headerView.findViewById(R.id.txt_wall_likecount);
        dislikeCountTextView = (TextView) headerView.findViewById(R.id.txt_wall_dislikecount);
        commentCountTextView = (TextView) headerView.findViewById(R.id.txt_wall_commentcount);


        userNameTextView.setTypeface(ACWFonts.getInstance().getProximaBoldFont(this));
        wallTextView.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        likeTextView.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        dislikeTextView.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        commentTextView.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        timeTextView.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        dislikeCountTextView.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        commentCountTextView.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        likeCountTextView.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));

        // Toggles like with an immediate local update. Example: 4 likes, 2 dislikes, currently
        // disliked; a tap sets dislikes to 1, likes to 5 and liked to true, then sends only the
        // like request.
        likeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wall != null) {
                    if (!AppUtils.isInternetAvailable(EventWallDetailActivity.this)) {
                        AppDialogs.getInstance().displayAlert(EventWallDetailActivity.this, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
                        return;
                    }
                    // Kept disabled until likeWall or undoLikeWall reports back, so a second tap
                    // cannot race the request in flight.
                    likeTextView.setEnabled(false);
                    // A like replaces any dislike, so the dislike count drops before the like
                    // branch runs.
                    if (wall.isDisliked()) {
                        wall.setNoOfDislikes(wall.getNoOfDislikes() - 1);
                    }

                    wall.setIsDisliked(false);

                    // Tapping an existing like removes it; otherwise the like is added.
                    if (wall.isLiked()) {
                        wall.setNoOfLikes(wall.getNoOfLikes() - 1);
                        wall.setIsLiked(false);
                        undoLikeWall(wall.getId());
                    } else {
                        wall.setNoOfLikes(wall.getNoOfLikes() + 1);
                        wall.setIsLiked(true);
                        likeWall(wall.getId());
                    }
                    // Redraws the counts and icons from wall before any server reply arrives.
                    updateLikeText();

                }
            }
        });
        // Mirror of the like handler: a dislike replaces any like, and tapping an existing dislike
        // removes it.
        dislikeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wall != null) {
                    if (!AppUtils.isInternetAvailable(EventWallDetailActivity.this)) {
                        AppDialogs.getInstance().displayAlert(EventWallDetailActivity.this, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
                        return;
                    }
                    // Re-enabled by the callback of disLikeWall or undoDisLikeWall.
                    dislikeTextView.setEnabled(false);
                    if (wall.isLiked()) {
                        wall.setNoOfLikes(wall.getNoOfLikes() - 1);
                    }

                    wall.setIsLiked(false);

                    if (wall.isDisliked()) {
                        wall.setNoOfDislikes(wall.getNoOfDislikes() - 1);
                        wall.setIsDisliked(false);
                        undoDisLikeWall(wall.getId());
                    } else {
                        wall.setNoOfDislikes(wall.getNoOfDislikes() + 1);
                        wall.setIsDisliked(true);
                        disLikeWall(wall.getId());
                    }
                    updateLikeText();

                }
            }
        });

        // The list of likers opens only when there is at least one like; the tapped view is passed
        // along so the callback can enable it again.
        likeCountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wall != null && wall.getNoOfLikes() > 0) {
                    getLikedDislikedUsers(v, wall.getId(), true);
                }
            }
        });

        // Same as the like count, for users who disliked the post.
        dislikeCountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wall != null && wall.getNoOfDislikes() > 0) {
                    getLikedDislikedUsers(v, wall.getId(), false);
                }
            }
        });


        // Tapping the author area opens their profile, except when the author is the current user.
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wall != null && !LocalDB.getInstance().getUserId(EventWallDetailActivity.this).equals(wall.getUser().getId())) {
                    Intent intent = new Intent(EventWallDetailActivity.this, UserProfileActivity.class);
                    intent.putExtra("user", wall.getUser());
                    startActivity(intent);
                }
            }
        });

        // The post's owner gets edit and delete; anyone else gets report options for the user or
        // the post.
        overflowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocalDB.getInstance().getUserId(EventWallDetailActivity.this).equals(wall.getUser().getId())) {
                    final PopupMenu popupMenu = new PopupMenu(EventWallDetailActivity.this, v);
                    MenuInflater menuInflater = popupMenu.getMenuInflater();
                    menuInflater.inflate(R.menu.wall_options_owner, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.action_edit) {
                                //Edit the Wall
                                Intent intent = new Intent(EventWallDetailActivity.this, AddEventWallActivity.class);
                                // The edit screen gets the current wall and event so it can
                                // prefill the post.
                                intent.putExtra("wall", wall);
                                intent.putExtra("event", event);
                                startActivity(intent);
                            } else if (item.getItemId() == R.id.action_delete) {
                                //Delete the wall
                                String url = "http://203.0.113.10:8080/rest/wall/" + wall.getId();
                                if (AppUtils.isInternetAvailable(EventWallDetailActivity.this)) {
                                    // Showing the dialog is wrapped because it can throw if the
                                    // activity window is no longer valid.
                                    try {
                                        progressDialog.show();
                                    } catch (Exception e) {
                                    }
                                    CallApiDelete callApiDelete = new CallApiDelete(EventWallDetailActivity.this, url, new CallApiDelete.CallApiListener() {
                                        @Override
                                        public void onFinish(String response) {
                                            progressDialog.dismiss();
                                            //Push Clever tap Analytics
                                            CleverTapUtils.pushEvent(EventWallDetailActivity.this, "Wall Removed");
                                            if (response != null) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    // The delete counts as successful only when the body
                                                    // carries httpStatus "200". Any other body, or one
                                                    // that cannot be parsed, falls through to the
                                                    // generic alert below.
                                                    if (jsonObject.has("httpStatus") && jsonObject.getString("httpStatus").equals("200")) {
                                                        // A "newwalladded" broadcast is sent, and the screen
                                                        // closes with finish, skipping onBackPressed and its
                                                        // write-back of the removed post.
                                                        Intent intent = new Intent("newwalladded");
                                                        sendBroadcast(intent);
                                                        finish();
                                                        return;
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                            AppDialogs.getInstance().displayAlert(EventWallDetailActivity.this, getResources().getString(R.string.no_response_title), getResources().getString(R.string.no_response_message));
                                        }

                                        @Override
                                        public void onException(int responseCode, Exception e) {
                                            // Dismiss is wrapped in case the dialog's window has
                                            // already gone.
                                            try {
                                                progressDialog.dismiss();
                                            } catch (Exception ignored) {
                                            }
                                            if (responseCode == 404) {
                                                AppDialogs.getInstance().displayAlertWithListener1Button(EventWallDetailActivity.this, getResources().getString(R.string.no_response_title),
                                                        getResources().getString(R.string.content_removed), new AppDialogs.AlartDialogLister() {
                                                            @Override
                                                            public void onClick(boolean positive) {
                                                                EventWallDetailActivity.this.onBackPressed();
                                                            }
                                                        });
                                            } else {
                                                AppDialogs.getInstance().displayAlert(EventWallDetailActivity.this, getResources().getString(R.string.no_response_title), getResources().getString(R.string.no_response_message));
                                            }
                                        }
                                    });
                                    callApiDelete.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    AppDialogs.getInstance().displayAlert(EventWallDetailActivity.this, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
                                }
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                } else {
                    final PopupMenu popupMenu = new PopupMenu(EventWallDetailActivity.this, v);
                    MenuInflater menuInflater = popupMenu.getMenuInflater();
                    menuInflater.inflate(R.menu.wall_options, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.action_report_user) {
                                // Report type 1 is a user report carrying the author's id; type 2
                                // below is a post report carrying the post id.
                                AppDialogs.getInstance().showReportDialog(EventWallDetailActivity.this, 1, wall.getUser().getId());
                            } else if (item.getItemId() == R.id.action_report_post) {
                                AppDialogs.getInstance().showReportDialog(EventWallDetailActivity.this, 2, wall.getId());
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            }
        });
    }

    /**
     * Renders the fetched wall into the header and rebuilds the comments list. Called only after a
     * successful parse, so wall is non-null here.
     */
    private void setHeader() {
        final String imageUrl = wall.getImage();
        // The image row shows only for a non-empty URL; a tap opens it full screen, and a long
        // press offers image options.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            wallImageView.setVisibility(View.VISIBLE);
            AppUtils.loadImage(this, wallImageView, imageUrl);
            wallImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppDialogs.getInstance().showFullScreenImageDialog(EventWallDetailActivity.this, imageUrl);
                }
            });
            wallImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AppDialogs.getInstance().showImageOptionsDialog(EventWallDetailActivity.this, imageUrl);
                    return true;
                }
            });
        } else {
            wallImageView.setVisibility(View.GONE);
        }

        if (wall.getUser() != null) {
            String userImageUrl = wall.getUser().getProfileImageUrl();
            // The placeholder is set first so a previous avatar does not stay visible while the
            // new one loads, for example after a refresh.
            userIconView.setImageResource(R.mipmap.placeholder_icon);
            AppUtils.loadUserImage(this, userIconView, userImageUrl);
            // The current user's own posts show the "you" label instead of their name.
            if (LocalDB.getInstance().getUserId(EventWallDetailActivity.this).equals(wall.getUser().getId())) {
                userNameTextView.setText(getResources().getString(R.string.you));
            } else {
                userNameTextView.setText(wall.getUser().getName());
            }
        }

        // The divider separates image from text, so it is shown only when both are present.
        if (imageUrl != null && !imageUrl.isEmpty() && wall.getText() != null && !wall.getText().isEmpty()) {
            wallDataDivider.setVisibility(View.VISIBLE);
        } else {
            wallDataDivider.setVisibility(View.GONE);
        }

        if (wall.getText() != null && !wall.getText().isEmpty()) {
            wallTextView.setVisibility(View.VISIBLE);
            wallTextView.setText(wall.getText());
        } else {
            wallTextView.setVisibility(View.GONE);
        }

        // Shows the post date as relative time.
        timeTextView.setText(AppUtils.getTimeAgo(EventWallDetailActivity.this, wall.getDate()));
        updateLikeText();

        // Cleared before refilling so a refresh replaces the comments instead of appending a
        // second copy.
        commentList.clear();
        commentList.addAll(wall.getComments());

        // A fresh adapter is built on every fetch, holding the same commentList plus the event,
        // post id and author id.
        commentsAdapter = new EventWallCommentsAdapter(EventWallDetailActivity.this, event, wallId, wall.getUser().getId(), commentList);
        commentsAdapter.setOnCommentDeleteListener(new EventWallCommentsAdapter.OnCommentDeleteListener() {
            @Override
            public void onCommentDelete() {
                // A deleted comment lowers the local count; updateLikeText then redraws it
                // together with the like counters.
                wall.setNoOfComments(wall.getNoOfComments() - 1);
                updateLikeText();
            }
        });

        listView.setAdapter(commentsAdapter);
        // Forces the list to draw the rows just loaded, then the list and the comment input are
        // revealed.
        commentsAdapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
        rl_add_comment.setVisibility(View.VISIBLE);
    }

    /**
     * Writes all three counts in parentheses, for example 5 likes as "(5)", and picks the selected
     * or plain icon from the liked and disliked flags. Needs wall non-null.
     */
    private void updateLikeText() {
        likeCountTextView.setText("(" + String.valueOf(wall.getNoOfLikes()) + ")");
        dislikeCountTextView.setText("(" + String.valueOf(wall.getNoOfDislikes()) + ")");
        commentCountTextView.setText("(" + String.valueOf(wall.getNoOfComments()) + ")");
        if (wall.isDisliked()) {
            dislikeTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dislike_selected, 0, 0, 0);
        } else {
            dislikeTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dislike, 0, 0, 0);
        }
        if (wall.isLiked()) {
            likeTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.like_selected, 0, 0, 0);
        } else {
            likeTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.like, 0, 0, 0);
        }
    }

    /**
     * Sends a PUT with no body to the event wall like endpoint for this post. The like button is
     * enabled again on success or failure; offline, nothing is sent.
     */
    private void likeWall(String postId) {
        if (AppUtils.isInternetAvailable(EventWallDetailActivity.this)) {
            String url = "http://203.0.113.10:8080/rest/eventWall/" + event.getId() + "/" + postId + "/like";
            CallApiPut callApiPut = new CallApiPut(EventWallDetailActivity.this, url, null, new CallApiPut.CallApiListener() {
                @Override
                public void onFinish(String response) {
                    //Push Clever tap Analytics
                    CleverTapUtils.pushEvent(EventWallDetailActivity.this, "Wall Like");
                    likeTextView.setEnabled(true);
                }

                @Override
                public void onException(int responseCode, Exception e) {
                    likeTextView.setEnabled(true);
                }
            });
            callApiPut.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Removes the user's like with a DELETE on the post's likeDislike endpoint, the same endpoint
     * undoDisLikeWall uses, then enables the like button again whatever the outcome.
     */
    private void undoLikeWall(String postId) {
        if (AppUtils.isInternetAvailable(EventWallDetailActivity.this)) {
            String url = "http://203.0.113.10:8080/rest/wall/" + postId + "/likeDislike";
            CallApiDelete callApiDelete = new CallApiDelete(EventWallDetailActivity.this, url, new CallApiDelete.CallApiListener() {
                @Override
                public void onFinish(String response) {
                    //Push Clever tap Analytics
                    CleverTapUtils.pushEvent(EventWallDetailActivity.this, "Wall Like");
                    likeTextView.setEnabled(true);
                }

                @Override
                public void onException(int responseCode, Exception e) {
                    likeTextView.setEnabled(true);
                }
            });
            callApiDelete.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Same as likeWall but hits the dislike endpoint and enables the dislike button again.
     */
    private void disLikeWall(String postId) {
        if (AppUtils.isInternetAvailable(EventWallDetailActivity.this)) {
            String url = "http://203.0.113.10:8080/rest/eventWall/" + event.getId() + "/" + postId + "/dislike";
            CallApiPut callApiPut = new CallApiPut(EventWallDetailActivity.this, url, null, new CallApiPut.CallApiListener() {
                @Override
                public void onFinish(String response) {
                    //Push Clever tap Analytics
                    CleverTapUtils.pushEvent(EventWallDetailActivity.this, "Wall Dislike");
                    dislikeTextView.setEnabled(true);
                }

                @Override
                public void onException(int responseCode, Exception e) {
                    dislikeTextView.setEnabled(true);
                }
            });
            callApiPut.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Clears a dislike through the shared likeDislike endpoint, then enables the dislike button
     * again.
     */
    private void undoDisLikeWall(String postId) {
        if (AppUtils.isInternetAvailable(EventWallDetailActivity.this)) {
            String url = "http://203.0.113.10:8080/rest/wall/" + postId + "/likeDislike";
            CallApiDelete callApiDelete = new CallApiDelete(EventWallDetailActivity.this, url, new CallApiDelete.CallApiListener() {
                @Override
                public void onFinish(String response) {
                    //Push Clever tap Analytics
                    CleverTapUtils.pushEvent(EventWallDetailActivity.this, "Wall Dislike");
                    dislikeTextView.setEnabled(true);
                }

                @Override
                public void onException(int responseCode, Exception e) {
                    dislikeTextView.setEnabled(true);
                }
            });
            callApiDelete.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Fetches the post under event.getId() and shows the refresh spinner while waiting. A response
     * that parses replaces wall and re-renders through setHeader; one that does not parse shows an
     * error and closes the screen.
     */
    private void getWallDetail(String postId) {
        String url = "http://203.0.113.10:8080/rest/eventWall/" + event.getId() + "/" + postId;
        // Posted so the spinner is turned on after the layout's current pass instead of during
        // onCreate, before the view is laid out.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        CallApiGet callApiGet = new CallApiGet(EventWallDetailActivity.this, url, new CallApiGet.CallApiListener() {
            @Override
            public void onFinish(String response) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
                // The old wall is overwritten even with null; when parsing fails the screen closes
                // right after.
                wall = JSONParser.parseWall(response);
                if (wall != null) {
                    setHeader();
                } else {
                    Toast.makeText(EventWallDetailActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onException(int responseCode, Exception e) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
                // A 404 means the post is gone, so the alert's button leaves the screen; any other
                // failure shows a generic alert and stays.
                if (responseCode == 404) {
                    AppDialogs.getInstance().displayAlertWithListener1Button(EventWallDetailActivity.this, getResources().getString(R.string.no_response_title),
                            getResources().getString(R.string.content_removed), new AppDialogs.AlartDialogLister() {
                                @Override
                                public void onClick(boolean positive) {
                                    EventWallDetailActivity.this.onBackPressed();
                                }
                            });
                } else {
                    AppDialogs.getInstance().displayAlert(EventWallDetailActivity.this, getResources().getString(R.string.no_response_title), getResources().getString(R.string.no_response_message));
                }
            }
        });
        callApiGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Pull-to-refresh re-fetches the post; offline, it only stops the spinner the gesture started.
     */
    @Override
    public void onRefresh() {
        if (AppUtils.isInternetAvailable(EventWallDetailActivity.this)) {
            getWallDetail(wallId);
        } else {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Before leaving, the local copy of wall, including any like, dislike or comment count
     * changes, replaces entry pos in the shared event walls list. For pos "3", index 3 is replaced
     * and "eventwallupdated" is broadcast.
     */
    @Override
    public void onBackPressed() {
        try {
            // Nothing is written back when the screen was opened without a position or the post
            // never loaded.
            if (pos != null && wall != null) {
                int position = Integer.parseInt(pos);
                DataHolder.getInstance().getEventWallsList().set(position, wall);
                sendBroadcast(new Intent("eventwallupdated"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }


    /**
     * Re-fetches the post when an "eventwallupdated" broadcast arrives, which is the same action
     * this activity sends in onBackPressed.
     */
    public class WallUpdatedRec extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppUtils.isInternetAvailable(EventWallDetailActivity.this)) {
                getWallDetail(wallId);
            } else {
                AppDialogs.getInstance().displayAlert(EventWallDetailActivity.this, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
            }
        }
    }

    /**
     * Loads the users who liked (isLiked true) or disliked the post from the matching endpoint and
     * shows them in a dialog titled to match. Offline, nothing happens.
     */
    private void getLikedDislikedUsers(final View view, String postId, boolean isLiked) {
        if (AppUtils.isInternetAvailable(EventWallDetailActivity.this)) {
            progressDialog.show();

            String url = null;
            final String title;
            if (isLiked) {
                url = "http://203.0.113.10:8080/rest/wall/" + postId + "/likedUser";
                title = getResources().getString(R.string.people_liked_this);
            } else {
                url = "http://203.0.113.10:8080/rest/wall/" + postId + "/dislikedUser";
                title = getResources().getString(R.string.people_disliked_this);
            }
            GetLikedDislikedUsers callApiGet = new GetLikedDislikedUsers(EventWallDetailActivity.this, url, new GetLikedDislikedUsers.CallApiListener() {
                @Override
                public void onFinish(ArrayList<Users> users) {
                    // The tapped count view is enabled and the progress dialog dismissed on both
                    // outcomes.
                    view.setEnabled(true);
                    progressDialog.dismiss();
                    AppDialogs.getInstance().showLikedDislikedDialog(EventWallDetailActivity.this, users, title);
                }

                @Override
                public void onException(int responseCode, Exception e) {
                    view.setEnabled(true);
                    progressDialog.dismiss();
                    // As with the other requests, a 404 means the post was removed and the alert's
                    // button leaves the screen.
                    if (responseCode == 404) {
                        AppDialogs.getInstance().displayAlertWithListener1Button(EventWallDetailActivity.this, getResources().getString(R.string.no_response_title),
                                getResources().getString(R.string.content_removed), new AppDialogs.AlartDialogLister() {
                                    @Override
                                    public void onClick(boolean positive) {
                                        EventWallDetailActivity.this.onBackPressed();
                                    }
                                });
                    } else {
                        AppDialogs.getInstance().displayAlert(EventWallDetailActivity.this, getResources().getString(R.string.no_response_title), getResources().getString(R.string.no_response_message));
                    }
                }
            });
            callApiGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The receiver is registered at most once because the flag is never reset; any error during
     * registration is swallowed and the flag stays false.
     */
    @Override
    public void onStart() {
        try {
            if (!wallReceiverRegistered) {
                registerReceiver(wallUpdatedReceiver, wallUpdatedFilter);
                wallReceiverRegistered = true;
            }
        } catch (Exception e) {

        }
        super.onStart();
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, so the
     * call is wrapped.
     */
    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(wallUpdatedReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
