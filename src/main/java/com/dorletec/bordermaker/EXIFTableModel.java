package com.dorletec.bordermaker;

import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;

import java.text.Format;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A row per tag of every metadata directory: the tag name (column 0, which EXIFDialog copies as
 * %x&lt;name&gt;) and its value, dates in the given format. Without metadata there are no rows.
 */
public class EXIFTableModel extends AbstractTableModel {
	private List<String[]> rows = new ArrayList<String[]>();

	public EXIFTableModel(Metadata metadata, Format dateFormat) {
		if (metadata != null) {
			Iterator directories = metadata.getDirectoryIterator();
			while (directories.hasNext()) {
				Directory directory = (Directory) directories.next();
				Iterator tags = directory.getTagIterator();
				while (tags.hasNext()) {
					Tag tag = (Tag) tags.next();
					rows.add(new String[] { tag.getTagName(), BorderMaker.getTagValue(directory, tag, dateFormat) });
				}
			}
		}
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return rows.get(rowIndex)[columnIndex];
	}

	@Override
	public String getColumnName(int column) {
		return BorderMaker.getMessage(column == 0 ? "properties_name" : "properties_value");
	}
}
