/*
 * Gates entry to the app. When the default preferences already hold a non-empty "appid", onCreate
 * goes straight to MainActivity; otherwise it shows the login form. login packs the typed user and
 * password into an AccountRequest task. connect registers the device for push messages, opens
 * MainActivity, copies the bundled map archive to external storage and closes this screen.
 */
package com.cylatro.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

import com.cylatro.gcm.utils.CommonUtilities;
import com.cylatro.requests.AccountRequest;
import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends ActionBarActivity {

	/**
	 * Form parameters for the AccountRequest, rebuilt on each login tap.
	 */
	private ArrayList<NameValuePair> params;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setIcon(android.R.color.transparent);
		
		if (!PreferenceManager.getDefaultSharedPreferences(this).getString("appid", "").equals("")) {
			
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			copyAssets();
			finish();
			
		}
		
		setContentView(R.layout.activity_login);
		params = new ArrayList<NameValuePair>();
		
	}

	public void login(View v) {
		
		// Each try sends its own credentials alone.
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user", ((EditText) findViewById(R.id.username)).getText().toString()));
		params.add(new BasicNameValuePair("password", ((EditText) findViewById(R.id.password)).getText().toString()));
		
		AccountRequest task = new AccountRequest(this, this, params);
		task.execute();
		
	}
	
	/**
	 * Registers with GCM, then runs the same launch steps as the already-logged-in branch of
	 * onCreate.
	 */
	public void connect(){
		
		getGCM(this);
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		copyAssets();
		finish();
		
	}
	
	public static void getGCM(Context c) {

		GCMRegistrar.checkDevice(c);
		GCMRegistrar.register(c, CommonUtilities.SENDER_ID);

	}

	/**
	 * Copies the asset into an osmdroid folder on external storage, creating the folder first. An
	 * existing file of the same name is overwritten, since FileOutputStream truncates it. Any
	 * IOException ends the copy with nothing reported.
	 */
	private void copyAssets() {

		AssetManager assetManager = getAssets();

		String filename = "usthb_map.zip";

		try {

			InputStream in = assetManager.open(filename);
			File sddir = new File(Environment.getExternalStorageDirectory(), "osmdroid/");

			if(!sddir.exists())
				sddir.mkdirs();

			File outFile = new File(sddir, filename);
			OutputStream out = new FileOutputStream(outFile);

			try {
				copyFile(in, out);
				out.flush();
			} finally {
				in.close();
				out.close();
			}

		} catch(IOException e) {}

	}

	/**
	 * Streams in 1024-byte chunks. read returns -1 at the end of input, and only the count
	 * actually read is written, so a final 300-byte chunk writes 300 bytes, not 1024.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {

		byte[] buffer = new byte[1024];
		int read;

		while((read = in.read(buffer)) != -1) {

			out.write(buffer, 0, read);

		}
	}
	
}
