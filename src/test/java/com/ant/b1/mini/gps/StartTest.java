/*
 * Starts the app the way a launcher does, by resolving the package's launch intent and building
 * whichever activity it names. It then checks both outcomes of the start screen: with no session
 * it loads login.html with its bridge and bundled styles.css, and with a session it forwards to
 * ChennaiIntent.
 */
package com.ant.b1.mini.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.nativecss.NativeCSS;
import com.nativecss.enums.RemoteContentRefreshPeriod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher activity of the manifest (the README's start command runs this class). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Activity launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ant.b1.mini.gps");
		// The class comes from the manifest, so the test follows any change of launcher activity.
		Class<?> cls = Class.forName(launcher.getComponent().getClassName());
		return Robolectric.buildActivity(cls.asSubclass(Activity.class), launcher).setup().get();
	}

	@Test
	public void nobodyLoggedInSeesTheLoginPage() throws Exception {
		Activity start = launch();
		WebView page = (WebView) start.findViewById(R.id.webkit);
		// Prints which activity started, with its title and page, for anyone reading the test
		// output.
		System.out.println("Started " + start.getClass().getSimpleName() + ": title \"" + start.getTitle()
				+ "\", page " + shadowOf(page).getLastLoadedUrl());

		assertEquals("file:///android_asset/login.html", shadowOf(page).getLastLoadedUrl());
		AndroidJSWebView.WebAppInterface bridge = (AndroidJSWebView.WebAppInterface) shadowOf(page)
				.getJavascriptInterface("Android");
		assertEquals("styles.css", NativeCSS.getCssFile());
		// NativeCSS should use the bundled styles.css and never refresh it remotely.
		assertEquals(RemoteContentRefreshPeriod.Never, NativeCSS.getRefreshPeriod());
		assertNull(shadowOf(start).getNextStartedActivity());
		start.getAssets().open("login.html").close();

		bridge.signup();
		assertEquals(SignupActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLoggedInUserGoesStraightHome() throws Exception {
		// A stored session with the login flag set sends the start screen straight on to home.
		new UserSessionManager(RuntimeEnvironment.getApplication()).createUserLoginSession("ravi", "", 7, 1, true);
		Activity start = launch();
		assertEquals(ChennaiIntent.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}
}
