package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import backend.Backend;
import backend.Store;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.ui.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start command (see README): starts the backend stand-in, creates the app from its manifest
 * (the Application, then each launcher entry in turn) under Robolectric, follows the screens it
 * opens, prints what each shows and saves a PNG of each under target/screens/ (named by the entry's
 * label). Where the chat app's first start ends on its log-in screen, a user of the stand-in signs
 * in there, so the shop's entry starts signed in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final File dir = new File("target/screens");
    private int screen;     // the number of the entry's screen last shown

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        dir.mkdirs();
        boolean signedIn = false;
        for (ResolveInfo entry : pm.queryIntentActivities(launch, 0)) {
            String name = entry.loadLabel(pm).toString().replaceAll("\\W", "");
            Intent first = new Intent(launch).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            System.out.println("LAUNCHER ENTRY " + name + ": " + entry.activityInfo.name);
            screen = 0;
            Activity last = follow(Robolectric.buildActivity(activity(first), first).setup().get(), name);
            if (last instanceof LoginActivity && !signedIn) {
                // a new install ends on the log-in screen: a user of the stand-in signs in there
                Store.User u = backend.store.addUser("Demo User", "demo" + System.currentTimeMillis() % 100000, "secret1",
                        String.valueOf(60000000 + System.currentTimeMillis() % 1000000), "+60");
                u.otpVerified = true;
                ((EditText) last.findViewById(R.id.edit_username)).setText(u.userName);
                ((EditText) last.findViewById(R.id.edit_passwword)).setText(u.password);
                last.findViewById(R.id.btn_login).performClick();
                System.out.println("  signed in as " + u.userName);
                Intent next = next(last);
                if (next != null) follow(Robolectric.buildActivity(activity(next), next).setup().get(), name);
                signedIn = true;
            }
        }
    }

    /** Prints and saves the activity's screen and those it opens in turn; returns the last one. */
    private Activity follow(Activity a, String entry) throws Exception {
        for (int end = screen + 10; ; ) {
            Intent next = next(a);
            int n = ++screen;
            View root = a.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collect(root, texts);
            System.out.println("SCREEN " + entry + " " + n + ": " + a.getClass().getSimpleName() + " shows:" + texts);
            Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            File png = new File(dir, entry + "-" + n + "-" + a.getClass().getSimpleName() + ".png");
            try (FileOutputStream o = new FileOutputStream(png)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("  saved " + png);
            if (next == null || n == end) return a;
            a = Robolectric.buildActivity(activity(next), next).setup().get();
        }
    }

    /** The screen the activity opens within a few seconds, or null. */
    private static Intent next(Activity a) throws Exception {
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            next = shadowOf(a).getNextStartedActivity();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // the screen asks for a permission: the user says no
                ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
                System.out.println("  asks for " + String.join(", ", ask.requestedPermissions) + ": denied");
                int[] denied = new int[ask.requestedPermissions.length];
                Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
                a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, denied);
                next = null;
            }
        }
        return next;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activity(Intent i) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
    }

    private static void collect(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if ((t == null || t.length() == 0) && v instanceof EditText) t = ((EditText) v).getHint();
            if (t != null && t.length() > 0) out.append(" [").append(t).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
