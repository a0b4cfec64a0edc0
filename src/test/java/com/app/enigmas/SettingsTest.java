/*
 * Opens Settings from the Account tab's header button and checks what it shows and what it stores
 * in the SettingFragment.PREFS_NAME preferences. That covers the social check boxes, the language
 * buttons, the auto-publish box, and whether Change password is offered. The first test starts
 * from an e-mail account with a linked social account and also checks the unlink on the server.
 * The second signs in through the social login and expects Change password to be hidden.
 */
package com.app.enigmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.app.account.SettingFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings, reached from the Account tab's gear. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Rule
	public final Harness app = new Harness();

	@Test
	public void settingsStoreAutoPublishAndLanguageAndUnlinkFacebook() throws Exception {
		// an e-mail account with a complete profile and Facebook linked
		app.account("erin", Harness.DEVICE, "user_age", "30", "user_add_facebook_account", "Yes");
		// The preferences are opened under the name the fragment writes to, so each tap can be
		// checked right after it.
		SettingFragment settings = openSettings(app.signIn("erin", "secret1"));
		SharedPreferences prefs = settings.getSharedPreferences(SettingFragment.PREFS_NAME, 0);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.btnSettingChangePassword).getVisibility());
		assertTrue(checkBox(settings, R.id.chkSettingFB).isChecked());
		assertFalse(checkBox(settings, R.id.chkSettingTW).isChecked());
		assertTrue(((RadioButton) settings.findViewById(R.id.rbEN)).isChecked());

		// auto-publish is on after sign-in; a tap turns it off
		assertTrue(checkBox(settings, R.id.chkSettingAutoCheck).isChecked());
		settings.findViewById(R.id.chkSettingAutoCheck).performClick();
		// Preferences hold strings: false here, and the language codes PT, ES and EN, where the
		// rbSP button gives ES.
		assertEquals("false", prefs.getString("isAutoPublishScore", null));

		settings.findViewById(R.id.rbPT).performClick();
		assertEquals("PT", prefs.getString("LANGUAGE", null));
		// The labels change without reopening the screen, right after each language tap.
		assertLabels(settings, "Configurações", "Conecte suas redes sociais", "Selecione o idioma", "Alterar senha",
				"  Publicar meus resultados automaticamente");
		settings.findViewById(R.id.rbSP).performClick();
		assertEquals("ES", prefs.getString("LANGUAGE", null));
		assertLabels(settings, "Ajustes", "Conecta tus redes sociales", "Selecciona el idioma", "Cambiar contraseña",
				"  Publicar mis resultados automáticamente");
		settings.findViewById(R.id.rbEN).performClick();
		assertEquals("EN", prefs.getString("LANGUAGE", null));
		assertLabels(settings, "Settings", "Connect your social accounts", "Select language", "Change password",
				"  Publish my results automatically");

		// unlinking Facebook reaches the server
		settings.findViewById(R.id.llSettingFB).performClick();
		// Tapping the row unlinks: the box clears, the stored flag becomes No, and signing in
		// again returns No from the server.
		app.settle();
		assertFalse(checkBox(settings, R.id.chkSettingFB).isChecked());
		assertEquals("No", prefs.getString("user_add_facebook_account", null));
		JSONObject user = app.post("signin", "user_name", "erin", "user_password", "secret1", "user_device_token",
				Harness.DEVICE).getJSONObject("result").getJSONObject("userinfo");
		assertEquals("No", user.getString("user_add_facebook_account"));
		assertEquals("No", user.getString("user_add_twitter_account"));
	}

	@Test
	public void changePasswordIsHiddenForAFacebookAccount() throws Exception {
		// a Facebook player who completed the profile earlier, back on this device
		app.post("signup", "user_name", "frank", "user_email", "frank@mail.example", "user_facebook_account", "Yes",
				"user_facebook_id", "fb42", "user_age", "30", "user_device_token", Harness.DEVICE);
		// The sign-in screen is answered through Harness.facebookAnswers with the same name,
		// e-mail and id that were signed up, which leads on to MainActivity.
		SignInActivity in = app.openSignIn();
		Harness.facebookAnswers(in, "frank", "frank@mail.example", "fb42");
		app.settle();
		MainActivity main = Harness.next(in, MainActivity.class);
		app.settle();

		SettingFragment settings = openSettings(main);
		// Change password is hidden for this account, while the e-mail account in the other test
		// sees it.
		assertEquals(View.GONE, settings.findViewById(R.id.btnSettingChangePassword).getVisibility());
	}

	/** Account tab, then its gear. */
	SettingFragment openSettings(MainActivity main) {
		View account = app.accountTab(main);
		// On the Account tab, imgHeaderBack acts as the gear, and its click starts
		// SettingFragment.
		account.findViewById(R.id.imgHeaderBack).performClick();
		return Harness.next(main, SettingFragment.class);
	}

	static CheckBox checkBox(SettingFragment s, int id) {
		return (CheckBox) s.findViewById(id);
	}

	static void assertLabels(SettingFragment s, String title, String social, String language, String password,
			String autoPublish) {
		assertEquals(title, Harness.text(s, R.id.lblSettingMain));
		assertEquals(social, Harness.text(s, R.id.lblSettngConnectSocial));
		assertEquals(language, Harness.text(s, R.id.lblSettingSelectLanguage));
		assertEquals(password, Harness.text(s, R.id.btnSettingChangePassword));
		assertEquals(autoPublish, Harness.text(s, R.id.chkSettingAutoCheck));
	}
}
