/*
 * Downloads the news feed in the background behind a progress dialog and caches the raw reply in
 * the private file "news". The request goes to the news endpoint only on wifi, or on mobile data
 * with the "3g" preference on. Failures are shown as toasts through runOnUiThread. When the task
 * is built with reload true, the activity's refresh() is posted after the cache write.
 */
package com.cylatro.requests;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.cylatro.api.Api;
import com.cylatro.app.NewsActivity;
import com.cylatro.utils.Connectivity;
import com.cylatro.utils.ServiceHandler;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class NewsRequest extends AsyncTask<Void, Void, Void>{

	private ProgressDialog dialog;
	private NewsActivity context;
	/**
	 * False when the two-argument constructor is used, so that form only updates the cache and
	 * does not refresh.
	 */
	private boolean reload=false;
	private ArrayList<NameValuePair> params;
	
	public NewsRequest(NewsActivity context,ArrayList<NameValuePair> params) {
		this.context=context;
		this.params=params;
		this.reload=false;
	}
	public NewsRequest(NewsActivity context,ArrayList<NameValuePair> params,boolean reload) {
		this.context=context;
		this.params=params;
		this.reload=reload;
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
		if((Connectivity.isConnectedMobile(context) && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("3g", false))|| Connectivity.isConnectedWifi(context)){
			ServiceHandler sh= new ServiceHandler();
			String jsonStr=sh.makeServiceCall(Api.URL_NEWS, 2, params);

			if (jsonStr !=null){
				// The body is written as received, with no JSON check, and replaces the previous
				// file. getBytes uses the platform default charset.
				String FILENAME = "news";		 
				// Try-with-resources closes the stream even if the write fails. The empty catch
				// means a failed write shows no toast and the refresh still runs.
				try(FileOutputStream fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE)){
					fos.write(jsonStr.getBytes());
				}catch(Exception e){
				}
				
				if(reload)
				context.runOnUiThread(new Runnable() {
					
					public void run() {
						context.refresh();
					}
				});
			}else{
				context.runOnUiThread(new Runnable() {

					public void run() {
						Toast.makeText(context, "La connexion au serveur est impossible.", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}else{
			// Only the message differs here: mobile data without the preference asks for 3G, and
			// otherwise the server is reported unreachable.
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
