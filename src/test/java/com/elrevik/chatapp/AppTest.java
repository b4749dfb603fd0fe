package com.elrevik.chatapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import backend.Json;
import backend.Store;

import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.ui.activities.SplashActivity;
import com.syrator.util.EBizLocalDb;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: the backend stand-in runs, and helpers drive the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final AtomicInteger SEQ = new AtomicInteger();
    protected Backend backend;
    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        // each test has its own data folder: FileProvider must not keep the roots of an earlier one
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** A verified user the backend holds, with a name no other test uses. */
    protected Store.User newUser(String name) {
        String userName = name.toLowerCase().replace(" ", "") + SEQ.incrementAndGet() + System.nanoTime() % 100000;
        Store.User u = backend.store.addUser(name, userName, "secret1", "60" + (1000000 + SEQ.get()), "+60");
        u.otpVerified = true;
        u.emailId = userName + "@example.org";
        return u;
    }

    /** Stores the user's session on the device as a log-in does (what the log-in call answers). */
    protected Store.User signIn(Store.User u) {
        JSONParser.ParseUserData(context, Json.env(200, u.toJson(backend.store.newToken(u))).toString());
        EBizLocalDb.saveUserPassword(context, u.password);
        EBizLocalDb.saveAuthToken(context, "Basic " + Base64.encodeToString((u.userName + ":" + u.password).getBytes(), Base64.NO_WRAP));
        return u;
    }

    /** Decodes a QR code image (what the camera would see) into the Result the scanner view hands on. */
    protected static Result decode(Bitmap b) throws Exception {
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
    }

    /** Runs the main looper and waits (real time, for the app's background threads) until done. */
    protected static <T> T waitFor(Callable<T> until) throws Exception {
        RuntimeException notYet = null;
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                T t = until.call();
                if (t != null && !Boolean.FALSE.equals(t)) {
                    // the stand-in may hold the change before the app has read its answer: let it
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    return t;
                }
            } catch (RuntimeException e) { // what is waited for is not there yet
                notYet = e;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out", notYet);
    }

    /** Waits until the activity starts another, and returns that intent. */
    protected static Intent nextStarted(final Activity a) throws Exception {
        return waitFor(() -> shadowOf(a).getNextStartedActivity());
    }

    /** Starts the app from its launcher and opens the screen the splash leads to. */
    protected static <A extends Activity> A launch() throws Exception {
        return open(nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()));
    }

    /** Starts the activity that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A open(Intent intent) throws Exception {
        Class<A> c = (Class<A>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }
}
