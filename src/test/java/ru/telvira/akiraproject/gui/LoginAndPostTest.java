/*
 * Starts one LJServer on a free loopback port for the whole class and logs in, posts and fails
 * against it through LJLoginForm and MainForm. Posted entries printed by the server collect in
 * posted, and post turns the newly printed part back into a field map, so each value the main
 * window sends can be checked. Each test rewrites the demo identity's port in a fresh settings
 * copy to the server's port before building the manager.
 */
package ru.telvira.akiraproject.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.telvira.akiraproject.TestSupport.answer;
import static ru.telvira.akiraproject.TestSupport.button;
import static ru.telvira.akiraproject.TestSupport.click;
import static ru.telvira.akiraproject.TestSupport.clickAndAnswer;
import static ru.telvira.akiraproject.TestSupport.find;
import static ru.telvira.akiraproject.TestSupport.findAll;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import fi.iki.santtu.md5.MD5;
import ljserver.LJServer;
import ru.telvira.akiraproject.IdentityManager;
import ru.telvira.akiraproject.TestSupport;
import ru.telvira.akiraproject.lj.core.LiveJournal;

/** Logging in and posting, against the stand-in on a free port. */
public class LoginAndPostTest {

	private static LJServer server;
	/**
	 * Shared by all tests and never reset; readers record posted.size() first and look only at
	 * what follows.
	 */
	private static final ByteArrayOutputStream posted = new ByteArrayOutputStream();

	private IdentityManager imgr;
	private LJLoginForm login;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the server pick a free port; the autoflushing UTF-8 stream makes each
		// printed entry visible at once.
		server = new LJServer(0, new File(System.getProperty("basedir"), "stubs/ljserver/data"), new PrintStream(posted, true, "UTF-8"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.freshSettings();
		// The shipped settings name port 8443, so without this edit the identity would not reach
		// this server.
		TestSupport.editSettings("port=\"8443\"", "port=\"" + server.getPort() + "\"");
		imgr = new IdentityManager();
		login = new LJLoginForm(imgr);
	}

	private void typePassword(String password) throws Exception {
		SwingUtilities.invokeAndWait(() -> find(login, JPasswordField.class, f -> true).setText(password));
	}

	private MainForm logIn() throws Exception {
		typePassword("demopass");
		click(button(login, "Login"));
		// click waits on the event thread, so the login has finished before this check.
		assertTrue(imgr.getIdentity("demo").getLiveJournal().isConnected());
		return new MainForm(imgr, "demo");
	}

	private static JComboBox<?> combo(MainForm main, String name) {
		// Finds a combo box by its component name, such as cbJournal or cbUpic.
		return find(main, JComboBox.class, c -> name.equals(c.getName()));
	}

	@Test
	public void loginFillsMainWindowAndShowsChosenUserpic() throws Exception {
		MainForm main = logIn();
		assertEquals("Akira - Demo User [demo]", main.getTitle());
		JComboBox<?> journals = combo(main, "cbJournal");
		assertEquals("(own journal)", journals.getItemAt(0));
		// The two communities come after the own-journal entry; their order between them is not
		// checked.
		assertEquals(new HashSet<Object>(Arrays.asList("akira_news", "akira_testers")),
				new HashSet<Object>(Arrays.asList(journals.getItemAt(1), journals.getItemAt(2))));
		JComboBox<?> upics = combo(main, "cbUpic");
		assertEquals(3, upics.getItemCount());
		// The editable combo box in the main window is the mood list.
		assertEquals(133, find(main, JComboBox.class, JComboBox::isEditable).getItemCount());

		SwingUtilities.invokeAndWait(() -> upics.setSelectedItem("cheerful"));
		ImageIcon shown = (ImageIcon) find(main, JLabel.class, l -> l.getIcon() != null).getIcon();
		// The icon's description carries the picture URL the server returned for the keyword
		// cheerful.
		assertTrue(shown.getDescription(), shown.getDescription().endsWith("/userpics/demo/cheerful.png"));
		// Drawing the icon into a one-pixel RGB image proves the picture was really loaded; the
		// mask drops the alpha byte.
		BufferedImage pixel = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		pixel.getGraphics().drawImage(shown.getImage(), 0, 0, null);
		assertEquals(0xf4c430, pixel.getRGB(0, 0) & 0xffffff);

		// The engine made without arguments logs in once given the host, port and account.
		LiveJournal lj = new LiveJournal();
		lj.set_server("localhost");
		lj.set_port(server.getPort());
		lj.set_username("demo");
		// The password is passed already hashed, as the MD5 hex that the server's challenge check
		// expects.
		lj.set_hpassword(new MD5("demopass").asHex());
		lj.login();
		assertTrue(lj.isConnected());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() throws Exception {
		typePassword("wrong");
		JDialog dialog = clickAndAnswer(button(login, "Login"), answer(0));
		assertEquals("Login failed", dialog.getTitle());
		// The dialog shows the errmsg that the server returned for the refused answer.
		assertEquals("Invalid username or password", TestSupport.lastMessage);
		LiveJournal lj = imgr.getIdentity("demo").getLiveJournal();
		assertFalse(lj.isConnected());
		// No session was kept from the refusal, so the right password gets a new one.
		lj.set_hpassword(new MD5("demopass").asHex());
		lj.login();
		assertTrue(lj.isConnected());
	}

	/** Fills the post form, presses Post and gives the fields of the entry the stand-in printed. */
	private Map<String, String> post(MainForm main, String text, String journal, int access, boolean options) throws Exception {
		// Only output printed after this offset belongs to this post.
		int before = posted.size();
		SwingUtilities.invokeAndWait(() -> {
			find(main, JTextField.class, f -> "tfSubject".equals(f.getName())).setText("Subject " + access);
			findAll(main, JEditorPane.class, p -> true).get(0).setText(text);
			combo(main, "cbJournal").setSelectedItem(journal);
			// The music field is the one unnamed text field outside a combo box; the parent test
			// skips the editor of the editable mood box.
			find(main, JTextField.class, f -> f.getName() == null && !(f.getParent() instanceof JComboBox)).setText("Song");
			find(main, JComboBox.class, JComboBox::isEditable).setSelectedItem("happy");
			// The security box starts with Public; index 1 and 2 are friends and private, as
			// postSendsExactlyTheFormsFields checks.
			find(main, JComboBox.class, c -> "Public".equals(c.getItemAt(0))).setSelectedIndex(access);
			combo(main, "cbUpic").setSelectedItem("calm");
			// Every check box of the window is set alike, so one flag switches all post options.
			for (JCheckBox option : findAll(main, JCheckBox.class, c -> true)) {
				option.setSelected(options);
			}
		});
		click(button(main, "Post"));
		Map<String, String> entry = new HashMap<String, String>();
		String out = new String(posted.toByteArray(), "UTF-8").substring(before);
		// Only lines holding ": " become fields, so the header line is skipped; "allowmask: "
		// gives the empty value.
		for (String line : out.split("\n")) {
			if (line.contains(": ")) {
				entry.put(line.substring(0, line.indexOf(": ")), line.substring(line.indexOf(": ") + 2));
			}
		}
		return entry;
	}

	@Test
	public void postSendsExactlyTheFormsFields() throws Exception {
		MainForm main = logIn();
		Map<String, String> e = post(main, "Hello, <b>world</b>", "(own journal)", 0, true);
		assertEquals("demo", e.get("journal"));
		assertEquals("Subject 0", e.get("subject"));
		assertEquals("Hello, <b>world</b>", e.get("event"));
		assertEquals("public", e.get("security"));
		assertEquals("", e.get("allowmask"));
		assertEquals("Song", e.get("prop_current_music"));
		assertEquals("happy", e.get("prop_current_mood"));
		assertEquals("calm", e.get("prop_picture_keyword"));
		assertEquals("1", e.get("prop_opt_noemail"));
		assertEquals("1", e.get("prop_opt_nocomments"));
		assertEquals("1", e.get("prop_opt_preformatted"));
		// Day, hour and minute may have one digit, since the server joins them as sent.
		assertTrue(e.get("date").matches("\\d{4}-\\d\\d-\\d+ \\d+:\\d+"));

		e = post(main, "For friends", "akira_news", 1, false);
		assertEquals("akira_news", e.get("journal"));
		assertEquals("usemask", e.get("security"));
		assertEquals("1", e.get("allowmask"));
		// Unticked options are not sent at all, so no prop_ key appears.
		assertEquals(null, e.get("prop_opt_noemail"));
		assertEquals(null, e.get("prop_opt_nocomments"));
		assertEquals(null, e.get("prop_opt_preformatted"));

		e = post(main, "Private", "akira_testers", 2, false);
		assertEquals("akira_testers", e.get("journal"));
		assertEquals("private", e.get("security"));

		// An account without userpics posts with no picture keyword.
		imgr.getIdentity("demo").getLiveJournal().getUpics().clear();
		e = post(new MainForm(imgr, "demo"), "No userpics", "(own journal)", 0, false);
		assertEquals("No userpics", e.get("event"));
		assertEquals(null, e.get("prop_picture_keyword"));
	}

	@Test
	public void emptyTextWarnsAndSendsNothing() throws Exception {
		MainForm main = logIn();
		int before = posted.size();
		JDialog dialog = clickAndAnswer(button(main, "Post"), answer(0));
		assertEquals("Empty message", dialog.getTitle());
		// The warning stops the post before anything reaches the server.
		assertEquals(before, posted.size());
	}

	@Test
	public void postWithoutSessionIsRefused() throws Exception {
		// Skip connects nothing, so the post has no session cookie and the server refuses it.
		click(button(login, "Skip"));
		MainForm main = new MainForm(imgr, "demo");
		assertTrue(post(main, "Offline", "(own journal)", 0, false).isEmpty());
		assertEquals("No valid session for user demo; log in first",
				imgr.getIdentity("demo").getLiveJournal().get_statusMessage());

		// With no reply at all the post fails the same way.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		imgr.getIdentity("demo").getLiveJournal().set_port(closed.getLocalPort());
		assertTrue(post(main, "Unreachable", "(own journal)", 0, false).isEmpty());
		assertEquals("No reply from server.\nCheck your connection settings.",
				imgr.getIdentity("demo").getLiveJournal().get_statusMessage());
	}
}
