package com.cylatro.host;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.shadow.api.Shadow.invokeConstructor;

/**
 * Host configuration: appcompat's TintResources uses the old Resources constructor, which takes the
 * system class loader; under Robolectric that loader can't see the sandbox's drawables, so the
 * sandbox's loader is given instead.
 */
@Implements(Resources.class)
public class ShadowSandboxResources extends ShadowResources {

	@RealObject
	private Resources real;

	@Implementation
	protected void __constructor__(ClassLoader classLoader) {
		invokeConstructor(Resources.class, real, ClassParameter.from(ClassLoader.class,
				classLoader == null ? Resources.class.getClassLoader() : classLoader));
	}
}
