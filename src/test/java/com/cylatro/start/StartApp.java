package com.cylatro.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatro.app.LoginActivity;
import com.cylatro.app.R;
import com.cylatro.app.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import campusapi.CampusApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: opens the launcher activity under Robolectric against the campus API replacement (or
 * the server that -Dapi.url names), logs in with -Dapp.user and -Dapp.password when given, and
 * prints what each screen shows. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		String base = System.getProperty("api.url");
		CampusApiServer server = null;
		if (base == null) {
			server = new CampusApiServer(0, Paths.get("stubs/server/data"));
			server.start();
			base = server.baseUrl();
		}
		ServerTest.pointApiAt(base);
		System.out.println("Campus API at " + base);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		show(login);
		String user = System.getProperty("app.user");
		if (user != null) {
			((EditText) login.findViewById(R.id.username)).setText(user);
			((EditText) login.findViewById(R.id.password)).setText(System.getProperty("app.password", ""));
			login.findViewById(R.id.login).performClick();
			shadowOf(login.getMainLooper()).idle();
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			}
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get());
			}
		}
		if (server != null) {
			server.stop();
		}
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				print(list.getAdapter().getView(i, null, list), indent + "- ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		} else if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() != null ? "[" + text.getHint() + "]" : "";
			if (!shown.isEmpty()) {
				System.out.println(indent + shown);
			}
		}
	}
}
