/*
 * Logs the user in on a background thread: a progress dialog opens, the given parameters are
 * posted to the login URL, and a response with a non-null appid is saved field by field to the
 * default shared preferences before instance.connect is called. Other responses, parse failures
 * and network failures each end in a toast posted through runOnUiThread, and onPostExecute closes
 * the dialog on every path.
 */
package com.cylatro.requests;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.cylatro.api.Api;
import com.cylatro.app.LoginActivity;
import com.cylatro.utils.Connectivity;
import com.cylatro.utils.ServiceHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountRequest extends AsyncTask<Void, Void, Void> {

	/**
	 * Must be an Activity, since doInBackground casts it to post each toast on the UI thread.
	 */
	private Context context;
	private LoginActivity instance;
	private ArrayList<NameValuePair> params;
	private ProgressDialog dialog;

	public AccountRequest(LoginActivity instance, Context context,
			ArrayList<NameValuePair> params) {
		super();

		this.instance = instance;
		this.context = context;
		this.params = params;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		dialog = new ProgressDialog(context);

		dialog.setMessage("Chargement en cours ...");
		dialog.setIndeterminate(true);
		// Back dismisses only the dialog; no cancel listener is set, so the request keeps running.
		dialog.setCancelable(true);
		dialog.setInverseBackgroundForced(true);
		dialog.show();
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		if (Connectivity.isConnected(context)) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a POST request to url and getting response
			String jsonStr = sh.makeServiceCall(Api.URL_LOGIN, 2, params);

			// A null response shows the same connection message as having no network.
			if (jsonStr != null) {
				try {

					JSONObject data = new JSONObject(jsonStr);

					// isNull is true for both a missing key and a JSON null, so either case takes
					// the error branch.
					if (!data.isNull("appid")) {
						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(context);
						SharedPreferences.Editor edit = prefs.edit();

						// getString throws for any missing field, which skips the commit below, so
						// nothing is saved and the generic error toast shows.
						edit.putString("appid", data.getString("appid"));
						edit.putString("matricule",
								data.getString("matricule"));
						edit.putString("lastname", data.getString("lastname"));
						edit.putString("firstname",
								data.getString("firstname"));
						edit.putString("spec", data.getString("spec"));
						edit.putString("acadyear", data.getString("acadyear"));
						edit.putString("section", data.getString("section"));
						edit.putString("group", data.getString("group"));

						// commit writes synchronously, so the saved profile is on disk before
						// connect runs.
						edit.commit();

						// Start main application
						instance.connect();

					} else {

						// A missing error key throws and the catch below shows the generic error. An
						// unknown error code shows no toast.
						if (data.getString("error")
								.equalsIgnoreCase("IncorrectIDS")) {

							((Activity) context).runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(
											context,
											"Combinaison incorrecte. Veuillez réessayer.",
											Toast.LENGTH_SHORT).show();
								}
							});
						}

						// Both codes are compared ignoring case, so IncorrectIDS and incorrectids
						// show the same toast.
						if (data.getString("error").equalsIgnoreCase("hs")) {

							((Activity) context).runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(
											context,
											"Les serveurs de l'université sont surchargés. Veuillez réessayer ultérieurement.",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}

				} catch (JSONException e1) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context,
									"Une erreur s'est produite.",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context,
								"La connexion au serveur est impossible.",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		} else {
			((Activity) context).runOnUiThread(new Runnable() {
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
		// onPostExecute runs on the UI thread after doInBackground returns, whichever branch it
		// took.
		super.onPostExecute(result);

		// Close progress bar
		dialog.dismiss();
	}
}
