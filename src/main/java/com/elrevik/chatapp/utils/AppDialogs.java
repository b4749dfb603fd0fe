/*
 * Builds and shows the app's dialogs: plain alerts, image viewers, logout confirmations, user
 * search, group creation and membership, editors for profile fields, region, language and country
 * pickers, a welcome page and a report form. The networked dialogs share one pattern: check input,
 * check connectivity with AppUtils, show a non-cancelable ProgressDialog, and run a CallApiGet,
 * CallApiPost or CallApiPut on the thread pool. Its onFinish or onException callback then
 * dismisses the progress dialog and either updates local storage or shows displayAlert. Because
 * every instance method runs on the one singleton, the contact list, selected users, new group
 * channel, chosen Region and fetched report options live in fields that handlers read when they
 * fire. The logout and QR handlers cast the Context to Activity, so callers pass an Activity.
 */
package com.elrevik.chatapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.getvee.com.xmpplib.java.com.getvee.xmpp.chat.ChatClientManager;
import android.getvee.com.xmpplib.java.com.getvee.xmpp.chat.ChatUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elrevik.chatapp.R;
import com.elrevik.chatapp.adapter.LikedDislikedAdapter;
import com.elrevik.chatapp.adapter.RegionsAdapter;
import com.elrevik.chatapp.adapter.ReportAdapter;
import com.elrevik.chatapp.adapter.UsersAdapter;
import com.elrevik.chatapp.customwidgets.ZoomableImageView;
import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Groups;
import com.elrevik.chatapp.model.Region;
import com.elrevik.chatapp.model.ReportOptions;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.task.CallApiPost;
import com.elrevik.chatapp.task.CallApiPut;
import com.elrevik.chatapp.ui.activities.ChatActivity;
import com.elrevik.chatapp.ui.activities.LoginActivity;
import com.elrevik.chatapp.ui.activities.QRCodeScannerActivity;
import com.elrevik.chatapp.ui.activities.SplashActivity;
import com.elrevik.chatapp.ui.activities.UserProfileActivity;
import com.elrevik.chatapp.ui.event.utils.EventPref;
import com.syrator.util.EBizLocalDb;
import com.syrator.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton. Every non-static dialog method runs on the instance returned by
 * getInstance(), so the fields below are shared by all dialogs opened through it.
 */
public class AppDialogs {

    /**
     * Stays null until the first getInstance() call creates the instance.
     */
    private static AppDialogs mInstance = null;
    /**
     * Channel id of the group being created. showAddGroupDialog sets it to null when the dialog
     * opens and assigns it just before the POST. The POST's onFinish reads it again, so it must
     * still hold that value when the response arrives.
     */
    private String mChannel;

    /**
     * Private so that getInstance() is the only way to obtain an instance.
     */
    private AppDialogs() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AppDialogs getInstance() {
        if (mInstance == null) {
            mInstance = new AppDialogs();
        }
        return mInstance;
    }

    /**
     * Two-button confirmation. Yes calls onClick(true) and Cancel calls onClick(false), and each
     * then cancels the dialog. Because the dialog is cancelable, the back key closes it without
     * calling the listener at all. The listener must be non-null, since both buttons call it
     * without a check.
     */
    public void displayAlertWithListener(Context context, String title, String message, final AlartDialogLister lister) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);

        builder.setPositiveButton(context.getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener runs before the dialog is cancelled, so it can open another
                        // dialog while this one is still closing.
                        lister.onClick(true);
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(context.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        lister.onClick(false);
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * Single-button acknowledgement. OK always reports false because there is no choice to
     * confirm, so callers use the callback only to learn that the alert was closed with OK.
     * showReportDialog uses it to close the report screen after an error. The back key closes it
     * with no callback.
     */
    public void displayAlertWithListener1Button(Context context, String title, String message, final AlartDialogLister lister) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);

        builder.setPositiveButton(context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        lister.onClick(false);
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * Callback for the confirmation alerts. It receives true only from the Yes button of
     * displayAlertWithListener; every other button reports false.
     */
    public interface AlartDialogLister {
        void onClick(boolean confirmed);
    }

    /**
     * Informational alert whose OK button only cancels it. The other dialogs use it as the generic
     * message for no response and for no internet.
     */
    public void displayAlert(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * Prompts for a password only when isTicjet is true. When it is false, nothing is shown and
     * onPassword(null) is called at once, so the listener must accept null. The prompt has no
     * title bar and stays open until a non-blank password is entered.
     */
    public void showTransferPasswordDialog(final Context context, final Password passwordListener, boolean isTicjet) {

        final Dialog transferDialog = new Dialog(context);
        transferDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        transferDialog.setContentView(R.layout.enter_password);

        TextView textTitle = (TextView) transferDialog.findViewById(R.id.text_title);
        textTitle.setTypeface(ACWFonts.getInstance().getProximaBoldFont(context));

        final EditText passwordEdit = (EditText) transferDialog.findViewById(R.id.edit_password);
        passwordEdit.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));

        TextView buttonOk = (TextView) transferDialog.findViewById(R.id.btn_ok);
        buttonOk.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace counts as empty. For example, "   " trims to length 0, so the field
                // shows the incorrect-password error and the dialog stays open.
                if (passwordEdit.getText().toString().trim().length() == 0) {
                    passwordEdit.setError(context.getResources().getString(R.string.incorrect_password));
                } else {
                    // Passes the untrimmed text. For example, " ab " reaches the listener with its
                    // spaces, because the trim above is used only for the emptiness test.
                    passwordListener.onPassword(passwordEdit.getText().toString());
                    transferDialog.dismiss();
                }
            }
        });
        if (isTicjet) {
            transferDialog.show();
            // The width fills the screen and the height wraps the content. The size is set on the
            // window of the dialog that is already showing.
            transferDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            passwordListener.onPassword(null);
        }
    }

    /**
     * Receives the entered password, or null when showTransferPasswordDialog skipped the prompt.
     */
    public interface Password {
        void onPassword(String password);
    }

    /**
     * Full-screen zoomable viewer for an image URL, loaded through AppUtils.loadImage. The close
     * icon dismisses the viewer, and a long press offers the save option that downloads from the
     * same URL.
     */
    public void showFullScreenImageDialog(final Context context, final String imageUrl) {
        final Dialog dialog = new Dialog(context, R.style.FullScreenDialog);
        dialog.setContentView(R.layout.layout_full_screen_image);
        ZoomableImageView imageView = (ZoomableImageView) dialog.findViewById(R.id.image);
        ImageView imageViewClose = (ImageView) dialog.findViewById(R.id.imageViewClose);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showImageOptionsDialog(context, imageUrl);
                // Returns false, so the long press is not reported as consumed.
                return false;
            }
        });
        AppUtils.loadImage(context, imageView, imageUrl);
        dialog.show();
    }

    /**
     * Same full-screen layout for a local file, loaded with Picasso. No long-press save is offered
     * here, because the download path in downLoadImage works only from a URL string.
     */
    public void showFullScreenImageDialog(final Context context, final File imageFile) {
        final Dialog dialog = new Dialog(context, R.style.FullScreenDialog);
        dialog.setContentView(R.layout.layout_full_screen_image);
        ZoomableImageView imageView = (ZoomableImageView) dialog.findViewById(R.id.image);
        ImageView imageViewClose = (ImageView) dialog.findViewById(R.id.imageViewClose);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Picasso.with(context)
                .load(imageFile)
                .into(imageView);
        dialog.show();
    }

    /**
     * One-item menu where index 0 is save image, which queues downLoadImage for the URL. Any other
     * index does nothing.
     */
    public void showImageOptionsDialog(final Context context, final String imageUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String arr[] = {context.getResources().getString(R.string.save_image)};
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        downLoadImage(context, imageUrl);
                        break;
                }
            }
        });
        builder.show();
    }


    /**
     * Queues the image with the system DownloadManager and returns as soon as enqueue() has
     * accepted the request. The download itself runs in the system service. The file name is the
     * fixed prefix plus the current milliseconds plus ".jpg", so a clock value of 12345 gives
     * prefix12345.jpg, and two saves collide only if they happen in the same millisecond.
     */
    private void downLoadImage(final Context context, String imagePath) {

        File folder = new File(Environment.getExternalStorageDirectory() +
                "/AGWorld");
        String fileName = "AGWorld" + System.currentTimeMillis() + ".jpg";
        // Creates the prefix folder under the external storage root if it does not exist yet.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(imagePath);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Allows Wi-Fi and mobile data, including roaming, and uses the app name as the
        // notification title. The file goes into a subfolder of the public Pictures directory.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(true).setTitle(context.getResources().getString(R.string.app_name))
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "AGWorld/" + fileName);
        downloadManager.enqueue(request);
    }

    /**
     * Logout confirmation. Cancel only closes it, while Logout signs the user out and restarts at
     * the login screen.
     */
    public void displayLogoutAlert(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.logout_alert_title));
        builder.setMessage(context.getResources().getString(R.string.logout_alert_message));
        builder.setCancelable(true);

        builder.setNegativeButton(context.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.setPositiveButton(context.getResources().getString(R.string.logout),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The logout GET is sent only when online, and with a null listener, so
                        // its result is ignored. The local cleanup below runs whether or not the
                        // request is sent and does not wait for it.
                        if (AppUtils.isInternetAvailable(context)) {
                            CallApiGet callApiGet = new CallApiGet(context, "http://203.0.113.10:8080/rest/user/logout", null);
                            callApiGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        // Order of the cleanup: drop the chat connection first, then clear
                        // preferences and the database, and only then navigate, so the next screen
                        // starts with no stored session.
                        ChatClientManager.disconnect();
                        LocalDB.getInstance().clearSharePreference(context);
                        DataBaseHelper.getInstance(context).clearDb();
                        dialog.cancel();
                        Intent intent = new Intent(context, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK starts LoginActivity as the root of a
                        // fresh task and removes the earlier activities, so the back key cannot
                        // return to signed-in screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // The activity that follows finishes the calling screen through a cast to
                        // Activity. A non-Activity Context would throw ClassCastException at that
                        // point.
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                });
        builder.show();
    }

    /**
     * Logout for the event section. Confirming clears only EventPref and starts SplashActivity. It
     * sends no server request, does not disconnect chat, does not clear the database and adds no
     * task flags.
     */
    public void displayEventLogoutAlert(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.logout_alert_title));
        builder.setMessage(context.getResources().getString(R.string.logout_alert_message));
        builder.setCancelable(true);

        builder.setNegativeButton(context.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.setPositiveButton(context.getResources().getString(R.string.logout),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventPref.getInstance().clearSharePreference(context);
                        dialog.cancel();
                        // After this start, the calling Context is cast to Activity and finished,
                        // so it must be an Activity.
                        Intent intent = new Intent(context, SplashActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                });
        builder.show();
    }

    /**
     * Contacts shown in the add-group dialog. The field is replaced each time that dialog opens,
     * and the checked state read on confirm is kept in these Users objects.
     */
    private ArrayList<Users> list = new ArrayList<>();
    /**
     * Region chosen in the region/language picker or the country picker. Either dialog resets it
     * to null when it opens, and their confirm handlers read the field at click time.
     */
    private Region region;
    /**
     * Users selected in the add-group or add-member dialog. It is reassigned on every confirm. The
     * delayed member-added runnable reads this field when it runs, not when it is posted.
     */
    private ArrayList<Users> mList = new ArrayList<>();


    /**
     * User search screen. Search runs from an initial userId, from the keyboard search action or
     * from the search button, and results replace the list adapter. Tapping a result may open a
     * chat. The QR row starts the scanner, whose result goes to the calling Activity rather than
     * to this dialog.
     */
    public void showSearchDialog(final Context context, final String userId) {
        final Dialog dialog = new Dialog(context, R.style.FullScreenDialogSlideAnim);
        // setStatusBarColor exists only from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
        // window draw the status bar so that the colour shows.
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }
        dialog.setContentView(R.layout.layout_search);
        RelativeLayout layoutBack = (RelativeLayout) dialog.findViewById(R.id.backBtn);

        final EditText editTextSearch = (EditText) dialog.findViewById(R.id.edit_search);
        final ListView listView = (ListView) dialog.findViewById(R.id.listView);

        final RelativeLayout layoutSearch = (RelativeLayout) dialog.findViewById(R.id.searchBtn);

        View layoutQrCode = dialog.findViewById(R.id.rl_qr_code);
        layoutQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 3 identifies the scan result in the caller's onActivityResult. This
                // line needs the Context to be an Activity.
                Intent intent = new Intent(context, QRCodeScannerActivity.class);
                ((Activity) context).startActivityForResult(intent, 3);
            }
        });

        // A non-empty userId is placed in the search box and searched at once. The request starts
        // before the rest of the dialog is set up, and its result fills the list once it arrives.
        if (userId != null && !userId.isEmpty()) {
            editTextSearch.setText(userId);
            if (AppUtils.isInternetAvailable(context)) {
                String userName = editTextSearch.getText().toString().trim();
                if (!userName.isEmpty() && !userName.trim().equals("")) {
                    try {
                        // Encoding keeps the name inside one URL path segment. For example, "ab
                        // cd" becomes "ab+cd" and "a/b" becomes "a%2Fb". If encoding throws, the
                        // raw trimmed text is used.
                        userName = URLEncoder.encode(userName, "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url = "http://203.0.113.10:8080/rest/user/searchContact/" + userName;
                    final ProgressDialog progressDialog = new ProgressDialog(context);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                    progressDialog.show();
                    CallApiGet callApiGet = new CallApiGet(context, url, new CallApiGet.CallApiListener() {
                        @Override
                        public void onFinish(String result) {
                            progressDialog.dismiss();
                            // Each successful search builds a new UsersAdapter from the parsed
                            // list, replacing any earlier results.
                            ArrayList<Users> list = JSONParser.ParseUsers(context, result);
                            UsersAdapter adapter = new UsersAdapter(context, list, false);
                            listView.setAdapter(adapter);
                        }

                        @Override
                        public void onException(int responceCode, Exception e) {
                            progressDialog.dismiss();
                            // A 404 means no user matched and gives a short toast. Any other
                            // failure shows the no-response alert. In both cases the previous
                            // results stay in the list.
                            if (responceCode == HttpURLConnection.HTTP_NOT_FOUND) {
                                Toast.makeText(context, context.getResources().getString(R.string.no_user_found), Toast.LENGTH_SHORT).show();
                            } else {
                                AppDialogs.getInstance().displayAlert(context,
                                        context.getResources().getString(R.string.no_response_title),
                                        context.getResources().getString(R.string.no_response_message));
                            }

                        }
                    });
                    callApiGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                // Offline, only the alert is shown, but the search dialog still opens below it.
                AppDialogs.getInstance().displayAlert(context,
                        context.getResources().getString(R.string.no_internet_title),
                        context.getResources().getString(R.string.no_internet_message));
            }
        }


        TextView textScanQr1 = (TextView) dialog.findViewById(R.id.text_scan_qr1);
        textScanQr1.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));

        TextView textScanQr2 = (TextView) dialog.findViewById(R.id.text_scan_qr2);
        textScanQr2.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));

        TextView textSearchByUserName = (TextView) dialog.findViewById(R.id.text_search_by_username);
        textSearchByUserName.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));


        editTextSearch.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));

        // A tap opens a chat only for another user whose contactStatus is "1" or "7". Other
        // statuses and the user's own entry are ignored. The channel id comes from
        // AppUtils.creatChannelId with the own id first and the other user's id second.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Users user = (Users) parent.getItemAtPosition(position);
                if (!LocalDB.getInstance().getUserId(context).equals(user.getId())) {
                    if ("1".equals(user.getContactStatus()) || "7".equals(user.getContactStatus())) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("channelId", AppUtils.creatChannelId(LocalDB.getInstance().getUserId(context), user.getId()));
                        intent.putExtra("channelName", user.getName());
                        intent.putExtra("userId", user.getId());
                        intent.putExtra("userName", user.getUsername());
                        context.startActivity(intent);
                    }

                }
            }
        });

        // Handles only the keyboard search action. Other actions return false, so the editor's
        // default handling still applies.
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        // Any failure while hiding the keyboard is swallowed, so the search still
                        // runs.
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                    }
                    if (AppUtils.isInternetAvailable(context)) {
                        String userName = editTextSearch.getText().toString().trim();
                        if (!userName.isEmpty() && !userName.trim().equals("")) {
                            try {
                                userName = URLEncoder.encode(userName, "utf-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String url = "http://203.0.113.10:8080/rest/user/searchContact/" + userName;
                            final ProgressDialog progressDialog = new ProgressDialog(context);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                            progressDialog.show();
                            CallApiGet callApiGet = new CallApiGet(context, url, new CallApiGet.CallApiListener() {
                                @Override
                                public void onFinish(String result) {
                                    progressDialog.dismiss();
                                    ArrayList<Users> list = JSONParser.ParseUsers(context, result);
                                    UsersAdapter adapter = new UsersAdapter(context, list, false);
                                    listView.setAdapter(adapter);
                                }

                                @Override
                                public void onException(int responceCode, Exception e) {
                                    progressDialog.dismiss();
                                    // Unlike the other two search paths, a failure here first
                                    // clears the list with an empty adapter before showing the
                                    // message.
                                    UsersAdapter adapter = new UsersAdapter(context, new ArrayList<Users>(), false);
                                    listView.setAdapter(adapter);
                                    if (responceCode == HttpURLConnection.HTTP_NOT_FOUND) {
                                        Toast.makeText(context, context.getResources().getString(R.string.no_user_found), Toast.LENGTH_SHORT).show();
                                    } else {
                                        AppDialogs.getInstance().displayAlert(context,
                                                context.getResources().getString(R.string.no_response_title),
                                                context.getResources().getString(R.string.no_response_message));
                                    }

                                }
                            });
                            callApiGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        AppDialogs.getInstance().displayAlert(context,
                                context.getResources().getString(R.string.no_internet_title),
                                context.getResources().getString(R.string.no_internet_message));
                    }
                    // Marked handled even when offline or when the box is empty, so the search key
                    // is always consumed.
                    handled = true;
                }
                return handled;
            }
        });

        // Search button. It does the same as the keyboard path, except that a failed request
        // leaves the previous results in place.
        layoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }
                if (AppUtils.isInternetAvailable(context)) {
                    String userName = editTextSearch.getText().toString().trim();
                    if (!userName.isEmpty() && !userName.trim().equals("")) {
                        try {
                            userName = URLEncoder.encode(userName, "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String url = "http://203.0.113.10:8080/rest/user/searchContact/" + userName;
                        final ProgressDialog progressDialog = new ProgressDialog(context);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                        progressDialog.show();
                        CallApiGet callApiGet = new CallApiGet(context, url, new CallApiGet.CallApiListener() {
                            @Override
                            public void onFinish(String result) {
                                progressDialog.dismiss();
                                ArrayList<Users> list = JSONParser.ParseUsers(context, result);
                                UsersAdapter adapter = new UsersAdapter(context, list, false);
                                listView.setAdapter(adapter);
                            }

                            @Override
                            public void onException(int responceCode, Exception e) {
                                progressDialog.dismiss();
                                if (responceCode == HttpURLConnection.HTTP_NOT_FOUND) {
                                    Toast.makeText(context, context.getResources().getString(R.string.no_user_found), Toast.LENGTH_SHORT).show();
                                } else {
                                    AppDialogs.getInstance().displayAlert(context,
                                            context.getResources().getString(R.string.no_response_title),
                                            context.getResources().getString(R.string.no_response_message));
                                }

                            }
                        });
                        callApiGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    AppDialogs.getInstance().displayAlert(context,
                            context.getResources().getString(R.string.no_internet_title),
                            context.getResources().getString(R.string.no_internet_message));
                }
            }
        });

        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Group creation screen. The user enters a name and checks contacts, and confirm POSTs the
     * group. On success the handler stores the group, records and sends a GroupCreated message,
     * and opens the group chat.
     */
    public void showAddGroupDialog(final Context context) {
        final DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
        mChannel = null;
        // The clear empties the previous list object. The database call then supplies a new list,
        // called with a null argument, that replaces it.
        list.clear();
        list = dbHelper.getAppContactList(null);
        final Dialog dialog = new Dialog(context, R.style.FullScreenDialogSlideAnim);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }
        dialog.setContentView(R.layout.layout_add_group);
        RelativeLayout layoutBack = (RelativeLayout) dialog.findViewById(R.id.backBtn);
        TextView textView = (TextView) dialog.findViewById(R.id.textView2);
        textView.setTypeface(ACWFonts.getInstance().getProximaBoldFont(context));

        final EditText editText = (EditText) dialog.findViewById(R.id.editText);
        final ListView listView = (ListView) dialog.findViewById(R.id.listView);
        ImageView imageViewAdd = (ImageView) dialog.findViewById(R.id.imageView_add);
        editText.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        imageViewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String groupName = editText.getText().toString().trim();

                // Name rules after trimming: empty gives one toast, and fewer than 4 characters
                // gives another. For example, "abc" is rejected and "abcd" passes.
                if (groupName.isEmpty()) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.please_enter_group_name),
                            Toast.LENGTH_SHORT).show();
                } else if (groupName.length() < 4) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.group_name_too_sort),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // mList is rebuilt from the checked contacts on every confirm, so a retry
                    // after an error starts clean.
                    mList = new ArrayList<Users>();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isChecked())
                            mList.add(list.get(i));
                    }
                    // With nothing checked, the toast tells an empty contact list apart from
                    // contacts that exist but are not selected.
                    if (mList.size() < 1) {
                        if (list.size() < 1) {
                            Toast.makeText(context,
                                    context.getResources().getString(R.string.no_user_to_add_in_group),
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(context,
                                    context.getResources().getString(R.string.please_select_user_to_add_in_group),
                                    Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        if (AppUtils.isInternetAvailable(context)) {
                            final ProgressDialog progressDialog = new ProgressDialog(context);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                            progressDialog.show();
                            // The current user, built from LocalDB values with empty strings and
                            // "0" for the other fields, is placed at index 0 of mList.
                            mList.add(0, new Users(LocalDB.getInstance().getUserId(context),
                                    LocalDB.getInstance().getUserFullName(context),
                                    LocalDB.getInstance().getUserName(context),
                                    "", LocalDB.getInstance().getUserGender(context),
                                    "", "", "",
                                    "", LocalDB.getInstance().getProfilePicUrl(context),
                                    "", "0"));
                            // Group channel id: "<ownerId>_group_<timestamp>"
                            mChannel = LocalDB.getInstance().getUserId(context) + "_group_" + System.currentTimeMillis();
                            String url = "http://203.0.113.10:8080/rest/group";
                            JSONArray jsonArray = new JSONArray();
                            for (int i = 0; i < mList.size(); i++) {
                                Users user = mList.get(i);
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    JSONObject jsonObjectMember = new JSONObject();
                                    // The own id is skipped, so the user prepended above never
                                    // goes into groupMembers. Only the selected contacts are sent,
                                    // each with isOwner false. For example, the body is
                                    // {"groupName":"abcd","channelId":"7_group_123","groupMembers":[{"user":{"id":"9"},"isOwner":false}]}.
                                    if (!user.getId().equals(LocalDB.getInstance().getUserId(context))) {
                                        jsonObjectMember.put("id", user.getId());
                                        jsonObject.put("user", jsonObjectMember);
                                        jsonObject.put("isOwner", false);
                                        jsonArray.put(jsonObject);
                                    }
                                } catch (JSONException e) {
                                }
                            }
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("groupName", groupName);
                                jsonObject.put("channelId", mChannel);
                                jsonObject.put("groupMembers", jsonArray);
                            } catch (JSONException e) {
                            }
                            String param = jsonObject.toString();
                            Log.d("ADD grp param", param);

                            CallApiPost callApiPost = new CallApiPost(context, url, param, new CallApiPost.CallApiListener() {

                                @Override
                                public void onFinish(String result) {
                                    // The group id comes from the parsed response. The chat room
                                    // is joined only while connected, with a null date.
                                    final Groups groups = JSONParser.parseGroupData(context, result);
                                    String id = groups.getGroupId();
                                    if (ChatClientManager.isConnected()) {
                                        ChatClientManager.joinAndFetchDiscussionHistory(id, null);
                                    }

                                    Toast.makeText(context,
                                            context.getResources().getString(R.string.group_added),
                                            Toast.LENGTH_SHORT).show();

                                    final DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
                                    // The group is saved in the database before its first message
                                    // is stored.
                                    dbHelper.addGroup(context, groups);

                                    // The same uniqueId, built from the own username and the group
                                    // id, is passed to both the stored message and the later send
                                    // call.
                                    final String uniqueId = ChatUtils.getUniqueId(LocalDB.getInstance().getUserName(context), id);

                                    // This value is passed to createMessageJson as the message
                                    // date.
                                    final long date = LocalDB.getInstance().getTImeDifference(context);
                                    final String userId = LocalDB.getInstance().getUserId(context);

                                    // Builds the GroupCreated message, using mChannel as read now,
                                    // in the response callback.
                                    final JSONObject jsonObject = JSONParser.createMessageJson(date, userId, "", "", mChannel, uniqueId, true,
                                            groups.getGroupName(), groups.getGroupId(), "GroupCreated",
                                            LocalDB.getInstance().getUserId(context), id, null, null);

                                    // Stored locally at once, so the message is in the database
                                    // before it is sent.
                                    dbHelper.insertMsg(context, JSONParser.parseMessage(jsonObject.toString(), true));

                                    Log.d("sendMessage", groups.getGroupId() + " " + jsonObject.toString());

                                    // The send runs 2000 ms after the join call, through a Handler
                                    // bound to the looper of the thread running onFinish. The
                                    // progress dialog closes and the chat opens without waiting
                                    // for that send.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ChatClientManager.sendGroupChatMessage(uniqueId, groups.getGroupId(), jsonObject.toString());
                                        }
                                    }, 2000);

                                    progressDialog.dismiss();
                                    Intent intent = new Intent(context, ChatActivity.class);
                                    intent.putExtra("channelId", mChannel);
                                    // The channel name is read from the edit text again at
                                    // response time, not from the groupName captured at click.
                                    intent.putExtra("channelName", editText.getText().toString().trim());
                                    intent.putExtra("userId", "");
                                    intent.putExtra("userName", "");
                                    intent.putExtra("isGroupChat", true);
                                    intent.putExtra("groupId", groups.getGroupId());
                                    context.startActivity(intent);
                                    dialog.dismiss();
                                }

                                // On failure the add-group dialog stays open with its selections.
                                // mList still holds the prepended user, but the next confirm
                                // rebuilds it.
                                @Override
                                public void onException(int resCode, Exception e) {
                                    progressDialog.dismiss();
                                    AppDialogs.getInstance().displayAlert(context,
                                            context.getResources().getString(R.string.no_response_title),
                                            context.getResources().getString(R.string.no_response_message));
                                }
                            });

                            callApiPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            AppDialogs.getInstance().displayAlert(context,
                                    context.getResources().getString(R.string.no_internet_title),
                                    context.getResources().getString(R.string.no_internet_message));
                        }

                    }
                }
            }
        });

        // The adapter shows the same list objects whose isChecked() flags the confirm handler
        // reads.
        listView.setAdapter(new UsersAdapter(context, list, false, true));
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Called after a successful server update, or after a local save in the region picker.
     */
    public interface UpdatedListener {
        void onUpdated();
    }

    /**
     * Adds checked users from the caller's members list to an existing group with a PUT. On
     * success the handler joins the room, stores the group and, after a delay, sends one
     * NewMemberAdded message per added user. The caller is notified through listener on success or
     * on the back key.
     */
    public void showAddMemberGroupDialog(final Context context, final String groupId, final String groupName, final ArrayList<Users> members,
                                         final AddMemberListener listener) {
        final Dialog dialog = new Dialog(context, R.style.FullScreenDialogSlideAnim);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }
        dialog.setContentView(R.layout.layout_add_member);
        TextView textView = (TextView) dialog.findViewById(R.id.textView2);
        textView.setTypeface(ACWFonts.getInstance().getProximaBoldFont(context));

        RelativeLayout layoutBack = (RelativeLayout) dialog.findViewById(R.id.backBtn);
        final ListView listView = (ListView) dialog.findViewById(R.id.listView);
        ImageView imageViewAdd = (ImageView) dialog.findViewById(R.id.imageView_add);

        imageViewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mList = new ArrayList<Users>();
                for (int i = 0; i < members.size(); i++) {
                    if (members.get(i).isChecked())
                        mList.add(members.get(i));
                }
                // Nothing checked gives one toast when members is empty and another when some are
                // available but unselected.
                if (mList.size() < 1) {
                    if (members.size() < 1) {
                        Toast.makeText(context,
                                context.getResources().getString(R.string.no_more_friend_to_add_in_group),
                                Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(context,
                                context.getResources().getString(R.string.please_select_user_to_add_in_group),
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (AppUtils.isInternetAvailable(context)) {
                        final ProgressDialog progressDialog = new ProgressDialog(context);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                        progressDialog.show();

                        // Every selected user is sent, with no own-id filter. The body is a bare
                        // array, for example [{"user":{"id":"9"},"isOwner":false}].
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < mList.size(); i++) {
                            Users user = mList.get(i);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                JSONObject jsonObjectMember = new JSONObject();
                                jsonObjectMember.put("id", user.getId());
                                jsonObject.put("user", jsonObjectMember);
                                jsonObject.put("isOwner", false);
                            } catch (JSONException e) {
                            }
                            jsonArray.put(jsonObject);
                        }

                        String url = "http://203.0.113.10:8080/rest/group/" + groupId + "/members";
                        CallApiPut callApiPut = new CallApiPut(context, url, jsonArray.toString(), new CallApiPut.CallApiListener() {

                            @Override
                            public void onFinish(String result) {

                                final Groups groups = JSONParser.parseGroupData(context, result);
                                String id = groups.getGroupId();
                                if (ChatClientManager.isConnected()) {
                                    // The join uses the groupId parameter, with the joined date
                                    // parsed from the response. It runs only while connected.
                                    Date joinedDate = AppUtils.getDateForGroup(groups.getGroupJoinedDate());
                                    ChatClientManager.joinAndFetchDiscussionHistory(groupId, joinedDate);
                                }
                                final DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
                                // Stores the group as returned after the update.
                                dbHelper.addGroup(context, groups);

                                // After 1500 ms, the runnable stores and sends one message per
                                // user in mList as the field stands at that moment.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < mList.size(); i++) {
                                            Users user = mList.get(i);

                                            // The uniqueId is computed again for each member's
                                            // message inside the loop.
                                            String uniqueId = ChatUtils.getUniqueId(LocalDB.getInstance().getUserName(context), groups.getGroupId());

                                            final long date = LocalDB.getInstance().getTImeDifference(context);
                                            final String userId = LocalDB.getInstance().getUserId(context);

                                            JSONObject jsonObject = JSONParser.createMessageJson(date, userId, user.getId(), "", groups.getChannelId(),
                                                    uniqueId, true, groups.getGroupName(), groups.getGroupId(), "NewMemberAdded",
                                                    LocalDB.getInstance().getUserId(context), user.getId(), null, null);

                                            dbHelper.insertMsg(context, JSONParser.parseMessage(jsonObject.toString(), true));
                                            Log.d("sendMessage", groups.getGroupId() + " " + jsonObject.toString());
                                            ChatClientManager.sendGroupChatMessage(uniqueId, groups.getGroupId(), jsonObject.toString());

                                        }
                                    }
                                }, 1500);
                                // The toast, the listener and the dismiss all run at once, before
                                // the delayed member messages are sent.
                                Toast.makeText(context,
                                        context.getResources().getString(R.string.members_sdded),
                                        Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();

                                // The listener is optional here, unlike in the edit dialogs.
                                if (listener != null)
                                    listener.onDone();

                                dialog.dismiss();

                            }

                            @Override
                            public void onException(int resCode, Exception e) {
                                progressDialog.dismiss();
                                AppDialogs.getInstance().displayAlert(context,
                                        context.getResources().getString(R.string.no_response_title),
                                        context.getResources().getString(R.string.no_response_message));
                            }

                        });

                        callApiPut.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    } else {
                        AppDialogs.getInstance().displayAlert(context,
                                context.getResources().getString(R.string.no_internet_title),
                                context.getResources().getString(R.string.no_internet_message));
                    }
                }
            }
        });

        listView.setAdapter(new UsersAdapter(context, members, false, true));
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The back key notifies the listener and closes the dialog. Returning true for every key
        // consumes all key events, so the dialog's own key handling never runs.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listener != null)
                        listener.onDone();
                    dialog.dismiss();
                }
                return true;
            }
        });

        dialog.show();
    }

    /**
     * Called after members are added, or when the member dialog is closed with the back key.
     */
    public interface AddMemberListener {
        void onDone();
    }

    /**
     * Full-name editor. It PUTs {"name": ...} to the user resource and, on success, saves the name
     * locally, broadcasts a refresh and notifies listener.
     */
    public void showEditName(final Context context, String name, final UpdatedListener listener) {
        final Dialog dialog = new Dialog(context, R.style.FullScreenDialogSlideAnim);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }
        dialog.setContentView(R.layout.layout_edit_name);
        RelativeLayout layoutBack = (RelativeLayout) dialog.findViewById(R.id.backBtn);
        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        ImageView imageViewAdd = (ImageView) dialog.findViewById(R.id.imageView_add);

        final EditText editFullName = (EditText) dialog.findViewById(R.id.edit_name);
        editFullName.setSingleLine(true);
        editFullName.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        textTitle.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        editFullName.setText(name);
        imageViewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only check is that the trimmed name is not empty.
                final String fullName = editFullName.getText().toString().trim();

                if (fullName.isEmpty()) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.please_enter_name),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Focus is removed before the request.
                    AppUtils.removeFocus(context, editFullName);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("name", fullName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String param = jsonObject.toString();

                    if (AppUtils.isInternetAvailable(context)) {
                        final ProgressDialog progressDialog = new ProgressDialog(context);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                        progressDialog.show();

                        String url = "http://203.0.113.10:8080/rest/user";
                        CallApiPut callApiPut = new CallApiPut(context, url, param, new CallApiPut.CallApiListener() {

                            @Override
                            public void onFinish(String result) {
                                progressDialog.dismiss();
                                Toast.makeText(context,
                                        context.getResources().getString(R.string.name_updated),
                                        Toast.LENGTH_SHORT).show();
                                // The name is stored locally only after the server accepts it.
                                LocalDB.getInstance().saveUserFullName(context, fullName);
                                // Broadcasts "tabChanged" with page "5" so that registered
                                // receivers can refresh. listener is then called without a null
                                // check, so it must be non-null.
                                Intent intent = new Intent("tabChanged");
                                intent.putExtra("page", String.valueOf(5));
                                context.sendBroadcast(intent);
                                dialog.dismiss();
                                listener.onUpdated();
                            }

                            @Override
                            public void onException(int resCode, Exception e) {
                                progressDialog.dismiss();
                                AppDialogs.getInstance().displayAlert(context,
                                        context.getResources().getString(R.string.no_response_title),
                                        context.getResources().getString(R.string.no_response_message));
                            }
                        });

                        callApiPut.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        AppDialogs.getInstance().displayAlert(context,
                                context.getResources().getString(R.string.no_internet_title),
                                context.getResources().getString(R.string.no_internet_message));
                    }

                }
            }
        });

        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * About-text editor with a characters-left counter. It PUTs {"status": ...} and, on success,
     * stores the text locally. about must be non-null, since its length is read at once.
     */
    public void showEditAbout(final Context context, String about, final UpdatedListener listener) {
        final Dialog dialog = new Dialog(context, R.style.FullScreenDialogSlideAnim);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }
        dialog.setContentView(R.layout.layout_edit_about);
        RelativeLayout layoutBack = (RelativeLayout) dialog.findViewById(R.id.backBtn);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);

        final TextView textAbout = (TextView) dialog.findViewById(R.id.text_about_count);

        final EditText editAbout = (EditText) dialog.findViewById(R.id.edit_about);
        ImageView imageViewAdd = (ImageView) dialog.findViewById(R.id.imageView_add);
        // Once the text is filled in, the counter shows 60 minus its length, so a 45-character
        // text shows 15.
        editAbout.setText(about);
        // Remaining characters out of 60
        textAbout.setText("" + (60 - about.length()));

        editAbout.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        textTitle.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        textAbout.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));

        editAbout.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit from the untrimmed text, so a text of 62 characters
                // shows -2.
                String count = "" + (60 - editAbout.getText().length());
                textAbout.setText(count);

            }
        });


        imageViewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is what is sent under "status" and saved locally.
                final String fullName = editAbout.getText().toString().trim();

                if (fullName.isEmpty()) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.please_enter_name),
                            Toast.LENGTH_SHORT).show();
                } else {
                    AppUtils.removeFocus(context, editAbout);
                    if (AppUtils.isInternetAvailable(context)) {
                        final ProgressDialog progressDialog = new ProgressDialog(context);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                        progressDialog.show();

                        String url = "http://203.0.113.10:8080/rest/user";
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("status", fullName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String param = jsonObject.toString();
                        CallApiPut callApiPut = new CallApiPut(context, url, param, new CallApiPut.CallApiListener() {

                            @Override
                            public void onFinish(String result) {
                                // Saved with saveUserWhatsUp, and listener runs before the dialogs
                                // close. Unlike the name edit, there is no toast and no broadcast.
                                LocalDB.getInstance().saveUserWhatsUp(context, fullName);
                                listener.onUpdated();
                                progressDialog.dismiss();
                                dialog.dismiss();
                            }

                            @Override
                            public void onException(int resCode, Exception e) {
                                progressDialog.dismiss();
                                AppDialogs.getInstance().displayAlert(context,
                                        context.getResources().getString(R.string.no_response_title),
                                        context.getResources().getString(R.string.no_response_message));
                            }
                        });

                        callApiPut.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        AppDialogs.getInstance().displayAlert(context,
                                context.getResources().getString(R.string.no_internet_title),
                                context.getResources().getString(R.string.no_internet_message));
                    }

                }
            }
        });

        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Password change screen. It checks the three fields locally, POSTs them, and on success
     * stores the new password and rebuilds the stored Basic auth token.
     */
    public void showEditPasswordDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.FullScreenDialogSlideAnim);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }
        dialog.setContentView(R.layout.layout_change_password);
        RelativeLayout layoutBack = (RelativeLayout) dialog.findViewById(R.id.backBtn);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);

        final EditText editTextOldPassword = (EditText) dialog.findViewById(R.id.edit_old_password);
        final EditText editTextPassword = (EditText) dialog.findViewById(R.id.edit_password);
        final EditText editTextRePassword = (EditText) dialog.findViewById(R.id.edit_re_password);
        ImageView imageViewAdd = (ImageView) dialog.findViewById(R.id.imageView_add);

        textTitle.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));

        imageViewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String oldPassword = editTextOldPassword.getText().toString().trim();
                final String password = editTextPassword.getText().toString().trim();
                final String rePassword = editTextRePassword.getText().toString().trim();
                // Checks run in this order and only the first failure is toasted: old empty, old
                // under 6 characters, new empty, new under 6, confirmation mismatch. For example,
                // "abc12" has 5 characters and is rejected.
                if (oldPassword.isEmpty()) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.please_enter_curr_pass),
                            Toast.LENGTH_SHORT).show();
                } else if (oldPassword.length() < 6) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.curr_pass_too_short),
                            Toast.LENGTH_SHORT).show();
                } else if (password.isEmpty()) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.please_enter_new_pass),
                            Toast.LENGTH_SHORT).show();
                } else if (password.length() < 6) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.pass_too_short),
                            Toast.LENGTH_SHORT).show();
                } else if (!password.equals(rePassword)) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.pass_not_matched),
                            Toast.LENGTH_SHORT).show();
                } else {

                    // All three values are sent. By this point rePassword equals password.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("oldPassword", oldPassword);
                        jsonObject.put("password", password);
                        jsonObject.put("confirmPassword", rePassword);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String param = jsonObject.toString();

                    // Focus is removed from all three fields before the request.
                    AppUtils.removeFocus(context, editTextOldPassword);
                    AppUtils.removeFocus(context, editTextPassword);
                    AppUtils.removeFocus(context, editTextRePassword);
                    if (AppUtils.isInternetAvailable(context)) {
                        final ProgressDialog progressDialog = new ProgressDialog(context);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                        progressDialog.show();

                        String url = "http://203.0.113.10:8080/rest/user/changeUserPassword";

                        // A POST, despite the variable name.
                        CallApiPost callApiPut = new CallApiPost(context, url, param, new CallApiPost.CallApiListener() {

                            @Override
                            public void onFinish(String result) {
                                // The new password is saved first. The token is rebuilt only when
                                // both the stored email and password are non-blank.
                                EBizLocalDb.saveUserPassword(context, password);
                                if (StringUtils.isNotBlank(EBizLocalDb.getUserEmailId(context)) && StringUtils.isNotBlank(EBizLocalDb.getUserPassword(context))) {
                                    // Rebuild the Basic auth token with the new password
                                    String str = EBizLocalDb.getUserEmailId(context) + ":" + EBizLocalDb.getUserPassword(context);
                                    byte[] data = new byte[0];
                                    try {
                                        data = str.getBytes("UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    // For example, "a:b" becomes "YTpi", so the stored token is
                                    // "Basic YTpi". NO_WRAP keeps the encoding on one line with no
                                    // trailing newline.
                                    String auth = Base64.encodeToString(data, Base64.NO_WRAP).trim();
                                    EBizLocalDb.saveAuthToken(context, "Basic " + auth);
                                }
                                Toast.makeText(context,
                                        context.getResources().getString(R.string.password_updated),
                                        Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                dialog.dismiss();
                            }

                            @Override
                            public void onException(int resCode, Exception e) {
                                progressDialog.dismiss();
                                // A 400 toasts that the old password is wrong. Other failures show
                                // the generic alert, and the dialog stays open in both cases.
                                if (resCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                                    Toast.makeText(context, "Old password is incorrect", Toast.LENGTH_SHORT).show();
                                } else {
                                    AppDialogs.getInstance().displayAlert(context,
                                            context.getResources().getString(R.string.no_response_title),
                                            context.getResources().getString(R.string.no_response_message));
                                }
                            }
                        });
                        callApiPut.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        AppDialogs.getInstance().displayAlert(context,
                                context.getResources().getString(R.string.no_internet_title),
                                context.getResources().getString(R.string.no_internet_message));
                    }
                }
            }
        });

        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Picker for language (isLangauge true) or region (false), preselecting the saved value. With
     * isLocal it only saves on the device. Otherwise it PUTs the choice and saves it locally after
     * success.
     */
    public void showRegionLangDialog(final Context context, ArrayList<Region> data, final boolean isLangauge, final boolean isLocal, final UpdatedListener listener) {

        // The reset clears any selection left from an earlier picker before the current saved
        // value is loaded.
        region = null;
        final Dialog dialog = new Dialog(context, R.style.FullScreenDialogSlideAnim);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.layout_regions);
        RelativeLayout layoutBack = (RelativeLayout) dialog.findViewById(R.id.backBtn);
        ImageView imageViewAdd = (ImageView) dialog.findViewById(R.id.imageView_add);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        final TextView textView = (TextView) dialog.findViewById(R.id.textView);
        final TextView textViewSelected = (TextView) dialog.findViewById(R.id.text_selected);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);

        textTitle.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        textView.setTypeface(ACWFonts.getInstance().getProximaBoldFont(context));
        textViewSelected.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));

        Region r = null;
        if (isLangauge) {
            textTitle.setText(context.getResources().getString(R.string.select_language));
            r = LocalDB.getInstance().getLanguage(context);
        } else {
            textTitle.setText(context.getResources().getString(R.string.select_region));
            r = LocalDB.getInstance().getRegion(context);
        }
        // With nothing saved, the label shows "none" and region stays null.
        if (r != null) {
            textView.setText(r.getName());
            region = r;
        } else {
            textView.setText(context.getResources().getString(R.string.none));
        }

        imageViewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In local mode a chosen value is saved, and listener is always called and the
                // dialog closed, even with nothing chosen.
                if (isLocal) {
                    if (region != null) {
                        if (isLangauge) {
                            LocalDB.getInstance().saveLanguage(context, region);
                        } else {
                            LocalDB.getInstance().saveRegion(context, region);
                        }

                    }
                    listener.onUpdated();
                    dialog.dismiss();
                } else if (region == null) {
                    dialog.dismiss();
                } else {
                    if (AppUtils.isInternetAvailable(context)) {
                        final ProgressDialog progressDialog = new ProgressDialog(context);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                        progressDialog.show();

                        // The body is, for example, {"language":{"id":"3"}} or
                        // {"country":{"id":"3"}}.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            JSONObject object = new JSONObject();
                            object.put("id", region.getId());
                            if (isLangauge)
                                jsonObject.put("language", object);
                            else
                                jsonObject.put("country", object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // A language goes to the userSettings resource and a region to the user
                        // resource.
                        String url = "http://203.0.113.10:8080/rest/userSettings";
                        if (!isLangauge) {
                            url = "http://203.0.113.10:8080/rest/user";
                        }
                        CallApiPut callApiPut = new CallApiPut(context, url, jsonObject.toString(), new CallApiPut.CallApiListener() {

                            @Override
                            public void onFinish(String result) {
                                progressDialog.dismiss();
                                // The local save happens only after the server accepts, and it
                                // uses the region field as it stands now.
                                if (region != null) {
                                    if (isLangauge) {
                                        LocalDB.getInstance().saveLanguage(context, region);
                                    } else {
                                        LocalDB.getInstance().saveRegion(context, region);
                                    }

                                }
                                listener.onUpdated();
                                dialog.dismiss();
                            }

                            @Override
                            public void onException(int resCode, Exception e) {
                                progressDialog.dismiss();
                                AppDialogs.getInstance().displayAlert(context,
                                        context.getResources().getString(R.string.no_response_title),
                                        context.getResources().getString(R.string.no_response_message));
                            }
                        });
                        callApiPut.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        AppDialogs.getInstance().displayAlert(context,
                                context.getResources().getString(R.string.no_internet_title),
                                context.getResources().getString(R.string.no_internet_message));
                    }

                }
            }
        });

        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A tap only updates the shared region field and the label. Nothing is saved until
        // confirm.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                region = (Region) parent.getItemAtPosition(position);
                textView.setText(region.getName());
            }
        });

        listView.setAdapter(new RegionsAdapter(context, data));

        dialog.show();
    }

    /**
     * Shows the given users under a header. Tapping another user's row opens UserProfileActivity.
     */
    public void showLikedDislikedDialog(final Context context, final ArrayList<Users> users, final String header) {
        final Dialog dialog = new Dialog(context, R.style.FullScreenDialogSlideAnim);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }
        dialog.setContentView(R.layout.layout_contacts);
        TextView textViewHeader = (TextView) dialog.findViewById(R.id.textView_header);
        textViewHeader.setText(header);
        textViewHeader.setTypeface(ACWFonts.getInstance().getProximaBoldFont(context));

        RelativeLayout layoutBack = (RelativeLayout) dialog.findViewById(R.id.backBtn);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Users user = (Users) parent.getItemAtPosition(position);
                // The user's own entry, compared case-insensitively by id, does not open a
                // profile.
                if (!LocalDB.getInstance().getUserId(context).equalsIgnoreCase(user.getId())) {
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    // The Users object itself travels as the intent extra.
                    intent.putExtra("user", user);
                    context.startActivity(intent);
                }
            }
        });
        listView.setAdapter(new LikedDislikedAdapter(context, users));

        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Static, so it needs no instance. It shows the bundled welcome page with JavaScript enabled.
     */
    public static void showWelcomeDialog(final Context context, final WelcomeDialogListener listener) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
        final Dialog dialog = new Dialog(context, R.style.FullScreenDialogSlideAnim);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }
        dialog.setContentView(R.layout.layout_welcome_dialog);
        WebView webView = (WebView) dialog.findViewById(R.id.webView);
        RelativeLayout layoutBack = (RelativeLayout) dialog.findViewById(R.id.backBtn);
        Button buttonOk = (Button) dialog.findViewById(R.id.btn_ok);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webView.loadUrl("file:///android_asset/welcome.html");
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only OK calls the listener, before dismissing. The back button and cancel close
                // without it.
                listener.onClick();
                dialog.dismiss();
            }
        });

        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public interface WelcomeDialogListener {
        void onClick();
    }

    /**
     * Country picker that hands the choice to listener instead of saving it. The status bar uses
     * the golden colour, and there is an optional logo and a caller-supplied title.
     */
    public void showCountryPickerDialog(final Context context, ArrayList<Region> data, final CountryPickerListener listener, String imageUrl, String title) {
        // Cleared so that no selection from another picker carries over. Nothing is preselected
        // here.
        region = null;
        final Dialog dialog = new Dialog(context, R.style.FullScreenDialogSlideAnim);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(context.getResources().getColor(R.color.golden));
        }
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.layout_country);
        RelativeLayout layoutBack = (RelativeLayout) dialog.findViewById(R.id.backBtn);
        ImageView imageViewAdd = (ImageView) dialog.findViewById(R.id.imageView_add);
        ImageView imageViewLogo = (ImageView) dialog.findViewById(R.id.img_logo_small);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        final TextView textView = (TextView) dialog.findViewById(R.id.textView);
        final TextView textViewSelected = (TextView) dialog.findViewById(R.id.text_selected);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        // The logo loads only for a non-empty URL, with the placeholder shown while loading and on
        // error.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Picasso.with(context)
                    .load(imageUrl)
                    .error(R.mipmap.placeholder_icon)
                    .placeholder(R.mipmap.placeholder_icon)
                    .into(imageViewLogo);
        }
        textTitle.setText(title);

        textTitle.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        textView.setTypeface(ACWFonts.getInstance().getProximaBoldFont(context));
        textViewSelected.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));

        imageViewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the region field, which is still null if no row was tapped.
                listener.onPick(region);
                dialog.dismiss();
            }
        });

        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                region = (Region) parent.getItemAtPosition(position);
                textView.setText(region.getName());
            }
        });

        listView.setAdapter(new RegionsAdapter(context, data));

        dialog.show();
    }

    public interface CountryPickerListener {
        void onPick(Region region);
    }


    /**
     * Reasons fetched by the latest report dialog, replaced on each successful fetch. The report
     * button reads the selected reason from it.
     */
    private ReportOptions reportOptions = null;

    // type: 1 = user, 2 = wall post, 3 = wall comment
    public void showReportDialog(final Context context, final int type, final String id) {
        final Dialog dialog = new Dialog(context, R.style.FullScreenDialogSlideAnim);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }
        dialog.setContentView(R.layout.layout_block);
        RelativeLayout layoutBack = (RelativeLayout) dialog.findViewById(R.id.backBtn);
        Button btnReport = (Button) dialog.findViewById(R.id.btn_report);
        TextView textView = (TextView) dialog.findViewById(R.id.textHead);
        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        textTitle.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        btnReport.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        textView.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));

        final ListView listView = (ListView) dialog.findViewById(R.id.listView);

        // The reason list URL depends on type and ends with the saved language id, so getLanguage
        // must return a Region. A type outside 1 to 3 leaves url null.
        if (AppUtils.isInternetAvailable(context)) {
            String url = null;
            if (type == 1) {
                url = "http://203.0.113.10:8080/rest/block/userReasons/" + LocalDB.getInstance().getLanguage(context).getId();
            } else if (type == 2) {
                url = "http://203.0.113.10:8080/rest/block/wallReasons/" + LocalDB.getInstance().getLanguage(context).getId();
            } else if (type == 3) {
                url = "http://203.0.113.10:8080/rest/block/userReasons/" + LocalDB.getInstance().getLanguage(context).getId();
            }

            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
            progressDialog.show();

            CallApiGet callApiGet = new CallApiGet(context, url, new CallApiGet.CallApiListener() {

                @Override
                public void onFinish(String result) {
                    progressDialog.dismiss();
                    Gson gson = new Gson();
                    // Parses the response with Gson into the shared field, then lists its data
                    // entries.
                    reportOptions = gson.fromJson(result, ReportOptions.class);
                    listView.setAdapter(new ReportAdapter(context, reportOptions.getData()));
                }

                @Override
                public void onException(int responceCode, Exception e) {
                    progressDialog.dismiss();
                    // A failed fetch shows a one-button alert whose OK also closes the report
                    // dialog.
                    AppDialogs.getInstance().displayAlertWithListener1Button(context,
                            context.getResources().getString(R.string.no_response_title),
                            context.getResources().getString(R.string.no_response_message), new AppDialogs.AlartDialogLister() {
                                @Override
                                public void onClick(boolean confirmed) {
                                    dialog.dismiss();
                                }
                            });
                }
            });
            callApiGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Offline, the same one-button pattern closes the report dialog once the alert is
            // acknowledged.
            AppDialogs.getInstance().displayAlertWithListener1Button(context,
                    context.getResources().getString(R.string.no_internet_title),
                    context.getResources().getString(R.string.no_internet_message), new AppDialogs.AlartDialogLister() {
                        @Override
                        public void onClick(boolean confirmed) {
                            dialog.dismiss();
                        }
                    });
        }


        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when ReportAdapter.SELECTED_POSITION, a static field, is not -1.
                // Otherwise the button does nothing.
                if (ReportAdapter.SELECTED_POSITION != -1) {
                    String url = null;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        JSONObject jsonObjectSub = new JSONObject();
                        // Any exception while looking up the selected reason's id falls back to
                        // "1".
                        try {
                            jsonObjectSub.put("id", reportOptions.getData().get(ReportAdapter.SELECTED_POSITION).getId());
                        } catch (Exception e) {
                            jsonObjectSub.put("id", "1");
                        }

                        jsonObject.put("reason", jsonObjectSub);

                        JSONObject jsonObUser = new JSONObject();
                        jsonObUser.put("id", id);

                        // The target key and URL follow type. For example, type 1 sends
                        // {"reason":{"id":"4"},"blockedUser":{"id":"42"}}.
                        if (type == 1) {
                            jsonObject.put("blockedUser", jsonObUser);
                            url = "http://203.0.113.10:8080/rest/user/block";
                        } else if (type == 2) {
                            jsonObject.put("wall", jsonObUser);
                            url = "http://203.0.113.10:8080/rest/wall/block";
                        } else if (type == 3) {
                            url = "http://203.0.113.10:8080/rest/wall/comment/block";
                            jsonObject.put("comment", jsonObUser);
                        }

                    } catch (Exception e) {
                    }
                    String param = jsonObject.toString();


                    final ProgressDialog progressDialog = new ProgressDialog(context);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                    progressDialog.show();

                    CallApiPost callApi = new CallApiPost(context, url, param, new CallApiPost.CallApiListener() {

                        // Success closes the report dialog with no message.
                        @Override
                        public void onFinish(String result) {
                            progressDialog.dismiss();
                            dialog.dismiss();
                        }

                        @Override
                        public void onException(int resCode, Exception e) {
                            progressDialog.dismiss();
                            // A 404 shows the content-removed alert and then closes the report
                            // dialog. Other failures show the generic alert and leave it open.
                            if (resCode == HttpURLConnection.HTTP_NOT_FOUND) {
                                AppDialogs.getInstance().displayAlertWithListener1Button(context,
                                        context.getResources().getString(R.string.no_response_title),
                                        context.getResources().getString(R.string.content_removed), new AppDialogs.AlartDialogLister() {
                                            @Override
                                            public void onClick(boolean confirmed) {
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                AppDialogs.getInstance().displayAlert(context,
                                        context.getResources().getString(R.string.no_response_title),
                                        context.getResources().getString(R.string.no_response_message));
                            }
                        }
                    });
                    callApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        dialog.show();
    }


    /**
     * Email editor that reuses the name layout, retitled and with an email keyboard type. The only
     * check is that the trimmed text is not empty.
     */
    public void showEditEmail(final Context context, String name, final UpdatedListener listener) {
        final Dialog dialog = new Dialog(context, R.style.FullScreenDialogSlideAnim);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }
        dialog.setContentView(R.layout.layout_edit_name);
        RelativeLayout layoutBack = (RelativeLayout) dialog.findViewById(R.id.backBtn);
        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        ImageView imageViewAdd = (ImageView) dialog.findViewById(R.id.imageView_add);

        final EditText editFullName = (EditText) dialog.findViewById(R.id.edit_name);
        editFullName.setSingleLine(true);
        editFullName.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        textTitle.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        editFullName.setText(name);
        textTitle.setText(context.getResources().getString(R.string.email));
        editFullName.setHint(context.getResources().getString(R.string.email));
        editFullName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        imageViewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String fullName = editFullName.getText().toString().trim();

                if (fullName.isEmpty()) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.please_enter_a_valid_name),
                            Toast.LENGTH_SHORT).show();
                } else {
                    AppUtils.removeFocus(context, editFullName);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Sent under "emailId" to the user resource.
                        jsonObject.put("emailId", fullName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String param = jsonObject.toString();

                    if (AppUtils.isInternetAvailable(context)) {
                        final ProgressDialog progressDialog = new ProgressDialog(context);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                        progressDialog.show();

                        String url = "http://203.0.113.10:8080/rest/user";
                        CallApiPut callApiPut = new CallApiPut(context, url, param, new CallApiPut.CallApiListener() {

                            @Override
                            public void onFinish(String result) {
                                progressDialog.dismiss();
                                Toast.makeText(context,
                                        context.getResources().getString(R.string.email_updated),
                                        Toast.LENGTH_SHORT).show();
                                // After success the email is stored locally, the same "tabChanged"
                                // page "5" broadcast is sent, and listener, which must be
                                // non-null, is notified.
                                LocalDB.getInstance().saveUserEmail(context, fullName);
                                Intent intent = new Intent("tabChanged");
                                intent.putExtra("page", String.valueOf(5));
                                context.sendBroadcast(intent);
                                dialog.dismiss();
                                listener.onUpdated();
                            }

                            @Override
                            public void onException(int resCode, Exception e) {
                                progressDialog.dismiss();
                                AppDialogs.getInstance().displayAlert(context,
                                        context.getResources().getString(R.string.no_response_title),
                                        context.getResources().getString(R.string.no_response_message));
                            }
                        });

                        callApiPut.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        AppDialogs.getInstance().displayAlert(context,
                                context.getResources().getString(R.string.no_internet_title),
                                context.getResources().getString(R.string.no_internet_message));
                    }
                }
            }
        });

        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }
}
