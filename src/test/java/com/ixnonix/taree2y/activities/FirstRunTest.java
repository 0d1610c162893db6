/*
 * Tests the first-run path and the settings screens reached from ActivityMain. setUp starts the
 * server and clears login but does not skip the first run, so the "settings" preferences start
 * without the language and tutorial flags; tests that need them set call AppHost.pastFirstRun.
 * Started activities are read in order from the application's record and then built by hand,
 * following the splash, then the tutorial, then the main screen. Other tests cover a language
 * change restarting the main screen, the drawer header font, and the dialog shown when GPS is off.
 */
package com.ixnonix.taree2y.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.tools.LocalizationTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTypeface;

import java.time.Duration;

import openlanes.ui.AppHost;
import openlanes.ui.R;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		AppHost.startServer();
		LoginConst.loginResult = null;
		// The app keeps its first-run flags and language in this preferences file, which is why
		// the tests read and write it.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	private Intent nextStarted(Class<?> expected) {
		// getNextStartedActivity removes the oldest recorded start, so consecutive calls follow
		// the order of starts.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private void clickDrawer(ActivityMain main, int position) {
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, position, 0);
		// Idling 300 ms lets work that the drawer tap posts with a delay run before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	@Test
	public void splashStoresTheLanguageThenTheTutorialShows() {
		// With no language stored, the main screen starts the splash.
		Robolectric.buildActivity(ActivityMain.class).setup();
		Intent splash = nextStarted(ActivitySplash.class);
		Robolectric.buildActivity(ActivitySplash.class, splash).setup().get().findViewById(R.id.btnEnglish).performClick();
		assertTrue(prefs.getBoolean("isLangSelected", false));
		assertEquals("en", prefs.getString(LocalizationTools.KEY_LANGUAGE, null));
		// The flags must be exactly CLEAR_TOP and SINGLE_TOP, with no others.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, nextStarted(ActivityMain.class).getFlags());
		// With the language set but the tutorial not yet shown, a fresh main screen starts the
		// help screen instead.
		Robolectric.buildActivity(ActivityMain.class).setup();
		nextStarted(ActivityHelp.class);
	}

	@Test
	public void tutorialPagesCloseOnLastAndDrawerHelpShowsItAgain() {
		prefs.edit().putBoolean("isLangSelected", true).commit();
		ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
		ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class, nextStarted(ActivityHelp.class)).setup().get();
		ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
		// The start button moves to page 1; tapping the image on pages 1 and 2 turns the page, and
		// the tap on page 2, the last, finishes the help screen.
		help.findViewById(R.id.btnStartTutorial).performClick();
		for (int page = 1; page < 3; page++) {
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(page, pager.getCurrentItem());
			FgmtImage image = (FgmtImage) pager.getAdapter().instantiateItem(pager, page);
			image.getView().findViewById(R.id.imageView1).performClick();
		}
		assertTrue(help.isFinishing());
		assertTrue(prefs.getBoolean("isShownTutorial", false));
		// Once isShownTutorial is stored, resuming starts nothing.
		main.pause().resume();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Drawer row 4 opens help; row 3 opens settings.
		clickDrawer(main.get(), 4);
		help = Robolectric.buildActivity(ActivityHelp.class, nextStarted(ActivityHelp.class)).setup().get();
		help.findViewById(R.id.btnSkip).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void settingsLanguageChangeRestartsMainInArabic() {
		AppHost.pastFirstRun();
		ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
		clickDrawer(main.get(), 3);
		ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class, nextStarted(ActivitySettings.class)).setup().get();
		settings.findViewById(R.id.radioArabic).performClick();
		assertEquals("ar", prefs.getString(LocalizationTools.KEY_LANGUAGE, null));
		// The settings change starts the main screen again; handing that intent to the running one
		// makes it finish, and it starts a new one.
		main.newIntent(nextStarted(ActivityMain.class));
		assertTrue(main.get().isFinishing());
		ActivityMain restarted = Robolectric.buildActivity(ActivityMain.class, nextStarted(ActivityMain.class)).setup().get();
		assertEquals("ar", restarted.getResources().getConfiguration().locale.getLanguage());
		ListView drawer = (ListView) restarted.findViewById(R.id.left_drawer);
		// Drawer row 3's title must now come from the Arabic resources.
		assertEquals("الإعدادات", ((TextView) drawer.getAdapter().getView(3, null, drawer).findViewById(R.id.txtTitle)).getText().toString());
	}

	@Test
	public void drawerHeaderTextHasTheAssetFont() {
		AppHost.pastFirstRun();
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		TextView name = (TextView) main.findViewById(R.id.txtUserName);
		// The shadow keeps the font description, so a family name equal to FONT_PATH shows the
		// typeface was loaded from that asset.
		assertEquals(FontTools.FONT_PATH, ((ShadowTypeface) Shadow.extract(name.getTypeface())).getFontDescription().getFamilyName());
	}

	@Test
	public void gpsOffDialogOpensLocationSettingsOnYesAndClosesOnNo() {
		AppHost.pastFirstRun();
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS is turned off before the activity starts, so it shows the dialog on setup.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Robolectric.buildActivity(ActivityMain.class).setup();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Dismissal is posted, so the looper is idled before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The same dialog is shown again to test the positive button.
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}
}
