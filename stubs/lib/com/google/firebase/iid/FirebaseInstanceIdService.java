// Stand-in for Firebase's FirebaseInstanceIdService (vendor push service, not served here): a plain
// Service; the stand-in token never changes, so there is nothing to refresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
