package com.syrator.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrator.model.AppUpdateType;
import com.rmall.rmall.R;

/**
 * Update prompt opened by SplashActivity with the extra "__update__" (an AppUpdateType name). A
 * FORCE update offers no way on; a NORMAL one can be skipped to the dashboard.
 */
public class UpdateAppActivity extends Activity {

    @BindView(R.id.cancel)
    Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
        ButterKnife.bind(this);
        if (AppUpdateType.FORCE.toString().equals(getIntent().getStringExtra("__update__"))) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Skips the update and continues as the splash screen does.
     */
    public void cancel(View view) {
        startActivity(new Intent(this, DashBoardActivity.class));
        finish();
    }

    /**
     * Opens the app's store page, in the store app or else in the browser.
     */
    public void updateApp(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
