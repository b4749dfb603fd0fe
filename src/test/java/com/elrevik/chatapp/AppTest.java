package com.elrevik.chatapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import backend.Json;
import backend.Store;
import backend.Xmpp;

import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.ui.activities.SplashActivity;
import com.syrator.util.EBizLocalDb;

import org.junit.After;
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
    private final List<XMPPTCPConnection> clients = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        // each test has its own data folder: FileProvider must not keep the roots of an earlier one
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void disconnectClients() {
        for (XMPPTCPConnection c : clients) c.disconnect();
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

    /** A call another user's device makes to the stand-in. */
    protected void call(String method, Store.User as, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/rest" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-AUTH-TOKEN", backend.store.newToken(as));
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes("UTF-8"));
            }
        }
        assertEquals(200, c.getResponseCode());
    }

    /** A user with a chat account on the XMPP server. */
    protected Store.User chatUser(String name) {
        Store.User u = newUser(name);
        Xmpp.register(String.valueOf(u.id), u.password);
        return u;
    }

    /** The other user's XMPP client, disconnected after the test. */
    protected XMPPTCPConnection client(Store.User u) throws Exception {
        XMPPTCPConnection c = Xmpp.connection(String.valueOf(u.id), u.password);
        clients.add(c);
        return c;
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The shown view under root that displays exactly this text. */
    protected static View view(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = view(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** The shown fragment of that class, among the activity's fragments and their children. */
    protected static <F extends Fragment> F fragment(FragmentActivity a, Class<F> c) throws Exception {
        return waitFor(() -> find(a.getSupportFragmentManager(), c));
    }

    private static <F extends Fragment> F find(FragmentManager fm, Class<F> c) {
        for (Fragment f : fm.getFragments()) {
            if (c.isInstance(f) && f.getView() != null) return c.cast(f);
            F child = f.getHost() != null ? find(f.getChildFragmentManager(), c) : null;
            if (child != null) return child;
        }
        return null;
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
