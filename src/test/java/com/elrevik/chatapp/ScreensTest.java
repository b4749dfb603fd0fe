package com.elrevik.chatapp;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.elrevik.chatapp.ui.activities.LoginActivity;
import com.elrevik.chatapp.ui.activities.MainActivity;
import com.elrevik.chatapp.ui.activities.SignUpActivity;
import com.elrevik.chatapp.ui.activities.SplashActivity;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Each top screen inflates and shows its views. */
public class ScreensTest extends AppTest {

    private static void shows(Activity a, int... ids) {
        for (int id : ids) {
            View v = a.findViewById(id);
            assertNotNull(a.getResources().getResourceEntryName(id), v);
            assertTrue(a.getResources().getResourceEntryName(id), v.isShown());
        }
    }

    @Test
    public void topScreensShowTheirViews() throws Exception {
        assertTrue(Robolectric.buildActivity(SplashActivity.class).setup().get().findViewById(android.R.id.content).isShown());
        shows(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.edit_username, R.id.edit_passwword, R.id.btn_login);
        shows(Robolectric.buildActivity(SignUpActivity.class).setup().get(), R.id.edit_name, R.id.edit_username, R.id.btn_signup);

        signIn(newUser("Screen User"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AHBottomNavigation tabs = main.findViewById(R.id.bottom_navigation);
        ViewPager pager = main.findViewById(R.id.view_pager);
        int[][] tabViews = {{R.id.appbarHome}, {R.id.appbar}, {R.id.appbar}, {R.id.appbarProfile}};
        for (int tab = 3; tab >= 0; tab--) {
            tabs.setCurrentItem(tab);
            waitFor(() -> true);
            assertEquals(tab, pager.getCurrentItem());
            shows(main, tabViews[tab]);
        }
    }
}
