package com.dorletec.bordermaker;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Locale;

import javax.swing.SwingUtilities;

/**
 * Small shared helpers.
 */
public class SemanticaUtil {

	/** The size of a collection, 0 for null. */
	public static int size(Collection c) {
		return c == null ? 0 : c.size();
	}

	/**
	 * Shortens a path to at most max characters by putting "..." in its middle, keeping the file
	 * name whole where it fits: "/home/user/photos/2009/holiday/img_0001.jpg" with 30 gives
	 * "/home/user/phot...img_0001.jpg".
	 */
	public static String abbreviateFileName(String fileName, int max) {
		if (fileName == null || fileName.length() <= max)
			return fileName;
		String name = getFileName(fileName);
		int head = max - 3 - name.length();
		if (head <= 0)
			return "..." + fileName.substring(fileName.length() - (max - 3));
		return fileName.substring(0, head) + "..." + name;
	}

	public static boolean isRightMouse(MouseEvent e) {
		return e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e);
	}

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	/** Null-safe equals: two nulls are equal. */
	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/** 512 gives "512 B", 2048 "2.0 KB", 3145728 "3.0 MB". */
	public static String formatBytes(long bytes) {
		if (bytes < 1024)
			return bytes + " B";
		if (bytes < 1024 * 1024)
			return String.format("%.1f KB", bytes / 1024.0);
		return String.format("%.1f MB", bytes / (1024.0 * 1024.0));
	}

	/**
	 * The reverse of Locale.toString: "nl_NL" gives Dutch (Netherlands), "fr" French.
	 */
	public static Locale parseLocale(String s) {
		String[] p = s.split("_", 3);
		return new Locale(p[0], p.length > 1 ? p[1] : "", p.length > 2 ? p[2] : "");
	}

	/** The part after the last slash or backslash. */
	public static String getFileName(String path) {
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	public static Color invertColor(Color c) {
		return new Color(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue());
	}

	/**
	 * Black behind light colours, white behind dark ones, judged by perceived brightness.
	 */
	public static Color getBlackWhiteBackgroundColor(Color c) {
		int brightness = (c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114) / 1000;
		return brightness >= 128 ? Color.BLACK : Color.WHITE;
	}

	/**
	 * A deep copy made by writing the object out and reading it back.
	 */
	public static Object clone(Serializable o) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(o);
		out.close();
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}
}
