/*
 * Runs the image processor end to end on small generated images and checks pixel colours, sizes,
 * file bytes and written files. jpeg builds sources with a known colour layout and an optional
 * EXIF orientation, render runs one file through a processor whose listener ignores every
 * callback, and start drives a whole batch through the progress dialog on the event thread.
 * Several tests reuse one bean and change settings between runs, so later assertions rely on the
 * settings left by earlier steps.
 */
package com.dorletec.bordermaker;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.drew.metadata.exif.ExifDirectory;

public class BorderMakerProcessorTest {

	/**
	 * The proxy answers every BorderMakerListener method with null; calling a method with a
	 * primitive return type on it would throw NullPointerException, since null cannot be unboxed.
	 */
	private static final BorderMakerListener NONE = (BorderMakerListener) Proxy.newProxyInstance(
			BorderMakerListener.class.getClassLoader(), new Class[] { BorderMakerListener.class }, (p, m, a) -> null);

	/**
	 * JUnit injects a fresh temporary directory for each test and removes it afterwards; every
	 * generated file lives under it.
	 */
	@TempDir
	File dir;

	/** A JPEG of w x h: a green stripe 40 wide at the left, dark grey to the middle, light grey after. */
	private File jpeg(String name, int w, int h, int orientation) throws Exception {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// Each fill covers the one before: for an 800-wide image the result is green at x 0 to 39,
		// dark grey at 40 to 399 and light grey from 400 on.
		g.setColor(new Color(160, 160, 160));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(80, 80, 80));
		g.fillRect(0, 0, w / 2, h);
		g.setColor(new Color(0, 200, 0));
		g.fillRect(0, 0, 40, h);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", b);
		byte[] j = b.toByteArray();
		File f = new File(dir, name);
		// Names with a folder part, such as source/sub/b.jpg, need their parent folders made
		// before the stream opens.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// The first two bytes are the JPEG start-of-image marker, so the APP1 segment is
			// spliced in right after them and the rest of the encoded file follows unchanged.
			out.write(j, 0, 2);
			if (orientation > 0) {
				// APP1: "Exif", big-endian TIFF header, IFD0 with the orientation only, padding
				byte[] exif = new byte[50];
				// The 26 header bytes go into a zeroed 50-byte buffer; only the last copied byte
				// varies, carrying the orientation argument.
				System.arraycopy(new byte[] { 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) orientation }, 0, exif, 0, 26);
				// Marker bytes, then a big-endian length that counts itself: 50 + 2 = 52, which
				// fits the low byte because the high byte is 0.
				out.write(new byte[] { (byte) 0xFF, (byte) 0xE1, 0, (byte) (exif.length + 2) });
				out.write(exif);
			}
			out.write(j, 2, j.length - 2);
		}
		return f;
	}

	private static BufferedImage render(BorderMakerBean bean, File file) throws Exception {
		BorderMakerProcessor p = new BorderMakerProcessor(bean, NONE);
		p.setAskForTitle(false);
		return (BufferedImage) p.processFile(file, false);
	}

	private static void assertColor(Color expected, int rgb, int tolerance) {
		Color c = new Color(rgb);
		assertTrue(Math.abs(c.getRed() - expected.getRed()) <= tolerance && Math.abs(c.getGreen() - expected.getGreen()) <= tolerance
				&& Math.abs(c.getBlue() - expected.getBlue()) <= tolerance, "expected " + expected + " but was " + c);
	}

	/** Job 8: resize by each scale method, unsharp mask and JPEG quality as the example renders them. */
	@Test
	public void imageSettingsResizeSharpenAndCompress() throws Exception {
		File src = jpeg("src.jpg", 800, 600, 0);
		BorderMakerBean bean = new BorderMakerBean();
		bean.setMaximumWidth(400);
		bean.setMaximumHeight(400);
		bean.setUsm(false);
		// 800x600 fitted into 400x400 with proportions kept: the width limit halves both sides,
		// giving 400x300.
		BufferedImage constrain = render(bean, src);
		assertEquals(400, constrain.getWidth());
		assertEquals(300, constrain.getHeight());
		// Column 5 is still inside the green stripe, which is 20 wide after halving.
		assertColor(new Color(0, 200, 0), constrain.getRGB(5, 150), 30);

		bean.setScaleMethode(BorderMakerBean.ScaleMethode.SQUEEZE);
		BufferedImage squeeze = render(bean, src);
		// The squeezed result is 400 high, so unlike the first run it does not keep the 4:3
		// proportion, and the stripe stays at the left edge.
		assertEquals(400, squeeze.getHeight());
		assertColor(new Color(0, 200, 0), squeeze.getRGB(5, 200), 30);

		// the crop cuts 66 pixels off each side: the stripe is gone
		bean.setScaleMethode(BorderMakerBean.ScaleMethode.CROP);
		BufferedImage crop = render(bean, src);
		assertEquals(400, crop.getWidth());
		assertEquals(400, crop.getHeight());
		// Scaling 600 high to 400 makes the image about 533 wide; cutting about 66 from each side
		// leaves 400, and column 5 then comes from source column about 107, in the dark grey.
		assertColor(new Color(80, 80, 80), crop.getRGB(5, 200), 10);

		bean.setScaleMethode(BorderMakerBean.ScaleMethode.CONSTRAIN_PROPORTIONS);
		bean.setUsm(true);
		bean.setUsmAmount(300);
		bean.setUsmRadius(1);
		// Same size as the constrained run, so pixels compare one for one; the grey edge at source
		// x 400 lands at x 200 after halving.
		BufferedImage sharp = render(bean, src);
		// the dark side of the grey edge (x 200) gets darker, the light side lighter
		assertTrue((sharp.getRGB(199, 150) & 255) < (constrain.getRGB(199, 150) & 255) - 10);
		// The & 255 reads the blue channel, enough for greys; the margin of 10 keeps JPEG noise
		// alone from satisfying the checks.
		assertTrue((sharp.getRGB(200, 150) & 255) > (constrain.getRGB(200, 150) & 255) + 10);

		bean.setResize(false);
		// With resizing off the 800 source width passes through despite the 400 limits.
		assertEquals(800, render(bean, src).getWidth());

		// The same image written at quality 10 and 95; only the byte counts are compared, and the
		// lower quality must give fewer bytes.
		ByteArrayOutputStream low = new ByteArrayOutputStream(), high = new ByteArrayOutputStream();
		bean.setJpegQuality(10);
		BorderMakerProcessor.writeImage(low, sharp, bean);
		bean.setJpegQuality(95);
		BorderMakerProcessor.writeImage(high, sharp, bean);
		assertTrue(low.size() < high.size(), low.size() + " " + high.size());
	}

	/** Jobs 9 to 11: borders from the outside in, titles and watermark images where their settings put them. */
	@Test
	public void bordersTitlesAndImagesAreDrawnWhereTheirSettingsPutThem() throws Exception {
		// A blue 400x300 PNG source and a green 40x30 PNG mark; PNG keeps the colours exact, so
		// most checks below use tolerance 0.
		BufferedImage blue = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = blue.createGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(0, 0, 400, 300);
		g.dispose();
		File src = new File(dir, "blue.png");
		ImageIO.write(blue, "png", src);
		BufferedImage green = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		g = green.createGraphics();
		g.setColor(Color.GREEN);
		g.fillRect(0, 0, 40, 30);
		g.dispose();
		File mark = new File(dir, "mark.png");
		ImageIO.write(green, "png", mark);

		BorderMakerBean bean = new BorderMakerBean();
		bean.setResize(false);
		bean.setUsm(false);
		BorderMakerBorderBean outer = new BorderMakerBorderBean();
		outer.setColor(Color.RED);
		// Separate side widths: the red checks at y 10 and x 2 fall inside the 20-high top and the
		// 5-wide left side.
		outer.setBorderWidths(true);
		outer.setTopWidth(20);
		outer.setLeftWidth(5);
		outer.setRightWidth(5);
		outer.setBottomWidth(5);
		BorderMakerBorderBean inner = new BorderMakerBorderBean();
		inner.setColor(Color.BLACK);
		inner.setFillTransparency(50);
		inner.setRounded(10);
		bean.getBorders().add(outer);
		bean.getBorders().add(inner);
		BorderMakerTitleBean title = new BorderMakerTitleBean();
		title.setText("%n");
		title.setPointSize(40);
		title.setFontStyle(java.awt.Font.BOLD);
		title.setGravity(BorderMakerTitleBean.GRAVITY_SOUTHEAST);
		title.setXOffset(20);
		title.setYOffset(40);
		title.setFillColor(Color.BLUE);
		title.setAutoColor(true);
		bean.getTitles().add(title);
		BorderMakerImageBean image = new BorderMakerImageBean();
		image.setImage(mark);
		image.setXOffset(50);
		image.setYOffset(60);
		bean.getImages().add(image);

		BufferedImage r = render(bean, src);
		assertColor(Color.RED, r.getRGB(200, 10), 0);
		assertColor(Color.RED, r.getRGB(2, 150), 0);
		// half transparent black over the blue image, 10 wide inside the red border
		assertColor(new Color(0, 0, 128), r.getRGB(10, 150), 2);
		// Black at half transparency over blue 255 gives about 128 blue; x 10 lies in the left
		// band from 5 to 15, y 25 in the top band from 20 to 30.
		assertColor(new Color(0, 0, 128), r.getRGB(200, 25), 2);
		// its inner edge is rounded: the corner pixel is border, the pixel diagonally inward image
		assertColor(new Color(0, 0, 128), r.getRGB(16, 31), 40);
		// The inner border's corner meets the image near (15, 30), so (16, 31) gets tolerance 40
		// for the antialiased curve, while (25, 40) is clear of both the rounding and the mark and
		// must be the untouched blue.
		assertColor(Color.BLUE, r.getRGB(25, 40), 0);
		// Green at (70, 75) and blue at (45, 55) pin the 40x30 mark to the right of and below its
		// offsets 50 and 60, not before them.
		assertColor(Color.GREEN, r.getRGB(70, 75), 0);
		assertColor(Color.BLUE, r.getRGB(45, 55), 0);
		// the auto coloured title is white on blue, at the bottom right inside its offsets
		int south = 0, north = 0;
		// The scan stays inside the borders, x 20 to 379 and y 35 to 259, so white can only come
		// from the title; white right of x 250 and below y 200 counts as south, any other white as
		// north, which must stay 0.
		for (int x = 20; x < 380; x++)
			for (int y = 35; y < 260; y++)
				if (r.getRGB(x, y) == Color.WHITE.getRGB()) {
					if (x > 250 && y > 200) south++; else north++;
				}
		assertTrue(south > 50 && north == 0, south + " " + north);
	}

	/** Allow relative sizes: a relative width counts in quarter percents of the image side, small ones too. */
	@Test
	public void relativeBorderWidthsFollowTheImageSize() {
		BorderMakerBean bean = new BorderMakerBean();
		bean.setAllowRelative(true);
		BorderMakerBorderBean border = new BorderMakerBorderBean();
		border.setRelative(true);
		border.setBottomWidth(2);
		// A width of 2 counts 2 quarter percents, 0.5 percent, of 1000: 5 pixels.
		assertEquals(5, border.getBottomWidth(bean, 1000));
		bean.setAllowRelative(false);
		// With relative sizes not allowed, the same setting reads as 2 plain pixels.
		assertEquals(2, border.getBottomWidth(bean, 1000));
	}

	/** Job 15 Save and job 12: the EXIF of the source goes into the JPEG, upright after auto-rotate; PNG when chosen. */
	@Test
	public void savedJpegCarriesTheSourceExifUpright() throws Exception {
		File src = jpeg("turned.jpg", 80, 60, 6);
		BorderMakerBean bean = new BorderMakerBean();
		bean.setResize(false);
		BufferedImage r = render(bean, src);
		// The orientation tag makes the processor turn the stored 80x60 image so that it comes out
		// 60 wide.
		assertEquals(60, r.getWidth());
		File out = new File(dir, "out.jpg");
		assertTrue(BorderMakerProcessor.saveAsImage(null, src, out, r, bean));
		// The written file must carry orientation 1 and be 80 high, so the pixels themselves are
		// stored upright instead of relying on the tag.
		assertEquals(1, BorderMakerProcessor.readMetadata(out).getDirectory(ExifDirectory.class).getInt(ExifDirectory.TAG_ORIENTATION));
		assertEquals(80, ImageIO.read(out).getHeight());

		bean.setCopyExif(false);
		BorderMakerProcessor.saveAsImage(null, src, out, r, bean);
		// With EXIF copying off the orientation tag is missing from the file entirely.
		assertFalse(BorderMakerProcessor.readMetadata(out).getDirectory(ExifDirectory.class).containsTag(ExifDirectory.TAG_ORIENTATION));

		bean.setOutputFormat(BorderMakerBean.OutputFormat.PNG);
		BorderMakerProcessor.saveAsImage(null, src, out, r, bean);
		// The file is recognised as PNG by the first four bytes of its signature, even though its
		// name still ends in .jpg.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(Files.readAllBytes(out.toPath()), 4));
	}

	/**
	 * Runs the dialog's go on the event thread and blocks until invokeAndWait returns; the
	 * assertions after each call expect the batch's files to be written by then.
	 */
	private static void start(BorderMakerBean bean) throws Exception {
		SwingUtilities.invokeAndWait(() -> new ProgressDialog(bean).go());
	}

	/** Job 17: Start over a folder with subfolders into a destination folder. */
	@Test
	public void startWritesEveryImageUnderThePatternFollowingTheFolderSettings() throws Exception {
		File source = new File(dir, "source"), dest = new File(dir, "dest");
		// Three images at three folder depths plus a non-image file that must not reach the
		// destination.
		jpeg("source/a.jpg", 80, 60, 0);
		jpeg("source/sub/b.jpg", 80, 60, 0);
		jpeg("source/sub/deep/c.jpg", 80, 60, 0);
		Files.write(new File(source, "notes.txt").toPath(), new byte[] { 1 });
		dest.mkdirs();
		BorderMakerBean bean = new BorderMakerBean();
		bean.setSourceDirectory(source);
		bean.setDestinationDirectory(dest);
		// The expected names show what the pattern yields: the upper-cased base name, a count from
		// 0 and the extension, so a.jpg becomes A-0.jpg.
		bean.setFileName("%A-%C.%e");
		bean.setDestinationFolderOverwrite(BorderMakerBean.Overwrite.NEVER);

		start(bean);
		// Without recursion only the top-level a.jpg is processed.
		assertArrayEquals(new String[] { "A-0.jpg" }, dest.list());

		// recursing keeps the subfolders, counts every image and leaves the existing file alone
		Files.write(new File(dest, "A-0.jpg").toPath(), new byte[] { 1 });
		// A.jpg's output was replaced by one byte just above, so a length of 1 afterwards proves
		// NEVER left it unwritten.
		bean.setRecurseFolders(true);
		start(bean);
		assertEquals(1, new File(dest, "A-0.jpg").length());
		// The count runs over the whole tree: b is the second image and c the third, each written
		// into the matching subfolder.
		assertTrue(ImageIO.read(new File(dest, "sub/B-1.jpg")) != null);
		assertTrue(new File(dest, "sub/deep/C-2.jpg").isFile());

		// Flattening puts all three straight into dest, and with ALWAYS the one-byte A-0.jpg is
		// replaced by a readable image.
		bean.setFlattenFolders(true);
		bean.setDestinationFolderOverwrite(BorderMakerBean.Overwrite.ALWAYS);
		start(bean);
		assertTrue(ImageIO.read(new File(dest, "A-0.jpg")) != null);
		assertTrue(new File(dest, "B-1.jpg").isFile());
		assertTrue(new File(dest, "C-2.jpg").isFile());
	}

	/** Job 17 with FTP: the written files go up by FTP into the remote folder, subfolders made. */
	@Test
	public void startUploadsTheImagesToAnFtpServer() throws Exception {
		File home = new File(dir, "home"), source = new File(dir, "source");
		new File(home, "photos").mkdirs();
		jpeg("source/a.jpg", 80, 60, 0);
		jpeg("source/sub/b.jpg", 80, 60, 0);
		// The server serves files under home; the finally block stops it even when the batch
		// throws.
		FtpServer server = FTPTest.server(home);
		try {
			BorderMakerBean bean = new BorderMakerBean();
			bean.setSourceDirectory(source);
			bean.setRecurseFolders(true);
			// The local destination is off, so the images reach home only through the upload.
			bean.setDestinationFolderEnabled(false);
			bean.setFtp(true);
			bean.setFtpServer("127.0.0.1");
			bean.setFtpUser("bm");
			bean.setFtpPassword("secret");
			bean.setFtpDir("photos");
			start(bean);
		} finally {
			server.stop();
		}
		// With no file name pattern set, the names show the default of a suffix after the base
		// name, and sub is recreated under photos.
		assertTrue(ImageIO.read(new File(home, "photos/a-BorderMaker.jpg")) != null);
		assertTrue(ImageIO.read(new File(home, "photos/sub/b-BorderMaker.jpg")) != null);
	}
}
