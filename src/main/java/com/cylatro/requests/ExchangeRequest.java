/*
 * Posts the given parameters to the exchanges URL in the background and stores the raw reply in
 * the private exchanges file, the same file ExchangeDeleteRequest writes. With reload set, the
 * activity's refresh runs on the UI thread afterwards. Network refusals and a null reply show
 * toasts, and onPostExecute closes the progress dialog.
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

public class ExchangeRequest extends AsyncTask<Void, Void, Void> {

	private ExchangeActivity context;
	private ArrayList<NameValuePair> params;
	private ProgressDialog dialog;
	/**
	 * When true, a stored reply is followed by context.refresh(); the two-argument constructor
	 * leaves it false.
	 */
	private boolean reload = false;

	public ExchangeRequest(ExchangeActivity context,
			ArrayList<NameValuePair> params) {

		super();

		this.context = context;
		this.params = params;
		this.reload = false;
	}

	/**
	 * Lets the caller ask for a refresh once the new reply is stored.
	 */
	public ExchangeRequest(ExchangeActivity context,
			ArrayList<NameValuePair> params, boolean reload) {

		super();

		this.context = context;
		this.params = params;
		this.reload = reload;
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

			// The reply is stored as received, unparsed, so any non-null text replaces the cache.
			if (jsonStr != null) {

				String FILENAME = "exchanges";

				try {
					FileOutputStream fos = context.openFileOutput(FILENAME,
							Context.MODE_PRIVATE);
					// getBytes encodes with the platform default charset.
					fos.write(jsonStr.getBytes());
					fos.close();
				} catch (Exception e) {
				}

				// A failed write shows no message, and refresh is still posted when reload is set.
				if (reload) {
					context.runOnUiThread(new Runnable() {
						public void run() {
							context.refresh();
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
		// The dialog is dismissed on the UI thread after any branch of doInBackground.
		super.onPostExecute(result);

		// Close progress bar
		dialog.dismiss();
	}
}
