/*
 * Sends a post to the exchanges endpoint from a background thread while a progress dialog covers
 * the screen. onPreExecute shows the dialog. doInBackground checks the network, calls
 * ServiceHandler with the given params, and reports every outcome by a toast posted through
 * runOnUiThread, because toasts and views must be touched on the UI thread. On a "Posted" reply it
 * overwrites the private file "exchanges" with the returned Data array and asks the activity to
 * refresh. onPostExecute dismisses the dialog once doInBackground returns.
 */
package com.cylatro.requests;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatro.api.Api;
import com.cylatro.app.ExchangeActivity;
import com.cylatro.app.R;
import com.cylatro.utils.Connectivity;
import com.cylatro.utils.ServiceHandler;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeSendRequest extends AsyncTask<Void, Void, Void>{

	private ProgressDialog dialog;
	/**
	 * Typed as ExchangeActivity because the success path calls refresh() and looks up R.id.edit on
	 * it.
	 */
	private ExchangeActivity context;
	private ArrayList<NameValuePair> params;
	
	public ExchangeSendRequest(ExchangeActivity context,ArrayList<NameValuePair> params) {
		this.context=context;
		this.params=params;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog=new ProgressDialog(context);
		dialog.setMessage("Chargement en cours ...");
		dialog.setIndeterminate(true);
		// Closing the dialog with back does not cancel the task; the request still runs and still
		// shows its toast.
		dialog.setCancelable(true);
		dialog.setInverseBackgroundForced(true);
		dialog.show();
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		// Wifi is always enough, but mobile data only counts when the "3g" preference is true,
		// which defaults to false. Example: with only mobile data and the preference unset, this
		// test fails and the 3G prompt below is shown.
		if((Connectivity.isConnectedMobile(context) && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("3g", false))|| Connectivity.isConnectedWifi(context)){
			ServiceHandler sh= new ServiceHandler();
			String jsonStr=sh.makeServiceCall(Api.URL_EXCHANGES, 2, params);

			if (jsonStr !=null){
				try{
					final JSONObject result=new JSONObject(jsonStr);
					// getString throws if "Success" is missing. The outer JSONException catch then
					// shows the error toast.
					if(result.getString("Success").equals("Posted")){
						String FILENAME = "exchanges";
						try{
							// getJSONArray throws if Data is missing or is not an array, so the
							// file stays unchanged and the catch below shows the error.
							// MODE_PRIVATE replaces any earlier content of the file.
							String data=result.getJSONArray("Data").toString();
							FileOutputStream fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
							fos.write(data.getBytes());
							fos.close();
							// Reached only after the write and close have completed without an
							// exception.
							context.runOnUiThread(new Runnable() {

								public void run() {
									((TextView)context.findViewById(R.id.edit)).setText("");
									Toast.makeText(context, "Votre message a bien été envoyé.", Toast.LENGTH_SHORT).show();
									context.refresh();
								}
							});
						}catch(Exception e){
							context.runOnUiThread(new Runnable() {

								public void run() {
									Toast.makeText(context, "Une erreur s'est produite.", Toast.LENGTH_SHORT).show();
								}
							});
						}

					}else{
						context.runOnUiThread(new Runnable() {

							public void run() {
								Toast.makeText(context, "Une erreur s'est produite.", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}catch (JSONException e){
					context.runOnUiThread(new Runnable() {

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
			// Re-tests the network to pick the message: mobile data without the preference asks
			// for 3G, and anything else, including no connection, reports the server as
			// unreachable.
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
		dialog.dismiss();
	}
}
