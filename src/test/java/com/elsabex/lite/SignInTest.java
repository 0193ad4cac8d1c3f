package com.elsabex.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.iptv.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInServer;
import support.Screen;

/** Start and sign-in, from the launcher, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private LoginActivity login;

    @Before
    public void startWithoutAccount() throws Exception {
        StandInServer.start();
        // With no account saved, HomeActivity finishes during setup and starts LoginActivity;
        // Screen.next() launches that pending intent.
        HomeActivity home = (HomeActivity) Screen.launch(new Intent(Intent.ACTION_MAIN).setClassName(
                "com.elsabex.lite", "com.elsabex.lite.HomeActivity"));
        assertTrue(home.isFinishing());
        login = (LoginActivity) Screen.next();
    }

    private String signIn(String user, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.email)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        TextView submit = login.findViewById(R.id.submit);
        TextView error = login.findViewById(R.id.error);
        submit.performClick();
        // With a field empty, the error is shown at once and no request is made, so there is
        // nothing to wait for.
        if (user.isEmpty() || password.isEmpty()) return error.getText().toString();
        assertEquals("Signing in…", submit.getText().toString());
        // A second click is made while the label reads "Signing in…"; the wait then ends on either
        // outcome: the activity finishing (accepted) or error text (refused).
        submit.performClick();
        Screen.waitFor("the sign-in to end", () -> login.isFinishing() || error.getText().length() > 0);
        return error.getText().toString();
    }

    @Test
    public void goodAccountIsSavedAndHomeOpens() throws Exception {
        // An empty error means the sign-in was accepted and the activity finished.
        assertEquals("", signIn("demo", "demo123"));
        assertEquals("demo", AccountStore.loadAccount().username);
        Activity home = Screen.next();
        String text = Screen.text(home);
        for (String tile : new String[]{"My TV", "Movies", "Series", "VOD+", "TV Guide", "Live TV", "Cloud DVR", "Search", "Settings"}) {
            assertTrue(tile, text.contains(tile));
        }
    }

    @Test
    public void refusedSignInsShowTheirMessage() throws Exception {
        assertEquals("Enter your username and password.", signIn("demo", ""));
        assertTrue(signIn("demo", "wrong").startsWith("Sign-in failed."));
        assertEquals("This subscription has expired.", signIn("old", "old123"));
        assertEquals("This account is turned off. Contact support.", signIn("banned", "banned123"));
        // After the refusals, the button label is back to "Sign in" and no account was stored.
        assertEquals("Sign in", ((TextView) login.findViewById(R.id.submit)).getText().toString());
        assertNull(AccountStore.loadAccount());
    }
}
