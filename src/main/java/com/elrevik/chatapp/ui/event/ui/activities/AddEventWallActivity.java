package com.elrevik.chatapp.ui.event.ui.activities;

import android.os.AsyncTask;

import com.elrevik.chatapp.model.event.Event;
import com.elrevik.chatapp.task.AddEventWallTask;
import com.elrevik.chatapp.ui.activities.AddWallActivity;

/**
 * AddWallActivity for the wall of the event passed as extra "event": posts through
 * AddEventWallTask and announces "neweventwalladded" / "eventwallupdated".
 */
public class AddEventWallActivity extends AddWallActivity {

    @Override
    protected void save(String wallId, String text, String imagePath) {
        Event event = (Event) getIntent().getSerializableExtra("event");
        new AddEventWallTask(this, event, wallId, text, imagePath, new AddEventWallTask.CallApiListener() {
            @Override
            public void onFinish(String response) {
                onSaved(response, "neweventwalladded", "eventwallupdated");
            }

            @Override
            public void onException(int code, Exception e) {
                onSaved(null, null, null);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
