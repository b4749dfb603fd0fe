package com.elrevik.chatapp;

import static org.junit.Assert.*;

import android.content.Intent;

import com.elrevik.chatapp.ui.activities.LoginActivity;
import com.elrevik.chatapp.ui.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {
    @Test
    public void firstStartLeadsToLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = open(next);
        assertNotNull(login.findViewById(R.id.btn_login));
    }
}
