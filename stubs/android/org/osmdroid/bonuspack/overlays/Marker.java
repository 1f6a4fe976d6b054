// Replacement for the osmdroid bonus pack's Marker (not served here): a small working overlay on osmdroid 4.3, made for this app.
package org.osmdroid.bonuspack.overlays;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

/**
 * An icon at a position, anchored at a fraction of its width and height; once showInfoWindow is
 * called, its title and snippet are written beside it.
 */
public class Marker extends Overlay {

	public static final float ANCHOR_CENTER = 0.5f;
	public static final float ANCHOR_BOTTOM = 1.0f;

	private String title;
	private String snippet;
	private GeoPoint position;
	private Drawable icon;
	private float anchorU = ANCHOR_CENTER;
	private float anchorV = ANCHOR_CENTER;
	private boolean infoShown;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Marker(MapView mapView) {
		super(mapView.getContext());
		paint.setColor(Color.BLACK);
		paint.setTextSize(14 * mScale);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public GeoPoint getPosition() {
		return position;
	}

	public void setPosition(GeoPoint position) {
		this.position = position;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setAnchor(float anchorU, float anchorV) {
		this.anchorU = anchorU;
		this.anchorV = anchorV;
	}

	public void showInfoWindow() {
		infoShown = true;
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || position == null || icon == null) {
			return;
		}
		Point point = mapView.getProjection().toPixels(position, null);
		int width = icon.getIntrinsicWidth();
		int height = icon.getIntrinsicHeight();
		int left = point.x - (int) (anchorU * width);
		int top = point.y - (int) (anchorV * height);
		icon.setBounds(left, top, left + width, top + height);
		icon.draw(canvas);

		if (infoShown) {
			float x = left + width;
			float y = top + paint.getTextSize();
			if (title != null) {
				canvas.drawText(title, x, y, paint);
			}
			if (snippet != null) {
				for (String line : snippet.split("\n")) {
					y += paint.getTextSize();
					canvas.drawText(line, x, y, paint);
				}
			}
		}
	}
}
