/*
 * Exercises sign-up, sign-in, refusals, the profile screen and logout against the local test
 * server. Helpers fill ActivitySign's form in the order of FgmtSignIn.fields, register a fresh
 * email each time, build ActivityMain once some login exists, and click drawer rows to capture the
 * activity they start. Each test begins with no login result, so a new main screen first signs in
 * as a guest.
 */
package com.ixnonix.taree2y.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnonix.taree2y.login.LoginConst;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import openlanes.ui.AppHost;
import openlanes.ui.R;

@RunWith(RobolectricTestRunner.class)
public class ActivitySignTest {

	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.pastFirstRun();
		LoginConst.loginResult = null;
	}

	/**
	 * Fills the form and presses send without waiting for a reply. With signUp set, the sign-up
	 * radio button is checked first. Passing fewer values than fields leaves the rest empty, which
	 * refusalsKeepTheScreen uses to get the fill-all-fields toast.
	 */
	private static ActivitySign send(Intent intent, boolean signUp, String... values) {
		ActivitySign sign = Robolectric.buildActivity(ActivitySign.class, intent).setup().get();
		if (signUp)
			((RadioGroup) sign.findViewById(R.id.groupSign)).check(R.id.radioSignUp);
		// Idling lets the form change caused by the radio button take place before the fragment is
		// looked up.
		shadowOf(getMainLooper()).idle();
		FgmtSignIn form = (FgmtSignIn) sign.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		for (int i = 0; i < values.length; i++)
			((EditText) form.getView().findViewById(form.fields[i])).setText(values[i]);
		form.getView().findViewById(R.id.btnSend).performClick();
		return sign;
	}

	private static String register(Intent intent) throws Exception {
		// An email built from nanoTime is new on every call, so the server cannot refuse it as
		// already registered, as the third case in refusalsKeepTheScreen shows it would.
		String email = "u" + System.nanoTime() + "@example.org";
		ActivitySign sign = send(intent, true, "Mona", email, "secret");
		// ActivitySign finishes only after the server accepts the sign-up, so this waits for that.
		AppHost.settle(sign::isFinishing);
		return email;
	}

	private static ActivityMain main() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Waits for any login, guest or stored, before the drawer is used.
		AppHost.settle(LoginConst::isLoggedIn);
		return main;
	}

	/** Clicks the drawer row at the position and returns the activity it starts. */
	private static Intent click(ActivityMain main, int position) {
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
		// Advancing the looper 300 ms lets work posted by the click run before the started intent
		// is read.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * rows does not count the profile header. A registered user has 5 rows; a guest has 4, since
	 * there is no Logout row.
	 */
	private static void assertHeader(ActivityMain main, String name, int rows) {
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		assertEquals(name, ((TextView) drawer.findViewById(R.id.txtUserName)).getText().toString());
		assertEquals(1 + rows, drawer.getCount());
	}

	@Test
	public void guestSignsUpFromDrawerHeader() throws Exception {
		ActivityMain main = main();
		// With no stored login, the new main screen signs in as an unregistered guest.
		assertFalse(LoginConst.loginResult.isRegistered);
		// For a guest, the header row opens ActivitySign. For a registered user it opens
		// ActivityProfile, as headerOpensProfileWithUserDetails checks.
		Intent intent = click(main, 0);
		assertEquals(ActivitySign.class.getName(), intent.getComponent().getClassName());
		String email = register(intent);
		// main stays alive through the sign-up, so its header must refresh to the new name and
		// gain the Logout row.
		assertHeader(main, "Mona", 5);
		// A successful sign-up also stores the email in the login preferences.
		assertEquals(email, LoginConst.prefs(main).getString(LoginConst.KEY_EMAIL, null));
	}

	@Test
	public void refusalsKeepTheScreen() throws Exception {
		String email = register(null);
		// Sign-in with only an email is refused on the device with a toast, and the send button
		// stays enabled.
		ActivitySign sign = send(null, false, email);
		assertEquals(sign.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());
		assertTrue(sign.findViewById(R.id.btnSend).isEnabled());

		// Signing out first means the wrong-password attempt starts with no login. It must leave
		// loginResult null and the screen open.
		LoginConst.completeSignout(sign);
		sign = send(null, false, email, "wrong");
		AppHost.settle(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sign.isFinishing());
		assertNull(LoginConst.loginResult);

		// Signing up again with the same email is refused by the server, and the screen stays
		// open.
		sign = send(null, true, "Other", email, "pass");
		AppHost.settle(() -> "Email already registered".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sign.isFinishing());
	}

	@Test
	public void headerOpensProfileWithUserDetails() throws Exception {
		String email = register(null);
		Intent intent = click(main(), 0);
		assertEquals(ActivityProfile.class.getName(), intent.getComponent().getClassName());
		ActivityProfile profile = Robolectric.buildActivity(ActivityProfile.class, intent).setup().get();
		TextView name = (TextView) profile.findViewById(R.id.txtName);
		// The profile details load later, so the name is awaited. After that, the email and a
		// comment count of 0 for the new user are read at once.
		AppHost.settle(() -> name.getText().length() > 0);
		assertEquals("Mona", name.getText().toString());
		assertEquals(email, ((TextView) profile.findViewById(R.id.txtEmail)).getText().toString());
		assertEquals("Comments: 0", ((TextView) profile.findViewById(R.id.txtComments)).getText().toString());
	}

	@Test
	public void storedLoginThenLogoutThenSignInAgain() throws Exception {
		String email = register(null);
		// Clearing loginResult while keeping the stored email makes main() log in again as the
		// registered user.
		LoginConst.loginResult = null;
		ActivityMain main = main();
		assertTrue(LoginConst.loginResult.isRegistered);
		assertHeader(main, "Mona", 5);

		// Position 5 is Logout, the last of the registered user's five rows.
		click(main, 5);
		// Logout ends in a new guest login, so the wait is for a state that is logged in but not
		// registered.
		AppHost.settle(() -> LoginConst.isLoggedIn() && !LoginConst.loginResult.isRegistered);
		assertHeader(main, main.getString(R.string.guestname), 4);
		// Logout removes the stored email.
		assertNull(LoginConst.prefs(main).getString(LoginConst.KEY_EMAIL, null));

		// Signing in while main is still open must refresh that same drawer header.
		ActivitySign sign = send(null, false, email, "secret");
		AppHost.settle(sign::isFinishing);
		assertHeader(main, "Mona", 5);
	}
}
