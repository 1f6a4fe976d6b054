/*
 * Posts the given parameters to the exchanges URL on a background thread behind a progress dialog,
 * after the same network check as the other requests: Wi-Fi, or mobile data with the 3g preference
 * on. When the reply's Success is exactly Deleted, its Data array replaces the private exchanges
 * file and the activity is refreshed on the UI thread. Any other reply, parse failure or network
 * failure shows a toast, and onPostExecute closes the dialog.
 */
package com.cylatro.requests;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.cylatro.api.Api;
import com.cylatro.app.ExchangeActivity;
import com.cylatro.utils.Connectivity;
import com.cylatro.utils.ServiceHandler;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeDeleteRequest extends AsyncTask<Void, Void, Void> {

	/**
	 * The activity supplies openFileOutput for the cache file, runOnUiThread for toasts, and
	 * refresh.
	 */
	private ExchangeActivity context;
	private ArrayList<NameValuePair> params;
	private ProgressDialog dialog;

	public ExchangeDeleteRequest(ExchangeActivity context,
			ArrayList<NameValuePair> params) {
		super();

		this.context = context;
		this.params = params;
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

		if ((Connectivity.isConnectedMobile(context) && PreferenceManager
				.getDefaultSharedPreferences(context).getBoolean("3g", false))
				|| Connectivity.isConnectedWifi(context)) {

			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a POST request to url and getting response
			String jsonStr = sh.makeServiceCall(Api.URL_EXCHANGES, 2, params);

			if (jsonStr != null) {
				try {

					// Unparsable JSON or a missing Success key shows the generic error.
					JSONObject result = new JSONObject(jsonStr);

					// equals is case-sensitive here, so a reply of deleted takes the error branch.
					if (result.getString("Success").equals("Deleted")) {

						// ExchangeRequest writes the same file name, so both tasks keep one cache.
						String FILENAME = "exchanges";

						try {
							FileOutputStream fos = context.openFileOutput(
									FILENAME, Context.MODE_PRIVATE);
							// Only the Data array is stored, serialized back to JSON text; a
							// missing Data key throws and the catch below shows the generic error.
							fos.write(result.getJSONArray("Data").toString()
									.getBytes());
							fos.close();

							context.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(context,
											"Votre message a bien été supprimé.",
											Toast.LENGTH_SHORT).show();
									// refresh is called only after the file is written and closed.
									context.refresh();
								}
							});
						} catch (Exception e) {

							context.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(context,
											"Une erreur s'est produite.",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					} else {

						context.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(context,
										"Une erreur s'est produite.",
										Toast.LENGTH_SHORT).show();
							}
						});
					}

				} catch (JSONException e) {
					context.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context,
									"Une erreur s'est produite.",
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
		// Runs on the UI thread once doInBackground returns, on every branch.
		super.onPostExecute(result);

		// Close progress bar
		dialog.dismiss();
	}

}
