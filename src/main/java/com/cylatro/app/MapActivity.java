/*
 * Shows an offline tile map held inside a small bounding box at zoom 18, and places one marker
 * chosen by the "type_show" extra. The marker is a room looked up in the local database, a saved
 * car position with its date and time, or any other titled point. The marker sits in a
 * FolderOverlay that is also handed to the MapLocator, which the locate menu item creates; leaving
 * by Up or Back stops it. Without extras the map opens with no marker.
 */
package com.cylatro.app;

import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.cylatro.db.dataBaseHelper;
import com.cylatro.models.LocationItem;
import com.cylatro.utils.MapLocator;

import java.io.IOException;

import org.osmdroid.ResourceProxy;
import org.osmdroid.bonuspack.overlays.FolderOverlay;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class MapActivity extends ActionBarActivity {

	private MapView mapView;
	/**
	 * Folder holding the screen's marker. It stays null when no extras arrived, and is passed as
	 * is to the MapLocator.
	 */
	private FolderOverlay poiMarkers;
	private MapLocator locator;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(android.R.color.transparent);

		// 256 is the tile size in pixels and matches the tile source below, which covers zoom 0 to
		// 20 with .png tiles and no base URLs.
		mapView = new MapView(this, 256);
		ITileSource tileSource = new XYTileSource("MapquestOSM",
				ResourceProxy.string.mapquest_osm, 0, 20, 256, ".png", null);
		mapView.setTileSource(tileSource);
		mapView.setMaxZoomLevel(18);
		// With the data connection off, tiles come only from storage on the device.
		mapView.setUseDataConnection(false);

		final double north = 36.719004;
		final double east = 3.189125;
		final double south = 36.707719;
		final double west = 3.174362;

		// The box spans 0.011285 degrees of latitude (36.719004 minus 36.707719) and 0.014763 of
		// longitude. With min and max zoom both 18, the view stays at one zoom inside it.
		final BoundingBoxE6 bBox = new BoundingBoxE6(north, east, south, west);
		mapView.setScrollableAreaLimit(bBox);
		mapView.setMinZoomLevel(18);
		mapView.getController().setZoom(18);

		// Any caller that sends extras must also set "type_show", since its value is compared
		// right away.
		if (getIntent().getExtras() != null) {

			if (getIntent().getExtras().getString("type_show").equals("room")) {

				poiMarkers = new FolderOverlay(this);
				mapView.getOverlays().add(poiMarkers);

				Drawable poiIcon = getResources().getDrawable(R.drawable.marker);

				dataBaseHelper myDbHelper = new dataBaseHelper(this);

				try {

					myDbHelper.createDataBase();
					myDbHelper.openDataBase();

					// A null location means the room name has no row. The else branch then closes
					// the helper, removes the empty overlay, clears and detaches the tile
					// provider, shows a toast and finishes.
					LocationItem location = myDbHelper.getLocation(getIntent().getExtras().getString("room"));

					if (location != null) {

						Marker poiMarker = new Marker(mapView);
						poiMarker.setTitle(getIntent().getExtras().getString("room"));
						poiMarker.setSnippet("Informations supplémentaires : \n" + roominfo(getIntent().getExtras().getString("room")));
						poiMarker.setPosition(new GeoPoint(location.getLatitude(), location.getLongitude()));
						poiMarker.setIcon(poiIcon);
						poiMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
						poiMarker.showInfoWindow();
						poiMarkers.add(poiMarker);

						mapView.getController().setCenter(new GeoPoint(location.getLatitude(), location.getLongitude()));
						myDbHelper.close();

					} else {

						myDbHelper.close();
						mapView.getOverlays().remove(poiMarkers);
						mapView.getTileProvider().clearTileCache();
						mapView.getTileProvider().detach();
						Toast.makeText(this, "Désolé. Cette salle est introuvable.", Toast.LENGTH_SHORT).show();
						finish();

					}
				} catch (IOException | SQLException e) {
					// After an IOException or SQLException a toast is shown and the map still
					// opens, without a marker.
					Toast.makeText(this, "Une erreur s'est produite.", Toast.LENGTH_SHORT).show();
				}

			} else if (getIntent().getExtras().getString("type_show").equals("car")) {

				Bundle b = getIntent().getExtras();

				poiMarkers = new FolderOverlay(this);
				mapView.getOverlays().add(poiMarkers);
				Drawable poiIcon = getResources().getDrawable(R.drawable.marker);

				Marker poiMarker = new Marker(mapView);
				// The title joins three doubles: latitude 36.71, longitude 3.18 and precision 12.0
				// give "36.71, 3.18 (12.0)". Bundle.getDouble returns 0.0 for an absent key.
				poiMarker.setTitle(b.getDouble("latitude") + ", " + b.getDouble("longitude") + " (" + b.getDouble("precision") + ")");
				poiMarker.setSnippet("Informations supplémentaires : \n" + "Le " + b.getString("date") + " à " + b.getString("time"));
				poiMarker.setPosition(new GeoPoint(b.getDouble("latitude"), b.getDouble("longitude")));
				poiMarker.setIcon(poiIcon);
				poiMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
				poiMarker.showInfoWindow();
				poiMarkers.add(poiMarker);

				mapView.getController().setCenter(new GeoPoint(b.getDouble("latitude"), b.getDouble("longitude")));

			} else {

				// Any other type_show value is treated as a plain titled point, with latitude and
				// longitude extras and no snippet.
				Bundle b = getIntent().getExtras();

				poiMarkers = new FolderOverlay(this);
				mapView.getOverlays().add(poiMarkers);
				Drawable poiIcon = getResources().getDrawable(R.drawable.marker);

				Marker poiMarker = new Marker(mapView);
				poiMarker.setTitle(b.getString("title"));
				poiMarker.setPosition(new GeoPoint(b.getDouble("latitude"), b.getDouble("longitude")));
				poiMarker.setIcon(poiIcon);
				poiMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
				poiMarker.showInfoWindow();
				poiMarkers.add(poiMarker);

				mapView.getController().setCenter(new GeoPoint(b.getDouble("latitude"), b.getDouble("longitude")));

			}
		}

		setContentView(mapView);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.map, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Stops GPS updates before closing, as onBackPressed does.
			if (locator != null) {
				locator.stopUsingGPS();
			}
			finish();
			break;
		case R.id.locate:
			// The first tap builds the MapLocator. It follows the GPS until the screen closes, so
			// later taps keep it.
			if (locator == null) {
				locator = new MapLocator(MapActivity.this, mapView, poiMarkers);
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

		if (locator != null) {
			locator.stopUsingGPS();
		}

		finish();

	}

	// Describes the floor of a room, deduced from the room's name.
	private String roominfo(String room) {

		// Names that match no rule keep this default text.
		String info = "Aucune";

		// Order matters: a leading 1 or 3 wins before any length test, so "1A" and "1234" both
		// give the ground-floor text. Four-character names starting A1 or C1 are ground floor, and
		// A2 or C2 first floor, so "A204" gives first floor. A name over four characters starting
		// "TPE4" is a first-floor half-room.
		if (room.substring(0, 1).equals("1") ||
				room.substring(0, 1).equals("3")) {

			info = "La salle se trouve au rez-de-chaussée du bloc";

		} else if (room.substring(0, 1).equals("2") ||
				room.substring(0, 1).equals("4")) {

			info = "La salle se trouve au 1er étage du bloc";

		} else if (room.length() == 2 && 
				(room.substring(0, 1).equals("D") ||
						room.substring(0, 1).equals("E"))) {

			info = "La salle se trouve au 1er étage du bloc";

		} else if (room.length() == 2 && 
				(room.substring(0, 1).equals("R") ||
						room.substring(0, 1).equals("C"))) {

			info = "La salle se trouve au rez-de-chaussée du bloc";

		} else if (room.length() == 4 && 
				(room.substring(0, 2).equals("A1") ||
						room.substring(0, 2).equals("C1"))) {

			info = "La salle se trouve au rez-de-chaussée du bloc";

		} else if (room.length() == 4 && 
				(room.substring(0, 2).equals("A2") ||
						room.substring(0, 2).equals("C2"))) {

			info = "La salle se trouve au 1er étage du bloc";

		} else if (room.length() > 4 && room.substring(0, 4).equals("TPE4")) {

			info = "Cette demi-salle se trouve au 1er étage";

		}

		return info;
	}
}
