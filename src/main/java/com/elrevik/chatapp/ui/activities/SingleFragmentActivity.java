/*
 * Hosts one screen picked by the "action_type" intent extra. onCreate sets up the toolbar so its
 * arrow calls onBackPressed, then runs initObject. initObject reads the extra, sets the header
 * text and passes a new fragment to setFragment, which gives it the intent extras as arguments and
 * swaps it into the parent layout. The activity finishes when the extras or the key are missing,
 * or when reading them throws a NullPointerException. Back closes the activity once a single
 * fragment is left, instead of popping the first one.
 */
package com.elrevik.chatapp.ui.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.ui.event.ui.fragments.EventWallFragment;
import com.elrevik.chatapp.ui.fragments.EventsFragment;
import com.elrevik.chatapp.ui.fragments.InviteFrgment;
import com.elrevik.chatapp.ui.fragments.WallNotificationFragment;
import com.elrevik.chatapp.utils.ACWFonts;

public class SingleFragmentActivity extends BaseActivity
{
    /**
     * Key of the extra that selects the screen. The four constants below are the values it
     * accepts, and each is compared with equals in initObject.
     */
    public static String ACTION_TYPE = "action_type";
    public static String ACTION_TYPE_INVITE_FRIEND = "invite_friend";
    public static String ACTION_TYPE_WALL_NOTIFICATION = "wall_notification";
    public static String ACTION_TYPE_EVENT_WALL = "event_wall_listing";
    public static String ACTION_TYPE_EVENTS = "events";

    /**
     * Assigned in onCreate before initObject runs, because initObject calls setHeader on it.
     */
    TextView header;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_fragment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        header = (TextView) findViewById(R.id.txtHeader);
        header.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
        getSupportActionBar().setTitle("");
        //changing back arrow icon
        final Drawable upArrow = getResources().getDrawable(R.mipmap.back_arrow);
        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initObject();
    }

    private void setHeader(String str)
    {
        header.setText(str);
    }

    private void initObject()
    {

        try
        {
            // getString returns null when the key is absent, so both checks must pass before any
            // equals call. A non-null value that matches no constant takes no branch, and the
            // activity stays open with no fragment added.
            if(getIntent().getExtras()!=null && getIntent().getExtras().getString(ACTION_TYPE)!=null)
            {
                if(getIntent().getExtras().getString(ACTION_TYPE).equals(ACTION_TYPE_INVITE_FRIEND))
                {
                    setHeader(getResources().getString(R.string.invite_friends));
                    //start single fragment
                    setFragment(new InviteFrgment(), true);
                }
                else if(getIntent().getExtras().getString(ACTION_TYPE).equals(ACTION_TYPE_WALL_NOTIFICATION))
                {
                    setHeader(getResources().getString(R.string.notifications));
                    //start single fragment
                    setFragment(new WallNotificationFragment(), true);
                }
                else if(getIntent().getExtras().getString(ACTION_TYPE).equals(ACTION_TYPE_EVENT_WALL))
                {
                    setHeader(getResources().getString(R.string.event_wall));
                    //start single fragment
                    setFragment(new EventWallFragment(), true);
                }
                else if(getIntent().getExtras().getString(ACTION_TYPE).equals(ACTION_TYPE_EVENTS))
                {
                    setHeader(getResources().getString(R.string.events));
                    setFragment(new EventsFragment(), true);
                }
            }
            else
            {
                finish();
            }
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Every fragment receives the activity's own extras as its arguments, so it can read
     * action_type and anything else the caller put in the intent. replace drops whatever was in
     * parent_layout. Passing true lets back pop this transaction.
     */
    public void setFragment(Fragment fragment, boolean backstack)
    {
        // At first We Set Passes arguments on our fragment
        fragment.setArguments(this.getIntent().getExtras());
        // Then start transition
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.parent_layout, fragment);
        if (backstack)
            transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed()
    {
        // Every initObject branch adds its fragment to the back stack. Popping that fragment would
        // leave an empty container, so when exactly one fragment is reported the activity finishes
        // instead.
        if(getSupportFragmentManager().getFragments()!=null && getSupportFragmentManager().getFragments().size()==1)
        {
            finish();
        }
        else
        super.onBackPressed();
    }
}
