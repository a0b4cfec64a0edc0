package com.app.enigmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.Utils.ConfigMain;

import gameserver.GameServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Queue;
import java.util.Scanner;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * A rule that runs the app against the game server's stand-in on 127.0.0.1, the way a player
 * reaches each screen. AsyncTasks wait in a queue until the test lets them run.
 */
public class Harness extends ExternalResource {
	/**
	 * The app's own requests carry this id once startApp sets it, so accounts that should be
	 * signed in from the app's device must use it.
	 */
	static final String DEVICE = "02:00:00:AA:BB:01";

	GameServer server;
	String base;
	/**
	 * The queue is concurrent because tasks are added from the main thread and from tasks running
	 * on the worker.
	 */
	final Queue<Runnable> queued = new ConcurrentLinkedQueue<>();
	/**
	 * With a single thread, tasks run one at a time and off the main thread.
	 */
	final ExecutorService worker = Executors.newSingleThreadExecutor();

	@Override
	protected void before() {
		start(new File("stubs/gameserver/data"));
	}

	@Override
	protected void after() {
		// The server and worker are shut down after every test, so no port or thread outlives it.
		server.stop();
		worker.shutdownNow();
	}

	/** Starts the stand-in on a free port over the given data folder and points the app at it. */
	void start(File dataDir) {
		// Stopped first so a test that restarts over its own folder leaves no server running.
		if (server != null) {
			server.stop();
		}
		server = new GameServer(dataDir);
		// Port 0 takes a free port. Paths are appended to base with no separator, so base is taken
		// to end in a slash.
		base = server.start(0);
		ConfigMain.SERVERIP = base + "api/users/";
		ConfigMain.GAME_IMAGEURL = base + "uploads/challenges/";
		ConfigMain.GAME_IMAGEURLCROP = base + "uploads/challenges/crop/";
		ConfigMain.USER_IMAGEURL = base + "uploads/users/";
		ConfigMain.TEAM_IMAGEURL = base + "uploads/teams/";
		// what a new process would hold
		ConfigMain.IMEI_No = "";
		ConfigMain.User = null;
		ConfigMain.Rankers = new ArrayList<>();
		ConfigMain.AllChallengesPass = new ArrayList<>();
		ConfigMain.isCheckStatus = false;
		ConfigMain.isBGUpload = false;
		ConfigMain.isContinuePlay = false;
		ConfigMain.MAXLEAVEL = 2;
		ConfigMain.CURRENTLEAVEL = 0;
		ConfigMain.TODAYCURRENTLEAVEL = 0;
		ConfigMain.game_id = "1";
		// From here on, an AsyncTask runs only when runTasks drains the queue, never on its own.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
	}

	/**
	 * Runs the AsyncTasks started so far, one after another on a worker thread, once the screen's
	 * own code has run, as a network answer would come.
	 */
	boolean runTasks() {
		boolean ran = false;
		// Polling continues until the queue is empty, so tasks queued by earlier tasks run in the
		// same call. The result is true if at least one task ran.
		for (Runnable task; (task = queued.poll()) != null; ran = true) {
			try {
				// A request that hangs fails after 20 s instead of blocking the suite; any failure
				// or timeout becomes an AssertionError.
				worker.submit(task).get(20, TimeUnit.SECONDS);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		return ran;
	}

	/** Runs the main looper and the app's AsyncTasks until neither has work left. */
	void settle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// The 100-round cap turns a screen that keeps posting work into a failure rather than an
		// endless loop.
		for (int i = 0; i < 100; i++) {
			main.idle();
			// A finished task posts its result to the main looper, so a round counts as quiet only
			// if no task ran and the looper is idle.
			if (!runTasks() && main.isIdle()) {
				return;
			}
		}
		throw new AssertionError("the app did not settle");
	}

	/** Runs the AsyncTasks, then n single main-looper messages: for screens whose clock re-posts itself. */
	void step(int n) {
		// idle() would never return for a clock that re-posts itself, so exactly n messages run.
		runTasks();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < n; i++) {
			main.runOneTask();
		}
	}

	/** The launcher activity, started as Android starts it; the device then has its id. */
	SplashActivity startApp() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Set after the splash is created but before its queued tasks run, so every request they
		// send carries DEVICE.
		ConfigMain.IMEI_No = DEVICE;
		settle();
		return splash;
	}

	/** The activity that from started last, created and shown. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The controller of the activity that from started last, not yet created. */
	static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent);
	}

	/** The last page of the onboarding pager, with its Sign up and Sign in buttons. */
	static View lastPage(SplashActivity splash) {
		ViewPager pager = (ViewPager) splash.findViewById(R.id.pager);
		splash.findViewById(R.id.txtSkip).performClick();
		// Lets the pager reach its last page after Skip before that page is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return StartTest.page(pager, splash.getString(R.string.lastone_text));
	}

	SignUpActivity openSignUp() {
		SplashActivity splash = startApp();
		lastPage(splash).findViewById(R.id.pager_txt_signup).performClick();
		return next(splash, SignUpActivity.class);
	}

	SignInActivity openSignIn() {
		SplashActivity splash = startApp();
		lastPage(splash).findViewById(R.id.pager_txt_signin).performClick();
		return next(splash, SignInActivity.class);
	}

	/** Signs up through the sign-up screen; returns the screen, its dialog still open. */
	SignUpActivity signUp(String name, String email, String password) {
		SignUpActivity up = openSignUp();
		type(up, R.id.txtUsernameUp, name);
		type(up, R.id.txtEmailUp, email);
		type(up, R.id.txtConfirmEmailUp, email);
		type(up, R.id.txtPasswordUp, password);
		up.findViewById(R.id.btn_signup).performClick();
		settle();
		return up;
	}

	/** Signs in through the sign-in screen and returns the main screen it opens. */
	MainActivity signIn(String name, String password) {
		SignInActivity in = signInOnly(name, password);
		MainActivity main = next(in, MainActivity.class);
		settle();
		return main;
	}

	SignInActivity signInOnly(String name, String password) {
		SignInActivity in = openSignIn();
		type(in, R.id.txtUsernameIn, name);
		type(in, R.id.txtPasswordIn, password);
		in.findViewById(R.id.btn_signin).performClick();
		settle();
		return in;
	}

	/** A new account, signed up and signed in: the main screen on its Profile tab. */
	MainActivity newPlayer(String name, String password) {
		signUp(name, name + "@mail.example", password);
		return signIn(name, password);
	}

	/**
	 * A new account whose profile (age, house) was completed on the server before it signs in
	 * through the app: the main screen on its Profile tab, the Account tab open to it.
	 */
	MainActivity player(String name, String password) throws Exception {
		signUp(name, name + "@mail.example", password);
		// Signs in from outside on DEVICE to learn the id. The edit then stores the age, without
		// which the Account tab is refused.
		String id = post("signin", "user_name", name, "user_password", password, "user_device_token", DEVICE)
				.getJSONObject("result").getJSONObject("userinfo").getString("user_id");
		post("edit", "user_id", id, "user_fullname", name, "user_age", "30", "user_email", name + "@mail.example",
				"user_country", "BR", "user_team", "1");
		return signIn(name, password);
	}

	/**
	 * An e-mail account made at the stand-in (password secret1) with the given fields, signed in on
	 * the given device (the app's own sign-in must come from the same one); returns its id.
	 */
	String account(String name, String device, String... fields) throws Exception {
		// The six fixed entries come first; fields must hold key/value pairs.
		String[] form = new String[6 + fields.length];
		String[] account = { "user_name", name, "user_password", "secret1", "user_email", name + "@mail.example" };
		System.arraycopy(account, 0, form, 0, 6);
		System.arraycopy(fields, 0, form, 6, fields.length);
		post("signup", form);
		return post("signin", "user_name", name, "user_password", "secret1", "user_device_token", device)
				.getJSONObject("result").getJSONObject("userinfo").getString("user_id");
	}

	/** A level passed today, as the app uploads it (`userleveloffline`). */
	void pass(String userId, String challengeId, long ms) throws Exception {
		JSONObject pass = new JSONObject().put("upc_user_id", userId).put("upc_challenge_id", challengeId)
				.put("upc_time_total", String.valueOf(ms)).put("upc_punishment", "0:0:0")
				.put("upc_time_out", "2000-01-01 10:00:00");
		post("userleveloffline", "challenges", new JSONArray().put(pass).toString());
	}

	/** Taps the Account tab and returns the tab's view once the app is quiet. */
	View accountTab(MainActivity main) {
		main.findViewById(R.id.mllContent_Account).performClick();
		settle();
		return current(main).getView();
	}

	/** What the Facebook callback sets on the sign-in screen before it signs up, then that sign-up. */
	static void facebookAnswers(SignInActivity in, String name, String email, String facebookId) {
		in.user_name = name;
		in.user_password = "";
		in.user_email = email;
		in.user_city = "";
		in.user_state = "";
		in.user_profile_img = "https://graph.facebook.com/" + facebookId + "/picture?type=large";
		in.user_facebook_account = "Yes";
		in.user_twitter_account = "No";
		in.user_facebook_id = facebookId;
		in.user_twitter_id = "";
		// The sign-up task is only queued here; the caller decides when it runs.
		in.new AsyncSignUp("FB").execute();
	}

	/** The fragment the main screen shows. */
	static Fragment current(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	static void type(Activity a, int id, String text) {
		type(root(a), id, text);
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return text(root(a), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text of the dialog shown last. */
	static String dialogText() {
		return dialogLabel(R.id.lblDialogGameDetail);
	}

	/** A label of the dialog shown last. */
	static String dialogLabel(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static void dialogOk() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAccountDialogOk).performClick();
	}

	/** Copies the stand-in's data folder, to change it for one test. */
	static void copy(File from, File to) throws Exception {
		for (File f : from.listFiles()) {
			File t = new File(to, f.getName());
			if (f.isDirectory()) {
				t.mkdir();
				copy(f, t);
			} else {
				// Files.copy throws if the target already exists, so the target folder must start
				// empty.
				Files.copy(f.toPath(), t.toPath());
			}
		}
	}

	/** Posts a form to the stand-in from elsewhere (another device, say). */
	JSONObject post(String endpoint, String... keysAndValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// Keys are written as given and only values are URL-encoded. An odd number of
			// arguments throws ArrayIndexOutOfBoundsException.
			body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(base + "api/users/" + endpoint).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The "\A" delimiter reads the whole body as one token. A non-success status makes
			// getInputStream throw, which surfaces as an AssertionError.
			return new JSONObject(s.useDelimiter("\\A").next());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
