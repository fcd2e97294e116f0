package com.dorletec.bordermaker;

import javax.swing.JTable;

public class JTableScrolling {

	/**
	 * Scrolls the table's viewport so the whole row is shown.
	 */
	public static void makeRowVisible(JTable table, int row) {
		table.scrollRectToVisible(table.getCellRect(row, 0, true));
	}
}
