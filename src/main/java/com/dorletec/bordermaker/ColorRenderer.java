/*
 * Renders a Color cell as a solid fill. A one-pixel line from SemanticaUtil.invertColor sits
 * inside a two-pixel outer line in the table's selection or normal background, which marks
 * selection.
 */
package com.dorletec.bordermaker;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class ColorRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		Border contrastBorder = BorderFactory.createLineBorder(SemanticaUtil
				.invertColor((Color) value), 1);
		Border selectionBorder = null;

		if (isSelected) {
			selectionBorder = BorderFactory.createLineBorder(table.getSelectionBackground(),
					2);
			// The fill is the cell color whether or not the row is selected. Only the outer border
			// shows selection.
			super.setBackground((Color) value);
		} else {
			selectionBorder = BorderFactory.createLineBorder(table.getBackground(), 2);
			super.setBackground((Color) value);
		}

		super.setBorder(BorderFactory.createCompoundBorder(selectionBorder, contrastBorder));
		setFont(table.getFont());

		return this;
	}
}
