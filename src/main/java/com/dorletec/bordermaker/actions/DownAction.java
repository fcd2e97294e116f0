/*
 * Moves the selected item one place down in the list through the table model, keeps it selected
 * and notifies an optional change listener.
 */
package com.dorletec.bordermaker.actions;

import com.dorletec.bordermaker.BorderMaker;
import com.dorletec.bordermaker.ImageFactory;
import com.dorletec.bordermaker.MoveRowsTableModel;
import com.dorletec.bordermaker.TAction;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DownAction extends TAction{
	private List items;
	private JTable table;
	private ChangeListener changeListener;
	public DownAction(List items, JTable table) {
		this.changeListener = changeListener;
		this.items = items;
		this.table = table;
		setName(BorderMaker.getMessage("moveDown"));
		setIcon(ImageFactory.DOWN);
		setDescription(BorderMaker.getMessage("moveDown"));
		setAccelerator("control DOWN");
	}
	public ChangeListener getChangeListener() {
		return changeListener;
	}
	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		int from = table.getSelectedRow();
		// to is clamped to the last row: with 4 rows, row 1 moves to 2, but row 3 gives to 3 and
		// nothing happens; from -1 means no selection.
		int to = Math.min(from + 1, table.getRowCount()-1);
		if (from != -1 && from != to) {
			( (MoveRowsTableModel)table.getModel()).moveRow(items, from, from, to);
			// The selection follows the moved item to its new index.
			table.getSelectionModel().setSelectionInterval(to,to);
			table.repaint();
			if (changeListener != null) {
				changeListener.stateChanged(new ChangeEvent(this));
			}
		}
	}
}
