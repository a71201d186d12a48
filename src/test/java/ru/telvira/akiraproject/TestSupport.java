package ru.telvira.akiraproject;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shared steps of the tests: a fresh copy of res/ in the working directory (a folder under
 * target/), finding components in a form's tree, and answering the dialogs a click opens.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Copies the project's res/ files into the working directory, over any earlier copy. */
	public static void freshSettings() throws IOException {
		// basedir must be set (Maven sets it); the copies go to res/ under the working directory.
		Path from = Paths.get(System.getProperty("basedir"), "res");
		Files.createDirectories(Paths.get("res"));
		for (String name : new String[] { "settings.xml", "moods.txt" }) {
			Files.copy(from.resolve(name), Paths.get("res", name), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Replaces text in the working copy of res/settings.xml. */
	public static void editSettings(String from, String to) throws IOException {
		Path settings = Paths.get("res", "settings.xml");
		// Every occurrence is replaced; a from string that is not in the file leaves it unchanged
		// without an error.
		Files.writeString(settings, Files.readString(settings).replace(from, to));
	}

	public static String settings() throws IOException {
		return Files.readString(Paths.get("res", "settings.xml"));
	}

	/** The components of the type under root, in tree order, that match the test. */
	@SuppressWarnings("unchecked")
	public static <T extends Component> java.util.List<T> findAll(Container root, Class<T> type, Predicate<T> test) {
		java.util.List<T> found = new java.util.ArrayList<T>();
		// Depth first: a match comes before its descendants, and a matched container is still
		// searched.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test((T) c)) {
				found.add((T) c);
			}
			if (c instanceof Container) {
				found.addAll(findAll((Container) c, type, test));
			}
		}
		return found;
	}

	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		java.util.List<T> found = findAll(root, type, test);
		if (found.isEmpty()) {
			// fail throws, so get(0) runs only on a non-empty list.
			fail("no " + type.getSimpleName() + " found");
		}
		return found.get(0);
	}

	public static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** Clicks the button on the event thread and waits for what it does. */
	public static void click(AbstractButton button) throws Exception {
		// A modal dialog opened by the click would block this call forever; use clickAndAnswer for
		// such clicks.
		SwingUtilities.invokeAndWait(button::doClick);
	}

	/**
	 * Clicks the button, waits for the modal dialog that the click opens, hands it to answer on
	 * the event thread, waits for the click to end and returns the dialog.
	 */
	public static JDialog clickAndAnswer(AbstractButton button, Consumer<JDialog> answer) throws Exception {
		// Windows already open are remembered so that an older dialog is not taken for the new
		// one.
		Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
		CountDownLatch done = new CountDownLatch(1);
		// invokeLater, because the click blocks inside the modal dialog and this thread must stay
		// free to find and answer it.
		SwingUtilities.invokeLater(() -> {
			try {
				button.doClick();
			} finally {
				// Counted down in finally, so a click that throws still ends the wait.
				done.countDown();
			}
		});
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && !before.contains(w)) {
					JDialog dialog = (JDialog) w;
					SwingUtilities.invokeAndWait(() -> answer.accept(dialog));
					if (!done.await(20, TimeUnit.SECONDS)) {
						fail("the click did not end after the dialog closed");
					}
					return dialog;
				}
			}
			// Checked after the scan, so a dialog shown just before the click ended is still
			// found.
			if (done.getCount() == 0) {
				fail("the click opened no dialog");
			}
			Thread.sleep(50);
		}
		fail("no dialog opened");
		// Never reached, because fail throws; the compiler still needs a return.
		return null;
	}

	/** The message of the JOptionPane that answer closed last. */
	public static Object lastMessage;

	/** Answers a JOptionPane dialog with the given value (0 is Yes or OK, 1 is No). */
	public static Consumer<JDialog> answer(int value) {
		return dialog -> {
			JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
			lastMessage = pane.getMessage();
			// Setting the value closes the pane's dialog; 0 and 1 are YES_OPTION/OK_OPTION and
			// NO_OPTION.
			pane.setValue(Integer.valueOf(value));
		};
	}
}
