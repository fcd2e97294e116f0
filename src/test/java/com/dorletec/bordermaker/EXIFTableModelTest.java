/*
 * Builds a small JPEG carrying EXIF tags and opens the main window's EXIF dialog on it as the
 * profile's example file. The test then checks the table rows, the date formatting, and the
 * double-click that puts a %x<Tag> reference on the clipboard. A second test checks that the
 * answer of the choose mode is reset on each showing. The table is recognised among the dialog's
 * components by its EXIFTableModel, and all Swing work runs on the EDT.
 */
package com.dorletec.bordermaker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifDirectory;

/**
 * The EXIF window of the main window on an example JPEG that carries EXIF: a row per tag, dates
 * in the profile's date format, a double-click copies %x&lt;Tag&gt;.
 */
public class EXIFTableModelTest {

	@Test
	public void exifWindowShowsTheTagsOfTheExample() throws Exception {
		// The JPEG is written under target, so the profile can point at it as a real file.
		File jpeg = new File("target/exif.jpg");
		Files.write(jpeg.toPath(), jpegWithExif());
		SwingUtilities.invokeAndWait(BorderMaker::start);
		BorderMakerFrame frame = (BorderMakerFrame) BorderMakerTableTest.find(BorderMaker.mainFrame, BorderMakerFrame.class).get(0);
		BorderMakerBean profile = new BorderMakerBean();
		profile.setExampleFile(jpeg.getAbsoluteFile());
		// setBean loads the profile with this example file into the window, and the EXIF button
		// then reads that file.
		SwingUtilities.invokeAndWait(() -> frame.setBean(profile, true));
		// The button is clicked from a queued task while showing polls for the dialog from the
		// test thread, so the test is not held while the dialog opens.
		SwingUtilities.invokeLater(() -> {
			for (Component c : BorderMakerTableTest.find(frame, AbstractButton.class)) {
				if (BorderMaker.getMessage("exifButton").equals(((AbstractButton) c).getText())) {
					((AbstractButton) c).doClick();
				}
			}
		});
		EXIFDialog d = BorderMakerTableTest.showing(EXIFDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			JTable table = null;
			// The last table with an EXIFTableModel is used; the loop also records the row of Make
			// for the double-click.
			for (Component c : BorderMakerTableTest.find(d, JTable.class)) {
				if (((JTable) c).getModel() instanceof EXIFTableModel) {
					table = (JTable) c;
				}
			}
			Map<Object, Object> rows = new HashMap<>();
			int make = -1;
			for (int i = 0; i < table.getRowCount(); i++) {
				rows.put(table.getValueAt(i, 0), table.getValueAt(i, 1));
				make = "Make".equals(table.getValueAt(i, 0)) ? i : make;
			}
			assertEquals("Maker", rows.get("Make"));
			BorderMakerBean bean = frame.getBean();
			// The DateTime value 2010:01:02 03:04:05 must appear in the bean's default date format
			// and locale; GregorianCalendar counts months from 0, so month 0 is January.
			assertEquals(BorderMaker.getDateFormat(bean.getDefaultDateFormat(), bean.getLocale())
					.format(new GregorianCalendar(2010, 0, 2, 3, 4, 5).getTime()), rows.get("Date/Time"));
			table.setRowSelectionInterval(make, make);
			// A MOUSE_CLICKED event with a click count of 2 on the selected Make row puts %x<Make>
			// on the system clipboard.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
			try {
				assertEquals("%x<Make>", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			d.dispose();
			BorderMaker.mainFrame.dispose();
		});
		// A model made without metadata has no rows.
		assertEquals(0, new EXIFTableModel(null, null).getRowCount());
	}

	/** In choose mode a tag picked in an earlier showing is not the answer of a showing closed unpicked. */
	@Test
	public void chosenTagIsForgottenWhenTheWindowIsShownAgain() throws Exception {
		Metadata metadata = new Metadata();
		metadata.getDirectory(ExifDirectory.class).setString(ExifDirectory.TAG_MAKE, "Maker");
		SwingUtilities.invokeAndWait(() -> {
			EXIFDialog d = new EXIFDialog((Frame) null, false, true);
			d.show(metadata, null);
			for (Component c : BorderMakerTableTest.find(d, JTable.class)) {
				JTable table = (JTable) c;
				if (table.getModel() instanceof EXIFTableModel) {
					table.setRowSelectionInterval(0, 0);
					table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
				}
			}
			assertEquals("%x<Make>", d.getChosenTag());
			// Showing the dialog again and closing it without a pick must clear the tag chosen in
			// the first showing.
			d.show(metadata, null);
			d.setVisible(false);
			assertNull(d.getChosenTag());
			d.dispose();
		});
	}

	/** A tiny JPEG with an APP1 EXIF segment holding Make and DateTime. */
	private static byte[] jpegWithExif() throws Exception {
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		// ImageIO encodes a blank 4×4 image; its first two bytes, the JPEG start marker, are
		// copied, the APP1 segment is put in after them, and the rest of the image follows
		// unchanged.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		byte[] j = jpg.toByteArray();
		// The 64-byte TIFF block, traced: an 8-byte big-endian header points to the directory at
		// 8, which starts with a count of 2 at 8. Two 12-byte ASCII entries with lengths 6 and 20
		// sit at 10 and 22, and a zero next-directory offset at 34. Maker with its NUL follows at
		// 38, and the date with its NUL at 44, ending exactly at 64.
		ByteBuffer tiff = ByteBuffer.allocate(64).put("MM".getBytes()).putShort((short) 42).putInt(8).putShort((short) 2)
				.putShort((short) 0x010F).putShort((short) 2).putInt(6).putInt(38)
				.putShort((short) 0x0132).putShort((short) 2).putInt(20).putInt(44).putInt(0)
				.put("Maker\0".getBytes()).put("2010:01:02 03:04:05\0".getBytes());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(j, 0, 2);
		// The segment length 2 + 6 + 64 = 72 counts the two length bytes themselves, the six-byte
		// Exif header and the TIFF block.
		out.write(new byte[] { (byte) 0xFF, (byte) 0xE1, 0, 2 + 6 + 64 });
		out.write("Exif\0\0".getBytes());
		out.write(tiff.array());
		out.write(j, 2, j.length - 2);
		return out.toByteArray();
	}
}
