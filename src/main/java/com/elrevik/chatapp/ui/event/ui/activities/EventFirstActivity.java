/*
 * Shows an event's banner image with two buttons, taking the Event from the serialized "event"
 * extra. The register button opens the event's banner URL in whatever app handles it, and the
 * other button simply closes the screen.
 */
package com.elrevik.chatapp.ui.event.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.model.event.Event;
import com.squareup.picasso.Picasso;

public class EventFirstActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_first);
        final Event event = (Event) getIntent().getSerializableExtra("event");
        if(event == null){
            finish();
        }
        // Exceptions from image loading are printed, and the screen still shows the placeholder
        // layout.
        try{
            Picasso.with(this)
                    .load(event.getBannerImagePath())
                    .placeholder(R.mipmap.placeholder_icon)
                    .error(R.mipmap.placeholder_icon)
                    .into((ImageView) findViewById(R.id.image_banner));
        } catch(Exception exception){
            exception.printStackTrace();
        }
        findViewById(R.id.register_here).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // ACTION_VIEW lets the system choose an app for the parsed URI; if none can
                    // handle it, startActivity throws and the catch below prints the exception.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getBannerUrl()));
                    startActivity(intent);
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }
        });
        findViewById(R.id.go_to_allchat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns to whichever screen launched this one.
                finish();
            }
        });
    }
}
