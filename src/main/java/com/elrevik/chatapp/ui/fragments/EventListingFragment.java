/*
 * Shows one paged list of events near the user's stored location: upcoming events, or past events
 * when the index argument is 1. loadData builds a GET request from the stored latitude and
 * longitude and the current start index, then runs it on the thread-pool executor. Its listener
 * parses the JSON with Gson into the shared eventList, which the adapter displays. A Location
 * posted on the default EventBus, or a swipe-to-refresh, clears the list, resets paging to the
 * first page and calls loadData again. updateList then refreshes the adapter and either hides the
 * error text or shows the empty message.
 */
package com.elrevik.chatapp.ui.fragments;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.elrevik.chatapp.R;
import com.elrevik.chatapp.adapter.EventListingAdapter;
import com.elrevik.chatapp.model.event.Event;
import com.elrevik.chatapp.model.event.EventListingData;
import com.elrevik.chatapp.model.event.EventListingResponse;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EventListingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private Context context;
    /**
     * Selects the list to show: 1 means past events and anything else (0 by default) means
     * upcoming ones. The adapter also receives it as a boolean.
     */
    private int index;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.textViewError)
    TextView textViewError;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private EventListingAdapter adapter;
    /**
     * Changed in place with clear and addAll, each change followed by an adapter notification, and
     * never reassigned.
     */
    private ArrayList<Event> eventList = new ArrayList<>();

    /**
     * Set when a request is sent and cleared when its listener finishes, whether it succeeded or
     * failed.
     */
    private boolean isLoading = false;
    /**
     * Start index sent with the next request. It is reset to 1 for a fresh load and afterwards
     * taken from the response's end index.
     */
    private int curr_start_index = 1;
    private int total_items = 10;

    /**
     * Stores index in the arguments bundle so it survives fragment re-creation; onCreateView reads
     * it back with 0 as the default.
     */
    public static EventListingFragment newInstance(int index){

        EventListingFragment eventListingFragment = new EventListingFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        eventListingFragment.setArguments(args);
        return eventListingFragment;
    }

    /**
     * Runs whenever a Location is posted while this fragment is registered. It drops the shown
     * rows and reloads page one, but loadData reads the coordinates from LocalDB, not from this
     * parameter.
     */
    @Subscribe
    public void onEvent(Location location) {
        Log.d("Location", ""+location.toString());
        eventList.clear();
        adapter.notifyDataSetChanged();
        curr_start_index = 1;
        total_items = 10;
        loadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_event_listing, container, false);
        context = getActivity();
        ButterKnife.bind(this, view);
        // Read before the adapter is built, because the adapter's past-events flag depends on it.
        index = getArguments().getInt("index", 0);
        // Registered here and unregistered in onDestroyView, so onEvent only fires while the views
        // and adapter it touches exist.
        EventBus.getDefault().register(this);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        adapter = new EventListingAdapter(context, eventList, index == 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if ((visibleItemCount + firstVisibleItem >= totalItemCount) && isLoading) {
                    Log.d("onScrollStateChanged", "Load More");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        // Shown before the first request, and only the request listener hides it, so it stays
        // visible if loadData sends nothing.
        progressBar.setVisibility(View.VISIBLE);
        loadData();

        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void loadData() {

        double lat = LocalDB.getInstance().getUserLat(context);
        double lng = LocalDB.getInstance().getUserLong(context);

        // With no connection, or with either coordinate exactly 0, no request is made, and
        // isLoading, the progress bar and the refresh indicator are left as they are.
        if(AppUtils.isInternetAvailable(context) && lat != 0 && lng != 0) {

            isLoading = true;

            String url;
            if(index == 1) {
                // past events
                url = "http://203.0.113.10:8080/rest/event/past?lat="+lat + "&long="+lng + "&count=10&startIndex="+curr_start_index;
            } else {
                // upcoming events
                url = "http://203.0.113.10:8080/rest/event?lat="+lat + "&long="+lng + "&count=10&startIndex="+curr_start_index;
            }

            CallApiGet callApiGet = new CallApiGet(context, url, new CallApiGet.CallApiListener() {
                @Override
                public void onFinish(String output) {

                    Log.d("EVENT LISTING", output);
                    progressBar.setVisibility(View.GONE);

                    try{

                        EventListingResponse eventListingResponse = new Gson().fromJson(output, EventListingResponse.class);
                        if(eventListingResponse != null) {

                            EventListingData data = eventListingResponse.getData();
                            if(data != null) {
                                // Example: a response whose end index is 11 makes the next
                                // loadData request ask for startIndex=11.
                                curr_start_index = data.getEndIndex();
                                total_items = data.getTotalRecords();

                                // An end index of 1 is treated as a first page, so the old rows
                                // are dropped before the new ones are added.
                                if(curr_start_index == 1) {
                                    eventList.clear();
                                }
                                // A parse exception is handled below like a failed request. The
                                // list then keeps its previous rows.
                                eventList.addAll(data.getEvents());
                            }
                        }

                    } catch (Exception e) {
                        onException(0, e);
                        return;
                    }

                    // Runs after a successful parse, so the empty message and the refresh
                    // indicator update.
                    updateList();
                    // Stops the swipe indicator whether or not this load came from a pull.
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                    isLoading = false;
                }

                @Override
                public void onException(int code, Exception e) {
                    // Runs for failed requests and for parse errors passed on from onFinish.
                    // updateList first shows the no-events text; if the list is still empty, that
                    // text is replaced by the no-response title and message.
                    updateList();
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                    if (eventList.size() < 1) {
                        textViewError.setVisibility(View.VISIBLE);
                        String message = context.getResources().getString(R.string.no_response_title) + "\n\n" + context.getResources().getString(R.string.no_response_message);
                        textViewError.setText(message);
                    }
                    isLoading = false;
                }
            });
            callApiGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

       }
    }

    /**
     * The adapter refresh is delayed 500 ms on a Handler bound to the calling thread's looper, but
     * the error text is updated at once from the current list size.
     */
    private void updateList() {

        // Refresh the whole list after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 500);

        if(eventList.size() > 0) {
            textViewError.setVisibility(View.GONE);
        } else {
            textViewError.setVisibility(View.VISIBLE);
            textViewError.setText(context.getResources().getString(R.string.no_events));
        }
    }

    @Override
    public void onRefresh() {

        // Offline, the list is kept and only the refresh indicator is stopped. Online, paging is
        // reset just as in onEvent.
        if(AppUtils.isInternetAvailable(context)) {
            eventList.clear();
            adapter.notifyDataSetChanged();
            curr_start_index = 1;
            total_items = 10;
            loadData();
        } else {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }
}
