/*
 * Runs in the background over the raw contact rows not marked deleted and reads each row's contact
 * into a JSON object through readContact. On the main thread it then hands the whole set, with the
 * session's iduser and the device name, to a ServerDoUpload task. readContact walks the contact's
 * data rows once. It sets single fields directly and collects repeated kinds into indexed
 * sub-objects, which putList attaches only when they are non-empty. The activity is used on both
 * threads, for the resolver and for the preferences.
 */
package com.android.scontacts.sync;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.RawContacts;

import com.android.scontacts.serverconnections.ServerDoUpload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the phone's contacts into the JSON that ServerDoUpload sends, keyed "0", "1", ..., and
 * starts the upload for the user of the saved session.
 */
public class FetchContacts extends AsyncTask<String, Integer, JSONObject> {

	/** IM service names by protocol, as CreateContact and DeleteAndCreateByHash read them. */
	static final String[] SERVICES = { "AIM", "Windows Live", "Yahoo", "Skype", "QQ", "Hang Outs", "ICQ", "Personalized IM", "Not defined IM" };

	Activity currentActivity;
	String deviceName;

	public FetchContacts(Activity currentActivity, String deviceName) {
		this.currentActivity = currentActivity;
		this.deviceName = deviceName;
	}

	@Override
	protected JSONObject doInBackground(String... url) {
		JSONObject contacts = new JSONObject();
		ContentResolver contentResolver = currentActivity.getContentResolver();
		// Only CONTACT_ID is fetched, and ordering by _ID keeps the output order stable; a contact
		// with several raw rows is read once for each.
		Cursor raw = contentResolver.query(RawContacts.CONTENT_URI, new String[] { RawContacts.CONTACT_ID },
				RawContacts.DELETED + " = 0", null, RawContacts._ID);
		try {
			while (raw != null && raw.moveToNext()) {
				// The key is the count so far, so entries get "0", "1", "2" in cursor order.
				contacts.put(Integer.toString(contacts.length()), readContact(contentResolver, raw.getString(0)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (raw != null) {
				raw.close();
			}
		}
		return contacts;
	}

	@Override
	protected void onPostExecute(JSONObject contacts) {
		// Without a saved session the upload goes out with the default iduser given here.
		String iduser = currentActivity.getSharedPreferences("TalrovelPreferencesFile", Context.MODE_PRIVATE).getString("iduser", "");
		new ServerDoUpload(currentActivity, contacts, iduser, deviceName).execute();
	}

	/** One contact in the phone format; the IM row labelled "Talrovel" gives its hash. */
	JSONObject readContact(ContentResolver contentResolver, String idContacto) throws JSONException {
		JSONObject contacto = new JSONObject();
		contacto.put("idcontactomovil", idContacto);
		JSONObject phones = new JSONObject();
		JSONObject emails = new JSONObject();
		JSONObject addresses = new JSONObject();
		JSONObject urls = new JSONObject();
		JSONObject instantMessages = new JSONObject();
		String[] columns = { ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, ContactsContract.Data.DATA2,
				ContactsContract.Data.DATA3, ContactsContract.Data.DATA4, ContactsContract.Data.DATA5, ContactsContract.Data.DATA6 };
		// Rows come in _ID order, so each indexed list below keeps the order the phone stored them
		// in.
		Cursor data = contentResolver.query(ContactsContract.Data.CONTENT_URI, columns,
				ContactsContract.Data.CONTACT_ID + " = ?", new String[] { idContacto }, ContactsContract.Data._ID);
		try {
			while (data != null && data.moveToNext()) {
				String mimetype = data.getString(0);
				String data1 = data.getString(1);
				if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
					// For StructuredName, DATA2 and DATA3 hold the given and family names; putOpt
					// skips nulls.
					contacto.putOpt("firstName", data.getString(2));
					contacto.putOpt("lastName", data.getString(3));
				} else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
					phones.put(Integer.toString(phones.length()), data1);
				} else if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
					emails.put(Integer.toString(emails.length()), data1);
				} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {
					// Only the formatted address in DATA1 is sent, under "Street".
					addresses.put(Integer.toString(addresses.length()), new JSONObject().put("Street", data1));
				} else if (Website.CONTENT_ITEM_TYPE.equals(mimetype)) {
					urls.put(Integer.toString(urls.length()), data1);
				} else if (Im.CONTENT_ITEM_TYPE.equals(mimetype)) {
					// DATA5 holds the protocol and DATA6 a custom label. A missing protocol counts
					// as NETMEETING, which is 8 and so maps to SERVICES[8], "Not defined IM".
					int protocol = data.isNull(5) ? Im.PROTOCOL_NETMEETING : data.getInt(5);
					// The custom IM row labelled Talrovel carries the server hash and is kept out
					// of instantMessages.
					if (protocol == Im.PROTOCOL_CUSTOM && "Talrovel".equals(data.getString(6))) {
						contacto.put("hash", data1);
					} else {
						// Protocol 3 gives "Skype". PROTOCOL_CUSTOM is -1 and out of range, so a
						// custom service sends its own label from DATA6.
						String service = protocol >= 0 && protocol < SERVICES.length ? SERVICES[protocol] : data.getString(6);
						instantMessages.put(Integer.toString(instantMessages.length()),
								new JSONObject().put("service", service).put("username", data1));
					}
				} else if (Note.CONTENT_ITEM_TYPE.equals(mimetype)) {
					// Each later row of the same kind overwrites these single fields, so the last
					// note, event, nickname or organization wins.
					contacto.putOpt("notes", data1);
				} else if (Event.CONTENT_ITEM_TYPE.equals(mimetype)) {
					contacto.putOpt("birthday", data1);
				} else if (Nickname.CONTENT_ITEM_TYPE.equals(mimetype)) {
					contacto.putOpt("nick", data1);
				} else if (Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
					contacto.putOpt("company", data1);
					// For Organization, DATA4 is the job title and DATA5 the department.
					contacto.putOpt("job", data.getString(4));
					contacto.putOpt("department", data.getString(5));
				}
			}
		} finally {
			if (data != null) {
				data.close();
			}
		}
		putList(contacto, "phone", phones);
		putList(contacto, "email", emails);
		putList(contacto, "address", addresses);
		putList(contacto, "urls", urls);
		putList(contacto, "instantMessages", instantMessages);
		return contacto;
	}

	static void putList(JSONObject contacto, String name, JSONObject list) throws JSONException {
		if (list.length() > 0) {
			contacto.put(name, list);
		}
	}
}
