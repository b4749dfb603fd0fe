package com.elrevik.chatapp.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.service.ChatConnectionSchedulerManager;
import com.elrevik.chatapp.ui.fragments.SettingsFragment;

/**
 * The profile settings (SettingsFragment). SettingsFragment works on MainActivity's profile bar
 * (it casts its activity to MainActivity for imageView_pic), so this screen is a MainActivity
 * showing that bar with the fragment in place of the tabs.
 */
public class SettingsActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectTab(3);
        findViewById(R.id.view_pager).setVisibility(View.GONE);
        findViewById(R.id.bottom_navigation).setVisibility(View.GONE);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.rl_content, new SettingsFragment(), "settings").commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // fragment_profile is also the Me tab's layout: here only its profile rows show
        ViewGroup rows = (ViewGroup) getSupportFragmentManager().findFragmentByTag("settings").getView()
                .findViewById(R.id.profile_rows).getParent();
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).setVisibility(rows.getChildAt(i).getId() == R.id.profile_rows ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MainActivity.onDestroy cancels the chat keep-alive alarm, which the MainActivity
        // below this screen still needs.
        ChatConnectionSchedulerManager.scheduleChatConnectionAlarm();
    }
}
