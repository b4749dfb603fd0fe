/*
 * Shows a paged list of wall notifications fetched from a REST endpoint, ten at a time, and opens
 * a wall's detail screen when one is tapped. onCreateView resets the paging state and calls
 * loadWallNotification, which runs CallApiGet on the thread-pool executor. Its listener appends
 * the parsed items, moves curr_start_index and total_items on from the response, and switches
 * between the list and a message panel. The adapter's load-more callback asks for the next page
 * while fewer items are held than the server reports. Two broadcast receivers, registered in
 * onStart and unregistered in onDestroy, prepend pushed notifications and reload the list when
 * page 4 is selected.
 */
package com.elrevik.chatapp.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.adapter.WallNotiAdapter;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.WallNotification;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.ui.activities.WallDetailActivity;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.DataHolder;

import java.util.ArrayList;

import org.json.JSONObject;

public class WallNotificationFragment extends Fragment {

    private View containerView;
    private Context context;

    private ProgressBar progressBar;
    private ListView listView;
    private TextView text_no_data;
    private RelativeLayout rl_no_data;

    private WallNotiAdapter adapter;
    /**
     * Backing list shared with the adapter, so it is changed in place and each change is followed
     * by notifyDataSetChanged.
     */
    private ArrayList<WallNotification> wallNotifications = new ArrayList<>();
    /**
     * Paging cursor and server total; curr_start_index holds the last endIndex returned and
     * total_items the last totalRecords. Being static, they are shared by every instance and
     * outlive a recreated fragment, which is why each fresh load first resets them to 0 and 10.
     */
    private static int curr_start_index = 0, total_items = 10;

    /**
     * Receives wallNotificationCountUpdated broadcasts and puts the carried notification at the
     * top of the list.
     */
    WallNotificationUpdateRec updateReceiver = new WallNotificationUpdateRec();
    IntentFilter updateFilter = new IntentFilter("wallNotificationCountUpdated");

    WallNotificationFragment.TabChangedRec tabChangedReceiver = new WallNotificationFragment.TabChangedRec();
    IntentFilter tabChangedFilter = new IntentFilter("tabChanged");
    /**
     * Keeps onStart from registering the two receivers again on the same instance.
     */
    private boolean receiversRegistered = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = inflater.inflate(R.layout.fragment_wall_notification, container, false);
        context = getActivity();

        progressBar = (ProgressBar) containerView.findViewById(R.id.progressBar);
        listView = (ListView) containerView.findViewById(R.id.listView);
        text_no_data = (TextView) containerView.findViewById(R.id.text_no_data);
        rl_no_data = (RelativeLayout) containerView.findViewById(R.id.rl_no_data);

        adapter = new WallNotiAdapter(context, wallNotifications);
        adapter.setOnLoadMoreListener(new WallNotiAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (AppUtils.isInternetAvailable(context)) {
                    // Another page is fetched only while the held count is below the server total,
                    // for example 20 held of totalRecords 25 loads more, while 25 of 25 stops.
                    if (wallNotifications.size() < total_items)
                        loadWallNotification();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View v, int position, long l) {
                WallNotification noti = (WallNotification) listView.getItemAtPosition(position);
                if (noti != null) {
                    noti.setReaded(true);
                    // Writes the marked item back at the clicked position, which relies on list
                    // positions matching indexes in wallNotifications one to one.
                    wallNotifications.set(position, noti);
                    adapter.notifyDataSetChanged();
                    Intent i = new Intent(context, WallDetailActivity.class);
                    i.putExtra("wallId", noti.getWallId());
                    startActivity(i);
                }
            }
        });

        listView.setAdapter(adapter);

        text_no_data.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));

        // A new view clears old items and restores the paging defaults before the first request,
        // because the static cursor may still hold values from an earlier instance.
        if (AppUtils.isInternetAvailable(context)) {
            wallNotifications.clear();
            adapter.notifyDataSetChanged();
            curr_start_index = 0;
            total_items = 10;
            loadWallNotification();
        } else {
            // Offline, no request is made and the panel shows the no-internet title and message.
            rl_no_data.setVisibility(View.VISIBLE);
            text_no_data.setVisibility(View.VISIBLE);
            String message = getResources().getString(R.string.no_internet_title) +"\n\n"+ getResources().getString(R.string.no_internet_message);
            text_no_data.setText(message);
        }

        return containerView;
    }

    private void loadWallNotification() {
        // startIndex is one past the last endIndex, so the first request starts at 1, and a
        // response with endIndex 10 makes the next one start at 11; count is always 10.
        String url = "http://203.0.113.10:8080/rest/user/getNotification?startIndex=" + (curr_start_index + 1) + "&count=" + 10;
        Log.d("MoreWallNoti", url);
        // Stays set until either listener callback clears it.
        adapter.setLoading(true);
        // The spinner is shown only for the first page; later pages keep the existing list on
        // screen.
        if (wallNotifications.size() == 0)
            progressBar.setVisibility(View.VISIBLE);

        CallApiGet api = new CallApiGet(context, url, new CallApiGet.CallApiListener() {
            @Override
            public void onFinish(String response) {
                // Items are appended before the paging fields are read, so if the data object
                // lacks endIndex or totalRecords the parsed items are still kept but the cursor
                // stays where it was.
                wallNotifications.addAll(JSONParser.parseWallNotifications(context, response));
                adapter.setLoading(false);
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    curr_start_index = data.getInt("endIndex");
                    total_items = data.getInt("totalRecords");
                } catch (Exception e){
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // An empty result hides the list and shows the no-notifications text in its place.
                if(wallNotifications.size()>0) {
                    rl_no_data.setVisibility(View.GONE);
                    text_no_data.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.GONE);
                    rl_no_data.setVisibility(View.VISIBLE);
                    text_no_data.setVisibility(View.VISIBLE);
                    text_no_data.setText(context.getResources().getString(R.string.no_notifications));
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onException(int statusCode, Exception e) {
                adapter.setLoading(false);
                // An error replaces the screen only when nothing is held yet; when items are
                // already shown, a failed page leaves them in place.
                if(wallNotifications.size()<1)
                {
                    rl_no_data.setVisibility(View.VISIBLE);
                    text_no_data.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    String message = context
                            .getResources()
                            .getString(R.string.no_response_title)+"\n\n"+ context.getResources()
                            .getString(R.string.no_response_message);
                    text_no_data.setText(message);
                }
                progressBar.setVisibility(View.GONE);
            }
        });
        // The thread-pool executor keeps this request from queuing behind other AsyncTasks on the
        // default serial executor.
        api.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onStart() {
        if (!receiversRegistered) {
            try {
                // Registration failures are ignored, and the flag is set either way.
                registerAppReceiver(context, updateReceiver, updateFilter);
            } catch (Exception e) {
            }

            try {
                registerAppReceiver(getActivity(), tabChangedReceiver, tabChangedFilter);
            } catch (Exception e) {
            }
            receiversRegistered = true;
        }
        super.onStart();
    }

    private static void registerAppReceiver(Context ctx, BroadcastReceiver receiver, IntentFilter filter) {
        // On API 33 (TIRAMISU) and later the receivers are registered as not exported, so only
        // broadcasts from inside the app reach them; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ctx.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistration failures, such as a receiver that was never registered, are swallowed so
        // teardown continues.
        try {
            context.unregisterReceiver(updateReceiver);
        } catch (Exception e) {

        }
        try {
            getActivity().unregisterReceiver(tabChangedReceiver);
        } catch (Exception e) {

        }
    }

    class WallNotificationUpdateRec extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without a Serializable extra named WallNotification are ignored.
            WallNotification noti = (WallNotification) intent.getSerializableExtra("WallNotification");
            if (noti != null) {
                wallNotifications.add(0, noti);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public class TabChangedRec extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The page extra arrives as a string and is parsed to an int. Only page 4 resets the
            // cursor and reloads from the first page, with the same offline fallback as
            // onCreateView.
            if (Integer.parseInt(intent.getExtras().getString("page")) == 4) {
                if (AppUtils.isInternetAvailable(context)) {
                    wallNotifications.clear();
                    adapter.notifyDataSetChanged();
                    curr_start_index = 0;
                    total_items = 10;
                    loadWallNotification();
                } else{
                    rl_no_data.setVisibility(View.VISIBLE);
                    text_no_data.setVisibility(View.VISIBLE);
                    String message = getResources().getString(R.string.no_internet_title) +"\n\n"+ getResources().getString(R.string.no_internet_message);
                    text_no_data.setText(message);
                }
            }
        }
    }

}
