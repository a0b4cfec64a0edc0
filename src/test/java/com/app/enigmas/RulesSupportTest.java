/*
 * Checks the Rules and Support tabs for a new player: the rules text and the support lines in
 * English, and then in Portuguese on a device set to pt through the Robolectric qualifier. It also
 * checks the mail intent started from the support address.
 */
package com.app.enigmas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Rules and Support tabs: the game's texts in the saved language, and the support mail line. */
@RunWith(RobolectricTestRunner.class)
public class RulesSupportTest {
	/**
	 * The expected English rules, with the title and the body joined by a newline.
	 */
	static final String RULES_EN = "Rules\nSolve one picture riddle per level. Each tip adds the penalty minutes to"
			+ " your time. You may play a limited number of levels a day. Players are ranked by levels passed, then by"
			+ " time.";

	@Rule
	public final Harness app = new Harness();

	@Test
	public void rulesShowGameRulesAndSupportMailLineStartsMailChooser() {
		MainActivity main = app.newPlayer("reader", "secret1");
		main.findViewById(R.id.mllContent_Rules).performClick();
		app.settle();
		assertEquals(RULES_EN, Harness.text(Harness.current(main).getView(), R.id.tv_content));

		main.findViewById(R.id.mllContent_Support).performClick();
		app.settle();
		View support = Harness.current(main).getView();
		assertEquals("Need help? Write to us and we will answer soon.", Harness.text(support, R.id.tv_support));
		assertEquals("support@game-server.example", Harness.text(support, R.id.tv_support_email));

		support.findViewById(R.id.tv_support_email).performClick();
		// Tapping the address starts a chooser wrapping an ACTION_SEND of type message/rfc822,
		// addressed to the same address shown on screen.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertNotNull("no chooser started", chooser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "support@game-server.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	@Config(qualifiers = "pt")
	public void portugueseDeviceGetsRulesAndSupportInPortuguese() {
		// With the pt qualifier the device locale is Portuguese, and both the texts and the
		// support address change with it.
		MainActivity main = app.newPlayer("leitor", "secret1");
		main.findViewById(R.id.mllContent_Rules).performClick();
		app.settle();
		assertEquals("Regras\nResolva um enigma de imagem por nível. Cada dica soma minutos de penalidade ao seu"
				+ " tempo. Você pode jogar um número limitado de níveis por dia. Os jogadores são classificados por"
				+ " níveis e depois por tempo.", Harness.text(Harness.current(main).getView(), R.id.tv_content));

		main.findViewById(R.id.mllContent_Support).performClick();
		app.settle();
		View support = Harness.current(main).getView();
		assertEquals("Precisa de ajuda? Escreva para nós e responderemos em breve.",
				Harness.text(support, R.id.tv_support));
		assertEquals("suporte@game-server.example", Harness.text(support, R.id.tv_support_email));
	}
}
