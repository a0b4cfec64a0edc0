/*
 * Runs the account flows in Robolectric against the Harness rule. Tests drive screens through
 * clicks and typed text, and call app.post to set up or check the server side through endpoints
 * such as signin, signup, logout and checkstatus. app.settle() is called after actions that reach
 * the server and before the outcome is checked. next asserts which screen opens next, while toast
 * and dialogText read the latest message shown. Preference files and ConfigMain are inspected to
 * check what a flow stored or cleared.
 */
package com.app.enigmas;

import static com.app.enigmas.Harness.dialogOk;
import static com.app.enigmas.Harness.dialogText;
import static com.app.enigmas.Harness.next;
import static com.app.enigmas.Harness.text;
import static com.app.enigmas.Harness.toast;
import static com.app.enigmas.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.app.Utils.ConfigMain;
import com.app.account.ChangePasswordFragment;
import com.app.account.SettingFragment;
import com.app.profile.ProfileWelcomeFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sign-up, sign-in, device sign-in, password recovery, the social path, session check and password change. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * JUnit builds a new test instance for each test, so each test gets its own Harness.
	 */
	@Rule
	public final Harness app = new Harness();

	/**
	 * Opens an app preference file by name, such as the "User" and "Rankers" files or
	 * NEW_ENIGMAS_ANDROID.
	 */
	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void signUpCreatesTheAccountAndOpensSignIn() throws Exception {
		SignUpActivity up = app.signUp("alice", "alice@mail.example", "secret1");
		assertEquals(up.getString(R.string.checkmail), dialogText());
		dialogOk();
		next(up, SignInActivity.class);
		// The server accepts the new account's credentials directly, confirming the sign-up
		// reached it.
		assertEquals("success", app.post("signin", "user_name", "alice", "user_password", "secret1",
				"user_device_token", Harness.DEVICE).getString("status"));

		// Same name, different e-mail: the server's refusal shows as a toast.
		app.signUp("alice", "other@mail.example", "secret2");
		assertEquals("This user name is already taken", toast());
	}

	@Test
	public void signUpChecksEachField() {
		SignUpActivity up = app.openSignUp();
		View signUp = up.findViewById(R.id.btn_signup);
		// Each row holds user name, e-mail, confirm e-mail, password and the expected string name.
		// Each row fixes the previous failure, so the next check in order fails: "bob@mail" fails
		// the e-mail pattern and "12345" is one character short of six.
		String[][] steps = { { "", "", "", "", "please_enter_username" }, { "bob", "", "", "", "please_enter_email" },
				{ "bob", "bob@mail", "", "", "please_enter_valid_email" },
				{ "bob", "bob@mail.example", "", "", "please_enter_confirm_email" },
				{ "bob", "bob@mail.example", "rob@mail.example", "", "confirm_email_validation" },
				{ "bob", "bob@mail.example", "bob@mail.example", "", "please_enter_password" },
				{ "bob", "bob@mail.example", "bob@mail.example", "12345", "please_enter_six_char" } };
		for (String[] step : steps) {
			type(up, R.id.txtUsernameUp, step[0]);
			type(up, R.id.txtEmailUp, step[1]);
			type(up, R.id.txtConfirmEmailUp, step[2]);
			type(up, R.id.txtPasswordUp, step[3]);
			signUp.performClick();
			// The expected message is looked up by resource name, so the table can hold names
			// instead of ids.
			int id = up.getResources().getIdentifier(step[4], "string", up.getPackageName());
			assertEquals(up.getString(id), toast());
		}
		// No dialog appears, because every attempt stops at a local check before any request.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void signInStoresThePlayerAndOpensTheProfileTab() {
		MainActivity main = app.newPlayer("carol", "secret1");
		assertEquals("0", main.getIntent().getStringExtra("POS"));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfileWelcomeFragment);
		assertEquals("carol", ConfigMain.User[0]);
		assertEquals("1", prefs("NEW_ENIGMAS_ANDROID").getString("isLogin", null));
		assertEquals(4, ConfigMain.controller.getAllTeamsDetail().size());
		assertEquals(5, ConfigMain.controller.getAllChallengesData().size());
		assertEquals("carol", ConfigMain.Rankers.get(0).get("UsersNickname"));
		// User[1] is the player's id, the same value later sent as user_id, and it matches the
		// first ranker stored by the controller.
		assertEquals(ConfigMain.User[1], ConfigMain.controller.getAllRanker().get(0).get("UsersID"));
		assertTrue(prefs("User").getAll().size() > 0);
	}

	@Test
	public void signInAndSocialSignUpOpenTheMainScreenWhenTheAnswerHoldsNoRankers() throws Exception {
		app.signUp("jan", "jan@mail.example", "secret1");
		SignInActivity in = app.openSignIn();
		type(in, R.id.txtUsernameIn, "jan");
		type(in, R.id.txtPasswordIn, "secret1");
		JSONObject answer = app.post("signin", "user_name", "jan", "user_password", "secret1", "user_device_token", Harness.DEVICE);
		// Removing gameRankers and calling onPostExecute directly checks that sign-in copes
		// without ranker data, with no network round trip.
		answer.getJSONObject("result").remove("gameRankers");
		in.new AsyncSignIn().onPostExecute(answer.toString());
		next(in, MainActivity.class);
		assertEquals("jan", ConfigMain.User[0]);

		SignInActivity social = app.openSignIn();
		answer = app.post("signup", "user_name", "kim", "user_email", "kim@mail.example", "user_facebook_account", "Yes",
				"user_twitter_account", "No", "user_facebook_id", "fb-7", "user_device_token", Harness.DEVICE);
		answer.getJSONObject("result").remove("gameRankers");
		social.new AsyncSignUp("FB").onPostExecute(answer.toString());
		next(social, MainActivity.class);
		assertEquals("kim", ConfigMain.User[0]);
	}

	@Test
	public void signInRefusals() throws Exception {
		app.signUp("dave", "dave@mail.example", "secret1");
		// The checks run in order: an empty name first, then the password, then its length, where
		// "12345" is too short.
		SignInActivity in = app.signInOnly("", "");
		assertEquals(in.getString(R.string.please_enter_usernameoremail), toast());
		type(in, R.id.txtUsernameIn, "dave");
		in.findViewById(R.id.btn_signin).performClick();
		assertEquals(in.getString(R.string.please_enter_password), toast());
		type(in, R.id.txtPasswordIn, "12345");
		in.findViewById(R.id.btn_signin).performClick();
		assertEquals(in.getString(R.string.please_enter_six_char), toast());

		type(in, R.id.txtPasswordIn, "wrong12");
		in.findViewById(R.id.btn_signin).performClick();
		app.settle();
		assertEquals("Wrong user name or password", toast());

		// Signing in from another device moves the session, so signing in here again shows the
		// logedinotherdevice dialog and opens nothing.
		app.post("signin", "user_name", "dave", "user_password", "secret1", "user_device_token", "another-device");
		SignInActivity again = app.signInOnly("dave", "secret1");
		assertEquals(in.getString(R.string.logedinotherdevice), dialogText());
		assertNull(shadowOf(again).getNextStartedActivity());

		app.signInOnly("banned_player", "banned123");
		assertEquals(in.getString(R.string.banned), dialogText());
		// the device is now known as banned: the pager refuses sign-in with the same message
		SplashActivity splash = app.startApp();
		// Once the banned answer has been seen, even the pager's sign-in button shows the banned
		// message.
		Harness.lastPage(splash).findViewById(R.id.pager_txt_signin).performClick();
		assertEquals(in.getString(R.string.banned), dialogText());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void deviceSignInAtStart() throws Exception {
		app.post("signup", "user_name", "erin", "user_password", "secret1", "user_email", "erin@mail.example",
				"user_facebook_account", "No", "user_twitter_account", "No");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The device id is set after setup and before execute, so the task sends Harness.DEVICE.
		ConfigMain.IMEI_No = Harness.DEVICE;
		splash.new AsyncSignIn().execute();
		app.settle();
		assertNull("an unknown device stays on the pager", shadowOf(splash).getNextStartedActivity());

		// After the server links this device to erin, the same device sign-in succeeds.
		app.post("signin", "user_name", "erin", "user_password", "secret1", "user_device_token", Harness.DEVICE);
		splash.new AsyncSignIn().execute();
		app.settle();
		next(splash, MainActivity.class);
		assertEquals("erin", ConfigMain.User[0]);
		assertEquals("1", prefs("NEW_ENIGMAS_ANDROID").getString("isLogin", null));

		// With the server stopped, a restart after the stored login still reaches MainActivity at
		// POS "0".
		app.server.stop();
		SplashActivity restart = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("0", next(restart, MainActivity.class).getIntent().getStringExtra("POS"));
	}

	@Test
	public void recoverPassword() {
		app.signUp("fay", "fay@mail.example", "secret1");
		SignInActivity in = app.openSignIn();
		in.findViewById(R.id.lblForgotPasswordIn).performClick();
		RecoverPasswordActivity recover = next(in, RecoverPasswordActivity.class);
		View send = recover.findViewById(R.id.btn_recover);
		send.performClick();
		assertEquals(recover.getString(R.string.please_enter_usernameoremail), toast());

		type(recover, R.id.txtRecoverEmail, "nobody");
		send.performClick();
		app.settle();
		assertEquals("No account with this user name or e-mail", toast());
		// An unknown account keeps the screen open; a known e-mail finishes it after the toast.
		assertFalse(recover.isFinishing());

		type(recover, R.id.txtRecoverEmail, "fay@mail.example");
		send.performClick();
		app.settle();
		assertEquals("Password recovery noted for fay@mail.example", toast());
		assertTrue(recover.isFinishing());
	}

	@Test
	public void socialSignInAfterTheProviderAnswers() {
		SignInActivity in = app.openSignIn();
		in.findViewById(R.id.llSignInFB).performClick();
		in.findViewById(R.id.llSignInTW).performClick();
		app.settle();
		// Clicking both social buttons opens nothing and shows no dialog until a profile arrives.
		assertNull("the stand-ins report cancel", shadowOf(in).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());

		Harness.facebookAnswers(in, "gus", "gus@mail.example", "fb-1001");
		app.settle();
		next(in, MainActivity.class);
		assertEquals("gus", ConfigMain.User[0]);
		assertEquals("Yes", prefs("NEW_ENIGMAS_ANDROID").getString("user_facebook_account", null));

		// and what the Twitter profile listener sets on the sign-up screen
		SignUpActivity up = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		up.user_name = "gus";
		up.user_password = "";
		up.user_email = "";
		up.user_city = "";
		up.user_state = "";
		up.user_profile_img = "http://twitter.example/gus.png";
		up.user_facebook_account = "No";
		up.user_twitter_account = "Yes";
		up.user_facebook_id = "";
		up.user_twitter_id = "tw-2002";
		up.new AsyncSignUpFBTW().execute();
		app.settle();
		next(up, MainActivity.class);
		// The name gus is already taken by the Facebook account, and the Twitter sign-up ends up
		// as gus2.
		assertEquals("gus2", ConfigMain.User[0]);
	}

	@Test
	public void sessionEndedElsewhereLogsOut() throws Exception {
		MainActivity main = app.newPlayer("hal", "secret1");
		String id = ConfigMain.User[1];
		// The server ends the session, so the next status check from the profile tab shows the
		// userlogout dialog.
		app.post("logout", "user_id", id);
		main.findViewById(R.id.mllContent_Profile).performClick();
		app.settle();
		assertEquals(main.getString(R.string.userlogout), dialogText());
		app.post("signin", "user_name", "hal", "user_password", "secret1", "user_device_token", Harness.DEVICE);
		// OK logs out and returns to the splash screen. Afterwards checkstatus reports logout even
		// for the session re-created just before it.
		dialogOk();
		app.settle();
		next(main, SplashActivity.class);
		assertEquals("logout", app.post("checkstatus", "user_id", id).getString("status"));
		assertEquals("0", prefs("NEW_ENIGMAS_ANDROID").getString("isLogin", null));
		// Logout empties the "User" and "Rankers" files and the stored challenges, and sets
		// isLogin to "0".
		assertTrue(prefs("User").getAll().isEmpty());
		assertTrue(prefs("Rankers").getAll().isEmpty());
		assertEquals(0, ConfigMain.controller.getAllChallengesData().size());

		SignInActivity in = app.openSignIn();
		assertEquals("hal", text(in, R.id.txtUsernameIn));
		assertEquals("", text(in, R.id.txtPasswordIn)); // only a hash of it is kept
		assertFalse(prefs("NEW_ENIGMAS_ANDROID").getAll().containsValue("secret1"));
	}

	@Test
	public void changePassword() throws Exception {
		MainActivity main = app.player("ivy", "secret1");
		app.accountTab(main).findViewById(R.id.imgHeaderBack).performClick();
		SettingFragment settings = next(main, SettingFragment.class);
		settings.findViewById(R.id.btnSettingChangePassword).performClick();
		ChangePasswordFragment change = next(settings, ChangePasswordFragment.class);

		View done = change.findViewById(R.id.btnChangePasswordDone);
		// Each row holds old, new and confirm passwords with the expected message, and each row
		// moves one check further. Too-short old, too-short new and too-short confirm come first.
		// Next is the mismatch "newpas2", then the wrong old "secret9", which fails against the
		// stored hash.
		String[][] steps = { { "12345", "", "", "please_enter_six_char" }, { "secret1", "12345", "", "please_enter_new_password" },
				{ "secret1", "newpass", "12345", "please_enter_confirm_password" },
				{ "secret1", "newpass", "newpas2", "please_enter_valid_password" },
				{ "secret9", "newpass", "newpass", "please_enter_valid_passwordown" } };
		for (String[] step : steps) {
			type(change, R.id.txtPasswordIn, step[0]);
			type(change, R.id.txtPasswordNew, step[1]);
			type(change, R.id.txtPasswordConfirm, step[2]);
			done.performClick();
			int id = change.getResources().getIdentifier(step[3], "string", change.getPackageName());
			assertEquals(change.getString(id), toast());
		}

		// Only the old password is retyped; new and confirm still hold "newpass" from the last
		// row.
		type(change, R.id.txtPasswordIn, "secret1");
		done.performClick();
		app.settle();
		assertEquals("Your password has been changed", toast());
		next(change, SignInActivity.class);
		// A password change logs the player out and opens sign-in, and the server then refuses the
		// old password.
		assertEquals("0", prefs("NEW_ENIGMAS_ANDROID").getString("isLogin", null));
		JSONObject old = app.post("signin", "user_name", "ivy", "user_password", "secret1", "user_device_token", Harness.DEVICE);
		assertEquals("error", old.getString("status"));
		JSONObject now = app.post("signin", "user_name", "ivy", "user_password", "newpass", "user_device_token", Harness.DEVICE);
		assertEquals("success", now.getString("status"));
	}
}
