/*
 * Drives the Login activity under Robolectric: one test clicks its two buttons and checks that
 * each opens its own screen, and the other stores a logged-in session first, then checks that
 * starting Login opens HomeNoTabs and finishes itself.
 */
package com.talrovel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.scontacts.initial.Login;
import com.android.scontacts.login.LoginPage;
import com.android.scontacts.register.RegisterPage;
import com.android.scontacts.sync.HomeNoTabs;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestCase {

    @Test
    public void startOffersLogInAndRegister() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.login).performClick();
        assertNotNull(opened(login, LoginPage.class));
        login.findViewById(R.id.register).performClick();
        assertNotNull(opened(login, RegisterPage.class));
    }

    @Test
    public void savedSessionGoesHome() {
        // commit writes synchronously, so both values are stored before the activity is built on
        // the next line.
        session().edit().putBoolean("hasLoggedIn", true).putString("iduser", "7").commit();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        opened(login, HomeNoTabs.class);
        assertTrue(login.isFinishing());
    }
}
