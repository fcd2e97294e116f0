package com.dorletec.bordermaker;

import org.apache.commons.lang.StringUtils;

import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import org.oxbow.swingbits.dialog.task.TaskDialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.text.Format;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

import net.tomahawk.ExtensionsFilter;

/**
 * The program's start and the services its windows share: messages, config, file choosers,
 * window bounds and the expansion of file name and title patterns.
 */
public class BorderMaker
{
	public static final String VERSION = "3.1";

	/** The program's own site; the version source defaults to it unless bordermaker.versionUrl says otherwise. */
	private static final String SITE = "http://www.imageframe.example/";

	/** Gravity codes 0..8, northwest to southeast row by row (see BorderMakerTitleBean). */
	private static final String[] GRAVITY = { "northwest", "north", "northeast", "west", "center", "east", "southwest", "south", "southeast" };

	private static final Random RANDOM = new Random();

	/** The main window, or in the applet the frame that its dialogs hang on. */
	public static JFrame mainFrame;

	public static BorderMakerConfig config;

	/** Set by BorderMakerApplet before it calls start(). */
	public static BorderMakerApplet applet;

	private static BorderMakerFrame frame;

	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				start();
			}
		});
	}

	/**
	 * Loads the config, applies its language and look and feel, builds the window with a new
	 * profile and, when set, checks for updates in the background.
	 */
	public static void start()
	{
		config = BorderMakerConfig.load();
		Locale.setDefault(config.getLanguage());
		setLookAndFeel();
		build(new BorderMakerBean());
		if(config.isAutomaticallyCheckForUpdates())
		{
			Thread t = new Thread(new Runnable() {
				public void run()
				{
					checkForUpdates(false);
				}
			});
			t.setDaemon(true);
			t.start();
		}
	}

	/**
	 * Saves the config and builds the window again in the current language, look and feel and
	 * slider choice. The open profile moves over with its unsaved state.
	 */
	public static void restart()
	{
		config.save();
		BorderMakerBean bean = frame.getBean();
		if(frame.getExampleDialog() != null)
		{
			frame.hideExampleDialog();
		}
		// detaches the old panel from the bean without asking about unsaved changes
		frame.setBean(null, true);
		if(applet == null)
		{
			mainFrame.dispose();
		}
		setLookAndFeel();
		build(bean);
	}

	private static void setLookAndFeel()
	{
		try
		{
			String laf = config.getLaf() == null ? UIManager.getSystemLookAndFeelClassName() : config.getLaf();
			if(laf.toLowerCase().contains("nimbus"))
			{
				// a null colour removes an earlier one, so Nimbus falls back to its own
				UIManager.put("nimbusBase", config.getNimbusLafColor());
			}
			UIManager.setLookAndFeel(laf);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private static void build(BorderMakerBean bean)
	{
		if(applet == null)
		{
			mainFrame = new JFrame();
			mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			mainFrame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e)
				{
					exit();
				}
			});
			mainFrame.setIconImages(Arrays.asList(new Image[] { ImageFactory.BORDERMAKER_16.getImage(),
				ImageFactory.BORDERMAKER_24.getImage(), ImageFactory.BORDERMAKER_32.getImage(), ImageFactory.BORDERMAKER_64.getImage(),
				ImageFactory.BORDERMAKER_128.getImage(), ImageFactory.BORDERMAKER_256.getImage() }));
			frame = new BorderMakerFrame(true);
			mainFrame.setJMenuBar(frame.getMenuBar());
			mainFrame.getContentPane().add(frame);
			mainFrame.getRootPane().setDefaultButton(frame.getDefaultButton());
			frame.setBean(bean);
			processWindowPositions(mainFrame);
			mainFrame.setVisible(true);
		}
		else
		{
			// dialogs hang on the frame that holds the applet, or on a hidden one
			if(mainFrame == null)
			{
				Window w = SwingUtilities.getWindowAncestor(applet);
				mainFrame = w instanceof JFrame ? (JFrame) w : new JFrame();
			}
			frame = new BorderMakerFrame(false);
			applet.getContentPane().removeAll();
			applet.setJMenuBar(frame.getMenuBar());
			applet.getContentPane().add(frame);
			applet.getRootPane().setDefaultButton(frame.getDefaultButton());
			frame.setBean(bean);
			applet.validate();
		}
		frame.started();
	}

	/**
	 * Asks about unsaved changes and stays open when that is cancelled; otherwise saves the config
	 * and ends the program, or in the applet closes only its window.
	 */
	public static void exit()
	{
		if(!frame.setBean(null))
		{
			return;
		}
		config.save();
		if(applet == null)
		{
			System.exit(0);
		}
		else
		{
			applet.getContentPane().remove(frame);
			mainFrame.dispose();
		}
	}

	public static BorderMakerConfig getConfig()
	{
		return config;
	}

	/**
	 * Reads the message bundle in the current default locale, which start and the Language menu
	 * set.
	 */
	public static String getMessage(String key)
	{
		return ResourceBundle.getBundle("com.dorletec.bordermaker.messages").getString(key);
	}

	public static String format(String key, Object... args)
	{
		return MessageFormat.format(getMessage(key), args);
	}

	public static void setTitle(String title)
	{
		mainFrame.setTitle(title);
	}

	/**
	 * With remembered bounds on, gives the window the bounds stored for its class and stores them
	 * again whenever it moves, resizes or closes. Otherwise the window lays itself out, or is
	 * packed and centred on the main window.
	 */
	public static void processWindowPositions(final Window window)
	{
		final String key = window.getClass().getName();
		String stored = config.getWindowPositions().get(key);
		if(config.isRememberWindowPositions() && stored != null)
		{
			String[] b = stored.split(",");
			window.setBounds(Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2]), Integer.parseInt(b[3]));
		}
		else if(window instanceof DefaultWindowBoundsHandler)
		{
			((DefaultWindowBoundsHandler) window).initializeBounds();
		}
		else
		{
			window.pack();
			window.setLocationRelativeTo(window == mainFrame ? null : mainFrame);
		}
		window.addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e)
			{
				storeBounds(window, key);
			}

			public void componentResized(ComponentEvent e)
			{
				storeBounds(window, key);
			}

			public void componentHidden(ComponentEvent e)
			{
				storeBounds(window, key);
			}
		});
		window.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				storeBounds(window, key);
			}
		});
	}

	private static void storeBounds(Window window, String key)
	{
		if(config.isRememberWindowPositions())
		{
			Rectangle r = window.getBounds();
			config.getWindowPositions().put(key, r.x + "," + r.y + "," + r.width + "," + r.height);
		}
	}

	public static void showException(Exception e)
	{
		e.printStackTrace();
		TaskDialogs.error(mainFrame, e.getMessage() == null ? e.toString() : e.getMessage(), e.getCause() == null ? "" : e.getCause().toString());
	}

	public static Format getDateFormat(String pattern, Locale locale)
	{
		return new SimpleDateFormat(pattern, locale == null ? Locale.getDefault() : locale);
	}

	/**
	 * Expands a file name or title pattern: %n the name without extension, %a / %A it in lower /
	 * upper case, %e / %E the extension of the written file, %t the title, %c the counter, %C the
	 * counter zero-padded to the width of total, %r a random number and %x&lt;Tag&gt; the value of
	 * the metadata tag of that name, dates in dateFormat. Any other text stays as it is.
	 */
	public static String processString(String pattern, String fileName, Metadata metadata, Format dateFormat, String title, int counter, int total, BorderMakerBean bean)
	{
		int dot = fileName.lastIndexOf('.');
		String name = dot > 0 ? fileName.substring(0, dot) : fileName;
		String extension = bean.getOutputFormat().name().toLowerCase();
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < pattern.length(); i++)
		{
			char c = pattern.charAt(i);
			if(c != '%' || i + 1 == pattern.length())
			{
				sb.append(c);
				continue;
			}
			char v = pattern.charAt(++i);
			switch(v)
			{
				case 'n': sb.append(name); break;
				case 'a': sb.append(name.toLowerCase()); break;
				case 'A': sb.append(name.toUpperCase()); break;
				case 'e': sb.append(extension); break;
				case 'E': sb.append(extension.toUpperCase()); break;
				case 't': sb.append(StringUtils.defaultString(title)); break;
				case 'c': sb.append(counter); break;
				case 'C': sb.append(StringUtils.leftPad(String.valueOf(counter), String.valueOf(total).length(), '0')); break;
				case 'r': sb.append(RANDOM.nextInt(Integer.MAX_VALUE)); break;
				case 'x':
					int end = pattern.indexOf('>', i);
					if(i + 1 < pattern.length() && pattern.charAt(i + 1) == '<' && end != -1)
					{
						sb.append(getTagValue(metadata, pattern.substring(i + 2, end), dateFormat));
						i = end;
						break;
					}
				default: sb.append(c).append(v);
			}
		}
		return sb.toString();
	}

	/**
	 * The first tag of that name in any directory: a date in the date format, else its
	 * description. Empty when there is no such tag.
	 */
	private static String getTagValue(Metadata metadata, String tagName, Format dateFormat)
	{
		if(metadata != null)
		{
			for(Iterator d = metadata.getDirectoryIterator(); d.hasNext();)
			{
				Directory directory = (Directory) d.next();
				for(Iterator t = directory.getTagIterator(); t.hasNext();)
				{
					Tag tag = (Tag) t.next();
					if(tag.getTagName().equals(tagName))
					{
						return getTagValue(directory, tag, dateFormat);
					}
				}
			}
		}
		return "";
	}

	/**
	 * A tag's value: a date in the date format, else its description.
	 */
	static String getTagValue(Directory directory, Tag tag, Format dateFormat)
	{
		try
		{
			return dateFormat.format(directory.getDate(tag.getTagType()));
		}
		catch(Exception e)
		{
			// not a date
		}
		try
		{
			return StringUtils.defaultString(tag.getDescription());
		}
		catch(Exception e)
		{
			return "";
		}
	}

	public static String getGravityText(int gravity)
	{
		return getMessage("gravity." + GRAVITY[gravity]);
	}

	public static Icon getGravityIcon(int gravity)
	{
		return new Icon[] { ImageFactory.GRAVITY_NORTHWEST, ImageFactory.GRAVITY_NORTH, ImageFactory.GRAVITY_NORTHEAST,
			ImageFactory.GRAVITY_WEST, ImageFactory.GRAVITY_CENTER, ImageFactory.GRAVITY_EAST, ImageFactory.GRAVITY_SOUTHWEST,
			ImageFactory.GRAVITY_SOUTH, ImageFactory.GRAVITY_SOUTHEAST }[gravity];
	}

	/**
	 * Fills w x h with white and light grey squares of the given size, the usual backdrop for
	 * transparency.
	 */
	public static void drawCheckerBoard(Graphics g, int cell, int w, int h)
	{
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.LIGHT_GRAY);
		for(int y = 0; y < h; y += cell)
		{
			for(int x = (y / cell) % 2 * cell; x < w; x += 2 * cell)
			{
				g.fillRect(x, y, cell, cell);
			}
		}
	}

	/**
	 * Enables or disables everything in the panel, nested panels included, except the given
	 * component (the check box that switches the panel).
	 */
	public static void setEnabled(JComponent panel, boolean enabled, JComponent except)
	{
		for(Component c : panel.getComponents())
		{
			if(c != except)
			{
				c.setEnabled(enabled);
				if(c instanceof JPanel)
				{
					setEnabled((JPanel) c, enabled, except);
				}
			}
		}
	}

	/**
	 * Two controls side by side with a label between them, for one form row.
	 */
	public static JComponent buildSubPanel(JComponent left, JLabel label, JComponent right)
	{
		DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("p:g, 4dlu, r:p, 4dlu, p:g", ""));
		builder.append(left, label, right);
		JPanel panel = builder.getPanel();
		panel.setOpaque(false);
		return panel;
	}

	/**
	 * Adds the extension when it is missing and asks before an existing file is replaced;
	 * declining shows the chooser again. Null when cancelled.
	 */
	public static File saveFile(Frame parent, File file, String title, String description, String extension)
	{
		JFileChooser fc = chooser(file, title, JFileChooser.FILES_ONLY, new FileNameExtensionFilter(description, extension));
		while(fc.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION)
		{
			File f = fc.getSelectedFile();
			if(!f.getName().toLowerCase().endsWith("." + extension.toLowerCase()))
			{
				f = new File(f.getPath() + "." + extension);
			}
			FileSystemView view = FileSystemView.getFileSystemView();
			if(!f.exists() || new OverwriteHandler(null).overwrite(view.getSystemIcon(f.getParentFile()),
				view.getSystemDisplayName(f.getParentFile()), f.getPath(), f.getPath()))
			{
				return f;
			}
		}
		return null;
	}

	public static File openFile(Frame parent, File file, String title, ExtensionsFilter filter)
	{
		return open(parent, chooser(file, title, JFileChooser.FILES_ONLY, filter));
	}

	public static File openImage(Frame parent, File file, String title)
	{
		return open(parent, chooser(file, title, JFileChooser.FILES_ONLY, new FileNameExtensionFilter(getMessage("image"), ImageIO.getReaderFileSuffixes())));
	}

	public static File openFolder(Frame parent, File folder, String title)
	{
		return open(parent, chooser(folder, title, JFileChooser.DIRECTORIES_ONLY, null));
	}

	private static File open(Frame parent, JFileChooser fc)
	{
		return fc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
	}

	/**
	 * A chooser that starts at the given file (selected) or folder.
	 */
	private static JFileChooser chooser(File file, String title, int mode, FileFilter filter)
	{
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle(title);
		fc.setFileSelectionMode(mode);
		if(filter != null)
		{
			fc.setFileFilter(filter);
		}
		if(file != null)
		{
			if(file.isDirectory() && mode == JFileChooser.FILES_ONLY)
			{
				fc.setCurrentDirectory(file);
			}
			else
			{
				fc.setSelectedFile(file);
			}
		}
		return fc;
	}

	/**
	 * The remote folder as an absolute path ending in "/", so file names can be appended; "/" when
	 * empty.
	 */
	public static String getFtpDir(String dir)
	{
		dir = StringUtils.strip(StringUtils.defaultString(dir).replace('\\', '/'), "/ ");
		return dir.length() == 0 ? "/" : "/" + dir + "/";
	}

	public static void browse(URI uri)
	{
		try
		{
			Desktop.getDesktop().browse(uri);
		}
		catch(Exception e)
		{
			showException(e);
		}
	}

	public static void donate()
	{
		browse(URI.create(SITE + "donate.php?version=" + VERSION + "&locale=" + Locale.getDefault()));
	}

	/**
	 * Reads the newest version number from the version source (system property
	 * bordermaker.versionUrl, else the program's site) and tells the user when it is newer; when the
	 * user asked, also when it is not, or when the check failed.
	 */
	public static void checkForUpdates(boolean userAsked)
	{
		try
		{
			URL url = new URL(System.getProperty("bordermaker.versionUrl", SITE + "version.php?version=" + VERSION));
			String newest;
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			try
			{
				newest = StringUtils.trimToEmpty(in.readLine());
			}
			finally
			{
				in.close();
			}
			config.setLastUpdateCheck(System.currentTimeMillis());
			if(compareVersions(newest, VERSION) > 0)
			{
				TaskDialogs.inform(mainFrame, format("newVersion", newest, VERSION), SITE);
			}
			else if(userAsked)
			{
				TaskDialogs.inform(mainFrame, format("noNewVersion", VERSION), "");
			}
		}
		catch(Exception e)
		{
			if(userAsked)
			{
				showException(e);
			}
			else
			{
				e.printStackTrace();
			}
		}
	}

	/** Compares dotted version numbers part by part, so 3.10 is newer than 3.9. */
	private static int compareVersions(String a, String b)
	{
		String[] x = a.split("\\D+");
		String[] y = b.split("\\D+");
		for(int i = 0; i < Math.max(x.length, y.length); i++)
		{
			long p = i < x.length && x[i].length() > 0 ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && y[i].length() > 0 ? Long.parseLong(y[i]) : 0;
			if(p != q)
			{
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
}
