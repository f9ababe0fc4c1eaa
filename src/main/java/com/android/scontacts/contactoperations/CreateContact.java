/*
 * Writes a batch of contacts received as JSON into the device's contacts provider on a background
 * thread while showing progress. onPreExecute finds the progress bar and counter views and sizes
 * the bar to the number of entries. doInBackground walks the entries keyed "0", "1", ... and, for
 * each one, builds a list of provider operations: a raw contact insert followed by data rows for
 * name, phones, emails, addresses, websites, IMs, birthday, note, nickname and organization. Each
 * list is applied as its own batch. Progress values flow through publishProgress to
 * onProgressUpdate, and onPostExecute confirms with a dialog or goes straight to HomeNoTabs.
 */
package com.android.scontacts.contactoperations;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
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
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.scontacts.sync.HomeNoTabs;
import com.talrovel.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateContact extends AsyncTask<String, Integer, String> {

	/**
	 * Found in onPreExecute; its max is the entry count and its progress is the number of entries
	 * handled so far, including entries whose write failed.
	 */
	ProgressBar progressBar;

	/**
	 * Activity that owns the progress views, supplies the content resolver for the batch writes,
	 * and is finished once the task ends.
	 */
	Activity currentActivity;

	/**
	 * Contacts to save, as an object whose keys are the decimal indexes "0" to length-1; its key
	 * count sets both the loop bound and the progress maximum.
	 */
	JSONObject alMovil;

	/**
	 * Counter label showing progress as "done/max", for example "3/10".
	 */
	TextView textView;

	/**
	 * Only stores its arguments; no views are looked up until onPreExecute, so the activity's
	 * layout must contain progressBar1, titlePrin and textView1 by the time the task is executed.
	 */
	public CreateContact(Activity currentActivity, JSONObject alMovil) {
		this.currentActivity = currentActivity;
		this.alMovil = alMovil;

	}

	public void create() {

	}

	/**
	 * Runs on the UI thread before doInBackground, so the bar and counter exist before the first
	 * progress update arrives.
	 */
	@Override
	protected void onPreExecute() {

		Integer tamanioArray = alMovil.length();

		progressBar = (ProgressBar) currentActivity
				.findViewById(R.id.progressBar1);
		// With 10 entries the bar runs from 0 to 10, one step per entry.
		progressBar.setMax(tamanioArray);

		TextView title = (TextView) currentActivity.findViewById(R.id.titlePrin);
		// Switches the screen title to the saving message while the write runs.
		title.setText(R.string.saving);

		textView = (TextView) currentActivity
				.findViewById(R.id.textView1);
		textView.setVisibility(View.VISIBLE);
		// Shows the bar's current progress over its new max, e.g. "0/10" on a fresh bar.
		textView.setText(progressBar.getProgress() + "/" + progressBar.getMax());

		progressBar.setVisibility(View.VISIBLE);

		super.onPreExecute();

	}

	/**
	 * Handles each entry independently: a JSONException while reading one skips that entry's
	 * write, and a provider failure is only printed, so the loop goes on to the next index and
	 * counts the entry either way. Returns an empty string, which onPostExecute does not inspect.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected String doInBackground(String... url) {

		// Count of entries handled; it is one behind the value published at the end of each pass.
		Integer p = 0;
		String hash;
		ArrayList<ContentProviderOperation> ops2;

		for (int i = 0; i < alMovil.length(); i++) {
			// Entries are addressed by string key, so entry i must sit under key "i"; a missing
			// key throws and that entry is skipped.
			String vuelta = Integer.toString(i);

			try {
				JSONObject contacto = alMovil.getJSONObject(vuelta);
				String nombre = null;
				String apellido = null;

				if (contacto.optString("hash").length() != 0) { // Si no está
																// vacío
					hash = contacto.getString("hash");
				}

				// A missing key yields an empty optString, and the literal text "null" is also
				// treated as absent, so nombre stays null in both cases.
				if (contacto.optString("firstName").length() != 0) { // Si no
																		// está
																		// vacío
					if (!contacto.getString("firstName").equals("null")) { // Si
																			// no
																			// está
																			// en
																			// blanco
						nombre = contacto.getString("firstName");

					}
				}
				// Same rule for the last name: apellido stays null when the key is absent, empty
				// or the text "null".
				if (contacto.optString("lastName").length() != 0) { // Si no está
																	// vacío
					if (!contacto.getString("lastName").equals("null")) { // Si
																			// no
																			// está
																			// en
																			// blanco
						apellido = contacto.getString("lastName");

					}
				}
				// Each list-like section (phone, email, address, urls, instantMessages) is itself
				// an object keyed "0", "1", ...; when the key is absent or not an object the
				// variable stays null and the section is skipped.
				JSONObject numeros = null;
				if (contacto.optJSONObject("phone") != null) {
					numeros = contacto.getJSONObject("phone");

				}

				JSONObject emails = null;
				if (contacto.optJSONObject("email") != null) {
					emails = contacto.getJSONObject("email");

				}

				JSONObject addresses = null;
				if (contacto.optJSONObject("address") != null) {
					addresses = contacto.getJSONObject("address");

				}
				JSONObject urls = null;
				if (contacto.optJSONObject("urls") != null) {
					urls = contacto.getJSONObject("urls");

				}

				JSONObject instantMessages = null;
				if (contacto.optJSONObject("instantMessages") != null) {
					instantMessages = contacto
							.getJSONObject("instantMessages");

				}

				// CUMPLEAÑOS

				String birthday = null;
				// Only the first birthday, under key "0", is read; its "event" text is later
				// stored unchanged as the event start date.
				if (contacto.optJSONObject("birthday") != null) { // Si no está
																	// vacío

					JSONObject birthdays = contacto
							.getJSONObject("birthday");
					JSONObject birthday2 = birthdays
							.getJSONObject("0");
					birthday = birthday2.getString("event");
				}

				// NICK

				String nick = null;
				// Unlike the other sections, the nickname object is not indexed: its "nick" field
				// is read directly.
				if (contacto.optJSONObject("nick") != null) { // Si no está vacío

					JSONObject nicks = contacto
							.getJSONObject("nick");
					nick = nicks.getString("nick");
				}

				// NOTAS

				String notes = null;
				// As with birthdays, only the note under key "0" is kept.
				if (contacto.optJSONObject("notes") != null) { // Si no está
																// vacío

					JSONObject notas = contacto
							.getJSONObject("notes");
					JSONObject nota = notas.getJSONObject("0");
					notes = nota.getString("note");
				}

				/*******************
				 * ORGANIZZATION
				 ****************/

				String company = null;
				String department = null;
				String job = null;

				// Company and job follow the same absent-or-"null" rule as the names.
				if (contacto.optString("company").length() != 0) { // Si no está
																	// vacío
					if (!contacto.getString("company").equals("null")) { // Si
																			// no
																			// está
																			// en
																			// blanco
						company = contacto.getString("company");

					}
				}

				if (contacto.optString("job").length() != 0) { // Si no está
																// vacío
					if (!contacto.getString("job").equals("null")) { // Si no
																		// está
																		// en
																		// blanco
						job = contacto.getString("job");

					}
				}
				if (contacto.optString("department").length() != 0) { // Si no está
																		// vacío

					department = contacto.getString("department");

				}

				// A fresh list per entry, so each contact is written in its own batch and a
				// failure in one does not undo the others.
				ops2 = new ArrayList<ContentProviderOperation>();
				// Must stay at index 0: every data row below uses a back-reference to operation 0
				// to get this raw contact's id. Null account type and name create a contact not
				// tied to any account.
				ops2.add(ContentProviderOperation
						.newInsert(RawContacts.CONTENT_URI)
						.withValue(RawContacts.ACCOUNT_TYPE, null)
						.withValue(RawContacts.ACCOUNT_NAME, null).build());

				// The text "false" also counts as no value. Example: firstName "Ana" with lastName
				// "Ruiz" gives display name "Ana Ruiz"; firstName "false" with lastName "Ruiz"
				// falls to the third branch and stores only the family name; if both are "false"
				// no name row is added.
				if (nombre != null || apellido != null) {

					if (nombre != null && apellido != null
							&& !nombre.equals("false")
							&& !apellido.equals("false")) { // Si el contacto
															// tiene nombre y
															// apellido

						ops2.add(ContentProviderOperation
								.newInsert(
										android.provider.ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(
										ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
										0)
								.withValue(
										ContactsContract.Data.MIMETYPE,
										ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
								.withValue(
										StructuredName.DISPLAY_NAME,
										nombre.concat(" ".concat(apellido)))
								.withValue(StructuredName.GIVEN_NAME, nombre)
								.withValue(StructuredName.FAMILY_NAME, apellido)
								.build());

					}

					else if (nombre != null && !nombre.equals("false")) { // Si
																			// el
																			// contacto
																			// tiene
																			// sólo
																			// nombre
						ops2.add(ContentProviderOperation
								.newInsert(
										android.provider.ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(
										ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
										0)
								.withValue(
										ContactsContract.Data.MIMETYPE,
										ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
								.withValue(StructuredName.DISPLAY_NAME, nombre)
								.withValue(StructuredName.GIVEN_NAME, nombre)
								.build());
					} else if (apellido != null && !apellido.equals("false")) { // Si
																				// el
																				// contacto
																				// tiene
																				// sólo
																				// apellido
						ops2.add(ContentProviderOperation
								.newInsert(
										android.provider.ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(
										ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
										0)
								.withValue(
										ContactsContract.Data.MIMETYPE,
										ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
								.withValue(StructuredName.DISPLAY_NAME,
										apellido)
								.withValue(StructuredName.FAMILY_NAME, apellido)
								.build());

					}

				}

				if (numeros != null && !numeros.equals("false")) { // Si el
																	// contacto
																	// tiene un
																	// número de
																	// telefono
																	// (tengo que
																	// hacer un
																	// for, pues
																	// puede
																	// tener
																	// varios)

					int j;
					// One phone row per entry under "0", "1", ...; its label comes from the
					// entry's position, not from the data.
					for (j = 0; j < numeros.length(); j++) {
						Integer tipoDeNumero;
						String vuelta2 = Integer.toString(j);
						// An entry without a "phone" field throws, which drops the whole contact,
						// including rows already queued.
						JSONObject num = numeros.getJSONObject(vuelta2);
						String numero = num.getString("phone");

						// Position to label: 0 mobile, 1 home, 2 work, and 3 or more mobile again,
						// so a fourth number is labelled mobile like the first.
						switch (j) { // Selecciono el tipo de número dependiendo
										// de donde está almacenado
						// MOBILE = 2
						// WORK = 3
						// HOME = 1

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

						ops2.add(ContentProviderOperation
								.newInsert(
										android.provider.ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(
										Phone.RAW_CONTACT_ID, 0)
								.withValue(
										ContactsContract.Data.MIMETYPE,
										ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
								.withValue(Phone.NUMBER, numero)
								.withValue(Phone.TYPE, tipoDeNumero.intValue())
								.build());

					} // FIN FOR NUMEROS

				}// FIN NUMEROS

				if (emails != null && !emails.equals("false")) { // Si el contacto
																// tiene email

					Integer tipoDeEmail;
					int j;
					for (j = 0; j < emails.length(); j++) {
						String vuelta2 = Integer.toString(j);
						JSONObject o = emails.getJSONObject(vuelta2);
						String email = o.getString("email");
						// Email labels by position: 0 home, 1 other, 2 work, 3 or more home.
						switch (j) { // Selecciono el tipo de email dependiendo de
										// donde está almacenado
						// HOME = 1
						// WORK = 2
						// OTHER = 3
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
						ops2.add(ContentProviderOperation
								.newInsert(
										android.provider.ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(
										Email.RAW_CONTACT_ID, 0)
								.withValue(
										ContactsContract.Data.MIMETYPE,
										ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
								.withValue(Email.DATA, email)
								.withValue(Email.TYPE, tipoDeEmail).build());

					} // FIN FOR emails
				} // FIN EMAILS
				if (addresses != null && !addresses.equals("false")) { // Si el
																		// contacto
																		// tiene
																		// direcciones
																		// (lo
																		// recorro
																		// con
																		// un
																		// for,
																		// pues
																		// puede
																		// tener
																		// varias)

					Integer tipoDeDomicilio;
					int j;
					for (j = 0; j < addresses.length(); j++) {
						String vuelta2 = Integer.toString(j);
						JSONObject o = addresses.getJSONObject(vuelta2);
						String address = o.getString("address");

						// Address labels by position: 0 home, 1 work, anything later home. The
						// text goes whole into the formatted-address column, without being split
						// into street, city and so on.
						switch (j) { // Defino el tipo de domicilio dependiendo de
										// donde esté
						// WORK = 2
						// HOME = 1
						// OTHER = 3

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

						/*
						 * StructuredPostal.TYPE_CUSTOM StructuredPostal. TYPE_HOME
						 * StructuredPostal. TYPE_OTHER StructuredPostal.TYPE_WORK
						 */

						ops2.add(ContentProviderOperation
								.newInsert(
										android.provider.ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(
										StructuredPostal.RAW_CONTACT_ID, 0)
								.withValue(
										ContactsContract.Data.MIMETYPE,
										ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
								.withValue(StructuredPostal.FORMATTED_ADDRESS,
										address)
								.withValue(StructuredPostal.TYPE,
										tipoDeDomicilio).build());

					} // FIN FOR DIRECCIONES

				} // FIN ADDRESSES

				if (urls != null && !urls.equals("false")) {// Si el contacto tiene
															// urls

					Integer tipoDeUrl;
					int j;
					for (j = 0; j < urls.length(); j++) {
						String vuelta2 = Integer.toString(j);
						JSONObject o = urls.getJSONObject(vuelta2);
						String url2 = o.getString("website");

						// Website labels by position: 0 homepage, 1 work, 2 blog, 3 or more
						// homepage.
						switch (j) { // Defino el tipo de url dependiendo de donde
										// esté
						// HOMEPAGE = 1
						// BLOG = 2
						// WORK = 5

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

						/*
						 * 
						 * Website.TYPE_HOMEPAGE Website.TYPE_PROFILE
						 */

						ops2.add(ContentProviderOperation
								.newInsert(
										android.provider.ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(Website.RAW_CONTACT_ID,
										0)
								.withValue(
										ContactsContract.Data.MIMETYPE,
										ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
								.withValue(Website.URL, url2)
								.withValue(Website.TYPE, tipoDeUrl).build());

					} // FIN FOR URL

				} // FIN if (urls != null && !urls.equals("false")) {

				if (instantMessages != null && !instantMessages.equals("false")) {// Si
																					// el
																					// contacto
																					// tienen
																					// IM

					/*
					 * ContactsContract. CommonDataKinds. Im. PROTOCOL_CUSTOM
					 * 
					 * ContactsContract.
					 * CommonDataKinds.Im.PROTOCOL_AIM
					 * 
					 * ContactsContract.
					 * CommonDataKinds.Im.
					 * PROTOCOL_WINDOWS_LIVE
					 * 
					 * ContactsContract.
					 * CommonDataKinds.Im.PROTOCOL_YAHOO
					 * 
					 * ContactsContract.
					 * CommonDataKinds.Im.PROTOCOL_SKYPE
					 * 
					 * ContactsContract.
					 * CommonDataKinds.Im.PROTOCOL_QQ 4
					 * 
					 * ContactsContract.
					 * CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK
					 * 
					 * ContactsContract.
					 * CommonDataKinds.Im.
					 * PROTOCOL_ICQ
					 * 
					 * ContactsContract.
					 * CommonDataKinds.Im.PROTOCOL_JABBER 7
					 * 
					 * ContactsContract. CommonDataKinds. Im.
					 * PROTOCOL_NETMEETING 8
					 * 
					 * -1 SCONTACTOS
					 */
					Integer protocol;
					int j;
					for (j = 0; j < instantMessages.length(); j++) {
						String vuelta2 = Integer.toString(j);
						// Each IM entry needs both "service" and "username"; if either is missing
						// the JSONException abandons the whole contact.
						JSONObject IM = instantMessages.getJSONObject(vuelta2);
						String service = IM.getString("service"); // Obtengo el
																	// tipo Im
						String username = IM.getString("username"); // Obtengo
																	// el
																	// username
																	// del im
						protocol = Im.PROTOCOL_NETMEETING;

						// Service names map to protocols by exact, case-sensitive match; the names
						// are distinct so at most one test succeeds, and any unlisted name keeps
						// the NetMeeting default set just before. Example: "Skype" gives
						// PROTOCOL_SKYPE, while "skype" stays NetMeeting.
						if (service.equals("AIM"))
							protocol = Im.PROTOCOL_AIM;
						if (service.equals("Windows Live"))
							protocol = Im.PROTOCOL_MSN;
						if (service.equals("Yahoo"))
							protocol = Im.PROTOCOL_YAHOO;
						if (service.equals("Skype"))
							protocol = Im.PROTOCOL_SKYPE;
						if (service.equals("QQ"))
							protocol = Im.PROTOCOL_QQ;
						if (service.equals("Hang Outs"))
							protocol = Im.PROTOCOL_GOOGLE_TALK;
						if (service.equals("ICQ"))
							protocol = Im.PROTOCOL_ICQ;
						if (service.equals("Personalized IM"))
							protocol = Im.PROTOCOL_JABBER;
						if (service.equals("Not defined IM"))
							protocol = Im.PROTOCOL_NETMEETING;
						// "Talrovel" is the only service mapped to the custom protocol, which
						// selects the row form below that also records the service name.
						if (service.equals("Talrovel"))
							protocol = Im.PROTOCOL_CUSTOM;
						/*
						 * Im. PROTOCOL_AIM Im. PROTOCOL_MSN Im. PROTOCOL_YAHOO
						 * Im. PROTOCOL_SKYPE Im. PROTOCOL_QQ Im.
						 * PROTOCOL_GOOGLE_TALK Im. PROTOCOL_ICQ Im.
						 * PROTOCOL_JABBER Im.
						 * PROTOCOL_NETMEETING Im.PROTOCOL_CUSTOM
						 */

						if (protocol == Im.PROTOCOL_CUSTOM) { // TALROVEL IM
							// Custom-protocol row: username in DATA1, the protocol number as text
							// in DATA5, and the service name in DATA6, the column the platform
							// reads as the custom protocol's name.
							ops2.add(ContentProviderOperation
									.newInsert(
											android.provider.ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(
											Im.RAW_CONTACT_ID, 0)
									.withValue(
											ContactsContract.Data.MIMETYPE,
											ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
									.withValue(Im.DATA1, username)
									.withValue(Im.DATA5, protocol.toString())
									.withValue(Im.DATA6, service)
									.build());

						} else {
							// Standard-protocol row: only the username and the protocol number are
							// stored; the service name is not written.
							ops2.add(ContentProviderOperation
									.newInsert(
											android.provider.ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(
											StructuredPostal.RAW_CONTACT_ID, 0)
									.withValue(
											ContactsContract.Data.MIMETYPE,
											ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
									.withValue(Im.DATA1, username)
									.withValue(Im.DATA5, protocol.toString())
									.build());

						}

					} // FIN FOR instant Messages

				} // FIN IF IM

				// Stored as a birthday event with the date text exactly as received.
				if (birthday != null && !birthday.equals("false")) { // Si el
																		// contacto
																		// tiene
																		// cumpleaños

					/*
					 * ContactsContract.
					 * CommonDataKinds.Event.TYPE_ANNIVERSARY
					 * ContactsContract.
					 * CommonDataKinds.Event.TYPE_BIRTHDAY ContactsContract.
					 * CommonDataKinds.Event.TYPE_OTHER
					 */
					ops2.add(ContentProviderOperation
							.newInsert(
									android.provider.ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									Event.RAW_CONTACT_ID, 0)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
							.withValue(Event.START_DATE, birthday)
							.withValue(Event.TYPE, Event.TYPE_BIRTHDAY).build());

				}// if(birthday != null){
				/**************************************** NOTAS ********************/
				if (notes != null && !notes.equals("false")) { // Si el contacto
																// tienen nota

					ops2.add(ContentProviderOperation
							.newInsert(
									android.provider.ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									Note.RAW_CONTACT_ID, 0)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
							.withValue(Note.NOTE, notes).build());

				}

				/**************************************** nicks ********************/

				if (nick != null && !nick.equals("false")) { // Si el contacto
																// tiene nick

					/*
					 * Nickname.TYPE_INITIALS Nickname.TYPE_SHORT_NAME
					 * Nickname.TYPE_INITIALS Nickname.TYPE_MAIDEN_NAME
					 * Nickname.TYPE_MAIDEN Nickname.TYPE_OTHER_NAME
					 * Nickname.TYPE_CUSTOM
					 */

					ops2.add(ContentProviderOperation
							.newInsert(
									android.provider.ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									Nickname.RAW_CONTACT_ID, 0)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
							.withValue(Nickname.NAME, nick).build());

				}
					/**************************************** company ********************/

				if (company != null || job != null) { // Si el contacto tiene
														// company

					if (company != null && job != null
							&& !company.equals("false")
							&& !job.equals("false")) {
						// Both present: one organization row carrying company and title. The next
						// two branches cover company alone and job alone; a value equal to "false"
						// is treated as absent, as for names.
						ops2.add(ContentProviderOperation
								.newInsert(
										android.provider.ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(
										Organization.RAW_CONTACT_ID, 0)
								.withValue(
										ContactsContract.Data.MIMETYPE,
										ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
								.withValue(Organization.COMPANY, company)
								.withValue(Organization.TITLE, job).build());

					} else if (company != null && !company.equals("false")) {
						ops2.add(ContentProviderOperation
								.newInsert(
										android.provider.ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(
										Organization.RAW_CONTACT_ID, 0)
								.withValue(
										ContactsContract.Data.MIMETYPE,
										ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
								.withValue(Organization.COMPANY, company)
								.build());
					} else if (job != null && !job.equals("false")) {
						ops2.add(ContentProviderOperation
								.newInsert(
										android.provider.ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(
										Organization.RAW_CONTACT_ID, 0)
								.withValue(
										ContactsContract.Data.MIMETYPE,
										ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
								.withValue(Organization.TITLE, job).build());

					}

				}

				// Applied once per entry, after every row for it has been queued; the provider
				// inserts the raw contact first and resolves the back-references to its new id.
				try {

					currentActivity.getContentResolver().applyBatch(
							ContactsContract.AUTHORITY, ops2);
					// The list is cleared only after a successful apply; the next entry builds a
					// new list regardless.
					ops2.clear();

				} catch (RemoteException e1) {
					e1.printStackTrace();
				} catch (OperationApplicationException e1) {
					e1.printStackTrace();
				}

			} catch (JSONException e) {
				// Reached when a required key in this entry is missing or of the wrong type;
				// nothing for the entry is written, because the batch is applied only at the end
				// of the try block.
				e.printStackTrace();
			}

			// Progress advances for every entry, successful or not, so after the last pass it
			// equals alMovil.length(). Example: on pass i = 2 (the third entry) p is 2 and 3 is
			// published.
			progressBar.setProgress(p + 1);
			publishProgress(p + 1);
			p = p + 1;
		} // for

		return "";
	}

	/**
	 * Runs on the UI thread after the loop. With at least one entry it shows a non-cancelable
	 * dialog whose OK button opens HomeNoTabs and closes the current activity; with none it does
	 * the same navigation at once, without a dialog.
	 */
	@Override
	protected void onPostExecute(String result) {
		if (alMovil.length() > 0) {

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					currentActivity);

			// set title
			alertDialogBuilder.setTitle(R.string.contactsSavedPhoneTitle);

			// set dialog message
			alertDialogBuilder
					.setMessage(R.string.contactsSavedPhone)
					.setCancelable(false)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								// Navigation happens only after the user confirms, since the
								// non-cancelable dialog cannot be dismissed any other way.
								public void onClick(DialogInterface dialog,
										int id) {
									Intent intent = new Intent(
											currentActivity,
											HomeNoTabs.class);
									currentActivity
											.startActivity(intent);
									currentActivity.finish();
								}

							});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();

		}

		else {

			// Empty input: no dialog, navigate straight away.
			Intent intent = new Intent(currentActivity, HomeNoTabs.class);
			currentActivity.startActivity(intent);
			currentActivity.finish();

		}
	}

	/**
	 * Receives the values from publishProgress on the UI thread and mirrors them in the bar and
	 * the counter text, e.g. 3 of 10 shows "3/10".
	 */
	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);

		progressBar.setProgress(progress[0]);
        textView.setText(progress[0]+"/"+progressBar.getMax());

	}

}
