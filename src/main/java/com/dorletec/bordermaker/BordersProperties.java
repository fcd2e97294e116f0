/*
 * Modal dialog that edits a list of border settings beans: a table on the left picks the current
 * bean, and a form on the right shows its widths, color, transparency, blend mode, rounding, blur
 * and flags. Each widget listener calls setValuesFromGUIToBean, which writes the whole form into
 * the current bean and then refreshes the preview window and the table; setValuesFromBeanToGUI
 * goes the other way when the selection changes. The dontReflectChanges flag keeps the two
 * directions apart. Edits land in the shared beans as they happen, and the caller reads
 * isOkButtonClicked after the dialog closes.
 */
package com.dorletec.bordermaker;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import semantica.util.swing.DraggableSpinner;
import semantica.util.swing.EscapeDialog;
import semantica.util.swing.HeaderPanel;

public class BordersProperties extends EscapeDialog implements ChangeListener, ListSelectionListener, PropertiesDialog
{
	/**
	 * The bean currently shown in the form; it is replaced whenever the table selection moves, so
	 * getBean returns the last one selected.
	 */
	private BorderMakerBorderBean bean;
	private BorderMakerBean borderMakerBean;
	private JSpinner topWidth, rightWidth, bottomWidth, leftWidth;
	private JComboBox composite;
	private SpinnerSlider rounded, fillTransparency, blur;
	private JButton okButton, cancelButton;
	private JPanel widthPanel;
	private JCheckBox autoColor, relative, borderWidth;
	private PreviewDialog preview;
	private ColorPicker colorPicker;
	/**
	 * While true, setValuesFromGUIToBean does nothing; it is raised during component setup and
	 * while a bean is loaded into the widgets, so change events fired by setValue calls are not
	 * copied back into a bean.
	 */
	private boolean dontReflectChanges = false;
	/**
	 * True only after OK; Cancel and the title bar close button both set it false.
	 */
	private boolean okButtonClicked = false;
	private SpinnerSlider simpleWidth;
	/**
	 * Switches between the two width editors, the four per-side spinners (card "widthPanel") and
	 * the single slider (card "simpleWidth"); the names passed to show must match those used when
	 * the cards were added.
	 */
	private CardLayout cardLayout;
	private JPanel widthCardPanel;
	/**
	 * The same list goes to the table, the preview window and getBorders/getBeans, so the dialog
	 * edits these beans in place.
	 */
	private List<BorderMakerBorderBean> beans;
	private BorderMakerTable<BorderMakerBorderBean> bordersTable;
	private JLabel blurLabel;

	public BordersProperties(BorderMakerBean borderMakerBean, List<BorderMakerBorderBean> beans, int selected, Frame owner)
	{
		super(owner);
		this.beans = beans;
		this.bean = beans.get(selected);
		this.borderMakerBean = borderMakerBean;
		bordersTable = new BorderMakerTable<BorderMakerBorderBean>(null);
		bordersTable.init(borderMakerBean, beans, BorderMakerBorderBean.class, new BordersTableModel(beans));
		bordersTable.setChangeListener(this);
		bordersTable.setSelected(selected);
		bordersTable.addListSelectionListener(this);
		bordersTable.addActionsToComponent(getRootPane(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		bordersTable.addUpDownActionsToComponent(getRootPane(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// The guard is raised across setup because widget setters there can fire listeners before
		// every field exists, and setValuesFromGUIToBean reads all the widgets.
		dontReflectChanges = true;
		initializeComponents();
		dontReflectChanges = false;
		// Loads the chosen bean into the form; preview is still null at this point, so the preview
		// call inside skips.
		setValuesFromBeanToGUI();
		this.setModal(true);
		this.setTitle(BorderMaker.getMessage("borders"));
		BorderMaker.processWindowPositions(this);
		// The preview window has this dialog as owner and is shown at once, before the caller
		// shows this modal dialog; it gets the same border list, so edits appear in it on refresh.
		preview = new PreviewDialog(this, borderMakerBean, borderMakerBean.getTitles(), beans, borderMakerBean.getImages());
		preview.setTitle(BorderMaker.getMessage("fontPreviewWindow"));
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				okButtonClicked = false;
				dispose();
			}
		});
		preview.setVisible(true);
	}

	private void initializeComponents()
	{
		topWidth = semantica.util.swing.DraggableSpinner.install(new JSpinner());
		rightWidth = semantica.util.swing.DraggableSpinner.install(new JSpinner());
		bottomWidth = semantica.util.swing.DraggableSpinner.install(new JSpinner());
		leftWidth = semantica.util.swing.DraggableSpinner.install(new JSpinner());
		composite = new JComboBox();
		rounded = BorderMakerFrame.buildSlider(this, BorderMaker.getMessage("rounded"));
		okButton = new JButton();
		cancelButton = new JButton();
		widthPanel = new JPanel();
		simpleWidth = BorderMakerFrame.buildSlider(this, BorderMaker.getMessage("borderWidths"));
		autoColor = BorderMakerFrame.markupCheckbox(new JCheckBox());
		relative = BorderMakerFrame.markupCheckbox(new JCheckBox());
		borderWidth = BorderMakerFrame.markupCheckbox(new JCheckBox());
		fillTransparency = BorderMakerFrame.buildSlider(this, BorderMaker.getMessage("transparency"));
		blur = BorderMakerFrame.buildSlider(this, BorderMaker.getMessage("blur"));
		// The color picker reports changes through this callback rather than a listener, and each
		// change pushes the whole form into the bean.
		colorPicker = new ColorPicker(new Runnable()
		{
			public void run()
			{
				setValuesFromGUIToBean();
			}
		});
		widthCardPanel = new JPanel();
		cardLayout = new CardLayout();
		widthCardPanel.setLayout(cardLayout);
		widthCardPanel.add(widthPanel, "widthPanel");
		JPanel centerPanel=new JPanel();
		widthCardPanel.add(centerPanel,"simpleWidth");
		centerPanel.setLayout(new GridBagLayout());
		centerPanel.add(simpleWidth.getComponent(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// Offers every blend mode in declaration order; the action listener is added after the
		// list is filled, so the selection made while filling does not reach the bean.
		for (BorderMakerBorderBean.BlendMode mode : BorderMakerBorderBean.BlendMode.values())
		{
			composite.addItem(mode);
		}

		composite.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// After writing the form, the bean is read back into it so dependent controls,
				// such as the blur enable state, are redrawn from the bean.
				setValuesFromGUIToBean();
				setValuesFromBeanToGUI();
			}
		});

		autoColor.setText(BorderMaker.getMessage("autoColor"));
		autoColor.setToolTipText(BorderMaker.getMessage("autoColorTooltip"));
		autoColor.setBorder(null);
		autoColor.setSelected(bean.isAutoColor());
		autoColor.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				setValuesFromGUIToBean();
			}
		});
		relative.setText(BorderMaker.getMessage("relative"));
		relative.setToolTipText(BorderMaker.getMessage("relativeTooltip"));
		relative.setBorder(null);
		relative.setSelected(bean.isRelative());
		relative.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				setValuesFromGUIToBean();
			}
		});


		okButton.setText(BorderMaker.getMessage("ok"));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				okButtonClicked = true;
				setValuesFromGUIToBean();
				dispose();
			}
		});
		fillTransparency.setMinimum(0);
		fillTransparency.setMaximum(100);
		fillTransparency.setMajorTickSpacing(25);
		fillTransparency.setMinorTickSpacing(5);
		fillTransparency.setValue(bean.getFillTransparency());
		fillTransparency.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				setValuesFromGUIToBean();
			}
		});
		blur.setMinimum(0);
		blur.setMaximum(100);
		blur.setMajorTickSpacing(25);
		blur.setMinorTickSpacing(5);
		// Blur belongs to the overall border settings, not to the selected border, so every row
		// shows and edits the same value.
		blur.setValue(borderMakerBean.getBlur());
		blur.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				setValuesFromGUIToBean();
			}
		});
		blurLabel = new JLabel(BorderMaker.getMessage("blur") + ":");
		cancelButton.setText(BorderMaker.getMessage("cancel"));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cancel only records the choice and closes; values the listeners already wrote
				// into the beans stay there.
				okButtonClicked = false;
				dispose();
			}
		});
		// Each side spinner allows 0 to 1000 in steps of 1; SpinnerNumberModel throws
		// IllegalArgumentException if the bean's width lies outside that range.
		topWidth.setModel(new SpinnerNumberModel(bean.getTopWidth(), 0, 1000, 1));
		topWidth.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				setValuesFromGUIToBean();
			}
		});
		rightWidth.setModel(new SpinnerNumberModel(bean.getRightWidth(), 0, 1000, 1));
		rightWidth.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				setValuesFromGUIToBean();
			}
		});
		bottomWidth.setModel(new SpinnerNumberModel(bean.getBottomWidth(), 0, 1000, 1));
		bottomWidth.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				setValuesFromGUIToBean();
			}
		});
		leftWidth.setModel(new SpinnerNumberModel(bean.getLeftWidth(), 0, 1000, 1));
		leftWidth.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				setValuesFromGUIToBean();
			}
		});
		rounded.setMinimum(0);
		rounded.setMaximum(200, Integer.MAX_VALUE);
		rounded.setMajorTickSpacing(50);
		rounded.setMinorTickSpacing(10);
		rounded.setValue(bean.getRounded());
		rounded.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				setValuesFromGUIToBean();
			}
		});
		// Top and bottom spinners are stacked in the middle column across two rows, with left and
		// right beside them in row 1, so the four fields sit like the sides of a box.
		Box widthBox = Box.createVerticalBox();
		widthBox.add(topWidth);
		widthBox.add(Box.createVerticalStrut(3));
		widthBox.add(bottomWidth);
		widthPanel.setLayout(new GridBagLayout());
		widthPanel.add(widthBox, new GridBagConstraints(1, 0, 1, 2,1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 3, 0, 3), 0, 0));
		widthPanel.add(rightWidth, new GridBagConstraints(2, 1, 1, 1,
				1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		widthPanel.add(leftWidth, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		simpleWidth.setMinimum(0);
		simpleWidth.setMaximum(200, Integer.MAX_VALUE);
		simpleWidth.setMajorTickSpacing(50);
		simpleWidth.setMinorTickSpacing(10);
		simpleWidth.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				setValuesFromGUIToBean();
			}
		});
		borderWidth.setText(BorderMaker.getMessage("borderWidths") + ":");
		borderWidth.setBorder(null);
		borderWidth.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setValuesFromGUIToBean();
			}
		});
		borderWidth.setSelected(bean.isBorderWidths());
		colorPicker.setColor(bean.getColor(), bean.getFillTransparency());
		// JGoodies
		FormLayout layout = new FormLayout("right:pref, 4dlu, 75dlu:grow, 4dlu, 75dlu:grow", "");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.setDefaultDialogBorder();
		builder.appendSeparator(BorderMaker.getMessage("visualSep"));
		builder.append("", autoColor, 3);
		builder.nextLine();
		builder.append(BorderMaker.getMessage("color") + ", " + BorderMaker.getMessage("transparency") + ":",
				colorPicker, fillTransparency.getComponent());
		builder.nextLine();
		builder.append(BorderMaker.getMessage("composite") + ":", composite, 3);
		builder.nextLine();
		builder.append(borderWidth);
		builder.append(widthCardPanel, 3);
		builder.nextLine();
		builder.append(BorderMaker.getMessage("rounded") + ":", rounded.getComponent(), 3);
		builder.nextLine();
		builder.append(blurLabel);
		builder.append(blur.getComponent(), 3);
		builder.nextLine();
		// The relative checkbox is only laid out when the border settings allow it, but
		// setValuesFromGUIToBean still copies its state, which was initialised from the bean.
		if (borderMakerBean.isAllowRelative())
		{
			builder.append("", relative, 3);
			builder.nextLine();
		}
		builder.append("", ButtonBarFactory.buildOKCancelBar(okButton, cancelButton), 3);
		HeaderPanel gradientPanel = new HeaderPanel(ImageFactory.BORDERS_32, BorderMaker.getMessage("borders"));
		gradientPanel.addSeparator();
		getContentPane().add(gradientPanel, BorderLayout.NORTH);
		// Table on the left, scrolling form plus button bar on the right; the true argument makes
		// the split relayout continuously while the divider is dragged.
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
		split.setLeftComponent(bordersTable);
		JPanel rightPanel = new JPanel(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(builder.getPanel());
		scrollPane.setViewportBorder(null);
		scrollPane.setBorder(null);
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		rightPanel.add(scrollPane, BorderLayout.CENTER);
		JPanel buildOKCancelBar = ButtonBarFactory.buildOKCancelBar(okButton, cancelButton);
		buildOKCancelBar.setBorder(new CompoundBorder(
			      new CompoundBorder(
			          new MatteBorder(1, 0, 0, 0, this.getBackground().darker()),
			          new MatteBorder(1, 0, 0, 0, Color.WHITE)),
			          Borders.DIALOG_BORDER
				));
		rightPanel.add(buildOKCancelBar, BorderLayout.SOUTH);
		split.setRightComponent(rightPanel);
		split.setBorder(null);
		getContentPane().add(split, BorderLayout.CENTER);
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Refreshes only when the preview exists and is on screen, since it is null during
	 * construction.
	 */
	private void preview()
	{
		if (preview != null && preview.isShowing())
			preview.refresh();
	}

	public BorderMakerBorderBean getBean()
	{
		return bean;
	}

	public boolean isOkButtonClicked()
	{
		return okButtonClicked;
	}

	class PreviewListener implements ActionListener, ChangeListener
	{
		public void actionPerformed(ActionEvent e)
		{
			preview();
		}

		public void stateChanged(ChangeEvent e)
		{
			preview();
		}
	}

	public List<BorderMakerBorderBean> getBorders()
	{
		return beans;
	}

	/**
	 * Copies the whole form into the current bean in one pass, then updates the dependent
	 * controls, the preview and the table.
	 */
	public void setValuesFromGUIToBean()
	{
		if (!dontReflectChanges)
		{
			// In per-side mode the four spinners are copied and the single slider follows the left
			// width; its maximum is at least 150 and grows to fit, so a left width of 300 gives a
			// maximum of 300 while 20 leaves it at 150.
			if (borderWidth.isSelected())
			{
				cardLayout.show(widthCardPanel, "widthPanel");
				bean.setTopWidth(((SpinnerNumberModel) topWidth.getModel()).getNumber().intValue());
				bean.setRightWidth(((SpinnerNumberModel) rightWidth.getModel()).getNumber().intValue());
				bean.setBottomWidth(((SpinnerNumberModel) bottomWidth.getModel()).getNumber().intValue());
				bean.setLeftWidth(((SpinnerNumberModel) leftWidth.getModel()).getNumber().intValue());
				int val = bean.getLeftWidth();
				simpleWidth.setMaximum(Math.max(150,val), Integer.MAX_VALUE);
				simpleWidth.setValue(val);
			}
			else
			{
				// In single-width mode the slider value goes to all four sides and back into the
				// spinners, so switching to per-side mode shows the same numbers. Each spinner
				// setValue fires its listener and re-enters this method; the nested pass writes
				// the same values, and a spinner model fires only when its value changes, so the
				// nesting ends.
				cardLayout.show(widthCardPanel, "simpleWidth");
				bean.setLeftWidth(simpleWidth.getValue());
				bean.setRightWidth(simpleWidth.getValue());
				bean.setTopWidth(simpleWidth.getValue());
				bean.setBottomWidth(simpleWidth.getValue());
				topWidth.setValue(bean.getTopWidth());
				rightWidth.setValue(bean.getRightWidth());
				bottomWidth.setValue(bean.getBottomWidth());
				leftWidth.setValue(bean.getLeftWidth());
			}
			// Blend mode, rounding, flags, transparency and color are written on every call,
			// whichever widget changed.
			bean.setComposite((BorderMakerBorderBean.BlendMode) composite.getSelectedItem());
			bean.setRounded(rounded.getValue());
			bean.setAutoColor(autoColor.isSelected());
			bean.setRelative(relative.isSelected());
			bean.setBorderWidths(borderWidth.isSelected());
			bean.setFillTransparency(fillTransparency.getValue());
			borderMakerBean.setBlur(blur.getValue());
			bean.setColor(colorPicker.getColor());
			// Blur and its label are enabled only while BorderMakerProcessor reports the current
			// bean as transparent, and this is checked again after every edit.
			blur.setEnabled(BorderMakerProcessor.isTransparent(bean));
			blurLabel.setEnabled(BorderMakerProcessor.isTransparent(bean));
			// The picker is set again from the bean so it shows both the saved color and the saved
			// fill transparency.
			colorPicker.setColor(bean.getColor(), bean.getFillTransparency());
			preview();
			bordersTable.refresh();
		}
	}

	public void setValuesFromBeanToGUI()
	{
		// Raising the guard keeps the setValue calls below from firing listeners that would copy a
		// half-loaded form into the bean.
		dontReflectChanges = true;
		if (bean.isBorderWidths()) cardLayout.show(widthCardPanel, "widthPanel");
		else cardLayout.show(widthCardPanel, "simpleWidth");
		topWidth.setValue(bean.getTopWidth());
		rightWidth.setValue(bean.getRightWidth());
		bottomWidth.setValue(bean.getBottomWidth());
		leftWidth.setValue(bean.getLeftWidth());
		// The single slider shows the left width, the same side per-side mode uses to seed it.
		simpleWidth.setValue(bean.getLeftWidth());
		rounded.setValue(bean.getRounded());
		borderWidth.setSelected(bean.isBorderWidths());
		autoColor.setSelected(bean.isAutoColor());
		relative.setSelected(bean.isRelative());
		fillTransparency.setValue(bean.getFillTransparency());
		blur.setValue(borderMakerBean.getBlur());
		colorPicker.setColor(bean.getColor(), bean.getFillTransparency());
		composite.setSelectedItem(bean.getComposite());
		blur.setEnabled(BorderMakerProcessor.isTransparent(bean));
		blurLabel.setEnabled(BorderMakerProcessor.isTransparent(bean));
		// The guard is cleared before the preview refresh, so later edits write through again.
		dontReflectChanges = false;
		preview();
	}

	public void stateChanged(ChangeEvent e)
	{
		preview();
	}

	/**
	 * Skips events while the selection is still moving. The form is first saved into the outgoing
	 * bean, and then the bean at the lead row is loaded; with no lead row (-1) the current bean
	 * stays.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		if (!e.getValueIsAdjusting())
		{
			setValuesFromGUIToBean();
			int row=((DefaultListSelectionModel)e.getSource()).getLeadSelectionIndex();
			if (row >= 0)
			{
				bean=beans.get(row);
				setValuesFromBeanToGUI();
			}
		}
	}

	@Override
	public List getBeans()
	{
		return beans;
	}
}
