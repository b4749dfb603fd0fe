package com.elrevik.chatapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Base of the app's tests: the backend stand-in runs, and helpers drive the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** Runs the main looper and waits (real time, for the app's background threads) until done. */
    protected static <T> T waitFor(Callable<T> until) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T t = until.call();
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Waits until the activity starts another, and returns that intent. */
    protected static Intent nextStarted(final Activity a) throws Exception {
        return waitFor(() -> shadowOf(a).getNextStartedActivity());
    }

    /** Starts the activity that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A open(Intent intent) throws Exception {
        Class<A> c = (Class<A>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }
}
