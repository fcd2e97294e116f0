/*
 * Moves the table selection one row down and scrolls it into view without changing the data; it
 * sets no name or icon, only the Down key.
 */
package com.dorletec.bordermaker.actions;

import com.dorletec.bordermaker.JTableScrolling;
import com.dorletec.bordermaker.TAction;

import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GoDownAction extends TAction{
	private JTable table;
	private ChangeListener changeListener;
	public GoDownAction(JTable table) {
		this.table = table;
		setAccelerator("DOWN");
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
		// Clamping to the last row makes the action a no-op at the bottom, since from then equals
		// to.
		int to = Math.min(from+1,table.getRowCount()-1);
		if (from != -1 && from != to) {
			table.getSelectionModel().setSelectionInterval(to,to);
			JTableScrolling.makeRowVisible(table,to);
			table.repaint();
			if (changeListener != null) {
				changeListener.stateChanged(new ChangeEvent(this));
			}
		}
	}
}
