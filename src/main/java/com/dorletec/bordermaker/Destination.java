/*
 * Holds where an output file goes, as a list of folder names plus a file name, and renders that as
 * a single path string.
 */
package com.dorletec.bordermaker;

import org.apache.commons.lang.StringUtils;

import java.io.File;

public class Destination {
	
	private String[] path;
	private String fileName;
	
	public Destination(String[] path, String fileName) {
		this.path = path;
		this.fileName = fileName;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public String[] getPath() {
		return path;
	}
	
	@Override
	public String toString() {
		return toString(File.separatorChar);
	}
	
	/**
	 * Folders are joined with the separator and the file name is appended after one more
	 * separator, so path {"a","b"} with "x.png" and '/' gives "a/b/x.png". A null path yields the
	 * bare file name, while an empty array still yields a leading separator, as in "/x.png".
	 */
	public String toString(char separator) {
		if (path == null) {
			return fileName;
		} else {
			return StringUtils.join(path, separator) + separator + fileName;
		}
	}
}
