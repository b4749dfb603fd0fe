/*
 * Backs a chat list by turning each Message in the shared chatList into one of three row layouts:
 * a date or notice header, a bubble for the signed-in user's own messages, or a bubble for
 * everyone else's. Voice and image rows draw their state from a media status string that is kept
 * on the Message and in the database. Taps on those rows start playback, retry a download or retry
 * an upload, and the transfer callbacks write the new status before posting a redraw to the UI
 * thread. One MediaPlayer and the id of the message it holds are shared by all rows, so starting a
 * clip stops the one before it. The context is cast to Activity wherever a background callback
 * needs to post a redraw.
 */
package com.elrevik.chatapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.getvee.com.xmpplib.java.com.getvee.xmpp.chat.ChatClientManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.elrevik.chatapp.R;
import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Message;
import com.elrevik.chatapp.task.UploadImageForChat;
import com.elrevik.chatapp.ui.activities.UserProfileActivity;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AmazonS3Utils;
import com.elrevik.chatapp.utils.AppConstants;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Reads chatList directly in getCount and getItem, and ArrayAdapter keeps the same list reference
 * it was given, so insert and chatList.set change one list between them.
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    /**
     * Called from getView whenever row 0 or 1 is bound, so scrolling near the top fires it,
     * possibly several times in a row.
     */
    private OnLoadMoreListener onLoadMoreListener;
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Message> chatList;
    /**
     * Id of the message whose audio was last handed to mp, or null once playback stops or fails;
     * rows compare against it to choose the pause or the play icon.
     */
    private String messageId = null;
    /**
     * The one player shared by every row; playAudio replaces it each time and stopAudio releases
     * it.
     */
    private MediaPlayer mp;
    private DataBaseHelper dbhelper;
    /**
     * In group mode received bubbles show the sender's name and avatar, and uploads are sent to
     * the group id instead of to a single user address.
     */
    private boolean isGroup = false;
    /**
     * Row indexes, not message ids, that get the pressed background; they mark whatever message
     * sits at that index when the list is drawn.
     */
    private Set<Integer> selectedItems = new HashSet< Integer>();
    /**
     * Image download targets kept referenced until their load finishes.
     */
    private final Set<Target> imageTargets = new HashSet<Target>();
    /*******
     * ChatAdapter Constructor
     ****/
    public ChatAdapter(Context context, ArrayList<Message> chatList, boolean isGroup) {
        // chat_item_friend is only the default resource ArrayAdapter requires, because getView
        // inflates its own layouts.
        super(context, R.layout.chat_item_friend, chatList);
        this.context = context;
        this.chatList = chatList;
        this.isGroup = isGroup;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dbhelper = DataBaseHelper.getInstance(context);
    }


    /**********
     *
     *  set listener for LoadMoreList
     *
     *****************/
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Each item goes to index 0 in turn, so the input order is reversed at the top: adding [a, b,
     * c] gives c, b, a followed by the older rows. Every ArrayAdapter.insert also notifies the
     * list, once per item.
     */
    public void addRangeToTop(List<Message> items) {

        for (Message item : items) {
            this.insert(item, 0);
        }
    }
    /**
     * Removing a position that was never selected does nothing; either way every row is redrawn so
     * its background is refreshed.
     */
    public void setSelected(int position, boolean isSelected) {
        if (isSelected) {
            selectedItems.add(position);
        } else {
            if (selectedItems.contains(position)) {
                selectedItems.remove(position);
            }
        }
        notifyDataSetChanged();
    }

    public void clearSelected(){
        selectedItems.clear();
        notifyDataSetChanged();
    }
    /**
     * Counts chatList itself, so changes made through chatList.set show up after the next
     * notifyDataSetChanged.
     */
    public int getCount() {
        return chatList.size();
    }

    public Message getItem(int position) {
        return chatList.get(position);
    }

    /**
     * Every row reports the same id, so the list cannot track rows by id.
     */
    public long getItemId(int position) {
        return 0;
    }


    /********************
     * Refresh Item on Chat Screen
     ***************/
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Binding either of the first two rows is taken as the user reaching the top.
        if((position==0 || position == 1) && onLoadMoreListener != null)
            onLoadMoreListener.onLoadMore();
        if(position < chatList.size()){
            Message chatMessage = chatList.get(position);
            // A message with no type, or one of the six chat types, becomes a bubble. Any other
            // type is drawn as a header row that shows its text, the same way as a date row.
            if(!chatMessage.isDate()){
                if (chatMessage.getMessageType()==null || (chatMessage.getMessageType().equals("NewMessageO2O") ||
                        chatMessage.getMessageType().equals("NewVoiceMessageO2O")||
                        chatMessage.getMessageType().equals("NewMessageGroup")||
                        chatMessage.getMessageType().equals("NewVoiceMessageGroup")||
                        chatMessage.getMessageType().equals("NewImageSharingGroup")||
                        chatMessage.getMessageType().equals("NewImageSharingO2O"))){

                    // The signed-in user's id is compared to the sender id ignoring case: on a
                    // match the row goes on the user's side, otherwise it is drawn as a received
                    // message.
                    if(LocalDB.getInstance().getUserId(context).equalsIgnoreCase(chatList.get(position).getFromUserId())){
                        vi = inflater.inflate(R.layout.chat_item_user, null);
                        userChat(position, vi);
                    }else{
                        vi = inflater.inflate(R.layout.chat_item_friend, null);
                        friendChat(position, vi);
                    }
                }
                else{
                    vi = inflater.inflate(R.layout.chat_time, null);
                    headerRow(chatMessage, vi);
                }
            }
            else {
                vi = inflater.inflate(R.layout.chat_time, null);
                headerRow(chatMessage, vi);
            }
            // The background is set on every bind, so a row taken out of selectedItems loses its
            // highlight on the next redraw.
            if (selectedItems.contains(position)) {
                vi.setBackground(context.getResources().getDrawable(R.drawable.chat_item_pressed));
            }else{
                vi.setBackground(context.getResources().getDrawable(R.drawable.chat_item_selector));
            }
        }
        return vi;
    }

    /*************
     * Chat Header Design
     ************/
    private void headerRow(Message message, View view) {
        // Date rows show Today, Yesterday or a full date worked out from their timestamp; notice
        // rows show their message text as is.
        TextView time = (TextView) view.findViewById(R.id.timeTextView);

        time.setTypeface(ACWFonts.getInstance().getProximaLightFont(context));

        if(message.isDate()){
            Date msgDate = new Date(message.getTimeStamp());
            time.setText(getTimeText(msgDate));
        } else {
            time.setText(message.getMessageText());
        }

    }

    private String getTimeText(Date msgDate) {
        return formatToYesterdayOrToday(msgDate);
    }

    /***********
     * Condition for Date (Today,Yesterday, month)
     *********/
    public String formatToYesterdayOrToday(Date date) {

        Calendar createdDateTime = Calendar.getInstance();
        createdDateTime.setTime(date);

        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE,-1);

        if (createdDateTime.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && createdDateTime.get(Calendar.DAY_OF_YEAR) == now
                .get(Calendar.DAY_OF_YEAR)) {
            return context.getResources().getString(R.string.today);
        } else if (createdDateTime.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && createdDateTime.get(Calendar.DAY_OF_YEAR) == yesterday
                .get(Calendar.DAY_OF_YEAR)) {
            return context.getResources().getString(R.string.Yesterday);
        } else {
            return new SimpleDateFormat("dd MMM yyyy").format(date);
        }
    }

    /***********
     * Format time of day
     *********/
    private String getTime(long milliSeconds) {
        Timestamp timeStampDate = new Timestamp(milliSeconds);
        Date date = new Date(timeStampDate.getTime());
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        String time = formatter.format(date);
        return time;
    }

    /*************
     * Friend Chat View
     ********/
    private void friendChat(final int position, View view) {
        // Binds a received bubble: an optional day divider, then a voice, image or text body, the
        // sender details in groups, the time, and click handlers that read their position from
        // view tags.
        final Message message = chatList.get(position);
        TextView message_date = (TextView) view.findViewById(R.id.dateTextView);
        message_date.setTypeface(ACWFonts.getInstance().getProximaLightFont(context));
        // The day divider is shown only when this message falls on a different calendar day from
        // the row above it.
        if(haveToShowDate(position)){
            Date msgDate = new Date(message.getTimeStamp());
            message_date.setText(getTimeText(msgDate));
        }
        else{
            message_date.setVisibility(View.GONE);
        }
        TextView message_text = (TextView) view.findViewById(R.id.messageTextView);
        TextView message_name = (TextView) view.findViewById(R.id.TextViewname);
        TextView message_time = (TextView) view.findViewById(R.id.timeTextView);
        ImageView sender_img_icon = (ImageView) view.findViewById(R.id.user_img_icon);
        RelativeLayout rl_media_ctrl = (RelativeLayout) view.findViewById(R.id.rl_media_ctrl);
        final ImageView image_media_ctrl = (ImageView) view.findViewById(R.id.image_media_ctrl);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        RelativeLayout rl_image = (RelativeLayout) view.findViewById(R.id.rl_image);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        ImageView imageViewDownload = (ImageView) view.findViewById(R.id.imageViewDownload);
        ProgressBar progressBarImage = (ProgressBar) view.findViewById(R.id.progressBarImage);

        message_text.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        message_name.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        message_time.setTypeface(ACWFonts.getInstance().getProximaLightFont(context));

        // The voice branch maps three download statuses onto the play button and spinner; any
        // other status leaves the layout's defaults in place.
        if(("NewVoiceMessageGroup".equals(message.getMessageType()) || "NewVoiceMessageO2O".equals(message.getMessageType())  )){//voice message
            message_text.setVisibility(View.GONE);
            rl_media_ctrl.setVisibility(View.VISIBLE);
            if(message.getMediaFileStatus()!=null){
                Log.d("MediaStatus", message.getMediaFileStatus());
                if(message.getMediaFileStatus().equals("media_status_downloaded")){
                    progressBar.setVisibility(View.INVISIBLE);
                    image_media_ctrl.setVisibility(View.VISIBLE);
                    // Shows pause only for the message currently loaded in the shared player.
                    if(mp != null && message.getMessageId().equals(messageId)){
                        image_media_ctrl.setImageResource(R.mipmap.pause_icon);
                    }else{
                        image_media_ctrl.setImageResource(R.mipmap.play_icon);
                    }
                }else if(message.getMediaFileStatus().equals("media_status_download_fail")){
                    progressBar.setVisibility(View.GONE);
                    image_media_ctrl.setVisibility(View.VISIBLE);
                    image_media_ctrl.setImageResource(R.mipmap.download);
                }else if(message.getMediaFileStatus().equals("media_status_downloading")){
                    progressBar.setVisibility(View.VISIBLE);
                    image_media_ctrl.setVisibility(View.GONE);
                }

            }

        }
        else if(("NewImageSharingGroup".equals(message.getMessageType()) || "NewImageSharingO2O".equals(message.getMessageType()) )){//image message

            message_text.setVisibility(View.GONE);
            rl_media_ctrl.setVisibility(View.GONE);
            rl_image.setVisibility(View.VISIBLE);

            String voiceMessageFileName = message.getVoiceMessageFileName();
            // The thumbnail location is built from the remote file name through
            // AppUtils.replaceLast with "." and "_thumb.". It is loaded at 50x50 first, and a full
            // local copy replaces it below when one exists.
            String imagePath = AppUtils.replaceLast(voiceMessageFileName,".","_thumb.");
            progressBarImage.setVisibility(View.INVISIBLE);
            imageViewDownload.setVisibility(View.INVISIBLE);

            // Exceptions from the load, such as a blank path, are swallowed so the rest of the row
            // still binds.
            try{
                Picasso.with(context)
                        .load(imagePath)
                        .resize(50, 50).centerCrop()
                        .into(imageView);
            }
            catch (Exception e){}

            if(message.getMediaFileStatus()!=null){
                if(message.getMediaFileStatus().equals("media_status_downloaded")){

                    // Same path that downloadImageFile writes: the received image folder plus the
                    // message id and .jpg.
                    String path = AppConstants.REC_IMAGE_FOLDER_PATH + message.getMessageId()+".jpg";
                    File fileCheck = new File(path);
                    if(fileCheck.exists()){
                        Picasso.with(context)
                                .load(fileCheck)
                                .resize(200, 200).centerCrop()
                                .into(imageView);
                    }
                }else if(message.getMediaFileStatus().equals("media_status_download_fail")){
                    progressBarImage.setVisibility(View.INVISIBLE);
                    imageViewDownload.setVisibility(View.VISIBLE);
                }else if(message.getMediaFileStatus().equals("media_status_downloading")){
                    progressBarImage.setVisibility(View.VISIBLE);
                    imageViewDownload.setVisibility(View.INVISIBLE);
                }

            }

        }
        else{//text Message
            message_text.setVisibility(View.VISIBLE);
            rl_media_ctrl.setVisibility(View.GONE);
            // This marker text is drawn as an empty bubble, not shown literally.
            if("EMPTY#GROUP".equals(message.getMessageText())){
                message_text.setText("");
            }else{
                message_text.setText(message.getMessageText());
            }
        }

        // Name and avatar appear only in group chats, and only when a sender name is present; a
        // missing or empty icon falls back to the default avatar.
        if(isGroup && message.getSenderName()!= null && !message.getSenderName().isEmpty()) {
            message_name.setText(message.getSenderName());
            message_name.setVisibility(View.VISIBLE);
            sender_img_icon.setVisibility(View.VISIBLE);
            if(message.getSenderIcon() != null  && !message.getSenderIcon().isEmpty()){
                AppUtils.loadUserImage(context, sender_img_icon,  message.getSenderIcon());
            }else{
                sender_img_icon.setImageResource(R.mipmap.avatar_contact);
            }
        }
        else{
            message_name.setText("");
            message_name.setVisibility(View.GONE);
            sender_img_icon.setVisibility(View.GONE);
        }
        message_time.setText(getTime(chatList.get(position).getTimeStamp()));

        /******
         * Click To UserProfile screen
         */
        View.OnClickListener userProfileClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the view's tag at click time, which was set when the row
                // was bound.
                int position = (int)v.getTag();
                Message message = chatList.get(position);
                Intent intent = new Intent(context, UserProfileActivity.class);
                // Opens the profile of the contact looked up by the sender id, passed under the
                // "user" extra.
                intent.putExtra("user", DataBaseHelper.getInstance(context).getContactFromId(message.getFromUserId()));
                context.startActivity(intent);
            }
        };
        message_name.setTag(position);
        sender_img_icon.setTag(position);
        message_name.setOnClickListener(userProfileClickListener);
        sender_img_icon.setOnClickListener(userProfileClickListener);

        image_media_ctrl.setTag(position);
        image_media_ctrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int)v.getTag();
                Message message = chatList.get(position);
                // Voice taps need a file name and a status; a tap on any other status, including
                // downloading, does nothing.
                if(message != null && message.getVoiceMessageFileName() != null && !message.getVoiceMessageFileName().isEmpty() && message.getMediaFileStatus()!=null) {
                    if (message.getMediaFileStatus().equals("media_status_downloaded")) {
                        // Acts as a toggle. Tapping the clip that is loaded stops it; tapping any
                        // other clip starts it, and playAudio first stops whatever was playing.
                        // The icon changes to pause only if playback really started.
                        if (mp != null && message.getMessageId().equals(messageId)) {
                            image_media_ctrl.setImageResource(R.mipmap.play_icon);
                            stopAudio();

                        } else {
                            String voiceMessagePath = AppConstants.REC_VOICE_FOLDER_PATH + message.getVoiceMessageFileName();
                            if (playAudio(message.getMessageId(), voiceMessagePath)) {
                                image_media_ctrl.setImageResource(R.mipmap.pause_icon);
                            }
                        }
                    } else if (message.getMediaFileStatus().equals("media_status_download_fail")) {
                        // Retries a download. The transfer is started first, then the row is
                        // marked downloading in the database and in the list so it shows a
                        // spinner; the transfer listener later writes downloaded or download_fail.
                        downloadFileFromS3(message.getMessageId(), message.getVoiceMessageFileName()); //Calling Downloading function
                        dbhelper.updateMediaStatus(message.getMessageId(), "media_status_downloading");
                        message.setMediaFileStatus("media_status_downloading");
                        chatList.set(position, message);
                        notifyDataSetChanged();
                    }
                }
            }
        });

        // Only the retry button gets a click handler here; the image itself is tagged but not
        // clickable.
        imageViewDownload.setTag(position);
        imageView.setTag(position);
        imageViewDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int)v.getTag();
                Message message = chatList.get(position);
                if(message != null ){
                    downloadImageFile(message, position);
                }
            }
        });
    }

    /**
     * Row 0 always gets a divider. Any other row compares its calendar day with the row above it,
     * so a message at 23:50 followed by one at 00:10 starts a new day and shows the divider. Any
     * exception is printed and the divider is kept.
     */
    private boolean haveToShowDate(int position) {
        boolean showDate = true;
        if(position != 0){
            try {
                long previousItemTimeStamp = chatList.get(position-1).getTimeStamp();
                long currentItemTimeStamp = chatList.get(position).getTimeStamp();

                Calendar previousCal = Calendar.getInstance();
                Calendar currentCal = Calendar.getInstance();
                previousCal.setTime(new Date(previousItemTimeStamp));
                currentCal.setTime(new Date(currentItemTimeStamp));
                // check if current item is same day with the previous item
                if( previousCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR) &&
                        previousCal.get(Calendar.DAY_OF_YEAR) == currentCal.get(Calendar.DAY_OF_YEAR) ){
                    showDate = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return showDate;
    }


    /*******
     * User Chat view
     *************/
    private void userChat(final int position, View view) {
        // Binds the user's own bubble, the same way as friendChat but with upload statuses, images
        // read from the sent folder, and no sender name or avatar.
        final Message message = chatList.get(position);
        TextView message_date = (TextView) view.findViewById(R.id.dateTextView);
        message_date.setTypeface(ACWFonts.getInstance().getProximaLightFont(context));
        if(haveToShowDate(position)){
            Date msgDate = new Date(message.getTimeStamp());
            message_date.setText(getTimeText(msgDate));
        }
        else{
            message_date.setVisibility(View.GONE);
        }
        TextView message_text = (TextView) view.findViewById(R.id.messageTextView);
        TextView message_time = (TextView) view.findViewById(R.id.timeTextView);
        RelativeLayout rl_media_ctrl = (RelativeLayout) view.findViewById(R.id.rl_media_ctrl);
        final ImageView image_media_ctrl = (ImageView) view.findViewById(R.id.image_media_ctrl);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        message_text.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
        message_time.setTypeface(ACWFonts.getInstance().getProximaLightFont(context));


        RelativeLayout rl_image = (RelativeLayout) view.findViewById(R.id.rl_image);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        ImageView imageViewDownload = (ImageView) view.findViewById(R.id.imageViewDownload);
        ProgressBar progressBarImage = (ProgressBar) view.findViewById(R.id.progressBarImage);

        if(("NewVoiceMessageGroup".equals(message.getMessageType()) || "NewVoiceMessageO2O".equals(message.getMessageType())  )){//voice message
            message_text.setVisibility(View.GONE);
            rl_media_ctrl.setVisibility(View.VISIBLE);
            /*** Handlings To show different conditions of file status of the voice message ****/
            if(message.getMediaFileStatus() != null){
                // The uploaded status makes the clip playable, with pause shown only while this
                // message is the one loaded.
                if(message.getMediaFileStatus().equals("media_status_uploaded")){
                    progressBar.setVisibility(View.INVISIBLE);
                    image_media_ctrl.setVisibility(View.VISIBLE);
                    if(mp != null && message.getMessageId().equals(messageId)){
                        image_media_ctrl.setImageResource(R.mipmap.pause_icon);
                    }else{
                        image_media_ctrl.setImageResource(R.mipmap.play_icon);
                    }
                }else if(message.getMediaFileStatus().equals("media_status_upload_fail")){
                    progressBar.setVisibility(View.INVISIBLE);
                    image_media_ctrl.setVisibility(View.VISIBLE);
                    image_media_ctrl.setImageResource(R.mipmap.upload);
                }else if(message.getMediaFileStatus().equals("media_status_uploading")){
                    progressBar.setVisibility(View.VISIBLE);
                    image_media_ctrl.setVisibility(View.VISIBLE);
                }
            }
        }
        else if(("NewImageSharingGroup".equals(message.getMessageType()) || "NewImageSharingO2O".equals(message.getMessageType()) )){//image message
            message_text.setVisibility(View.GONE);
            rl_media_ctrl.setVisibility(View.GONE);
            rl_image.setVisibility(View.VISIBLE);
            // In own image rows the retry button shows the upload icon instead of the download
            // icon.
            imageViewDownload.setImageResource(R.mipmap.upload);
            String voiceMessageFileName = message.getVoiceMessageFileName();
            String imagePath = AppUtils.replaceLast(voiceMessageFileName,".","_thumb.");
            // The local original is preferred at 200x200; without it the remote thumbnail is
            // loaded at 50x50. Load exceptions are swallowed.
            String imageFilePath = AppConstants.SENT_IMAGE_FOLDER_PATH + message.getMessageId()+".jpg";
            File fileCheck = new File(imageFilePath);
            try{
                if(fileCheck.exists()){
                    Picasso.with(context)
                            .load(fileCheck)
                            .resize(200, 200).centerCrop()
                            .into(imageView);
                }else{
                    Picasso.with(context)
                            .load(imagePath)
                            .resize(50, 50).centerCrop()
                            .into(imageView);
                }

            }catch (Exception e){}

            /*** Handlings To show different conditions of file status of the image message ****/
            if(message.getMediaFileStatus() != null){
                if(message.getMediaFileStatus().equals("media_status_uploaded")){
                    progressBarImage.setVisibility(View.INVISIBLE);
                    imageViewDownload.setVisibility(View.INVISIBLE);
                }else if(message.getMediaFileStatus().equals("media_status_upload_fail")){
                    progressBarImage.setVisibility(View.INVISIBLE);
                    imageViewDownload.setVisibility(View.VISIBLE);
                }else if(message.getMediaFileStatus().equals("media_status_uploading")){
                    progressBarImage.setVisibility(View.VISIBLE);
                    imageViewDownload.setVisibility(View.INVISIBLE);
                }
            }
        }

        else{//text Message
            // Own text is shown verbatim, and the voice spinner is hidden.
            message_text.setVisibility(View.VISIBLE);
            rl_media_ctrl.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            message_text.setText(message.getMessageText());
        }
        message_time.setText(getTime(message.getTimeStamp()));

        image_media_ctrl.setTag(position);
        image_media_ctrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int)v.getTag();
                Message message = chatList.get(position);
                if(message != null && message.getVoiceMessageFileName() != null && !message.getVoiceMessageFileName().isEmpty() && message.getMediaFileStatus()!=null) {
                    // Same toggle as for received clips, but the file is read from the sent voice
                    // folder.
                    if (message.getMediaFileStatus().equals("media_status_uploaded")) {

                        if (mp != null && message.getMessageId().equals(messageId)) {
                            image_media_ctrl.setImageResource(R.mipmap.play_icon);
                            stopAudio();

                        } else {
                            String voiceMessagePath = AppConstants.SENT_VOICE_FOLDER_PATH + message.getVoiceMessageFileName();
                            if (playAudio(message.getMessageId(), voiceMessagePath)) {
                                image_media_ctrl.setImageResource(R.mipmap.pause_icon);
                            }
                        }
                    } else if (message.getMediaFileStatus().equals("media_status_upload_fail")) {
                        // Status is set to uploading and redrawn before the upload starts, so the
                        // spinner shows at once; uploadFileToS3's listener then sets uploaded or
                        // upload_fail.
                        dbhelper.updateMediaStatus(message.getMessageId(), "media_status_uploading");
                        message.setMediaFileStatus("media_status_uploading");
                        chatList.set(position, message);
                        notifyDataSetChanged();
                        uploadFileToS3(message);
                    }
                }
            }
        });
        imageViewDownload.setTag(position);
        imageView.setTag(position);
        // Retrying an image upload goes through uploadImageFile, which sends the message once the
        // upload returns.
        imageViewDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int)v.getTag();
                Message message = chatList.get(position);
                if(message != null){
                    uploadImageFile(message, position);
                }
            }
        });
    }

    /**
     * Stops any current clip, records the new message id, then prepares and starts a new player.
     * prepare runs synchronously, so the calling click waits until the file is ready. On any
     * failure the player is released, the id cleared and false returned, so the caller leaves the
     * play icon in place. When the clip ends, the completion listener stops it, which redraws the
     * row back to play.
     */
    private boolean playAudio(String messageId, String getAbsoluteFilePath) {
        boolean isStarted = false;
        stopAudio();
        this.messageId = messageId;
        try {
            mp = new MediaPlayer();

            mp.setDataSource(getAbsoluteFilePath); // audio file to play
            mp.setLooping(false); // don't loop through the song
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAudio();
                }
            });
            mp.prepare();
            mp.start();
            isStarted = true;
        } catch (Exception e){
            e.printStackTrace();
            if (mp != null) {
                mp.release();
                mp = null;
            }
            this.messageId = null;
        }
        return isStarted;
    }

    /**
     * Releasing the player and clearing messageId means no row matches on the next redraw, so
     * every voice row falls back to the play icon. Exceptions from pause or release are swallowed,
     * and the redraw happens even when nothing was playing.
     */
    public void stopAudio() {
        try{
            if(mp != null){
                mp.pause();
                mp.release();
                messageId = null;
            }
        }catch (Exception e){}
        notifyDataSetChanged();
    }

    /*****
     * Downloading voice file from S3 bucket
     **/
    private void downloadFileFromS3(final String messageId, String fileName) {
        // A null file name does nothing. The receive folder is created on demand before the target
        // file is resolved.
        if(fileName != null ) {
            File dir = new File(AppConstants.REC_VOICE_FOLDER_PATH);
            if(!dir.exists()){
                dir.mkdirs();
            }

            File targetFile = new File(AppConstants.REC_VOICE_FOLDER_PATH + fileName);
            // The target must resolve inside the receive folder; a name whose ".." segments climb
            // out of it makes the method return without starting a transfer.
            if (!isInsideFolder(dir, targetFile)) {
                return;
            }

            // The object key is the file name itself, and the download is written straight to
            // targetFile.
            TransferObserver downloadObserver =
                    AmazonS3Utils.getTransferUtility(context).download(
                            "allchatvoicemessages",
                            fileName,
                            targetFile);

            // Attach a listener to the observer to get state update and progress notifications
            downloadObserver.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {

                    Log.d("download onStateChanged", id + " : " + state);
                    // Only COMPLETED is acted on; other states are just logged. The database write
                    // and the list scan run on a new thread, then a redraw is posted to the UI
                    // thread.
                    if (TransferState.COMPLETED == state) {
                        // Handle a completed download.

                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                dbhelper.updateMediaStatus(messageId, "media_status_downloaded");
                                // Updates the first message in chatList with this id and stops; a
                                // message that is no longer in the list only gets its database
                                // status changed.
                                for(int i = 0; i < chatList.size(); i++){
                                    Message msg = chatList.get(i);
                                    if(msg.getMessageId().equals(messageId)){
                                        msg.setMediaFileStatus("media_status_downloaded");
                                        chatList.set(i, msg);
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                notifyDataSetChanged();
                                            }
                                        });
                                        break;
                                    }
                                }
                            }
                        }.start();

                    }
                }

                @Override
                public void onProgressChanged(int id, long current, long total) {
                    Log.d("down onProgressChanged", id + " : " + current + " : " + total);
                }

                @Override
                public void onError(int id, Exception ex) {
                    // Same steps as on completion, but recording download_fail, so the row shows
                    // the retry icon again.
                    Log.d("download onError", id + " : " + ex);
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            dbhelper.updateMediaStatus(messageId, "media_status_download_fail");
                            for(int i = 0; i < chatList.size(); i++){
                                Message msg = chatList.get(i);
                                if(msg.getMessageId().equals(messageId)){
                                    msg.setMediaFileStatus("media_status_download_fail");
                                    chatList.set(i, msg);
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                    }.start();
                }


            });

        }
    }

    /** Uploads the user's own voice message again and, once stored, sends it to its recipient. */
    private void uploadFileToS3(final Message message) {
        File file = new File(AppConstants.SENT_VOICE_FOLDER_PATH + message.getVoiceMessageFileName());
        // The key is the bare file name with its folder stripped, matching the name the download
        // side asks for.
        TransferObserver uploadObserver = AmazonS3Utils.getTransferUtility(context).upload(
                "allchatvoicemessages", file.getName(), file);
        uploadObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                Log.d("upload onStateChanged", id + " : " + state);
                // Sends the message over the chat connection only once the file is stored: to the
                // group id in group mode, otherwise to the recipient's id joined by "@" to the
                // server host. The status is set to uploaded after the send.
                if (TransferState.COMPLETED == state) {
                    String messageJson = JSONParser.createMessageJson(message).toString();
                    if (isGroup) {
                        ChatClientManager.sendGroupChatMessage(message.getMessageId(), message.getGroupId(), messageJson);
                    } else {
                        ChatClientManager.sendChatMessage(message.getToUserId() + "@" + context.getString(R.string.server_host),
                                message.getMessageId(), messageJson);
                    }
                    setMediaStatus(message, "media_status_uploaded");
                }
            }

            @Override
            public void onProgressChanged(int id, long current, long total) {
                Log.d("up onProgressChanged", id + " : " + current + " : " + total);
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.d("upload onError", id + " : " + ex);
                // A failed upload becomes upload_fail, which brings the retry icon back.
                setMediaStatus(message, "media_status_upload_fail");
            }
        });
    }

    /**
     * Writes the status to the database, changes the Message in place, and posts the redraw to the
     * UI thread, so any thread may call it. The list sees the change without a lookup because the
     * message passed in is the list's own element.
     */
    private void setMediaStatus(Message message, String status) {
        dbhelper.updateMediaStatus(message.getMessageId(), status);
        message.setMediaFileStatus(status);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Canonical paths resolve "." and ".." segments and symbolic links before the comparison. A
     * separator is added to the folder path so that a sibling folder sharing its prefix, such as
     * voice2 next to voice, does not match, and a target equal to the folder itself fails too. An
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File target) {
        try {
            String folderPath = folder.getCanonicalPath();
            if (!folderPath.endsWith(File.separator)) {
                folderPath = folderPath + File.separator;
            }
            return target.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    /*******
     * Downloading image file and storing it locally
     *************************/
    private void downloadImageFile(final  Message message, final int position) {
        // Needs a non-empty remote file name, which Picasso loads as the full image.
        if(message.getVoiceMessageFileName() != null && !message.getVoiceMessageFileName().isEmpty()) {
            //on a background thread changing the message status
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    message.setMediaFileStatus("media_status_downloading");
                    replaceMessage(message);

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();}
                    });
                }
            }.start();
            final Target target = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Picasso calls the Target on the main thread, so the file write below moves
                    // to a new thread.
                    imageTargets.remove(this);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            //Todo check for sdcard availability
                            //On Success, store image to local.
                            File direct = new File(Environment.getExternalStorageDirectory() + "/AGWorld/Image");
                            direct.mkdirs();
                            String path = AppConstants.REC_IMAGE_FOLDER_PATH + message.getMessageId() + ".jpg";
                            File file = new File(path);
                            boolean written = false;
                            try {
                                file.createNewFile();
                                FileOutputStream ostream = new FileOutputStream(file);
                                // The bitmap is re-encoded as JPEG at quality 100. written turns
                                // true only after the stream closes without error, and that flag
                                // decides between downloaded and download_fail.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                                ostream.close();
                                written = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            final String status = written ? "media_status_downloaded" : "media_status_download_fail";

                            // The database, the Message and the list entry are updated on yet
                            // another thread, then a redraw is posted.
                            new Thread(){
                                @Override
                                public void run() {
                                    super.run();

                                    dbhelper.updateMediaStatus(message.getMessageId(), status);

                                    message.setMediaFileStatus(status);
                                    replaceMessage(message);

                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            }.start();
                        }
                    }).start();
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // The database and the in-place Message are set to download_fail, which brings
                    // the download icon back.
                    imageTargets.remove(this);
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            dbhelper.updateMediaStatus(message.getMessageId(), "media_status_download_fail");
                            message.setMediaFileStatus("media_status_download_fail");
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }.start();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // Picasso holds a Target only weakly, so without this strong reference the target
            // could be collected before its callbacks run; each callback removes it again.
            imageTargets.add(target);
            Picasso.with(context).load(message.getVoiceMessageFileName()).into(target);
        }
    }

    private void replaceMessage(Message message) {
        // Finds the message through indexOf, which relies on Message.equals. A message no longer
        // in the list leaves the list unchanged.
        int index = chatList.indexOf(message);
        if (index >= 0) {
            chatList.set(index, message);
        }
    }

    /*****
     * Uploading image file Directly from SDCARD , which is set by user.
     **************************/
    private void uploadImageFile(final Message message, final int position )
    {
        // Works only when the local original still exists in the sent image folder; otherwise
        // nothing happens and the row keeps its current status. The upload task runs on the shared
        // thread pool, so several uploads can run at the same time.
        if(message!=null) {
            String imageFilePath = AppConstants.SENT_IMAGE_FOLDER_PATH + message.getMessageId() + ".jpg";
            final File file = new File(imageFilePath);
            if (file.exists()) {
                new UploadImageForChat(context, imageFilePath, message.getMessageId(), new UploadImageForChat.CallApiListener() {
                    @Override
                    public void onFinish(String filePath, final String json) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                /*** Recipient is the group or the single user ****/
                                String subscribeUserId = "";
                                // Group messages go to the group id; one-to-one messages go to the
                                // recipient's id joined by "@" to the server host.
                                if(isGroup){
                                    subscribeUserId = message.getGroupId();
                                }else{
                                    subscribeUserId = message.getToUserId()+"@" + context.getString(R.string.server_host);
                                }
                                try {
                                    /*** Setting status and file name in the list ****/
                                    message.setMediaFileStatus("media_status_uploaded");
                                    JSONObject j = new JSONObject(json);
                                    JSONObject jj = j.getJSONObject("data");
                                    message.setVoiceMessageFileName(jj.getString("image"));
                                    replaceMessage(message);

                                    /*********** calling xmpp message ************/
                                    JSONObject messageObject = JSONParser.createMessageJson(message);
                                    try {
                                        // The remote image location is added as imageFileUrl on
                                        // top of the regular message JSON.
                                        messageObject.put("imageFileUrl", message.getVoiceMessageFileName());
                                    } catch (Exception e) {

                                    }
                                    if (isGroup) {
                                        ChatClientManager.sendGroupChatMessage(message.getMessageId(), subscribeUserId, messageObject.toString());
                                    } else {
                                        ChatClientManager.sendChatMessage(subscribeUserId, message.getMessageId(), messageObject.toString());
                                    }

                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                } catch (Exception e){
                                    // A malformed reply or a failed send marks the message
                                    // upload_fail in memory and in the database, so the retry
                                    // button shows again.
                                    e.printStackTrace();
                                    message.setMediaFileStatus("media_status_upload_fail");
                                    dbhelper.updateMediaStatus(message.getMessageId(), "media_status_upload_fail");
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                    @Override
                    public void onException(int errorCode, Exception errorMsg) {
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }
    }


    /**
     * Implemented by the screen that owns the list; getView calls it when one of the first two
     * rows is bound.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
