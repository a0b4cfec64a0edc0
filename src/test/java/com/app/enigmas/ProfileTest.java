/*
 * Checks the Profile tab for a new player made by app.newPlayer: the welcome screen, the editor
 * with its spinners and photo picker, the refusals of bad input, and the done screen after a save.
 * Each save is confirmed twice, on screen and on the server, by reading the user back with
 * app.post. The photo is a 4 by 4 PNG written with ImageIO and handed back through the shadow
 * activity's result. Its bytes are compared with what the server returns under uploads/users.
 */
package com.app.enigmas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.app.account.AccountFragment;
import com.app.profile.ProfileDoneFragment;
import com.app.profile.ProfileEditFragment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The Profile tab: welcome screen, the profile editor and the done screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes and image decoding
public class ProfileTest {
	/**
	 * Holds the picked photo file, and JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public final Harness app = new Harness();

	@Test
	public void completedProfileReachesServerAndShowsDoneScreenThenAccountIsAllowed() throws Exception {
		// newPlayer leaves a fresh player on the Profile welcome screen, which Harness.current
		// returns.
		MainActivity main = app.newPlayer("robin", "secret1");
		View welcome = Harness.current(main).getView();
		assertEquals("Welcome!", Harness.text(welcome, R.id.lblProfileWelcome));
		assertEquals("Let's play", Harness.text(welcome, R.id.btnProfileLetPlay));
		assertEquals("Complete your profile", Harness.text(welcome, R.id.btnProfileComplete));

		welcome.findViewById(R.id.btnProfileComplete).performClick();
		app.settle();
		ProfileEditFragment edit = (ProfileEditFragment) Harness.current(main);
		View form = edit.getView();
		// The spinners are read item by item, so order matters: house index 0 is the placeholder
		// prompt.
		assertEquals(Arrays.asList("Argentina", "Brazil", "Portugal", "Spain", "United States"),
				items(form, R.id.spProfileEditCountry));
		assertEquals(Arrays.asList("Choose a house", "Red House", "Blue House", "Green House"),
				items(form, R.id.spProfileEditHouse));

		Harness.type(form, R.id.txtProfileEditFullname, "Robin Hood");
		Harness.type(form, R.id.txtProfileEditAge, "30");
		Harness.type(form, R.id.txtProfileEditEmail, "robin@forest.example");
		((Spinner) form.findViewById(R.id.spProfileEditCountry)).setSelection(1);
		// Country index 1 is Brazil and house index 2 is Blue House. The server stores the country
		// as BR and the team as the index, 2.
		Harness.type(form, R.id.txtProfileEditCity, "Recife");
		Harness.type(form, R.id.txtProfileEditState, "Pernambuco");
		((Spinner) form.findViewById(R.id.spProfileEditHouse)).setSelection(2);
		// A preview width of 4 can only come from the picked 4 by 4 PNG.
		byte[] photo = pickPhoto(main, form);
		ImageView preview = (ImageView) form.findViewById(R.id.imgProfileEdit);
		assertEquals(4, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth()); // the photo, not the placeholder

		form.findViewById(R.id.txtHeaderDone).performClick();
		app.settle();
		// The user is read back by device token, so the save must have updated the account that
		// newPlayer created.
		JSONObject user = app.post("newsignin", "api_key", "x", "user_device_token", Harness.DEVICE)
				.getJSONObject("result").getJSONObject("userinfo");
		assertEquals("Robin Hood", user.getString("user_fullname"));
		assertEquals("30", user.getString("user_age"));
		assertEquals("robin@forest.example", user.getString("user_email"));
		assertEquals("BR", user.getString("user_country"));
		assertEquals("Recife", user.getString("user_city"));
		assertEquals("Pernambuco", user.getString("user_state"));
		assertEquals("2", user.getString("user_team"));
		// The uploaded photo must come back byte for byte, so the app sends the picked file
		// unchanged.
		try (InputStream in = new URL(app.base + "uploads/users/" + user.getString("user_profile_img")).openStream()) {
			assertArrayEquals(photo, readAll(in));
		}

		assertTrue(Harness.current(main) instanceof ProfileDoneFragment);
		View done = Harness.current(main).getView();
		assertEquals("Robin Hood", Harness.text(done, R.id.lblProfileDoneFullname));
		assertEquals("Brazil", Harness.text(done, R.id.lblProfileDoneCity));
		assertEquals("robin@forest.example", Harness.text(done, R.id.lblProfileDoneEmail));
		assertEquals("Blue House", Harness.text(done, R.id.txtProfileDoneHouseName));
		assertEquals("robin", Harness.text(done, R.id.txtProfileDoneUsername));
		// A player who has played nothing yet shows level 0.
		assertEquals("0", Harness.text(done, R.id.txtProfileDoneCurrentLevel));

		// With the profile complete the Account tab opens, and its icon is the only one in hover
		// state.
		main.findViewById(R.id.mllContent_Account).performClick();
		app.settle();
		assertTrue(Harness.current(main) instanceof AccountFragment);
		MainScreenTest.assertTabs(main, R.drawable.profile_normal, R.drawable.rules_normal,
				R.drawable.support_normal, R.drawable.account_hover);
	}

	@Test
	public void profileChecksToastAndServerRefusalKeepsTheEditor() throws Exception {
		app.signUp("taken", "taken@mail.example", "secret1");
		MainActivity main = app.newPlayer("marian", "secret1");
		View welcome = Harness.current(main).getView();
		// Let's play is refused with a toast until the profile is complete.
		welcome.findViewById(R.id.btnProfileLetPlay).performClick();
		assertEquals("Please complete your profile", Harness.toast());

		welcome.findViewById(R.id.btnProfileComplete).performClick();
		app.settle();
		View form = Harness.current(main).getView();
		View save = form.findViewById(R.id.txtHeaderDone);
		// Each save checks one field at a time in this order: full name, age, e-mail present,
		// e-mail valid, house. An e-mail of one space counts as missing.
		Harness.type(form, R.id.txtProfileEditFullname, "");
		save.performClick();
		assertEquals(main.getString(R.string.please_enter_fullname), Harness.toast());
		Harness.type(form, R.id.txtProfileEditFullname, "Maid Marian");
		save.performClick();
		assertEquals(main.getString(R.string.please_enter_age), Harness.toast());
		Harness.type(form, R.id.txtProfileEditAge, "28");
		Harness.type(form, R.id.txtProfileEditEmail, " ");
		save.performClick();
		assertEquals(main.getString(R.string.please_enter_email), Harness.toast());
		Harness.type(form, R.id.txtProfileEditEmail, "marian@");
		save.performClick();
		assertEquals(main.getString(R.string.please_enter_valid_email), Harness.toast());
		Harness.type(form, R.id.txtProfileEditEmail, "taken@mail.example");
		save.performClick();
		assertEquals(main.getString(R.string.please_choose_house), Harness.toast());

		// another account holds the e-mail: the server's message, nothing stored
		((Spinner) form.findViewById(R.id.spProfileEditHouse)).setSelection(1);
		// With every field valid the request reaches the server, and its refusal is toasted. The
		// editor stays, and the Account tab is still refused.
		save.performClick();
		app.settle();
		assertEquals("This e-mail is already registered", Harness.toast());
		assertTrue(Harness.current(main) instanceof ProfileEditFragment);
		main.findViewById(R.id.mllContent_Account).performClick();
		assertEquals("Please complete your profile", Harness.toast());
	}

	/** Taps the photo and answers the picker with a small PNG; returns its bytes. */
	byte[] pickPhoto(MainActivity main, View form) throws Exception {
		// The photo tap starts a pick activity for a result; the shadow answers with a file URI as
		// if a picture had been chosen.
		form.findViewById(R.id.imgProfileEdit).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File png = tmp.newFile("photo.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		return Files.readAllBytes(png.toPath());
	}

	static List<String> items(View root, int id) {
		// Collects the adapter's items as strings in spinner order, placeholder included.
		Spinner spinner = (Spinner) root.findViewById(id);
		List<String> items = new ArrayList<>();
		for (int i = 0; i < spinner.getCount(); i++) {
			items.add(spinner.getItemAtPosition(i).toString());
		}
		return items;
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies in 4096-byte chunks until read returns -1 at the end of the stream; the caller
		// closes the stream.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
