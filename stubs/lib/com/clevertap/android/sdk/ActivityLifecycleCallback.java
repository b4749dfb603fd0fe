// Stand-in for CleverTap's ActivityLifecycleCallback (vendor analytics, not served here): records
// nothing and sends nothing.
package com.clevertap.android.sdk;

import android.app.Application;

public class ActivityLifecycleCallback {

    public static void register(Application application) {
    }
}
