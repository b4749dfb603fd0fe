// Stand-in for smack-android-extensions' ServerPingWithAlarmManager (not served at Smack 4.2.x):
// one per connection; while enabled it has Smack's PingManager ping the server every 30 minutes
// from a daemon timer.
package org.jivesoftware.smackx.ping.android;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.ping.PingManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

public final class ServerPingWithAlarmManager {
    private static final long PERIOD_MS = 30 * 60 * 1000L;
    private static final Map<XMPPConnection, ServerPingWithAlarmManager> INSTANCES =
            new WeakHashMap<XMPPConnection, ServerPingWithAlarmManager>();
    private static Timer timer;

    private final WeakReference<XMPPConnection> connection;
    private TimerTask task;

    private ServerPingWithAlarmManager(XMPPConnection connection) {
        this.connection = new WeakReference<XMPPConnection>(connection);
    }

    public static synchronized ServerPingWithAlarmManager getInstanceFor(XMPPConnection connection) {
        ServerPingWithAlarmManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new ServerPingWithAlarmManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    public void setEnabled(boolean enabled) {
        synchronized (ServerPingWithAlarmManager.class) {
            if (enabled && task == null) {
                task = new TimerTask() {
                    @Override
                    public void run() {
                        XMPPConnection c = connection.get();
                        if (c == null) {
                            cancel();
                        } else {
                            PingManager.getInstanceFor(c).pingServerIfNecessary();
                        }
                    }
                };
                if (timer == null) {
                    timer = new Timer("ServerPingWithAlarmManager", true);
                }
                timer.schedule(task, PERIOD_MS, PERIOD_MS);
            } else if (!enabled && task != null) {
                task.cancel();
                task = null;
            }
        }
    }
}
