/*
 * Writes sync hashes onto existing device contacts from a background task. onPreExecute finds the
 * progress bar, title and counter views in the activity's layout, so that layout must contain
 * them. It also sets the bar's maximum to the number of entries. doInBackground walks the entries
 * "0", "1", …, reads "idcontactomovil" and "hash", and either rewrites the contact's Talrovel IM
 * row or inserts one. It publishes progress after each entry. onPostExecute then shows a dialog
 * that leads to HomeNoTabs.
 */
package com.android.talrovel.contactoperations;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.scontacts.sync.HomeNoTabs;
import com.talrovel.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task that stores each received hash as a custom "Talrovel" IM row on the matching
 * phone contact, updating the row if it already exists and inserting it otherwise, while the
 * progress bar and counter advance.
 */
public class UpdateContact extends AsyncTask<String, Integer, String> {

    JSONObject alMovil;
	Activity currentActivity;
	TextView textView;
	ProgressBar progressBar;

	public UpdateContact(Activity currentActivity, JSONObject alMovil) {
		this.currentActivity = currentActivity;
		this.alMovil = alMovil;

	}

	@Override
	protected void onPreExecute() {
		// The entry count is the bar's maximum, so five entries start the counter at "0/5".
		Integer sizeOfContacts = alMovil.length();

		progressBar = (ProgressBar) currentActivity.findViewById(R.id.progressBar1);
		progressBar.setMax(sizeOfContacts);
		TextView title = (TextView) currentActivity.findViewById(R.id.titlePrin);
		title.setText(R.string.updating);
		textView = (TextView) currentActivity.findViewById(R.id.textView1);
		textView.setVisibility(View.VISIBLE);
		textView.setText(progressBar.getProgress() + "/" + progressBar.getMax());

		progressBar.setVisibility(View.VISIBLE);
		super.onPreExecute();

	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected String doInBackground(String... url) {
		Integer progress = 0;


		ContentResolver contentResolver = currentActivity.getContentResolver();

		for (int i = 0; i < alMovil.length(); i++) {
			String vuelta = Integer.toString(i);
			try {
				JSONObject contacto = alMovil.getJSONObject(vuelta);

				// Unlike the create() input, each entry carries the contact id and hash directly.
				// A missing key throws JSONException, which skips the entry but still advances the
				// progress.
				String idContacto = contacto.getString("idcontactomovil");

				String hash = contacto.getString("hash");
				// Stays 0 unless the update branch runs; 0 means the insert path below must run.
				Integer hashUpdated = 0;

				// The filter matches this contact's custom IM rows labelled "Talrovel"; the
				// update reuses it, so every matching row gets the new hash.
				String imWhere1 = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND "
                    		+ ContactsContract.CommonDataKinds.Im.PROTOCOL + " = ? AND " + ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL + " = ?";
				String[] imWhereParams1 = new String[] { idContacto, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, String.valueOf(ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM), "Talrovel" };

				Cursor imCur1 = null;
				String[] columns = new String[]{ContactsContract.CommonDataKinds.Im.DATA1};

				try {
				imCur1 = contentResolver.query(ContactsContract.Data.CONTENT_URI, columns, imWhere1, imWhereParams1, null);
				// If at least one matching row exists, the same filter is reused for the update,
				// so no insert happens for this contact.
				if (imCur1 != null && imCur1.moveToFirst()) {

                         ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

                         ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                                         .withSelection(imWhere1, imWhereParams1)
                                         .withValue(ContactsContract.CommonDataKinds.Im.DATA1, hash)
                                         .build() );

                         currentActivity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                         hashUpdated = 1;

				}

				if (hashUpdated == 0) {

                /*
                Insert the hash
                 */
                ArrayList<ContentProviderOperation> ops2 = new ArrayList<ContentProviderOperation>();

                Integer protocol = ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM;
                String stringIM = "Talrovel";
                // The new row is attached to the first raw contact returned for the contact id.
                long rowContactId = getRawContactId(Integer.parseInt(idContacto), contentResolver);

                ops2.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValue(ContactsContract.Data.RAW_CONTACT_ID, rowContactId)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Im.DATA1, hash)
                    .withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, protocol.toString())
                    .withValue(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, stringIM)
                    .build());
                // Any failure of the insert is caught and printed here, so the loop carries on.
                try {

                    currentActivity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops2);
                    ops2.clear();

                } catch (Exception e) {
                    e.printStackTrace();
                }

				}

				} finally {
					if (imCur1 != null) {
						imCur1.close();
					}
				}



			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
			// The progress counter advances once per entry, whether that entry succeeded or
			// failed. With three entries the counter reads 1/3, 2/3 and finally 3/3.
			progressBar.setProgress(progress + 1);
			publishProgress(progress + 1);
			progress = progress + 1;
		}
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
        // The dialog is shown after every run, no matter how many entries failed. Its OK button
        // opens HomeNoTabs and finishes the activity.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(currentActivity);
        alertDialogBuilder.setTitle(R.string.finishSync);
        alertDialogBuilder
        .setMessage(R.string.finishUpload2)
        .setCancelable(false)
        .setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

                Intent intent = new Intent(currentActivity, HomeNoTabs.class);
                currentActivity.startActivity(intent);
                currentActivity.finish();
            }

        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
	}


	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);

		// Receives the values passed to publishProgress and shows them as "done/total".
		progressBar.setProgress(progress[0]);
		textView.setText(progress[0] + "/" + progressBar.getMax());

	}

	public void update(){

	}

	/**
	 * Returns the _ID of the first raw contact whose CONTACT_ID matches, or -1 when none does. The
	 * cursor is closed in every case.
	 */
	public int getRawContactId(int contactId, ContentResolver contentResolver)
    {
        String[] projection = new String[]{ ContactsContract.RawContacts._ID };
        String selection = ContactsContract.RawContacts.CONTACT_ID + "=?";
        String[] selectionArgs = { String.valueOf(contactId) };
        Cursor c = null;
        int rawContactId = -1;
        try
        {
            c = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, projection, selection, selectionArgs, null);
            if (c != null && c.moveToFirst()) {
                // The contact already exists, get its rawContactId
                rawContactId = c.getInt(c.getColumnIndex(ContactsContract.RawContacts._ID));
            }
        } finally {
            if (c != null)
                c.close();
        }
        return rawContactId;
    }

}
