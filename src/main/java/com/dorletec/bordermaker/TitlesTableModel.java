package com.dorletec.bordermaker;

import java.util.List;

/**
 * Table model for title beans: column 0 is the text drawn in the title's colour, column 1 the
 * offsets, column 2 the gravity.
 */
public class TitlesTableModel extends MoveRowsTableModel implements TooltipTableModel {

	private List<BorderMakerTitleBean> beans = null;

	public TitlesTableModel(List<BorderMakerTitleBean> beans) {
		this.beans = beans;
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public int getRowCount() {
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		BorderMakerTitleBean t = beans.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return new ColoredText(t.getFillColor(), t.getText(), false);
		case 1:
			return String.format("%d, %d", t.getXOffset(), t.getYOffset());
		case 2:
			return BorderMaker.getGravityText(t.getGravity());
		}
		return null;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return BorderMaker.getMessage("text");
		case 1:
			return "X,Y";
		case 2:
			return BorderMaker.getMessage("gravity");
		}
		return null;
	}

	@Override
	public String getTooltipText(int rowIndex, int columnIndex) {
		// Row -1 is the header, which shows the column name.
		return rowIndex == -1 ? getColumnName(columnIndex) : null;
	}

	@Override
	public int getColumnWidth(int column) {
		switch (column) {
		case 0:
			return 200;
		case 1:
			return 50;
		case 2:
			return 70;
		}
		return 0;
	}
}
