package com.elrevik.chatapp.ui.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.Ads;
import com.elrevik.chatapp.task.CallApiGet;

import java.util.ArrayList;

/**
 * Screen for app admins: the ads click history, clicks per day (GET /rest/admin/adsClickHistory,
 * the bare array of {creationDate, adsCount} that JSONParser.parseAdsClickHistory reads).
 */
public class AdminActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        setToolbar();
        final ListView listView = (ListView) findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.txt_no_data));
        new CallApiGet(this, "http://203.0.113.10:8080/rest/admin/adsClickHistory", new CallApiGet.CallApiListener() {
            @Override
            public void onFinish(String response) {
                ArrayList<String> rows = new ArrayList<>();
                for (Ads day : JSONParser.parseAdsClickHistory(AdminActivity.this, response)) {
                    rows.add(day.getCreationDate() + ": " + day.getAdsCount());
                }
                listView.setAdapter(new ArrayAdapter<>(AdminActivity.this, android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onException(int errorCode, Exception exception) {
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
