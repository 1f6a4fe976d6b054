/*
 * Tests the transport screen and the map screen against the stub server and the bundled database.
 * tab() creates TransportActivity once and then finds a pager page's fragment by the tag
 * FragmentPagerAdapter gives it. The trains, buses and car tabs are driven through their views,
 * and their row clicks lead to MapActivity intents that open() builds. The map tests cover room
 * markers, unknown rooms, the private floor rules read through reflection, and following GPS
 * fixes. The last test has the server offer a newer database and checks that a refresh installs
 * it.
 */
package com.cylatro.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import org.junit.Test;
import org.osmdroid.bonuspack.overlays.FolderOverlay;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room on the map, trains, buses, the car, the database update and locating oneself. */
public class TransportTest extends ServerTest {

	/**
	 * Created by the first tab() call, or set directly by a test. Later tab() calls reuse it.
	 */
	private TransportActivity transport;

	private View tab(int position) {
		if (transport == null) {
			transport = Robolectric.buildActivity(TransportActivity.class).setup().get();
		}
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which
		// finds the fragment even after a recreate.
		return transport.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	private static void type(View tab, int id, String text) {
		((AutoCompleteTextView) tab.findViewById(id)).setText(text);
	}

	private static MapView mapOf(MapActivity map) {
		// The MapView is the first child of the content frame.
		return (MapView) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static Marker markerOf(MapActivity map) {
		// The map's first overlay is a FolderOverlay, and its first item is the marker.
		return (Marker) ((FolderOverlay) mapOf(map).getOverlays().get(0)).getItems().get(0);
	}

	private static MapActivity open(Intent intent) {
		return Robolectric.buildActivity(MapActivity.class, intent).setup().get();
	}

	@Test
	public void trainsToAndFromBabEzzouar() {
		// A rotation recreates the screen: the pager restores the tabs it had.
		transport = Robolectric.buildActivity(TransportActivity.class).setup().recreate().get();
		View train = tab(0);
		ListView list = (ListView) train.findViewById(android.R.id.list);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Fridays and Saturdays keep the "everyday" trains alone.
		int expected = day == Calendar.FRIDAY || day == Calendar.SATURDAY ? 2 : 4;

		// Lower-case input still matches, and each row names the departure station.
		type(train, R.id.ac_to, "alger");
		train.findViewById(R.id.loadTrains).performClick();
		assertEquals(expected, list.getAdapter().getCount());
		assertEquals("BAB EZZOUAR", text(row(list, 0), R.id.gare));
		assertEquals("07:00", text(row(list, 0), R.id.departure));

		// switch_from swaps the two stations, so the next search runs the other way.
		train.findViewById(R.id.switch_from).performClick();
		assertEquals("BAB EZZOUAR", ((AutoCompleteTextView) train.findViewById(R.id.ac_to)).getText().toString());
		train.findViewById(R.id.loadTrains).performClick();
		assertEquals(expected, list.getAdapter().getCount());
		assertEquals("ALGER", text(row(list, 0), R.id.gare));
		assertEquals("06:00", text(row(list, 0), R.id.departure));

		type(train, R.id.ac_from, "");
		train.findViewById(R.id.loadTrains).performClick();
		// An empty station is refused with a toast.
		assertEquals("Veuillez saisir des coordonnées valides.", toast());
		// The earlier trains are no longer listed.
		assertEquals(0, list.getCount());
		type(train, R.id.ac_from, "ORAN");
		train.findViewById(R.id.loadTrains).performClick();
		// No train serves this station in the bundled database.
		assertEquals("Aucun résultat disponible.", toast());
	}

	@Test
	public void busDeparturesAndTheStopOnTheMap() {
		View bus = tab(1);
		ListView list = (ListView) bus.findViewById(android.R.id.list);
		type(bus, R.id.ac_to, "Cheraga");
		bus.findViewById(R.id.loadBus).performClick();
		// Cheraga has two departures, listed in time order.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("09:00", text(row(list, 0), R.id.time));
		assertEquals("09:30", text(row(list, 1), R.id.time));

		shadowOf(list).performItemClick(0);
		Intent intent = nextStarted();
		assertEquals("bus", intent.getStringExtra("type_show"));
		// The bus row opens the map in "bus" mode, with a marker at the stop.
		Marker marker = markerOf(open(intent));
		assertEquals("Localisation du bus pour Cheraga", marker.getTitle());
		assertEquals(36.7110, marker.getPosition().getLatitude(), 1e-6);
		assertEquals(3.1790, marker.getPosition().getLongitude(), 1e-6);

		type(bus, R.id.ac_to, "Alger");
		bus.findViewById(R.id.loadBus).performClick();
		assertEquals("Aucun résultat disponible.", toast());
		// A destination with no bus shows a toast and empties the list.
		assertEquals(0, list.getCount());
	}

	@Test
	public void roomOnTheMapAndUnknownRoom() {
		MapActivity map = open(new Intent(app, MapActivity.class).putExtra("type_show", "room").putExtra("room", "A105"));
		Marker marker = markerOf(map);
		assertEquals("A105", marker.getTitle());
		// The snippet appends the floor rule for "A105".
		assertEquals("Informations supplémentaires : \nLa salle se trouve au rez-de-chaussée du bloc", marker.getSnippet());
		assertEquals(36.7150, marker.getPosition().getLatitude(), 1e-6);
		// The map is centred on the room.
		assertEquals(36.7150, mapOf(map).getMapCenter().getLatitude(), 1e-3);

		MapActivity unknown = open(new Intent(app, MapActivity.class).putExtra("type_show", "room").putExtra("room", "Z9"));
		assertEquals("Désolé. Cette salle est introuvable.", toast());
		// An unknown room shows a toast and closes the map.
		assertTrue(unknown.isFinishing());
	}

	@Test
	public void floorRules() {
		MapActivity map = open(new Intent(app, MapActivity.class));
		String ground = "La salle se trouve au rez-de-chaussée du bloc", first = "La salle se trouve au 1er étage du bloc";
		String[][] rules = { { "1B2", ground }, { "3C4", ground }, { "2A1", first }, { "4D1", first }, { "D3", first },
				{ "E2", first }, { "D30", "Aucune" }, { "R1", ground }, { "C5", ground }, { "A105", ground },
				{ "C105", ground }, { "A210", first }, { "C203", first }, { "TPE412", "Cette demi-salle se trouve au 1er étage" },
				{ "TPE4", "Aucune" }, { "AMPHI7", "Aucune" } };
		// roominfo is private, so it is called by reflection on a plain map screen. The room is
		// the failure message, so a failure names the room. For example, "D3" is on the first
		// floor, while "D30" gives "Aucune".
		for (String[] rule : rules) {
			assertEquals(rule[0], rule[1], ReflectionHelpers.callInstanceMethod(map, "roominfo",
					ClassParameter.from(String.class, rule[0])));
		}
	}

	/**
	 * The fix carries the current time and reaches the location listeners through the shadow
	 * LocationManager. idle() runs what they post.
	 */
	private void fix(double latitude, double longitude, float accuracy) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(accuracy);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		idle();
	}

	@Test
	public void carLocationSavedOnceListedAndShownOnTheMap() {
		// The permission is granted before the tab exists, so its location request is allowed.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		View car = tab(2);
		ListView history = (ListView) car.findViewById(android.R.id.list);

		// A save waits for the next fix, and the saved location is written to "car_history".
		car.findViewById(R.id.saveCarLocation).performClick();
		fix(36.7131, 3.1801, 12.5f);
		assertEquals("Votre localisation a bien été sauvegardée.", toast());
		assertEquals(1, history.getAdapter().getCount());
		assertTrue(app.getFileStreamPath("car_history").exists());

		car.findViewById(R.id.saveCarLocation).performClick();
		// The same coordinates again are refused as already saved, and the history keeps one row.
		fix(36.7131, 3.1801, 12.5f);
		assertEquals("Vous avez déjà sauvegardé cette localisation.", toast());
		assertEquals(1, history.getAdapter().getCount());

		shadowOf(history).performItemClick(0);
		Intent intent = nextStarted();
		assertEquals("car", intent.getStringExtra("type_show"));
		// The marker title is "latitude, longitude (accuracy)".
		assertEquals("36.7131, 3.1801 (12.5)", markerOf(open(intent)).getTitle());
	}

	@Test
	public void locateMePutsAMarkerThereAndCentresTheMap() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		MapActivity map = open(new Intent(app, MapActivity.class));
		map.onOptionsItemSelected(new RoboMenuItem(R.id.locate));
		// A second tap must not add another listener.
		map.onOptionsItemSelected(new RoboMenuItem(R.id.locate));
		// A second tap keeps the one locator that follows the GPS.
		assertEquals(1, shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size());
		fix(36.7120, 3.1822, 5f);
		Marker marker = markerOf(map);
		assertEquals(36.7120, marker.getPosition().getLatitude(), 1e-6);
		assertEquals(3.1822, marker.getPosition().getLongitude(), 1e-6);
		// The marker moves to the fix, and the map re-centres on it.
		assertEquals(3.1822, mapOf(map).getMapCenter().getLongitude(), 1e-3);
	}

	@Test
	public void databaseUpToDateThenReplacedByANewerOne() throws Exception {
		// Builds the activity so the refresh has a menu to act on.
		tab(0);
		// No search has copied the database yet.
		transport.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
		idle();
		assertEquals("La base de données est déjà à jour.", toast());

		// Builds a newer database from the bundled asset, with an extra Oran train and version 2,
		// and has the stub server offer it.
		File newer = File.createTempFile("database", ".sqlt");
		Files.copy(Paths.get("src/main/assets/database.sqlt"), newer.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(newer.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("INSERT INTO trains VALUES ('from', 'ORAN', 'everyday', '10:00', '14:30', 'Agha - Oran')");
		db.execSQL("UPDATE version SET id = '2'");
		db.close();
		server.setDatabase(newer.toPath(), "2");

		transport.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
		idle();
		// The refresh downloads and installs version 2, and an Oran search then finds the 10:00
		// train.
		assertEquals("La base de données a bien été mise à jour.", toast());
		View train = tab(0);
		type(train, R.id.ac_to, "ORAN");
		train.findViewById(R.id.loadTrains).performClick();
		assertEquals("10:00", text(row((ListView) train.findViewById(android.R.id.list), 0), R.id.departure));

		transport.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
		idle();
		// Another refresh finds the version unchanged.
		assertEquals("La base de données est déjà à jour.", toast());
	}
}
