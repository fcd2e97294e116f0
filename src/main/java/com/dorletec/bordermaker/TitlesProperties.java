/*
 * Modal dialog that edits a list of title settings, one bean at a time, with a table of titles on
 * the left and a form of controls on the right. Every control listener funnels into
 * setValuesFromGUIToBean, which copies all control values into the current bean and then refreshes
 * the preview window and the table. setValuesFromBeanToGUI does the reverse, and sets
 * dontReflectChanges while it runs so the listeners it triggers do not write half-loaded values
 * back. Selecting another table row first saves the current bean, then switches `bean` to the new
 * row and reloads the controls. OK saves once more and sets okButtonClicked; Cancel and closing
 * the window only clear the flag and dispose, so earlier edits remain in the beans.
 */
package com.dorletec.bordermaker;

import com.drew.metadata.Metadata;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.FormLayout;
import com.dorletec.bordermaker.improved.JCheckBoxSeparator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.Format;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import semantica.util.swing.BrowseButton;
import semantica.util.swing.DragDialog;
import semantica.util.swing.EscapeDialog;
import semantica.util.swing.HeaderPanel;
import semantica.util.swing.JFontChooser;
import semantica.util.swing.SwingUtils;

/**
 * Also listens to the titles table for data changes (stateChanged) and selection changes
 * (valueChanged).
 */
public class TitlesProperties extends EscapeDialog implements ChangeListener, ListSelectionListener, PropertiesDialog {
	/**
	 * The bean currently shown in the form; valueChanged replaces it with the bean of the newly
	 * selected row.
	 */
	private BorderMakerTitleBean bean;
	private BorderMakerBean borderMakerBean;
	private JComponent fontPanel;
	private SpinnerSlider xOffset;
	private SpinnerSlider yOffset;
	private SpinnerSlider rotate;
	private ColorPicker shadowColor;
	private SpinnerSlider shadowOpacity;
	private SpinnerSlider shadowDistance;
	private SpinnerSlider shadowRadius;
	private SpinnerSlider fillTransparency;
	private JTextField text;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Font chosen for the current bean; setValuesFromGUIToBean reads it without a null check, so
	 * it must be set (by setValuesFromBeanToGUI or the font chooser) before any save runs.
	 */
	private Font selectedFont;
	private JTextField font;
	private JDialog gravityPopup;
	private JComponent gravityPopupPanel;
	private JTextField gravity;
	private JPanel gravityPanel;
	private ButtonGroup gravityGroup;
	private JToggleButton northWestGravity;
	private JToggleButton northGravity;
	private JToggleButton northEastGravity;
	private JToggleButton westGravity;
	private JToggleButton centerGravity;
	private JToggleButton eastGravity;
	private JToggleButton southWestGravity;
	private JToggleButton southGravity;
	private JToggleButton southEastGravity;
	private JCheckBox antiAlias;
	private JCheckBox autoColor;
	private JCheckBox relative;
	private JCheckBoxSeparator shadow;
	/**
	 * Read by the caller through isOkButtonClicked after the modal dialog closes; only the OK
	 * button sets it to true.
	 */
	private boolean okButtonClicked = false;
	/**
	 * The same list is handed to the table, its model and the preview, so edits to a bean are seen
	 * by all of them.
	 */
	private List<BorderMakerTitleBean> beans;
	private BorderMakerTable<BorderMakerTitleBean> titlesTable;
	// Set while the GUI is filled from the bean, so listeners don't write back
	private boolean dontReflectChanges;
	private JLabel shadowDistanceRadiusLabel;
	private ColorPicker colorPicker;
	private JLabel shadowColorLabel;

	/**
	 * index must be a valid position in beans, because beans.get(index) throws otherwise.
	 */
	public TitlesProperties(BorderMakerBean borderMakerBean, List<BorderMakerTitleBean> beans, int index, Frame owner) {
		super(owner);
		this.beans = beans;
		this.bean = beans.get(index);
		this.borderMakerBean = borderMakerBean;
		this.titlesTable = new BorderMakerTable<>(null);
		this.titlesTable.init(borderMakerBean, beans, BorderMakerTitleBean.class, new TitlesTableModel(beans));
		titlesTable.setChangeListener(this);
		// The initial row is selected before this dialog is registered as selection listener, so
		// valueChanged does not run while the form controls are still null.
		titlesTable.setSelected(index);
		titlesTable.addListSelectionListener(this);
		titlesTable.addActionsToComponent(getRootPane(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		titlesTable.addUpDownActionsToComponent(getRootPane(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// The flag stays set while the controls are built, because setting slider ranges or picker
		// colors can fire listeners before selectedFont exists.
		dontReflectChanges = true;
		initializeComponents();
		dontReflectChanges = false;
		// Loads the chosen bean into the controls and sets selectedFont; its preview() call does
		// nothing yet because preview is still null.
		setValuesFromBeanToGUI();
		setModal(true);
		setTitle(BorderMaker.getMessage("titles"));
		BorderMaker.processWindowPositions(this);
		// The preview gets the full bean list plus the border and image settings, so it can draw
		// every title, not only the one being edited.
		preview = new PreviewDialog(this, borderMakerBean, beans,
				borderMakerBean.getBorders(), borderMakerBean.getImages());
		preview.setTitle(BorderMaker.getMessage("fontPreviewWindow"));
		// Closing through the window frame is handled like Cancel: the flag is cleared and the
		// dialog disposed.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				okButtonClicked = false;
				dispose();
			}
		});
		// The preview window is shown here, before the caller makes this modal dialog visible.
		preview.setVisible(true);
	}

	/**
	 * Creates the controls, wires each one to save into the bean, and lays them out in a form
	 * inside the right half of a split pane.
	 */
	private void initializeComponents() {
		autoColor = BorderMakerFrame.markupCheckbox(new JCheckBox());
		relative = BorderMakerFrame.markupCheckbox(new JCheckBox());
		shadow = new JCheckBoxSeparator(BorderMaker.getMessage("shadow"));
		antiAlias = BorderMakerFrame.markupCheckbox(new JCheckBox());
		gravity = new JTextField();
		font = new JTextField();
		fillTransparency = BorderMakerFrame.buildSlider(this, BorderMaker.getMessage("transparency"));
		xOffset = BorderMakerFrame.buildSlider(this, BorderMaker.getMessage("xOffset"));
		yOffset = BorderMakerFrame.buildSlider(this, BorderMaker.getMessage("yOffset"));
		rotate = BorderMakerFrame.buildSlider(this, BorderMaker.getMessage("rotate"));
		shadowOpacity = BorderMakerFrame.buildSlider(this, BorderMaker.getMessage("shadowOpacity"));
		shadowDistance = BorderMakerFrame.buildSlider(this, BorderMaker.getMessage("shadowDistance"));
		shadowRadius = BorderMakerFrame.buildSlider(this, BorderMaker.getMessage("shadowRadius"));
		text = new JTextField();
		okButton = new JButton();
		cancelButton = new JButton();
		gravityPanel = new JPanel();
		gravityGroup = new ButtonGroup();
		northWestGravity = new JToggleButton();
		northGravity = new JToggleButton();
		northEastGravity = new JToggleButton();
		westGravity = new JToggleButton();
		centerGravity = new JToggleButton();
		eastGravity = new JToggleButton();
		southWestGravity = new JToggleButton();
		southGravity = new JToggleButton();
		southEastGravity = new JToggleButton();
		// Both pickers call back into a full save whenever the user picks a color.
		colorPicker = new ColorPicker(new Runnable() {
			@Override
			public void run() {
				setValuesFromGUIToBean();
			}
		});
		shadowColor = new ColorPicker(new Runnable() {
			@Override
			public void run() {
				setValuesFromGUIToBean();
			}
		});

		antiAlias.setText(BorderMaker.getMessage("antiAlias"));
		antiAlias.setToolTipText(BorderMaker.getMessage("antiAlias"));
		antiAlias.setBorder(null);
		antiAlias.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				bean.setAntiAlias(antiAlias.isSelected());
				setValuesFromGUIToBean();
			}
		});
		autoColor.setText(BorderMaker.getMessage("autoColor"));
		autoColor.setToolTipText(BorderMaker.getMessage("autoColorTooltip"));
		autoColor.setBorder(null);
		autoColor.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setValuesFromGUIToBean();
			}
		});
		relative.setText(BorderMaker.getMessage("relative"));
		relative.setToolTipText(BorderMaker.getMessage("relativeTooltip"));
		relative.setBorder(null);
		relative.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setValuesFromGUIToBean();
			}
		});
		// Saves and then reloads, so the enabled state of the shadow color, opacity, distance and
		// radius controls follows the new checkbox state at once.
		shadow.getCheckBox().addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setValuesFromGUIToBean();
				setValuesFromBeanToGUI();
			}
		});
		// Fixes the preferred width at 100 pixels while keeping the field's natural height.
		text.setPreferredSize(new java.awt.Dimension(100, text.getPreferredSize().height));
		// Every insert or removal in the text field saves the whole form, so the preview follows
		// each keystroke.
		text.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				setValuesFromGUIToBean();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				setValuesFromGUIToBean();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				setValuesFromGUIToBean();
			}

		});
		// Fill transparency runs from 0 to 100, with major ticks every 25 and minor ticks every 5.
		fillTransparency.setMinimum(0);
		fillTransparency.setMaximum(100);
		fillTransparency.setMajorTickSpacing(25);
		fillTransparency.setMinorTickSpacing(5);
		fillTransparency.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				setValuesFromGUIToBean();
			}
		});
		okButton.setText(BorderMaker.getMessage("ok"));
		okButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				okButtonClicked = true;
				// The save before dispose makes sure the last control values reach the bean even
				// if no listener fired for them.
				setValuesFromGUIToBean();
				dispose();
			}
		});
		cancelButton.setText(BorderMaker.getMessage("cancel"));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				okButtonClicked = false;
				dispose();
			}
		});
		xOffset.setMinimum(0, Integer.MIN_VALUE);
		xOffset.setMaximum(400, Integer.MAX_VALUE);
		xOffset.setMajorTickSpacing(100);
		xOffset.setMinorTickSpacing(50);
		xOffset.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				setValuesFromGUIToBean();
			}
		});
		yOffset.setMinimum(0, Integer.MIN_VALUE);
		yOffset.setMaximum(400, Integer.MAX_VALUE);
		yOffset.setMajorTickSpacing(100);
		yOffset.setMinorTickSpacing(50);
		yOffset.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				setValuesFromGUIToBean();
			}
		});
		// Rotation runs from 0 to 360, with major ticks every 45 and minor ticks every 15.
		rotate.setMaximum(360);
		rotate.setMinimum(0);
		rotate.setMajorTickSpacing(45);
		rotate.setMinorTickSpacing(15);
		rotate.setPreferredWidth(100);
		rotate.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				setValuesFromGUIToBean();
			}
		});
		// Shadow distance and radius each run from 0 to 30; shadow opacity below runs from 0 to
		// 100.
		shadowDistance.setMaximum(30);
		shadowDistance.setMinimum(0);
		shadowDistance.setMajorTickSpacing(10);
		shadowDistance.setMinorTickSpacing(5);
		shadowDistance.setPreferredWidth(100);
		shadowDistance.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				setValuesFromGUIToBean();
			}
		});
		shadowRadius.setMaximum(30);
		shadowRadius.setMinimum(0);
		shadowRadius.setMajorTickSpacing(10);
		shadowRadius.setMinorTickSpacing(5);
		shadowRadius.setPreferredWidth(100);
		shadowRadius.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				setValuesFromGUIToBean();
			}
		});
		shadowOpacity.setMaximum(100);
		shadowOpacity.setMinimum(0);
		shadowOpacity.setMajorTickSpacing(25);
		shadowOpacity.setMinorTickSpacing(5);
		shadowOpacity.setPreferredWidth(100);
		shadowOpacity.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				setValuesFromGUIToBean();
			}
		});

		// Each toggle gets its gravity's icon and tooltip, starts selected when it matches the
		// bean's gravity, and on click calls gravity().
		gravityButton(northWestGravity, BorderMakerTitleBean.GRAVITY_NORTHWEST);
		gravityButton(northGravity, BorderMakerTitleBean.GRAVITY_NORTH);
		gravityButton(northEastGravity, BorderMakerTitleBean.GRAVITY_NORTHEAST);
		gravityButton(westGravity, BorderMakerTitleBean.GRAVITY_WEST);
		gravityButton(centerGravity, BorderMakerTitleBean.GRAVITY_CENTER);
		gravityButton(eastGravity, BorderMakerTitleBean.GRAVITY_EAST);
		gravityButton(southGravity, BorderMakerTitleBean.GRAVITY_SOUTH);
		gravityButton(southEastGravity, BorderMakerTitleBean.GRAVITY_SOUTHEAST);
		gravityButton(southWestGravity, BorderMakerTitleBean.GRAVITY_SOUTHWEST);

		// The button group keeps at most one of the nine gravity toggles selected.
		gravityGroup.add(northWestGravity);
		gravityGroup.add(northGravity);
		gravityGroup.add(northEastGravity);
		gravityGroup.add(westGravity);
		gravityGroup.add(centerGravity);
		gravityGroup.add(eastGravity);
		gravityGroup.add(southWestGravity);
		gravityGroup.add(southGravity);
		gravityGroup.add(southEastGravity);

		// Three toolbars form the rows of a 3x3 grid: north row, middle row, south row.
		JToolBar gravityToolBar1 = new JToolBar();
		gravityToolBar1.setBorderPainted(false);
		gravityToolBar1.setFloatable(false);
		gravityToolBar1.setOpaque(false);
		gravityToolBar1.setMargin(new Insets(0, 0, 0, 0));

		gravityToolBar1.add(northWestGravity);
		gravityToolBar1.add(northGravity);
		gravityToolBar1.add(northEastGravity);

		JToolBar gravityToolBar2 = new JToolBar();
		gravityToolBar2.setBorderPainted(false);
		gravityToolBar2.setFloatable(false);
		gravityToolBar2.setOpaque(false);
		gravityToolBar2.setMargin(new Insets(0, 0, 0, 0));
		gravityToolBar2.add(westGravity);
		gravityToolBar2.add(centerGravity);
		gravityToolBar2.add(eastGravity);

		JToolBar gravityToolBar3 = new JToolBar();
		gravityToolBar3.setBorderPainted(false);
		gravityToolBar3.setFloatable(false);
		gravityToolBar3.setOpaque(false);
		gravityToolBar3.setMargin(new Insets(0, 0, 0, 0));
		gravityToolBar3.add(southWestGravity);
		gravityToolBar3.add(southGravity);
		gravityToolBar3.add(southEastGravity);

		// GridBag rows 0, 1 and 2 stack the toolbars vertically, each stretched to the full width.
		gravityPanel.setLayout(new GridBagLayout());
		gravityPanel.add(gravityToolBar1, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		gravityPanel.add(gravityToolBar2, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		gravityPanel.add(gravityToolBar3, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		gravityPanel.setBorder(new EmptyBorder(0, 0, 10, 0));
		// The gravity field is read-only; setValuesFromGUIToBean fills it with the name of the
		// current gravity.
		gravity.setEditable(false);
		gravityPopupPanel = BrowseButton.createBrowsePanel(gravity, new AbstractAction(
				BorderMaker.getMessage("contentAssist"), ImageFactory.SUGGEST_SMALL) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Shows the gravity grid in a non-modal drag dialog anchored to the gravity field,
				// then saves.
				gravityPopup = SwingUtils.popup(new DragDialog(TitlesProperties.this, false), gravityPanel,
						gravityPopupPanel, BorderMaker.getMessage("close"), 15);
				setValuesFromGUIToBean();
			}
		});
		// Read-only, because the font is changed only through the chooser below; its text is the
		// name of a Font built from the bean's family, style and size.
		font.setEditable(false);
		fontPanel = BrowseButton.createBrowsePanel(font,
				new AbstractAction(BorderMaker.getMessage("changeFont"), ImageFactory.FONT_SMALL) {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The chooser starts from the bean's current family, style and point size.
						final JFontChooser fontChooser = new JFontChooser(new java.awt.Font(bean.getFont(), bean
								.getFontStyle(), bean.getPointSize()));
						fontChooser.addChangeListener(new ChangeListener() {
							public void stateChanged(ChangeEvent e) {
								// Each change in the chooser replaces selectedFont and saves, so
								// the preview updates while the chooser stays open.
								selectedFont = fontChooser.getSelectedFont();
								setValuesFromGUIToBean();
							}
						});
						SwingUtils.popup(new DragDialog(TitlesProperties.this, BorderMaker.getMessage("changeFont")),
								fontChooser, fontPanel, BorderMaker.getMessage("close"), 15);
						fontChooser.fontNames.requestFocus();
					}
				});
		// Puts the bean's fill color and transparency into the picker before layout.
		colorPicker.setColor(bean.getFillColor(), bean.getFillTransparency());
		// Five columns: right-aligned labels, a gap, then two growing content columns of at least
		// 75 dlu each; appends that span 3 cover both content columns and the gap between them.
		FormLayout layout = new FormLayout("right:pref, 4dlu, 75dlu:grow, 4dlu, 75dlu:grow", "");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.setDefaultDialogBorder();
		builder.appendSeparator(BorderMaker.getMessage("contentsSep"));
		// The text row's assist button opens the variable assist, which can use metadata from the
		// example file.
		builder.append(BorderMaker.getMessage("text") + ":", BrowseButton.createBrowsePanel(text, new AbstractAction(
				BorderMaker.getMessage("contentAssist"), ImageFactory.SUGGEST_SMALL) {
			@Override
			public void actionPerformed(ActionEvent e) {

				showExifDialog();

			}
		}), 3);
		builder.nextLine();
		builder.appendSeparator(BorderMaker.getMessage("posSep"));
		builder.append(BorderMaker.getMessage("gravity") + ":", gravityPanel, 3);
		builder.nextLine();
		// X and Y offsets share one row, one slider in each content column.
		builder.append(BorderMaker.getMessage("xyOffset") + ":", xOffset.getComponent(), yOffset.getComponent());
		builder.nextLine();
		builder.append(BorderMaker.getMessage("rotate") + ":", rotate.getComponent(), 3);
		builder.appendSeparator(BorderMaker.getMessage("visualSep"));
		builder.nextLine();
		builder.append("", autoColor, 3);
		builder.nextLine();
		builder.append(BorderMaker.getMessage("color") + ", " + BorderMaker.getMessage("transparency") + ":",
				colorPicker, fillTransparency.getComponent());
		builder.append(BorderMaker.getMessage("font") + ":", fontPanel, 3);
		builder.nextLine();
		builder.append("", antiAlias, 3);
		builder.nextLine();
		// The shadow checkbox separator spans all five columns.
		builder.append(shadow, 5);
		builder.append(
				shadowColorLabel = new JLabel(BorderMaker.getMessage("color") + ", "
						+ BorderMaker.getMessage("transparency") + ":"), shadowColor, shadowOpacity.getComponent());
		builder.nextLine();
		shadowDistanceRadiusLabel = new JLabel(BorderMaker.getMessage("shadowDistanceRadius") + ":");
		builder.append(shadowDistanceRadiusLabel, shadowRadius.getComponent(), shadowDistance.getComponent());
		builder.nextLine();

		// The relative checkbox is laid out only when the border settings allow it; hidden, it
		// still gets loaded from the bean and saved back, so the bean's value is kept unchanged.
		if (borderMakerBean.isAllowRelative()) {
			builder.append("", relative, 3);
			builder.nextLine();
		}
		HeaderPanel gradientPanel = new HeaderPanel(ImageFactory.TITLES_32, BorderMaker.getMessage("titles"));
		gradientPanel.addSeparator();
		getContentPane().add(gradientPanel, BorderLayout.NORTH);

		// Table on the left, scrollable form with the OK/Cancel bar on the right.
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
		split.setLeftComponent(titlesTable);

		JPanel rightPanel = new JPanel(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(builder.getPanel());
		scrollPane.setViewportBorder(null);
		scrollPane.setBorder(null);
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		rightPanel.add(scrollPane, BorderLayout.CENTER);
		JPanel buildOKCancelBar = ButtonBarFactory.buildOKCancelBar(okButton, cancelButton);
		// A darker line above a white line gives the button bar a two-tone top rule, followed by
		// the standard dialog border.
		buildOKCancelBar.setBorder(new CompoundBorder(new CompoundBorder(new javax.swing.border.MatteBorder(1, 0, 0, 0,
				getBackground().darker()), new javax.swing.border.MatteBorder(1, 0, 0, 0, Color.WHITE)),
				Borders.DIALOG_BORDER));
		rightPanel.add(buildOKCancelBar, BorderLayout.SOUTH);
		split.setRightComponent(rightPanel);
		split.setBorder(null);
		getContentPane().add(split, BorderLayout.CENTER);
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Sets up one gravity toggle; the toggles cannot take focus, so clicking them leaves keyboard
	 * focus where it was.
	 */
	private void gravityButton(JToggleButton but, final int grav) {
		but.setFocusPainted(false);
		but.setFocusable(false);
		but.setIcon(BorderMaker.getGravityIcon(grav));
		but.setToolTipText(BorderMaker.getGravityText(grav));
		but.setSelected(bean.getGravity() == grav);
		but.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				gravity();
			}
		});
	}

	/**
	 * Maps the selected toggle to its gravity constant, checking in grid order; if no toggle is
	 * selected, the bean keeps its old gravity. This setter runs even while dontReflectChanges is
	 * set; the following full save is skipped in that case.
	 */
	private void gravity() {
		if (northWestGravity.isSelected()) {
			bean.setGravity(BorderMakerTitleBean.GRAVITY_NORTHWEST);
		} else if (northGravity.isSelected()) {
			bean.setGravity(BorderMakerTitleBean.GRAVITY_NORTH);
		} else if (northEastGravity.isSelected()) {
			bean.setGravity(BorderMakerTitleBean.GRAVITY_NORTHEAST);
		} else if (westGravity.isSelected()) {
			bean.setGravity(BorderMakerTitleBean.GRAVITY_WEST);
		} else if (centerGravity.isSelected()) {
			bean.setGravity(BorderMakerTitleBean.GRAVITY_CENTER);
		} else if (eastGravity.isSelected()) {
			bean.setGravity(BorderMakerTitleBean.GRAVITY_EAST);
		} else if (southWestGravity.isSelected()) {
			bean.setGravity(BorderMakerTitleBean.GRAVITY_SOUTHWEST);
		} else if (southGravity.isSelected()) {
			bean.setGravity(BorderMakerTitleBean.GRAVITY_SOUTH);
		} else if (southEastGravity.isSelected()) {
			bean.setGravity(BorderMakerTitleBean.GRAVITY_SOUTHEAST);
		}
		setValuesFromGUIToBean();
	}

	private PreviewDialog preview;

	/**
	 * Refreshes only when the preview window exists and is showing, so calls made during
	 * construction do nothing.
	 */
	private void preview() {
		if (preview != null && preview.isShowing()) {
			preview.refresh();
		}
	}

	/**
	 * Opens the variable assist for the text field; metadata comes from the example file only when
	 * it names an existing regular file.
	 */
	private void showExifDialog() {
		Metadata metadata = null;
		if (borderMakerBean.getExampleFile() != null && borderMakerBean.getExampleFile().isFile()) {
			try {
				// Any failure while reading leaves metadata null, and the assist still opens
				// without it.
				metadata = BorderMakerProcessor.readMetadata(borderMakerBean.getExampleFile());
			} catch (Exception ex) {
			}
		}
		// Dates in the assist are formatted with the default date format and locale of the border
		// settings.
		Format dateFormat = BorderMaker.getDateFormat(borderMakerBean.getDefaultDateFormat(), borderMakerBean
				.getLocale());
		AllVarAssist varAssist = new AllVarAssist(text, metadata, dateFormat);
		varAssist.showPopup();

	}

	/**
	 * Returns the bean currently shown, which changes when another row is selected.
	 */
	public BorderMakerTitleBean getBean() {
		return bean;
	}

	@Override
	public boolean isOkButtonClicked() {
		return okButtonClicked;
	}

	/**
	 * Called for table changes, and possibly for the sliders that received this dialog in
	 * buildSlider; it only refreshes the preview.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		preview();
	}

	/**
	 * Copies every control into the current bean, then echoes the derived values back to the
	 * display fields, then refreshes the preview and table. The flag check stops this while
	 * controls are being filled from a bean.
	 */
	public void setValuesFromGUIToBean() {
		if (!dontReflectChanges) {
			if (northWestGravity.isSelected()) {
				bean.setGravity(BorderMakerTitleBean.GRAVITY_NORTHWEST);
			} else if (northGravity.isSelected()) {
				bean.setGravity(BorderMakerTitleBean.GRAVITY_NORTH);
			} else if (northEastGravity.isSelected()) {
				bean.setGravity(BorderMakerTitleBean.GRAVITY_NORTHEAST);
			} else if (westGravity.isSelected()) {
				bean.setGravity(BorderMakerTitleBean.GRAVITY_WEST);
			} else if (centerGravity.isSelected()) {
				bean.setGravity(BorderMakerTitleBean.GRAVITY_CENTER);
			} else if (eastGravity.isSelected()) {
				bean.setGravity(BorderMakerTitleBean.GRAVITY_EAST);
			} else if (southWestGravity.isSelected()) {
				bean.setGravity(BorderMakerTitleBean.GRAVITY_SOUTHWEST);
			} else if (southGravity.isSelected()) {
				bean.setGravity(BorderMakerTitleBean.GRAVITY_SOUTH);
			} else if (southEastGravity.isSelected()) {
				bean.setGravity(BorderMakerTitleBean.GRAVITY_SOUTHEAST);
			}
			// The read-only gravity field shows the name of the gravity just stored.
			gravity.setText(BorderMaker.getGravityText(bean.getGravity()));
			bean.setFillColor(colorPicker.getColor());
			bean.setFillTransparency(fillTransparency.getValue());
			bean.setRotate(rotate.getValue());
			bean.setXOffset(xOffset.getValue());
			bean.setShadowColor(shadowColor.getColor());
			bean.setShadowOpacity(shadowOpacity.getValue());
			bean.setShadowDistance(shadowDistance.getValue());
			bean.setShadowRadius(shadowRadius.getValue());
			bean.setYOffset(yOffset.getValue());
			bean.setText(text.getText());
			bean.setAutoColor(autoColor.isSelected());
			bean.setRelative(relative.isSelected());
			bean.setAntiAlias(antiAlias.isSelected());
			// Shadow distance, radius, opacity and color are stored above even when the shadow
			// checkbox is off, so they survive turning the shadow off and on again.
			bean.setShadow(shadow.getCheckBox().isSelected());
			// Family, style and size come from selectedFont, so a font picked in the chooser
			// reaches the bean only through this save.
			bean.setPointSize(selectedFont.getSize());
			bean.setFont(selectedFont.getFamily());
			bean.setFontStyle(selectedFont.getStyle());
			font.setText(new java.awt.Font(bean.getFont(), bean.getFontStyle(), bean.getPointSize()).getName());
			// Pushes the stored transparency back into the picker; for example, moving the fill
			// slider to 40 calls setColor(fillColor, 40) so the picker shows the same
			// transparency.
			colorPicker.setColor(bean.getFillColor(), bean.getFillTransparency());
			shadowColor.setColor(bean.getShadowColor(), bean.getShadowOpacity());
			preview();
			titlesTable.refresh();
		}
	}

	/**
	 * Fills every control from the current bean. The flag is set first because setValue and
	 * setSelected can fire the listeners, which would otherwise save a mix of old and new values
	 * into the bean.
	 */
	public void setValuesFromBeanToGUI() {
		dontReflectChanges = true;
		// A bean without a font falls back to the font name of the look and feel's Label.font,
		// keeping the bean's style and point size.
		selectedFont = new java.awt.Font(bean.getFont() == null ? UIManager.getFont("Label.font").getFontName() : bean
				.getFont(), bean.getFontStyle(), bean.getPointSize());
		// The shadow controls and their labels are enabled only while the bean has a shadow.
		shadowDistance.setEnabled(bean.isShadow());
		shadowRadius.setEnabled(bean.isShadow());
		shadowOpacity.setEnabled(bean.isShadow());
		shadowColor.setEnabled(bean.isShadow());
		shadowColorLabel.setEnabled(bean.isShadow());
		shadowDistanceRadiusLabel.setEnabled(bean.isShadow());
		antiAlias.setSelected(bean.isAntiAlias());
		relative.setSelected(bean.isRelative());
		autoColor.setSelected(bean.isAutoColor());
		text.setText(bean.getText());
		fillTransparency.setValue(bean.getFillTransparency());
		xOffset.setValue(bean.getXOffset());
		shadowOpacity.setValue(bean.getShadowOpacity());
		shadowColor.setColor(bean.getShadowColor(), bean.getShadowOpacity());
		shadowDistance.setValue(bean.getShadowDistance());
		shadowRadius.setValue(bean.getShadowRadius());
		xOffset.setValue(bean.getXOffset());
		yOffset.setValue(bean.getYOffset());
		rotate.setValue(bean.getRotate());
		gravity.setText(BorderMaker.getGravityText(bean.getGravity()));
		shadow.getCheckBox().setSelected(bean.isShadow());
		// Exactly one toggle ends up selected when the bean's gravity equals one of the nine
		// constants; otherwise all nine are cleared.
		northWestGravity.setSelected(bean.getGravity() == BorderMakerTitleBean.GRAVITY_NORTHWEST);
		northGravity.setSelected(bean.getGravity() == BorderMakerTitleBean.GRAVITY_NORTH);
		northEastGravity.setSelected(bean.getGravity() == BorderMakerTitleBean.GRAVITY_NORTHEAST);
		westGravity.setSelected(bean.getGravity() == BorderMakerTitleBean.GRAVITY_WEST);
		centerGravity.setSelected(bean.getGravity() == BorderMakerTitleBean.GRAVITY_CENTER);
		eastGravity.setSelected(bean.getGravity() == BorderMakerTitleBean.GRAVITY_EAST);
		southWestGravity.setSelected(bean.getGravity() == BorderMakerTitleBean.GRAVITY_SOUTHWEST);
		southGravity.setSelected(bean.getGravity() == BorderMakerTitleBean.GRAVITY_SOUTH);
		southEastGravity.setSelected(bean.getGravity() == BorderMakerTitleBean.GRAVITY_SOUTHEAST);
		// Writes the resolved font back into the bean, so a bean whose font was null now holds the
		// fallback family.
		bean.setPointSize(selectedFont.getSize());
		bean.setFont(selectedFont.getFamily());
		bean.setFontStyle(selectedFont.getStyle());
		colorPicker.setColor(bean.getFillColor(), bean.getFillTransparency());
		font.setText(new java.awt.Font(bean.getFont(), bean.getFontStyle(), bean.getPointSize()).getName());
		// The flag is cleared before the single preview refresh, so that refresh sees the fully
		// loaded state.
		dontReflectChanges = false;
		preview();
	}

	/**
	 * Table selection handler: saves the bean being left, then loads the newly selected one.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Events sent while the selection is still adjusting are ignored, so the switch happens
		// once per user action.
		if (!e.getValueIsAdjusting()) {
			setValuesFromGUIToBean();
			// The event source is cast to DefaultListSelectionModel; the lead index is -1 when
			// nothing is selected, and then the current bean stays shown.
			int row = ((DefaultListSelectionModel) e.getSource()).getLeadSelectionIndex();
			if (row >= 0) {
				bean = beans.get(row);
				setValuesFromBeanToGUI();
			}
		}
	}

	/**
	 * Returns the list passed to the constructor, with the edits already applied to its beans.
	 */
	@Override
	public List getBeans() {
		return beans;
	}
}
