package com.dorletec.bordermaker;

/**
 * A table model that gives tooltips (row -1 is the header) and preferred column widths (0 leaves
 * the column as it is).
 */
public interface TooltipTableModel {
	public String getTooltipText(int rowIndex, int columnIndex);

	public int getColumnWidth(int column);
}
