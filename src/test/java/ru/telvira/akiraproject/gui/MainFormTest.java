/*
 * Opens the main window for demo after Skip on the login form, with no server, and checks the
 * disconnected state: title, mood list from res/moods.txt, only the own journal and a disabled
 * userpic box. It also checks that the second tab renders typed text as HTML, and that the
 * Settings dialog's OK changes the identity at once and reaches the file when the window closes,
 * while Cancel keeps nothing.
 */
package ru.telvira.akiraproject.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.telvira.akiraproject.TestSupport.button;
import static ru.telvira.akiraproject.TestSupport.click;
import static ru.telvira.akiraproject.TestSupport.clickAndAnswer;
import static ru.telvira.akiraproject.TestSupport.find;
import static ru.telvira.akiraproject.TestSupport.findAll;

import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import ru.telvira.akiraproject.IdentityManager;
import ru.telvira.akiraproject.TestSupport;

public class MainFormTest {

	private IdentityManager imgr;
	private MainForm main;

	/** Skips the login for demo and opens the main window, as LJConsole does. */
	@Before
	public void setUp() throws Exception {
		TestSupport.freshSettings();
		imgr = new IdentityManager();
		LJLoginForm login = new LJLoginForm(imgr);
		// demo is the only name in the login box, so Skip goes on with it.
		click(button(login, "Skip"));
		main = new MainForm(imgr, "demo");
	}

	private JComboBox<?> combo(String name) {
		return find(main, JComboBox.class, c -> name.equals(c.getName()));
	}

	@Test
	public void skipLoginOpensDisconnectedWindow() {
		assertEquals("Akira - disconnected", main.getTitle());
		JComboBox<?> moods = find(main, JComboBox.class, JComboBox::isEditable);
		assertEquals(133, moods.getItemCount());
		// An empty first entry lets a post carry no mood; the moods follow sorted by name.
		assertEquals("", moods.getItemAt(0));
		assertEquals("accomplished", moods.getItemAt(1));
		assertEquals(1, combo("cbJournal").getItemCount());
		assertEquals("(own journal)", combo("cbJournal").getItemAt(0));
		// Without a login there are no userpics, so the box is disabled.
		assertFalse(combo("cbUpic").isEnabled());
	}

	@Test
	public void htmlTabRendersTypedText() throws Exception {
		List<JEditorPane> panes = findAll(main, JEditorPane.class, p -> true);
		SwingUtilities.invokeAndWait(() -> {
			panes.get(0).setText("<b>bold</b> text");
			// Switching to the second tab makes it show the first pane's text as HTML, read after
			// invokeAndWait returns.
			find(main, JTabbedPane.class, t -> true).setSelectedIndex(1);
		});
		String html = panes.get(1).getText();
		assertTrue(html, html.contains("<b>bold</b> text"));
		assertTrue(html, html.contains("<html>"));
	}

	/** Opens the settings, checks the server fields, unticks userpics, picks Russian, presses the button. */
	private void changeSettings(String pressed) throws Exception {
		clickAndAnswer(button(main, "Settings"), dialog -> {
			// Editors of editable combo boxes are left out, so the fields are server, port and
			// path in that order.
			List<JTextField> fields = findAll(dialog, JTextField.class, f -> !(f.getParent() instanceof JComboBox));
			assertEquals("localhost", fields.get(0).getText());
			assertEquals("8443", fields.get(1).getText());
			assertEquals("/interface/flat", fields.get(2).getText());
			// The combo boxes are the mood file, the language and the interface, in that order.
			List<JComboBox> combos = findAll(dialog, JComboBox.class, c -> true);
			assertEquals("res/moods.txt", combos.get(0).getSelectedItem());
			combos.get(1).setSelectedItem("Русский");
			assertEquals("flat", combos.get(2).getSelectedItem());
			find(dialog, JCheckBox.class, c -> true).setSelected(false);
			// Pressing the button inside the answer closes the modal dialog on the event thread.
			button(dialog, pressed).doClick();
		});
	}

	private IdentityManager closeAndReread() throws Exception {
		// WINDOW_CLOSING runs the window's own close handling, which writes the settings; the new
		// manager then reads them back.
		SwingUtilities.invokeAndWait(() -> main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING)));
		return new IdentityManager();
	}

	@Test
	public void settingsOkIsWrittenOnClose() throws Exception {
		changeSettings("OK");
		// OK updates the identity in memory before anything is written.
		assertFalse(imgr.getIdentity("demo").isLoadUpics());
		// reopened, the list shows the language just saved, and OK without touching it keeps it
		clickAndAnswer(button(main, "Settings"), dialog -> {
			assertEquals("Русский", findAll(dialog, JComboBox.class, c -> true).get(1).getSelectedItem());
			button(dialog, "OK").doClick();
		});
		IdentityManager reread = closeAndReread();
		// The reread manager's constructor sets the static LOCALE from the saved language.
		assertEquals("ru_RU", IdentityManager.LOCALE.toString());
		assertFalse(reread.getByName("demo", "").isLoadUpics());
	}

	@Test
	public void settingsCancelKeepsNothing() throws Exception {
		changeSettings("Cancel");
		assertTrue(imgr.getIdentity("demo").isLoadUpics());
		IdentityManager reread = closeAndReread();
		// Cancel left the file's en:US untouched.
		assertEquals("en_US", IdentityManager.LOCALE.toString());
		assertTrue(reread.getByName("demo", "").isLoadUpics());
	}
}
