/*
 * Shows an event's wall posts as a paged list backed by a shared DataHolder list, fetching pages
 * from the server with CallApiGet. The event comes from the host intent. The initial load,
 * pull-to-refresh and the "neweventwalladded" broadcast each clear the list, reset the static
 * paging state and call loadWall, while reaching the end of the list appends the next page through
 * the adapter's load-more callback. Each response moves curr_start_index to the server's endIndex
 * and total_items to its totalRecords. Two receivers are registered in onStart and removed in
 * onDestroy.
 */
package com.elrevik.chatapp.ui.event.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Walls;
import com.elrevik.chatapp.model.event.Event;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.ui.event.ui.activities.AddEventWallActivity;
import com.elrevik.chatapp.ui.event.ui.activities.EventWallDetailActivity;
import com.elrevik.chatapp.ui.event.ui.adapter.EventWallAdapter;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.DataHolder;

import org.json.JSONObject;

/**
 * Fragment to display wall
 */
public class EventWallFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Triggers a full reload from the first page when another screen broadcasts the
     * "neweventwalladded" action.
     */
    NewWallAddedRec newWallAddedReceiver = new NewWallAddedRec();
    IntentFilter newWallAddedFilter = new IntentFilter("neweventwalladded");
    /**
     * Only redraws the list for the "eventwallupdated" action, without any network call.
     */
    WallUpdatedRec wallUpdatedReceiver = new WallUpdatedRec();
    IntentFilter wallUpdatedFilter = new IntentFilter("eventwallupdated");
    private View containerView;
    private FloatingActionButton addWall;
    private ListView recyclerView;
    private EventWallAdapter wallsAdapter;
    private TextView textViewError;
    private Context context;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Event event;
    /**
     * Paging state is static, so all instances of this fragment share it and it survives view
     * re-creation; every reload sets it back to 0 and 10 before fetching.
     */
    private static int curr_start_index = 0;
    /**
     * Starts at 10 so the first load-more check passes before the server has reported
     * totalRecords.
     */
    private static int total_items = 10;
    /**
     * Set in onStart and cleared in onDestroy so the receivers are registered at most once between
     * the two.
     */
    private boolean receiversRegistered = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = inflater.inflate(R.layout.fragment_wall, container, false);
        context = getActivity();
        try {
            // A missing or wrongly typed extra leaves event null, which is handled just below.
            event = (Event) getActivity().getIntent().getSerializableExtra("event");
        } catch (Exception e) {
        }
        // Without an event there is no id to build the wall URL from, so the host activity is
        // closed and the bare view is returned before any widget is set up.
        if (event == null) {
            getActivity().finish();
            return containerView;
        }
        initObject();
        initListener();
        // The wall list lives in the DataHolder singleton, so a non-empty list left from earlier
        // is shown as it is and no request is made.
        if (DataHolder.getInstance().getEventWallsList().size() < 1) {
            if (AppUtils.isInternetAvailable(context)) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
                DataHolder.getInstance().getEventWallsList().clear();
                wallsAdapter.notifyDataSetChanged();
                curr_start_index = 0;
                total_items = 10;
                loadWall();
            } else {
                textViewError.setVisibility(View.VISIBLE);
                String error = getResources().getString(R.string.no_internet_title) + "\n\n" + getResources().getString(R.string.no_internet_message);
                textViewError.setText(error);
            }
        }

        return containerView;
    }


    /**
     * method to initiaize UI components
     */
    private void initObject() {
        addWall = containerView.findViewById(R.id.fab_add_wall);
        recyclerView = containerView.findViewById(R.id.recyclerView);
        textViewError = containerView.findViewById(R.id.textViewError);
        swipeRefreshLayout = containerView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // The adapter is given the shared DataHolder list; this fragment changes that list and
        // then calls notifyDataSetChanged.
        wallsAdapter = new EventWallAdapter(context,event, DataHolder.getInstance().getEventWallsList());
        recyclerView.setAdapter(wallsAdapter);
        textViewError.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
    }

    /**
     * Method to initialize UI listener
     */
    private void initListener() {
        addWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, AddEventWallActivity.class);
                i.putExtra("event", event);
                startActivity(i);
            }
        });
        wallsAdapter.setOnLoadMoreListener(new EventWallAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (AppUtils.isInternetAvailable(context)) {
                    // Fetches another page only while fewer walls are held than the server's
                    // total; with totalRecords 25, loads happen at 10 and 20 items and stop at 25.
                    if (DataHolder.getInstance().getEventWallsList().size() < total_items) {
                        loadWall();
                    }
                }
            }
        });
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                Walls wall = (Walls) adapterView.getItemAtPosition(pos);
                if (wall != null) {
                    Intent i = new Intent(context, EventWallDetailActivity.class);
                    i.putExtra("wallId", wall.getId());
                    i.putExtra("event", event);
                    // The list position is sent as a string, not an int.
                    i.putExtra("pos", String.valueOf(pos));
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Method to load wall from server
     */
    private void loadWall() {

        // The next request starts one past the last endIndex: from 0 it asks for startIndex 1, and
        // after endIndex 10 it asks for startIndex 11, always with count 10.
        int startIndex = curr_start_index + 1;
        String url = "http://203.0.113.10:8080/rest/eventWall/" + event.getId()+"?startIndex=" + startIndex + "&count=" + 10;
        Log.d("MoreWall", url);
        // Marks the adapter busy until onFinish or onException clears it.
        wallsAdapter.setLoading(true);
        new CallApiGet(context, url, new CallApiGet.CallApiListener() {
            @Override
            public void onFinish(String response) {
                wallsAdapter.setLoading(false);
                try {
                    JSONObject jobj = new JSONObject(response);
                    JSONObject data = jobj.getJSONObject("data");
                    // If data, endIndex or totalRecords is missing, the exception is printed and
                    // the paging state stays as it was, but the walls are still parsed below.
                    curr_start_index = data.getInt("endIndex");
                    total_items = data.getInt("totalRecords");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
                // Appends to the shared list, so a reload must clear the list first or pages would
                // repeat.
                DataHolder.getInstance().getEventWallsList().addAll(JSONParser.parseWalls(response));
                wallsAdapter.notifyDataSetChanged();

                // Once the list is updated, the error text is hidden when any wall exists and
                // otherwise shows the no-walls message.
                if (DataHolder.getInstance().getEventWallsList().size() > 0) {
                    textViewError.setVisibility(View.GONE);
                } else {
                    textViewError.setVisibility(View.VISIBLE);
                    textViewError.setText(context.getResources().getString(R.string.no_walls));
                }

            }

            @Override
            public void onException(int code, Exception exception) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
                wallsAdapter.setLoading(false);
                // The no-response message is shown only when nothing is on screen, so a failed
                // load-more keeps the loaded walls visible.
                if (DataHolder.getInstance().getEventWallsList().size() < 1) {
                    textViewError.setVisibility(View.VISIBLE);
                    String error = context.getResources().getString(R.string.no_response_title) + "\n\n" + context.getResources().getString(R.string.no_response_message);
                    textViewError.setText(error);
                }

            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Overridden method for refresh
     */
    @Override
    public void onRefresh() {
        // When offline, the existing list is kept and only the spinner is stopped.
        if (AppUtils.isInternetAvailable(context)) {
            DataHolder.getInstance().getEventWallsList().clear();
            wallsAdapter.notifyDataSetChanged();
            curr_start_index = 0;
            total_items = 10;
            loadWall();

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
     * When online, shows the spinner and reloads the wall from the first page; when offline the
     * broadcast is ignored.
     */
    public class NewWallAddedRec extends BroadcastReceiver {

        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {

            if (AppUtils.isInternetAvailable(paramContext)) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
                DataHolder.getInstance().getEventWallsList().clear();
                wallsAdapter.notifyDataSetChanged();
                curr_start_index = 0;
                total_items = 10;
                loadWall();
            }
        }
    }

    /**
     * Redraws the list from the shared list's current contents.
     */
    public class WallUpdatedRec extends BroadcastReceiver {

        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            wallsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {

        // Guards against registering the same receivers twice when onStart runs again after
        // onStop.
        if (!receiversRegistered) {
            try {
                getActivity().registerReceiver(newWallAddedReceiver, newWallAddedFilter);
            } catch (Exception e) {
            }
            try {
                getActivity().registerReceiver(wallUpdatedReceiver, wallUpdatedFilter);
            } catch (Exception e) {
            }
            receiversRegistered = true;
        }
        super.onStart();
    }



    @Override
    public void onDestroy() {

        // Each receiver is unregistered in its own try, so a failure on the first still lets the
        // second be removed; the flag is then cleared for the next onStart.
        try {
            getActivity().unregisterReceiver(newWallAddedReceiver);
        } catch (Exception e) {
        }
        try {
            getActivity().unregisterReceiver(wallUpdatedReceiver);
        } catch (Exception e) {
        }
        receiversRegistered = false;

        super.onDestroy();
    }
}
