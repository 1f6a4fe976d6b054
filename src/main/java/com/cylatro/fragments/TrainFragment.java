/*
 * Lets the user search trains between the fixed station BAB EZZOUAR and one station picked from a
 * suggestion list, reading the timetable from the local database. onActivityCreated makes the
 * origin field fixed and the destination field editable, and switchItems swaps those roles, with
 * from_activated recording which one is current. loadTrains reads that flag to choose the editable
 * field and the query direction, opens the database through dataBaseHelper and shows the rows in a
 * TrainListAdapter.
 */
package com.cylatro.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.cylatro.adapters.TrainListAdapter;
import com.cylatro.app.R;
import com.cylatro.db.dataBaseHelper;
import com.cylatro.models.TrainListItem;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("CutPasteId")
public class TrainFragment extends Fragment {

	private ListView list;
	private ImageView switch_from, switch_to;

	private AutoCompleteTextView ac_from, ac_to;

	private ArrayList<TrainListItem> items;

	/**
	 * False while ac_from holds the fixed station and ac_to is editable, true when reversed;
	 * switchItems flips it and loadTrains branches on it.
	 */
	private boolean from_activated = false;

	/**
	 * Built once over gares and attached to whichever field is editable, so both fields suggest
	 * the same stations.
	 */
	private ArrayAdapter<String> adapter;

	// List of train destinations
	private String gares[] = new String[] { "AGHA", "ALGER", "ATELIERS",
			"BOUDOUAOU", "BOUMERDES", "CAROUBIER", "CORSO", "DAR EL BEIDA",
			"EL HARRACH", "HUSSEIN DEY", "OUED SMAR", "REGHAIA", "ROUIBA",
			"THENIA", "TIDJELABINE", "ROUIBA INDUSTRIEL ", "REGHAIA INDUSTRIEL " };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fragment_train, null);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		list = (ListView) getView().findViewById(android.R.id.list);
		list.setEmptyView(getView().findViewById(android.R.id.empty));
		switch_to = (ImageView) getView().findViewById(R.id.switch_to);
		switch_from = (ImageView) getView().findViewById(R.id.switch_from);
		ac_from = (AutoCompleteTextView) getView().findViewById(R.id.ac_from);

		ac_to = (AutoCompleteTextView) getView().findViewById(R.id.ac_to);
		ac_to.setThreshold(0);

		ac_from.setText("BAB EZZOUAR");
		ac_from.setEnabled(false);

		adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_dropdown_item_1line, gares);

		ac_to.setAdapter(adapter);
	}

	/**
	 * Hides the keyboard and closes any open suggestion list, then swaps the fixed and editable
	 * fields, carrying the typed station across. Example: with from_activated false and ac_to
	 * holding ALGER, ac_from becomes an editable ALGER, ac_to becomes a disabled BAB EZZOUAR, and
	 * from_activated becomes true.
	 */
	public void switchItems() {

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ac_to.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(ac_from.getWindowToken(), 0);

		// Posts the calls to dismissDropDown to the views' message queues
		ac_to.post(new Runnable() {
			@Override
			public void run() {
				ac_to.dismissDropDown();
			}
		});
		ac_from.post(new Runnable() {
			@Override
			public void run() {
				ac_from.dismissDropDown();
			}
		});

		if (!from_activated) {
			from_activated = true;
			ac_from.setText(ac_to.getText().toString());
			ac_from.setAdapter(adapter);
			ac_from.setEnabled(true);
			ac_from.setThreshold(0);
			// Only one switch icon is visible at a time: switch_to while ac_to holds the fixed
			// station, switch_from while ac_from does.
			switch_from.setVisibility(View.GONE);

			ac_to.setText("BAB EZZOUAR");
			ac_to.setEnabled(false);
			switch_to.setVisibility(View.VISIBLE);
		} else {
			from_activated = false;
			ac_to.setText(ac_from.getText().toString());
			ac_to.setAdapter(adapter);
			ac_to.setEnabled(true);
			ac_to.setThreshold(0);
			switch_to.setVisibility(View.GONE);

			ac_from.setText("BAB EZZOUAR");
			ac_from.setEnabled(false);
			switch_from.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("DefaultLocale")
	public void loadTrains() {

		boolean load = false;

		// Clears the previous results and notifies the list's adapter before any validation or
		// lookup.
		if (items != null) {
			items.clear();
		}

		if (list.getAdapter() != null) {
			((TrainListAdapter) list.getAdapter()).notifyDataSetChanged();
		}

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ac_to.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(ac_from.getWindowToken(), 0);

		// Only an empty string is rejected; a station not in gares still reaches the query and may
		// give no rows.
		if (from_activated) {
			if (ac_from.getText().toString().equals("")) {
				Toast.makeText(getActivity(),
						"Veuillez saisir des coordonnées valides.",
						Toast.LENGTH_SHORT).show();
			} else {
				load = true;
			}
		} else {
			if (ac_to.getText().toString().equals("")) {
				Toast.makeText(getActivity(),
						"Veuillez saisir des coordonnées valides.",
						Toast.LENGTH_SHORT).show();
			} else {
				load = true;
			}
		}

		if (load) {
			dataBaseHelper myDbHelper = new dataBaseHelper(getActivity()
					.getApplicationContext());

			try {

				// createDataBase must run before openDataBase. A failure in either one ends the
				// lookup, with a message when the copy fails.
				myDbHelper.createDataBase();

				try {

					myDbHelper.openDataBase();

					// The direction word and the editable field's text go to getTrains,
					// upper-cased to match the gares spellings; typing alger queries ALGER.
					if (!from_activated) {
						items = myDbHelper.getTrains("from", ac_to.getText()
								.toString().toUpperCase());
					} else {
						items = myDbHelper.getTrains("to", ac_from.getText()
								.toString().toUpperCase());
					}

					// A new adapter is set only when rows came back; with no rows the list keeps
					// the adapter notified above.
					if (!items.isEmpty()) {
						list.setAdapter(new TrainListAdapter(getActivity(),
								items));
					} else {
						Toast.makeText(getActivity(),
								"Aucun résultat disponible.",
								Toast.LENGTH_SHORT).show();
					}

				} catch (SQLException sqle) {
				} finally {
					// Runs after a result, an empty result or an SQLException, so the database is
					// closed on each of these paths.
					myDbHelper.close();
				}

			} catch (IOException ioe) {
				// Reached when createDataBase throws IOException; openDataBase and the query are
				// then skipped.
				Toast.makeText(getActivity(), "Une erreur s'est produite.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
