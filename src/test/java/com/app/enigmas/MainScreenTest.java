/*
 * Checks the main screen's bottom bar, the daily limit and today's passes fetched at sign-in, and
 * the upload of a passed level that waits locally. Each test makes a player through Harness, taps
 * bar entries, and settles the looper and AsyncTasks. Which tab is active is read from the
 * drawable resource each bar image was set from. Server state is read back through the same form
 * endpoints the app calls.
 */
package com.app.enigmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;

import com.app.Utils.ConfigMain;
import com.app.Utils.Utility;
import com.app.profile.ProfileWelcomeFragment;
import com.app.rules.RulesFragment;
import com.app.support.SupportFragment;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen: its bottom bar, the daily limits it fetches and the passed levels it uploads. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Rule
	public final Harness app = new Harness();

	@Test
	public void bottomBarSwitchesTabsAndRefusesAccountUntilProfileHasAge() {
		// newPlayer signs up without an age, so the profile stays incomplete.
		MainActivity main = app.newPlayer("tabby", "secret1");
		assertTrue(Harness.current(main) instanceof ProfileWelcomeFragment);
		assertTabs(main, R.drawable.profile_hover, R.drawable.rules_normal, R.drawable.support_normal,
				R.drawable.account_normal);

		main.findViewById(R.id.mllContent_Rules).performClick();
		app.settle();
		assertTrue(Harness.current(main) instanceof RulesFragment);
		assertTabs(main, R.drawable.profile_normal, R.drawable.rules_hover, R.drawable.support_normal,
				R.drawable.account_normal);

		main.findViewById(R.id.mllContent_Support).performClick();
		app.settle();
		assertTrue(Harness.current(main) instanceof SupportFragment);
		assertTabs(main, R.drawable.profile_normal, R.drawable.rules_normal, R.drawable.support_hover,
				R.drawable.account_normal);

		main.findViewById(R.id.mllContent_Profile).performClick();
		app.settle();
		assertTrue(Harness.current(main) instanceof ProfileWelcomeFragment);
		assertTabs(main, R.drawable.profile_hover, R.drawable.rules_normal, R.drawable.support_normal,
				R.drawable.account_normal);

		// no age stored for a new account: Account is refused and nothing changes
		main.findViewById(R.id.mllContent_Account).performClick();
		app.settle();
		assertEquals("Please complete your profile", Harness.toast());
		assertTrue(Harness.current(main) instanceof ProfileWelcomeFragment);
		assertTabs(main, R.drawable.profile_hover, R.drawable.rules_normal, R.drawable.support_normal,
				R.drawable.account_normal);
	}

	@Test
	public void dailyLimitAndTodaysPassesComeFromTheServerAtSignIn() throws Exception {
		// earlier today the player signed in on this device, passed level 1 and signed out
		String id = app.account("early", Harness.DEVICE);
		// 42000 ms is a 42 s pass of level 1, stored by the server as played today.
		app.pass(id, "1", 42000);
		app.post("logout", "user_id", id);

		MainActivity main = app.signIn("early", "secret1");
		// game_playday of the stand-in's game is 2
		assertEquals("2", main.getSharedPreferences("maxlevel", Context.MODE_PRIVATE).getString("maxlevel", null));
		assertEquals(2, ConfigMain.MAXLEAVEL);
		// One level passed today, so both the stored count and CURRENTLEAVEL read 1.
		assertEquals("1", Utility.getNoLevel(main));
		assertEquals(1, ConfigMain.CURRENTLEAVEL);
		// today's pass marks the first stored level as passed: level 2 is next
		assertEquals("2", ConfigMain.controller.getAllChallenges().get(0).get("challenge_level"));
	}

	@Test
	public void passedLevelWaitingForUploadGoesToServerOnTabChange() throws Exception {
		MainActivity main = app.newPlayer("pending", "secret1");
		// The signed-in user's id is the second element of ConfigMain.User.
		String id = ConfigMain.User[1];
		// Before any upload, the server answers "error" for a user with no plays today.
		assertEquals("error", todayPlayed(id).getString("status"));

		// level 1 passed and saved for upload, as PlayGameFragment saves a right answer
		HashMap<String, String> level = ConfigMain.controller.getAllChallenges().get(0);
		// The arguments follow what a right answer stores: the level's row id and level, then
		// start, end, duration and milliseconds. Afterwards, one pass waits in the upload list.
		ConfigMain.controller.updateGameData(level.get("productprimaryId"), level.get("challenge_level"), "1",
				"12/1/2026 10:00:00 AM", "12/1/2026 10:00:42 AM", "00:00:42", "no", "42000", "1", "127.0.0.1");
		assertEquals(1, ConfigMain.controller.getAllChallengesPass().size());

		// Changing tab starts the upload; settle runs its AsyncTask against the server.
		main.findViewById(R.id.mllContent_Rules).performClick();
		app.settle();
		JSONObject today = todayPlayed(id);
		assertEquals("success", today.getString("status"));
		assertEquals(1, today.getJSONArray("result").length());
		assertEquals("1", today.getJSONArray("result").getJSONObject(0).getString("upc_challenge_id"));
		// After a successful upload, the local list is emptied and the background-upload flag is
		// cleared.
		assertEquals(0, ConfigMain.controller.getAllChallengesPass().size());
		assertFalse(ConfigMain.isBGUpload);
	}

	JSONObject todayPlayed(String id) throws Exception {
		return app.post("todayplaychallenges", "api_key", "x", "user_id", id);
	}

	/** The bottom bar's images, by the drawable each was set from. */
	static void assertTabs(MainActivity main, int profile, int rules, int support, int account) {
		assertEquals(profile, drawable(main, R.id.mImgContent_Profile));
		assertEquals(rules, drawable(main, R.id.mImgContent_Rules));
		assertEquals(support, drawable(main, R.id.mImgContent_Support));
		assertEquals(account, drawable(main, R.id.mImgContent_Account));
	}

	/**
	 * The shadow gives the resource the drawable was created from, so tabs are compared by
	 * resource id rather than by pixels.
	 */
	static int drawable(MainActivity main, int id) {
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
