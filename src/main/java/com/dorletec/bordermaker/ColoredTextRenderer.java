/*
 * Renders a ColoredText cell with three nested borders, from outside in: a one-pixel selection
 * line, a one-pixel contrast line and a two-pixel padding in the background color. Normally the
 * text takes the item's color on a background chosen by getBlackWhiteBackgroundColor. In invert
 * mode that pairing flips: the item's color becomes the background and the black/white color is
 * used for both the text and the contrast line.
 */
package com.dorletec.bordermaker;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class ColoredTextRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		ColoredText ct = (ColoredText) value;

		JLabel c = (JLabel) super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);

		Color bg = SemanticaUtil.getBlackWhiteBackgroundColor(ct.getColor());

		if (ct.isInvert()) {
			bg = ct.getColor();
		}

		// The padding matches the background, so it widens the colored area rather than showing as
		// a line.
		Border paddingBorder = BorderFactory.createLineBorder(bg, 2);
		Border contrastBorder = BorderFactory.createLineBorder(SemanticaUtil
				.invertColor(bg), 1);

		if (ct.isInvert()) {
			contrastBorder = BorderFactory
					.createLineBorder(SemanticaUtil
							.getBlackWhiteBackgroundColor(ct.getColor()), 1);
		}

		Border selectionBorder = null;

		if (isSelected) {
			selectionBorder = BorderFactory.createLineBorder(table.getSelectionBackground(),
					1);
		} else {
			selectionBorder = BorderFactory.createLineBorder(table.getBackground(), 1);
		}

		c.setForeground(ct.getColor());

		if (ct.isInvert()) {
			c.setForeground(SemanticaUtil
					.getBlackWhiteBackgroundColor(ct.getColor()));
		}

		c.setBackground(bg);
		c.setBorder(BorderFactory.createCompoundBorder(selectionBorder, BorderFactory
				.createCompoundBorder(contrastBorder, paddingBorder)));
		c.setFont(table.getFont());

		return c;
	}
}
