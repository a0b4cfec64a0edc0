package com.app.enigmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.Utils.ConfigMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUpInTest {
	Harness app;

	@Before
	public void start() {
		app = new Harness();
	}

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void signUpThenSignIn() {
		SignUpActivity up = app.signUp("alice", "alice@mail.example", "secret1");
		assertEquals(up.getString(R.string.checkmail), Harness.dialogText());
		Harness.dialogOk();
		MainActivity main = app.signIn("alice", "secret1");
		assertEquals("alice", ConfigMain.User[0]);
	}
}
