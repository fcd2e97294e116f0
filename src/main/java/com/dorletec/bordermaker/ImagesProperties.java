/*
 * Shows a modal dialog for editing a list of image beans: a table on the left chooses the bean,
 * and a form on the right edits its image file, its gravity (a 3x3 grid of toggle buttons), its
 * x/y offsets and its shadow settings. Each control change goes through setValuesFromGUIToBean,
 * which writes the form into the current bean and then refreshes the preview and the table.
 * Changing the table row first saves the current bean and then loads the new one through
 * setValuesFromBeanToGUI. The dontReflectChanges flag blocks writing back while controls are being
 * filled in by code. Edits land in the shared beans as they happen, and callers read
 * isOkButtonClicked after the dialog closes.
 */
package com.dorletec.bordermaker;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.FormLayout;
import com.dorletec.bordermaker.improved.JCheckBoxSeparator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import semantica.util.swing.BrowseButton;
import semantica.util.swing.DragDialog;
import semantica.util.swing.EscapeDialog;
import semantica.util.swing.HeaderPanel;
import semantica.util.swing.SwingUtils;

public class ImagesProperties extends EscapeDialog implements ChangeListener, ListSelectionListener, PropertiesDialog {
    /**
     * The bean the form currently edits; valueChanged replaces it when another row is selected,
     * and getBean returns it.
     */
    private BorderMakerImageBean bean;	
    private BorderMakerBean borderMakerBean;
    private SpinnerSlider xOffset;
    private SpinnerSlider yOffset;
    private JTextField file;
    private JButton okButton;
    private JButton cancelButton;
    private JCheckBoxSeparator shadow;

    private ColorPicker shadowColor;
    private SpinnerSlider shadowOpacity;
    private SpinnerSlider shadowDistance;
    private SpinnerSlider shadowRadius;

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

    private PreviewDialog preview;
    private boolean okButtonClicked = false;

    /**
     * The same list is handed to the table model and the preview, so an edit to one bean shows in
     * both after a refresh.
     */
    private List<BorderMakerImageBean> beans;
    private BorderMakerTable<BorderMakerImageBean> imagesTable;

    /**
     * While true, setValuesFromGUIToBean returns at once, so change events fired by
     * setValue/setSelected calls made in code cannot copy half-loaded control values back into the
     * bean.
     */
    private boolean dontReflectChanges;
    private JLabel shadowDistanceRadiusLabel;
    private JLabel shadowColorLabel;

    /**
     * index must be a valid position in beans, because beans.get(index) throws otherwise. The
     * table is built before initializeComponents because the layout places it in the split pane.
     */
    public ImagesProperties(final BorderMakerBean borderMakerBean, List<BorderMakerImageBean> beans, int index, Frame owner) {
	super(owner);

	this.beans = beans;
	this.bean = beans.get(index);
	this.borderMakerBean = borderMakerBean;	    

	this.imagesTable = new BorderMakerTable<>(null);
	this.imagesTable.init(borderMakerBean, beans, BorderMakerImageBean.class, new ImagesTableModel(beans));
	this.imagesTable.setChangeListener(this);
	this.imagesTable.setSelected(index);
	this.imagesTable.addListSelectionListener(this);
	// Bound on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the table's key actions
	// work whichever control in the dialog has focus.
	this.imagesTable.addActionsToComponent(this.getRootPane(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	this.imagesTable.addUpDownActionsToComponent(this.getRootPane(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

	// Building the controls sets slider ranges and selections that can fire listeners; the flag
	// keeps those defaults out of the bean until setValuesFromBeanToGUI loads the real values.
	dontReflectChanges = true;
	initializeComponents();
	dontReflectChanges = false;
	setValuesFromBeanToGUI();

	this.setModal(true);
	this.setTitle(BorderMaker.getMessage("images"));
	BorderMaker.processWindowPositions(this);

	// The preview is created only after the first load; until then preview() sees null and does
	// nothing.
	this.preview = new PreviewDialog(this, borderMakerBean, borderMakerBean.getTitles(), borderMakerBean.getBorders(), beans);
	this.preview.setTitle(BorderMaker.getMessage("fontPreviewWindow"));

	// The window close button is routed to the same outcome as Cancel: okButtonClicked stays
	// false.
	setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		okButtonClicked = false;
		ImagesProperties.this.dispose();
	    }
	});

	this.preview.setVisible(true);
    }

    /**
     * Creates every control, gives each one a listener that writes back into the bean, and lays
     * out the header, the table/form split and the button bar.
     */
    private void initializeComponents() {
	xOffset = BorderMakerFrame.buildSlider(this, BorderMaker.getMessage("xOffset"));
	yOffset = BorderMakerFrame.buildSlider(this, BorderMaker.getMessage("yOffset"));

	file = new JTextField();
	gravity = new JTextField();
	okButton = new JButton();
	cancelButton = new JButton();
	shadow = new JCheckBoxSeparator(BorderMaker.getMessage("shadow"));
	shadowOpacity = BorderMakerFrame.buildSlider(this, BorderMaker.getMessage("shadowOpacity"));
	shadowDistance = BorderMakerFrame.buildSlider(this, BorderMaker.getMessage("shadowDistance"));
	shadowRadius = BorderMakerFrame.buildSlider(this, BorderMaker.getMessage("shadowRadius"));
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
	// The colour picker calls back after a colour change so that the new colour reaches the bean
	// and the preview.
	shadowColor = new ColorPicker(new Runnable() {
	    public void run() {
		setValuesFromGUIToBean();}
	});

	// The gravity field is read-only text; its browse button opens a draggable popup that holds
	// the same 3x3 gravityPanel of toggle buttons.
	gravity.setText(BorderMaker.getGravityText(bean.getGravity()));
	gravity.setEditable(false);
	gravityPopupPanel = BrowseButton.createBrowsePanel(gravity, new AbstractAction(BorderMaker.getMessage("contentAssist"), ImageFactory.SUGGEST_SMALL) {
	    public void actionPerformed(ActionEvent e) {
		gravityPopup = SwingUtils.popup(new DragDialog(ImagesProperties.this, false),
			gravityPanel, gravityPopupPanel, BorderMaker.getMessage("close"), 15);
	    }});

	file.setEditable(false);

	okButton.setText(BorderMaker.getMessage("ok"));
	okButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		okButtonClicked = true;
		setValuesFromGUIToBean();
		ImagesProperties.this.dispose();
	    }
	});

	cancelButton.setText(BorderMaker.getMessage("cancel"));
	cancelButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		okButtonClicked = false;
		ImagesProperties.this.dispose();
	    }
	});

	xOffset.setMinimum(0, Integer.MIN_VALUE);
	xOffset.setMaximum(400, Integer.MAX_VALUE);
	xOffset.setMajorTickSpacing(100);
	xOffset.setMinorTickSpacing(50);
	xOffset.addChangeListener(new ChangeListener() {
	    public void stateChanged(ChangeEvent e) {
		setValuesFromGUIToBean();}});

	yOffset.setMinimum(0, Integer.MIN_VALUE);
	yOffset.setMaximum(400, Integer.MAX_VALUE);
	yOffset.setMajorTickSpacing(100);
	yOffset.setMinorTickSpacing(50);
	yOffset.addChangeListener(new ChangeListener() {
	    public void stateChanged(ChangeEvent e) {
		setValuesFromGUIToBean();}});

	// Writing and then reloading makes the shadow sliders, colour picker and labels follow the
	// checkbox, since setValuesFromBeanToGUI sets their enabled state from bean.isShadow().
	shadow.getCheckBox().addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {	
		setValuesFromGUIToBean();	
		setValuesFromBeanToGUI();
	    }});

	// Shadow distance and radius range from 0 to 30; opacity ranges from 0 to 100.
	shadowDistance.setMaximum(30);
	shadowDistance.setMinimum(0);
	shadowDistance.setMajorTickSpacing(10);
	shadowDistance.setMinorTickSpacing(5);
	shadowDistance.setPreferredWidth(100);
	shadowDistance.addChangeListener(new ChangeListener() {
	    public void stateChanged(ChangeEvent e) {
		setValuesFromGUIToBean();}});

	shadowRadius.setMaximum(30);
	shadowRadius.setMinimum(0);
	shadowRadius.setMajorTickSpacing(10);
	shadowRadius.setMinorTickSpacing(5);
	shadowRadius.setPreferredWidth(100);
	shadowRadius.addChangeListener(new ChangeListener() {
	    public void stateChanged(ChangeEvent e) {
		setValuesFromGUIToBean();}});	

	shadowOpacity.setMaximum(100);
	shadowOpacity.setMinimum(0);
	shadowOpacity.setMajorTickSpacing(25);
	shadowOpacity.setMinorTickSpacing(5);
	shadowOpacity.setPreferredWidth(100);
	shadowOpacity.addChangeListener(new ChangeListener() {
	    public void stateChanged(ChangeEvent e) {
		setValuesFromGUIToBean();}});	

	// Each button starts selected only if it matches the bean's gravity; the ButtonGroup below
	// keeps at most one of the nine selected.
	gravityButton(northWestGravity, BorderMakerImageBean.GRAVITY_NORTHWEST);
	gravityButton(northGravity, BorderMakerImageBean.GRAVITY_NORTH);
	gravityButton(northEastGravity, BorderMakerImageBean.GRAVITY_NORTHEAST);
	gravityButton(westGravity, BorderMakerImageBean.GRAVITY_WEST);
	gravityButton(centerGravity, BorderMakerImageBean.GRAVITY_CENTER);
	gravityButton(eastGravity, BorderMakerImageBean.GRAVITY_EAST);
	gravityButton(southGravity, BorderMakerImageBean.GRAVITY_SOUTH);
	gravityButton(southEastGravity, BorderMakerImageBean.GRAVITY_SOUTHEAST);
	gravityButton(southWestGravity, BorderMakerImageBean.GRAVITY_SOUTHWEST);
	gravityGroup.add(northWestGravity);
	gravityGroup.add(northGravity);
	gravityGroup.add(northEastGravity);
	gravityGroup.add(westGravity);
	gravityGroup.add(centerGravity);
	gravityGroup.add(eastGravity);
	gravityGroup.add(southWestGravity);
	gravityGroup.add(southGravity);
	gravityGroup.add(southEastGravity);

	// Three non-floating toolbars of three buttons each, stacked in GridBag rows 0 to 2, form the
	// compass grid: north row, middle row, south row.
	JToolBar gravityToolBar1 = new JToolBar();
	gravityToolBar1.setFloatable(false);
	gravityToolBar1.setOpaque(false);
	gravityToolBar1.setBorderPainted(false);
	gravityToolBar1.setMargin(new Insets(0, 0, 0, 0));
	gravityToolBar1.add(northWestGravity);
	gravityToolBar1.add(northGravity);
	gravityToolBar1.add(northEastGravity);

	JToolBar gravityToolBar2 = new JToolBar();
	gravityToolBar2.setFloatable(false);
	gravityToolBar2.setOpaque(false);
	gravityToolBar2.setBorderPainted(false);
	gravityToolBar2.setMargin(new Insets(0, 0, 0, 0));
	gravityToolBar2.add(westGravity);
	gravityToolBar2.add(centerGravity);
	gravityToolBar2.add(eastGravity);

	JToolBar gravityToolBar3 = new JToolBar();
	gravityToolBar3.setFloatable(false);
	gravityToolBar3.setOpaque(false);
	gravityToolBar3.setBorderPainted(false);
	gravityToolBar3.setMargin(new Insets(0, 0, 0, 0));
	gravityToolBar3.add(southWestGravity);
	gravityToolBar3.add(southGravity);
	gravityToolBar3.add(southEastGravity);

	gravityPanel.setLayout(new GridBagLayout());

	gravityPanel.add(gravityToolBar1,
		new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));

	gravityPanel.add(gravityToolBar2,
		new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
			GridBagConstraints.FIRST_LINE_START,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

	gravityPanel.add(gravityToolBar3,
		new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
			GridBagConstraints.FIRST_LINE_START,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

	gravityPanel.setBorder(new EmptyBorder(0, 0, 10, 0));

	JComponent browseWrapper = BrowseButton.createBrowsePanel(file, 
		new AbstractAction(BorderMaker.getMessage("browse"), ImageFactory.BROWSE_SMALL) {
	    public void actionPerformed(ActionEvent e) {
		chooseImage();}});	

	// Columns are label, gap, value, gap, value. A span of 3 starting at column 3 covers both
	// value columns and the gap between them, and a span of 5 covers the whole row.
	FormLayout layout = new FormLayout("right:pref, 4dlu, 75dlu:grow, 4dlu, 75dlu:grow", "");
	DefaultFormBuilder builder = new DefaultFormBuilder(layout);
	builder.setDefaultDialogBorder();
	builder.appendSeparator(BorderMaker.getMessage("contentsSep"));
	builder.append(BorderMaker.getMessage("image") + ":", browseWrapper, 3);
	builder.nextLine();
	builder.appendSeparator(BorderMaker.getMessage("posSep"));
	builder.append(BorderMaker.getMessage("gravity") + ":", gravityPanel, 3);
	builder.nextLine();
	builder.append(BorderMaker.getMessage("xyOffset") + ":", xOffset.getComponent(), yOffset.getComponent());
	builder.nextLine();
	builder.append(shadow, 5);
	builder.nextLine();
	builder.append(shadowColorLabel = new JLabel(BorderMaker.getMessage("color") + ", " + BorderMaker.getMessage("transparency") + ":"));
	builder.append(shadowColor, shadowOpacity.getComponent());
	builder.nextLine();
	builder.append(shadowDistanceRadiusLabel = new JLabel(BorderMaker.getMessage("shadowDistanceRadius") + ":"),
		shadowRadius.getComponent(), shadowDistance.getComponent());
	builder.append("", ButtonBarFactory.buildOKCancelBar(okButton, cancelButton), 3);

	HeaderPanel gradientPanel = new HeaderPanel(ImageFactory.IMAGES_32, BorderMaker.getMessage("images"));
	gradientPanel.addSeparator();
	getContentPane().add(gradientPanel, BorderLayout.NORTH);

	// The table goes on the left and the scrollable form on the right; continuous layout redraws
	// while the divider is dragged.
	JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
	split.setLeftComponent(imagesTable);

	JPanel rightPanel = new JPanel(new BorderLayout());
	JScrollPane scrollPane =new JScrollPane(builder.getPanel());
	scrollPane.setViewportBorder(null);
	scrollPane.setBorder(null);
	scrollPane.getVerticalScrollBar().setUnitIncrement(10);
	rightPanel.add(scrollPane, BorderLayout.CENTER);
	JPanel buildOKCancelBar = ButtonBarFactory.buildOKCancelBar(okButton, cancelButton);
	// A dark line over a white line gives the button bar an etched top edge, with the standard
	// dialog padding inside it.
	buildOKCancelBar.setBorder(new CompoundBorder(new CompoundBorder(new MatteBorder(1, 0, 0, 0, getBackground().darker()),
		new MatteBorder(1, 0, 0, 0, Color.WHITE)), Borders.DIALOG_BORDER));
	rightPanel.add(buildOKCancelBar, BorderLayout.SOUTH);
	split.setRightComponent(rightPanel);
	split.setBorder(null);
	
	getContentPane().add(split, BorderLayout.CENTER);

	// Pressing Enter in the dialog triggers OK.
	getRootPane().setDefaultButton(okButton);
    }

    /**
     * Sets the bean's gravity from the first selected toggle, checked in compass order; if none is
     * selected the gravity stays as it was. It then runs the full write-back, which also updates
     * the gravity text, the preview and the table.
     */
    private void gravity() {
	if (northWestGravity.isSelected()) {
	    bean.setGravity(BorderMakerImageBean.GRAVITY_NORTHWEST);
	}
	else if (northGravity.isSelected()) {
	    bean.setGravity(BorderMakerImageBean.GRAVITY_NORTH);
	}
	else if (northEastGravity.isSelected()) {
	    bean.setGravity(BorderMakerImageBean.GRAVITY_NORTHEAST);
	}
	else if (westGravity.isSelected()) {
	    bean.setGravity(BorderMakerImageBean.GRAVITY_WEST);
	}
	else if (centerGravity.isSelected()) {
	    bean.setGravity(BorderMakerImageBean.GRAVITY_CENTER);
	}
	else if (eastGravity.isSelected()) {
	    bean.setGravity(BorderMakerImageBean.GRAVITY_EAST);
	}
	else if (southWestGravity.isSelected()) {
	    bean.setGravity(BorderMakerImageBean.GRAVITY_SOUTHWEST);
	}
	else if (southGravity.isSelected()) {
	    bean.setGravity(BorderMakerImageBean.GRAVITY_SOUTH);
	}
	else if (southEastGravity.isSelected()) {
	    bean.setGravity(BorderMakerImageBean.GRAVITY_SOUTHEAST);
	}

	setValuesFromGUIToBean();
    }

    /**
     * Redraws only while the preview window is showing; it does nothing before the constructor
     * creates the preview.
     */
    private void preview() {
	if (preview != null && preview.isShowing()) {
	    preview.refresh();
	}
    }

    /**
     * The buttons are not focusable, so clicking one does not move keyboard focus away from the
     * table or the form. The icon and tooltip come from the gravity constant.
     */
    private void gravityButton(JToggleButton but, final int grav) {
	but.setFocusPainted(false);
	but.setFocusable(false);
	but.setIcon(BorderMaker.getGravityIcon(grav));
	but.setToolTipText(BorderMaker.getGravityText(grav));
	but.setSelected(bean.getGravity() == grav);
	but.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		gravity();}});
    }

    /**
     * A null result from the file chooser keeps the previous image. The image never goes through
     * setValuesFromGUIToBean, so this method updates the path field, the table and the preview
     * itself.
     */
    private void chooseImage() {
	File openImage = BorderMaker.openImage(JOptionPane.getFrameForComponent(this),
		bean.getImage(), BorderMaker.getMessage("chooseImage"));
	if (openImage != null) {
	    bean.setImage(openImage);
	}

	if (bean.getImage() != null) {
	    // The shown path is shortened by abbreviateFileName with a limit of 40, the same limit the
	    // table's image column uses.
	    file.setText(SemanticaUtil.abbreviateFileName(bean.getImage().getAbsolutePath(), 40));
	}
	else {
	    file.setText("");
	}

	imagesTable.refresh();
	preview();
    }

    public BorderMakerImageBean getBean() {
	return bean;
    }

    /**
     * True only after OK; Cancel and the window close button both leave it false.
     */
    public boolean isOkButtonClicked() {
	return okButtonClicked;
    }

    /**
     * Copies every control into the current bean, unless a load is in progress. The image is not
     * copied here because chooseImage stores it directly.
     */
    public void setValuesFromGUIToBean() {
	if (dontReflectChanges == false) {
	    if (northWestGravity.isSelected()) {
		bean.setGravity(BorderMakerImageBean.GRAVITY_NORTHWEST);
	    }
	    else if (northGravity.isSelected()) {
		bean.setGravity(BorderMakerImageBean.GRAVITY_NORTH);
	    }
	    else if (northEastGravity.isSelected()) {
		bean.setGravity(BorderMakerImageBean.GRAVITY_NORTHEAST);
	    }
	    else if (westGravity.isSelected()) {
		bean.setGravity(BorderMakerImageBean.GRAVITY_WEST);
	    }
	    else if (centerGravity.isSelected()) {
		bean.setGravity(BorderMakerImageBean.GRAVITY_CENTER);
	    }
	    else if (eastGravity.isSelected()) {
		bean.setGravity(BorderMakerImageBean.GRAVITY_EAST);
	    }
	    else if (southWestGravity.isSelected()) {
		bean.setGravity(BorderMakerImageBean.GRAVITY_SOUTHWEST);
	    }
	    else if (southGravity.isSelected()) {
		bean.setGravity(BorderMakerImageBean.GRAVITY_SOUTH);
	    }
	    else if (southEastGravity.isSelected()) {
		bean.setGravity(BorderMakerImageBean.GRAVITY_SOUTHEAST);
	    }

	    gravity.setText(BorderMaker.getGravityText(bean.getGravity()));
	    bean.setXOffset(xOffset.getValue());
	    bean.setYOffset(yOffset.getValue());
	    bean.setShadowColor(shadowColor.getColor());
	    bean.setShadowOpacity(shadowOpacity.getValue());
	    bean.setShadowDistance(shadowDistance.getValue());
	    bean.setShadowRadius(shadowRadius.getValue());
	    bean.setShadow((shadow.getCheckBox().isSelected()));
	    // Passes the colour back to the picker together with the opacity, so the picker's display
	    // reflects the current opacity value too.
	    shadowColor.setColor(bean.getShadowColor(), bean.getShadowOpacity());
	    preview();
	    imagesTable.refresh();
	}
    }

    /**
     * Sets the flag first, because each setValue and setSelected below can fire a listener that
     * would otherwise write a partly loaded form back into the bean. The flag is cleared before
     * the preview refresh.
     */
    public void setValuesFromBeanToGUI() {	
	dontReflectChanges = true;
	xOffset.setValue(bean.getXOffset());
	yOffset.setValue(bean.getYOffset());
	// Each shadow control and its labels are enabled only when the bean has its shadow turned on.
	shadowDistance.setEnabled(bean.isShadow());
	shadowRadius.setEnabled(bean.isShadow());
	shadowOpacity.setEnabled(bean.isShadow());
	shadowColor.setEnabled(bean.isShadow());
	shadowColorLabel.setEnabled(bean.isShadow());
	shadowDistanceRadiusLabel.setEnabled(bean.isShadow());

	if (bean.getImage() != null)		
	    file.setText(SemanticaUtil.abbreviateFileName(bean.getImage().getAbsolutePath(), 40));		
	else		
	    file.setText("");		

	gravity.setText(BorderMaker.getGravityText(bean.getGravity()));
	northWestGravity.setSelected(bean.getGravity() == BorderMakerImageBean.GRAVITY_NORTHWEST);
	northGravity.setSelected(bean.getGravity() == BorderMakerImageBean.GRAVITY_NORTH);
	northEastGravity.setSelected(bean.getGravity() == BorderMakerImageBean.GRAVITY_NORTHEAST);
	westGravity.setSelected(bean.getGravity() == BorderMakerImageBean.GRAVITY_WEST);
	centerGravity.setSelected(bean.getGravity() == BorderMakerImageBean.GRAVITY_CENTER);
	eastGravity.setSelected(bean.getGravity() == BorderMakerImageBean.GRAVITY_EAST);
	southWestGravity.setSelected(bean.getGravity() == BorderMakerImageBean.GRAVITY_SOUTHWEST);
	southGravity.setSelected(bean.getGravity() == BorderMakerImageBean.GRAVITY_SOUTH);
	southEastGravity.setSelected(bean.getGravity() == BorderMakerImageBean.GRAVITY_SOUTHEAST);
	shadowOpacity.setValue(bean.getShadowOpacity());
	shadowColor.setColor(bean.getShadowColor(), bean.getShadowOpacity());
	shadowDistance.setValue(bean.getShadowDistance());
	shadowRadius.setValue(bean.getShadowRadius());
	shadow.getCheckBox().setSelected(bean.isShadow());
	dontReflectChanges = false;
	preview();
    }

    /**
     * Change events from the table only redraw the preview; the form is not reloaded here.
     */
    public void stateChanged(ChangeEvent e) {
	preview();
    }

    /**
     * Events still adjusting are ignored. The old bean is saved before the switch so its pending
     * edits are kept. A lead index of -1, as when the selection is empty, leaves the current bean
     * in place.
     */
    public void valueChanged(ListSelectionEvent e) {
	if (!e.getValueIsAdjusting()) {
	    setValuesFromGUIToBean();
	    int row = ((DefaultListSelectionModel) e.getSource()).getLeadSelectionIndex();

	    if (row >= 0) {
		bean = beans.get(row);
		setValuesFromBeanToGUI();
	    }
	}
    }

    /**
     * Returns the live list shared with the table and the preview, not a copy.
     */
    @Override
    public List getBeans() {
	return beans;
    }
}
