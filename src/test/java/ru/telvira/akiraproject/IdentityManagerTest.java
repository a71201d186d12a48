/*
 * Checks that IdentityManager turns the GLOBAL locale in res/settings.xml into its static LOCALE,
 * and that identities, their userpic flag and the chosen language written by saveChangedIdentity
 * and saveToFile come back when a second manager reads the file. Each test begins from a fresh
 * copy of res/.
 */
package ru.telvira.akiraproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

public class IdentityManagerTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshSettings();
	}

	private Locale localeOf(String value) throws Exception {
		// A fresh copy is needed on every call because editSettings replaces the exact en:US
		// element, which the previous call already rewrote.
		TestSupport.freshSettings();
		TestSupport.editSettings("<GLOBAL locale=\"en:US\"/>", "<GLOBAL locale=\"" + value + "\"/>");
		// Only the constructor's side effect on the static LOCALE is wanted; the instance is
		// dropped.
		new IdentityManager();
		return IdentityManager.LOCALE;
	}

	@Test
	public void globalLocaleHasOneTwoOrThreeParts() throws Exception {
		assertEquals(new Locale("ru"), localeOf("ru"));
		assertEquals(new Locale("ru", "RU"), localeOf("ru:RU"));
		// One, two or three colon-separated parts become language, country and variant.
		assertEquals(new Locale("no", "NO", "NY"), localeOf("no:NO:NY"));
	}

	@Test
	public void identitiesSurviveSaveAndReload() throws Exception {
		IdentityManager imgr = new IdentityManager();
		imgr.createIdentity("Пётр");
		imgr.getByName("demo", "").setLoadUpics(false);
		assertTrue(imgr.saveChangedIdentity("demo"));
		// setLocale takes the display name, which the locale list maps to ru:RU.
		imgr.setLocale("Русский");
		imgr.saveToFile();

		IdentityManager reread = new IdentityManager();
		assertEquals(new Locale("ru", "RU"), IdentityManager.LOCALE);
		assertEquals("[demo, Пётр]", reread.getNames().toString());
		assertEquals("ru:RU", reread.getLocalesList().get("Русский"));
		LJIdentity demo = reread.getByName("demo", "");
		assertEquals(false, demo.isLoadUpics());
		assertEquals("localhost", demo.getServer());
		assertEquals("8443", demo.getPort());
		LJIdentity added = reread.getByName("Пётр", "");
		assertEquals(true, added.isLoadUpics());
		assertEquals("/interface/flat", added.getPath());
	}
}
