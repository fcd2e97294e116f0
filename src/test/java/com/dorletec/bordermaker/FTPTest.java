/*
 * Runs the FTP features against an embedded Apache FtpServer whose home is a temporary folder, so
 * each remote effect can be checked as a local file. Three tests start the program with
 * BorderMaker.main and fill the profile's FTP settings into the frame. They click buttons from
 * queued tasks and then poll with await and window until dialogs show or the bean changes. The
 * upload test drives FTPDestinationHandler directly. The server, frame and bean fields are set by
 * the tests and released by stop.
 */
package com.dorletec.bordermaker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.oxbow.swingbits.dialog.task.design.CommandLinkButton;

/**
 * Job 14: the FTP tab's Test, Browse (New folder) and Permissions, and the upload's overwrite
 * policy, against an Apache FtpServer on 127.0.0.1:21 (the only port the code connects to).
 */
public class FTPTest {

	/**
	 * JUnit gives each test a new empty folder, which serves as the FTP user's home.
	 */
	@TempDir
	File home;

	private FtpServer server;
	private BorderMakerFrame frame;
	private BorderMakerBean bean;

	@AfterEach
	public void stop() throws Exception {
		// Either may be null: the permissions test starts no server, and the upload test starts no
		// program.
		if (server != null)
			server.stop();
		if (frame != null)
			SwingUtilities.invokeAndWait(() -> BorderMaker.mainFrame.dispose());
	}

	private void server() {
		server = server(home);
	}

	/** An FTP server on 127.0.0.1:21 with the writing user bm / secret at home; skips the test when the port can't be had. */
	static FtpServer server(File home) {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("bm");
		user.setPassword("secret");
		user.setHomeDirectory(home.getPath());
		// WritePermission lets the user write, which New folder and the uploads below use.
		user.setAuthorities(Arrays.asList(new WritePermission()));
		try {
			factory.getUserManager().save(user);
			FtpServer server = factory.createServer();
			server.start();
			return server;
		} catch (Exception e) {
			// A server that cannot start skips the test instead of failing it, since
			// assumeTrue(false) aborts the test; the null return is never reached.
			assumeTrue(false, "port 21 of 127.0.0.1 is not free to this user: " + e);
			return null;
		}
	}

	/** The FTP settings of a profile: server, user, password, remote folder. */
	private BorderMakerBean ftp(BorderMakerBean b, String password, String dir) {
		b.setFtp(true);
		b.setFtpServer("127.0.0.1");
		b.setFtpUser("bm");
		b.setFtpPassword(password);
		b.setFtpDir(dir);
		return b;
	}

	/** The program started as main starts it, its profile given the FTP settings. */
	private void start(String dir) throws Exception {
		BorderMaker.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> {
			// The frame is the first component of the main window's content pane, and its bean
			// gets the FTP settings.
			frame = (BorderMakerFrame) BorderMaker.mainFrame.getContentPane().getComponent(0);
			bean = ftp(frame.getBean(), "secret", dir);
			// Pushing the settings into the GUI fills the FTP fields that the buttons read.
			frame.setValuesFromBeanToGUI();
		});
	}

	/**
	 * Reads a private field of the frame by reflection, to reach controls that have no text to
	 * find them by.
	 */
	private Object field(String name) throws Exception {
		Field f = BorderMakerFrame.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(frame);
	}

	/**
	 * The condition runs on the test thread every 50 ms for up to 10 s; on timeout the final
	 * assertTrue fails the test.
	 */
	private static void await(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	@SuppressWarnings("unchecked")
	private static <T extends Window> T window(Class<T> type) throws Exception {
		List<Window> found = new ArrayList<>();
		// Returns the first showing window of the type, failing after await's 10 s.
		await(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found.add(w);
			return !found.isEmpty();
		});
		return (T) found.get(0);
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))
				return (T) child;
			if (child instanceof Container) {
				T t = find((Container) child, type, text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	private static void texts(Container c, StringBuilder sb) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel)
				sb.append(((JLabel) child).getText()).append('\n');
			if (child instanceof JTextComponent)
				sb.append(((JTextComponent) child).getText()).append('\n');
			if (child instanceof Container)
				texts((Container) child, sb);
		}
	}

	private static void click(Container c, String text) throws Exception {
		// Queued rather than waited for, because the clicked button may open a dialog; a button
		// that is not found fails inside the EDT task, not in the test.
		SwingUtilities.invokeLater(() -> find(c, AbstractButton.class, text).doClick());
	}

	/** Clicks Test and returns the text of the message it shows, closing it. */
	private String test() throws Exception {
		click(frame, BorderMaker.getMessage("ftpTestButton"));
		// Whatever dialog shows first is taken as Test's result message.
		Dialog d = window(Dialog.class);
		StringBuilder sb = new StringBuilder();
		SwingUtilities.invokeAndWait(() -> {
			texts(d, sb);
			d.dispose();
		});
		return sb.toString();
	}

	@Test
	public void testLogsInOrShowsTheServersReply() throws Exception {
		server();
		start(null);
		assertTrue(test().contains(BorderMaker.getMessage("testok")));
		SwingUtilities.invokeAndWait(() -> bean.setFtpPassword("wrong"));
		String error = test();
		// A wrong password gives the error message together with the server's reply code 530, the
		// FTP code for a refused login.
		assertTrue(error.contains(BorderMaker.getMessage("testerror")) && error.contains("530"), error);
	}

	@Test
	public void browseExpandsMakesANewFolderAndStoresTheChosenPath() throws Exception {
		new File(home, "www/img/deep").mkdirs();
		server();
		start("www");
		// Browse is off while the server is empty, and on once server, user and password are filled
		JTextField server = (JTextField) field("ftpServer");
		// The Browse button is the second component of the ftpBrowse container.
		AbstractButton button = (AbstractButton) ((Container) field("ftpBrowse")).getComponent(1);
		// With user and password already set, emptying the server field disables Browse and
		// filling it enables Browse again.
		SwingUtilities.invokeAndWait(() -> server.setText(""));
		assertFalse(button.isEnabled());
		SwingUtilities.invokeAndWait(() -> server.setText("127.0.0.1"));
		assertTrue(button.isEnabled());
		SwingUtilities.invokeLater(button::doClick);
		FTPDirectoryBrowse browse = window(FTPDirectoryBrowse.class);
		JTree tree = find(browse, JTree.class, null);
		// the tree walked to the stored folder and selected it
		await(() -> Arrays.asList(tree.getTreeExpansionListeners()).contains(browse));
		TreePath www = tree.getSelectionPath();
		assertEquals("/www", ((FTPDirectoryBrowse.FTPNode) www.getLastPathComponent()).getFtpPath());
		// img is the first child of www; expanding it lists its one subfolder, deep, which the
		// test waits for.
		TreePath img = www.pathByAddingChild(((FTPDirectoryBrowse.FTPNode) www.getLastPathComponent()).getFirstChild());
		SwingUtilities.invokeAndWait(() -> tree.expandPath(img));
		await(() -> ((FTPDirectoryBrowse.FTPNode) img.getLastPathComponent()).getChildCount() == 1);

		click(browse, BorderMaker.getMessage("newFolder"));
		FTPDirectoryNew name = window(FTPDirectoryNew.class);
		SwingUtilities.invokeLater(() -> {
			find(name, JTextField.class, null).setText("new");
			find(name, AbstractButton.class, BorderMaker.getMessage("ok")).doClick();
		});
		// The new folder is made under the selected /www, both on the server and as the newly
		// selected tree node.
		await(() -> new File(home, "www/new").isDirectory() && "new".equals(tree.getSelectionPath().getLastPathComponent().toString()));
		click(browse, BorderMaker.getMessage("ok"));
		await(() -> "/www/new".equals(bean.getFtpDir()));
	}

	@Test
	public void permissionsStoresTheFileAndFolderModes() throws Exception {
		start(null);
		SwingUtilities.invokeAndWait(() -> bean.setFtpFilePermissions("640"));
		// ftpConfigure is queued because it opens the FTPDialog, which window then waits for.
		SwingUtilities.invokeLater(() -> frame.ftpConfigure());
		FTPDialog d = window(FTPDialog.class);
		// turning the folder modes on starts from all nine boxes
		click(d, BorderMaker.getMessage("dirPerms"));
		click(d, BorderMaker.getMessage("ok"));
		await(() -> "777".equals(bean.getFtpDirPermissions()));
		// The file modes set before the dialog opened stay as they were.
		assertEquals("640", bean.getFtpFilePermissions());
	}

	@Test
	public void uploadMakesTheRemoteFoldersAndFollowsTheOverwritePolicy() throws Exception {
		new File(home, "photos").mkdirs();
		File remote = new File(home, "photos/a.jpg"), local = new File(home, "local.jpg");
		Files.writeString(remote.toPath(), "old");
		Files.writeString(local.toPath(), "new");
		server();
		BorderMakerBean b = ftp(new BorderMakerBean(), "secret", "photos");
		b.setFtpOverwrite(BorderMakerBean.Overwrite.NEVER);
		// The handler keeps b, so the policy changed on b further down applies to this same
		// handler.
		FTPDestinationHandler handler = new FTPDestinationHandler(b, null, new OverwriteHandler(new BorderMakerProcessor(b, null)));
		handler.begin();
		// With NEVER the existing a.jpg keeps its old content, while b.jpg is written into
		// sub/deep, folders the upload makes on the server.
		handler.write(new Upload(local, new Destination(null, "a.jpg"), 3));
		handler.write(new Upload(local, new Destination(new String[] { "sub", "deep" }, "b.jpg"), 3));
		assertEquals("old", Files.readString(remote.toPath()));
		assertEquals("new", Files.readString(new File(home, "photos/sub/deep/b.jpg").toPath()));
		// ASK: the question's first link, Overwrite, replaces the file
		b.setFtpOverwrite(BorderMakerBean.Overwrite.ASK);
		// The ASK question holds write on this thread, so a helper thread waits for the dialog and
		// clicks its first command link; the helper's exceptions are dropped.
		new Thread(() -> {
			try {
				Dialog d = window(Dialog.class);
				SwingUtilities.invokeLater(() -> find(d, CommandLinkButton.class, null).doClick());
			} catch (Exception e) {
			}
		}).start();
		handler.write(new Upload(local, new Destination(null, "a.jpg"), 3));
		handler.end();
		assertEquals("new", Files.readString(remote.toPath()));
		// a remote folder that isn't there stops the upload, nothing lands in the login folder
		FTPDestinationHandler missing = new FTPDestinationHandler(ftp(new BorderMakerBean(), "secret", "gone"), null, null);
		missing.begin();
		// gone does not exist under home, so the write throws and no file is put in the login
		// folder.
		assertThrows(RuntimeException.class, () -> missing.write(new Upload(local, new Destination(null, "d.jpg"), 3)));
		missing.end();
		assertFalse(new File(home, "d.jpg").exists());
	}
}
