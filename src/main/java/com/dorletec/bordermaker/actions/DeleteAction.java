/*
 * Removes each selected row's item from the backing list, keeps the table model informed, then
 * reselects a nearby row and notifies an optional change listener.
 */
package com.dorletec.bordermaker.actions;

import com.dorletec.bordermaker.BorderMaker;
import com.dorletec.bordermaker.ImageFactory;
import com.dorletec.bordermaker.TAction;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

public class DeleteAction extends TAction{
	private List items;
	private JTable table;
	private ChangeListener changeListener;
	public DeleteAction(List items, JTable table) {
		this.items = items;
		this.table = table;
		setName(BorderMaker.getMessage("delete"));
		setIcon(ImageFactory.DELETE);
		setDescription(BorderMaker.getMessage("delete"));
		setAccelerator("DELETE");
	}
	public ChangeListener getChangeListener() {
		return changeListener;
	}
	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		AbstractTableModel model = ( (AbstractTableModel) table.getModel());
		int[] rows = table.getSelectedRows();
		int r = 0;
		// Removes from the highest index down so the lower indexes stay valid: rows [1, 3] remove
		// 3, then 1.
		for (int i = rows.length-1; i >= 0; i--) {
			items.remove(rows[i]);
			// Once the last row is gone, a full data-changed event is fired instead of a row
			// deletion.
			if (table.getRowCount() > 0) {
				model.fireTableRowsDeleted(rows[i],rows[i]);
			} else {
				model.fireTableDataChanged();
			}
			r = rows[i];
			table.repaint();
		}
		if (table.getRowCount() > 0) {
			// r ends as the lowest deleted index, clamped to the last remaining row: deleting rows
			// 3 and 4 of 5 leaves 3 rows and selects row 2.
			r = Math.min(Math.max(0,r), table.getRowCount()-1);
			table.getSelectionModel().setSelectionInterval(r,r);
			table.repaint();
		}
		if (changeListener != null) {
			changeListener.stateChanged(new ChangeEvent(this));
		}
	}
}
