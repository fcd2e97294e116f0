/*
 * Exposes a list of border beans to a table as two columns, a colored width summary and the
 * rounded value, with localized headers that also serve as header tooltips. A null list is shown
 * as an empty table.
 */
package com.dorletec.bordermaker;

import java.util.List;

public class BordersTableModel extends MoveRowsTableModel implements
		TooltipTableModel {

	private List<BorderMakerBorderBean> beans = null;

	public BordersTableModel(List<BorderMakerBorderBean> beans) {
		this.beans = beans;
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public int getRowCount() {
		int retValue = 0;
		if (beans != null) {
			retValue = beans.size();
		}
		return retValue;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		BorderMakerBorderBean t = beans.get(rowIndex);
		switch (columnIndex) {
		case 0:
			// Per-side widths are shown as four numbers in left, top, bottom, right order.
			// Otherwise only the top width is shown, so a single width of 3 reads "3".
			return new ColoredText(
					t.getColor(),
					t.isBorderWidths() ? String.format("%d, %d, %d, %d",
							t.getLeftWidth(), t.getTopWidth(),
							t.getBottomWidth(), t.getRightWidth(),
							t.getLeftWidth()) : String.format("%d", t
							.getTopWidth()), true);
		case 1:
			return new Integer(t.getRounded());
		}
		return null;
	}

	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return BorderMaker.getMessage("border");
		case 1:
			return BorderMaker.getMessage("rounded");
		}
		return null;
	}

	@Override
	public String getTooltipText(int rowIndex, int columnIndex) {
		// A row index of -1 stands for the header, so only header cells get a tooltip, which
		// repeats the column title.
		if (rowIndex == -1) {
			return getColumnName(columnIndex);
		}
		return null;
	}

	/**
	 * Only the border column asks for a width of 120. Every other column returns 0.
	 */
	public int getColumnWidth(int column) {
		switch (column) {
		case 0:
			return 120;
		}
		return 0;
	}

}
