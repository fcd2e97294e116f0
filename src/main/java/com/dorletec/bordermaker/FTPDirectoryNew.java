/*
 * Modal dialog that asks for the name of a new folder. OK stores the text field's contents, and
 * Cancel stores null. The caller shows the dialog, which blocks, and then reads getDirectoryName.
 * Focus goes to the text field whenever the window is activated, and Enter triggers OK, so a name
 * can be typed and confirmed from the keyboard.
 */
package com.dorletec.bordermaker;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import semantica.util.swing.EqualsLayout;
import semantica.util.swing.HeaderPanel;

public class FTPDirectoryNew extends JDialog {
	private JButton ok, cancel;
	/**
	 * Null until OK is pressed. OK stores the text exactly as typed, which may be an empty string.
	 */
	private String directoryName;
	private JTabbedPane tab;
	private JTextField dir;

	public FTPDirectoryNew(final JDialog parent) throws HeadlessException {
		super(parent, true);
		setTitle(BorderMaker.getMessage("newFolder"));
		initializeComponents();
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(final WindowEvent e) {
				// Runs on each activation, not just the first, so the field has focus again
				// whenever the dialog returns to the front.
				dir.requestFocusInWindow();
			}
		});
	}

	// Initalise the GUI
	private void initializeComponents() {
		dir = new JTextField();
		ok = new JButton();
		cancel = new JButton();
		tab = new JTabbedPane();
		final int spacing = 8;
		cancel.setText(BorderMaker.getMessage("cancel"));
		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				directoryName = null;
				setVisible(false);
			}
		});
		ok.setText(BorderMaker.getMessage("ok"));
		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				directoryName = dir.getText();
				setVisible(false);
			}
		});
		final Container main = getContentPane();
		main.setLayout(new BorderLayout());
		final JPanel rightButtons = new JPanel(new EqualsLayout());
		rightButtons.add(ok);
		rightButtons.add(cancel);
		rightButtons.setBorder(new EmptyBorder(0, spacing, spacing, spacing));
		final JPanel formPanel = new JPanel(new GridBagLayout());
		// All three rows sit in one column with horizontal weight 1, so the label and field
		// stretch with the dialog; the 40-pixel strut in row 2 adds space below the field.
		formPanel.add(new JLabel(BorderMaker.getMessage("newFolder")), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
		formPanel.add(dir, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0,
				0));
		formPanel.add(Box.createVerticalStrut(40), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(3, 3, 3, 3), 0, 0));
		formPanel.setBorder(new EmptyBorder(spacing, spacing, spacing, spacing));
		formPanel.setOpaque(false);
		final HeaderPanel gradientPanel = new HeaderPanel(ImageFactory.FTP_32, BorderMaker.getMessage("newFolder"));
		gradientPanel.addSeparator();
		tab.addTab(BorderMaker.getMessage("newFolder"), formPanel);
		tab.setBorder(new EmptyBorder(spacing, spacing, spacing, spacing));
		main.add(gradientPanel, BorderLayout.NORTH);
		main.add(tab, BorderLayout.CENTER);
		main.add(rightButtons, BorderLayout.SOUTH);
		// Enter confirms the typed name through OK.
		getRootPane().setDefaultButton(ok);
	}

	public String getDirectoryName() {
		return directoryName;
	}

}
