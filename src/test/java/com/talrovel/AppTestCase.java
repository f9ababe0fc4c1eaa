/*
 * Gives each test a fresh replacement server, a contacts provider registered under the real
 * contacts authority, and AsyncTasks that run on the calling thread. It also offers helpers the
 * tests combine: typing, clicking dialog buttons, draining the main looper, reading the session
 * file, following started activities, and seeding or querying the phone's contacts. The helpers
 * that start tasks end with idle(), because a task's result reaches onPostExecute only once the
 * main looper is drained.
 */
package com.talrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.android.scontacts.register.RegisterPage;
import com.android.scontacts.sync.HomeNoTabs;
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
        // Registering under ContactsContract.AUTHORITY makes the ContactsContract URIs the app
        // queries resolve to this provider.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // An inline executor runs doInBackground during execute(), so the network post finishes
        // before the click returns; onPostExecute still waits in the main looper for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Mode 0 is MODE_PRIVATE; the file name must match the one the app writes its session to.
     */
    protected static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TalrovelPreferencesFile", 0);
    }

    /** The activity that {@code from} started, which must be of the given class, opened. */
    protected static <T extends Activity> T opened(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk the
        // started activities in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // A new instance is built from the intent and taken through setup, as a started activity
        // would be.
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
        // The iduser is read back from the session that the register reply saved.
        idle();
        return session().getString("iduser", null);
    }

    /** Writes a contact into the phone's contacts provider, as the phone's own app would. */
    protected static long addPhoneContact(String first, String last, String phone) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues account = new ContentValues();
        // A null account name makes a local raw contact tied to no sync account.
        account.putNull(RawContacts.ACCOUNT_NAME);
        // The provider returns the new row's URI, whose last segment is the raw contact id that
        // the data rows link to.
        long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, account));
        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, raw);
        // Each data row names its kind by MIMETYPE; FetchContacts reads these same rows back.
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.GIVEN_NAME, first);
        name.put(StructuredName.FAMILY_NAME, last);
        resolver.insert(Data.CONTENT_URI, name);
        ContentValues number = new ContentValues();
        number.put(Data.RAW_CONTACT_ID, raw);
        number.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        number.put(Phone.NUMBER, phone);
        resolver.insert(Data.CONTENT_URI, number);
        return raw;
    }

    /** The rows of the phone's data table that match, one "column=value" list a row. */
    protected static java.util.List<String> phoneData(String selection, String... args) {
        java.util.List<String> rows = new java.util.ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Data.CONTENT_URI, null, selection, args, Data._ID)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Each column becomes "name=value ", and the trailing space is trimmed, so a
                    // row reads like "a=1 b=x".
                    row.append(cursor.getColumnName(i)).append('=').append(cursor.getString(i)).append(' ');
                }
                rows.add(row.toString().trim());
            }
        }
        return rows;
    }

    /** The hash the app keeps on a phone contact, in its IM row labelled Talrovel, or null. */
    protected static String hashOf(long contactId) {
        // Im.CUSTOM_PROTOCOL is the DATA6 column; only the first matching row's DATA1 is returned.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(Data.CONTENT_URI,
                new String[] { Im.DATA }, Data.CONTACT_ID + " = ? AND " + Im.CUSTOM_PROTOCOL + " = 'Talrovel'",
                new String[] { Long.toString(contactId) }, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Touches the home screen's video as a finger does, through the window at the centre of the
     * video's place in it, which starts a sync, and lets the tasks run.
     */
    protected static void touchVideo(Activity home) {
        View video = home.findViewById(R.id.videoView);
        int[] place = new int[2];
        // getLocationInWindow gives the view's top-left corner in window pixels, and adding half
        // its size aims at the centre. For example, a 300 by 100 view at (0, 200) is touched at
        // (150, 250).
        video.getLocationInWindow(place);
        // Dispatching to the decor view lets normal hit-testing route the touch to the video; only
        // ACTION_DOWN is sent.
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                place[0] + video.getWidth() / 2f, place[1] + video.getHeight() / 2f, 0));
        idle();
    }

    protected static void press(int button) {
        // Clicks one button of the latest dialog, such as AlertDialog.BUTTON_POSITIVE, then drains
        // the looper.
        dialog().getButton(button).performClick();
        idle();
    }

    protected static HomeNoTabs home() {
        return Robolectric.buildActivity(HomeNoTabs.class).setup().get();
    }
}
