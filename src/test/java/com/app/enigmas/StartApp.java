/*
 * Starts the app to look at its first screen rather than to check behaviour. It prints the server
 * address, the skip label and the shown page of the intro pager. It then draws the window's decor
 * view into an ARGB bitmap and writes it as a PNG under target. The only assertion is that the PNG
 * compression succeeded.
 */
package com.app.enigmas;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the game server's stand-in on a free 127.0.0.1 port, the app
 * started from its manifest, its first screen printed and saved as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Rule
	public final Harness app = new Harness();

	@Test
	public void start() throws Exception {
		System.out.println("Game server stand-in: " + app.base);
		SplashActivity splash = app.startApp();
		System.out.println("First screen: " + splash.getClass().getSimpleName());
		System.out.println("  [" + Harness.text(splash.getWindow().getDecorView(), R.id.txtSkip) + "]");
		ViewPager pager = (ViewPager) splash.findViewById(R.id.pager);
		System.out.println("  page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount() + ": "
				+ ((TextView) pager.getChildAt(0).findViewById(R.id.pager_txt)).getText());

		View root = splash.getWindow().getDecorView();
		// The bitmap takes the laid-out size of the decor view; a width or height of 0 makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target folder must already exist, because FileOutputStream does not create
		// directories.
		File png = new File("target", "start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
