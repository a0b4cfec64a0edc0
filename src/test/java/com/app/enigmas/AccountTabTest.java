package com.app.enigmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.app.account.AccountFragment;
import com.app.account.FullRankingFragment;
import com.app.account.FullRankingWebViewFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Account tab of a signed-in player whose profile is complete. */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File data;
	Harness app;

	@Before
	public void start() throws Exception {
		data = tmp.newFolder("data");
		PlayGameTest.copy(new File("stubs/gameserver/data"), data);
		app = new Harness(data);
	}

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void accountTabShowsPlayerAndRankersAndReloadsAChangedChallengeSet() throws Exception {
		// alice completed her profile and passed level 1 today in 1:30
		String alice = account(app, "alice", Harness.DEVICE, "user_age", "30");
		pass(app, alice, "1", 90000);
		MainActivity main = app.signIn("alice", "secret1");
		// bob joins after alice signed in: only `userrank` knows of him
		String bob = account(app, "bob", "another-device");
		pass(app, bob, "1", 30000);
		pass(app, bob, "2", 30000);

		View account = openAccount(app, main);
		assertEquals("Hello alice!", Harness.text(account, R.id.lblAccountUsername));
		assertEquals("Total challenges: 5", Harness.text(account, R.id.lblAccountGameName));
		assertEquals("Challenges left today: 1 of 2", Harness.text(account, R.id.lblAccountMatchesAvaliable));
		assertEquals("Current level: 1", Harness.text(account, R.id.lblAccountCurrentLevel));
		assertEquals("Play level 2", Harness.text(account, R.id.btnAccountPlayGame));
		ListAdapter rankers = ((ListView) account.findViewById(R.id.lv_rankers)).getAdapter();
		assertEquals(2, rankers.getCount());
		assertRow(account, 0, "bob", "- Level -2 -", "0D 0:1:00");
		assertRow(account, 1, "alice", "- Level -1 -", "0D 0:1:30");
		assertEquals("Your ranking: 2", Harness.text(account, R.id.lblAccountRatingRanking));
		assertEquals("Time spent so far: 0D 0:1:30", Harness.text(account, R.id.lblAccountTimeSpentSoFar));

		// the server gets a sixth challenge: the tab reloads the set and level 1 stays passed
		File game = new File(data, "game.json");
		JSONObject json = new JSONObject(new String(Files.readAllBytes(game.toPath()), StandardCharsets.UTF_8));
		JSONArray challenges = json.getJSONArray("challenges");
		JSONObject sixth = new JSONObject(challenges.getJSONObject(4).toString());
		challenges.put(sixth.put("challenge_id", "6").put("challenge_level", "6").put("challenge_answer_en", "tree"));
		long stamp = game.lastModified();
		Files.write(game.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
		game.setLastModified(stamp + 10000);

		account = openAccount(app, main);
		assertEquals("Total challenges: 6", Harness.text(account, R.id.lblAccountGameName));
		assertEquals("Current level: 1", Harness.text(account, R.id.lblAccountCurrentLevel));
		assertEquals("Play level 2", Harness.text(account, R.id.btnAccountPlayGame));
		assertEquals("0", app.post("userrank", "game_id", "1", "user_id", alice).getJSONArray("result")
				.getJSONObject(0).getString("challenge_updated"));
	}

	@Test
	public void allLevelsPassedTodayShowsTheGameFinishedAndTheResetCountdown() throws Exception {
		String carol = account(app, "carol", Harness.DEVICE, "user_age", "30");
		for (int level = 1; level <= 5; level++) {
			pass(app, carol, String.valueOf(level), 60000);
		}
		MainActivity main = app.signIn("carol", "secret1");

		View account = openAccount(app, main);
		assertEquals("Current level: 5", Harness.text(account, R.id.lblAccountCurrentLevel));
		assertEquals("You have finished the game \u263A", Harness.text(account, R.id.btnAccountPlayGame));
		assertEquals(View.GONE, account.findViewById(R.id.lblAccountMatchesAvaliable).getVisibility());
		assertEquals(View.VISIBLE, account.findViewById(R.id.lblAccountTimerReset).getVisibility());
		assertTrue(Harness.text(account, R.id.lblAccountTimerReset).matches("Daily limit resets in \\d+H\\d+M"));
		assertEquals("Time spent so far: 0D 0:5:00", Harness.text(account, R.id.lblAccountTimeSpentSoFar));
	}

	@Test
	public void checkRankingOpensTheRankingPageAndTheFullListHoldsTheRankersAfterTheTopTen() throws Exception {
		MainActivity main = app.player("alice", "secret1");
		for (int i = 1; i <= 12; i++) {
			app.post("signup", "user_name", "player" + i, "user_password", "secret1", "user_email",
					"player" + i + "@mail.example");
		}
		View account = openAccount(app, main);
		assertEquals(10, ((ListView) account.findViewById(R.id.lv_rankers)).getAdapter().getCount());

		account.findViewById(R.id.btnRankList).performClick();
		assertTrue(main.isFinishing());
		FullRankingWebViewFragment web = Harness.next(main, FullRankingWebViewFragment.class);
		assertEquals("http://rankings.example/rankers/game/1",
				shadowOf((WebView) web.findViewById(R.id.webFullRanking)).getLastLoadedUrl());
		web.onBackPressed();
		MainActivity back = Harness.next(web, MainActivity.class);
		app.settle();
		assertTrue(back.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AccountFragment);
		assertEquals("Hello alice!", Harness.text(back.getWindow().getDecorView(), R.id.lblAccountUsername));

		// alice ranks first (all have passed nothing, she came first), player1 second...
		FullRankingFragment full = Robolectric.buildActivity(FullRankingFragment.class).setup().get();
		ListView list = (ListView) full.findViewById(R.id.mLvFullRank);
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(String.valueOf(11 + i), Harness.text(row, R.id.tv_cus_rank));
			assertEquals("player" + (10 + i), Harness.text(row, R.id.tv_cus_user));
			assertEquals("Level -0", Harness.text(row, R.id.tv_cus_chal));
			assertEquals("0D 0:0:00", Harness.text(row, R.id.tv_cus_time));
		}
	}

	/** Taps the Account tab and returns the tab's view once the app is quiet. */
	static View openAccount(Harness app, MainActivity main) {
		main.findViewById(R.id.mllContent_Account).performClick();
		app.settle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
	}

	static void assertRow(View account, int position, String name, String level, String time) {
		ListView list = (ListView) account.findViewById(R.id.lv_rankers);
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(name, Harness.text(row, R.id.tv_cus_user));
		assertEquals(level, Harness.text(row, R.id.tv_cus_chal));
		assertEquals(time, Harness.text(row, R.id.tv_cus_time));
	}

	/**
	 * An e-mail account made at the stand-in (password secret1) with the given fields, signed in on
	 * the given device (the app's own sign-in must come from the same one); returns its id.
	 */
	static String account(Harness app, String name, String device, String... fields) throws Exception {
		String[] form = new String[6 + fields.length];
		String[] base = { "user_name", name, "user_password", "secret1", "user_email", name + "@mail.example" };
		System.arraycopy(base, 0, form, 0, 6);
		System.arraycopy(fields, 0, form, 6, fields.length);
		app.post("signup", form);
		return app.post("signin", "user_name", name, "user_password", "secret1", "user_device_token", device)
				.getJSONObject("result").getJSONObject("userinfo").getString("user_id");
	}

	/** A level passed today, as the app uploads it (`userleveloffline`). */
	static void pass(Harness app, String userId, String challengeId, long ms) throws Exception {
		JSONObject pass = new JSONObject().put("upc_user_id", userId).put("upc_challenge_id", challengeId)
				.put("upc_time_total", String.valueOf(ms)).put("upc_punishment", "0:0:0")
				.put("upc_time_out", "2000-01-01 10:00:00");
		app.post("userleveloffline", "challenges", new JSONArray().put(pass).toString());
	}
}
