/*
 * Shows events in a RecyclerView list and handles taps on each row. onBindViewHolder fills a
 * recycled row from the shared events list and stores the row position in the tags of the like
 * icon and the wall badge, and their click handlers read that position back. A tap on the row goes
 * through fetchEventDetail and a tap on the like icon goes through joinUnJoin. Both first ask for
 * a code when the event is private and not yet accessed, then post JSON with CallApiPost on the
 * thread pool while a non-cancelable progress dialog is shown. On success they update the Event in
 * place, put it back at its position and call notifyDataSetChanged so the row is redrawn.
 */
package com.elrevik.chatapp.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elrevik.chatapp.R;
import com.elrevik.chatapp.model.event.Event;
import com.elrevik.chatapp.model.event.EventResponse;
import com.elrevik.chatapp.task.CallApiPost;
import com.elrevik.chatapp.ui.activities.SingleFragmentActivity;
import com.elrevik.chatapp.ui.event.ui.activities.EventHomeActivity;
import com.elrevik.chatapp.ui.event.utils.EventConstant;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EventListingAdapter extends RecyclerView.Adapter<EventListingAdapter.MyViewHolder> {
    /**
     * Backing list shared with the caller; joinUnJoin and fetchEventDetail write updated events
     * back into it by position.
     */
    private ArrayList<Event> events;
    /**
     * Used for resources, toasts, starting activities and building dialogs, so it has to be a
     * context that can show dialogs.
     */
    private Context context;
    /**
     * When true, taps on the like icon do nothing, so the joining state can't be changed from this
     * list.
     */
    private boolean isPast;

    public EventListingAdapter(Context context, ArrayList<Event> events,boolean isPast) {
        this.context = context;
        this.events = events;
        this.isPast = isPast;
    }


    @Override
    public EventListingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_event_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final EventListingAdapter.MyViewHolder holder, final int position) {
        final Event event = events.get(position);

        // Stays null for events that aren't private, so the right drawable is cleared on a
        // recycled row that earlier showed the private icon.
        Drawable right_img = null;

        if (EventConstant.EVENT_PRIVACY_PRIVATE == event.getPrivacy()) { //private

            right_img = ContextCompat.getDrawable(context, R.mipmap.private_event);
        }

        holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, right_img, null);

        // Positions go into tags because the click listeners are set only once, in the holder
        // constructor, and must find the current event each time the row is reused.
        holder.likeImage.setTag(position);
        holder.wallNotiLayout.setTag(position);

        // The badge shows only for a positive count; zero hides it with GONE so it takes no space
        // in the row.
        if (event.getWallCount() > 0) {
            holder.wallNotiCountText.setText(String.valueOf(event.getWallCount()));
            holder.wallNotiLayout.setVisibility(View.VISIBLE);
        } else {
            holder.wallNotiLayout.setVisibility(View.GONE);
        }


        if (event.isJoiningEvent()) {
            holder.likeImage.setImageResource(R.mipmap.interest);
        } else {
            holder.likeImage.setImageResource(R.mipmap.not_interest);
        }


        // Picasso shows the placeholder while loading and when the load fails; the catch covers
        // exceptions thrown while building the request and falls back to the same placeholder.
        try {
            Picasso.with(context)
                    .load(event.getBannerImagePath())
                    .placeholder(R.mipmap.placeholder_icon)
                    .error(R.mipmap.placeholder_icon)
                    .into(holder.bannerImage);
        } catch (Exception e) {
            holder.bannerImage.setImageResource(R.mipmap.placeholder_icon);
        }

        holder.nameText.setText(event.getName());
        holder.locationText.setText(event.getLocation());
        holder.peopleText.setText(String.valueOf(event.getUsersJoiningEvent()));

        // For example, a distance of 2.5 gives "2.5 " followed by the km string.
        String distance = event.getDistance() + " " + context.getResources().getString(R.string.km);
        holder.distanceText.setText(distance);

        // The date cell is blanked for a missing, empty or unparseable start date, so a recycled
        // row never keeps an older event's date; otherwise the server value is converted to a
        // local Date and formatted by AppUtils.
        if (event.getStartDate() != null && !event.getStartDate().isEmpty()) {
            try {
                Date dateServer = AppUtils.serverToLocalDate(event.getStartDate());
                holder.dateText.setText(AppUtils.convertTOStringDateTime(dateServer));
            } catch (Exception e) {
                holder.dateText.setText("");
            }

        } else {
            holder.dateText.setText("");
        }


    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Holds the row's views and sets all click handling once per holder; each handler looks the
     * event up in events at click time instead of capturing one.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView bannerImage, likeImage;
        TextView nameText, detailText, locationText, dateText, distanceText, peopleText, wallNotiCountText;
        RelativeLayout wallNotiLayout;

        public MyViewHolder(View view) {
            super(view);

            bannerImage = (ImageView) view.findViewById(R.id.imageView);
            likeImage = (ImageView) view.findViewById(R.id.imageLike);
            nameText = (TextView) view.findViewById(R.id.textName);
            detailText = (TextView) view.findViewById(R.id.textDetail);
            locationText = (TextView) view.findViewById(R.id.textLocation);
            dateText = (TextView) view.findViewById(R.id.textDate);
            distanceText = (TextView) view.findViewById(R.id.textDistance);
            peopleText = (TextView) view.findViewById(R.id.textPeople);
            wallNotiCountText = (TextView) view.findViewById(R.id.txtWallNotiCount);
            wallNotiLayout = (RelativeLayout) view.findViewById(R.id.rlWallNoti);

            // Fonts are set once here rather than on each bind, since the holder's views are
            // reused.
            nameText.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
            detailText.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
            locationText.setTypeface(ACWFonts.getInstance().getProximaLightFont(context));
            dateText.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
            distanceText.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
            peopleText.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
            wallNotiCountText.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));

            view.findViewById(R.id.rlWallNoti).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // The whole row is a click target handled by onClick below, which opens the event.
            view.setOnClickListener(this);

            likeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // The position comes from the tag set in onBindViewHolder for the row's
                    // current item.
                    if(!isPast) {
                        final int position = (int) v.getTag();

                        final Event event = events.get(position);

                        // Only joining asks for confirmation; an event already joined goes
                        // straight to joinUnJoin in the else branch, which unjoins it.
                        if(!event.isJoiningEvent()) {
                            AppDialogs.getInstance().displayAlertWithListener(context, context.getResources()
                                            .getString(R.string.join_event),
                                    context.getResources().getString(R.string.i_am_interest_to_join_this_event), new AppDialogs.AlartDialogLister() {
                                        @Override
                                        public void onClick(boolean isConfirm) {
                                            if(isConfirm && event != null) {

                                                // Join state is checked again because the
                                                // confirmation answer arrives later; an
                                                // already-accessed private event or a public one is
                                                // sent without a code.
                                                if(event.isJoiningEvent()) {
                                                    joinUnJoin(position,event,"",null);

                                                } else if(EventConstant.EVENT_PRIVACY_PRIVATE == event.getPrivacy()) {

                                                    if(event.isAcessedEvent()) {
                                                        joinUnJoin(position,event,"",null);
                                                    } else {
                                                        // Private event not yet accessed: a dialog asks for
                                                        // the code before the join request is sent.
                                                        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.layout_add_introducer_username, null);
                                                        final EditText edit_username = (EditText) dialogLayout.findViewById(R.id.edit_username);
                                                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

                                                        // The password variation masks the typed code.
                                                        edit_username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                                        edit_username.setHint(context.getResources().getString(R.string.private_event_input_hint));

                                                        builder.setTitle(context.getResources().getString(R.string.private_event_alert_title));
                                                        builder.setMessage(context.getResources().getString(R.string.private_event_alert_message));
                                                        builder.setView(dialogLayout);

                                                        // Empty handler so the dialog gets a positive
                                                        // button; its click is replaced after show() below,
                                                        // which keeps the dialog open on that button.
                                                        builder.setPositiveButton(context.getResources().getString(R.string.txt_continue), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                // User clicked OK button
                                                            }
                                                        });
                                                        builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                // User cancelled the dialog
                                                            }
                                                        });

                                                        final AlertDialog dialog = builder.create();

                                                        // getButton returns the button only after show(), so
                                                        // the listener replacement must come after this
                                                        // call.
                                                        dialog.show();

                                                        // Replacing the button's own listener stops the
                                                        // automatic dismiss: an empty code keeps the dialog
                                                        // open with a toast, and a non-empty code is sent
                                                        // with the dialog so joinUnJoin closes it only on
                                                        // success.
                                                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View arg0) {

                                                                String code = edit_username.getText().toString().trim();

                                                                if (code.isEmpty()) {
                                                                    Toast.makeText(context, context.getResources().getString(R.string.private_event_empty_message), Toast.LENGTH_SHORT).show();

                                                                } else {

                                                                    try {
                                                                        // The keyboard is hidden before the request; a
                                                                        // failure here is only printed and doesn't stop the
                                                                        // request.
                                                                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                                        imm.hideSoftInputFromWindow(edit_username.getWindowToken(), 0);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                    joinUnJoin(position,event,code,dialog);
                                                                }
                                                            }
                                                        });
                                                    }

                                                } else {
                                                    joinUnJoin(position,event,"",null);
                                                }
                                            }
                                        }
                                    }
                            );
                        } else {
                            joinUnJoin(position,event,"",null);
                        }


                    }

                }
            });

            // Opens the event wall screen for the tapped row, passing the Event as an intent
            // extra, so Event has to be Parcelable or Serializable.
            wallNotiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final int position = (int) v.getTag();
                    final Event event = events.get(position);
                    Intent intent = new Intent(context, SingleFragmentActivity.class);
                    intent.putExtra(SingleFragmentActivity.ACTION_TYPE, SingleFragmentActivity.ACTION_TYPE_EVENT_WALL);
                    intent.putExtra("event", event);
                    context.startActivity(intent);
                }
            });

        }


        @Override
        public void onClick(View v) {

            // getAdapterPosition returns NO_POSITION while the item is being removed or the layout
            // is pending; such a click is ignored.
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            final Event event = events.get(position);

            if (event != null) {

                 // Private events need a code unless they were already accessed; public events go
                 // straight to fetchEventDetail.
                 if (EventConstant.EVENT_PRIVACY_PRIVATE == event.getPrivacy()) { //private

                    if (event.isAcessedEvent()) {
                        fetchEventDetail(event,"",position,null);
                    } else {

                        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.layout_add_introducer_username, null);
                        final EditText edit_username = (EditText) dialogLayout.findViewById(R.id.edit_username);
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        edit_username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        edit_username.setHint(context.getResources().getString(R.string.private_event_input_hint));

                        builder.setTitle(context.getResources().getString(R.string.private_event_alert_title));
                        builder.setMessage(context.getResources().getString(R.string.private_event_alert_message));
                        builder.setView(dialogLayout);

                        builder.setPositiveButton(context.getResources().getString(R.string.txt_continue), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked OK button
                            }
                        });
                        builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        });

                        final AlertDialog dialog = builder.create();

                        dialog.show();

                        // Same pattern as the join dialog: an empty code shows a toast and keeps
                        // the dialog open, and any other code is sent.
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {

                                String code = edit_username.getText().toString().trim();

                                if (code.isEmpty()) {
                                    Toast.makeText(context, context.getResources().getString(R.string.private_event_empty_message), Toast.LENGTH_SHORT).show();

                                } else {

                                    try {
                                        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(edit_username.getWindowToken(), 0);
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }

                                    // The code dialog is passed along so fetchEventDetail closes
                                    // it once a response arrives.
                                    fetchEventDetail(event,code,position,dialog);

                                }
                            }
                        });
                    }

                } else {
                   fetchEventDetail(event,"",position,null);
                }


            }
        }


        //Join UnJOin Event
        private void joinUnJoin(final int position, final Event event, String code, final AlertDialog dialog) {

            // Posts a body like {"event":{"id":42},"code":"abc"} to the join or unjoin endpoint
            // and, on success, flips the event's joined flag and user count and redraws the list.
            // With no connection only an alert is shown and nothing is sent.
            if (AppUtils.isInternetAvailable(context)) {

                JSONObject jsonObject = new JSONObject();

                try {
                    JSONObject jEvent = new JSONObject();
                    jEvent.put("id", event.getId());
                    jsonObject.put("event", jEvent);

                    // The code is added only when non-empty, so public and already-accessed events
                    // send the id alone.
                    if(code != null && !code.isEmpty())
                        jsonObject.put("code", code);

                } catch (JSONException e) {
                }

                // The progress dialog can't be cancelled and covers the screen until one of the
                // two callbacks dismisses it.
                final ProgressDialog dialog1 = new ProgressDialog(context);
                dialog1.setCancelable(false);
                dialog1.setMessage(context.getResources().getString(R.string.please_wait));
                dialog1.show();

                String url;
                // The endpoint follows the current state: a joined event is unjoined and any other
                // event is joined.
                if (event.isJoiningEvent())
                    url = "http://203.0.113.10:8080/rest/event/unJoin";
                else
                    url = "http://203.0.113.10:8080/rest/event/join";

                CallApiPost task = new CallApiPost(context, url,
                        jsonObject.toString(), new CallApiPost.CallApiListener() {
                    @Override
                    public void onFinish(String response) {

                        boolean success = false;
                        try {

                            // Success depends on the httpStatus field inside the JSON body being
                            // 200; a null body, a missing field or a parse error leaves success
                            // false.
                            if (response != null) {
                                JSONObject jsonObjectt = new JSONObject(response);
                                int httpStatus = jsonObjectt.getInt("httpStatus");
                                if (httpStatus == 200) {

                                    // For example, 7 users and joined becomes 6 and not joined,
                                    // while 7 and not joined becomes 8 and joined.
                                    if (event.isJoiningEvent()) {
                                        event.setUsersJoiningEvent(event.getUsersJoiningEvent() - 1);
                                        event.setJoiningEvent(false);

                                    } else {
                                        event.setUsersJoiningEvent(event.getUsersJoiningEvent() + 1);
                                        event.setJoiningEvent(true);
                                    }
                                    success = true;

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        dialog1.dismiss();

                        // Only on success is the event marked accessed, so later taps skip the
                        // code prompt, and the code dialog closed; on failure the code dialog
                        // stays open for another try.
                        if (success) {
                            event.setAcessedEvent(true);
                            events.set(position,event);
                            notifyDataSetChanged();

                            if (dialog != null)
                                dialog.dismiss();
                        } else {
                            AppDialogs.getInstance().displayAlert(context, context.getResources().getString(R.string.no_response_title), context.getResources().getString(R.string.no_response_message));
                        }

                    }

                    @Override
                    public void onException(int errorCode, Exception e) {
                        dialog1.dismiss();

                        // A 401 gets the invalid-code toast and leaves the code dialog open; every
                        // other error code shows the generic no-response alert.
                        if (errorCode == 401) {
                            Toast.makeText(context, context.getResources().getString(R.string.private_event_invalid_error), Toast.LENGTH_SHORT).show();
                        } else
                            AppDialogs.getInstance().displayAlert(context, context.getResources().getString(R.string.no_response_title), context.getResources().getString(R.string.no_response_message));
                    }
                });
                // The thread pool executor runs this request without waiting behind other
                // AsyncTasks on the default serial executor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                AppDialogs.getInstance().displayAlert(context, context.getResources().getString(R.string.no_internet_title), context.getResources().getString(R.string.no_internet_message));
            }
        }


        /**
         * Opens an event. A type 1 event without a code opens its banner URL at once with no
         * request; every other case asks the details endpoint and opens the returned event by its
         * type.
         */
        private void fetchEventDetail(final Event targetEvent, String code, final int position , final AlertDialog dialog) {


            if(1 == targetEvent.getEventType() && (code == null || code.isEmpty())) { //link
                try{
                    // The event is marked accessed and the list redrawn before the browser starts;
                    // a bad URL or a missing browser only prints the exception.
                    targetEvent.setAcessedEvent(true);
                    events.set(position,targetEvent);

                    notifyDataSetChanged();

                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetEvent.getBannerUrl()));
                    context.startActivity(webIntent);
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else if (AppUtils.isInternetAvailable(context)) {

                // Same body shape as joinUnJoin: the event id, plus the code when one is given.
                JSONObject jsonObject = new JSONObject();
                try {

                    JSONObject jMessage = new JSONObject();
                    jMessage.put("id", targetEvent.getId());

                    jsonObject.put("event", jMessage);

                    if(code != null && !code.isEmpty())
                        jsonObject.put("code", code);

                } catch (JSONException e) {
                }

                final ProgressDialog dialog1 = new ProgressDialog(context);
                dialog1.setCancelable(false);
                dialog1.setMessage(context.getResources().getString(R.string.please_wait));
                dialog1.show();

                CallApiPost task = new CallApiPost(context, "http://203.0.113.10:8080/rest/event/details",
                        jsonObject.toString(), new CallApiPost.CallApiListener() {
                    @Override
                    public void onFinish(String response) {
                        // Both dialogs close as soon as any response arrives, before parsing, so a
                        // reply that fails the checks below also closes the code dialog without a
                        // message.
                        dialog1.dismiss();
                        if (dialog != null)
                            dialog.dismiss();

                        try {

                            // Gson returns null for a null or empty body, which the null check
                            // catches; malformed JSON throws and is printed in the catch below.
                            EventResponse eventResponse = new Gson().fromJson(response, EventResponse.class);

                            if (eventResponse != null) {

                                Event event = eventResponse.getEvent();
                                // An id of 0 counts as no event: nothing opens and no message is
                                // shown.
                                if (event != null && event.getId() != 0) {

                                    // The list keeps targetEvent and only marks it accessed; the
                                    // returned event is used just to choose what to open.
                                    targetEvent.setAcessedEvent(true);
                                    events.set(position,targetEvent);

                                    notifyDataSetChanged();

                                    // The returned event's type decides the action: type 1 opens
                                    // its banner URL, type 2 opens EventHomeActivity with the
                                    // event, and any other type opens nothing.
                                    if (1 == event.getEventType()) { //link
                                        try {
                                            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getBannerUrl()));
                                            context.startActivity(webIntent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else if (2 == event.getEventType()) {
                                        Intent intent = new Intent(context, EventHomeActivity.class);
                                        intent.putExtra("event", event);
                                        context.startActivity(intent);
                                    }

                                }


                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onException(int errorCode, Exception e) {
                        dialog1.dismiss();

                        // 401 shows the invalid-code toast, 404 an alert that the content was
                        // removed, and any other code the generic no-response alert; the code
                        // dialog stays open in all three cases.
                        if (errorCode == 401) {
                            Toast.makeText(context, context.getResources().getString(R.string.private_event_invalid_error), Toast.LENGTH_SHORT).show();
                        } else if (errorCode == 404) {
                            AppDialogs.getInstance().displayAlert(context, context.getResources().getString(R.string.no_response_title), context.getResources().getString(R.string.content_removed));
                        } else
                            AppDialogs.getInstance().displayAlert(context, context.getResources().getString(R.string.no_response_title), context.getResources().getString(R.string.no_response_message));
                    }
                });
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                // Without a connection only an alert is shown; the code dialog, if any, stays
                // open.
                AppDialogs.getInstance().displayAlert(context, context.getResources().getString(R.string.no_internet_title), context.getResources().getString(R.string.no_internet_message));
            }
        }


    }
}
