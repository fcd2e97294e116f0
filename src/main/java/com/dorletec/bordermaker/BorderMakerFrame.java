/*
 * Builds the whole editing panel for one BorderMakerBean profile and keeps that bean and the Swing
 * widgets in step in both directions. Widget listeners call setValuesFromGUIToBean, which copies
 * every widget into the bean and then refreshes enabled states and derived fields, while
 * setValuesFromBeanToGUI pushes a loaded bean back into the widgets with the dontReflectChanges
 * flag raised so those listeners do not write half-updated values back. Most edits also call
 * updateExample, which re-renders the shared static ExampleDialog preview when an example file is
 * set. Keyboard-bound actions open, save and create profiles, show dialogs and start processing
 * through a ProgressDialog. The listeners dereference bean, so setBean must be called before the
 * user can touch any control.
 */
package com.dorletec.bordermaker;

import org.apache.commons.lang.StringUtils;

import com.drew.metadata.Metadata;
import org.oxbow.swingbits.dialog.task.CommandLink;
import org.oxbow.swingbits.dialog.task.TaskDialog;
import org.oxbow.swingbits.dialog.task.TaskDialogs;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.FormLayout;
import com.dorletec.bordermaker.actions.OkActionListener;
import com.dorletec.bordermaker.improved.JCheckBoxSeparator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileFilter;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.Format;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import net.tomahawk.ExtensionsFilter;

import org.apache.commons.net.ftp.FTPClient;

import semantica.util.swing.BrowseButton;
import semantica.util.swing.BrowsePanel;
import semantica.util.swing.DragDialog;
import semantica.util.swing.DraggableSpinner;
import semantica.util.swing.Gbc;
import semantica.util.swing.SwingUtils;

/**
 * Listens for locale combo selections as an ItemListener, which refreshes the date preview, and
 * for bean property changes, where only the "dirty" property is used to refresh the window title.
 */
public class BorderMakerFrame extends JPanel implements ItemListener, PropertyChangeListener
{
	/**
	 * Replaced by a new ProgressDialog on every processing run; the previous one is not reused.
	 */
	private ProgressDialog progressMonitor;

	private JTabbedPane settings;
	private JMenuBar menuBar;
	private JMenu languageMenu;
	private JMenu helpMenu;
	private JMenu windowMenu;
	
	private JToggleButton showExample;
	private JButton showExif;
	
	private JButton saveBtn;
	private JButton saveAsBtn;
	private JSplitButton openBtn;
	private JButton newBtn;
	private JMenuItem helpTranslate;
	private JMenuItem about;
	private Action ftpBrowseAction;
	/**
	 * The editor component of the editable date format combo. Its text is read directly because
	 * the combo's selected item only changes on commit, while the preview must follow every
	 * keystroke.
	 */
	private JTextComponent dateFormatTextComponent;

	private JTextField sourceDirectory;
	private JTextField destinationDirectory;

	private JComboBox destinationDirectoryAlwaysOverwrite;
	private JComboBox ftpAlwaysOverwrite;
	private JTextField ftpDirectory;
	private JTextField exampleFile;

	private JComponent sourceDirectoryBrowse;
	private JComponent ftpBrowse;
	private JComponent destinationDirectoryBrowse;
	private JComponent exampleFileBrowse;

	private JComboBox filename;
	private JComboBox dateFormat;
	private JComboBox scaleMethod;
	private JComboBox outputFormat;

	private JTextField dateFormatField;
	private JComponent dateFormatFieldPanel;

	private JComboBox locales;

	private SpinnerSlider quality;
	private JComboBox scaleQuality;
	private JSpinner maxHeight;
	private JSpinner maxWidth;

	private JButton start;
	private JButton exitBtn;

	private JPanel datePanel;
	private JCheckBox copyExif;
	private JCheckBoxMenuItem spinner;
	private JCheckBox allowRelative;
	private JCheckBox autoRotate;
	private JCheckBox recurseFolders;
	private JCheckBox flattenFolders;
    private JCheckBoxSeparator resize;
	private JCheckBox optimizedImageLoading;
	private JCheckBox ftp;
	private JDialog dateFormatPopup;
	private JCheckBoxMenuItem rememberWindowBounds;
	private JCheckBoxSeparator usm;
	private SpinnerSlider usmAmount;
	private SpinnerSlider usmRadius;
	
	private TAction openAction;
	private TAction saveAction;
	private TAction blankAction;
	private TAction saveAsAction;
	private TAction aboutAction;
	private TAction exifAction;
	private TAction exampleAction;
	private TAction goAction;
	private TAction exitAction;
	
	/**
	 * The profile being edited. It stays null until setBean is first called, and almost every
	 * listener below dereferences it.
	 */
	private BorderMakerBean bean = null;

	private JLabel usmRadiusLabel;

	private JLabel usmAmountLabel;

	private JLabel maxWidthLabel;

	private JLabel maxHeightLabel;

	private JLabel qualityLabel;

	private BorderMakerTable<BorderMakerBorderBean> bordersTable;

	private BorderMakerTable<BorderMakerTitleBean> titlesTable;

	private BorderMakerTable<BorderMakerImageBean> imagesTable;

	/**
	 * Guard flag: while true, setValuesFromGUIToBean and updateExample return at once. It is
	 * raised during construction and inside setValuesFromBeanToGUI so that programmatic widget
	 * updates do not feed back into the bean.
	 */
	private boolean dontReflectChanges = false;

	private JMenuItem donateItem;

	/**
	 * Static, so the single preview dialog is shared by every instance of this panel; it is null
	 * whenever no preview is open.
	 */
	protected static ExampleDialog exampleDialog;

	private JLabel scaleMethodLabel;

	private JLabel resizeLabel;

	private JCheckBox destinationFolderEnabled;

	private JTextField ftpServer;

	private JTextField ftpUser;

	private JPasswordField ftpPassword;

	private JTextField filenamePreview;

	private JButton ftpTestButton;

	private JButton ftpPermissionsButton;

	private JComponent ftpPanel;

	private JComponent folderPanel;

	private BrowsePanel filenameWrapper;

	private JTabbedPane dest;

	private JTabbedPane src;

	private JPanel buttonsPanel;

	private CollapsablePanelGroup collapsablePanelGroup;

	private JPanel accordionPanel;

	private Component mainui;

	private JCheckBoxMenuItem automaticallyCheckForUpdates;

	private JMenuItem checkForUpdates;

	/**
	 * Decides whether the exit button is placed in the bottom button bar; the exit action and its
	 * shortcut are registered either way.
	 */
	private boolean exitEnabled;
	
	/**
	 * Creates the actions before the components because several buttons take their text, icon and
	 * enabled state from those actions, then binds every action's accelerator to this panel. The
	 * bean stays null until setBean is called.
	 */
	public BorderMakerFrame(boolean exitEnabled)
	{
		this.exitEnabled = exitEnabled;
		// Component setup fires change and item events while initial values are set, and at that
		// point bean is null; the flag makes those listeners do nothing. The finally block lowers
		// it even if setup throws.
		this.dontReflectChanges = true;
		try
		{
			initializeActions();
			initializeComponents();
			addActionToComponent(BorderMakerFrame.this, openAction, JComponent.WHEN_IN_FOCUSED_WINDOW);
			addActionToComponent(BorderMakerFrame.this, saveAction, JComponent.WHEN_IN_FOCUSED_WINDOW);
			addActionToComponent(BorderMakerFrame.this, blankAction, JComponent.WHEN_IN_FOCUSED_WINDOW);
			addActionToComponent(BorderMakerFrame.this, saveAsAction, JComponent.WHEN_IN_FOCUSED_WINDOW);
			addActionToComponent(BorderMakerFrame.this, aboutAction, JComponent.WHEN_IN_FOCUSED_WINDOW);
			addActionToComponent(BorderMakerFrame.this, exitAction, JComponent.WHEN_IN_FOCUSED_WINDOW);
			addActionToComponent(BorderMakerFrame.this, exifAction, JComponent.WHEN_IN_FOCUSED_WINDOW);
			addActionToComponent(BorderMakerFrame.this, goAction, JComponent.WHEN_IN_FOCUSED_WINDOW);
			addActionToComponent(BorderMakerFrame.this, exampleAction, JComponent.WHEN_IN_FOCUSED_WINDOW);
		}
		finally
		{
			this.dontReflectChanges = false;
		}
	}

	/**
	 * Binds an action's accelerator so it fires whenever this panel's window has focus. Null
	 * arguments are ignored.
	 */
	private void addActionToComponent(JComponent c, TAction action, int condition)
	{
		if(c != null && action != null)
		{
    		// The action map key is the action's class name. Each action here is its own anonymous
    		// class, so the keys differ; two actions sharing a class would overwrite each other's
    		// binding.
    		c.getActionMap().put(action.getClass().getName(), action);
    		c.getInputMap(condition).put(action.getAccelerator(), action.getClass().getName());
		}
	}

	/**
	 * Creates the nine profile and dialog actions, each with a localized name, an icon and a
	 * keystroke accelerator. Buttons created later reuse these objects, so enabling or disabling
	 * an action also affects its button.
	 */
	private void initializeActions()
	{
		openAction = new TAction() {
			public void actionPerformed(ActionEvent e)
			{
				// with this modifier set, offer the recently used profiles instead of the file chooser
				if((e.getModifiers() & JSplitButton.DROPDOWN_MASK) != 0)
				{
					// A copy is taken so that removing the current profile from the list does not
					// change the list held in the configuration.
					List recent = new ArrayList(BorderMaker.getConfig().getRecentlyUsed());
					if(bean != null && bean.getFile() != null)
						recent.remove(bean.getFile().getPath());
					// When only the current profile was in the list, the size is zero and the
					// branch below falls back to the normal file chooser.
					int size = SemanticaUtil.size(recent);
					if(size > 0)
					{
						JPopupMenu p = new JPopupMenu();
						for(int i = 0; i < size; i++)
						{
							JMenuItem item = new JMenuItem();
							String fileName = (String) recent.get(i);
							item.setText(SemanticaUtil.abbreviateFileName(fileName, 50));
							item.setToolTipText(fileName);
							item.addActionListener(new RecentAction(fileName));
							p.add(item);
						}
						// The popup is anchored at the bottom-left corner of the open button so it
						// drops down under it.
						p.show(openBtn, 0, openBtn.getHeight());
					}
					else
					{
						try
						{
							chooseOpenFile();
						}
						catch(Exception ex)
						{
							throw new RuntimeException(ex);
						}
					}
				}
				else
				{
					try
					{
						chooseOpenFile();
					}
					catch(Exception ex)
					{
						throw new RuntimeException(ex);
					}
				}
			}
		};
		openAction.setName(BorderMaker.getMessage("open"));
		openAction.setIcon(ImageFactory.OPEN);
		openAction.setAccelerator("control O");
		// Starts an empty profile through setBean, which first asks what to do with unsaved
		// changes in the current one.
		blankAction = new TAction() {
			public void actionPerformed(ActionEvent e)
			{
				setBean(new BorderMakerBean());
			}
		};
		blankAction.setName(BorderMaker.getMessage("blankText"));
		blankAction.setIcon(ImageFactory.NEW);
		blankAction.setAccelerator("control N");
		saveAction = new TAction() {
			public void actionPerformed(ActionEvent e)
			{
				// A profile that already has a file is saved in place after the widgets have been
				// copied into it. A new profile goes through saveAs, which picks the file, and the
				// title is refreshed to show the chosen path.
				if(bean.getFile() != null)
				{
					setValuesFromGUIToBean();
					bean.save();
				}
				else
				{
					bean.saveAs();
					updateTitle(bean);
				}
			}
		};
		saveAction.setName(BorderMaker.getMessage("save"));
		saveAction.setIcon(ImageFactory.SAVE);
		saveAction.setAccelerator("ctrl S");
		saveAsAction = new TAction() {
			public void actionPerformed(ActionEvent e)
			{
				// Widget values are copied before saving so the file holds what the user currently
				// sees.
				setValuesFromGUIToBean();
				try
				{
					bean.saveAs();
					updateTitle(bean);
				}
				catch(Exception e1)
				{
					throw new RuntimeException(e1);
				}
			}
		};
		saveAsAction.setName(BorderMaker.getMessage("saveAs"));
		saveAsAction.setIcon(ImageFactory.SAVE_AS);
		saveAsAction.setAccelerator("ctrl shift S");
		aboutAction = new TAction() {
			public void actionPerformed(ActionEvent e)
			{
				showAboutDialog();
			}
		};
		aboutAction.setName(BorderMaker.getMessage("aboutText"));
		aboutAction.setIcon(ImageFactory.ABOUT);
		aboutAction.setAccelerator("ctrl H");
		exifAction = new TAction() {
			public void actionPerformed(ActionEvent e)
			{
				showExifDialog();
			}
		};
		exifAction.setName(BorderMaker.getMessage("exifButton"));
		exifAction.setIcon(ImageFactory.EXIF);
		exifAction.setAccelerator("ctrl E");
		exampleAction = new TAction() {
			public void actionPerformed(ActionEvent e)
			{
				showExampleDialog();
			}
		};
		exampleAction.setName(BorderMaker.getMessage("exampleButton"));
		exampleAction.setIcon(ImageFactory.EXAMPLE);
		exampleAction.setAccelerator("ctrl shift ENTER");
		// Delegates to BorderMaker.exit, so whatever checks it runs apply here too.
		exitAction = new TAction() {
			public void actionPerformed(ActionEvent e)
			{
				BorderMaker.exit();
			}
		};
		exitAction.setName(BorderMaker.getMessage("exitText"));
		exitAction.setIcon(ImageFactory.EXIT);
		exitAction.setAccelerator("alt F4");
		// Bound to the start button; its enabled state is recomputed in setEnabledState.
		goAction = new TAction() {
			public void actionPerformed(ActionEvent e)
			{
				startProccesing();
			}
		};
		goAction.setName(BorderMaker.getMessage("start"));
		goAction.setIcon(ImageFactory.START);
		goAction.setAccelerator("ctrl ENTER");
	}
	
	/**
	 * Creates every widget first, then wires listeners, then lays out the tabs. buildUIAccordion
	 * runs last because it needs src, dest, settings and buttonsPanel to exist. The checkbox
	 * helpers strip borders so the boxes blend into the transparent form panels.
	 */
	private void initializeComponents()
	{
		languageMenu = new JMenu();
		rememberWindowBounds = new JCheckBoxMenuItem();
		dateFormatField = new JTextField();
		dateFormatFieldPanel = new JPanel();
		showExif = new JButton();
		saveBtn = new JButton();
		saveAsBtn = new JButton();
		newBtn = new JButton();
		openBtn = new JSplitButton();
		showExample = new JToggleButton();
		exampleFile = new JTextField();
		ftpServer = new JTextField();
		ftpUser = new JTextField();
		ftpPassword = new JPasswordField();
		exampleFileBrowse = new JPanel();

		settings = new JTabbedPane();

		destinationFolderEnabled = markupCheckbox(new JCheckBox());
		recurseFolders = markupCheckbox(new JCheckBox());
		flattenFolders = markupCheckbox(new JCheckBox());
        resize = new JCheckBoxSeparator(BorderMaker.getMessage("resize"));
		optimizedImageLoading = markupCheckbox(new JCheckBox());
		ftp = markupCheckbox(new JCheckBox());
		ftpAlwaysOverwrite = new JComboBox();
		destinationDirectoryAlwaysOverwrite = new JComboBox();
		ftpTestButton = new JButton();
		ftpPermissionsButton = new JButton();
		datePanel = new JPanel();
		autoRotate = markupCheckbox(new JCheckBox());
		copyExif = markupCheckbox(new JCheckBox());
		spinner = new JCheckBoxMenuItem();
		allowRelative = markupCheckbox(new JCheckBox());

		menuBar = new JMenuBar();
		helpMenu = new JMenu();
		windowMenu = new JMenu();
		helpTranslate = new JMenuItem();
		about = new JMenuItem();
		automaticallyCheckForUpdates = new JCheckBoxMenuItem();
		checkForUpdates = new JMenuItem();
		donateItem = new JMenuItem();
		start = new JButton();
		exitBtn = new JButton();
		quality = buildSlider(BorderMakerFrame.this, BorderMaker.getMessage("quality"));
		scaleQuality = new JComboBox();
		maxHeight = DraggableSpinner.install(new JSpinner());
		maxWidth = DraggableSpinner.install(new JSpinner());
		dateFormat = new JComboBox();
		scaleMethod = new JComboBox();
		outputFormat = new JComboBox();
		filename = new JComboBox();
		filenamePreview = new JTextField();
		destinationDirectory = new JTextField();
		ftpDirectory = new JTextField();
		sourceDirectory = new JTextField();
		ftpBrowse = new JPanel();
		destinationDirectoryBrowse = new JPanel();
		sourceDirectoryBrowse = new JPanel();
		locales = new JComboBox();
		usm = new JCheckBoxSeparator(BorderMaker.getMessage("usm"));
		usmAmount = buildSlider(BorderMakerFrame.this, BorderMaker.getMessage("usmAmount"));
		usmRadius = buildSlider(BorderMakerFrame.this, BorderMaker.getMessage("usmRadius"));
		qualityLabel = new JLabel(BorderMaker.getMessage("quality") + ":");

		// Each properties table gets a callback. On OK the bean's list is replaced and the table
		// is rebuilt with a fresh model over the new list, so the table never keeps showing the
		// old list.
		bordersTable = new BorderMakerTable<BorderMakerBorderBean>(new OkActionListener() {
			public Class<? extends PropertiesDialog> getDialogClass()
			{
				return BordersProperties.class;
			}
			public void actionPerformed(List beans)
			{
				bean.setBorders(beans);
				bordersTable.init(
					bean,
					bean.getBorders(),
					BorderMakerBorderBean.class,
					new BordersTableModel(bean.getBorders()));
				// updateExample also makes the preview visible again when an example file is set,
				// which is why OK needs no separate tempShowExampleDialog call while cancel does.
				updateExample(false);
			}

			public void openDialog()
			{
				// The preview is hidden while a properties dialog is open and shown again on
				// cancel.
				tempHideExampleDialog();
			}

			public void cancel()
			{
				tempShowExampleDialog();
			}
		});
		titlesTable = new BorderMakerTable<BorderMakerTitleBean>(new OkActionListener() {
			public Class<? extends PropertiesDialog> getDialogClass()
			{
				return TitlesProperties.class;
			}
			public void actionPerformed(List beans)
			{
				bean.setTitles(beans);
				titlesTable.init(
					bean,
					bean.getTitles(),
					BorderMakerTitleBean.class,
					new TitlesTableModel(bean.getTitles()));
				updateExample(false);
			}
			public void openDialog()
			{
				tempHideExampleDialog();
			}
			public void cancel()
			{
				tempShowExampleDialog();
			}
		});
		imagesTable = new BorderMakerTable<BorderMakerImageBean>(new OkActionListener() {
			public Class<? extends PropertiesDialog> getDialogClass()
			{
				return ImagesProperties.class;
			}
			public void actionPerformed(List beans)
			{
				bean.setImages(beans);
				imagesTable.init(
					bean,
					bean.getImages(),
					BorderMakerImageBean.class,
					new ImagesTableModel(bean.getImages()));
				updateExample(false);
			}
			public void openDialog()
			{
				tempHideExampleDialog();
			}
			public void cancel()
			{
				tempShowExampleDialog();
			}
		});
		// One shared listener lets edits made directly in any of the three tables re-render the
		// preview.
		ChangeListener updateExampleChangeListener = new ChangeListener() {
			public void stateChanged(ChangeEvent e)
			{
				updateExample(false);
			}
		};
		bordersTable.setChangeListener(updateExampleChangeListener);
		titlesTable.setChangeListener(updateExampleChangeListener);
		imagesTable.setChangeListener(updateExampleChangeListener);
		// Toggling unsharp masking copies all widgets into the bean, which also enables or
		// disables the amount and radius controls through setEnabledState.
		usm.getCheckBox().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				setValuesFromGUIToBean();
				updateExample(false);
			}
		});
		usmAmount.setMaximum(500);
		usmAmount.setMinimum(0);
		usmAmount.setValue(200);
		usmAmount.setMajorTickSpacing(100);
		usmAmount.setMinorTickSpacing(50);
		usmAmount.setPreferredWidth(100);
		usmAmount.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e)
			{
				// Only a settled value is applied, so dragging the amount does not re-render the
				// preview at every intermediate step. The radius control below works the same way.
				if(!usmAmount.getValueIsAdjusting())
				{
					setValuesFromGUIToBean();
					updateExample(false);
				}
			}
		});
		usmRadius.setMaximum(500);
		usmRadius.setMinimum(0);
		usmRadius.setValue(100);
		usmRadius.setMajorTickSpacing(100);
		usmRadius.setMinorTickSpacing(50);
		usmRadius.setPreferredWidth(100);
		usmRadius.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e)
			{
				if(!usmRadius.getValueIsAdjusting())
				{
					setValuesFromGUIToBean();
					updateExample(false);
				}
			}
		});
		exampleFile.setEditable(false);
		// The example file field is read only; a right click offers a clear item that drops the
		// example file from the bean and reloads the widgets, which also disables the preview and
		// EXIF actions.
		addClearMenu(exampleFile, new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				bean.setExampleFile(null);
				setValuesFromBeanToGUI();
			}
		});
		resize.getCheckBox().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				setValuesFromGUIToBean();
				updateExample(false);
			}
		});
		ftp.setText(BorderMaker.getMessage("ftpEnabled"));
		ftp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				setValuesFromGUIToBean();
			}
		});
		// The combo holds the enum values themselves and the renderer only swaps the text for the
		// message keyed "overwrite." plus the value, so selection and setSelectedItem still work
		// with the enum.
		ftpAlwaysOverwrite.setModel(new DefaultComboBoxModel(BorderMakerBean.Overwrite.values()));
		ftpAlwaysOverwrite.setRenderer(new DefaultListCellRenderer() {
			public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				java.awt.Component listCellRendererComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				setText(BorderMaker.getMessage("overwrite." + value));
				return listCellRendererComponent;
			}
		});
		ftpAlwaysOverwrite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				setValuesFromGUIToBean();
			}
		});
		destinationDirectoryAlwaysOverwrite.setModel(new DefaultComboBoxModel(BorderMakerBean.Overwrite.values()));
		destinationDirectoryAlwaysOverwrite.setRenderer(new DefaultListCellRenderer() {
			public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				java.awt.Component listCellRendererComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				setText(BorderMaker.getMessage("overwrite." + value));
				return listCellRendererComponent;
			}
		});
		destinationDirectoryAlwaysOverwrite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				setValuesFromGUIToBean();
			}
		});
		// Shared by the example field's browse button; the browse panels for the other fields get
		// their own actions below.
		AbstractAction browseAction = new AbstractAction(BorderMaker.getMessage("browse"), ImageFactory.BROWSE_SMALL) {
			public void actionPerformed(ActionEvent e)
			{
				chooseExampleFile();
			}
		};
		exampleFileBrowse = BrowseButton.createBrowsePanel(exampleFile, browseAction);
		scaleMethod.setModel(new DefaultComboBoxModel(BorderMakerBean.ScaleMethode.values()));
		scaleMethod.setRenderer(new DefaultListCellRenderer() {
			public java.awt.Component getListCellRendererComponent(
				javax.swing.JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus)
			{
				// Passes the localized label instead of the enum to the default renderer so the
				// list shows translated text. The key is the lower-cased enum name, so CROP looks
				// up "scaleMethod.crop". The switch then sets an icon for each of the three
				// values.
				java.awt.Component listCellRendererComponent =
					super.getListCellRendererComponent(
						list,
						BorderMaker.getMessage("scaleMethod." + ((Enum) value).name().toLowerCase(Locale.ROOT)),
						index,
						isSelected,
						cellHasFocus);
				switch((BorderMakerBean.ScaleMethode) value)
				{
					case CONSTRAIN_PROPORTIONS:
						setIcon(ImageFactory.SCALE_CONSTRAIN);
						break;
					case CROP:
						setIcon(ImageFactory.SCALE_CROP);
						break;
					case SQUEEZE:
						setIcon(ImageFactory.SCALE_SQUEEZE);
						break;
				}
				return listCellRendererComponent;
			}
		});
		scaleMethod.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt)
			{
				// A selection change fires a DESELECTED event for the old item and a SELECTED
				// event for the new one; reacting only to SELECTED processes the preview once per
				// change.
				if(evt.getStateChange() == ItemEvent.SELECTED)
				{
					setValuesFromGUIToBean();
					updateExample(false);
				}
			}
		});
		scaleQuality.setModel(new DefaultComboBoxModel(BorderMakerBean.ScaleQuality.values()));
		scaleQuality.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt)
			{
				if(evt.getStateChange() == ItemEvent.SELECTED)
				{
					setValuesFromGUIToBean();
					updateExample(false);
				}
			}
		});
		outputFormat.setModel(new DefaultComboBoxModel(BorderMakerBean.OutputFormat.values()));
		outputFormat.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				setValuesFromGUIToBean();
				// Passing true makes the preview only redo its output encoding, which is all a
				// format change affects.
				updateExample(true);
			}
		});
	    // This field is assigned here, before any listener that reads it can fire.
	    dateFormatTextComponent = (JTextComponent) dateFormat.getEditor().getEditorComponent();
		DefaultFormBuilder datePanelBuilder = new DefaultFormBuilder(new FormLayout("r:p, 4dlu, p:g", ""));
		       final JButton closeWindowButton = SwingUtils.makeLink(new JButton(BorderMaker.getMessage("close")));
		    JPanel closePanel = new JPanel(new BorderLayout());
		    closePanel.add(closeWindowButton, BorderLayout.EAST);
		    // The close link lives inside the date popup; it is a no-op until the popup has been
		    // opened once.
		    closeWindowButton.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent e)
		        {
		        	if(dateFormatPopup != null)
		        	{
		        		dateFormatPopup.setVisible(false);
		        	}
		        }
			});
		datePanelBuilder.append(BorderMaker.getMessage("dateFormat") + ":", dateFormat);
		datePanelBuilder.nextLine();
		datePanelBuilder.append(BorderMaker.getMessage("locale") + ":", locales);
		// An extra gap row is appended below the locale row for spacing.
		datePanelBuilder.appendRow(datePanelBuilder.getLineGapSpec());
		datePanel = datePanelBuilder.getPanel();
		dateFormatField.setEditable(false);
		dateFormatFieldPanel =
			BrowseButton.createBrowsePanel(
				dateFormatField,
				new AbstractAction(BorderMaker.getMessage("dateFormat"), ImageFactory.CALENDAR_SMALL)
				{
					public void actionPerformed(ActionEvent e)
					{
						// Each click builds a new dragable dialog holding the shared datePanel,
						// anchored at the date field panel; only the latest one is kept for the
						// close link.
						dateFormatPopup =
							SwingUtils.popup(
								new DragDialog(BorderMaker.mainFrame, BorderMaker.getMessage("dateFormat")),
									datePanel,
								dateFormatFieldPanel,
								BorderMaker.getMessage("close"), 15);
					}
				});
		
		showExample.setAction(exampleAction);
		showExample.setVerticalTextPosition(SwingConstants.BOTTOM);
		showExample.setHorizontalTextPosition(SwingConstants.CENTER);
		
		showExif.setAction(exifAction);
		showExif.setVerticalTextPosition(SwingConstants.BOTTOM);
		showExif.setHorizontalTextPosition(SwingConstants.CENTER);
		
		saveBtn.setAction(saveAction);
		
		saveAsBtn.setAction(saveAsAction);
		
		openBtn.setAction(openAction);
		
		newBtn.setAction(blankAction);
		
		recurseFolders.setText(BorderMaker.getMessage("recurseFolders"));
		recurseFolders.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				setValuesFromGUIToBean();
			}
		});
		flattenFolders.setText(BorderMaker.getMessage("flattenFolders"));
		flattenFolders.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				setValuesFromGUIToBean();
			}
		});
		// Editable so any pattern can be typed; the preset items are only suggestions.
		dateFormat.setEditable(true);
		dateFormat.addItem("EEEE d MMMM yyyy");
		dateFormat.addItem("dd-MM-yyyy");
		dateFormat.addItem("EEEE d MMMM yyyy H:mm");
		dateFormat.addItem("dd-MM-yyyy H:mm");
		dateFormat.addItem("H:mm");
	    // Key releases, item changes and document edits all rerun the date preview, and each of
	    // these also copies the widgets into the bean first.
	    dateFormat.addKeyListener(new KeyAdapter()
	    {
	        public void keyReleased(KeyEvent e)
	        {
	            setDateExample(true);
	        }
	    });
	    dateFormat.addItemListener(new java.awt.event.ItemListener() {
	        public void itemStateChanged(java.awt.event.ItemEvent evt)
	        {
	        	setDateExample(true);
	        }
	    });
	    dateFormatTextComponent.getDocument().addDocumentListener(new DocumentListener() {
	        public void removeUpdate(DocumentEvent e)
	        {
	        	changed(e);
	        }

	        public void insertUpdate(DocumentEvent e)
	        {
 	        	changed(e);
	       }

	       public void changedUpdate(DocumentEvent e)
	        {
                changed(e);
            }

            private void changed(DocumentEvent e)
            {
    	       	setDateExample(true);
            }
	    });
		about.setAction(aboutAction);
		helpTranslate.setText(BorderMaker.getMessage("helpTranslate"));
		helpTranslate.setIcon(ImageFactory.TRANSLATE);
		// Opens a translation page in the system browser, passing the program version and the
		// default locale as query parameters; a malformed URI is only printed.
		helpTranslate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					BorderMaker.browse(
						new URI(
							"http://www.imageframe.example/translate.php?version=" + BorderMaker.VERSION + "&locale=" + Locale.getDefault()));
				}
				catch(URISyntaxException e1)
				{
					e1.printStackTrace();
				}
			}
		});
		automaticallyCheckForUpdates.setText(BorderMaker.getMessage("automaticallyCheckForUpdates"));
		automaticallyCheckForUpdates.setSelected(BorderMaker.getConfig().isAutomaticallyCheckForUpdates());
		automaticallyCheckForUpdates.setIcon(ImageFactory.AUTO_UPDATE_CHECK);
		// Update and window settings are written straight to the configuration, not to the profile
		// bean.
		automaticallyCheckForUpdates.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				BorderMaker.getConfig().setAutomaticallyCheckForUpdates(automaticallyCheckForUpdates.isSelected());
			}
		});
		checkForUpdates.setText(BorderMaker.getMessage("checkForUpdates"));
		checkForUpdates.setIcon(ImageFactory.UPDATE_CHECK);
		checkForUpdates.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				BorderMaker.checkForUpdates(true);
			}
		});
		helpMenu.setText(BorderMaker.getMessage("helpMenu"));
		helpMenu.add(donateItem);
		helpMenu.addSeparator();
		helpMenu.add(automaticallyCheckForUpdates);
		helpMenu.add(checkForUpdates);
		helpMenu.addSeparator();
		helpMenu.add(about);
		
	    rememberWindowBounds.setText(BorderMaker.getMessage("rememberWindowBounds"));
	    rememberWindowBounds.setSelected(BorderMaker.getConfig().isRememberWindowPositions());
	    rememberWindowBounds.setIcon(ImageFactory.WINDOWBOUNDS);
	    // Turning the option off also clears the positions stored so far.
	    rememberWindowBounds.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				BorderMaker.getConfig().setRememberWindowPositions(rememberWindowBounds.isSelected());
				if(!rememberWindowBounds.isSelected())
				{
					BorderMaker.getConfig().getWindowPositions().clear();
				}
			}
		});
		donateItem.setText(BorderMaker.getMessage("donate"));
		donateItem.setIcon(ImageFactory.DONATE);
		windowMenu.setText(BorderMaker.getMessage("window"));
		final JCheckBoxMenuItem expandAllItem = new JCheckBoxMenuItem(BorderMaker.getMessage("accordionExpandAll"));
		expandAllItem.setSelected(BorderMaker.config.isAccordionExpandAll());
		expandAllItem.setIcon(ImageFactory.ACCORDION);
		// Expand-all is stored in the configuration and unlinks the accordion group; when switched
		// on, every panel is opened at once. validate relays out the accordion after the panel
		// sizes change.
		expandAllItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				BorderMaker.config.setAccordionExpandAll(expandAllItem.isSelected());
				collapsablePanelGroup.setLinked(!expandAllItem.isSelected());
				if(expandAllItem.isSelected())
				{
					for(CollapsablePanel panel : collapsablePanelGroup.getPanels())
					{
						panel.setExpanded(true);
					}
				}
				accordionPanel.validate();
			}
		});
		windowMenu.add(expandAllItem);
		windowMenu.add(spinner);
		windowMenu.add(rememberWindowBounds);
		final JMenu laf = new JMenu(BorderMaker.getMessage("lookAndFeel"));
		laf.setIcon(ImageFactory.LAF);
		windowMenu.add(laf);
		UIManager.LookAndFeelInfo[] lookAndFeelInfos = UIManager.getInstalledLookAndFeels();
		// Maps each installed look-and-feel class name to its menu item so the active one can be
		// ticked after the loop.
		final Map<String, JRadioButtonMenuItem> items = new HashMap();
		for(int i = 0; i < lookAndFeelInfos.length; i++)
		{
			final UIManager.LookAndFeelInfo lookAndFeelInfo = lookAndFeelInfos[i];
			JRadioButtonMenuItem lafItem = new JRadioButtonMenuItem(lookAndFeelInfo.getName()); 
			items.put(lookAndFeelInfo.getClassName(), lafItem);
			lafItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						// Items are not grouped, so the clicked item is selected explicitly here.
						items.get(lookAndFeelInfo.getClassName()).setSelected(true);
						// For Nimbus a color dialog is shown first. The custom color picker and
						// its label are only enabled while the custom option is selected.
						if(lookAndFeelInfo.getClassName().toLowerCase().contains("nimbus"))
						{
							TaskDialog td = new TaskDialog(BorderMaker.mainFrame, BorderMaker.getMessage("nimbusCustomScheme"));
							td.setInstruction(BorderMaker.getMessage("nimbusCustomScheme"));
							DefaultFormBuilder settingsBuilder = new DefaultFormBuilder(new FormLayout("r:p, 4dlu, p:g", ""));
							final JRadioButton defaultColor = new JRadioButton(BorderMaker.getMessage("nimbusDefaultColor")); 
							defaultColor.setOpaque(false);
							final JRadioButton systemColor = new JRadioButton(BorderMaker.getMessage("nimbusSystemColor")); 
							systemColor.setOpaque(false);
							final JRadioButton customColor = new JRadioButton(BorderMaker.getMessage("nimbusCustomColor")); 
							customColor.setOpaque(false);
							ButtonGroup bg = new ButtonGroup();
							bg.add(defaultColor);
							bg.add(systemColor);
							bg.add(customColor);
							final JLabel colorLabel = new JLabel(BorderMaker.getMessage("color") + ":");
							final ColorPicker colorPicker = new ColorPicker(null, true);
							colorPicker.setEnabled(false);
							colorLabel.setEnabled(false);
							defaultColor.setSelected(true);
							customColor.getModel().addChangeListener(new ChangeListener() {
								public void stateChanged(ChangeEvent e)
								{
									colorPicker.setEnabled(customColor.isSelected());
									colorLabel.setEnabled(customColor.isSelected()); 
								}
							});
							settingsBuilder.append("", defaultColor);
							settingsBuilder.append("", systemColor);
							settingsBuilder.append("", customColor);
							settingsBuilder.append(colorLabel, colorPicker);
							td.setFixedComponent(opaqueFalse(settingsBuilder.getPanel()));
							// OK stores null for the default color, SystemColor.control for the
							// system color, or the picked color; any other result returns without
							// changing the look and feel.
							if(td.show() == TaskDialog.StandardCommand.OK)
							{
								if(defaultColor.isSelected())
								{
									BorderMaker.config.setNimbusLafColor(null);
								}
								else if(systemColor.isSelected())
								{
									BorderMaker.config.setNimbusLafColor(SystemColor.control);
								}
								else if(customColor.isSelected())
								{
									BorderMaker.config.setNimbusLafColor(colorPicker.getColor());
								}
							}
							else
							{
								return;
							}
						}
						// The system look and feel is stored as null, presumably meaning the
						// platform default; any other choice is stored by class name. The
						// application restarts to apply it, and failures are swallowed.
						if(lookAndFeelInfo.getClassName().equals(UIManager.getSystemLookAndFeelClassName()))
						{
							BorderMaker.config.setLaf(null);
						}
						else
						{
							BorderMaker.config.setLaf(lookAndFeelInfo.getClassName());
						}
						BorderMaker.restart();
					}
					catch(Exception e2)
					{
					}
				}
			});
			laf.add(lafItem);
		}
		// Falls back to the system look-and-feel class name when none is installed, so the
		// matching item can still be ticked.
		String currentLaf = UIManager.getSystemLookAndFeelClassName();
		if(UIManager.getLookAndFeel() != null)
		{
			currentLaf = UIManager.getLookAndFeel().getClass().getName();
		}
		JRadioButtonMenuItem currentLafItem = items.get(currentLaf);
		if(currentLafItem != null)
		{
			currentLafItem.setSelected(true);
		}
		donateItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					BorderMaker.donate();
				}
				catch(Exception e1)
				{
				}
			}
		});
		menuBar.add(languageMenu);
		menuBar.add(windowMenu);
		menuBar.add(Box.createHorizontalGlue());
		menuBar.add(helpMenu);

		buildLanguageMenu();

		autoRotate.setText(BorderMaker.getMessage("autoRotate"));
		autoRotate.setToolTipText(BorderMaker.getMessage("autoRotateTooltip"));
		autoRotate.setOpaque(false);
		// A fixed width of 100 with the natural height; the form layout then decides the real
		// width.
		autoRotate.setPreferredSize(new Dimension(100, autoRotate.getPreferredSize().height));
		autoRotate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				setValuesFromGUIToBean();
				updateExample(false);
			}
		});
		copyExif.setText(BorderMaker.getMessage("copyExif"));
		copyExif.setOpaque(false);
		copyExif.setPreferredSize(new Dimension(100, copyExif.getPreferredSize().height));
		copyExif.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				setValuesFromGUIToBean();
			}
		});
		// Choosing between sliders and spinners happens only in buildSlider during construction,
		// so changing it needs a restart.
		spinner.setSelected(BorderMaker.getConfig().isSpinner());
		spinner.setText(BorderMaker.getMessage("spinner"));
		spinner.setOpaque(false);
		spinner.setIcon(ImageFactory.SPINNER);
		spinner.setPreferredSize(new Dimension(100, spinner.getPreferredSize().height));
		spinner.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				BorderMaker.getConfig().setSpinner(spinner.isSelected());
				BorderMaker.restart();
			}
		});
		allowRelative.setText(BorderMaker.getMessage("allowRelative"));
		allowRelative.setToolTipText(BorderMaker.getMessage("relativeTooltip"));
		allowRelative.setOpaque(false);
		allowRelative.setPreferredSize(new Dimension(100, allowRelative.getPreferredSize().height));
		allowRelative.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				setValuesFromGUIToBean();
				updateExample(false);
			}
		});
		optimizedImageLoading.setText(BorderMaker.getMessage("optimizedImageLoading"));
		optimizedImageLoading.setToolTipText(BorderMaker.getMessage("optimizedImageLoadingTooltip"));
		optimizedImageLoading.setOpaque(false);
		optimizedImageLoading.setPreferredSize(new Dimension(100, allowRelative.getPreferredSize().height));
		optimizedImageLoading.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				setValuesFromGUIToBean();
				updateExample(false);
			}
		});		
		quality.setMaximum(100);
		quality.setMinimum(0);
		quality.setValue(70);
		quality.setMajorTickSpacing(10);
		quality.setMinorTickSpacing(5);
		// Unlike the sharpening controls, quality reacts on every change, even mid-drag, but only
		// redoes the JPEG encoding.
		quality.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e)
			{
				setValuesFromGUIToBean();
				updateExample(true);
			}
		});
		// Both size spinners start at 790 and accept whole values from 1 to 5000 in steps of 1.
		maxHeight.setModel(new SpinnerNumberModel(790, 1, 5000, 1));
		maxHeight.setToolTipText(BorderMaker.getMessage("maxHeight"));
		maxHeight.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e)
			{
				setValuesFromGUIToBean();
				updateExample(false);
			}
		});
		// Focus selects the whole spinner text so a typed value replaces the old one.
		addSpinnerFocus(maxHeight);
		maxWidth.setModel(new SpinnerNumberModel(790, 1, 5000, 1));
		maxWidth.setToolTipText(BorderMaker.getMessage("maxWidth"));
		maxWidth.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e)
			{
				setValuesFromGUIToBean();
				updateExample(false);
			}
		});
		addSpinnerFocus(maxWidth);
		locales.setEditable(false);
		locales.setRenderer(new LocaleListCellRenderer());
		// Every locale the runtime offers is listed; the renderer decides how each appears.
		Locale[] availableLocales = Locale.getAvailableLocales();
		for(int i = 0; i < availableLocales.length; i++)
		{
			locales.addItem(availableLocales[i]);
		}
		// The panel itself is the listener, so a locale change refreshes the date preview;
		// setValuesFromBeanToGUI removes it temporarily.
		locales.addItemListener(this);
		sourceDirectory.setEditable(false);
		addClearMenu(sourceDirectory, new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				bean.setSourceDirectory(null);
				setValuesFromBeanToGUI();
			}
		});
		destinationDirectory.setEditable(false);
		ftpDirectory.setEditable(false);
		destinationDirectoryBrowse =
			BrowseButton.createBrowsePanel(
				destinationDirectory,
				new AbstractAction(BorderMaker.getMessage("browse"), ImageFactory.BROWSE_SMALL) {
					public void actionPerformed(ActionEvent e)
					{
						chooseDestinationFolder();
					}
				});
		// The action is also stored in a field while being passed to the browse panel.
		ftpBrowse = BrowseButton.createBrowsePanel(ftpDirectory, ftpBrowseAction = new AbstractAction(BorderMaker.getMessage("browse"), ImageFactory.BROWSE_SMALL) {
			public void actionPerformed(ActionEvent e)
			{
				chooseFtpFolder();
			}
		});
		ftpTestButton.setOpaque(false);
		ftpTestButton.setText(BorderMaker.getMessage("ftpTestButton"));
		ftpTestButton.setIcon(ImageFactory.FTP_TEST);
		ftpTestButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				// The connection test runs on a separate thread so the network calls do not block
				// the event thread, with a wait cursor shown meanwhile. It uses the server, user
				// and password last copied into the bean by the document listeners.
				new Thread(new Runnable() {
					public void run()
					{
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						FTPClient ftp = null;
						try
						{
							ftp = new FTPClient();
							ftp.connect(bean.getFtpServer());
							// A rejected login throws through error(), which adds the server's
							// reply text, and lands in the catch below.
							if(!ftp.login(bean.getFtpUser(), bean.getFtpPassword()))
							{
								error("Unable to login", ftp);
							}
							TaskDialogs.inform(BorderMaker.mainFrame, BorderMaker.getMessage("testok"), "");
						}
						catch(Exception e)
						{
							// The error text is the server reply when there is one, followed by
							// the exception text, or just the exception text when the reply is
							// empty.
							String replyString = ftp.getReplyString();
							if(StringUtils.isEmpty(replyString))
							{
								replyString = e.toString();
							}
							else
							{
								replyString += " - " + e.toString();
							}
							TaskDialogs.error(BorderMaker.mainFrame, BorderMaker.getMessage("testerror"), replyString);
						}
						finally
						{
							// Logout and disconnect each have their own try so a failure in logout
							// still lets disconnect run; the cursor is restored in all cases.
							try
							{
								ftp.logout();
							}
							catch(Exception e)
							{
							}
							try
							{
								ftp.disconnect();
							}
							catch(Exception e)
							{
							}
							setCursor(Cursor.getDefaultCursor());
						}
					}
				}).start();
			}
		});
		ftpPermissionsButton.setOpaque(false);
		ftpPermissionsButton.setText(BorderMaker.getMessage("ftpPermissionsButton"));
		ftpPermissionsButton.setIcon(ImageFactory.FTP_PERMISSIONS);
		ftpPermissionsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				ftpConfigure();
			}
		});
		// Browsing a source folder also picks an example image; see chooseSourceFolder.
		sourceDirectoryBrowse =
			BrowseButton.createBrowsePanel(
				sourceDirectory,
				new AbstractAction(BorderMaker.getMessage("browse"), ImageFactory.BROWSE_SMALL) {
					public void actionPerformed(ActionEvent e)
					{
						chooseSourceFolder();
					}
				});
		start.setAction(goAction);
		start.setVerticalTextPosition(SwingConstants.BOTTOM);
		start.setHorizontalTextPosition(SwingConstants.CENTER);
		exitBtn.setAction(exitAction);
		exitBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
		exitBtn.setHorizontalTextPosition(SwingConstants.CENTER);
		Insets insets = new Insets(2, 5, 2, 5);
		DefaultFormBuilder settingsBuilder = new DefaultFormBuilder(new FormLayout("r:p, 4dlu, p:g", ""));
		settingsBuilder.setDefaultDialogBorder();
		settingsBuilder.append(BorderMaker.getMessage("dateFormat") + ":", dateFormatFieldPanel);
		settingsBuilder.append(BorderMaker.getMessage("outputFormat") + ":", outputFormat);
		settingsBuilder.append("", autoRotate);
		settingsBuilder.append("", copyExif);
		settingsBuilder.append("", allowRelative);
		JPanel settingsPanel = settingsBuilder.getPanel();
		settingsPanel.setOpaque(false);
		filename.setEditable(true);
		// Preset file name patterns; the combo is editable so any pattern can be used.
		filename.setModel(new DefaultComboBoxModel(new String[]{"%n-BorderMaker.%e", "%n.%e", "BorderMaker-%C.%e"}));
		((JTextComponent) filename.getEditor().getEditorComponent()).getDocument().addDocumentListener(new DocumentListener() {
        	public void removeUpdate(DocumentEvent e)
        	{
        		changed(e);
        	}
        	public void insertUpdate(DocumentEvent e)
        	{
        		changed(e);
        	}
        	public void changedUpdate(DocumentEvent e)
        	{
                changed(e);
            }
            // Every edit in the file name editor copies the widgets into the bean, which in turn
            // refreshes the file name preview through setAutoUpdateFields.
            private void changed(DocumentEvent e)
            {
	        	try
				{
					e.getDocument().getText(0, e.getDocument().getLength());
					setValuesFromGUIToBean();
				}
				catch(BadLocationException e2)
				{
				}
            }
        });
		filenamePreview.setEditable(false);
		usmRadiusLabel = new JLabel(BorderMaker.getMessage("usmRadius") + ":");
		usmAmountLabel = new JLabel(BorderMaker.getMessage("usmAmount") + ":");
		DefaultFormBuilder sizesBuilder = new DefaultFormBuilder(new FormLayout("p:g, 4dlu, r:p, 4dlu, p:g", ""));
		maxWidthLabel = new JLabel(BorderMaker.getMessage("maxWidth") + ":");
		maxHeightLabel = new JLabel(BorderMaker.getMessage("maxHeight") + ":");
		maxHeightLabel = new JLabel(" x ");
		sizesBuilder.append(maxWidth);
		sizesBuilder.append(maxHeightLabel, maxHeight);
		ButtonBarBuilder buttonsBuilder = new ButtonBarBuilder();
		buttonsBuilder.addGlue();
		buttonsBuilder.addGridded(showExif);
		buttonsBuilder.addRelatedGap();
		buttonsBuilder.addGridded(showExample);
		buttonsBuilder.addUnrelatedGap();
		buttonsBuilder.addGridded(start);
		// The exit button is added only when this panel was created with exit enabled.
		if (exitEnabled) {			
		    buttonsBuilder.addRelatedGap();
		    buttonsBuilder.addGridded(exitBtn);
		}

		destinationFolderEnabled.setText(BorderMaker.getMessage("destinationFolderEnabled"));
		destinationFolderEnabled.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				setValuesFromGUIToBean();
			}
		});
		// One listener shared by the server, user and password fields keeps the bean current on
		// every keystroke, so the FTP browse and test buttons enable as soon as all three are
		// filled in.
		DocumentListener documentListener = new DocumentListener() {
        	public void removeUpdate(DocumentEvent e)
        	{
        		changed(e);
        	}
        	public void insertUpdate(DocumentEvent e)
        	{
        		changed(e);
        	}
        	public void changedUpdate(DocumentEvent e)
        	{
                changed(e);
            }
            private void changed(DocumentEvent e)
            {
				setValuesFromGUIToBean();
            }
        };
        ftpServer.getDocument().addDocumentListener(documentListener);
        ftpUser.getDocument().addDocumentListener(documentListener);
        ftpPassword.getDocument().addDocumentListener(documentListener);

        // The helper button next to the file name combo opens a suggestion popup on the combo's
        // editor.
        final VarAssist varAssist = new VarAssist((JTextComponent) filename.getEditor().getEditorComponent());
        TAction filenameWrapperAction = new TAction() {
        	public void actionPerformed(ActionEvent e)
        	{
        		varAssist.showPopup();
        	}
        };
        filenameWrapperAction.setName(BorderMaker.getMessage("contentAssist"));
        filenameWrapperAction.setIcon(ImageFactory.SUGGEST_SMALL);
        filenameWrapper = BrowseButton.createBrowsePanel(filename, filenameWrapperAction);

        // Source tab: folder, recursion options and example file, laid out in five columns with
        // the field spanning three.
        src = new JTabbedPane();
		DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("r:p, 4dlu, p:g, 4dlu, 45dlu", ""));
		builder.setDefaultDialogBorder();
		builder.append(BorderMaker.getMessage("folder") + ":", sourceDirectoryBrowse, 3);
		builder.nextLine();
		builder.append("", recurseFolders, 3);
		builder.append("", flattenFolders, 3);
		builder.append(BorderMaker.getMessage("exampleFile") + ":", exampleFileBrowse, 3);
	    src.addTab(BorderMaker.getMessage("folder"), ImageFactory.BROWSE, opaqueFalse(builder.getPanel()));

	    dest = new JTabbedPane();
		builder = new DefaultFormBuilder(new FormLayout("r:p, 4dlu, p:g, 4dlu, 45dlu", ""));
		builder.setDefaultDialogBorder();
		builder.append(BorderMaker.getMessage("filename") + ":", filenameWrapper, 3);
		builder.append(BorderMaker.getMessage("filenamePreview") + ":", filenamePreview, 3);
	    dest.addTab(BorderMaker.getMessage("filename"), ImageFactory.FILE_NAME, opaqueFalse(builder.getPanel()));

		builder = new DefaultFormBuilder(new FormLayout("r:p, 4dlu, p:g, 4dlu, 45dlu", ""));
		builder.setDefaultDialogBorder();
		builder.append("", destinationFolderEnabled, 3);
		builder.append(BorderMaker.getMessage("folder") + ":", destinationDirectoryBrowse, 3);
		builder.nextLine();
		builder.append(BorderMaker.getMessage("existingFiles") + ":", destinationDirectoryAlwaysOverwrite, 3);
	    dest.addTab(BorderMaker.getMessage("folder"), ImageFactory.BROWSE, folderPanel = opaqueFalse(builder.getPanel()));

		// The FTP form has two label and field pairs on one row so user and password sit side by
		// side; the other rows span five columns.
		builder = new DefaultFormBuilder(new FormLayout("r:p, 4dlu, 30dlu:grow, 8dlu, r:p, 4dlu, 30dlu:grow", ""));
		builder.setDefaultDialogBorder();
		builder.append("", ftp, 5);
		builder.append(BorderMaker.getMessage("ftpServer") + ":", ftpServer, 5);
		builder.append(BorderMaker.getMessage("ftpUser") + ":", ftpUser);
		builder.append(BorderMaker.getMessage("ftpPassword") + ":", ftpPassword);
		builder.append(BorderMaker.getMessage("ftpDirectory") + ":", ftpBrowse, 5);
		builder.append(BorderMaker.getMessage("existingFiles") + ":", ftpAlwaysOverwrite, 5);
		builder.append("", ButtonBarFactory.buildLeftAlignedBar(ftpTestButton, ftpPermissionsButton), 5);
	    dest.addTab(BorderMaker.getMessage("ftp"), ImageFactory.FTP, ftpPanel = opaqueFalse(builder.getPanel()));

		builder = new DefaultFormBuilder(new FormLayout("r:p, 4dlu, p:g, 4dlu, 45dlu", ""));
		builder.setDefaultDialogBorder();
		scaleMethodLabel = new JLabel(BorderMaker.getMessage("scaleMethod") + ":");
		resizeLabel = new JLabel(BorderMaker.getMessage("imageSize") + ":");
		// The resize and sharpening headers span the full width; their labels and controls follow
		// on rows below.
		builder.append(resize, 5);
		builder.nextLine();
		builder.append(resizeLabel);
		builder.append(opaqueFalse(sizesBuilder.getPanel()), 3);
		builder.nextLine();
		builder.append(scaleMethodLabel);
		builder.append(scaleMethod, 3);
		builder.append(qualityLabel);
		builder.append(quality.getComponent(), 3);
		builder.nextLine();
		builder.append(usm, 5);
		builder.nextLine();
		builder.append(usmAmountLabel);
		// Amount and radius share one row through a sub-panel.
		builder.append(BorderMaker.buildSubPanel(usmAmount.getComponent(), usmRadiusLabel, usmRadius.getComponent()), 3);
	    settings.addTab(BorderMaker.getMessage("imageSettings"), ImageFactory.IMAGE_SETTINGS, opaqueFalse(builder.getPanel()));
	    settings.addTab(BorderMaker.getMessage("titles"), ImageFactory.TITLES, titlesTable);
	    settings.addTab(BorderMaker.getMessage("borders"), ImageFactory.BORDERS, bordersTable);
	    settings.addTab(BorderMaker.getMessage("images"), ImageFactory.IMAGES, imagesTable);
	    // Order of tabs: image settings, titles, borders, images, general settings.
	    settings.addTab(BorderMaker.getMessage("settings"), ImageFactory.SETTINGS, settingsPanel);

		buttonsPanel = buttonsBuilder.getPanel();
		// The accordion needs buttonsPanel, so that panel is built first.
		mainui = buildUIAccordion();
		setLayout(new BorderLayout());
		add(mainui, BorderLayout.CENTER);
	}
	
	/**
	 * Adds a right-click popup with a single clear item that runs the given listener. It is used
	 * on read-only fields that cannot be emptied by typing.
	 */
	public static void addClearMenu(final JComponent comp, final ActionListener actionListener)
	{
	    comp.addMouseListener(new MouseAdapter() { public void mousePressed(MouseEvent e) {
	        // The menu is rebuilt on each right press, and shown at the press position.
	        if(SemanticaUtil.isRightMouse(e))
	        {				
	    	    JPopupMenu p = new JPopupMenu();
	    	    JMenuItem m = new JMenuItem(BorderMaker.getMessage("clear"));
	    	    m.addActionListener(actionListener);
	    	    p.add(m);
        	    p.show(comp, e.getX(), e.getY());
	    	}
	    }});
	}

	/**
	 * Stacks three collapsable sections (source, settings, destination) in a group, inside a
	 * vertical-only scroll pane, between the profile button bar and the bottom action buttons.
	 */
	private Component buildUIAccordion()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		
		DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("r:p, 4dlu, p:g", ""));
		builder.append(BorderMaker.getMessage("profile") + ":", ButtonBarFactory.buildLeftAlignedBar(newBtn, openBtn, saveBtn, saveAsBtn));
		
		GridBagLayout gridBagLayout = new GridBagLayout();
		accordionPanel = new JPanel(gridBagLayout);
		// Three rows, with a tiny weight after them so extra height does not stretch the sections.
		gridBagLayout.rowHeights = new int[] { 0, 0, 0 };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };		
		
		src.setBorder(new EmptyBorder(5, 5, 5, 5));
		settings.setBorder(new EmptyBorder(5, 5, 5, 5));
		dest.setBorder(new EmptyBorder(5, 5, 5, 5));
		final CollapsablePanel srcPanel = new CollapsablePanel(BorderMaker.getMessage("source"), ImageFactory.SOURCE, src);
		final CollapsablePanel settingsPanel = new CollapsablePanel(BorderMaker.getMessage("settings"), ImageFactory.IMAGESETTINGS, settings);
		final CollapsablePanel destPanel = new CollapsablePanel(BorderMaker.getMessage("destination"), ImageFactory.DESTINATION, dest);
		collapsablePanelGroup = new CollapsablePanelGroup(srcPanel, settingsPanel, destPanel);
		// The group is linked unless the configuration asks for all sections expanded.
		collapsablePanelGroup.setLinked(!BorderMaker.config.isAccordionExpandAll());
		settingsPanel.setExpanded(true);

		accordionPanel.add(srcPanel, Gbc.xy(0, 0).insets(1, 0, 1, 0).horizontal().north());
		accordionPanel.add(settingsPanel, Gbc.xy(0, 1).insets(1, 0, 1, 0).horizontal().north());
		accordionPanel.add(destPanel, Gbc.xy(0, 2).horizontal().insets(1, 0, 1, 0).north());
		// The preferred size is measured with only the settings section open and widened by 50
		// pixels; it stays fixed until started() clears it.
		Dimension preferredSize = accordionPanel.getPreferredSize();
		preferredSize.width += 50;
		accordionPanel.setPreferredSize(preferredSize);
		srcPanel.setExpanded(true);
		
		// Horizontal scrolling is off, so the section width follows the window width.
		JScrollPane scrollPane = new JScrollPane(accordionPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.getVerticalScrollBar().setBlockIncrement(100);
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		scrollPane.setViewportBorder(null);
		scrollPane.setBorder(null);

		// The scroll pane takes all spare space in both directions; the two bars only stretch
		// horizontally.
		int row = 0;
		panel.add(builder.getPanel(), Gbc.xy(0, row++).horizontal());
		panel.add(scrollPane, Gbc.xy(0, row++).both());
		panel.add(buttonsPanel, Gbc.xy(0, row++).horizontal());
		panel.setBorder(new EmptyBorder(11, 11, 11, 11));
		
		return panel;
	}

	private JComponent opaqueFalse(JComponent panel)
	{
		panel.setOpaque(false);
		return panel;
	}

	/**
	 * Hides the preview without disposing it, so tempShowExampleDialog can show the same dialog
	 * again.
	 */
	protected void tempHideExampleDialog()
	{
		if(exampleDialog != null)
		{
			exampleDialog.setVisible(false);
		}
	}
	
	/**
	 * Reshows the preview and takes focus back so keyboard shortcuts keep working in this panel.
	 */
	private void tempShowExampleDialog()
	{
		if(exampleDialog != null)
		{
			exampleDialog.setVisible(true);
			BorderMakerFrame.this.requestFocus();
		}
	}
	
	/**
	 * Does nothing while changes are suppressed. With no example file the preview is hidden;
	 * otherwise it is shown if needed and reprocessed, fully or only the JPEG encoding when
	 * jpegOnly is true. Nothing happens while no preview dialog exists.
	 */
	protected void updateExample(boolean jpegOnly)
	{
		if(!dontReflectChanges)
		{
			if(bean.getExampleFile() == null && exampleDialog != null)
			{
				exampleDialog.hideExampleDialog();
			}
			else if(exampleDialog != null)
			{
				if(!exampleDialog.isVisible())
				{
					exampleDialog.setVisible(true);
					BorderMakerFrame.this.requestFocus();
				}
				if(jpegOnly)
				{
					exampleDialog.processJpeg();
				}
				else
				{
					exampleDialog.process();
				}
			}
		}
	}

	/**
	 * Always throws; the message and the FTP client's last reply are joined by a blank line.
	 */
	public void error(String message, FTPClient client)
	{
		throw new RuntimeException(message + "\n\n" + client.getReplyString());
	}

	/**
	 * Opens a remote folder browser with the bean's FTP credentials and stored folder permissions.
	 * A chosen folder and its permissions go into the bean, a null folder leaves the bean
	 * unchanged, and the widgets are refreshed in all cases.
	 */
	protected void chooseFtpFolder()
	{
		FTPDirectoryBrowse browser = null;
		try
		{
			String storedPermissions = bean.getFtpDirPermissions();
			FTPPerm perm = null;
			// Permissions are only parsed when some were stored before; otherwise the browser gets
			// null.
			if(SemanticaUtil.isNotEmpty(storedPermissions))
			{
				perm = new FTPPerm(storedPermissions);
			}
			browser =
				new FTPDirectoryBrowse(
					BorderMaker.mainFrame,
					bean.getFtpServer(),
					bean.getFtpUser(),
					bean.getFtpPassword(),
					BorderMaker.getFtpDir(bean.getFtpDir()),
					perm);
			BorderMaker.processWindowPositions(browser);
			browser.setVisible(true);
			// Results are read once setVisible returns.
			String directory = browser.getDirectory();
			FTPPerm chosenPermissions = browser.getDirectoryPermissions();
			// When a folder is chosen without permissions, any stored permissions are cleared so
			// the bean never keeps ones from an older folder.
			if(directory != null)
			{
				if(chosenPermissions != null)
				{
					bean.setFtpDirPermissions(chosenPermissions.toString());
				}
				else
				{
					bean.setFtpDirPermissions(null);
				}
				bean.setFtpDir(directory);
			}
		}
		catch(Exception ex)
		{
			BorderMaker.showException(ex);
		}
		finally
		{
			// The connection is closed in all cases and errors during closing are ignored.
			try
			{
				browser.disconnect();
			}
			catch(Exception ex)
			{
			}
		}
		setValuesFromBeanToGUI();
	}

	/**
	 * The dialog edits the bean directly; the widgets are reloaded afterwards to show its changes.
	 */
	protected void ftpConfigure()
	{
		FTPDialog d = new FTPDialog(BorderMaker.mainFrame, bean);
		BorderMaker.processWindowPositions(d);
		d.setVisible(true);
		setValuesFromBeanToGUI();
	}
	
	/**
	 * A default item stores a null language; each language item shows its name in its own
	 * language, for example "fr" as "français". The translation help item ends the menu.
	 */
	private void buildLanguageMenu()
	{
		languageMenu.setText(BorderMaker.getMessage("languageMenu"));
	
		JMenuItem defaultItem = new JMenuItem();
		defaultItem.setText(BorderMaker.getMessage("defaultLanguage"));
		defaultItem.addActionListener(new LanguageAction(null));
		defaultItem.setIcon(ImageFactory.DEFAULT_LANGUAGE);
		languageMenu.add(defaultItem);
		languageMenu.addSeparator();
	
		Locale nlLocale = new Locale("nl");
		JMenuItem nlItem = new JMenuItem();
		nlItem.setText(nlLocale.getDisplayLanguage(nlLocale));
		nlItem.addActionListener(new LanguageAction(nlLocale));
		nlItem.setIcon(ImageFactory.FLAG_NETHERLANDS);
		languageMenu.add(nlItem);
	
		Locale enLocale = new Locale("en");
		JMenuItem enItem = new JMenuItem();
		enItem.setText(enLocale.getDisplayLanguage(enLocale));
		enItem.addActionListener(new LanguageAction(enLocale));
		enItem.setIcon(ImageFactory.FLAG_GREAT_BRITAIN);
		languageMenu.add(enItem);
	
		Locale frLocale = new Locale("fr");
		JMenuItem frItem = new JMenuItem();
		frItem.setText(frLocale.getDisplayLanguage(frLocale));
		frItem.addActionListener(new LanguageAction(frLocale));
		frItem.setIcon(ImageFactory.FLAG_FRANCE);
		languageMenu.add(frItem);
	
		Locale itLocale = new Locale("it");
		JMenuItem itItem = new JMenuItem();
		itItem.setText(itLocale.getDisplayLanguage(itLocale));
		itItem.addActionListener(new LanguageAction(itLocale));
		itItem.setIcon(ImageFactory.FLAG_ITALY);
		languageMenu.add(itItem);
	
		languageMenu.addSeparator();
		languageMenu.add(helpTranslate);
	}

	/**
	 * Stores the chosen locale, or null for the default, in the configuration and restarts so
	 * every label is rebuilt in the new language.
	 */
	class LanguageAction implements ActionListener
	{
		private Locale locale;

		public LanguageAction(Locale locale)
		{
			this.locale = locale;
		}

		public void actionPerformed(ActionEvent e)
		{
			try
			{
				BorderMaker.getConfig().setLanguage(locale);
				BorderMaker.restart();
			}
			catch(Exception e1)
			{
				throw new RuntimeException(e1);
			}
		}
	}

	/**
	 * Loads a recently used profile. If loading fails, the path is removed from the recent list
	 * and an error is shown, so a missing file disappears from the menu.
	 */
	class RecentAction implements ActionListener
	{
		private String fileName;

		public RecentAction(String fileName)
		{
			this.fileName = fileName;
		}

		public void actionPerformed(ActionEvent e)
		{
			try
			{
				setBean(BorderMakerBean.load(new File(fileName)));
			}
			catch(Exception ex)
			{
				BorderMaker.config.removeRecentlyUsed(fileName);
				TaskDialogs.error(BorderMaker.mainFrame, BorderMaker.getMessage("failedLoading"), "");
			}
		}
	}

	/**
	 * Makes the spinner's text field use the spinner's font and select all its text on focus.
	 */
	public static JSpinner addSpinnerFocus(final JSpinner spinner)
	{
	    JFormattedTextField txt = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
	    txt.setFont(spinner.getFont());
		txt.addFocusListener(new FocusAdapter()
		{
	        public void focusGained(FocusEvent e)
	        {
	            if(e.getSource() instanceof JTextComponent)
	            {
	                final JTextComponent textComponent = (JTextComponent) e.getSource();
    	            // The selection is deferred until the focus event has been fully handled, so
    	            // it is not undone by the field's own focus processing.
    	            SwingUtilities.invokeLater(new Runnable() {
    	                public void run()
    	                {
        	            	textComponent.selectAll();
    	                }
    	            });
	            }
	        }
		});
		return spinner;
	}

	public static SpinnerSlider buildSlider(Object owner, String message)
	{
		return buildSlider(owner, message, false);
	}
	
	/**
	 * Returns a slider with painted labels and ticks, or a draggable spinner that selects its text
	 * on focus, depending on the configuration's spinner setting. The choice is fixed once built,
	 * hence the restart when the setting changes.
	 */
	public static SpinnerSlider buildSlider(Object owner, String message, boolean dont)
	{
		SpinnerSlider retValue = null;
		if(!BorderMaker.getConfig().isSpinner())
		{
			JSlider slider = new JSlider();
			slider.setPaintLabels(true);
			slider.setPaintTicks(true);
			retValue = new SpinnerSlider(slider);
			message =
				"<html>" +
				"<body style='padding: 3px 4px 3px 4px;'>" +
				message +
				": %d" +
				" " +
				"<br>" +
				"<span style='color: #666666; font-family: arial narrow;'>" +
				BorderMaker.getMessage("spinnerTitle") +
				"</span>";
		}
		else
		{
			retValue = new SpinnerSlider(DraggableSpinner.install(addSpinnerFocus(new JSpinner())));
		}
		return retValue;
	}

	/**
	 * Locale combo selection: updates the bean and the date preview.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		setDateExample(true);
	}

	/**
	 * Copies the widgets into the bean, hides the preview while the progress dialog runs, and
	 * shows the preview again afterwards if one exists.
	 */
	private void startProccesing()
	{
		setValuesFromGUIToBean();
		tempHideExampleDialog();
		progressMonitor = new ProgressDialog(bean);
		BorderMaker.processWindowPositions(progressMonitor);
		progressMonitor.go();
		if(exampleDialog != null)
		{
			exampleDialog.setVisible(true);
			BorderMakerFrame.this.requestFocus();
		}
	}

	/**
	 * Copies every widget into the bean, then recomputes enabled states and derived fields. Blank
	 * FTP fields are stored as null, so "  " becomes null.
	 */
	public void setValuesFromGUIToBean()
	{
		if(!dontReflectChanges)
		{
			bean.setFtp(ftp.isSelected());
			// The date pattern comes from the combo's editor text, so an uncommitted typed pattern
			// is used too.
			bean.setDefaultDateFormat(dateFormatTextComponent.getText());
			bean.setFileName(((JTextComponent) filename.getEditor().getEditorComponent()).getText());
			bean.setJpegQuality(quality.getValue());
			bean.setMaximumHeight(((SpinnerNumberModel) maxHeight.getModel()).getNumber().intValue());
			bean.setMaximumWidth(((SpinnerNumberModel) maxWidth.getModel()).getNumber().intValue());
			bean.setLocale((Locale) locales.getSelectedItem());
			bean.setAutoRotate(autoRotate.isSelected());
			bean.setOutputFormat((BorderMakerBean.OutputFormat) outputFormat.getSelectedItem());
			bean.setScaleQuality((BorderMakerBean.ScaleQuality) scaleQuality.getSelectedItem());
			bean.setDestinationFolderEnabled(destinationFolderEnabled.isSelected());
			bean.setScaleMethode((BorderMakerBean.ScaleMethode) scaleMethod.getSelectedItem());
			bean.setCopyExif(copyExif.isSelected());
			bean.setFtpPassword(StringUtils.trimToNull(new String(ftpPassword.getPassword())));
			bean.setFtpServer(StringUtils.trimToNull(ftpServer.getText()));
			bean.setFtpUser(StringUtils.trimToNull(ftpUser.getText()));
			bean.setAllowRelative(allowRelative.isSelected());
			bean.setOptimizedImageLoading(optimizedImageLoading.isSelected());
			bean.setRecurseFolders(recurseFolders.isSelected());
			bean.setFlattenFolders(flattenFolders.isSelected());
			bean.setFtpOverwrite((BorderMakerBean.Overwrite) ftpAlwaysOverwrite.getSelectedItem());
			bean.setDestinationFolderOverwrite((BorderMakerBean.Overwrite) destinationDirectoryAlwaysOverwrite.getSelectedItem());
			bean.setResize(resize.getCheckBox().isSelected());
			bean.setUsm(usm.getCheckBox().isSelected());
			bean.setUsmAmount(usmAmount.getValue());
			// The radius control holds hundredths: a value of 150 is stored as a radius of 1.5,
			// and the 0 to 500 range covers radii from 0.0 to 5.0.
			bean.setUsmRadius(usmRadius.getValue() / 100.0);
			// Enabled states depend on the values just stored, so they are updated after all the
			// setters.
			setEnabledState();
			setAutoUpdateFields();
		}
	}

	/**
	 * Enables and disables controls from the bean's values only. Quality and EXIF copying need JPG
	 * output; sharpening and size controls follow their check boxes.
	 */
	public void setEnabledState()
	{
		quality.setEnabled(bean.getOutputFormat() == BorderMakerBean.OutputFormat.JPG);
		qualityLabel.setEnabled(bean.getOutputFormat() == BorderMakerBean.OutputFormat.JPG);
		copyExif.setEnabled(bean.getOutputFormat() == BorderMakerBean.OutputFormat.JPG);
		usmAmount.setEnabled(bean.isUsm());
		usmRadius.setEnabled(bean.isUsm());
		usmAmountLabel.setEnabled(bean.isUsm());
		usmRadiusLabel.setEnabled(bean.isUsm());
		maxHeight.setEnabled(bean.isResize());
		maxWidth.setEnabled(bean.isResize());
		scaleMethodLabel.setEnabled(bean.isResize());
		resizeLabel.setEnabled(bean.isResize());
		scaleMethod.setEnabled(bean.isResize());
		maxHeightLabel.setEnabled(bean.isResize());
		maxWidthLabel.setEnabled(bean.isResize());
		// Start needs an output target (FTP or a destination folder, as the bean judges them) and
		// an input (an example file or a source folder).
		goAction.setEnabled((bean.isFtpEnabled() || bean.isDestinationFolderReallyEnabled()) && (bean.getExampleFile() != null || bean.getSourceDirectory() != null));
		exampleAction.setEnabled(bean.getExampleFile() != null);
		exifAction.setEnabled(bean.getExampleFile() != null);
		BorderMaker.setEnabled(ftpPanel, bean.isFtp(), ftp);
		BorderMaker.setEnabled(folderPanel, bean.isDestinationFolderEnabled(), destinationFolderEnabled);
		// FTP browse and the test button need FTP enabled and a non-empty server, user and
		// password.
		ftpBrowse.setEnabled(bean.isFtp() && SemanticaUtil.isNotEmpty(bean.getFtpServer()) && SemanticaUtil.isNotEmpty(bean.getFtpUser()) && SemanticaUtil.isNotEmpty(bean.getFtpPassword()));
		ftpTestButton.setEnabled(ftpBrowse.isEnabled());
		// Flattening only applies when recursing into a destination folder.
		flattenFolders.setEnabled(bean.isRecurseFolders() && bean.isDestinationFolderEnabled());
	}
	
	/**
	 * Shows the bean's folders and example file as absolute paths, or empty text when unset, and
	 * rebuilds the file name preview.
	 */
	public void setAutoUpdateFields()
	{
		if(bean.getSourceDirectory() != null)
		{
			String absolutePath = bean.getSourceDirectory().getAbsolutePath();
			// Text is only replaced when it differs, which avoids needless document events and
			// caret resets.
			if(!absolutePath.equals(sourceDirectory.getText()))
			{
				sourceDirectory.setText(absolutePath);
			}
		}
		else
		{
			sourceDirectory.setText("");
		}
		if(bean.getDestinationDirectory() != null)
		{
			String absolutePath = bean.getDestinationDirectory().getAbsolutePath();
			if(!absolutePath.equals(destinationDirectory.getText()))
			{
				destinationDirectory.setText(absolutePath);
			}
		}
		else
		{
			destinationDirectory.setText("");
		}
		if(bean.getExampleFile() != null)
		{
			String absolutePath = bean.getExampleFile().getAbsolutePath();
			if(!absolutePath.equals(exampleFile.getText()))
			{
				exampleFile.setText(bean.getExampleFile().getAbsolutePath());
			}
		}
		else
		{
			exampleFile.setText("");
		}
		if(bean.getFileName() != null)
		{
			String filename = BorderMaker.getMessage("imageFileName");
			String processString;
			try
			{
				// The preview applies the file name pattern to the localized sample name
				// "imageFileName" with the bean's date format and locale. A pattern that fails
				// shows question marks instead of an error.
				processString = BorderMaker.processString(bean.getFileName(), filename, null, BorderMaker.getDateFormat(bean.getDefaultDateFormat(), bean.getLocale()), null, 0, 1000, bean);
			}
			catch(Exception e1)
			{
				processString = "?????????";
			}
			filenamePreview.setText(processString);
		}
	}

	/**
	 * Pushes the bean into the widgets with changes suppressed, restoring the flag in a finally
	 * block even if a setter throws.
	 */
	public void setValuesFromBeanToGUI()
	{
		dontReflectChanges = true;
		try
		{
			setEnabledState();
			setAutoUpdateFields();
			// setEnabledState runs first, so this check sees the freshly computed enabled state;
			// flattening shows as off while it does not apply.
			flattenFolders.setSelected(bean.isFlattenFolders() && flattenFolders.isEnabled());
			quality.setValue(bean.getJpegQuality());
			maxHeight.getModel().setValue(new Integer(bean.getMaximumHeight()));
			maxWidth.getModel().setValue(new Integer(bean.getMaximumWidth()));
			ftpDirectory.setText(bean.getFtpDir());
			if(bean.getFileName() != null)
			{
				filename.setSelectedItem(bean.getFileName());
			}
			else
			{
				filename.setSelectedItem("");
			}
			ftpAlwaysOverwrite.setSelectedItem(bean.getFtpOverwrite());
			destinationDirectoryAlwaysOverwrite.setSelectedItem(bean.getDestinationFolderOverwrite());
			ftp.setSelected(bean.isFtp());
			ftpUser.setText(bean.getFtpUser());
			ftpPassword.setText(bean.getFtpPassword());
			ftpServer.setText(bean.getFtpServer());
			destinationFolderEnabled.setSelected(bean.isDestinationFolderEnabled());
			allowRelative.setSelected(bean.isAllowRelative());
			recurseFolders.setSelected(bean.isRecurseFolders());
			optimizedImageLoading.setSelected(bean.isOptimizedImageLoading());
			copyExif.setSelected(bean.isCopyExif());
			autoRotate.setSelected(bean.isAutoRotate());
			scaleQuality.setSelectedItem(bean.getScaleQuality());
			scaleMethod.setSelectedItem(bean.getScaleMethode());
			outputFormat.setSelectedItem(bean.getOutputFormat());
			// selecting the opposite first makes sure a state change is always fired
			resize.getCheckBox().setSelected(!bean.isResize());
			resize.getCheckBox().setSelected(bean.isResize());
			usm.getCheckBox().setSelected(!bean.isUsm());
			usm.getCheckBox().setSelected(bean.isUsm());
			usmAmount.setValue(bean.getUsmAmount());
			// The stored radius is multiplied back into hundredths and truncated, so 1.5 becomes
			// 150 and 0.255 becomes 25.
			usmRadius.setValue((int) (bean.getUsmRadius() * 100));
			dateFormat.setSelectedItem(bean.getDefaultDateFormat());
			// The locale listener is detached during the selection so it does not fire, and the
			// date preview is refreshed once afterwards without writing to the bean.
			locales.removeItemListener(this);
			locales.setSelectedItem(bean.getLocale());
			locales.addItemListener(this);
			setDateExample(false);
		}
		finally
		{
			dontReflectChanges = false;
		}
	}

	/**
	 * Optionally copies the widgets into the bean, then formats the current time with the typed
	 * pattern and selected locale into the read-only date field. An invalid pattern shows question
	 * marks.
	 */
	private void setDateExample(boolean setValuesFromGUIToBean)
    {
		if(setValuesFromGUIToBean)
		{
			setValuesFromGUIToBean();
		}
        try
        {
            Format df =
                BorderMaker.getDateFormat(
                	dateFormatTextComponent.getText(),
                    (Locale) locales.getSelectedItem());
            dateFormatField.setText(df.format(new Date()));
        }
        catch(Exception e)
        {
            dateFormatField.setText("????????????");
       }
    }

	/**
	 * Lets the user pick a profile file with the "brd" extension, starting from the current
	 * profile's file, and loads it through setBean; a cancelled chooser changes nothing.
	 */
	private void chooseOpenFile() throws Exception
	{
		File openFile =
			BorderMaker.openFile(
				BorderMaker.mainFrame,
				bean.getFile(),
				BorderMaker.getMessage("chooseOpenFile"),
				new ExtensionsFilter(
					BorderMaker.getMessage("borderMakerFile"),
					Arrays.asList(new String[] { "brd" })));
		if(openFile != null)
		{
				setBean(BorderMakerBean.load(openFile));
		}
	}

	/**
	 * Ticks the example toggle and opens a new preview for the current bean, processing it before
	 * it becomes visible.
	 */
	public void displayExampleDialog()
	{
		showExample.setSelected(true);
		exampleDialog = new ExampleDialog(BorderMaker.mainFrame, this, false);
		exampleDialog.setTitle(BorderMaker.getMessage("exampleImage"));
		exampleDialog.setBean(bean);
		exampleDialog.process();
		exampleDialog.setVisible(true);
	}

	/**
	 * Follows the toggle's state. Showing requires an example file that exists; on either failure
	 * a warning appears and the toggle is reset. Unticking hides the existing preview.
	 */
	private void showExampleDialog()
	{
		if(showExample.isSelected())
		{
			if(bean.getExampleFile() == null)
			{
				warning(BorderMaker.getMessage("mandatoryExampleFile"));
				showExample.setSelected(false);
				return;
			}
			if(!bean.getExampleFile().exists())
			{
				warning(BorderMaker.getMessage("fileDoesNotExist"));
				showExample.setSelected(false);
				return;
			}
			// Each show creates a new dialog that replaces the shared static one.
			exampleDialog = new ExampleDialog(BorderMaker.mainFrame, this, false);
			exampleDialog.setTitle(BorderMaker.getMessage("exampleImage"));
			exampleDialog.show(bean);
			BorderMakerFrame.this.requestFocus();
		}
		else if(exampleDialog != null)
		{
			exampleDialog.hideExampleDialog();
		}
	}

	/**
	 * The about text is formatted with the current year and the title with the version.
	 */
	private void showAboutDialog()
	{
		HtmlDialog info = new HtmlDialog(
			BorderMaker.mainFrame,
			BorderMaker.format("borderMaker", BorderMaker.VERSION),
			BorderMaker.format("aboutTextMessage", String.valueOf(Calendar.getInstance().get(Calendar.YEAR))),
			ImageFactory.BORDERMAKER_32,
			ImageFactory.CC);
		BorderMaker.processWindowPositions(info);
		info.setVisible(true);
	}

	/**
	 * Shows the example file's EXIF data. A missing file produces a warning or an error and no
	 * dialog.
	 */
	private void showExifDialog()
	{
		if(bean.getExampleFile() == null)
		{
			warning(BorderMaker.getMessage("mandatoryExampleFile"));
			return;
		}
		if(!bean.getExampleFile().exists())
		{
			TaskDialogs.error(BorderMaker.mainFrame, BorderMaker.getMessage("fileDoesNotExistTitle"), BorderMaker.getMessage("fileDoesNotExist"));
			return;
		}
		setValuesFromGUIToBean();
		EXIFDialog exifDialog = new EXIFDialog(BorderMaker.mainFrame, true, false);
		exifDialog.setTitle(BorderMaker.getMessage("exifInfo"));
		BorderMaker.processWindowPositions(exifDialog);
		Metadata metadata = null;
		try
		{
			// A failure to read metadata is ignored and the dialog receives null.
			metadata = BorderMakerProcessor.readMetadata(bean.getExampleFile());
		}
		catch(Exception e)
		{
		}
		exifDialog.show(metadata, BorderMaker.getDateFormat(bean.getDefaultDateFormat(), bean.getLocale()));
	}

	private void chooseExampleFile()
	{
		// The chooser starts at the current example file, or at the source folder when no example
		// is set.
		File initialDir = bean.getExampleFile() == null ? bean.getSourceDirectory() : bean.getExampleFile();
		File openImage = BorderMaker.openImage(BorderMaker.mainFrame, initialDir, BorderMaker.getMessage("chooseExampleFile"));
		if(openImage != null)
		{
			bean.setExampleFile(openImage);
			setValuesFromGUIToBean();
			updateExample(false);
		}
	}
	
	/**
	 * Returns the lower-cased text after the last dot, or null when there is no file, no dot, a
	 * leading dot or a trailing dot.
	 */
	public static String getExtension(File f)
	{
		if (f != null)
		{
			String filename = f.getName();
			int i = filename.lastIndexOf('.');
			// Examples: "IMG.JPG" gives "jpg", "a.tar.gz" gives "gz", ".hidden" (dot at index 0)
			// and "photo." (dot at the last index) give null.
			if (i > 0 && i < filename.length() - 1)
			{
				return filename.substring(i + 1).toLowerCase();
			}
		}
		return null;
	}

	private void chooseSourceFolder()
	{
		// After a folder is picked, its first ".jpg" or ".jpeg" file, in either case, becomes the
		// example image; folders are skipped.
		File file = BorderMaker.openFolder(BorderMaker.mainFrame, bean.getSourceDirectory(), BorderMaker.getMessage("chooseFolder"));
		if(file != null)
		{
			bean.setSourceDirectory(file);
			File[] files = file.listFiles(new FileFilter() {
				public boolean accept(File pathname)
				{
					return (pathname.getName().toLowerCase().endsWith(".jpg") || pathname.getName().toLowerCase().endsWith(".jpeg")) && !pathname.isDirectory();
				}
			});
			// listFiles returns null on an I/O error and its order is not specified, so the
			// example chosen from several images is whichever comes first. With no match the
			// example is cleared.
			if(files != null && files.length > 0)
			{
				bean.setExampleFile(files[0]);
			}
			else
			{
				bean.setExampleFile(null);
			}
			// The preview is updated from the new example before the widgets are copied into the
			// bean and states are refreshed.
			updateExample(false);
			setValuesFromGUIToBean();
		}
	}
	
	private void warning(String message)
	{
		TaskDialogs.error(BorderMaker.mainFrame, "", message);
	}

	private void chooseDestinationFolder()
	{
		// The chooser starts at the destination folder, or at the source folder when no
		// destination is set.
		File file = BorderMaker.openFolder(BorderMaker.mainFrame, bean.getDestinationDirectory() == null ? bean.getSourceDirectory() : bean.getDestinationDirectory(), BorderMaker.getMessage("chooseFolder"));
		if(file != null)
		{
			bean.setDestinationDirectory(file);
			setValuesFromGUIToBean();
		}
	}

	public BorderMakerBean getBean()
	{
		return bean;
	}

	public boolean setBean(BorderMakerBean newBean)
	{
		return setBean(newBean, false);
	}

	/**
	 * Swaps in a new profile. A dirty current profile, unless skipSave is set, triggers a save,
	 * discard or cancel choice; cancel or a failed save returns false and keeps the current
	 * profile. The new bean is then observed, loaded into the tables and widgets, handed to the
	 * preview, and shown in the title.
	 */
	public boolean setBean(BorderMakerBean newBean, boolean skipSave)
	{
		if(bean != null)
		{
			if(bean.isDirty() && !skipSave)
			{
				CommandLink yes = new CommandLink(ImageFactory.SAVE, BorderMaker.getMessage("unsavedChangesSave"), BorderMaker.getMessage("unsavedChangesSaveMessage"));
				CommandLink no = new CommandLink(ImageFactory.DISCARD, BorderMaker.getMessage("unsavedChangesDiscard"), BorderMaker.getMessage("unsavedChangesDiscardMessage"));
				CommandLink cancel = new CommandLink(ImageFactory.CANCEL, BorderMaker.getMessage("cancel"), BorderMaker.getMessage("unsavedChangesCancelMessage"));
				// The choice index follows the order of the links: 0 saves, 1 discards, 2 cancels.
				int choice = TaskDialogs.choice(BorderMaker.mainFrame, BorderMaker.getMessage("unsavedChangesTitle"), BorderMaker.getMessage("unsavedChangesMessage"), 0, yes, no, cancel);
				if(choice == 2)
				{
					return false;
				}
				else if(choice == 0)
				{
					if(!bean.save())
					{
						return false;
					}
				}
			}
			// The old bean is no longer observed even when newBean is null; in that case the bean
			// field keeps the old profile.
			bean.removePropertyChangeListener(this);
		}
		if(newBean != null)
		{
			bean = newBean;
			newBean.addPropertyChangeListener(this);
			bordersTable.init(
				newBean,
				newBean.getBorders(),
				BorderMakerBorderBean.class,
				new BordersTableModel(newBean.getBorders()));
			titlesTable.init(
				newBean,
				newBean.getTitles(),
				BorderMakerTitleBean.class,
				new TitlesTableModel(newBean.getTitles()));
			imagesTable.init(
				newBean,
				newBean.getImages(),
				BorderMakerImageBean.class,
				new ImagesTableModel(newBean.getImages()));
			setValuesFromBeanToGUI();
			if(exampleDialog != null)
			{
				exampleDialog.setBean(newBean);
			}
			updateExample(false);
			updateTitle(newBean);
		}
		return true;
	}

	/**
	 * Builds "<program name and version> - " followed by "*" when dirty and either the canonical
	 * profile path, abbreviated to 35 characters, or the new-profile label. If the path cannot be
	 * resolved, nothing follows the dash.
	 */
	private void updateTitle(BorderMakerBean bean)
	{
		String title = MessageFormat.format(BorderMaker.getMessage("borderMaker"), BorderMaker.VERSION);
		title += " - ";
		if(bean.isDirty())
		{
			title += "*";
		}
		if(bean.getFile() != null)
		{
			try
			{
				title += SemanticaUtil.abbreviateFileName(bean.getFile().getCanonicalPath(), 35);
			}
			catch(Exception e)
			{
			}
		}
		else
		{
			title += BorderMaker.getMessage("newProfile");
		}
		BorderMaker.setTitle(title);
	}

	public void start()
	{
		startProccesing();
	}

	/**
	 * Removes the border and background so the check box blends into the transparent panels.
	 */
	public static JCheckBox markupCheckbox(JCheckBox c)
	{
		return markupCheckbox(c, -1, -1, -1, -1);
	}
	
	public static JCheckBox markupCheckbox(JCheckBox c, int top, int left, int bottom, int right)
	{
		c.setBorder(null);
		c.setOpaque(false);
		return c;
	}
	
	/**
	 * Unticks the toggle and disposes the preview, leaving the static field null so the next show
	 * creates a new dialog.
	 */
	public void hideExampleDialog()
	{
		showExample.setSelected(false);
		if(exampleDialog != null)
		{
			exampleDialog.setVisible(false);
			exampleDialog.dispose();
			exampleDialog = null;
		}
	}

	public JMenuBar getMenuBar()
	{
		return menuBar;
	}

	public JButton getDefaultButton()
	{
		return start;
	}

	public ExampleDialog getExampleDialog()
	{
		return exampleDialog;
	}

	/**
	 * The bean reports "dirty" changes, and the title is refreshed so the "*" marker appears or
	 * disappears.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		if("dirty".equals(evt.getPropertyName()))
		{
			updateTitle(bean);
		}
	}

	/**
	 * Clears the width fixed in buildUIAccordion so the accordion sizes freely once the window is
	 * shown.
	 */
	public void started()
	{
		accordionPanel.setPreferredSize(null);
	}
}
