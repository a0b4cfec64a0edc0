/*
 * Drives the app's Account tab end to end under Robolectric against a local game server, whose
 * data folder is copied for each test so that game.json can be rewritten safely. Accounts and
 * level passes are created directly through the server's form endpoints. The player then signs in
 * through the app's own screens. Each test opens the tab with Harness.accountTab, which taps the
 * bottom bar and then runs the looper and the queued AsyncTasks until both are idle. Assertions
 * read the tab's labels, ranker rows built from the list adapter, and the challenges stored in
 * ConfigMain.controller.
 */
package com.app.enigmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.app.Utils.ConfigMain;
import com.app.account.AccountFragment;
import com.app.account.FullRankingFragment;
import com.app.account.FullRankingWebViewFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The Account tab of a signed-in player whose profile is complete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes and image decoding
public class AccountTabTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public final Harness app = new Harness();
	/**
	 * The per-test copy of the server's data folder. The first test edits game.json inside it.
	 */
	File data;

	@Before
	public void start() throws Exception {
		// The Harness rule's before() has already started a server over the shared stubs folder.
		// Copying first and then calling start stops that server and restarts it over this copy,
		// so edits never reach the shared files.
		data = tmp.newFolder("data");
		Harness.copy(new File("stubs/gameserver/data"), data);
		app.start(data);
	}

	@Test
	public void accountTabShowsPlayerAndRankersAndReloadsAChangedChallengeSet() throws Exception {
		// alice completed her profile and passed level 1 today in 1:30
		String alice = app.account("alice", Harness.DEVICE, "user_age", "30");
		// 90000 ms is 1 min 30 s, which is the 0D 0:1:30 asserted for alice below.
		app.pass(alice, "1", 90000);
		MainActivity main = app.signIn("alice", "secret1");
		// bob joins after alice signed in: only `userrank` knows of him
		String bob = app.account("bob", "another-device");
		// Two passes of 30000 ms each add up to 60000 ms, shown as 0D 0:1:00 in bob's row.
		app.pass(bob, "1", 30000);
		app.pass(bob, "2", 30000);

		View account = app.accountTab(main);
		assertEquals("Hello alice!", Harness.text(account, R.id.lblAccountUsername));
		assertEquals("Total challenges: 5", Harness.text(account, R.id.lblAccountGameName));
		// Harness sets the daily limit to 2, and alice has passed one level today, so one is left.
		assertEquals("Challenges left today: 1 of 2", Harness.text(account, R.id.lblAccountMatchesAvaliable));
		assertEquals("Current level: 1", Harness.text(account, R.id.lblAccountCurrentLevel));
		assertEquals("Play level 2", Harness.text(account, R.id.btnAccountPlayGame));
		ListAdapter rankers = ((ListView) account.findViewById(R.id.lv_rankers)).getAdapter();
		assertEquals(2, rankers.getCount());
		// bob comes first with two levels passed to alice's one, even though his total time is
		// shorter.
		assertRow(account, 0, "bob", "- Level -2 -", "0D 0:1:00");
		assertRow(account, 1, "alice", "- Level -1 -", "0D 0:1:30");
		// alice's own ranking matches her position in the list: second row, rank 2.
		assertEquals("Your ranking: 2", Harness.text(account, R.id.lblAccountRatingRanking));
		assertEquals("Time spent so far: 0D 0:1:30", Harness.text(account, R.id.lblAccountTimeSpentSoFar));

		// a sixth challenge that lacks a field: the set the tab holds, and level 1 passed, stay
		File game = new File(data, "game.json");
		JSONObject json = new JSONObject(new String(Files.readAllBytes(game.toPath()), StandardCharsets.UTF_8));
		JSONArray challenges = json.getJSONArray("challenges");
		// The fifth challenge, index 4, is copied through its JSON text, so later puts on this
		// template leave the array's own entry untouched.
		JSONObject sixth = new JSONObject(challenges.getJSONObject(4).toString());
		// A second copy that lacks one caption field; it is appended as a sixth, incomplete entry.
		JSONObject broken = new JSONObject(sixth.toString());
		broken.remove("challenge_caption_es");
		challenges.put(broken);
		long stamp = game.lastModified();
		Files.write(game.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
		// Each rewrite gets an explicit, later modification time: 10000 ms after the original
		// here, then 20000 ms below.
		game.setLastModified(stamp + 10000);
		app.accountTab(main);
		// With the incomplete entry present, the stored set still holds the five challenges, and
		// level 1 keeps its pass flag.
		assertEquals(5, ConfigMain.controller.getAllChallengesData().size());
		assertEquals("1", ConfigMain.controller.getAllChallengesData().get(0).get("level_pass"));

		// the server gets a sixth challenge: the tab reloads the set and level 1 stays passed
		challenges.remove(5);
		// The put calls change the template in place and return it, giving a complete challenge
		// with id and level 6.
		challenges.put(sixth.put("challenge_id", "6").put("challenge_level", "6").put("challenge_answer_en", "tree"));
		Files.write(game.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
		game.setLastModified(stamp + 20000);

		account = app.accountTab(main);
		assertEquals("Total challenges: 6", Harness.text(account, R.id.lblAccountGameName));
		assertEquals("Current level: 1", Harness.text(account, R.id.lblAccountCurrentLevel));
		assertEquals("Play level 2", Harness.text(account, R.id.btnAccountPlayGame));
		// After the reload, the server's userrank reports challenge_updated as "0" for alice.
		assertEquals("0", app.post("userrank", "game_id", "1", "user_id", alice).getJSONArray("result")
				.getJSONObject(0).getString("challenge_updated"));
	}

	@Test
	public void allLevelsPassedTodayShowsTheGameFinishedAndTheResetCountdown() throws Exception {
		String carol = app.account("carol", Harness.DEVICE, "user_age", "30");
		for (int level = 1; level <= 5; level++) {
			// Five levels at 60000 ms each make 300000 ms, the 0D 0:5:00 asserted below.
			app.pass(carol, String.valueOf(level), 60000);
		}
		MainActivity main = app.signIn("carol", "secret1");

		View account = app.accountTab(main);
		assertEquals("Current level: 5", Harness.text(account, R.id.lblAccountCurrentLevel));
		assertEquals("You have finished the game \u263A", Harness.text(account, R.id.btnAccountPlayGame));
		// Once every level is passed, the count of challenges left is hidden and the reset
		// countdown takes its place.
		assertEquals(View.GONE, account.findViewById(R.id.lblAccountMatchesAvaliable).getVisibility());
		assertEquals(View.VISIBLE, account.findViewById(R.id.lblAccountTimerReset).getVisibility());
		// The countdown is checked only by its format, whole hours then minutes, since its value
		// depends on the clock.
		assertTrue(Harness.text(account, R.id.lblAccountTimerReset).matches("Daily limit resets in \\d+H\\d+M"));
		assertEquals("Time spent so far: 0D 0:5:00", Harness.text(account, R.id.lblAccountTimeSpentSoFar));
	}

	@Test
	public void checkRankingOpensTheRankingPageAndTheFullListHoldsTheRankersAfterTheTopTen() throws Exception {
		MainActivity main = app.player("alice", "secret1");
		// Twelve accounts are made at the server without passes or sign-in, so thirteen players
		// rank with alice.
		for (int i = 1; i <= 12; i++) {
			app.post("signup", "user_name", "player" + i, "user_password", "secret1", "user_email",
					"player" + i + "@mail.example");
		}
		View account = app.accountTab(main);
		// The tab lists only the first ten rankers.
		assertEquals(10, ((ListView) account.findViewById(R.id.lv_rankers)).getAdapter().getCount());

		account.findViewById(R.id.btnRankList).performClick();
		// Tapping the ranking button finishes the main screen and starts the web ranking screen.
		assertTrue(main.isFinishing());
		FullRankingWebViewFragment web = Harness.next(main, FullRankingWebViewFragment.class);
		assertEquals("http://rankings.example/rankers/game/1",
				shadowOf((WebView) web.findViewById(R.id.webFullRanking)).getLastLoadedUrl());
		web.onBackPressed();
		// Back starts a fresh main screen; settle lets it show the Account tab again.
		MainActivity back = Harness.next(web, MainActivity.class);
		app.settle();
		assertTrue(back.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AccountFragment);
		assertEquals("Hello alice!", Harness.text(back, R.id.lblAccountUsername));
		assertEquals(0, ((View) back.findViewById(R.id.lv_rankers).getParent().getParent()).getScrollY()); // opens at its top

		// alice ranks first (all have passed nothing, she came first), player1 second...
		FullRankingFragment full = Robolectric.buildActivity(FullRankingFragment.class).setup().get();
		ListView list = (ListView) full.findViewById(R.id.mLvFullRank);
		// alice is first and player1 to player9 fill ranks 2 to 10, so the full list holds ranks
		// 11 to 13: player10, player11 and player12.
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(String.valueOf(11 + i), Harness.text(row, R.id.tv_cus_rank));
			assertEquals("player" + (10 + i), Harness.text(row, R.id.tv_cus_user));
			assertEquals("Level -0", Harness.text(row, R.id.tv_cus_chal));
			assertEquals("0D 0:0:00", Harness.text(row, R.id.tv_cus_time));
		}
	}

	/**
	 * Each row is built from the adapter with no view to reuse, so it can be read even if the list
	 * never laid it out.
	 */
	static void assertRow(View account, int position, String name, String level, String time) {
		ListView list = (ListView) account.findViewById(R.id.lv_rankers);
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(name, Harness.text(row, R.id.tv_cus_user));
		assertEquals(level, Harness.text(row, R.id.tv_cus_chal));
		assertEquals(time, Harness.text(row, R.id.tv_cus_time));
	}
}
