/*
 * Updates the bundled timetable database from the server. After the network check, createDataBase
 * makes sure a local copy exists, its version is posted to the database URL, and the Success field
 * of the reply picks one of three outcomes: already current, a base64 payload that overwrites the
 * database file at DB, or an error. Each outcome, including network refusals, is reported by a
 * toast posted through runOnUiThread on the activity, and onPostExecute closes the progress
 * dialog.
 */
package com.cylatro.requests;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.Toast;

import com.cylatro.api.Api;
import com.cylatro.app.TransportActivity;
import com.cylatro.db.dataBaseHelper;
import com.cylatro.utils.Connectivity;
import com.cylatro.utils.ServiceHandler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DatabaseRequest extends AsyncTask<Void, Void, Void> {

	private TransportActivity context;
	private ProgressDialog dialog;
	/**
	 * Path of the database file that an update replaces, in the app's databases directory.
	 */
	private static String DB;

	/**
	 * Each construction rewrites the static DB with the path of database.sqlt for this context, so
	 * all instances share the last value set.
	 */
	public DatabaseRequest(TransportActivity context) {
		super();

		this.context = context;
		DB = context.getDatabasePath("database.sqlt").getPath();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		dialog = new ProgressDialog(context);

		dialog.setMessage("Chargement en cours ...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setInverseBackgroundForced(true);
		dialog.show();
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		// Wi-Fi always proceeds; mobile data proceeds only when the 3g preference is true.
		// Example: mobile only with 3g unset fails here and reaches the 3G toast below; no
		// connection at all reaches the final else.
		if ((Connectivity.isConnectedMobile(context) && PreferenceManager
				.getDefaultSharedPreferences(context).getBoolean("3g", false))
				|| Connectivity.isConnectedWifi(context)) {

			dataBaseHelper myDbHelper = new dataBaseHelper(context);
			// The bundled database is copied first when no search has done it yet.
			try {
				myDbHelper.createDataBase();
			} catch (IOException e) {}
			String version = myDbHelper.getVersion();

			// Setup parameters
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

			// Adding version
			params.add(new BasicNameValuePair("version", version));

			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a POST request to url and getting response
			String jsonStr = sh.makeServiceCall(Api.URL_DATABASE, 2, params);

			if (jsonStr != null) {
				try {

					JSONObject obj = new JSONObject(jsonStr);

					// getString throws when Success is missing, which lands in the outer catch;
					// Updated and update are distinct whole-string matches, each ignoring case.
					if (obj.getString("Success").equalsIgnoreCase("Updated")) {

						context.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(context,
										"La base de données est déjà à jour.",
										Toast.LENGTH_SHORT).show();
							}
						});

					} else if (obj.getString("Success").equalsIgnoreCase(
							"update")) {

						try {

							// A malformed payload makes decode throw IllegalArgumentException, and
							// file errors throw IOException; neither is caught by the inner
							// SQLiteException handler, so both reach the outer catch and its
							// update-error toast.
							byte[] data = Base64.decode(obj.getString("data"), Base64.DEFAULT);
							// FileOutputStream replaces the file's old contents with the decoded
							// bytes.
							OutputStream myOutput = new FileOutputStream(DB);
							
							myOutput.write(data);

							myOutput.flush();
							myOutput.close();

							context.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(context,
											"La base de données a bien été mise à jour.",
											Toast.LENGTH_SHORT).show();
								}
							});

						} catch (SQLiteException sqle) {

							context.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(context,
											"Une érreur s'est produite lors de la mise à jour.",
											Toast.LENGTH_SHORT).show();
								}
							});
						}

					} else {

						context.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										context,
										"Une érreur s'est produite lors de la mise à jour.",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {

					context.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(
									context,
									"Une érreur s'est produite lors de la mise à jour.",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				context.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context,
								"La connexion au serveur est impossible.",
								Toast.LENGTH_SHORT).show();
					}
				});
			}

		} else if (Connectivity.isConnectedMobile(context)
				&& !PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean("3g", false)) {

			context.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context,
							"Veuillez autoriser la connexion en 3G dans les paramètres.",
							Toast.LENGTH_SHORT).show();
				}
			});
		} else {

			context.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context,
							"La connexion au serveur est impossible.",
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// Close progress bar
		dialog.dismiss();
	}
}
