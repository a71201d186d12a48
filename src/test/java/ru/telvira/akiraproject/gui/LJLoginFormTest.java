package ru.telvira.akiraproject.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ru.telvira.akiraproject.TestSupport.answer;
import static ru.telvira.akiraproject.TestSupport.button;
import static ru.telvira.akiraproject.TestSupport.click;
import static ru.telvira.akiraproject.TestSupport.clickAndAnswer;
import static ru.telvira.akiraproject.TestSupport.find;
import static ru.telvira.akiraproject.TestSupport.settings;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import ru.telvira.akiraproject.IdentityManager;
import ru.telvira.akiraproject.TestSupport;

public class LJLoginFormTest {

	private IdentityManager imgr;
	private LJLoginForm form;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshSettings();
		imgr = new IdentityManager();
		form = new LJLoginForm(imgr);
	}

	private void typeName(String name) throws Exception {
		// The user name field is the form's only combo box.
		SwingUtilities.invokeAndWait(() -> find(form, JComboBox.class, c -> true).setSelectedItem(name));
	}

	@Test
	public void opensWithLogoLabelsAndIdentityNames() {
		JLabel logo = find(form, JLabel.class, l -> l.getIcon() != null);
		assertEquals(150, logo.getIcon().getIconWidth());
		find(form, JLabel.class, l -> "User name:".equals(l.getText()));
		find(form, JLabel.class, l -> "Password:".equals(l.getText()));
		JComboBox<?> names = find(form, JComboBox.class, c -> true);
		// The shipped settings hold a single identity, demo.
		assertEquals(1, names.getItemCount());
		assertEquals("demo", names.getItemAt(0));
	}

	@Test
	public void emptyNameShowsEmptyFieldsDialog() throws Exception {
		typeName("");
		for (String btn : new String[] { "Skip", "Login" }) {
			// Both buttons must refuse an empty name with the same dialog; answer(0) presses OK.
			JDialog dialog = clickAndAnswer(button(form, btn), answer(0));
			assertEquals("Empty fields", dialog.getTitle());
			assertEquals("Please fill in the user name and the password.", TestSupport.lastMessage);
		}
		// An empty name creates no identity.
		assertEquals(null, imgr.getIdentity(""));
	}

	@Test(timeout = 60000)
	public void newIdentityIsSavedOnlyWhenConfirmed() throws Exception {
		String before = settings();
		typeName("newbie");
		// answer(1) is No: declining must leave settings.xml unchanged to the byte.
		JDialog dialog = clickAndAnswer(button(form, "Skip"), answer(1));
		assertEquals("New identity", dialog.getTitle());
		assertEquals(before, settings());
		// skipping goes on with the new name all the same
		assertNotNull(imgr.getIdentity("newbie"));

		// the same manager confirms a second name: its save must not write the declined one
		typeName("second");
		// Yes saves the second name at once.
		clickAndAnswer(button(form, "Skip"), answer(0));
		// a second press with the confirmed name asks nothing (a question would hang the click
		// until the timeout) and writes no second element; the manager lists the name, and closing
		// the main window saves the names it lists
		click(button(form, "Skip"));
		// split with limit -1 keeps trailing empty parts, so n matches give n + 1 parts; exactly
		// one element is expected.
		assertEquals(1, settings().split("name=\"second\"", -1).length - 1);
		assertTrue(imgr.getNames().contains("second"));
		// Read from disk: the declined name must be absent even though the first manager held it.
		IdentityManager reread = new IdentityManager();
		assertTrue(reread.hasName("second"));
		assertFalse(reread.hasName("newbie"));
		assertEquals("localhost", reread.getByName("second", "").getServer());
		// A new identity takes server localhost and the moods path res/moods.txt.
		assertEquals("res/moods.txt", reread.getByName("second", "").get_moodpath());
	}
}
