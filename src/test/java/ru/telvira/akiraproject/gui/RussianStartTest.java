package ru.telvira.akiraproject.gui;

import static ru.telvira.akiraproject.TestSupport.button;
import static ru.telvira.akiraproject.TestSupport.click;
import static ru.telvira.akiraproject.TestSupport.find;

import javax.swing.JLabel;

import org.junit.Test;

import ru.telvira.akiraproject.IdentityManager;
import ru.telvira.akiraproject.TestSupport;

/** Runs in a JVM of its own (surefire forks one a class), where the strings are not loaded yet. */
public class RussianStartTest {

	@Test
	public void russianChosenShowsRussianStrings() throws Exception {
		TestSupport.freshSettings();
		// The locale must be set before the manager is built, as the manager reads it on
		// construction.
		TestSupport.editSettings("<GLOBAL locale=\"en:US\"/>", "<GLOBAL locale=\"ru:RU\"/>");
		IdentityManager imgr = new IdentityManager();
		LJLoginForm login = new LJLoginForm(imgr);
		// find and button fail when nothing matches, so these lookups are the assertions.
		find(login, JLabel.class, l -> "Пользователь:".equals(l.getText()));
		button(login, "Войти");
		click(button(login, "Пропуск"));
		button(new MainForm(imgr, "demo"), "Опубликовать");
	}
}
