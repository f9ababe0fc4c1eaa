/*
 * Checks how a sync settles contacts that differ between phone and server, and how contacts new on
 * the server are kept or discarded. Each test seeds the phone provider and the test server,
 * touches the home video to sync, and clicks through the dialogs and review screens. It then reads
 * back the server's list and the phone's data rows, matching them by the hash in each phone
 * contact's Talrovel IM row.
 */
package com.talrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import com.android.scontacts.serverconnections.ServerPost;
import com.android.scontacts.sync.HomeNoTabs;
import com.android.talrovel.postsync.ConflictActivity;
import com.android.talrovel.postsync.NewServerContacts;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ConflictTest extends AppTestCase {

    private static void changePhoneNumber(long contactId, String number) {
        // Every phone row of the contact is changed, on the phone only, so it now differs from the
        // server copy.
        ContentValues values = new ContentValues();
        values.put(Phone.NUMBER, number);
        RuntimeEnvironment.getApplication().getContentResolver().update(Data.CONTENT_URI, values,
                Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?", new String[] { Long.toString(contactId), Phone.CONTENT_ITEM_TYPE });
    }

    /** Another device settles the server's copy of a contact to the given version. */
    private static void changeOnServer(String iduser, JSONObject serverContact, JSONObject version) throws Exception {
        // serverIdContact tells the update endpoint which server contact the version replaces.
        version.put("serverIdContact", serverContact.getString("idcontact"));
        // Posts straight to the endpoint that ServerUpdateWithMobileContact uses, as if another
        // device had settled the contact.
        ServerPost.post("https://www.addressbook.example/es/mobile/updateContacts", "iduser", iduser,
                "jsoncontacts", new JSONObject().put("0", version).toString());
    }

    private static long contactIdOf(String displayName) {
        List<String> rows = phoneData("data1 = ?", displayName);
        assertEquals(1, rows.size());
        // The regex keeps only the digits after contact_id=, so a row containing "contact_id=7"
        // yields 7; exactly one row must have the name as data1.
        return Long.parseLong(rows.get(0).replaceAll(".*contact_id=(\\d+).*", "$1"));
    }

    @Test
    public void differencesAreSettledBothWays() throws Exception {
        long ana = addPhoneContact("Ana", "Ruiz", "600111222");
        long luis = addPhoneContact("Luis", "Gil", "600333444");
        String iduser = SyncTest.firstSync();
        List<JSONObject> onServer = server.contacts(iduser);
        // Ana and Luis now differ on both sides, and Eva exists only on the server.
        changeOnServer(iduser, onServer.get(0), SyncTest.contact("Ana", "Ruiz", "600999999"));
        changeOnServer(iduser, onServer.get(1), SyncTest.contact("Luis", "Gil Mora", "600333444"));
        changePhoneNumber(ana, "600555555");
        changePhoneNumber(luis, "600777777");
        SyncTest.tabletUploads(iduser, new JSONObject().put("0", SyncTest.contact("Eva", "Sanz", "699000111")));

        HomeNoTabs home = home();
        touchVideo(home);
        ConflictActivity conflicts = opened(home, ConflictActivity.class);
        press(AlertDialog.BUTTON_POSITIVE);
        // Ana's conflict is passed with its initial choice, which the assertions below show keeps
        // the phone version.
        conflicts.findViewById(R.id.goToNextConflict).performClick();
        // For Luis the server version is chosen.
        conflicts.findViewById(R.id.radioServer).performClick();
        conflicts.findViewById(R.id.goToNextConflict).performClick();
        AlertDialog newOnServer = dialog();
        assertEquals(conflicts.getString(R.string.newServerContactsText), shadowOf(newOnServer).getMessage().toString());
        // The dialog about new server contacts is captured before idle(), which lets the updates
        // finish and shows a later dialog.
        idle();

        assertEquals(conflicts.getString(R.string.contactsUpdatedPhone), dialogMessage());
        JSONObject anaOnServer = server.contacts(iduser).get(0);
        // Ana's phone number reached the server, and her phone contact now carries the server's
        // hash.
        assertEquals("600555555", anaOnServer.getJSONObject("phone").getJSONObject("0").getString("phone"));
        assertEquals(anaOnServer.getString("hash"), hashOf(ana));
        // Luis's old phone contact is gone entirely, and a new one with the server's last name and
        // number replaces it.
        assertEquals(0, phoneData("contact_id = ?", Long.toString(luis)).size());
        long luisNow = contactIdOf("Luis Gil Mora");
        assertEquals(onServer.get(1).getString("hash"), hashOf(luisNow));
        assertEquals(1, phoneData("contact_id = ? AND data1 = ?", Long.toString(luisNow), "600333444").size());

        // Answering the earlier dialog with its negative button leads, after the next dialog, to
        // Eva being saved on the phone with the server's hash.
        newOnServer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(conflicts.getString(R.string.contactsSavedPhone), dialogMessage());
        assertEquals(server.contacts(iduser).get(2).getString("hash"), hashOf(contactIdOf("Eva Sanz")));
    }

    @Test
    public void newServerContactsAreKeptOrDiscarded() throws Exception {
        addPhoneContact("Ana", "Ruiz", "600111222");
        String iduser = SyncTest.firstSync();
        SyncTest.tabletUploads(iduser, new JSONObject().put("0", SyncTest.contact("Eva", "Sanz", "699000111"))
                .put("1", SyncTest.contact("Leo", "Paz", "611222333")).put("2", SyncTest.contact("Max", "Sol", "622333444")));
        // Server contacts are listed in upload order, so indexes 2 and 3 are Leo and Max, after
        // Ana and Eva.
        String leoId = server.contacts(iduser).get(2).getString("idcontact");
        String maxId = server.contacts(iduser).get(3).getString("idcontact");

        HomeNoTabs home = home();
        touchVideo(home);
        press(AlertDialog.BUTTON_POSITIVE);
        NewServerContacts review = opened(home, NewServerContacts.class);
        review.findViewById(R.id.goToNextConflict).performClick();
        // On Leo's screen radioServer is chosen, which discards him.
        review.findViewById(R.id.radioServer).performClick();
        // Max is shown with discard still chosen, and is discarded as shown.
        review.findViewById(R.id.goToNextConflict).performClick();
        review.findViewById(R.id.goToNextConflict).performClick();
        idle();

        assertEquals(review.getString(R.string.contactsSavedPhone), dialogMessage());
        List<JSONObject> onServer = server.contacts(iduser);
        // Only Ana and Eva remain on the server.
        assertEquals(2, onServer.size());
        for (JSONObject contact : onServer) {
            assertEquals(false, contact.getString("idcontact").equals(leoId) || contact.getString("idcontact").equals(maxId));
        }
        assertEquals(onServer.get(1).getString("hash"), hashOf(contactIdOf("Eva Sanz")));
        assertEquals(0, phoneData("data1 = ?", "Leo Paz").size());
        assertEquals(0, phoneData("data1 = ?", "Max Sol").size());
    }
}
