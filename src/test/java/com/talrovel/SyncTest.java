/*
 * Runs the contact sync end to end: tests sign up, add phone contacts, open HomeNoTabs and touch
 * its video, then check the dialog texts, the contacts and hashes the server holds and the hashes
 * kept on the phone. tabletUploads and contact act as a second device that posts contacts straight
 * to the sync endpoint. Other tests cover the sync history list, notification registration, a
 * server answering with an outage page, and an unknown user id.
 */
package com.talrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.scontacts.serverconnections.ServerPost;
import com.android.scontacts.sync.HomeNoTabs;
import com.android.scontacts.sync.LastActivity;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SyncTest extends AppTestCase {

    /**
     * Posts as another device would, with devicetype 1 and device tablet, straight to the sync
     * endpoint without the app, and returns the server's reply as a string.
     */
    static String tabletUploads(String iduser, JSONObject contacts) {
        return ServerPost.post("https://www.addressbook.example/es/mobile/syncOptimizado", "jsoncontacts", contacts.toString(),
                "iduser", iduser, "devicetype", "1", "device", "tablet").toString();
    }

    /**
     * Builds one contact in the upload format, phones as an object keyed by position, {"0":
     * phone}; idcontactomovil is the same 9 for every contact built here.
     */
    static JSONObject contact(String first, String last, String phone) throws Exception {
        return new JSONObject().put("idcontactomovil", "9").put("firstName", first).put("lastName", last)
                .put("phone", new JSONObject().put("0", phone));
    }

    /** Signs up, then runs the first sync of the given phone contacts to its end. */
    static String firstSync() {
        // nanoTime makes the address new on each call, so every test that calls firstSync signs up
        // a fresh account.
        String iduser = signUp("sync" + System.nanoTime() + "@example.com");
        HomeNoTabs home = home();
        touchVideo(home);
        // The first sync shows finishUpload2 twice, each confirmed with the positive button,
        // before HomeNoTabs opens again.
        assertEquals(home.getString(R.string.finishUpload2), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(home.getString(R.string.finishUpload2), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        opened(home, HomeNoTabs.class);
        return iduser;
    }

    @Test
    public void firstSyncStoresTheServersHashesOnThePhone() throws Exception {
        long ana = addPhoneContact("Ana", "Ruiz", "600111222");
        long luis = addPhoneContact("Luis", "Gil", "600333444");
        String iduser = firstSync();

        List<JSONObject> onServer = server.contacts(iduser);
        assertEquals(2, onServer.size());
        assertEquals("Ana", onServer.get(0).getString("firstName"));
        // The server nests each phone one level deeper than the upload does: {"0": {"phone":
        // "600111222"}}.
        assertEquals("600111222", onServer.get(0).getJSONObject("phone").getJSONObject("0").getString("phone"));
        // The hash the server gave each contact must be the one now stored with that phone
        // contact.
        assertEquals(onServer.get(0).getString("hash"), hashOf(ana));
        assertEquals(onServer.get(1).getString("hash"), hashOf(luis));
    }

    @Test
    public void syncWithNothingNewResetsTheVideo() throws Exception {
        addPhoneContact("Ana", "Ruiz", "600111222");
        String iduser = firstSync();
        HomeNoTabs home = home();
        touchVideo(home);
        assertEquals(home.getString(R.string.finishSyncNoChanges), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        // After a sync with nothing new on either side is confirmed, the main title reads syncNow
        // again.
        assertEquals(home.getString(R.string.syncNow), ((TextView) home.findViewById(R.id.titlePrin)).getText().toString());

        touchVideo(home);
        assertEquals(home.getString(R.string.finishSyncNoChanges), dialogMessage());
        // Three syncs have run by now, the first one and the two touches here, so the history has
        // three entries.
        assertEquals(3, ServerPost.post("https://www.addressbook-sync.example/es/mobile/history", "iduser", iduser)
                .getJSONArray("history").length());
    }

    @Test
    public void newContactsGoBothWays() throws Exception {
        addPhoneContact("Ana", "Ruiz", "600111222");
        String iduser = firstSync();
        JSONObject fromTablet = contact("Eva", "Sanz", "699000111").put("email", new JSONObject().put("0", "eva@example.com"))
                .put("address", new JSONObject().put("0", new JSONObject().put("Street", "Calle Mayor 1")))
                .put("urls", new JSONObject().put("0", "http://eva.example"))
                .put("instantMessages", new JSONObject().put("0", new JSONObject().put("service", "Skype").put("username", "eva.sanz")))
                .put("notes", "Amiga").put("birthday", "1990-05-01").put("nick", "Evi").put("company", "Acme").put("job", "Ingeniera");
        // Eva reaches the server only from the tablet, so the phone's next sync must offer her as
        // a new server contact.
        tabletUploads(iduser, new JSONObject().put("0", fromTablet));

        HomeNoTabs home = home();
        touchVideo(home);
        assertEquals(home.getString(R.string.newServerContactsText), dialogMessage());
        press(AlertDialog.BUTTON_NEGATIVE);
        // Negative on the newServerContactsText dialog, then positive, ends with Eva saved on the
        // phone, as contactsSavedPhone reports.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(home.getString(R.string.contactsSavedPhone), dialogMessage());
        // Index 1, since Ana from the first sync comes first in the server's list.
        String evaHash = server.contacts(iduser).get(1).getString("hash");
        List<String> eva = phoneData("data1 = ?", "Eva Sanz");
        assertEquals(1, eva.size());
        // The regex keeps just the number after contact_id=, so a row holding "contact_id=42"
        // gives 42.
        long evaId = Long.parseLong(eva.get(0).replaceAll(".*contact_id=(\\d+).*", "$1"));
        assertEquals(evaHash, hashOf(evaId));
        assertEquals(1, phoneData("contact_id = ? AND data1 = ?", Long.toString(evaId), "699000111").size());

        // Eva, as the phone now holds her, is read back unchanged: no difference comes up below.
        long leo = addPhoneContact("Leo", "Paz", "611222333");
        home = home();
        touchVideo(home);
        // Leo is the one new phone contact, reported as finishSync2 + " 1 " + finishSync3; his
        // hash is stored only once this dialog is confirmed.
        assertEquals(home.getString(R.string.finishSync2) + " 1 " + home.getString(R.string.finishSync3), dialogMessage());
        assertNull(hashOf(leo));
        press(AlertDialog.BUTTON_POSITIVE);
        assertNotNull(hashOf(leo));
        assertEquals(server.contacts(iduser).get(2).getString("hash"), hashOf(leo));
    }

    @Test
    public void historyListsEachSync() {
        String iduser = signUp("history@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LastActivity.class).putExtra("iduser", iduser);
        LastActivity last = Robolectric.buildActivity(LastActivity.class, intent).setup().get();
        idle();
        ListView list = last.findViewById(R.id.lastSyncList);
        assertEquals(1, list.getAdapter().getCount());
        // Before any sync the history list holds a single row with the historyEmpty text.
        assertEquals(last.getString(R.string.historyEmpty), ((TextView) list.getAdapter().getView(0, null, list)).getText());

        addPhoneContact("Ana", "Ruiz", "600111222");
        addPhoneContact("Luis", "Gil", "600333444");
        HomeNoTabs home = home();
        touchVideo(home);
        home.findViewById(R.id.history).performClick();
        last = opened(home, LastActivity.class);
        idle();
        list = last.findViewById(R.id.lastSyncList);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(Build.MANUFACTURER + "-" + Build.MODEL, ((TextView) row.findViewById(R.id.text2)).getText());
        // One sync of two contacts gives one row naming the device as MANUFACTURER-MODEL and the
        // count, "2 contactos".
        assertEquals("2 contactos", ((TextView) row.findViewById(R.id.text3)).getText());
    }

    @Test
    public void homeRegistersTheDeviceForNotifications() {
        String iduser = signUp("gcm@example.com");
        HomeNoTabs home = home();
        assertTrue(((ViewGroup) home.findViewById(R.id.adViewContainer)).getChildAt(0) instanceof AdView);
        String regId = GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication());
        assertFalse(regId.isEmpty());
        // After the first home the banner is the container's first child and a registration id
        // exists, but it is not yet marked as registered on the server.
        assertFalse(GCMRegistrar.isRegisteredOnServer(RuntimeEnvironment.getApplication()));

        home();
        // After the second home the server holds the device under that registration id, with the
        // user's id and email.
        assertEquals(iduser, server.devices.get(regId).get("iduser"));
        assertEquals("gcm@example.com", server.devices.get(regId).get("email"));
        assertTrue(GCMRegistrar.isRegisteredOnServer(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void serverOutagePageShowsToast() {
        String iduser = signUp("outage@example.com");
        HomeNoTabs home = home();
        // While outagePage is set the server answers with this HTML page; the finally block clears
        // it so later tests reach a working server.
        server.outagePage = "<html><body>Mantenimiento</body></html>";
        try {
            touchVideo(home);
            assertEquals(home.getString(R.string.no_server_connection), ShadowToast.getTextOfLatestToast());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LastActivity.class).putExtra("iduser", iduser);
            Robolectric.buildActivity(LastActivity.class, intent).setup();
            idle();
            // Two toasts by now, one from the sync and one from the history screen, the latest
            // being no_server_connection.
            assertEquals(2, ShadowToast.shownToastCount());
            assertEquals(home.getString(R.string.no_server_connection), ShadowToast.getTextOfLatestToast());
        } finally {
            server.outagePage = null;
        }
    }

    @Test
    public void unknownUserIsTold() {
        // An iduser the server never issued, so the sync must end in loginKONotFoundMessage.
        session().edit().putBoolean("hasLoggedIn", true).putString("iduser", "no-such-user").commit();
        HomeNoTabs home = home();
        touchVideo(home);
        assertEquals(home.getString(R.string.loginKONotFoundMessage), dialogMessage());
    }
}
