/*
 * Reports a message through the exchanges endpoint in the background, behind the same progress
 * dialog and network gate as the send request. The reply's JSON decides the toast: a Success of
 * "Reported", an error of "AlreadyReported", or a generic error for anything else, including an
 * unparsable body. Nothing is stored and the activity is not refreshed; onPostExecute only
 * dismisses the dialog.
 */
package com.cylatro.requests;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.cylatro.api.Api;
import com.cylatro.app.ExchangeActivity;
import com.cylatro.utils.Connectivity;
import com.cylatro.utils.ServiceHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeSignalRequest extends AsyncTask<Void, Void, Void>{

	private ProgressDialog dialog;
	private ExchangeActivity context;
	private ArrayList<NameValuePair> params;
	
	public ExchangeSignalRequest(ExchangeActivity context,ArrayList<NameValuePair> params) {
		this.context=context;
		this.params=params;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog=new ProgressDialog(context);
		dialog.setMessage("Chargement en cours ...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setInverseBackgroundForced(true);
		dialog.show();
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		// Proceeds on wifi, or on mobile data only when the "3g" preference is true.
		if((Connectivity.isConnectedMobile(context) && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("3g", false))|| Connectivity.isConnectedWifi(context)){
			ServiceHandler sh= new ServiceHandler();
			String jsonStr=sh.makeServiceCall(Api.URL_EXCHANGES, 2, params);

			// A null reply from makeServiceCall is shown as an unreachable server.
			if (jsonStr !=null){
				try{
					final JSONObject result=new JSONObject(jsonStr);
					// isNull guards each key, so a reply without Success falls through to the
					// error check instead of throwing. Example: {"error":"alreadyreported"} fails
					// the first test and matches the second, because that comparison ignores case.
					if(!result.isNull("Success") && result.getString("Success").equals("Reported")){
						context.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(context, "Ce message a bien été signalé.", Toast.LENGTH_SHORT).show();
							}
						});
					}else if(!result.isNull("error") && result.getString("error").equalsIgnoreCase("AlreadyReported")){
						context.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(context, "Vous avez déjà signalé ce message.", Toast.LENGTH_SHORT).show();

							}
						});
					}else{
						// Covers any other Success value and any reply that has neither expected
						// key.
						context.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(context, "Une erreur s'est produite.", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}catch (JSONException e){
					// A body that is not valid JSON is logged and shown as the generic error.
					e.printStackTrace();
					context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(context, "Une erreur s'est produite.", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}else{
				context.runOnUiThread(new Runnable() {

					public void run() {
						Toast.makeText(context, "La connexion au serveur est impossible.", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}else{
			// Mobile data without the preference asks for 3G; otherwise, with no usable
			// connection, the server is reported unreachable.
			if(Connectivity.isConnectedMobile(context)&& !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("3g", false)){
				context.runOnUiThread(new Runnable() {

					public void run() {
						Toast.makeText(context, "Veuillez autoriser la connexion en 3G dans les paramètres.", Toast.LENGTH_SHORT).show();				
					}
				});
			}else{
				context.runOnUiThread(new Runnable() {

					public void run() {
						Toast.makeText(context, "La connexion au serveur est impossible.", Toast.LENGTH_SHORT).show();				
					}
				});				
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Runs on the UI thread after doInBackground returns, by which point the toast Runnables
		// have already been posted.
		dialog.dismiss();
	}
}
