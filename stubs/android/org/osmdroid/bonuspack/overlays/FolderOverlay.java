// Replacement for the osmdroid bonus pack's FolderOverlay (not served here): a small working overlay on osmdroid 4.3, made for this app.
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.graphics.Canvas;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayManager;

import java.util.List;

/**
 * A group of overlays drawn together, in the order they were added.
 */
public class FolderOverlay extends Overlay {

	// A manager without tiles: it draws the items' shadow pass, then their own.
	private final OverlayManager items = new OverlayManager(null);

	public FolderOverlay(Context context) {
		super(context);
	}

	public boolean add(Overlay item) {
		return items.add(item);
	}

	public List<Overlay> getItems() {
		return items;
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!shadow) {
			items.onDraw(canvas, mapView);
		}
	}
}
