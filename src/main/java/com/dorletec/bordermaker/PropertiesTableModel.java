/*
 * Fixed two-column table listing the placeholders %n, %e and %t beside their localized
 * descriptions, under localized column headers.
 */
package com.dorletec.bordermaker;

public class PropertiesTableModel extends MoveRowsTableModel
{
	private String[][] values = null;
	public PropertiesTableModel()
	{
		super();
		values = new String[][] {
				{"%n", BorderMaker.getMessage("tag_filename")},
				{"%e", BorderMaker.getMessage("tag_fileext")},
				{"%t", BorderMaker.getMessage("tag_title")}
		};
	}
	@Override
	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public int getRowCount()
	{
		return values.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Column 0 holds the tag and column 1 its description; rows follow the array order.
		return values[rowIndex][columnIndex];
	}
	
	public String getColumnName(int column)
	{
		switch(column)
		{
			case 0:
				return BorderMaker.getMessage("properties_name");
			case 1:
				return BorderMaker.getMessage("properties_value");
			// Any other column has no header name.
			default:
				return null;
		}
	}
}
