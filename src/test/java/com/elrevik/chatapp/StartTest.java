package com.elrevik.chatapp;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import backend.Store;

import com.elrevik.chatapp.ui.activities.LoginActivity;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.elrevik.chatapp.ui.activities.SplashActivity;
import com.elrevik.chatapp.utils.LocalDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app's start from its launcher. */
public class StartTest extends AppTest {

    private Intent startFromLauncher() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return nextStarted(splash);
    }

    @Test
    public void firstStartLeadsToLogin() throws Exception {
        Intent next = startFromLauncher();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(open(next).findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void signedInUserIsRefreshedFromTheServerAndLandsOnMain() throws Exception {
        Store.User u = backend.store.addUser("Ann Lee", "ann", "secret1", "123456", "+60");
        u.emailId = "ann@example.org";
        LocalDB.getInstance().saveUserAuth(context, backend.store.newToken(u));
        LocalDB.getInstance().saveUserName(context, "ann");
        Intent next = startFromLauncher();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(u.id), LocalDB.getInstance().getUserId(context));
        assertEquals("ann@example.org", LocalDB.getInstance().getUserEmail(context));
    }

    @Test
    public void refusedTokenSignsOutAndLeadsToLogin() throws Exception {
        LocalDB.getInstance().saveUserAuth(context, "expired-token");
        LocalDB.getInstance().saveUserName(context, "ann");
        Intent next = startFromLauncher();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(LocalDB.getInstance().getUserAuth(context));
        assertNull(LocalDB.getInstance().getUserName(context));
    }
}
