/*
 * Shows a paged list of walls held in the shared DataHolder list and keeps it current. loadWall
 * requests pages of 10, moves the static cursor fields from the response's endIndex and
 * totalRecords, then appends the parsed walls. The adapter's load-more callback, swipe refresh and
 * a new-wall broadcast drive loadWall; refresh and the broadcast first clear the list and reset
 * the cursor. Three broadcast receivers are registered in onStart and unregistered in onDestroy.
 * Tapping a row opens WallDetailActivity with that wall's id and position.
 */
package com.elrevik.chatapp.ui.fragments;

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
import com.elrevik.chatapp.adapter.WallAdapter;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Walls;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.ui.activities.AddWallActivity;
import com.elrevik.chatapp.ui.activities.WallDetailActivity;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.DataHolder;

import org.json.JSONObject;

public class WallFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View containerView;
    private Context context;
    private FloatingActionButton addWall;
    private ListView recyclerView;
    private TextView textViewError;
    /**
     * These are static, so every instance shares the cursor and it survives fragment recreation
     * alongside the DataHolder list. curr_start_index is the last index loaded (0 before any
     * load), and total_items is the server's record count, seeded with 10 so the first load-more
     * check (0 < 10) passes.
     */
    private static int curr_start_index = 0;
    private static int total_items = 10;
    private WallAdapter wallsAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = inflater.inflate(R.layout.fragment_wall, container, false);
        context = getActivity();
        initObject();
        initListener();


        // A request is made only when the shared list is empty, so a recreated fragment shows
        // cached walls without fetching. Offline with an empty list, the error text is shown
        // instead.
        if (DataHolder.getInstance().getWallsList().size() < 1) {
            if (AppUtils.isInternetAvailable(context)) {
                // The spinner call is posted to the layout's queue, so it runs after the view is
                // attached rather than during creation.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });

                DataHolder.getInstance().getWallsList().clear();
                wallsAdapter.notifyDataSetChanged();
                curr_start_index = 0;
                total_items = 10;
                loadWall();
            } else {
                textViewError.setVisibility(View.VISIBLE);
                String msgBody = getResources().getString(R.string.no_internet_title) + "\n\n" + getResources().getString(R.string.no_internet_message);
                textViewError.setText(msgBody);
            }
        }


        return containerView;
    }

    private void initObject() {
        addWall = (FloatingActionButton) containerView.findViewById(R.id.fab_add_wall);
        recyclerView = (ListView) containerView.findViewById(R.id.recyclerView);
        textViewError = (TextView) containerView.findViewById(R.id.textViewError);
        swipeRefreshLayout = (SwipeRefreshLayout) containerView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        // The adapter is given the DataHolder list. Every later change goes to that list and is
        // followed by notifyDataSetChanged.
        wallsAdapter = new WallAdapter(context, DataHolder.getInstance().getWallsList());
        recyclerView.setAdapter(wallsAdapter);

        textViewError.setTypeface(ACWFonts.getInstance().getProximaRegFont(context));
    }

    private void initListener() {
        addWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AddWallActivity.class));
            }
        });

        // Load-more fetches only while online and while fewer walls are held than totalRecords.
        // For example, with 20 held and totalRecords 25 one more page is requested; at 25 held it
        // stops.
        wallsAdapter.setOnLoadMoreListener(new WallAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (AppUtils.isInternetAvailable(context)) {
                    if (DataHolder.getInstance().getWallsList().size() < total_items) {
                        loadWall();
                    }
                }
            }
        });

        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // The row's position is sent as a string under "pos", next to the wall id; a null
                // item opens nothing.
                Walls walls = (Walls) adapterView.getItemAtPosition(i);

                if (walls != null) {
                    Intent intent = new Intent(context, WallDetailActivity.class);
                    intent.putExtra("wallId", walls.getId());
                    intent.putExtra("pos", String.valueOf(i));
                    startActivity(intent);
                }
            }
        });
    }

    private void loadWall() {
        // Requests 10 items starting one past the cursor: after a first page whose endIndex is 10,
        // the next request uses startIndex 11.
        String fetchWallUrl = "http://203.0.113.10:8080/rest/wall?startIndex=" + (curr_start_index + 1) + "&count=" + 10;
        Log.d("MoreWall", fetchWallUrl);
        // The adapter stays marked as loading until one of the two callbacks clears it.
        wallsAdapter.setLoading(true);
        new CallApiGet(context, fetchWallUrl, new CallApiGet.CallApiListener() {
            @Override
            public void onFinish(String json) {

                wallsAdapter.setLoading(false);

                // If "data" or either key is missing, the cursor and total keep their old values,
                // and the walls that parseWalls returns are still appended below.
                try {
                    JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
                    curr_start_index = jsonObject.getInt("endIndex");
                    total_items = jsonObject.getInt("totalRecords");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

                // New walls are appended, never swapped in, so any path that wants a fresh list
                // clears it before calling loadWall. The empty-state text is then set from the
                // resulting size.
                DataHolder.getInstance().getWallsList().addAll(JSONParser.parseWalls(json));
                wallsAdapter.notifyDataSetChanged();

                if (DataHolder.getInstance().getWallsList().size() > 0) {
                    textViewError.setVisibility(View.GONE);
                } else {
                    textViewError.setVisibility(View.VISIBLE);
                    textViewError.setText(context.getResources().getString(R.string.no_walls));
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

                wallsAdapter.setLoading(false);

                // On failure the walls already held stay on screen; the no-response text appears
                // only when nothing has loaded.
                if (DataHolder.getInstance().getWallsList().size() < 1) {
                    textViewError.setVisibility(View.VISIBLE);
                    String msgBody = context.getResources().getString(R.string.no_response_title) + "\n\n" + context.getResources().getString(R.string.no_response_message);
                    textViewError.setText(msgBody);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRefresh() {
        if (AppUtils.isInternetAvailable(context)) {
            DataHolder.getInstance().getWallsList().clear();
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


    // Broadcast Receiver
    NewWallAddedRec newWallAddedReceiver = new NewWallAddedRec();
    IntentFilter newWallAddedFilter = new IntentFilter("newwalladded");

    WallUpdatedRec wallUpdatedReceiver = new WallUpdatedRec();
    IntentFilter wallUpdatedFilter = new IntentFilter("wallupdated");

    TabChangedRec tabChangedReceiver = new TabChangedRec();
    IntentFilter tabChangedFilter = new IntentFilter("tabChanged");
    /**
     * Keeps a second onStart on this instance from registering the receivers again. It is set to
     * true even if a registration threw.
     */
    private boolean receiversRegistered = false;

    /**
     * On a "newwalladded" broadcast while online, shows the spinner, clears the list, resets the
     * cursor and reloads from the first page. Offline it does nothing.
     */
    public class NewWallAddedRec extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppUtils.isInternetAvailable(context)) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
                DataHolder.getInstance().getWallsList().clear();
                wallsAdapter.notifyDataSetChanged();
                curr_start_index = 0;
                total_items = 10;
                loadWall();
            }
        }
    }

    /**
     * Only redraws from the current list; no request is made.
     */
    public class WallUpdatedRec extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            wallsAdapter.notifyDataSetChanged();
        }
    }

    public class TabChangedRec extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "page" extra must be a numeric string. Page 3 stops the refresh spinner; any
            // other page leaves it running.
            if (Integer.parseInt(intent.getExtras().getString("page")) == 3) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onStart() {
        // The receivers are registered on the activity and stay until onDestroy, not onStop. Each
        // registration has its own try, so one failure doesn't skip the others.
        if (!receiversRegistered) {
            try {
                getActivity().registerReceiver(newWallAddedReceiver, newWallAddedFilter);
            } catch (Exception ignored) {
            }

            try {
                getActivity().registerReceiver(wallUpdatedReceiver, wallUpdatedFilter);
            } catch (Exception ignored) {
            }

            try {
                getActivity().registerReceiver(tabChangedReceiver, tabChangedFilter);
            } catch (Exception ignored) {
            }
            receiversRegistered = true;
        }

        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Each unregister is wrapped on its own because unregistering a receiver that isn't
        // registered throws IllegalArgumentException, and a null activity would throw as well.
        try {
            getActivity().unregisterReceiver(newWallAddedReceiver);
        } catch (Exception ignored) {
        }

        try {
            getActivity().unregisterReceiver(wallUpdatedReceiver);
        } catch (Exception ignored) {
        }

        try {
            getActivity().unregisterReceiver(tabChangedReceiver);
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }
}
