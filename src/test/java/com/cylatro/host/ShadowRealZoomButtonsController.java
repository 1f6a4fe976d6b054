package com.cylatro.host;

import android.view.View;
import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowZoomButtonsController;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.shadow.api.Shadow.invokeConstructor;

/**
 * Host configuration: Robolectric's zoom controller skips the real constructor, and osmdroid's
 * MapView then fails on its first zoom change; this one runs it.
 */
@Implements(ZoomButtonsController.class)
public class ShadowRealZoomButtonsController extends ShadowZoomButtonsController {

	@RealObject
	private ZoomButtonsController real;

	@Implementation
	@Override
	protected void __constructor__(View ownerView) {
		invokeConstructor(ZoomButtonsController.class, real, ClassParameter.from(View.class, ownerView));
	}
}
