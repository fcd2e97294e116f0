/*
 * Passes each Locale's display name, in the default display locale, to the standard list renderer,
 * which keeps its selection and focus styling.
 */
package com.dorletec.bordermaker;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a Locale by its display name, e.g. "Dutch (Netherlands)".
 */
public class LocaleListCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// Values must be Locale or null.
		return super.getListCellRendererComponent(list, value == null ? null : ((Locale) value).getDisplayName(),
				index, isSelected, cellHasFocus);
	}
}
