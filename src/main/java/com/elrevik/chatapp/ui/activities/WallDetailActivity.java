/*
 * Shows one wall post with its comments. onCreate reads the post id and list position from the
 * intent, then builds the toolbar, the emoji popup and a list whose header holds the post.
 * getWallDetail fetches the post and stores it in the wall field, and setHeader fills the header
 * and the comment adapter from it. Like, dislike, comment and delete actions change that shared
 * wall object first, refresh the counts through updateLikeText, then call the server through the
 * CallApi tasks and re-enable their buttons when a call ends. Pull-to-refresh and a "wallupdated"
 * broadcast both reload through getWallDetail, and back navigation writes the wall into
 * DataHolder's list at the received position.
 */
package com.elrevik.chatapp.ui.activities;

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
import com.elrevik.chatapp.adapter.CommentsAdapter;
import com.elrevik.chatapp.emojiicon.EmojiconEditText;
import com.elrevik.chatapp.emojiicon.EmojiconGridView;
import com.elrevik.chatapp.emojiicon.EmojiconsPopup;
import com.elrevik.chatapp.emojiicon.emoji.Emojicon;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Comment;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.model.Walls;
import com.elrevik.chatapp.task.CallApiDelete;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.task.CallApiPost;
import com.elrevik.chatapp.task.CallApiPut;
import com.elrevik.chatapp.task.GetLikedDislikedUsers;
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
 * Implements OnRefreshListener so the swipe layout calls onRefresh directly. The wall field stays
 * null until the first successful fetch, and most click handlers check it before touching counts.
 */
public class WallDetailActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Post id taken from the launching intent. It is used in every request URL and in every
     * reload.
     */
    private String wallId;
    /**
     * List position, kept as a string from the intent. onBackPressed parses it into an index into
     * DataHolder's walls list, so a missing value skips that update and a non-numeric one only
     * logs the parse exception.
     */
    private String pos;
    /**
     * Set only by getWallDetail from the parsed response. Click handlers and counters change this
     * object in place, and onBackPressed hands the same object back to the list.
     */
    private Walls wall = null;
    /**
     * One dialog shared by the delete request and the liked/disliked user lookup.
     */
    private ProgressDialog progressDialog;
    private CommentsAdapter commentsAdapter;

    /**
     * Backing list for CommentsAdapter. setHeader clears and refills it from the fetched wall, and
     * addComment inserts new comments at index 0 so the newest shows first.
     */
    private ArrayList<Comment> commentList = new ArrayList<Comment>();
    /**
     * Receiver for the "wallupdated" action, which reloads the post. wallReceiverRegistered stops
     * onStart from registering it a second time when the activity is restarted.
     */
    WallUpdatedRec wallUpdatedReceiver = new WallUpdatedRec();
    IntentFilter wallUpdatedFilter = new IntentFilter("wallupdated");
    private boolean wallReceiverRegistered = false;


    private ListView listView;
    private EmojiconEditText editText_comeent;
    private ImageView image_addComment;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rl_add_comment;
    /**
     * Inflated from the header layout and added as the list header, so the post scrolls together
     * with its comments. initHeader looks up its child views.
     */
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard closed when the screen opens, even though the comment box is on
        // screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_detail);

        wallId = getIntent().getStringExtra("wallId");
        pos = getIntent().getStringExtra("pos");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView headerText = (TextView) findViewById(R.id.txtHeader);
        headerText.setTypeface(ACWFonts.getInstance().getProximaRegFont(WallDetailActivity.this));
        headerText.setText(getResources().getString(R.string.title_activity_wall_detail));
        // Blanks the action bar title so only the custom header text view shows a title.
        getSupportActionBar().setTitle("");

        CleverTapUtils.pushEvent(this,"Wall Detail Open");

        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.back_arrow));
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot close it while a delete or user-list request is still
        // pending.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed rather than finish, so the toolbar arrow also writes
                // the wall back to the shared list.
                onBackPressed();
            }
        });

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent; the list supplies its layout parameters when it is added as
        // a header below.
        headerView = layoutInflater.inflate(R.layout.wall_detail_header, null);

        editText_comeent = (EmojiconEditText) findViewById(R.id.EditText_comment);
        editText_comeent.setTypeface(ACWFonts.getInstance().getProximaRegFont(WallDetailActivity.this));

        image_addComment = (ImageView) findViewById(R.id.image_addComment);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        rl_add_comment = (RelativeLayout) findViewById(R.id.rl_add_comment);

        listView = (ListView) findViewById(R.id.list_comments);
        // Hidden until setHeader has data. If the fetch fails or never starts, the list and the
        // comment bar stay hidden.
        listView.setVisibility(View.GONE);
        // Added here, before setHeader attaches any adapter to the list.
        listView.addHeaderView(headerView);


        // Offline, no request starts and wall stays null, so the header click handlers that check
        // wall do nothing.
        if (AppUtils.isInternetAvailable(WallDetailActivity.this)) {
            getWallDetail(wallId);
        } else {
            AppDialogs.getInstance().displayAlert(WallDetailActivity.this, getResources().getString(R.string.no_internet_title),
                    getResources().getString(R.string.no_internet_message));
        }


        image_addComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });


        final RelativeLayout rl_wallDetail = (RelativeLayout) findViewById(R.id.rl_walldetail);

        final ImageView smileImage = (ImageView) findViewById(R.id.smileImageView);

        // Created once; the final local lets every listener below share the same popup instance.
        final EmojiconsPopup popup = new EmojiconsPopup(rl_wallDetail, this);

        //Will automatically set size according to the soft keyboard size
        popup.setSizeForSoftKeyboard();

        //If the emoji popup is dismissed, change emojiButton to smiley icon
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs on every dismiss, including the one the keyboard-close listener triggers,
                // so the button always returns to the smiley icon.
                changeEmojiKeyboardIcon(smileImage, R.mipmap.smilery);
            }
        });

        //If the text keyboard closes, also dismiss the emoji popup
        popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

            @Override
            public void onKeyboardOpen(int keyBoardHeight) {

            }

            @Override
            public void onKeyboardClose() {
                // Checked first so that closing the keyboard while the emoji panel is already gone
                // causes no extra dismiss.
                if (popup.isShowing())
                    popup.dismiss();
            }
        });

        //On emoji clicked, add it to edittext
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                if (editText_comeent == null || emojicon == null) {
                    return;
                }

                int start = editText_comeent.getSelectionStart();
                int end = editText_comeent.getSelectionEnd();
                // A negative selection start means there is no cursor, so the emoji is appended.
                // Otherwise it replaces the selected range, ordered with min and max because a
                // selection can run backwards: start 7 and end 3 replace characters 3 to 7.
                if (start < 0) {
                    editText_comeent.append(emojicon.getEmoji());
                } else {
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
                // Builds a synthetic delete key press and sends it to the edit text, so the
                // popup's backspace goes through the field's own key handling instead of editing
                // the text directly.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                editText_comeent.dispatchKeyEvent(event);
            }
        });

        // To toggle between text keyboard and emoji keyboard keyboard(Popup)
        smileImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //If popup is not showing => emoji keyboard is not visible, we need to show it
                if (!popup.isShowing()) {

                    //If keyboard is visible, simply show the emoji popup
                    if (popup.isKeyBoardOpen()) {
                        // When the keyboard is already up, the popup is shown at once and the
                        // button switches to a keyboard icon, so the next tap can return to
                        // typing.
                        popup.showAtBottom();
                        changeEmojiKeyboardIcon(smileImage, R.drawable.ic_action_keyboard);
                    } else // else, open the text keyboard first and immediately after that show the emoji popup
                    {
                        // The box is focused before showSoftInput because the input method only
                        // opens a keyboard for a focused view. The pending call asks for the popup
                        // to show with that keyboard.
                        editText_comeent.setFocusableInTouchMode(true);
                        editText_comeent.requestFocus();
                        popup.showAtBottomPending();

                        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(editText_comeent, InputMethodManager.SHOW_IMPLICIT);
                        changeEmojiKeyboardIcon(smileImage, R.drawable.ic_action_keyboard);
                    }
                } else // If popup is showing, simply dismiss it to show the undelying text keyboard
                {
                    // Dismissing fires the onDismiss listener above, which restores the smiley
                    // icon.
                    popup.dismiss();
                }
            }
        });


        // Header views must be bound before setHeader or updateLikeText run. The fetch started
        // above reaches them only through its callback.
        initHeader();
    }


    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId) {
        iconToBeChanged.setImageResource(drawableResourceId);
    }


    /**
     * Sends the trimmed text as a JSON object with a "comment" field. Whitespace-only input only
     * shows a toast, and no connection shows an alert. The send button is disabled for the whole
     * request and re-enabled in both callbacks, so repeated taps cannot post duplicates.
     */
    private void addComment() {
        String comment = editText_comeent.getText().toString().trim();
        if (!comment.isEmpty()) {
            if (AppUtils.isInternetAvailable(WallDetailActivity.this)) {
                image_addComment.setEnabled(false);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("comment", comment);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/comment";
                new CallApiPost(this, url, jsonObject.toString(), new CallApiPost.CallApiListener() {

                    @Override
                    public void onFinish(String jsonResult) {
                        CleverTapUtils.pushEvent(WallDetailActivity.this,"Wall Comment Added");
                        // If parsing returns null, the text stays in the box and the counts stay
                        // unchanged, so the user can send again.
                        Comment newComment = JSONParser.parseComment(jsonResult);
                        if (newComment != null) {
                            // The comment is only inserted once setHeader has built the adapter
                            // over commentList. notifyDataSetChanged then redraws the list with it
                            // at the top.
                            if (commentsAdapter != null) {
                                commentList.add(0, newComment);
                                commentsAdapter.notifyDataSetChanged();
                            }
                            editText_comeent.setText("");
                            // Increments the shared wall's count, for example 4 becomes 5 and is
                            // shown as "(5)". The same object goes back to the walls list on back.
                            wall.setNoOfComments(wall.getNoOfComments() + 1);
                            commentCountText.setText("(" + String.valueOf(wall.getNoOfComments()) + ")");
                            Toast.makeText(WallDetailActivity.this, getResources().getString(R.string.comment_posted), Toast.LENGTH_SHORT).show();
                        }
                        image_addComment.setEnabled(true);
                    }

                    @Override
                    public void onException(int errorCode, Exception e) {
                        // A 404 is treated as the post having been removed: the alert's button
                        // leaves the screen through onBackPressed.
                        if (errorCode == 404) {
                            AppDialogs.getInstance().displayAlertWithListener1Button(WallDetailActivity.this, getResources().getString(R.string.no_response_title),
                                    getResources().getString(R.string.content_removed), new AppDialogs.AlartDialogLister() {
                                        @Override
                                        public void onClick(boolean b) {
                                            onBackPressed();
                                        }
                                    });
                        } else {
                            Toast.makeText(WallDetailActivity.this, getResources().getString(R.string.failed_to_post_comment), Toast.LENGTH_SHORT).show();

                        }
                        image_addComment.setEnabled(true);
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                AppDialogs.getInstance().displayAlert(this, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
            }
        } else {
            Toast.makeText(WallDetailActivity.this, getResources().getString(R.string.please_write_some_text), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Header child views bound from headerView in initHeader. They are fields because setHeader
     * and updateLikeText refresh them after every fetch.
     */
    CircleImageView userIcon;
    ImageView wallImage;
    ImageView overflowButton;
    TextView userNameText;
    View wallDataDivider;
    TextView wallText;
    TextView timeText;
    TextView likeButton;
    TextView dislikeButton;
    TextView commentButton;
    TextView likeCountText;
    TextView dislikeCountText;
    TextView commentCountText;

    LinearLayout detailLayout;

    /**
     * Binds the header views and attaches their click handlers once. The handlers read the wall
     * field only when clicked, so they always act on the post object stored by the latest fetch.
     */
    private void initHeader() {
        detailLayout = (LinearLayout) headerView.findViewById(R.id.rl_detail);

        userIcon = (CircleImageView) headerView.findViewById(R.id.imageUserIcon);
        wallImage = (ImageView) headerView.findViewById(R.id.wallImage);
        overflowButton = (ImageView) headerView.findViewById(R.id.imageOverFlow);
        userNameText = (TextView) headerView.findViewById(R.id.textUserName);
        wallText = (TextView) headerView.findViewById(R.id.textWall);
        timeText = (TextView) headerView.findViewById(R.id.textViewTime);
        wallDataDivider = headerView.findViewById(R.id.walldatadiv);
        likeButton = (TextView) headerView.findViewById(R.id.textViewLike);
        dislikeButton = (TextView) headerView.findViewById(R.id.textViewDislike);
        commentButton = (TextView) headerView.findViewById(R.id.textViewComment);
        likeCountText = (TextView) headerView.findViewById(R.id.txt_wall_likecount);
        dislikeCountText = (TextView) headerView.findViewById(R.id.txt_wall_dislikecount);
        commentCountText = (TextView) headerView.findViewById(R.id.txt_wall_commentcount);


        userNameText.setTypeface(ACWFonts.getInstance().getProximaBoldFont(WallDetailActivity.this));
        wallText.setTypeface(ACWFonts.getInstance().getProximaRegFont(WallDetailActivity.this));
        likeButton.setTypeface(ACWFonts.getInstance().getProximaRegFont(WallDetailActivity.this));
        dislikeButton.setTypeface(ACWFonts.getInstance().getProximaRegFont(WallDetailActivity.this));
        commentButton.setTypeface(ACWFonts.getInstance().getProximaRegFont(WallDetailActivity.this));
        timeText.setTypeface(ACWFonts.getInstance().getProximaRegFont(WallDetailActivity.this));
        dislikeCountText.setTypeface(ACWFonts.getInstance().getProximaRegFont(WallDetailActivity.this));
        commentCountText.setTypeface(ACWFonts.getInstance().getProximaRegFont(WallDetailActivity.this));
        likeCountText.setTypeface(ACWFonts.getInstance().getProximaRegFont(WallDetailActivity.this));

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wall != null && AppUtils.isInternetAvailable(WallDetailActivity.this)) {
                    // Stays disabled until the like or undo request's callback re-enables it, so
                    // taps cannot start overlapping server calls.
                    likeButton.setEnabled(false);
                    // Like and dislike exclude each other, so any dislike is removed locally
                    // first. Example: likes 3, dislikes 5, currently disliked. One tap gives
                    // dislikes 4, likes 4, liked, and a PUT to the like endpoint. A second tap
                    // gives likes 3 and a DELETE to the likeDislike endpoint.
                    if (wall.isDisliked()) {
                        wall.setNoOfDislikes(wall.getNoOfDislikes() - 1);
                    }
                    wall.setIsDisliked(false);

                    if (wall.isLiked()) {
                        wall.setNoOfLikes(wall.getNoOfLikes() - 1);
                        wall.setIsLiked(false);
                        undoLikeWall(wall.getId());
                    } else {
                        wall.setNoOfLikes(wall.getNoOfLikes() + 1);
                        wall.setIsLiked(true);
                        likeWall(wall.getId());
                    }
                    // Counts and icons change before the server answers; the callbacks only
                    // re-enable the button.
                    updateLikeText();
                }
            }
        });

        dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wall != null && AppUtils.isInternetAvailable(WallDetailActivity.this)) {
                    // Mirror of the like handler with the roles swapped, so an existing like is
                    // removed locally before the dislike toggles.
                    dislikeButton.setEnabled(false);
                    if (wall.isLiked()) {
                        wall.setNoOfLikes(wall.getNoOfLikes() - 1);
                    }
                    wall.setIsLiked(false);

                    if (wall.isDisliked()) {
                        wall.setNoOfDislikes(wall.getNoOfDislikes() - 1);
                        wall.setIsDisliked(false);
                        // Undoing a dislike uses the same likeDislike endpoint as undoing a like.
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

        likeCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user list only when the count is above zero; a zero count makes the
                // tap do nothing.
                if (wall != null && wall.getNoOfLikes() > 0) {
                    getLikedDislikedUsers(v, wall.getId(), true);

                }
            }
        });

        dislikeCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wall != null && wall.getNoOfDislikes() > 0) {
                    getLikedDislikedUsers(v, wall.getId(), false);
                }
            }
        });


        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's profile, passing the user object, except when the signed-in
                // user's id matches the author's id.
                if (wall != null)
                    if (!LocalDB.getInstance().getUserId(WallDetailActivity.this).equals(wall.getUser().getId())) {
                        Intent intent = new Intent(WallDetailActivity.this, UserProfileActivity.class);
                        intent.putExtra("user", wall.getUser());
                        startActivity(intent);
                    }
            }
        });

        overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The post's owner gets the edit and delete menu; everyone else gets the report
                // menu.
                if (LocalDB.getInstance().getUserId(WallDetailActivity.this).equals(wall.getUser().getId())) {
                    PopupMenu popupMenu = new PopupMenu(WallDetailActivity.this, v);
                    popupMenu.getMenuInflater().inflate(R.menu.wall_options_owner, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            if (item.getItemId() == R.id.action_edit) {
                                Intent addWallIntent = new Intent(WallDetailActivity.this, AddWallActivity.class);
                                // Passes the wall object to the editing screen. This screen
                                // reloads afterwards only if a "wallupdated" broadcast reaches its
                                // receiver.
                                addWallIntent.putExtra("wall", wall);
                                startActivity(addWallIntent);
                            } else if (item.getItemId() == R.id.action_delete) {
                                String url = "http://203.0.113.10:8080/rest/wall/" + wall.getId();
                                if (AppUtils.isInternetAvailable(WallDetailActivity.this)) {
                                    try {
                                        // Wrapped so that a failure to show the dialog does not
                                        // stop the delete request.
                                        progressDialog.show();
                                    } catch (Exception e) {
                                    }
                                    new CallApiDelete(WallDetailActivity.this, url, new CallApiDelete.CallApiListener() {
                                        @Override
                                        public void onFinish(String jsonResult) {
                                            progressDialog.dismiss();
                                            // Deletion counts as done only when the response is
                                            // JSON whose httpStatus field is the string "200". A
                                            // null body, a parse error or any other status leaves
                                            // removed false and shows the no-response alert.
                                            boolean removed = false;
                                            if (jsonResult != null)
                                                try {
                                                    JSONObject jsonObject = new JSONObject(jsonResult);
                                                    if (jsonObject.has("httpStatus") && jsonObject.getString("httpStatus").equals("200")) {
                                                        removed = true;
                                                        CleverTapUtils.pushEvent(WallDetailActivity.this,"Wall Removed");
                                                        // Sends "newwalladded" for receivers of that action,
                                                        // then closes the screen directly, so the DataHolder
                                                        // update in onBackPressed does not run.
                                                        Intent resultIntent = new Intent("newwalladded");
                                                        sendBroadcast(resultIntent);
                                                        finish();
                                                    }
                                                } catch (Exception e) {
                                                }
                                            if (!removed) {
                                                AppDialogs.getInstance().displayAlert(
                                                        WallDetailActivity.this,
                                                        getResources().getString(R.string.no_response_title),
                                                        getResources().getString(R.string.no_response_message));
                                            }
                                        }

                                        @Override
                                        public void onException(int errorCode, Exception e) {
                                            try {
                                                progressDialog.dismiss();
                                            } catch (Exception ex) {

                                            }
                                            // As in the other requests, a 404 means the post is
                                            // gone, and confirming the alert leaves the screen.
                                            if (errorCode == 404) {
                                                AppDialogs.getInstance().displayAlertWithListener1Button(WallDetailActivity.this, getResources().getString(R.string.no_response_title),
                                                        getResources().getString(R.string.content_removed), new AppDialogs.AlartDialogLister() {
                                                            @Override
                                                            public void onClick(boolean b) {
                                                                onBackPressed();
                                                            }
                                                        });
                                            } else {
                                                AppDialogs.getInstance().displayAlert(
                                                        WallDetailActivity.this,
                                                        getResources().getString(R.string.no_response_title),
                                                        getResources().getString(R.string.no_response_message));
                                            }
                                        }
                                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                                } else {
                                    AppDialogs.getInstance().displayAlert(WallDetailActivity.this, getResources().getString(R.string.no_internet_title),
                                            getResources().getString(R.string.no_internet_message));
                                }

                            }

                            return true;
                        }
                    });
                    popupMenu.show();
                } else {
                    PopupMenu popupMenu = new PopupMenu(WallDetailActivity.this, v);
                    popupMenu.getMenuInflater().inflate(R.menu.wall_options, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.action_report_user) {
                                // Report type 1 is sent with the author's id; type 2 below is sent
                                // with the post's id.
                                AppDialogs.getInstance().showReportDialog(WallDetailActivity.this, 1, wall.getUser().getId());
                            } else if (item.getItemId() == R.id.action_report_post) {
                                AppDialogs.getInstance().showReportDialog(WallDetailActivity.this, 2, wall.getId());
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
     * Fills the header from the wall field and rebuilds the comment adapter. It runs after every
     * successful fetch, so a refresh replaces the displayed comments entirely and then reveals the
     * list and the comment bar.
     */
    private void setHeader() {
        final String imageUrl = wall.getImage();
        // The image view shows only when the URL is non-empty. A tap opens the image full screen,
        // and a long press returns true so the press is consumed after the options dialog opens.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            wallImage.setVisibility(View.VISIBLE);
            AppUtils.loadImage(WallDetailActivity.this, wallImage, imageUrl);
            wallImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppDialogs.getInstance().showFullScreenImageDialog(WallDetailActivity.this, imageUrl);
                }
            });

            wallImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AppDialogs.getInstance().showImageOptionsDialog(WallDetailActivity.this, imageUrl);
                    return true;
                }
            });
        } else {
            wallImage.setVisibility(View.GONE);
        }

        if (wall.getUser() != null) {
            String imageRes = wall.getUser().getProfileImageUrl();
            // The placeholder is set before loading starts, so an icon shows until the profile
            // image arrives.
            userIcon.setImageResource(R.mipmap.placeholder_icon);
            AppUtils.loadUserImage(this, userIcon, imageRes);
            // The signed-in user's own posts show the localized "you" string instead of their
            // name.
            if (LocalDB.getInstance().getUserId(this).equals(wall.getUser().getId())) {
                userNameText.setText(getResources().getString(R.string.you));
            } else
                userNameText.setText(wall.getUser().getName());
        }

        // The divider shows only when the post has both an image and text, separating the two.
        if (imageUrl != null && !imageUrl.isEmpty() && wall.getText() != null && !wall.getText().isEmpty()) {
            wallDataDivider.setVisibility(View.VISIBLE);
        } else {
            wallDataDivider.setVisibility(View.GONE);
        }

        if (wall.getText() != null && !wall.getText().isEmpty()) {
            wallText.setVisibility(View.VISIBLE);
            wallText.setText(wall.getText());
        } else {
            wallText.setVisibility(View.GONE);
        }

        timeText.setText(AppUtils.getTimeAgo(this, wall.getDate()));

        updateLikeText();

        // Clear followed by addAll keeps the same list instance that addComment inserts into.
        commentList.clear();
        commentList.addAll(wall.getComments());
        // Built with the post id and the author's id, along with the shared comment list.
        commentsAdapter = new CommentsAdapter(WallDetailActivity.this, wallId, wall.getUser().getId(), commentList);

        commentsAdapter.setOnCommentDeleteListener(new CommentsAdapter.OnCommentDeleteListener() {
            @Override
            public void onCommentDelete() {
                // Decrements the shared count and reuses updateLikeText to redraw the comment
                // count together with the other counts.
                wall.setNoOfComments(wall.getNoOfComments() - 1);
                updateLikeText();
            }
        });

        listView.setAdapter(commentsAdapter);
        commentsAdapter.notifyDataSetChanged();

        listView.setVisibility(View.VISIBLE);
        rl_add_comment.setVisibility(View.VISIBLE);

    }

    /**
     * Writes each count in parentheses, for example 12 likes become "(12)", and picks the selected
     * or plain icon from the liked and disliked flags. Callers need a non-null wall and header
     * views already bound by initHeader.
     */
    private void updateLikeText() {
        likeCountText.setText("(" + String.valueOf(wall.getNoOfLikes()) + ")");
        dislikeCountText.setText("(" + String.valueOf(wall.getNoOfDislikes()) + ")");
        commentCountText.setText("(" + String.valueOf(wall.getNoOfComments()) + ")");


        if (wall.isDisliked()) {
            dislikeButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dislike_selected, 0, 0, 0);
        } else {
            dislikeButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dislike, 0, 0, 0);
        }

        if (wall.isLiked()) {
            likeButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.like_selected, 0, 0, 0);
        } else {
            likeButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.like, 0, 0, 0);
        }

    }

    private void likeWall(String wallId) {
        // Offline, no request is sent; the local count change made by the click handler stays.
        if (AppUtils.isInternetAvailable(WallDetailActivity.this)) {
            String urlLike = "http://203.0.113.10:8080/rest/wall/" + wallId + "/like";

            // PUT with no body; both callbacks only re-enable the like button.
            new CallApiPut(this, urlLike, null, new CallApiPut.CallApiListener() {
                @Override
                public void onFinish(String jsonResult) {
                    CleverTapUtils.pushEvent(WallDetailActivity.this,"Wall Like");
                    likeButton.setEnabled(true);
                }

                @Override
                public void onException(int errorCode, Exception e) {
                    likeButton.setEnabled(true);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void undoLikeWall(String wallId) {
        if (AppUtils.isInternetAvailable(WallDetailActivity.this)) {
            // DELETE on likeDislike clears the user's reaction. undoDisLikeWall uses the same URL.
            String urlUndoLike = "http://203.0.113.10:8080/rest/wall/" + wallId + "/likeDislike";
            new CallApiDelete(this, urlUndoLike, new CallApiDelete.CallApiListener() {
                @Override
                public void onFinish(String jsonResult) {
                    CleverTapUtils.pushEvent(WallDetailActivity.this,"Wall Like");
                    likeButton.setEnabled(true);
                }

                @Override
                public void onException(int errorCode, Exception e) {
                    likeButton.setEnabled(true);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void disLikeWall(String wallId) {
        if (AppUtils.isInternetAvailable(WallDetailActivity.this)) {
            String urlDislike = "http://203.0.113.10:8080/rest/wall/" + wallId + "/dislike";
            // Same pattern as likeWall, against the dislike endpoint, re-enabling the dislike
            // button.
            new CallApiPut(this, urlDislike, null, new CallApiPut.CallApiListener() {
                @Override
                public void onFinish(String jsonResult) {
                    CleverTapUtils.pushEvent(WallDetailActivity.this,"Wall Dislike");
                    dislikeButton.setEnabled(true);
                }

                @Override
                public void onException(int errorCode, Exception e) {
                    dislikeButton.setEnabled(true);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void undoDisLikeWall(String wallId) {
        if (AppUtils.isInternetAvailable(WallDetailActivity.this)) {

            String urlUndoDisLike = "http://203.0.113.10:8080/rest/wall/" + wallId + "/likeDislike";
            new CallApiDelete(this, urlUndoDisLike, new CallApiDelete.CallApiListener() {
                @Override
                public void onFinish(String jsonResult) {
                    CleverTapUtils.pushEvent(WallDetailActivity.this,"Wall Dislike");
                    dislikeButton.setEnabled(true);
                }

                @Override
                public void onException(int errorCode, Exception e) {
                    dislikeButton.setEnabled(true);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }


    /**
     * Shows the refresh spinner, GETs the post, and on success stores it in wall and calls
     * setHeader. A body that does not parse shows an error toast and closes the screen.
     */
    private void getWallDetail(String id) {
        final String url = "http://203.0.113.10:8080/rest/wall/" + id;

        // Posted so the spinner is set once the layout has processed the call; a direct call made
        // from onCreate can fail to show it.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        new CallApiGet(this, url, new CallApiGet.CallApiListener() {
            @Override
            public void onFinish(String jsonResult) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
                // Replaces the wall object, so onBackPressed later sends the latest fetched copy
                // plus any local changes made since.
                wall = JSONParser.parseWall(jsonResult);
                if (wall != null) {
                    setHeader();
                } else {
                    Toast.makeText(WallDetailActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onException(int errorCode, Exception e) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
                if (errorCode == 404) {
                    // The alert call is wrapped so that a failure to show it is ignored.
                    try {
                        AppDialogs.getInstance().displayAlertWithListener1Button(WallDetailActivity.this, getResources().getString(R.string.no_response_title),
                                getResources().getString(R.string.content_removed), new AppDialogs.AlartDialogLister() {
                                    @Override
                                    public void onClick(boolean b) {
                                        onBackPressed();
                                    }
                                });
                    } catch (Exception ex) {
                    }
                } else {
                    // Any other failure keeps the screen open with whatever header was shown
                    // before.
                    AppDialogs.getInstance().displayAlert(WallDetailActivity.this, getResources().getString(R.string.no_response_title),
                            getResources().getString(R.string.no_response_message));
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRefresh() {
        // Triggered by the pull gesture, which has already started the spinner.
        if (AppUtils.isInternetAvailable(WallDetailActivity.this)) {
            getWallDetail(wallId);
        } else {
            // Offline, the spinner the swipe started is turned off and no request is made.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }


    /**
     * Stores the current wall in DataHolder's list at pos and broadcasts "wallupdated" so other
     * screens can show likes and comments made here. A bad or out-of-range pos only logs the
     * exception, and navigation continues.
     */
    @Override
    public void onBackPressed() {
        try {
            if (pos != null && wall != null) {
                // Example: pos "3" replaces the element at index 3 of the shared walls list.
                int p = Integer.parseInt(pos);
                DataHolder.getInstance().getWallsList().set(p, wall);
                Intent wallUpdatedIntent = new Intent("wallupdated");
                sendBroadcast(wallUpdatedIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onBackPressed();
    }

    /**
     * isLiked chooses both the endpoint and the dialog title. Offline the method does nothing, and
     * the progress dialog covers the screen until either callback dismisses it.
     */
    private void getLikedDislikedUsers(final View anchorView, String wallId, final boolean isLiked) {


        if (AppUtils.isInternetAvailable(WallDetailActivity.this)) {

            progressDialog.show();
            String url;
            final String title;
            if (isLiked) {
                url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/likedUser";
                title = getResources().getString(R.string.people_liked_this);
            } else {
                url = "http://203.0.113.10:8080/rest/wall/" + wallId + "/dislikedUser";
                title = getResources().getString(R.string.people_disliked_this);

            }

            new GetLikedDislikedUsers(this, url, new GetLikedDislikedUsers.CallApiListener() {
                @Override
                public void onFinish(ArrayList<Users> list) {
                    // The anchor count view is re-enabled in both callbacks before the dialog
                    // closes.
                    anchorView.setEnabled(true);
                    progressDialog.dismiss();
                    AppDialogs.getInstance().showLikedDislikedDialog(WallDetailActivity.this, list, title);
                }

                @Override
                public void onException(int errorCode, Exception e) {
                    anchorView.setEnabled(true);
                    progressDialog.dismiss();
                    // A 404 again means the post is gone; other errors show the generic
                    // no-response alert.
                    if (errorCode == 404) {
                        AppDialogs.getInstance().displayAlertWithListener1Button(WallDetailActivity.this, getResources().getString(R.string.no_response_title),
                                getResources().getString(R.string.content_removed), new AppDialogs.AlartDialogLister() {
                                    @Override
                                    public void onClick(boolean b) {
                                        onBackPressed();
                                    }
                                });
                    } else {
                        AppDialogs.getInstance().displayAlert(
                                WallDetailActivity.this,
                                getResources().getString(R.string.no_response_title),
                                getResources().getString(R.string.no_response_message));
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onStart() {
        try {
            // The flag is never cleared, so after the first start the receiver stays registered
            // across stop and restart until onDestroy.
            if (!wallReceiverRegistered) {
                registerReceiver(wallUpdatedReceiver, wallUpdatedFilter);
                wallReceiverRegistered = true;
            }
        } catch (Exception ex) {
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered; the catch ignores it.
            unregisterReceiver(wallUpdatedReceiver);
        } catch (Exception ex) {
        }
        super.onDestroy();
    }


    /**
     * While registered, any "wallupdated" broadcast refetches the post if the device is online;
     * offline it only shows the no-internet alert.
     */
    public class WallUpdatedRec extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (AppUtils.isInternetAvailable(WallDetailActivity.this)) {
                getWallDetail(wallId);
            } else {
                AppDialogs.getInstance().displayAlert(WallDetailActivity.this, getResources().getString(R.string.no_internet_title),
                        getResources().getString(R.string.no_internet_message));
            }
        }
    }


}
