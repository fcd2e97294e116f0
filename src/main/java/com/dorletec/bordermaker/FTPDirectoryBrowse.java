/*
 * Lets the user pick a directory on an FTP server from a modal tree dialog. Construction builds
 * the Swing components first. A single worker thread then connects, logs in, switches to binary
 * mode and walks down to the start directory, loading each level through loadFtp. Expanding a node
 * reloads its children on that same worker, while New Folder runs on the event thread; both lock
 * the shared FTPClient so their command sequences do not interleave. A wait glass pane covers the
 * dialog during loads, and after the dialog hides, getDirectory gives the chosen path or null
 * after Cancel.
 */
package com.dorletec.bordermaker;

import org.apache.commons.lang.StringUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.dotuseful.ui.tree.AutomatedTreeModel;
import org.dotuseful.ui.tree.SortedTreeNode;

import semantica.util.swing.EqualsLayout;
import semantica.util.swing.HeaderPanel;
import semantica.util.swing.WaitGlassPane;

public class FTPDirectoryBrowse extends JDialog implements TreeExpansionListener, TreeSelectionListener {

	private JTree folders;
	private JButton ok, cancel;
	private FTPClient ftp;
	/**
	 * The root's label is the server name, but its FTP path is "/" because getFtpPath skips the
	 * first path element.
	 */
	private FTPNode root;
	private AutomatedTreeModel model;
	private JButton newFolder;
	private WaitGlassPane glass;
	private FTPPerm directoryPermissions;
	/**
	 * OK sets this to the selected-path label text and Cancel sets it to null; callers read it
	 * through getDirectory once the dialog has been hidden.
	 */
	private String directory;
	private JLabel selected, youSelected;

	/**
	 * A single thread runs the connect task and every expansion reload one after another, in the
	 * order they were submitted, off the event thread.
	 */
	private ExecutorService pool = Executors.newFixedThreadPool(1);

	/**
	 * Create a new FTP Directory Browse dialog
	 *
	 * @param parent
	 *            The parent frame
	 * @param server
	 *            An FTP server host name or IP address
	 * @param user
	 *            An FTP user name
	 * @param password
	 *            An FTP password
	 * @param startDirectory
	 *            The directory to start in
	 * @param dirPermissions
	 *            The permissions to set for a new directory
	 * @throws HeadlessException
	 */
	public FTPDirectoryBrowse(final Frame parent, final String server, final String user, final String password, final String startDirectory,
			final FTPPerm dirPermissions) throws HeadlessException {
		super(parent, true);
		init(server, user, password, startDirectory, dirPermissions);
	}

	/**
	 * Create a new FTP Directory Browse dialog
	 *
	 * @param parent
	 *            The parent dialog
	 * @param server
	 *            An FTP server host name or IP address
	 * @param user
	 *            An FTP user name
	 * @param password
	 *            An FTP password
	 * @param startDirectory
	 *            The directory to start in
	 * @param dirPermissions
	 *            The permissions to set for a new directory
	 * @throws HeadlessException
	 */
	public FTPDirectoryBrowse(final Dialog parent, final String server, final String user, final String password, final String startDirectory,
			final FTPPerm dirPermissions) throws HeadlessException {
		super(parent, true);
		init(server, user, password, startDirectory, dirPermissions);
	}

	/**
	 * The components must exist before the worker starts, because the task uses root, folders and
	 * the glass pane.
	 */
	public void init(final String server, final String user, final String password, final String startDirectory, final FTPPerm dirPermissions) {
		setTitle(BorderMaker.getMessage("ftpDirectory"));
		directoryPermissions = dirPermissions;
		initializeComponents(server);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(final WindowEvent e) {
				// Disposing the window interrupts the worker and drops any loads still queued.
				pool.shutdownNow();
			}
		});
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					activateGui(false);
					ftp = new FTPClient();

					ftp.connect(server);
					// A failed login throws from error, lands in the catch below, is shown to the
					// user and hides the dialog.
					if (!ftp.login(user, password)) {
						error("Unable to login", ftp);
					}
					ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
					find(root, startDirectory);
				} catch (final Exception e) {
					// The server's last reply text becomes the message, with the original failure
					// attached as the cause.
					BorderMaker.showException(new Exception(ftp.getReplyString(), e));
					setVisible(false);
				} finally {
					activateGui(true);
					// The listener is attached only after the initial walk, so the expandPath
					// calls made inside find do not queue extra reloads through treeExpanded.
					folders.addTreeExpansionListener(FTPDirectoryBrowse.this);
				}

			}
		});
	}

	/**
	 * Always throws, so callers use it to abort a command sequence; the message carries the
	 * server's last reply after a blank line.
	 */
	public void error(final String message, final FTPClient client) {
		throw new RuntimeException(message + "\n\n" + client.getReplyString());
	}

	/**
	 * Loads the start node's children, then splits the path on "/". StringUtils.split drops empty
	 * tokens, so "/a//b/" yields [a, b], while "" or "/" yields no names and leaves just the start
	 * node loaded.
	 */
	public void find(final FTPNode node, final String path) {
		loadFtp(new TreePath(node.getPath()));
		find(node, Arrays.asList(StringUtils.split(path, "/")).iterator());
	}

	/**
	 * Matches the next name exactly against child labels. On a match it loads that child, expands
	 * it only if more names follow, selects and scrolls to it, then recurses. Example "/pub/img":
	 * "pub" is loaded, expanded and selected, then "img" is loaded and selected but not expanded.
	 * If no child matches, the descent stops at the last node selected.
	 */
	public void find(final FTPNode node, final Iterator<String> names) {
		final Enumeration children = node.children();
		if (names.hasNext()) {
			final String name = names.next();
			while (children.hasMoreElements()) {
				final FTPNode element = (FTPNode) children.nextElement();
				if (element.getUserObject().toString().equals(name)) {
					final TreePath tp = new TreePath(element.getPath());
					loadFtp(tp);
					if (names.hasNext()) {
						folders.expandPath(tp);
					}
					folders.scrollPathToVisible(tp);
					folders.setSelectionPath(tp);
					find(element, names);
				}
			}
		}
	}

	/**
	 * Tree node whose user object is one directory name; the true flag lets every node, even an
	 * empty one, accept children.
	 */
	class FTPNode extends SortedTreeNode implements Comparable<FTPNode> {
		public FTPNode(final String name) {
			super(name, true);
		}

		/**
		 * Joins the names below the root with "/", so root > "pub" > "img" gives "/pub/img" and
		 * the root alone gives "/".
		 */
		public String getFtpPath() {
			final StringBuffer path = new StringBuffer("/");
			final Object[] treePath = getPath();
			for (int i = 1; i < treePath.length; i++) {
				final FTPNode node = (FTPNode) treePath[i];
				final String dir = (String) node.getUserObject();
				path.append(dir);
				if (i < treePath.length - 1) {
					path.append("/");
				}
			}
			return path.toString();
		}

		/**
		 * Equality and ordering use only the directory name, so two nodes with the same name count
		 * as equal.
		 */
		@Override
		public boolean equals(final Object obj) {
			return getUserObject().toString().equals(((SortedTreeNode) obj).getUserObject().toString());
		}

		@Override
		public int compareTo(final FTPNode o) {
			return getUserObject().toString().compareTo(o.getUserObject().toString());
		}
	}

	// Initalise the GUI
	private void initializeComponents(final String server) {
		glass = new WaitGlassPane(this, 300, BorderMaker.getMessage("connecting"));

		ok = new JButton();
		cancel = new JButton();
		selected = new JLabel();
		youSelected = new JLabel();
		newFolder = new JButton();

		root = new FTPNode(server);
		model = new AutomatedTreeModel(root, true);
		folders = new JTree(model);

		final int spacing = 8;

		newFolder.setText(BorderMaker.getMessage("newFolder"));
		newFolder.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					newFolder();
				} catch (final Exception ex) {
					BorderMaker.showException(ex);
				}
			}
		});

		cancel.setText(BorderMaker.getMessage("cancel"));
		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Clearing the value makes getDirectory return null after Cancel.
				directory = null;
				setVisible(false);
			}
		});

		ok.setText(BorderMaker.getMessage("ok"));
		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The label follows the tree selection through valueChanged, so this is the
				// selected node's FTP path, or "/" if nothing was selected.
				directory = selected.getText();
				setVisible(false);
			}
		});

		selected.setBorder(new EmptyBorder(spacing, 0, spacing, 0));
		// Starts at "/", which matches the root's FTP path.
		selected.setText("/");

		youSelected.setBorder(new EmptyBorder(spacing, 0, spacing, spacing));
		youSelected.setText(BorderMaker.getMessage("youSelected"));

		folders.setRootVisible(true);
		folders.setShowsRootHandles(true);
		folders.addTreeSelectionListener(this);

		final Container main = getContentPane();
		main.setLayout(new BorderLayout());

		final JPanel buttons = new JPanel(new BorderLayout());
		final JPanel leftButtons = new JPanel(new EqualsLayout());
		final JPanel rightButtons = new JPanel(new EqualsLayout());

		leftButtons.add(newFolder);
		rightButtons.add(ok);
		rightButtons.add(cancel);

		buttons.add(leftButtons, BorderLayout.WEST);
		buttons.add(rightButtons, BorderLayout.EAST);
		leftButtons.setBorder(new EmptyBorder(0, 0, 0, spacing));
		buttons.setBorder(new EmptyBorder(0, spacing, spacing, spacing));

		final JScrollPane folderScroll = new JScrollPane(folders);
		final JPanel treeWrapper = new JPanel(new BorderLayout());
		folderScroll.setPreferredSize(new Dimension(300, 350));
		final JPanel w = new JPanel(new BorderLayout());
		w.add(youSelected, BorderLayout.WEST);
		w.add(selected, BorderLayout.CENTER);
		treeWrapper.add(w, BorderLayout.NORTH);
		treeWrapper.add(folderScroll, BorderLayout.CENTER);
		treeWrapper.setBorder(new EmptyBorder(spacing, spacing, spacing, spacing));
		treeWrapper.setOpaque(false);
		final HeaderPanel gradientPanel = new HeaderPanel(ImageFactory.FTP_32, BorderMaker.getMessage("ftpDirectory"));
		gradientPanel.addSeparator();
		main.add(gradientPanel, BorderLayout.NORTH);
		main.add(treeWrapper, BorderLayout.CENTER);
		main.add(buttons, BorderLayout.SOUTH);
		// Pressing Enter triggers OK.
		getRootPane().setDefaultButton(ok);

	}

	/**
	 * Logout and disconnect are tried separately and their failures ignored, so the disconnect is
	 * still attempted after a failed logout.
	 */
	public void disconnect() {
		try {
			ftp.logout();
		} catch (final Exception e1) {

		}
		try {
			ftp.disconnect();
		} catch (final Exception e1) {

		}
	}

	/**
	 * Runs on the event thread from the New Folder button. The modal name dialog blocks until it
	 * closes. The new directory goes under the selected node, or under the root if nothing is
	 * selected. Any failed FTP step throws out to the button handler, which shows the exception.
	 */
	public void newFolder() throws IOException {
		final FTPDirectoryNew newf = new FTPDirectoryNew(this);
		BorderMaker.processWindowPositions(newf);
		newf.setVisible(true);
		final String name = newf.getDirectoryName();
		if (SemanticaUtil.isNotEmpty(name)) {
			FTPNode dir = root;
			final TreePath path = folders.getSelectionPath();
			String relativeFolder = "/";
			if (path != null) {
				dir = (FTPNode) path.getLastPathComponent();
				relativeFolder = dir.getFtpPath();
			}
			// Detached so that expandPath inside find does not queue a reload of the same nodes on
			// the worker.
			folders.removeTreeExpansionListener(FTPDirectoryBrowse.this);
			try {
				activateGui(false);
				// Waits for a directory load that the worker is running on the same client.
				synchronized (ftp) {
					if (!ftp.changeWorkingDirectory(relativeFolder)) {
						error("Unable to change working directory: " + relativeFolder, ftp);
					}
					if (!ftp.makeDirectory(name)) {
						error("Unable to make directory: " + name, ftp);
					}
					if (directoryPermissions != null) {
						// The permissions render as three digits, for example owner rwx, group r-x
						// and public r-x give "CHMOD 755 newdir".
						if (!ftp.sendSiteCommand("CHMOD " + directoryPermissions + " " + name)) {
							error("Unable to set directory permissions: " + name + "(" + directoryPermissions + ")", ftp);
						}
					}
					// Reloads the parent from the server so the new directory appears, then
					// selects it.
					find(dir, name);
				}
			} finally {
				folders.addTreeExpansionListener(this);
				activateGui(true);
			}
		}
	}

	public void activateGui(final boolean b) {
		// Passing false means busy: the glass pane is shown over the dialog.
		glass.setVisible(!b);
	}

	@Override
	public void treeCollapsed(final TreeExpansionEvent event) {
	}

	/**
	 * Clears the node, changes into its FTP path, lists it and adds one child per subdirectory,
	 * skipping "." and "..". Plain files are ignored. Any failure is rethrown as a
	 * RuntimeException and leaves the node with no children.
	 */
	public void loadFtp(final TreePath tp) {
		// One command sequence at a time on the client: New Folder runs on the event thread.
		synchronized (ftp) {
			try {
				final FTPNode node = (FTPNode) tp.getLastPathComponent();
				node.removeAllChildren();
				final String wd = node.getFtpPath();

				if (!ftp.changeWorkingDirectory(wd)) {
					error("Unable to change working directory: " + wd, ftp);
				}

				final FTPFile[] files = ftp.listFiles();

				for (final FTPFile file : files) {
					if (file.isDirectory()) {
						if (file.getName().equals(".")) {
							continue;
						}
						if (file.getName().equals("..")) {
							continue;
						}
						node.add(new FTPNode(file.getName()));
					}
				}
			} catch (final Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void treeExpanded(final TreeExpansionEvent event) {
		// The children are cleared at once on the event thread, before the worker reloads them in
		// the background.
		final FTPNode node = (FTPNode) event.getPath().getLastPathComponent();
		node.removeAllChildren();

		pool.execute(new Runnable() {
			@Override
			public void run() {
				activateGui(false);
				try {
					loadFtp(event.getPath());
				} finally {
					activateGui(true);
				}
			}
		});

	}

	public FTPPerm getDirectoryPermissions() {
		return directoryPermissions;
	}

	@Override
	public void valueChanged(final TreeSelectionEvent e) {
		// The lead path is null when the selection is cleared, and the label then keeps the last
		// path.
		final TreePath p = e.getNewLeadSelectionPath();
		if (p != null) {
			final FTPNode n = (FTPNode) p.getLastPathComponent();
			selected.setText(n.getFtpPath());
		}
	}

	public String getDirectory() {
		return directory;
	}
}
