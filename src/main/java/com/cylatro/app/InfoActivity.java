/*
 * Shows a fixed contact screen whose buttons, wired by name from the layout, each hand one fixed
 * value to the system. One copies a postal address to the clipboard, one fills in the dialer with
 * a number, two address mail through an app chooser, and one opens a web page in a browser. The Up
 * button closes the screen.
 */
package com.cylatro.app;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

public class InfoActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(android.R.color.transparent);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;

	}

	/**
	 * Picks the clipboard class by API level. Before Honeycomb only the text ClipboardManager
	 * exists; from Honeycomb on, the content ClipboardManager takes a ClipData. The lint warning
	 * for the newer API is silenced because the version check guards it.
	 */
	@SuppressLint("NewApi")
	public void adresse(View v) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard
					.setText("BP 00 EXAMPLE 00000 EXAMPLE CITY");
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			android.content.ClipData clip = ClipData.newPlainText("text label",
					"BP 00 EXAMPLE 00000 EXAMPLE CITY");
			clipboard.setPrimaryClip(clip);
		}
		Toast.makeText(InfoActivity.this, "Copié dans le Presse-papiers.", Toast.LENGTH_SHORT).show();
	}

	public void telephone(View v) {

		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		// Spaces are stripped so the tel: URI carries only the digits and the plus sign.
		// ACTION_DIAL fills in the dialer without placing the call.
		callIntent.setData(Uri.parse("tel:" + "+000 00 00 00 00"
				.replaceAll(" ", "")));
		startActivity(callIntent);

	}

	public void email(View v) {

		Intent email = new Intent(Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_EMAIL, new String[]{"webmaster@university.example"});
		email.putExtra(Intent.EXTRA_SUBJECT, "");
		email.putExtra(Intent.EXTRA_TEXT, "");
		email.setType("message/rfc822");
		// The chooser lists apps that handle message/rfc822, with the subject and body left empty.
		startActivity(Intent.createChooser(email, "Veuillez choisir votre client :"));

	}

	public void devs(View v) {

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.developer.example"));
		startActivity(intent);

	}

	public void bug(View v) {

		Intent email = new Intent(Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@developer.example"});
		email.putExtra(Intent.EXTRA_SUBJECT, "");
		email.putExtra(Intent.EXTRA_TEXT, "");
		email.setType("message/rfc822");
		startActivity(Intent.createChooser(email, "Veuillez choisir votre client :"));

	}

}
