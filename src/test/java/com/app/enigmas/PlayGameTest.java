/*
 * Drives a level from the Account tab through Robolectric. Each test makes a new player with
 * accountTab, opens the play screen with play or next, and ends the level with solve, which
 * returns the Congratulations screen. The Harness rule gives the server address in app.base, and
 * the tests read back what the app stored through ConfigMain.controller and what the server
 * recorded through app.post. The play screen's clock is moved forward with ShadowSystemClock and
 * redrawn by app.step. So every asserted time is the advanced seconds plus five minutes for each
 * tip taken.
 */
package com.app.enigmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.app.Utils.ConfigMain;
import com.app.account.AccountFragment;
import com.app.account.CongratulationsFragment;
import com.app.account.GameImageFragment;
import com.app.account.PlayGameFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Playing a level from the Account tab, and the Congratulations screen after it. */
@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {
	@Rule
	public final Harness app = new Harness();

	/**
	 * Only the congratulations test uses this folder, to hold an edited copy of the server's data.
	 */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	@Test
	public void playLevelFromAccountTabRightAnswerSavesUploadsAndCongratulates() throws Exception {
		// The header, clue and caption checked below are the first challenge's texts, so a change
		// to the served data changes these strings.
		PlayGameFragment play = play(app, accountTab(app, "ann"));
		assertEquals("Level 1", Harness.text(play, R.id.txtHeaderName));
		assertEquals("Up high", Harness.text(play, R.id.lblPlayResponsible));
		assertEquals("It lights the day", Harness.text(play, R.id.lblPlayGameName));
		// Measuring the play layout at an exact 320 by 470 pixels gives its rows real sizes
		// without a window; unmeasured views report a height of 0.
		play.findViewById(R.id.llPlayGame).measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		assertTrue(play.findViewById(R.id.LinearLayout111).getMeasuredHeight() > 0); // the ad row takes no room
		Bitmap image = ((BitmapDrawable) ((ImageView) play.findViewById(R.id.iv_qus)).getDrawable()).getBitmap();
		assertEquals(450, image.getWidth()); // the download, scaled; not the layout's placeholder
		assertEquals(220, image.getHeight());
		// cached compares file contents, not names, so the check does not depend on how the app
		// names its cache file.
		assertTrue(cached(play, "challenges/crop/level1.png"));

		// The shadow clock moves 65 seconds, and solve steps the screen once more before
		// submitting. The time then reads 0 days, 0 hours, 1 minute, 05 seconds, with hours and
		// minutes not zero-padded.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
		// The answer has mixed case and outer spaces, so a pass shows the app trims the answer and
		// ignores case before comparing it with sun.
		CongratulationsFragment done = solve(app, play, "  SuN ");
		assertEquals("You solved level 1 in 0D 0:1:05", Harness.text(done, R.id.tv_gustime));
		// After the pass, the stored challenge_level moves from 1 to 2, and the per-level record
		// has level_pass 1 and upload 0.
		assertEquals("2", ConfigMain.controller.getAllChallenges().get(0).get("challenge_level"));
		HashMap<String, String> passed = ConfigMain.controller.getAllChallengesData().get(0);
		assertEquals("1", passed.get("level_pass"));
		assertEquals("0", passed.get("upload"));
		// The server's list of today's levels for this user then holds exactly one entry, for
		// challenge id 1.
		JSONArray today = app.post("todayplaychallenges", "api_key", "x", "user_id", ConfigMain.User[1]).getJSONArray("result");
		assertEquals(1, today.length());
		assertEquals("1", today.getJSONObject(0).getString("upc_challenge_id"));
	}

	@Test
	public void aLevelTheServerDidNotTakeStaysPendingAndGoesUpWithTheNextOne() throws Exception {
		PlayGameFragment play = play(app, accountTab(app, "gus"));
		// The address is saved so it can be put back right after the first solve, because the
		// second level must reach the server.
		String api = ConfigMain.SERVERIP;
		ConfigMain.SERVERIP = app.base + "down/"; // the upload gets no answer it can read
		CongratulationsFragment done = solve(app, play, "sun");
		ConfigMain.SERVERIP = api;
		// Here upload reads 1 for the level the server did not record; after a successful upload
		// it reads 0.
		assertEquals("1", ConfigMain.controller.getAllChallengesData().get(0).get("upload"));

		// Solving level 2 with the server back also sends the waiting level: the first record
		// turns to 0 and the server lists two levels for today.
		solve(app, next(app, done), "moon");
		assertEquals("0", ConfigMain.controller.getAllChallengesData().get(0).get("upload"));
		assertEquals(2, app.post("todayplaychallenges", "api_key", "x", "user_id", ConfigMain.User[1])
				.getJSONArray("result").length());
	}

	@Test
	public void zoomShowsCaptionAndEachTipAddsPenaltyUntilNoneLeft() {
		PlayGameFragment play = play(app, accountTab(app, "bob"));
		// The zoom icon starts GameImageFragment with the image URL as its imagePath extra; the
		// test builds that next activity itself, and its caption differs from the play screen's.
		play.findViewById(R.id.imgPlayZoom).performClick();
		GameImageFragment zoom = Harness.nextController(play, GameImageFragment.class)
				.create().start().postCreate(null).resume().get();
		assertEquals("A yellow disc", Harness.text(zoom, R.id.lblPlayGameName));
		assertEquals(app.base + "uploads/challenges/level1.png", zoom.getIntent().getStringExtra("imagePath"));
		// Close finishes the zoom screen instead of starting another one.
		zoom.findViewById(R.id.imgGameImageClose).performClick();
		assertTrue(zoom.isFinishing());

		// The three tips come in this order, one for each tap.
		String[] tips = { "It is hot", "It rises in the east", "It is a star" };
		for (int i = 0; i < tips.length; i++) {
			play.findViewById(R.id.btnPlayTips).performClick();
			assertEquals("Tip", Harness.dialogLabel(R.id.lblDialogGameHeader));
			assertEquals(tips[i], Harness.dialogLabel(R.id.lblDialogGameHeaderName));
			assertEquals("Taking this tip adds 5 minutes to your time.", Harness.dialogText());
			Harness.dialogOk();
			// No clock time passes in this loop, so the shown time is only the penalty, 5 times (i
			// + 1) minutes. For example, the third tip shows  0D 0:15:00, and the counter goes 2,
			// 1, 0.
			app.step(20);
			assertEquals(" 0D 0:" + 5 * (i + 1) + ":00", Harness.text(play, R.id.lblPlayTime));
			assertEquals(String.valueOf(2 - i), Harness.text(play, R.id.btnPlayTipsCount));
		}
		// With no tips left the counter is hidden instead of showing 0. A further tap shows
		// another dialog and adds nothing, so the time stays at 15 minutes.
		assertEquals(View.GONE, play.findViewById(R.id.btnPlayTipsCount).getVisibility());
		play.findViewById(R.id.btnPlayTips).performClick();
		assertEquals("No tips left", Harness.dialogLabel(R.id.lblDialogGameHeader));
		assertEquals("Solve this one on your own!", Harness.dialogText());
		Harness.dialogOk();
		app.step(20);
		assertEquals(" 0D 0:15:00", Harness.text(play, R.id.lblPlayTime));
	}

	@Test
	public void emptyAnswerToastsAndWrongAnswerShowsItsDialogWhilePlayGoesOn() {
		PlayGameFragment play = play(app, accountTab(app, "cy"));
		// Submitting with an empty field and then with only spaces both toast; the count of 2
		// shows the blank answer is treated like the empty one.
		play.findViewById(R.id.btnPlaySubmit).performClick();
		assertEquals("Please type your answer.", Harness.toast());
		Harness.type(play, R.id.txtPlayGameAnswer, "   ");
		play.findViewById(R.id.btnPlaySubmit).performClick();
		assertEquals(2, ShadowToast.shownToastCount());

		// A wrong answer shows its dialog but leaves the clock running and the screen open. The 7
		// advanced seconds still appear, nothing new is started, and the level stays at 1.
		Harness.type(play, R.id.txtPlayGameAnswer, "moon");
		play.findViewById(R.id.btnPlaySubmit).performClick();
		assertEquals("Wrong answer", Harness.dialogLabel(R.id.lblDialogGameHeader));
		assertEquals("That is not the right answer. Try again.", Harness.dialogText());
		Harness.dialogOk();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
		app.step(20);
		assertEquals(" 0D 0:0:07", Harness.text(play, R.id.lblPlayTime));
		assertFalse(play.isFinishing());
		assertNull(shadowOf(play).getNextStartedActivity());
		assertEquals("1", ConfigMain.controller.getAllChallenges().get(0).get("challenge_level"));
	}

	@Test
	public void quitReturnsToAccountTabWhereTheLevelContinues() {
		PlayGameFragment play = play(app, accountTab(app, "dee"));
		// The back arrow asks before leaving, and OK in that dialog finishes the play screen.
		play.findViewById(R.id.imgHeaderBack).performClick();
		assertEquals("Quit level 1", Harness.dialogLabel(R.id.lblDialogGameHeaderName));
		assertEquals("Remember that the timer keeps running while you are away.", Harness.dialogText());
		Harness.dialogOk();
		assertTrue(play.isFinishing());
		// The time is read after finishing and again after 5 more seconds and a few steps, so an
		// update would show as a change.
		String shown = Harness.text(play, R.id.lblPlayTime);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		app.step(5);
		assertEquals(shown, Harness.text(play, R.id.lblPlayTime)); // its clock stopped with it
		// the Account tab runs the level's clock too: no idling
		MainActivity main = Harness.nextController(play, MainActivity.class).create().start().postCreate(null).resume().get();
		app.step(20);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AccountFragment);
		assertEquals("Continue playing", Harness.text(main, R.id.btnAccountPlayGame));
	}

	@Test
	public void nextLevelStartsTheNextOneUntilTheDailyMaximumWhichAlsoStopsPlayOnTheAccountTab() {
		// eve solves level 1, starts level 2 from the Congratulations screen (its clue belongs to
		// the second challenge) and solves that too.
		CongratulationsFragment done = solve(app, play(app, accountTab(app, "eve")), "sun");
		PlayGameFragment two = next(app, done);
		assertEquals("At night", Harness.text(two, R.id.lblPlayResponsible));
		done = solve(app, two, "moon");

		// Two levels are today's maximum here, so Next level shows the limit dialog, with the
		// player's name in it, and starts nothing.
		done.findViewById(R.id.btnCongratulationNextGame).performClick();
		String limit = "eve, you have reached today's maximum of levels (2). Come back tomorrow!";
		assertEquals(limit, Harness.dialogText());
		Harness.dialogOk();
		assertNull(shadowOf(done).getNextStartedActivity());

		// The main-screen button goes back to MainActivity on the Account tab, whose Play button
		// now shows the same limit text.
		done.findViewById(R.id.btnCongratulationMainScreen).performClick();
		MainActivity main = Harness.next(done, MainActivity.class);
		app.settle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AccountFragment);
		main.findViewById(R.id.btnAccountPlayGame).performClick();
		assertEquals(limit, Harness.dialogText());
		Harness.dialogOk();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void congratulationsTellTimeTipsAndTotalUpToTheGamesEnd() throws Exception {
		// three challenges, all playable today
		File dir = data.newFolder();
		// The data is copied so the edit does not touch the folder the other tests use.
		Harness.copy(new File("stubs/gameserver/data"), dir);
		File game = new File(dir, "game.json");
		JSONObject json = new JSONObject(new String(Files.readAllBytes(game.toPath()), StandardCharsets.UTF_8));
		json.getJSONObject("game").put("game_playday", "3");
		// Index 4 is removed before index 3 so that 3 still names the same entry, leaving three
		// challenges.
		json.getJSONArray("challenges").remove(4);
		json.getJSONArray("challenges").remove(3);
		Files.write(game.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
		// The Harness is started on the edited copy before any player is made.
		app.start(dir);

		PlayGameFragment play = play(app, accountTab(app, "fay"));
		// Two tips add 10 minutes; with 5 clock seconds, level 1 reads 0:10:05, and the total
		// equals it.
		takeTips(play, 2);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		CongratulationsFragment done = solve(app, play, "sun");
		assertEquals("You solved level 1 in 0D 0:10:05", Harness.text(done, R.id.tv_gustime));
		assertEquals("You used 2 tips, so we added 10 minutes to your game time.", Harness.text(done, R.id.tv_addtime));
		assertEquals("Your total time is now:  0D 0:10:05", Harness.text(done, R.id.tv_totaltime));

		play = next(app, done);
		// Level 2 takes one tip and no clock time, so it reads 0:5:00; the total is 10:05 plus
		// 5:00, which is 0:15:05, and the button still offers a level.
		takeTips(play, 1);
		done = solve(app, play, "moon");
		assertEquals("You solved level 2 in 0D 0:5:00", Harness.text(done, R.id.tv_gustime));
		assertEquals("You used 1 tip, so we added 5 minutes to your game time.", Harness.text(done, R.id.tv_addtime));
		assertEquals("Your total time is now:  0D 0:15:05", Harness.text(done, R.id.tv_totaltime));
		assertEquals(play.getString(R.string.play_level), Harness.text(done, R.id.btnCongratulationNextGame));

		play = next(app, done);
		// Level 3 takes 65 seconds and no tips, so it reads 0:1:05 and the total is 15:05 plus
		// 1:05, or 16:10. As the last challenge, its button announces the end, and a tap disables
		// it.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
		done = solve(app, play, "cat");
		assertEquals("You solved level 3 in 0D 0:1:05", Harness.text(done, R.id.tv_gustime));
		assertEquals("You did not use any tips, so no time was added.", Harness.text(done, R.id.tv_addtime));
		assertEquals("Your total time is now:  0D 0:16:10", Harness.text(done, R.id.tv_totaltime));
		assertEquals("You have finished the game \u263a", Harness.text(done, R.id.btnCongratulationNextGame));
		done.findViewById(R.id.btnCongratulationNextGame).performClick();
		assertFalse(done.findViewById(R.id.btnCongratulationNextGame).isEnabled());
	}

	/** A new player with a profile completed in the Profile tab's editor, on the Account tab. */
	static MainActivity accountTab(Harness app, String name) {
		MainActivity main = app.newPlayer(name, "secret1");
		main.findViewById(R.id.btnProfileComplete).performClick();
		app.settle();
		// Full name, age and a house are filled in; house index 1 skips the placeholder prompt at
		// index 0.
		Harness.type(main, R.id.txtProfileEditFullname, "Ann Player");
		Harness.type(main, R.id.txtProfileEditAge, "30");
		((Spinner) main.findViewById(R.id.spProfileEditHouse)).setSelection(1);
		main.findViewById(R.id.txtHeaderDone).performClick();
		app.settle();
		app.accountTab(main);
		return main;
	}

	/** Play, OK in the start dialog: the play screen. */
	static PlayGameFragment play(Harness app, MainActivity main) {
		// The Play button only raises the start dialog; started confirms it and builds the play
		// screen.
		main.findViewById(R.id.btnAccountPlayGame).performClick();
		return started(app, main);
	}

	/** Next level, OK in its start dialog: the next level's play screen. */
	static PlayGameFragment next(Harness app, CongratulationsFragment done) {
		done.findViewById(R.id.btnCongratulationNextGame).performClick();
		return started(app, done);
	}

	/** OK in the start dialog; the play screen is driven without idling, its clock re-posts itself. */
	static PlayGameFragment started(Harness app, Activity from) {
		// The text must be the app's start_game_message, so a limit dialog here fails the test
		// instead of letting it go on.
		assertEquals(from.getString(R.string.start_game_message), Harness.dialogText());
		Harness.dialogOk();
		// Robolectric does not launch started activities by itself, so the intent left on from is
		// turned into a controller and taken through create, start, postCreate and resume.
		PlayGameFragment play = Harness.nextController(from, PlayGameFragment.class)
				.create().start().postCreate(null).resume().get();
		app.step(20);
		return play;
	}

	/** Types the answer, submits it and confirms the "correct answer" dialog: the Congratulations screen. */
	static CongratulationsFragment solve(Harness app, PlayGameFragment play, String answer) {
		app.step(20); // the clock shows the time as it stands
		Harness.type(play, R.id.txtPlayGameAnswer, answer);
		play.findViewById(R.id.btnPlaySubmit).performClick();
		// Checking the header catches a wrong answer here, because that dialog carries another
		// label.
		assertEquals("Correct answer", Harness.dialogLabel(R.id.lblDialogGameHeader));
		Harness.dialogOk();
		app.settle(); // the right answer stopped the clock
		return Harness.next(play, CongratulationsFragment.class);
	}

	/**
	 * Each tip is a tap and an OK in its dialog with no clock time added, so n tips add 5 times n
	 * minutes.
	 */
	static void takeTips(PlayGameFragment play, int n) {
		for (int i = 0; i < n; i++) {
			play.findViewById(R.id.btnPlayTips).performClick();
			Harness.dialogOk();
		}
	}

	/** Whether the app's file cache holds the stand-in's file at uploads/path. */
	static boolean cached(Context c, String path) throws Exception {
		// The expected bytes come from the stubs/gameserver/data folder itself, not from an edited
		// copy.
		byte[] served = Files.readAllBytes(new File("stubs/gameserver/data", path).toPath());
		File[] files = c.getCacheDir().listFiles();
		// listFiles returns null when the cache directory is missing, so that case fails here
		// instead of with a NullPointerException.
		assertNotNull(files);
		for (File f : files) {
			// Any regular file in the cache with the same bytes counts, whatever its name.
			if (f.isFile() && Arrays.equals(served, Files.readAllBytes(f.toPath()))) {
				return true;
			}
		}
		return false;
	}
}
