/*
 * Drives the account screens end to end against the test server: registering, logging in, the
 * password reminder, logging out and an unreachable server. Each test types into the real views
 * and clicks the buttons. It then drains the main looper with idle() so the posted task results
 * run, and checks the saved session, the dialog or toast shown, and the activity that was started.
 */
package com.talrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.android.scontacts.RememberPass;
import com.android.scontacts.Settings;
import com.android.scontacts.initial.Legal;
import com.android.scontacts.initial.Login;
import com.android.scontacts.login.LoginPage;
import com.android.scontacts.register.RegisterPage;
import com.android.scontacts.sync.HomeNoTabs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

    private static String error(Activity activity, int id) {
        // getError is null when no error is shown, and that null is passed through as is.
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void registerOpensHomeWithSession() {
        RegisterPage page = Robolectric.buildActivity(RegisterPage.class).setup().get();
        type(page, R.id.email, "ana@example.com");
        type(page, R.id.password, "secret");
        type(page, R.id.confirmpass, "secret");
        page.findViewById(R.id.signin).performClick();
        idle();
        assertTrue(session().getBoolean("hasLoggedIn", false));
        assertEquals("ana@example.com", session().getString("email", null));
        // The test expects the name saved from the reply to be the part of the email before the @.
        assertEquals("ana", session().getString("name", null));
        opened(page, HomeNoTabs.class);
    }

    @Test
    public void registerChecksFieldsAndTakenEmail() {
        RegisterPage page = Robolectric.buildActivity(RegisterPage.class).setup().get();
        type(page, R.id.password, "one");
        type(page, R.id.confirmpass, "two");
        page.findViewById(R.id.signin).performClick();
        idle();
        // Both field errors appear from one click, and no activity starts while the fields are
        // invalid.
        assertEquals(page.getString(R.string.emailNotBlanc), error(page, R.id.email));
        assertEquals(page.getString(R.string.passNotEqual), error(page, R.id.password));
        assertNull(shadowOf(page).getNextStartedActivity());

        signUp("taken@example.com");
        // Clearing the session logs out locally while the taken account stays on the server.
        session().edit().clear().commit();
        page = Robolectric.buildActivity(RegisterPage.class).setup().get();
        type(page, R.id.email, "taken@example.com");
        type(page, R.id.password, "secret");
        type(page, R.id.confirmpass, "secret");
        page.findViewById(R.id.signin).performClick();
        idle();
        // The taken email gets the registration failure dialog, and no session is saved.
        assertEquals(page.getString(R.string.registerKOMessage), dialogMessage());
        assertFalse(session().getBoolean("hasLoggedIn", false));

        // goToLegal is called directly; the view passed only serves as the onClick argument.
        page.goToLegal(page.findViewById(R.id.signin));
        opened(page, Legal.class);
    }

    @Test
    public void logInSavesSessionOrShowsDialog() {
        String iduser = signUp("luis@example.com");
        session().edit().clear().commit();

        LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
        // The errors are checked without idle(), so validation sets them synchronously on the
        // click.
        page.findViewById(R.id.signin).performClick();
        assertEquals(page.getString(R.string.emailNotBlanc), error(page, R.id.email));
        assertEquals(page.getString(R.string.passNotBlanc), error(page, R.id.password));

        type(page, R.id.email, "luis@example.com");
        type(page, R.id.password, "wrong");
        page.findViewById(R.id.signin).performClick();
        idle();
        assertEquals(page.getString(R.string.loginKOMessage), dialogMessage());
        assertFalse(session().getBoolean("hasLoggedIn", false));

        // Only the password is retyped; the email field keeps its earlier text.
        type(page, R.id.password, "secret");
        page.findViewById(R.id.signin).performClick();
        idle();
        assertTrue(session().getBoolean("hasLoggedIn", false));
        assertEquals(iduser, session().getString("iduser", null));
        assertEquals("luis", session().getString("name", null));
        assertEquals("luis@example.com", session().getString("email", null));
        opened(page, HomeNoTabs.class);

        // A fresh page is needed, since the login reply finished the previous one when home
        // opened.
        page = Robolectric.buildActivity(LoginPage.class).setup().get();
        page.goToRememberPass(page.findViewById(R.id.signin));
        opened(page, RememberPass.class);
    }

    @Test
    public void passwordReminderAnswersKnownAndUnknownEmail() {
        signUp("eva@example.com");
        RememberPass page = Robolectric.buildActivity(RememberPass.class).setup().get();
        page.findViewById(R.id.signin).performClick();
        assertEquals(page.getString(R.string.emailNotBlanc), error(page, R.id.email));

        type(page, R.id.email, "eva@example.com");
        page.findViewById(R.id.signin).performClick();
        idle();
        assertEquals(page.getString(R.string.rememberOKMessage), dialogMessage());
        // The test server records which emails a reminder was asked for.
        assertTrue(server.reminders.contains("eva@example.com"));

        type(page, R.id.email, "nobody@example.com");
        page.findViewById(R.id.signin).performClick();
        idle();
        assertEquals(page.getString(R.string.rememberKOMessage), dialogMessage());
    }

    @Test
    public void logOutSendsOpenScreensToLogin() {
        signUp("leo@example.com");
        // Built and destroyed before logout, to check at the end that only a live home screen
        // reacts.
        HomeNoTabs closed = Robolectric.buildActivity(HomeNoTabs.class).setup().destroy().get();
        HomeNoTabs home = Robolectric.buildActivity(HomeNoTabs.class).setup().get();
        home.findViewById(R.id.action_settings).performClick();
        Settings settings = opened(home, Settings.class);

        settings.findViewById(R.id.faqs).performClick();
        opened(settings, Faqs.class);

        settings.findViewById(R.id.logout).performClick();
        // idle() lets the logout broadcast reach the open home screen.
        idle();
        assertFalse(session().getBoolean("hasLoggedIn", false));
        assertNull(session().getString("iduser", null));
        assertTrue(home.isFinishing());
        Login login = opened(home, Login.class);
        // The session was cleared first, so Login shows its choices instead of starting home and
        // finishing.
        assertFalse(login.isFinishing());
        // A home screen already closed answers no more.
        assertFalse(closed.isFinishing());
    }

    @Test
    public void unreachableServerShowsToast() throws Exception {
        // With the server stopped, ServerPost.post returns null and the login task shows the
        // no-connection toast.
        server.stop();
        try {
            LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
            type(page, R.id.email, "a@example.com");
            type(page, R.id.password, "secret");
            page.findViewById(R.id.signin).performClick();
            idle();
            assertEquals(page.getString(R.string.no_server_connection), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarted in finally so the field holds a running server even when an assertion
            // fails.
            server = com.talrovel.host.AddressBookServer.start();
        }
    }
}
