/*
 * Appends a freshly constructed bean to a list shown in a JTable, tells the table model about the
 * new row, selects it and notifies an optional change listener.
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

public class AddAction extends TAction{
	private List items;
	private JTable table;
	private Class beanClass;
	private Object bean;
	private ChangeListener changeListener;
	public AddAction(List items, JTable table, Object bean, Class beanClass) {
		this.bean = bean;
		this.items = items;
		this.table = table;
		this.beanClass = beanClass;
		setName(BorderMaker.getMessage("add"));
		setIcon(ImageFactory.ADD);
		setDescription(BorderMaker.getMessage("add"));
		setAccelerator("INSERT");
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// beanClass needs an accessible no-argument constructor; any failure here is rethrown
			// as a RuntimeException.
			Object item = beanClass.newInstance();
			// The size taken before add is the new item's index; the model's rows must line up
			// with items for the fired row to be right.
			int row = items.size();
			items.add(item);
			AbstractTableModel model = ((AbstractTableModel) table.getModel());
			model.fireTableRowsInserted(row, row);
			table.setRowSelectionInterval(row, row);
			table.repaint();
			if (changeListener != null) {
				changeListener.stateChanged(new ChangeEvent(this));
			}
		}catch(Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	public ChangeListener getChangeListener() {
		return changeListener;
	}
	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}
}
