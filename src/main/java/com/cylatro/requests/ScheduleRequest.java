/*
 * Downloads the schedule in the background behind a progress dialog, caches the raw reply in the
 * private file "schedule", and then starts AlarmLauncher. The context is held as a plain Context
 * but is cast to Activity whenever work must be posted to the UI thread. With reload set, each
 * non-null day fragment in the supplied list has onResume called on the UI thread after the write.
 */
package com.cylatro.requests;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.cylatro.api.Api;
import com.cylatro.fragments.ScheduleDayFragment;
import com.cylatro.utils.AlarmLauncher;
import com.cylatro.utils.Connectivity;
import com.cylatro.utils.ServiceHandler;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class ScheduleRequest extends AsyncTask<Void, Void, Void>{

	private ProgressDialog dialog;
	private Context context;
	private ServiceHandler sh;
	private boolean reload=false;
	private ArrayList<NameValuePair> params;
	/**
	 * Left null by the two-argument constructor, which also leaves reload false, so the list is
	 * read only when reload is true.
	 */
	private ArrayList<ScheduleDayFragment> fragments;
	
	public ScheduleRequest(Context context,ArrayList<NameValuePair> params) {
		this.context=context;
		this.params=params;
		this.reload=false;
	}
	public ScheduleRequest(Context context,ArrayList<NameValuePair> params,boolean reload, ArrayList<ScheduleDayFragment> fragments) {
		this.context=context;
		this.params=params;
		this.reload=reload;
		this.fragments=fragments;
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
		System.out.println("Planning : Demande téléchargement du Schedule.");
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		if((Connectivity.isConnectedMobile(context) && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("3g", false))|| Connectivity.isConnectedWifi(context)){
			sh=new ServiceHandler();
			String jsonStr=sh.makeServiceCall(Api.URL_PLANNING, 2, params);

			if (jsonStr !=null){
				String FILENAME = "schedule";		 
				// Same cache write as the news request: try-with-resources closes the stream and
				// any failure is ignored.
				try(FileOutputStream fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE)){
					fos.write(jsonStr.getBytes());
				}catch(Exception e){
				}
				// The try's catch covers only the cast and the posting. The Runnable itself runs
				// later on the UI thread, outside the try.
				if(reload)
				try{	((Activity) context).runOnUiThread(new Runnable() {

					public void run() {
						int nb=fragments.size();
						if(reload){
							// Null entries are skipped, and onResume is called directly on each
							// remaining fragment.
							for(int i=0; i<nb ;i++)
								if(fragments.get(i)!=null)
									fragments.get(i).onResume();
						}
					}
				});
				}catch(Exception e){}
				
				// Started on every non-null reply, whether or not the write succeeded and whether
				// or not reload is set.
				new AlarmLauncher(context).execute();
			}else{
				((Activity) context).runOnUiThread(new Runnable() {

					public void run() {
						Toast.makeText(context, "La connexion au serveur est impossible.", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}else{
			if(Connectivity.isConnectedMobile(context)&& !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("3g", false)){
				((Activity) context).runOnUiThread(new Runnable() {

					public void run() {
						Toast.makeText(context, "Veuillez autoriser la connexion en 3G dans les paramètres.", Toast.LENGTH_SHORT).show();				
					}
				});
			}else{
				((Activity) context).runOnUiThread(new Runnable() {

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
