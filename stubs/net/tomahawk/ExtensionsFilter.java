// Stand-in for net.tomahawk.ExtensionsFilter (an outside library no registry serves): a
// file chooser filter that shows folders and the files with one of the given extensions, in any case.
package net.tomahawk;

import java.io.File;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public class ExtensionsFilter extends FileFilter {

	private final String description;
	private final List<String> extensions;

	public ExtensionsFilter(String description, List<String> extensions) {
		this.description = description;
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			for (String extension : extensions) {
				if (name.substring(dot + 1).equalsIgnoreCase(extension)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
