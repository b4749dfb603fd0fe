/*
 * Shows the status bar layout inside the base activity and does nothing else.
 */
package com.elrevik.chatapp.ui.activities;

import android.os.Bundle;

import com.elrevik.chatapp.R;

public class StatusBarTest extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_bar);
    }
}
