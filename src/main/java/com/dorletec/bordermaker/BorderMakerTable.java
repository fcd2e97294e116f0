package com.dorletec.bordermaker;

import com.dorletec.bordermaker.actions.AddAction;
import com.dorletec.bordermaker.actions.CopyAction;
import com.dorletec.bordermaker.actions.DeleteAction;
import com.dorletec.bordermaker.actions.DownAction;
import com.dorletec.bordermaker.actions.EditAction;
import com.dorletec.bordermaker.actions.GoDownAction;
import com.dorletec.bordermaker.actions.GoUpAction;
import com.dorletec.bordermaker.actions.OkActionListener;
import com.dorletec.bordermaker.actions.UpAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table over a list of beans with a tool bar of Add, Edit, Copy, Delete, Move up and Move down.
 * Edit (also a double-click) opens the OkActionListener's dialog on a copy of the list; without a
 * listener there is no Edit. init must be called before the table is used.
 */
@SuppressWarnings("serial")
public class BorderMakerTable<T> extends JPanel {
	private OkActionListener okActionListener;
	private BorderMakerBean bean;
	private List<T> beans;
	private ChangeListener changeListener;
	private JToolBar toolBar = new JToolBar();
	private TableCellRenderer coloredTextRenderer = new ColoredTextRenderer();
	private TableCellRenderer colorRenderer = new ColorRenderer();
	private JTable table;
	private AddAction add;
	private EditAction edit;
	private CopyAction copy;
	private DeleteAction delete;
	private UpAction up;
	private DownAction down;
	private GoUpAction goUp;
	private GoDownAction goDown;

	public BorderMakerTable(OkActionListener okActionListener) {
		super(new BorderLayout());
		this.okActionListener = okActionListener;
		table = new JTable() {
			// The models give Object as every column class, so the renderer follows the value.
			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				Object value = getValueAt(row, column);
				if (value instanceof ColoredText) {
					return coloredTextRenderer;
				}
				if (value instanceof Color) {
					return colorRenderer;
				}
				return super.getCellRenderer(row, column);
			}

			@Override
			protected JTableHeader createDefaultTableHeader() {
				return new JTableHeader(columnModel) {
					@Override
					public String getToolTipText(MouseEvent e) {
						int column = columnAtPoint(e.getPoint());
						TableModel model = getTable().getModel();
						if (column != -1 && model instanceof TooltipTableModel) {
							return ((TooltipTableModel) model).getTooltipText(-1,
									getColumnModel().getColumn(column).getModelIndex());
						}
						return null;
					}
				};
			}
		};
		// Room for the 4px of rings ColoredTextRenderer draws above and below its text.
		table.setRowHeight(table.getRowHeight() + 8);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (edit != null && e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
					edit.actionPerformed(null);
				}
			}
		});
		toolBar.setFloatable(false);
		add(toolBar, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * Shows the list through the model and builds the actions over it.
	 */
	public void init(BorderMakerBean bean, List<T> beans, Class<T> beanClass, MoveRowsTableModel model) {
		this.bean = bean;
		this.beans = beans;
		table.setModel(model);
		if (model instanceof TooltipTableModel) {
			for (int i = 0; i < model.getColumnCount(); i++) {
				int width = ((TooltipTableModel) model).getColumnWidth(i);
				if (width > 0) {
					table.getColumnModel().getColumn(i).setPreferredWidth(width);
				}
			}
		}
		add = new AddAction(beans, table, bean, beanClass);
		if (okActionListener != null) {
			edit = new EditAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					edit();
				}
			};
		}
		copy = new CopyAction(beans, table);
		delete = new DeleteAction(beans, table);
		up = new UpAction(beans, table);
		down = new DownAction(beans, table);
		goUp = new GoUpAction(table);
		goDown = new GoDownAction(table);
		setChangeListener(changeListener);
		toolBar.removeAll();
		toolBar.add(add);
		if (edit != null) {
			toolBar.add(edit);
		}
		toolBar.add(copy);
		toolBar.add(delete);
		toolBar.addSeparator();
		toolBar.add(up);
		toolBar.add(down);
		toolBar.revalidate();
		toolBar.repaint();
		// On the table itself, so its own Enter, Delete and Ctrl C bindings give way.
		addActionsToComponent(table, JComponent.WHEN_FOCUSED);
	}

	/**
	 * Opens the listener's dialog on a copy of the list at the selected row, and hands the
	 * dialog's beans to the listener when OK was clicked.
	 */
	private void edit() {
		int row = table.getSelectedRow();
		if (row == -1) {
			return;
		}
		okActionListener.openDialog();
		try {
			List<Object> list = new ArrayList<Object>();
			for (T t : beans) {
				list.add(t instanceof Serializable ? SemanticaUtil.clone((Serializable) t) : t);
			}
			PropertiesDialog dialog = okActionListener.getDialogClass()
					.getConstructor(BorderMakerBean.class, List.class, int.class, Frame.class)
					.newInstance(bean, list, row, JOptionPane.getFrameForComponent(this));
			((Window) dialog).setVisible(true);
			if (dialog.isOkButtonClicked()) {
				okActionListener.actionPerformed(dialog.getBeans());
			} else {
				okActionListener.cancel();
			}
		} catch (Exception e) {
			okActionListener.cancel();
			BorderMaker.showException(e);
		}
	}

	/**
	 * Told after every add, copy, delete or move and every key move of the selection.
	 */
	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
		if (add != null) {
			add.setChangeListener(changeListener);
			copy.setChangeListener(changeListener);
			delete.setChangeListener(changeListener);
			up.setChangeListener(changeListener);
			down.setChangeListener(changeListener);
			goUp.setChangeListener(changeListener);
			goDown.setChangeListener(changeListener);
		}
	}

	public void setSelected(int index) {
		table.getSelectionModel().setSelectionInterval(index, index);
	}

	/**
	 * The events come from the table's DefaultListSelectionModel.
	 */
	public void addListSelectionListener(ListSelectionListener listener) {
		table.getSelectionModel().addListSelectionListener(listener);
	}

	/**
	 * Binds the keys of Add, Edit, Copy, Delete, Move up and Move down in the component.
	 */
	public void addActionsToComponent(JComponent component, int condition) {
		bind(component, condition, add, edit, copy, delete, up, down);
	}

	/**
	 * Binds Up and Down, which move the selection, in the component.
	 */
	public void addUpDownActionsToComponent(JComponent component, int condition) {
		bind(component, condition, goUp, goDown);
	}

	private void bind(JComponent component, int condition, TAction... actions) {
		for (TAction action : actions) {
			if (action != null) {
				KeyStroke key = action.getAccelerator();
				component.getInputMap(condition).put(key, key);
				component.getActionMap().put(key, action);
			}
		}
	}

	/**
	 * Repaints the rows after a bean changed.
	 */
	public void refresh() {
		table.repaint();
	}
}
