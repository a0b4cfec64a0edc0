/*
 * Checks that launching the app under Robolectric builds ConfigMain as the Application with the
 * Lato typeface loaded, and that SplashActivity then shows a four-page onboarding pager. Pressing
 * Skip jumps to the last page, which shows the sign-up and sign-in buttons. The second test clears
 * the static ConfigMain.IMEI_No before tapping sign-up and expects a dialog with the
 * missing-device-id message. Both tests locate pager pages through page(), which only sees pages
 * the pager has already added as child views.
 */
package com.app.enigmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.app.Utils.ConfigMain;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app as Android starts it: Application from the manifest, then the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsOnboardingPagerAndSkipLeadsToSignUpAndSignIn() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ConfigMain);
		assertNotNull(ConfigMain.mTypeFaceLato);
		// assertNotSame compares references, so this only proves the field is not the very
		// Typeface.DEFAULT object.
		assertNotSame(android.graphics.Typeface.DEFAULT, ConfigMain.mTypeFaceLato);

		// setup() runs create, start, postCreate, resume and visible, so the layout and the
		// pager's adapter exist before any lookups.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		CirclePageIndicator indicator = (CirclePageIndicator) splash.findViewById(R.id.view_pager_indicator);
		assertEquals(View.VISIBLE, indicator.getVisibility());
		TextView skip = (TextView) splash.findViewById(R.id.txtSkip);
		assertEquals("Skip", skip.getText().toString());
		assertEquals(ConfigMain.mTypeFaceLato, skip.getTypeface());

		skip.performClick();
		// Runs work queued on the paused main looper, such as the pager's page change and layout,
		// before the state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, pager.getCurrentItem());
		assertEquals(View.INVISIBLE, skip.getVisibility());
		// Looked up by caption because a pager child's index need not match its page index.
		View last = page(pager, splash.getString(R.string.lastone_text));
		assertEquals(View.VISIBLE, last.findViewById(R.id.pager_ll_bottom).getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.pager_txt_signup).getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.pager_txt_signin).getVisibility());
		assertEquals(View.GONE, last.findViewById(R.id.splash_image).getVisibility());
	}

	/** The pager's page whose caption is the given text. */
	static View page(ViewPager pager, String caption) {
		// Only pages the pager has instantiated are children; with the default offscreen limit,
		// pages far from the current item are not found.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (caption.equals(((TextView) child.findViewById(R.id.pager_txt)).getText().toString())) {
				return child;
			}
		}
		throw new AssertionError("no page shows " + caption);
	}

	@Test
	public void signUpWithoutDeviceIdShowsItsMessage() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ConfigMain.IMEI_No = "";
		((ViewPager) splash.findViewById(R.id.pager)).setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		View signUp = page((ViewPager) splash.findViewById(R.id.pager), splash.getString(R.string.lastone_text))
				.findViewById(R.id.pager_txt_signup);
		// performClick returns true only when a click listener is attached, so this also proves
		// the button is wired.
		assertTrue(signUp.performClick());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(splash.getString(R.string.imei_not_found),
				((TextView) d.findViewById(R.id.lblDialogGameDetail)).getText().toString());
	}
}
