package com.dorletec.bordermaker.improved;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;

/**
 * A titled separator whose title is a check box, so the section below it can be switched on and
 * off.
 */
public class JCheckBoxSeparator extends JPanel {
	private JCheckBox checkBox;

	public JCheckBoxSeparator(String title) {
		super(new GridBagLayout());
		setOpaque(false);
		checkBox = new JCheckBox(title);
		checkBox.setOpaque(false);
		// coloured like the titles of the form builders' plain separators
		checkBox.setForeground(UIManager.getColor("TitledBorder.titleColor"));
		add(checkBox, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
		add(new JSeparator(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	public JCheckBox getCheckBox() {
		return checkBox;
	}
}
