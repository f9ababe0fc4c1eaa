package com.talrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.android.scontacts.register.RegisterPage;
import com.talrovel.host.AddressBookServer;
import com.talrovel.host.ContactsProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The phone as the app finds it: the server replacement, the contacts provider, and tasks run in order. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected AddressBookServer server;

    @Before
    public void setUpPhone() throws Exception {
        server = AddressBookServer.start();
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TalrovelPreferencesFile", 0);
    }

    /** The activity that {@code from} started, which must be of the given class, opened. */
    protected static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    protected static String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Registers through RegisterPage and returns the iduser of the session it saved. */
    protected static String signUp(String email) {
        RegisterPage page = Robolectric.buildActivity(RegisterPage.class).setup().get();
        type(page, R.id.email, email);
        type(page, R.id.password, "secret");
        type(page, R.id.confirmpass, "secret");
        page.findViewById(R.id.signin).performClick();
        idle();
        return session().getString("iduser", null);
    }
}
