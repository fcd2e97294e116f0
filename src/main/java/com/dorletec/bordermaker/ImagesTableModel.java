/*
 * Presents the image beans as a three-column table of offsets, gravity and image path. Values are
 * read from the shared list on each call, so edits show once the table refreshes.
 */
package com.dorletec.bordermaker;

import java.util.List;

public class ImagesTableModel extends MoveRowsTableModel implements TooltipTableModel {
    private List<BorderMakerImageBean> beans;

    public ImagesTableModel(List<BorderMakerImageBean> beans) {
	this.beans = beans;
    }

    @Override
    public int getColumnCount() {
	return 3;
    }

    /**
     * A null list counts as zero rows.
     */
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
	BorderMakerImageBean t = beans.get(rowIndex);
	switch (columnIndex) {
	case 0:
	    // Offsets 10 and 20 show as "10, 20".
	    return String.format("%d, %d", t.getXOffset(), t.getYOffset());
	case 1:
	    return BorderMaker.getGravityText(t.getGravity());
	case 2:
	    if (t.getImage() != null) {
		return SemanticaUtil.abbreviateFileName(t.getImage().getAbsolutePath(), 40);
	    }
	    else {
		return "";
	    }
	default:
	    return null;
	}
    }

    @Override
    public String getColumnName(int column) {
	switch (column) {
	case 0:
	    return "X,Y";
	case 1:
	    return BorderMaker.getMessage("gravity");
	case 2:
	    return BorderMaker.getMessage("image");
	default:
	    return null;
	}
    }

    /**
     * A row index of -1 stands for the header, which shows the column name as its tooltip; cells
     * have none.
     */
    public String getTooltipText(int rowIndex, int columnIndex) {
	if (rowIndex == -1) {
	    return getColumnName(columnIndex);
	}
	return null;
    }

    /**
     * Column widths for the three columns; any other column gets 0.
     */
    public int getColumnWidth(int column) {
	switch (column) {
	case 0:
	    return 50;
	case 1:
	    return 70;
	case 2:
	    return 250;
	default:
	    return 0;
	}
    }
}
