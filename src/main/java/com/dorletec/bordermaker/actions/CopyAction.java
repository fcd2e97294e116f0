/*
 * Duplicates the selected list item, inserts the copy directly below it, reports the insertion to
 * the table model, selects the copy and notifies an optional change listener.
 */
package com.dorletec.bordermaker.actions;

import com.dorletec.bordermaker.BorderMaker;
import com.dorletec.bordermaker.ImageFactory;
import com.dorletec.bordermaker.SemanticaUtil;
import com.dorletec.bordermaker.TAction;

import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

public class CopyAction extends TAction{
	private List items;
	private JTable table;
	private ChangeListener changeListener;
	public CopyAction(List items, JTable table) {
		this.items = items;
		this.table = table;
		setName(BorderMaker.getMessage("copy"));
		setIcon(ImageFactory.COPY);
		setDescription(BorderMaker.getMessage("copy"));
		setAccelerator("control C");
	}
	public ChangeListener getChangeListener() {
		return changeListener;
	}
	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			AbstractTableModel model = ( (AbstractTableModel) table.getModel());
			// With several rows selected only the lowest index is copied; with none the action
			// does nothing.
			int row = table.getSelectedRow();
			if (row != -1) {
				// The item must be Serializable or the cast throws, which the catch wraps in a
				// RuntimeException; selected row 2 gives a copy at index 3.
				Object copy = SemanticaUtil.clone((Serializable) items.get(row));
				int insertIndex = row+1;
				items.add(insertIndex,copy);
				model.fireTableRowsInserted(insertIndex,insertIndex);
				table.getSelectionModel().setSelectionInterval(insertIndex,insertIndex);
				table.repaint();
				if (changeListener != null) {
					changeListener.stateChanged(new ChangeEvent(this));
				}
			}
		}catch(Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
