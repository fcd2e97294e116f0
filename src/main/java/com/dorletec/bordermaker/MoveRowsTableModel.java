package com.dorletec.bordermaker;

import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model over a list whose rows can be moved.
 */
public abstract class MoveRowsTableModel extends AbstractTableModel {

	/**
	 * Moves the items start..end of the list so the first lands at index to, and tells the table
	 * which rows changed.
	 */
	public void moveRow(List items, int start, int end, int to) {
		int shift = to - start;
		int first = shift < 0 ? to : start;
		int last = shift < 0 ? end : end + shift;
		Collections.rotate(items.subList(first, last + 1), shift);
		fireTableRowsUpdated(first, last);
	}
}
