/*
 * Shows the signed-in student's profile, read from default shared preferences, and offers a
 * confirmed sign-out. Sign-out runs in a fixed order: the stored app id moves to the appidold key,
 * the private files are deleted, push registration is dropped, the app restarts on the login
 * screen in a fresh task, and KillAlarm.killAll is called last.
 */
package com.cylatro.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.IntentCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cylatro.utils.KillAlarm;
import com.google.android.gcm.GCMRegistrar;

import java.io.File;

@SuppressLint("InlinedApi")
public class AboutActivity extends ActionBarActivity {
	
	private SharedPreferences pref;
	private Typeface tf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		// Action Bar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(android.R.color.transparent);
		
		tf = Typeface.createFromAsset(getAssets(), "Roboto.ttf");
		
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		TextView etudiant = (TextView) findViewById(R.id.etudiant);
		TextView matricule = (TextView) findViewById(R.id.matricule);
		TextView specialite = (TextView) findViewById(R.id.specialite);
		TextView acadyear = (TextView) findViewById(R.id.acadyear);
		
		etudiant.setText(pref.getString("firstname", "") + " " + pref.getString("lastname", ""));
		matricule.setText(pref.getString("matricule", ""));
		specialite.setText(pref.getString("spec", ""));
		
		String year = pref.getString("acadyear", "");

		// Year 1 takes the ère ordinal suffix and no slash; any other value takes ème and a slash,
		// so year 3 gives for example Section A / Groupe 2 (3ème Année).
		if (year.equals("1"))
			acadyear.setText("Section " + pref.getString("section", "") + " Groupe " + pref.getString("group", "") + " (" + year + "ère Année)");
		else
			acadyear.setText("Section " + pref.getString("section", "") + " / Groupe " + pref.getString("group", "") + " (" + year + "ème Année)");
		
		etudiant.setTypeface(tf);
		matricule.setTypeface(tf);
		specialite.setTypeface(tf);
		acadyear.setTypeface(tf);
	}
	
	// Action Bar.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Asks for confirmation first; nothing is changed unless the user picks Oui, and Non only
	 * cancels the dialog.
	 */
	public void disconnect(View v) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(AboutActivity.this, android.R.style.Theme_Holo_Light_Dialog));
		
		alertDialog.setTitle("Déconnexion");
		alertDialog.setMessage("Êtes-vous sûr de vouloir vous déconnecter ?");
		
		alertDialog.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// We clean our preferences file, keeping the old app id under "appidold".
				pref.edit().putString("appidold", pref.getString("appid", "")).remove("appid").commit();
				
				// We make sure the data is cleaned.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
		                clearFiles();
		                // Files are cleared before unregistering and restarting, so the login
		                // screen starts with no stored data from the previous session.
		                GCMRegistrar.unregister(AboutActivity.this);
			            
		                // Restarting the app on the login screen.
		                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			            ComponentName cn = intent.getComponent();
			            // makeRestartActivityTask builds an intent that clears the current task
			            // and starts the login activity as its new root, so Back cannot return to
			            // these screens.
			            Intent mainIntent = IntentCompat.makeRestartActivityTask(cn);
			            startActivity(mainIntent);
			            KillAlarm.killAll(AboutActivity.this);
					}
				});
			}
		});
		
		alertDialog.setNegativeButton("Non", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		
		alertDialog.show();
	}
	
	// Utils.
    public void clearFiles() {
		// Deletes only the top-level entries of the app's private files directory; File.delete
		// does not remove a directory that still holds files, and listFiles yields null when the
		// directory cannot be listed, which the check below skips.
		File filesDir = getFilesDir();
		File[] files = filesDir.listFiles();
		if (files != null) {
			for (File f: files)
				f.delete();
		}
	}
}
