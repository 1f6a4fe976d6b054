/*
 * Keeps a history of saved car positions in a private file holding a JSON array, and shows it as a
 * list read through Helpers.readCarHistory. addLocation asks Helpers.searchCarHistory whether the
 * position is already stored. If it is not, it reads the whole file, appends a new entry, rewrites
 * the file and rebuilds the list from disk. Tapping an entry opens MapActivity with that entry's
 * date, time, coordinates and precision.
 */
package com.cylatro.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cylatro.adapters.CarHistoryListAdapter;
import com.cylatro.app.MapActivity;
import com.cylatro.app.R;
import com.cylatro.models.CarHistoryListItem;
import com.cylatro.utils.Helpers;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Car fragment
 */
public class CarFragment extends Fragment {

	private ListView history;
	private ArrayList<CarHistoryListItem> items;
	private CarHistoryListAdapter adapter;
	/**
	 * The history file, read and written here and read by Helpers.readCarHistory.
	 */
	private String FILENAME = "car_history";
	/**
	 * days is indexed by Date.getDay(), where 0 is Sunday; months by Date.getMonth(), where 0 is
	 * January.
	 */
	private String[] days = { "Dimanche", "Lundi", "Mardi", "Mercredi", "Jeudi", "Vendredi", "Samedi" };
	private String[] months = { "Janvier", "Février", "Mars", "Avril", "Mai", "Juin", "Juillet", "Août", "Septembre", "Octobre", "Novembre", "Décembre" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_car, null);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		history = (ListView) getView().findViewById(android.R.id.list);
		history.setEmptyView(getView().findViewById(android.R.id.empty));
		items = Helpers.readCarHistory(getActivity());
		adapter = new CarHistoryListAdapter(getActivity(), items);
		history.setAdapter(adapter);
		
		history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position matches items because items and the adapter are always replaced
				// together, both here and after each save.
				CarHistoryListItem item = items.get(position);
				
				Intent intent = new Intent(CarFragment.this.getActivity(), MapActivity.class);
				intent.putExtra("type_show", "car");
				intent.putExtra("date", item.getDate());
				intent.putExtra("time", item.getTime());
				intent.putExtra("latitude", item.getLocation().getLatitude());
				intent.putExtra("longitude", item.getLocation().getLongitude());
				intent.putExtra("precision", item.getPrecision());
				startActivity(intent);
			}
		});
	}

	/**
	 * Add location
	 * @param latitude
	 * @param longitude
	 * @param accuracy
	 */
	public void addLocation(double latitude, double longitude, float accuracy) {

		// A match reported by Helpers for these three values skips writing entirely and shows the
		// "already saved" message instead.
		if (!Helpers.searchCarHistory(getActivity(), latitude, longitude, accuracy)) {
			try {
				JSONObject o = new JSONObject();
				Date c = new Date();
				Calendar cal = Calendar.getInstance();

				o.put("date",
						days[c.getDay()] + " " + c.getDate() + " " + months[c.getMonth()]
						+ " " + cal.get(Calendar.YEAR));
				// Hours and minutes are not zero-padded: 9 h 5 min is stored as "9:5".
				o.put("time", c.getHours() + ":" + c.getMinutes());
				o.put("precision", accuracy);
				o.put("latitude", latitude);
				o.put("longitude", longitude);

				FileInputStream fis;
				try {
					fis = getActivity().openFileInput(FILENAME);
					InputStreamReader isr = new InputStreamReader(fis);
					// Reads the file in chunks of up to 100 characters and joins them into one
					// string.
					char[] inputBuffer = new char[100];
					String dataToRead = "";
					int charRead;

					while ((charRead = isr.read(inputBuffer)) > 0) {
						String readString = String.copyValueOf(inputBuffer, 0,
								charRead);
						dataToRead += readString;
						inputBuffer = new char[100];
					}
					isr.close();

					// Existing content must parse as a JSON array. The new object is appended and
					// the whole array is written back; MODE_PRIVATE replaces the old content.
					if (!dataToRead.equals("")) {
						JSONArray list = new JSONArray(dataToRead);

						list.put(o);

						FileOutputStream fos = getActivity().openFileOutput(
								FILENAME, Context.MODE_PRIVATE);
						fos.write(list.toString().getBytes());
						fos.close();
					} else {
						FileOutputStream fos = getActivity().openFileOutput(
								FILENAME, Context.MODE_PRIVATE);

						JSONArray list = new JSONArray();

						list.put(o);

						fos.write(list.toString().getBytes());
						fos.close();
					}

				} catch (FileNotFoundException e) {
					FileOutputStream fos = getActivity().openFileOutput(
							FILENAME, Context.MODE_PRIVATE);

					JSONArray list = new JSONArray();

					list.put(o);

					fos.write(list.toString().getBytes());
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Une erreur s'est produite.",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(getActivity(),"Votre localisation a bien été sauvegardée.",
					Toast.LENGTH_SHORT).show();
			
			// Re-reading the file makes the list show exactly what was written, and the new
			// adapter replaces the old one.
			items = Helpers.readCarHistory(getActivity());
			adapter = new CarHistoryListAdapter(getActivity(), items);
			history.setAdapter(adapter);
		} else {
			Toast.makeText(getActivity(),"Vous avez déjà sauvegardé cette localisation.",
					Toast.LENGTH_SHORT).show();
		}
	}
}
