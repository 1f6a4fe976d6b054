package com.cylatro.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void opens() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNotNull(a.findViewById(R.id.username));
		MapActivity m = Robolectric.buildActivity(MapActivity.class).setup().get();
	}
}
