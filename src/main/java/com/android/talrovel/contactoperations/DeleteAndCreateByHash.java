/*
 * Replaces device contacts with contact data received as JSON. For each entry keyed "0", "1", … in
 * alMovil, create() reads the entry's "1" object and builds one batch of
 * ContentProviderOperations. The batch's first insert creates a raw contact, and every later
 * insert attaches a data row to it through back reference 0. Before applying the batch, create()
 * deletes any existing contact whose custom IM row holds the entry's hash. After the loop, the
 * user is sent to HomeNoTabs and the current activity is finished, through a confirmation dialog
 * when there was at least one entry.
 */
package com.android.talrovel.contactoperations;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.android.scontacts.sync.HomeNoTabs;
import com.talrovel.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAndCreateByHash {

    JSONObject alMovil;
	Activity currentActivity;

	String id = null;


    /**
     * Only stores the activity and the JSON; nothing is read or written until create() is called.
     */
    public DeleteAndCreateByHash(Activity currentActivity, JSONObject alMovil) {
		this.currentActivity = currentActivity;
		this.alMovil = alMovil;
	}


	/**
	 * Each entry is handled inside its own try, so a JSONException skips that one entry and the
	 * loop moves on to the next. The dialog or navigation at the end runs once, after all entries
	 * have been handled.
	 */
	public void create() {


		for (int i = 0; i < alMovil.length(); i++) {
			String vuelta = Integer.toString(i);
			try {
				// Entries are fetched by their decimal index as a string key. A JSON object of
				// length 3 must therefore hold the keys "0", "1" and "2", or the missing key
				// throws and that entry is skipped.
				JSONObject contacto = alMovil.getJSONObject(vuelta);
				// The result is discarded, but the call still requires an object under "0":
				// without one it throws, and the whole entry is skipped before anything is
				// deleted.
				contacto.getJSONObject("0");
				JSONObject contactoAGuardar = contacto.getJSONObject("1");

				// getString throws when "hash" is absent, so an entry without a hash never reaches
				// the delete or the insert.
				String hashToSearch = contactoAGuardar.getString("hash");

             /*
             INICIO DE INSERCIÓN
             */

				String hash;
				hash = null;
				if (contactoAGuardar.optString("hash").length() != 0) {
					if(contactoAGuardar.getString("hash") != null) {
						hash = contactoAGuardar.getString("hash");
					}
				}


				String nombre;
				nombre = null;
				// optString returns an empty string for a missing key, so the length test rules
				// out both missing and empty names. The equals test drops JSON null, which
				// org.json reads back as the text "null".
				if (contactoAGuardar.optString("firstName").length() != 0) {
					if(!contactoAGuardar.getString("firstName").equals("null")) {
						nombre = contactoAGuardar.getString("firstName");
					}
				}

				String apellido;
				apellido = null;
				if (contactoAGuardar.optString("lastName").length() != 0) {
					if(!contactoAGuardar.getString("lastName").equals("null")) {
						apellido = contactoAGuardar.getString("lastName");
					}
				}

				JSONObject numeros;
				numeros = null;
				// optJSONObject returns null when the key is missing or holds a non-object, so
				// only real nested objects are kept. The same applies to emails, addresses, urls
				// and instant messages below.
				if (contactoAGuardar.optJSONObject("phone") != null) {
					numeros = contactoAGuardar.getJSONObject("phone");
				}

				JSONObject emails;
				emails = null;
				if (contactoAGuardar.optJSONObject("email") !=  null) {
					emails = contactoAGuardar.getJSONObject("email");
				}

				JSONObject addresses;
				addresses = null;
				if (contactoAGuardar.optJSONObject("address") != null) {
					addresses = contactoAGuardar.getJSONObject("address");
				}

				JSONObject urls;
				urls = null;
				if (contactoAGuardar.optJSONObject("urls") != null) {
					urls = contactoAGuardar.getJSONObject("urls");
				}

				JSONObject instantMessages;
				instantMessages = null;
				if (contactoAGuardar.optJSONObject("instantMessages") != null) {
					instantMessages = contactoAGuardar.getJSONObject("instantMessages");
				}

				String birthday;
				birthday = null;
				// The birthday is taken from birthday["0"]["event"], and only the first event is
				// used. A missing "0" or "event" throws, which skips the whole entry.
				if (contactoAGuardar.optJSONObject("birthday") != null) {
					JSONObject birthdayJSONObject = contactoAGuardar.getJSONObject("birthday");
					JSONObject birthdayInternal = birthdayJSONObject.getJSONObject("0");
					birthday = birthdayInternal.getString("event");
				}

				String nick;
				nick = null;
				if (contactoAGuardar.optJSONObject("nick") != null) {
					// The nickname sits one level down, under nick["nick"], with no index key in
					// between, unlike birthday and notes.
					JSONObject nickJSONObject = contactoAGuardar.getJSONObject("nick");
					nick = nickJSONObject.getString("nick");
				}

				String notes;
				notes = null;
				if (contactoAGuardar.optJSONObject("notes") != null) {
					JSONObject notesJSONObject = contactoAGuardar.getJSONObject("notes");
					// Only the first note, notes["0"]["note"], is read.
					JSONObject notesJSONObject2 = notesJSONObject.getJSONObject("0");
					notes = notesJSONObject2.getString("note");
				}

				String company;
				company = null;
				if (contactoAGuardar.optString("company").length() != 0) {
					if(!contactoAGuardar.getString("company").equals("null")) {
						company = contactoAGuardar.getString("company");
					}
				}

				String job;
				job = null;
				if (contactoAGuardar.optString("job").length() != 0) {
					if(!contactoAGuardar.getString("job").equals("null")) {
						job = contactoAGuardar.getString("job");
					}
				}

				String department;
				department = null;
				if (contactoAGuardar.optString("department").length() != 0) {
					department = contactoAGuardar.getString("department");
				}

				// The order of ops2 matters. Index 0 must be the raw-contact insert, because every
				// data row below uses withValueBackReference(..., 0) to take the id that insert
				// produces.
				ArrayList<ContentProviderOperation> ops2 = new ArrayList<ContentProviderOperation>();

				// Both account columns are null, so the new raw contact is not attached to any
				// sync account.
				ops2.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
          	  .withValue(RawContacts.ACCOUNT_TYPE, null)
          	  .withValue(RawContacts.ACCOUNT_NAME, null)
          	  .build());

				/**
				 * Prepare a operation to insert a structured name entry into the database
				 */
				if(nombre != null || apellido != null) {
					// Builds the display name from the parts present, and the text "false" counts
					// as absent. For example, "Ana" and "Ruiz" give "Ana Ruiz". "Ana" with no last
					// name gives "Ana" as given name only. "false" with "Ruiz" falls through to
					// the family-name-only branch.
					if(nombre != null && apellido != null && !nombre.equals("false") && !apellido.equals("false")) {
						ops2.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				          .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,0)
				          .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				          .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, nombre.concat(" ".concat(apellido)))
				          .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, nombre)
				          .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, apellido)
				          .build());
					} else if(nombre != null && !nombre.equals("false"))  {
						ops2.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				          .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,0)
				          .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				          .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, nombre)
				          .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, nombre)
				          .build());
					} else if(apellido != null && !apellido.equals("false")) {
						ops2.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				          .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,0)
				          .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				          .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, apellido)
				          .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, apellido)
				          .build());
					}
				}

				/**
				 * Prepare the operation to create contacts in the database
				 */
				if (numeros != null && !numeros.equals("false")) {
					String vueltaNum = null;
					JSONObject numero = numeros;
                 /*
                 1 Casa
                 2 Movil
                 3 Trabajo
                 4 Fax Trabajo
                 5 Fax Domici.
                 6 Busca P.
                 7 Otro
                 */
					for (int j = 0; j < numeros.length(); j++) {
						// Phone entries are read by consecutive keys "0", "1", … up to the
						// object's length. A gap throws, which abandons the entry before the old
						// contact is deleted.
						vueltaNum = Integer.toString(j);
						numero = numeros.getJSONObject(vueltaNum);
						String stringNumero = numero.getString("phone");

						Integer tipoDeNumero = Phone.TYPE_MOBILE;
						// The type depends only on position, not on anything in the JSON. With
						// four numbers, the first is mobile, the second home, the third work, and
						// the fourth mobile again.
						switch (j) {
							case 0:
								tipoDeNumero = Phone.TYPE_MOBILE;
								break;
							case 1:
								tipoDeNumero = Phone.TYPE_HOME;
								break;
							case 2:
								tipoDeNumero = Phone.TYPE_WORK;
								break;
							default:
								tipoDeNumero = Phone.TYPE_MOBILE;
								break;
						}
						ops2.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
			             .withValueBackReference(Phone.RAW_CONTACT_ID, 0)
			             .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
			             .withValue(Phone.NUMBER, stringNumero)
			             .withValue(Phone.TYPE, tipoDeNumero)
			             .build());
					}
				}

             /*
                       0 Personalizado
                        1 Casa
                        2 Trabajo
                        3 Otro
                      */
				if (emails != null && !emails.equals("false")) {
					String vueltaNum = null;
					JSONObject email = emails;
					String stringEmail;
					stringEmail = null;
					for (int j = 0; j < emails.length(); j++) {
						vueltaNum = Integer.toString(j);
						email = emails.getJSONObject(vueltaNum);
						stringEmail = email.getString("email");
						Integer tipoDeEmail = Email.TYPE_HOME;
						// Email types also follow position: index 0 is home, 1 is other, 2 is
						// work, and anything later is home.
						switch (j) {
							case 0:
								tipoDeEmail = Email.TYPE_HOME;
								break;
							case 1:
								tipoDeEmail = Email.TYPE_OTHER;
								break;
							case 2:
								tipoDeEmail = Email.TYPE_WORK;
								break;
							default:
								tipoDeEmail = Email.TYPE_HOME;
								break;
						}
						ops2.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
			             .withValueBackReference(Email.RAW_CONTACT_ID, 0)
			             .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
			             .withValue(Email.ADDRESS, stringEmail)
			             .withValue(Email.TYPE, tipoDeEmail)
			             .build());
					}
				}

				if (addresses != null && !addresses.equals("false")) {
					String vueltaAdd = null;
					JSONObject address = addresses;
					String stringAddress;
					stringAddress = null;
					for (int j = 0; j < addresses.length(); j++) {
						vueltaAdd = Integer.toString(j);
						address = addresses.getJSONObject(vueltaAdd);
						stringAddress = address.getString("address");
						Integer tipoDeDomicilio = StructuredPostal.TYPE_HOME;
						// Addresses are stored as a single formatted-address string. The first is
						// typed home, the second work, and any further one home.
						switch (j) {
							case 0:
								tipoDeDomicilio = StructuredPostal.TYPE_HOME;
								break;
							case 1:
								tipoDeDomicilio = StructuredPostal.TYPE_WORK;
								break;
							default:
								tipoDeDomicilio = StructuredPostal.TYPE_HOME;
								break;
						}
						ops2.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
			             .withValueBackReference(StructuredPostal.RAW_CONTACT_ID, 0)
			             .withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
			             .withValue(StructuredPostal.FORMATTED_ADDRESS, stringAddress)
			             .withValue(CommonDataKinds.StructuredPostal.TYPE, tipoDeDomicilio)
			             .build());
					}
				}

             /*
             0 Personalizado
              1 Principal
              2 Blog
              3 Profile
              4 Home page / personal web site
              5 Trabajo
              6 FTP page
              7 Otro
             */
				if (urls != null && !urls.equals("false")) {
					String vueltaUrl = null;
					JSONObject url = urls;
					String stringUrl;
					stringUrl = null;

					for (int j = 0; j < urls.length(); j++) {
						vueltaUrl = Integer.toString(j);
						url = urls.getJSONObject(vueltaUrl);
						stringUrl = url.getString("website");
						Integer tipoDeUrl = Website.TYPE_HOMEPAGE;
						// Website types follow position: index 0 is homepage, 1 is work, 2 is
						// blog, and anything later is homepage.
						switch (j) {
							case 0:
								tipoDeUrl = Website.TYPE_HOMEPAGE;
								break;
							case 1:
								tipoDeUrl = Website.TYPE_WORK;
								break;
							case 2:
								tipoDeUrl = Website.TYPE_BLOG;
								break;
							default:
								tipoDeUrl = Website.TYPE_HOMEPAGE;
								break;
						}
						ops2.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
			             .withValueBackReference(Website.RAW_CONTACT_ID, 0)
			             .withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
			             .withValue(Website.URL, stringUrl)
			             .withValue(Website.TYPE, tipoDeUrl)
			             .build());
					}
				}

             /*
             -1 Personalizado
              0 AIM
              1 MSN
              2 Yahoo
              3 Skype
              4 QQ
              5 Google Talk
              6 ICQ
              7 Jabber
              8 Netmeeting
             */
				if (instantMessages != null && !instantMessages.equals("false")) {
					String vueltaIM = null;
					JSONObject IM = instantMessages;
					String stringIM;
					String stringNombreIM;
					stringIM = null;
					stringNombreIM = null;
					for (int j = 0; j < instantMessages.length(); j++) {
						vueltaIM = Integer.toString(j);
						IM = instantMessages.getJSONObject(vueltaIM);
						// Both "service" and "username" are required for every IM entry; either
						// one missing throws and skips the whole contact.
						stringIM = IM.getString("service");
						stringNombreIM = IM.getString("username");
						// A service name that matches none of the checks below keeps this
						// NetMeeting default. The checks are separate ifs on distinct strings, so
						// at most one of them applies.
						Integer protocol = Im.PROTOCOL_NETMEETING;

						if (stringIM.equals("AIM")) {
							protocol = Im.PROTOCOL_AIM;
						}
						if (stringIM.equals("Windows Live")) {
							protocol = Im.PROTOCOL_MSN;
						}
						if (stringIM.equals("Yahoo")) {
							protocol = Im.PROTOCOL_YAHOO;
						}
						if (stringIM.equals("Skype")) {
							protocol = Im.PROTOCOL_SKYPE;
						}
						if (stringIM.equals("QQ")) {
							protocol = Im.PROTOCOL_QQ;
						}
						if (stringIM.equals("Hang Outs")) {
							protocol = Im.PROTOCOL_GOOGLE_TALK;
						}
						if (stringIM.equals("ICQ")) {
							protocol = Im.PROTOCOL_ICQ;
						}
						if (stringIM.equals("Personalized IM")) {
							protocol = Im.PROTOCOL_JABBER;
						}
						if (stringIM.equals("Not defined IM")) {
							protocol = Im.PROTOCOL_NETMEETING;
						}
						// The "Talrovel" service is stored as a custom protocol;
						// deleteContactByHash looks up contacts by exactly this kind of row, with
						// the hash as DATA1.
						if (stringIM.equals("Talrovel")) {
							protocol = Im.PROTOCOL_CUSTOM;
						}

						// Only the custom protocol also stores the service name in
						// CUSTOM_PROTOCOL. PROTOCOL is written as the decimal text of the int.
						// Because Im.DATA is DATA1, a later deleteContactByHash finds this contact
						// only if the Talrovel username equals its hash.
						if (protocol == Im.PROTOCOL_CUSTOM) {
							ops2.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				             .withValueBackReference(Im.RAW_CONTACT_ID, 0)
				             .withValue(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE)
				             .withValue(Im.DATA, stringNombreIM)
				             .withValue(Im.PROTOCOL, protocol.toString())
				             .withValue(Im.CUSTOM_PROTOCOL, stringIM)
				             .build());
						} else {
							ops2.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				             .withValueBackReference(Im.RAW_CONTACT_ID, 0)
				             .withValue(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE)
				             .withValue(Im.DATA, stringNombreIM)
				             .withValue(Im.PROTOCOL, protocol.toString())
				             .build());
						}

					}
				}

				if (birthday != null && !birthday.equals("false")) {

					// The birthday string is stored as START_DATE exactly as received, with no
					// parsing or reformatting.
					ops2.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		             .withValueBackReference(ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID, 0)
		             .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
		             .withValue(ContactsContract.CommonDataKinds.Event.START_DATE, birthday)
		             .withValue(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
		             .build());
				}

				if (nick != null && !nick.equals("false")) {

					ops2.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		             .withValueBackReference(ContactsContract.CommonDataKinds.Nickname.RAW_CONTACT_ID, 0)
		             .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
		             .withValue(ContactsContract.CommonDataKinds.Nickname.NAME, nick)
		             .build());
				}

				if (notes != null && !notes.equals("false")) {

					ops2.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		             .withValueBackReference(ContactsContract.CommonDataKinds.Note.RAW_CONTACT_ID, 0)
		             .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
		             .withValue(ContactsContract.CommonDataKinds.Note.NOTE, notes)
		             .build());
				}

				if (company != null || job != null) {
					// Company and job go into one Organization row when both are usable. Otherwise
					// the row holds whichever of them is present, and a value of "false" counts as
					// absent.
					if (company != null && job != null && !company.equals("false") && !job.equals("false")) {
						ops2.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
			            .withValueBackReference(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, 0)
			            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
			            .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, company)
			            .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, job)
			            .build());
					} else if (company != null && !company.equals("false")) {
						ops2.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
			            .withValueBackReference(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, 0)
			            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
			            .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, company)
			            .build());
					} else if (job != null && !job.equals("false")) {
						ops2.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
			            .withValueBackReference(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, 0)
			            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
			            .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, job)
			            .build());
					}
				}


				// The old contact is deleted only once the whole entry has parsed, so a JSONException
				// above leaves it in place.
				deleteContactByHash(currentActivity, hashToSearch);

				/**
				 * Ask the Contact provider to create a new contact
				 */
				try {
					// Runs after the old contact has been deleted. A RemoteException or
					// OperationApplicationException is only printed, and the loop continues with
					// the next entry.
					currentActivity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops2);
				} catch (RemoteException e1) {
					e1.printStackTrace();
				} catch (OperationApplicationException e1) {
					e1.printStackTrace();
				}


			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


        /*
        TERMINO DEL PROCESO, INICIO DEL WARNING
         */
		if (alMovil.length() > 0) {
			// The dialog cannot be cancelled, so the user leaves this screen only through OK.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(currentActivity);
			alertDialogBuilder.setTitle(R.string.contactsUpdatedPhoneTitle);
			alertDialogBuilder
			.setMessage(R.string.contactsUpdatedPhone)
			.setCancelable(false)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				// OK opens HomeNoTabs and finishes the current activity, so the user cannot return
				// to it with Back.
				public void onClick(DialogInterface dialog, int id) {

					Intent intent = new Intent(currentActivity, HomeNoTabs.class);
					currentActivity.startActivity(intent);
					currentActivity.finish();

				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();
		} else {
			// With no entries, no dialog is shown and the activity navigates straight away.
			Intent intent = new Intent(currentActivity, HomeNoTabs.class);
			currentActivity.startActivity(intent);
			currentActivity.finish();
		}
	}




	/**
	 * Finds a Data row that is a custom-protocol IM whose DATA1 equals the hash. It deletes the
	 * contact that owns the first such row and returns true; it returns false when nothing
	 * matches. If several contacts share the hash, only the first one returned is deleted.
	 */
	public static boolean deleteContactByHash(Activity ctx, String hash) {

		String[] projection = { ContactsContract.Data.CONTACT_ID };
		boolean succesValue = false;

		String imWhere1 = ContactsContract.Data.MIMETYPE + " = ? AND "
				+ ContactsContract.CommonDataKinds.Im.PROTOCOL + " = ? AND " + ContactsContract.Data.DATA1 + " = ?";
		// The protocol argument is the custom-protocol int as decimal text, matching the way
		// create() writes PROTOCOL.
		String[] imWhereParams1 = new String[] { ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, String.valueOf(ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM), hash };

		Cursor imCur1 = ctx.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, imWhere1, imWhereParams1, null);
		if (imCur1 != null && imCur1.moveToFirst()) {
			// The column is looked up by its literal name "contact_id", the name of the CONTACT_ID
			// column in the projection.
			Integer idContact = imCur1.getInt(imCur1.getColumnIndex("contact_id"));
			String auxIdContact = idContact.toString();

			deleteContactByID(auxIdContact, ctx);
			succesValue = true;
		}
		if (imCur1 != null) {
			imCur1.close();
		}
		return succesValue;
	}


	/**
	 * Deletes every raw contact linked to the given aggregate contact id, which removes the
	 * contact as a whole. Failures are only printed, and the caller gets no result back.
	 */
	public static void deleteContactByID(String idContacto, Activity ctx) {

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ContentResolver cr = ctx.getContentResolver();

		ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI)
	    .withSelection(RawContacts.CONTACT_ID + " = ?", new String[] { idContacto })
	    .build());

		try {
			cr.applyBatch(ContactsContract.AUTHORITY, ops);
			ops.clear();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

}
