/*
 * Checks program-wide behaviour: the expansion of file-name variables, saving and reopening a
 * profile, switching the language, the update check against a local HTTP server, and the example
 * window's worker. The GUI tests start the program, trigger actions from the test thread and then
 * poll with waitFor, which evaluates a condition on the EDT every 50 ms. Actions that open dialogs
 * or file choosers are queued with invokeLater, so the test thread can go on to answer them. Every
 * window is disposed after each test, and the version URL property points at a local port before
 * any test runs.
 */
package com.dorletec.bordermaker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.oxbow.swingbits.dialog.task.design.CommandLinkButton;

import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifDirectory;
import com.sun.net.httpserver.HttpServer;

public class BorderMakerTest {

	@BeforeAll
	public static void noUpdateSiteOutsideThisMachine() {
		// Points the update check at port 1 of the loopback address, so a check the program starts
		// by itself stays on this machine; the update test sets its own URL and restores this one.
		System.setProperty("bordermaker.versionUrl", "http://127.0.0.1:1/");
	}

	@AfterEach
	public void closeWindows() throws Exception {
		// Disposing every window, not only the main frame, also closes dialogs and file choosers
		// that a failed test left showing.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	@Test
	public void processStringExpandsTheVariables() {
		Metadata metadata = new Metadata();
		Directory exif = metadata.getDirectory(ExifDirectory.class);
		exif.setString(ExifDirectory.TAG_MAKE, "Canon");
		exif.setString(ExifDirectory.TAG_DATETIME_ORIGINAL, "2010:05:06 07:08:09");
		BorderMakerBean bean = new BorderMakerBean();
		bean.setOutputFormat(BorderMakerBean.OutputFormat.PNG);
		String s = BorderMaker.processString("%n|%a|%A|%e|%E|%t|%c|%C|%x<Make>|%x<Date/Time Original>|%x<None>|%q|%r",
				"Photo.JPG", metadata, BorderMaker.getDateFormat("yyyy-MM-dd", Locale.ENGLISH), "Hi", 7, 120, bean);
		// From the expected result: %n, %a and %A give the name without extension as is, in
		// lowercase and in uppercase. %e and %E give the PNG output format's extension, %t the
		// text Hi, %c gives 7 and %C gives 007. The two %x tags give their EXIF values, the date
		// in yyyy-MM-dd form, and %x<None> gives nothing for a missing tag. %q stays as written,
		// and %r yields digits.
		assertTrue(s.matches("Photo\\|photo\\|PHOTO\\|png\\|PNG\\|Hi\\|7\\|007\\|Canon\\|2010-05-06\\|\\|%q\\|\\d+"), s);
	}

	@Test
	public void profileSavedAsAndOpenedKeepsRelativePathsAndPassword(@TempDir File dir) throws Exception {
		BorderMakerFrame frame = startProgram();
		// a folder beside the profile's folder whose name starts the same stays absolute
		File trip = new File(dir, "trip"), photos = new File(trip, "photos"), framed = new File(dir, "trip-framed");
		// photos lies inside trip, the folder the profile is saved in, while trip-framed lies
		// beside trip.
		photos.mkdirs();
		framed.mkdir();
		BorderMakerBean bean = frame.getBean();
		SwingUtilities.invokeAndWait(() -> {
			bean.setSourceDirectory(photos);
			bean.setDestinationDirectory(framed);
			bean.setFtpPassword("secret");
			// Pushing the changed bean into the window marks the profile modified, which shows as
			// a * in the title.
			frame.setValuesFromBeanToGUI();
		});
		assertTrue(BorderMaker.mainFrame.getTitle().contains("*"));

		// a write that fails (the name is a folder's) leaves the paths absolute
		File file = new File(trip, "profile.brd");
		// A folder named profile.brd makes the write fail; the program adds the .brd extension to
		// the chosen name, as the later check of bean.getFile shows.
		file.mkdir();
		// ctrl shift S is the frame's window-wide Save As binding, and the file chooser it opens
		// is answered by choose.
		runKey(frame, "ctrl shift S");
		choose(new File(trip, "profile"));
		// Because profile.brd already exists, a question with command links appears, and its first
		// link goes on with the write.
		Dialog question = waitFor(() -> dialog(d -> !BorderMakerTableTest.find(d, CommandLinkButton.class).isEmpty()));
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) BorderMakerTableTest.find(question, CommandLinkButton.class).get(0)).doClick());
		// The next dialog that is neither the question nor a file chooser is the error message of
		// the failed write.
		Dialog error = waitFor(() -> dialog(d -> d != question && BorderMakerTableTest.find(d, JFileChooser.class).isEmpty()));
		SwingUtilities.invokeAndWait(error::dispose);
		// After the failure the bean holds the absolute photos folder again, and the title still
		// marks unsaved changes.
		waitFor(() -> photos.equals(bean.getSourceDirectory()));
		assertTrue(BorderMaker.mainFrame.getTitle().contains("*"));
		// Removing the folder lets the second Save As write a real file.
		file.delete();

		runKey(frame, "ctrl shift S");
		choose(new File(trip, "profile"));
		waitFor(() -> file.equals(bean.getFile()));
		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// The source folder is stored relative to trip, the profile's folder, and the FTP password
		// does not appear as plain text in the file.
		assertTrue(xml.contains("<sourceDirectory>photos</sourceDirectory>"), xml);
		assertTrue(xml.contains("<destinationDirectory>" + framed.getAbsolutePath() + "</destinationDirectory>"), xml);
		assertFalse(xml.contains("secret"), xml);
		assertFalse(BorderMaker.mainFrame.getTitle().contains("*"));
		assertTrue(BorderMaker.mainFrame.getTitle().contains("profile.brd"));

		runKey(frame, "control O");
		choose(file);
		// Opening makes a new bean; the relative source path is resolved against the profile's
		// folder, giving back absolute paths and the password.
		waitFor(() -> frame.getBean() != bean);
		assertEquals(photos.getAbsoluteFile(), frame.getBean().getSourceDirectory());
		assertEquals(framed.getAbsoluteFile(), frame.getBean().getDestinationDirectory());
		assertEquals("secret", frame.getBean().getFtpPassword());
	}

	@Test
	public void languageMenuBringsTheWindowBackInDutch() throws Exception {
		BorderMakerFrame frame = startProgram();
		BorderMakerBean bean = frame.getBean();
		try {
			SwingUtilities.invokeAndWait(() -> {
				bean.setFileName("x-%n");
				// Menu 0 is the language menu; clicking its Nederlands item switches the program
				// to Dutch within this EDT task.
				JMenu languages = BorderMaker.mainFrame.getJMenuBar().getMenu(0);
				for (Component c : languages.getMenuComponents())
					if (c instanceof JMenuItem && "Nederlands".equals(((JMenuItem) c).getText()))
						((JMenuItem) c).doClick();
			});
			String dutch = ResourceBundle.getBundle("com.dorletec.bordermaker.messages", new Locale("nl")).getString("languageMenu");
			// The Dutch and default texts must differ, or the menu check below would pass without
			// any switch.
			assertNotEquals(ResourceBundle.getBundle("com.dorletec.bordermaker.messages", Locale.ROOT).getString("languageMenu"), dutch);
			assertEquals(dutch, BorderMaker.mainFrame.getJMenuBar().getMenu(0).getText());
			// The switch builds a new frame in the same main window and keeps the bean, its
			// unsaved mark and the window's visibility.
			BorderMakerFrame again = (BorderMakerFrame) BorderMaker.mainFrame.getContentPane().getComponent(0);
			assertNotSame(frame, again);
			assertSame(bean, again.getBean());
			assertTrue(BorderMaker.mainFrame.isShowing());
			assertTrue(BorderMaker.mainFrame.getTitle().contains("*"));
		} finally {
			// The chosen language is kept in the saved configuration, so it is reset and saved
			// again for later tests and runs.
			BorderMaker.getConfig().setLanguage(null);
			BorderMaker.getConfig().save();
		}
	}

	@Test
	public void checkForUpdatesTellsOnlyOfANewerVersionUnlessAsked() throws Exception {
		String[] version = { "99.0" };
		// Port 0 lets the system pick a free port; the handler answers with the current version[0]
		// plus a newline, so the test can change the reply between checks.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version", ex -> {
			byte[] b = (version[0] + "\n").getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		try {
			System.setProperty("bordermaker.versionUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/version");
			// A fresh configuration, so the last-check time tested below comes from this check.
			BorderMaker.config = new BorderMakerConfig();
			// The check runs on its own thread because it ends only once the dialog it shows is
			// closed; meanwhile the test thread finds that dialog by its text.
			Thread check = new Thread(() -> BorderMaker.checkForUpdates(false));
			check.start();
			JDialog dialog = waitFor(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && text(w).contains("99.0")) return (JDialog) w;
				return null;
			});
			SwingUtilities.invokeAndWait(dialog::dispose);
			check.join(10000);
			assertTrue(BorderMaker.config.getLastUpdateCheck() > 0);

			// With the reply equal to the running version no dialog should show, so the thread
			// must finish within the 10 s join.
			version[0] = BorderMaker.VERSION;
			check = new Thread(() -> BorderMaker.checkForUpdates(false));
			check.start();
			check.join(10000);
			assertFalse(check.isAlive(), "no dialog when the version is current and the user did not ask");
		} finally {
			server.stop(0);
			System.setProperty("bordermaker.versionUrl", "http://127.0.0.1:1/");
		}
	}

	/** Job 15: a re-encode asked for before the example window has rendered its image does nothing. */
	@Test
	public void exampleWindowReEncodesNothingBeforeItHasAnImage() throws Exception {
		BorderMakerFrame frame = startProgram();
		ExampleDialog[] example = new ExampleDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			// The dialog is built and given the bean on the EDT; processJpeg is then called from
			// the test thread before any image has been rendered.
			example[0] = new ExampleDialog(BorderMaker.mainFrame, frame, false);
			example[0].setBean(frame.getBean());
		});
		example[0].processJpeg();
		// exec is a private ExecutorService of the dialog, read by reflection; get with a 10 s
		// limit throws TimeoutException if the worker is still busy.
		Field exec = ExampleDialog.class.getDeclaredField("exec");
		exec.setAccessible(true);
		// the next task runs at once: no error message holds the worker
		((ExecutorService) exec.get(example[0])).submit(() -> { }).get(10, TimeUnit.SECONDS);
	}

	private static BorderMakerFrame startProgram() throws Exception {
		BorderMaker.applet = null;
		SwingUtilities.invokeAndWait(BorderMaker::start);
		// Returns the frame that start placed first in the main window's content pane.
		return (BorderMakerFrame) BorderMaker.mainFrame.getContentPane().getComponent(0);
	}

	/** Presses a key of the frame's window-wide key bindings; the action runs later on the EDT. */
	private static void runKey(BorderMakerFrame frame, String key) {
		// The keystroke's action name comes from the WHEN_IN_FOCUSED_WINDOW input map, and its
		// Action is run directly without a real key event; queuing keeps the test thread free when
		// the action opens a file chooser.
		Object name = frame.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(key));
		SwingUtilities.invokeLater(() -> frame.getActionMap().get(name).actionPerformed(new ActionEvent(frame, 0, "")));
	}

	/** Picks the file in the file chooser that is showing. */
	private static void choose(File file) throws Exception {
		// A file chooser is recognised as a showing JDialog whose content pane's first component
		// is a JFileChooser.
		JFileChooser fc = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
					return (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
			return null;
		});
		SwingUtilities.invokeAndWait(() -> {
			// Approving with the file set answers the chooser as a user pick would, so the code
			// that opened it goes on with that file.
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
	}

	/**
	 * Gathers the text of every label and text component below c, one per line, so a dialog can be
	 * searched for its message.
	 */
	private static String text(Container c) {
		StringBuilder sb = new StringBuilder();
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel) sb.append(((JLabel) child).getText()).append('\n');
			if (child instanceof JTextComponent) sb.append(((JTextComponent) child).getText()).append('\n');
			if (child instanceof Container) sb.append(text((Container) child));
		}
		return sb.toString();
	}

	/** The showing dialog that the test picks, or null. */
	private static Dialog dialog(Predicate<Dialog> which) {
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && w.isShowing() && which.test((Dialog) w)) return (Dialog) w;
		return null;
	}

	/**
	 * Evaluates the condition on the EDT up to 200 times, 50 ms apart (10 s). A result counts when
	 * it is neither null nor Boolean.FALSE, so the same helper waits both for a lookup to find an
	 * object and for a boolean test to turn true, returning TRUE in that case.
	 */
	private static <T> T waitFor(Callable<T> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			// The array cell carries the result out of the lambda; an exception from the condition
			// reaches the test wrapped by invokeAndWait.
			T[] result = (T[]) new Object[1];
			SwingUtilities.invokeAndWait(() -> {
				try {
					result[0] = condition.call();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			if (result[0] != null && !Boolean.FALSE.equals(result[0])) return result[0];
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
