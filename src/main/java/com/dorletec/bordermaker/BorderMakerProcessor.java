package com.dorletec.bordermaker;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.imaging.jpeg.JpegSegmentReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifDirectory;
import com.mortennobel.imagescaling.MultiStepRescaleOp;
import com.mortennobel.imagescaling.ResampleFilter;
import com.mortennobel.imagescaling.ResampleFilters;
import com.mortennobel.imagescaling.ResampleOp;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.Format;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

import org.jdesktop.swingx.graphics.ShadowRenderer;
import org.jdesktop.swingx.image.GaussianBlurFilter;

/**
 * The image logic: renders a file with every setting of a profile (scaling, sharpening, borders,
 * watermark images, titles) and, as a run, writes every image of the source folder to the
 * destinations. The static steps are shared with the previews.
 */
public class BorderMakerProcessor implements Runnable
{
	private BorderMakerBean bean;
	private BorderMakerListener listener;
	private OverwriteHandler overwriteHandler = new OverwriteHandler(this);
	private Format dateFormat;
	private boolean askForTitle = true;
	private String title;
	private volatile boolean stopped;
	private FTPDestinationHandler ftp;
	private ExecutorService uploads;

	public BorderMakerProcessor(BorderMakerBean bean, BorderMakerListener listener)
	{
		this.bean = bean;
		this.listener = listener;
		dateFormat = BorderMaker.getDateFormat(bean.getDefaultDateFormat(), bean.getLocale());
	}

	/**
	 * The run: every image of the source folder (its subfolders too when recursing), or the example
	 * file alone when there is no source folder, rendered and written; it ends after the uploads.
	 */
	public void run()
	{
		try {
			Map<File, String[]> files = new LinkedHashMap<File, String[]>();
			if (bean.getSourceDirectory() != null)
				collect(bean.getSourceDirectory(), null, files);
			else
				files.put(bean.getExampleFile(), null);
			listener.startProcessing(files.size());
			askTitle();
			if (bean.isFtpEnabled()) {
				ftp = new FTPDestinationHandler(bean, listener, overwriteHandler);
				uploads = Executors.newSingleThreadExecutor();
				ftp.begin();
			}
			int counter = 0;
			for (Map.Entry<File, String[]> file : files.entrySet()) {
				if (stopped)
					break;
				process(file.getKey(), file.getValue(), counter++, files.size(), true);
				listener.progress();
			}
		} catch (Exception e) {
			stopProcessing();
			BorderMaker.showException(e);
		} finally {
			if (uploads != null) {
				listener.awaitingUploads();
				uploads.shutdown();
				try {
					uploads.awaitTermination(1, TimeUnit.DAYS);
				} catch (InterruptedException e) {
				}
				ftp.end();
			}
			listener.stopProcessing();
		}
	}

	/**
	 * Images only, sorted by name; path holds the subfolders below the source folder, null at its
	 * top or when flattening.
	 */
	private void collect(File dir, String[] path, Map<File, String[]> files)
	{
		File[] list = dir.listFiles();
		Arrays.sort(list);
		for (File f : list) {
			if (f.isDirectory()) {
				if (bean.isRecurseFolders())
					collect(f, bean.isFlattenFolders() ? null : (String[]) ArrayUtils.add(path, f.getName()), files);
			} else if (Arrays.asList(ImageIO.getReaderFileSuffixes()).contains(StringUtils.substringAfterLast(f.getName(), ".").toLowerCase(Locale.ROOT))) {
				files.put(f, path);
			}
		}
	}

	/**
	 * Renders one file with every setting, written to the destinations when save is set. Null when
	 * stopped.
	 */
	public Image processFile(File file, boolean save) throws Exception
	{
		listener.startProcessing(1);
		try {
			askTitle();
			return stopped ? null : process(file, null, 0, 1, save);
		} finally {
			listener.stopProcessing();
		}
	}

	private BufferedImage process(File file, String[] path, int counter, int total, boolean save) throws Exception
	{
		Metadata metadata = null;
		try {
			metadata = readMetadata(file);
		} catch (Exception e) {
			// no metadata, e.g. not a JPEG
		}
		BufferedImage image = loadImage(file, bean);
		listener.fileProcessing(file, file.getPath(), total, new ImageIcon(getScaledInstanceQuick(image, 100, 100)));
		int iw = image.getWidth(), ih = image.getHeight();
		if (bean.isAutoRotate() && getRotation(metadata) % 180 != 0) {
			iw = image.getHeight();
			ih = image.getWidth();
		}
		int imageAvg = bean.isResize() ? getImageAvg(bean.getMaximumWidth(), bean.getMaximumHeight(), iw, ih, bean.getScaleMethode()) : (iw + ih) / 2;
		int type = bean.getOutputFormat() == BorderMakerBean.OutputFormat.PNG ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
		BorderMakerImageResult r = paintImage(null, image, bean.getBorders(), bean.getTitles(), bean.getMaximumWidth(), bean.getMaximumHeight(), metadata, bean, null,
				bean.getScaleQuality(), bean.getScaleMethode(), bean.isResize(), bean.isUsm(), type, false, imageAvg);
		image.flush();
		Dimension size = r.getImageSize();
		Graphics2D g = r.getGraphics();
		paintBorders(r.getImage(), g, bean.getBorders(), size.width, size.height, r.getAverageColor(), imageAvg, true, bean);
		paintImages(g, bean.getImages(), size.width, size.height);
		paintTitles(g, r.getImage(), bean.getTitles(), size.width, size.height, r.getAverageColor(), file.getName(), metadata, dateFormat, title, counter, total, bean, imageAvg);
		g.dispose();
		if (save && !stopped)
			write(file, path, metadata, counter, total, r.getImage());
		return r.getImage();
	}

	/**
	 * Writes into the destination folder under the file name pattern, following its overwrite
	 * policy, and hands the file to the FTP uploads of the run (a temporary copy when no folder
	 * file was written).
	 */
	private void write(File file, String[] path, Metadata metadata, int counter, int total, BufferedImage image) throws Exception
	{
		Destination destination = new Destination(path, BorderMaker.processString(bean.getFileName(), file.getName(), metadata, dateFormat, title, counter, total, bean));
		File out = null;
		if (bean.isDestinationFolderReallyEnabled()) {
			File f = new File(bean.getDestinationDirectory(), destination.toString());
			f.getParentFile().mkdirs();
			if (saveAsImage(overwriteHandler, file, f, image, bean))
				out = f;
		}
		long size = out == null ? 0 : out.length();
		if (ftp != null && !stopped) {
			final boolean temp = out == null;
			if (temp) {
				out = File.createTempFile("bordermaker", "." + bean.getOutputFormat().name().toLowerCase());
				saveAsImage(null, file, out, image, bean);
			}
			final Upload upload = new Upload(out, destination, size = out.length());
			listener.uploadedSubmitted(upload);
			uploads.execute(() -> {
				try {
					ftp.write(upload);
				} catch (Exception e) {
					stopProcessing();
					BorderMaker.showException(e);
				} finally {
					if (temp)
						upload.getSource().delete();
				}
			});
		}
		listener.fileProcessed(file, destination.toString(), size, total);
	}

	/**
	 * Asks the %t title once, when the file name pattern or a title uses it; no answer stops.
	 */
	private void askTitle()
	{
		boolean used = bean.getFileName().contains("%t");
		for (BorderMakerTitleBean t : bean.getTitles())
			used |= StringUtils.contains(t.getText(), "%t");
		if (askForTitle && used) {
			askForTitle = false;
			title = (String) JOptionPane.showInputDialog(BorderMaker.mainFrame, BorderMaker.getMessage("text") + ":", BorderMaker.getMessage("tag_title"),
					JOptionPane.QUESTION_MESSAGE, null, null, title);
			if (title == null)
				stopProcessing();
		}
	}

	/**
	 * Ends the run after the current file and interrupts the uploads.
	 */
	public void stopProcessing()
	{
		stopped = true;
		if (ftp != null)
			ftp.interrupt();
	}

	public void setAskForTitle(boolean askForTitle)
	{
		this.askForTitle = askForTitle;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public static Metadata readMetadata(File file) throws Exception
	{
		return JpegMetadataReader.extractMetadataFromJpegSegmentReader(new JpegSegmentReader(file));
	}

	/**
	 * With optimized loading and resizing on, reads every n-th pixel where the reduced image still
	 * covers the maximum size whatever the scale method or rotation.
	 */
	public static BufferedImage loadImage(File file, BorderMakerBean bean) throws IOException
	{
		ImageInputStream in = ImageIO.createImageInputStream(file);
		try {
			ImageReader reader = ImageIO.getImageReaders(in).next();
			reader.setInput(in);
			ImageReadParam param = reader.getDefaultReadParam();
			int n = Math.min(reader.getWidth(0), reader.getHeight(0)) / Math.max(bean.getMaximumWidth(), bean.getMaximumHeight());
			if (bean.isOptimizedImageLoading() && bean.isResize() && n > 1)
				param.setSourceSubsampling(n, n, 0, 0);
			try {
				return reader.read(0, param);
			} finally {
				reader.dispose();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * A fast (bilinear) copy that fits within width x height keeping proportions, never larger.
	 */
	public static Image getScaledInstanceQuick(Image image, int width, int height)
	{
		int iw = image.getWidth(null), ih = image.getHeight(null);
		double s = Math.min(1, Math.min((double) width / iw, (double) height / ih));
		BufferedImage b = new BufferedImage(Math.max(1, (int) Math.round(iw * s)), Math.max(1, (int) Math.round(ih * s)), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = b.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, b.getWidth(), b.getHeight(), null);
		g.dispose();
		return b;
	}

	/**
	 * Clockwise degrees that make the image upright by its EXIF orientation (3, 6, 8), else 0.
	 */
	public static int getRotation(Metadata metadata)
	{
		try {
			Directory exif = metadata.getDirectory(ExifDirectory.class);
			switch (exif.getInt(ExifDirectory.TAG_ORIENTATION)) {
			case 3: return 180;
			case 6: return 90;
			case 8: return 270;
			}
		} catch (Exception e) {
			// no metadata or no orientation
		}
		return 0;
	}

	/**
	 * Turns the image clockwise by 90, 180 or 270 degrees.
	 */
	public static Image rotate(Image image, int degrees)
	{
		int w = image.getWidth(null), h = image.getHeight(null);
		boolean swap = degrees % 180 != 0;
		BufferedImage r = new BufferedImage(swap ? h : w, swap ? w : h, BufferedImage.TYPE_INT_ARGB);
		AffineTransform t = AffineTransform.getTranslateInstance(degrees == 270 ? 0 : r.getWidth(), degrees == 90 ? 0 : r.getHeight());
		t.quadrantRotate(degrees / 90);
		Graphics2D g = r.createGraphics();
		g.drawImage(image, t, null);
		g.dispose();
		return r;
	}

	/**
	 * Sizes of an image of iw x ih fitted into width x height: the scaled image and the canvas it
	 * is drawn on (smaller than the scaled image when cropping).
	 */
	private static int[] fit(int width, int height, int iw, int ih, BorderMakerBean.ScaleMethode method)
	{
		if (method == BorderMakerBean.ScaleMethode.SQUEEZE)
			return new int[] { width, height, width, height };
		double sx = (double) width / iw, sy = (double) height / ih;
		double s = method == BorderMakerBean.ScaleMethode.CROP ? Math.max(sx, sy) : Math.min(sx, sy);
		int w = Math.max(1, (int) Math.round(iw * s)), h = Math.max(1, (int) Math.round(ih * s));
		return new int[] { w, h, Math.min(width, w), Math.min(height, h) };
	}

	/**
	 * The mean of width and height of the image as it comes out of scaling: the size relative
	 * values are taken from.
	 */
	public static int getImageAvg(int width, int height, int imageWidth, int imageHeight, BorderMakerBean.ScaleMethode method)
	{
		int[] f = fit(width, height, imageWidth, imageHeight, method);
		return (f[2] + f[3]) / 2;
	}

	/**
	 * Draws the image scaled into width x height by the method (at its own size without resize),
	 * turned upright by the metadata when auto-rotate is on, sharpened when usm is set. Without g
	 * it draws on a new image of imageType. The average colour of the part inside the borders is
	 * taken when asked or when a border or title uses auto colour.
	 */
	public static BorderMakerImageResult paintImage(Graphics2D g, Image image, List<BorderMakerBorderBean> borders, List<BorderMakerTitleBean> titles, int width, int height,
			Metadata metadata, BorderMakerBean bean, ImageObserver observer, BorderMakerBean.ScaleQuality quality, BorderMakerBean.ScaleMethode method, boolean resize,
			boolean usm, int imageType, boolean averageColor, int imageAvg) throws Exception
	{
		if (metadata != null && bean.isAutoRotate() && getRotation(metadata) > 0)
			image = rotate(image, getRotation(metadata));
		BufferedImage scaled = toBufferedImage(image, imageType);
		int[] f = resize ? fit(width, height, scaled.getWidth(), scaled.getHeight(), method) : new int[] { scaled.getWidth(), scaled.getHeight(), scaled.getWidth(), scaled.getHeight() };
		if (f[0] != scaled.getWidth() || f[1] != scaled.getHeight()) {
			if (quality == BorderMakerBean.ScaleQuality.NearestNeighbor) {
				BufferedImage b = new BufferedImage(f[0], f[1], imageType);
				Graphics2D bg = b.createGraphics();
				bg.drawImage(scaled, 0, 0, f[0], f[1], null);
				bg.dispose();
				scaled = b;
			} else if (quality == BorderMakerBean.ScaleQuality.MultiStepRescale) {
				scaled = new MultiStepRescaleOp(f[0], f[1]).filter(scaled, null);
			} else {
				ResampleOp op = new ResampleOp(f[0], f[1]);
				op.setFilter((ResampleFilter) ResampleFilters.class.getMethod("get" + quality.name() + "Filter").invoke(null));
				scaled = op.filter(scaled, null);
			}
		}
		if (usm) {
			int w = scaled.getWidth(), h = scaled.getHeight();
			int[] dest = new int[w * h];
			UnsharpMaskProc proc = new UnsharpMaskProc(scaled.getRGB(0, 0, w, h, null, 0, w), dest, w, h);
			proc.setAmount(1 + bean.getUsmAmount() / 100f);
			proc.setSigma((float) bean.getUsmRadius());
			proc.run();
			scaled.setRGB(0, 0, w, h, dest, 0, w);
		}
		BorderMakerImageResult result = new BorderMakerImageResult();
		result.setImage(scaled);
		if (g == null) {
			result.setImage(new BufferedImage(f[2], f[3], imageType));
			g = result.getImage().createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		// centred: a cropped image loses equal parts on both sides
		int x = (f[2] - f[0]) / 2, y = (f[3] - f[1]) / 2;
		Graphics2D g2 = (Graphics2D) g.create(0, 0, f[2], f[3]);
		g2.drawImage(scaled, x, y, observer);
		g2.dispose();
		result.setGraphics(g);
		result.setImageSize(new Dimension(f[2], f[3]));
		for (BorderMakerBorderBean b : borders)
			result.setAutoColor(result.isAutoColor() || b.isAutoColor());
		for (BorderMakerTitleBean t : titles)
			result.setAutoColor(result.isAutoColor() || t.isAutoColor());
		if (averageColor || result.isAutoColor()) {
			Rectangle inside = new Rectangle(-x, -y, f[2], f[3]);
			for (BorderMakerBorderBean b : borders) {
				int[] s = widths(b, bean, imageAvg);
				inside = new Rectangle(inside.x + s[3], inside.y + s[0], inside.width - s[1] - s[3], inside.height - s[0] - s[2]);
			}
			result.setAverageColor(average(scaled, inside.width > 0 && inside.height > 0 ? inside : new Rectangle(-x, -y, f[2], f[3])));
		}
		return result;
	}

	/**
	 * The image itself when it is a BufferedImage of that type (any type for 0), else a copy.
	 */
	private static BufferedImage toBufferedImage(Image image, int type)
	{
		if (image instanceof BufferedImage && (type == 0 || ((BufferedImage) image).getType() == type))
			return (BufferedImage) image;
		BufferedImage b = new BufferedImage(image.getWidth(null), image.getHeight(null), type == 0 ? BufferedImage.TYPE_INT_ARGB : type);
		Graphics2D g = b.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return b;
	}

	/**
	 * The mean colour of the part of r inside the image, sampled on a grid of at most 100 x 100.
	 */
	private static Color average(BufferedImage image, Rectangle r)
	{
		r = r.intersection(new Rectangle(image.getWidth(), image.getHeight()));
		if (r.isEmpty())
			return null;
		long red = 0, green = 0, blue = 0, n = 0;
		for (int y = r.y; y < r.y + r.height; y += Math.max(1, r.height / 100)) {
			for (int x = r.x; x < r.x + r.width; x += Math.max(1, r.width / 100), n++) {
				int c = image.getRGB(x, y);
				red += c >> 16 & 255;
				green += c >> 8 & 255;
				blue += c & 255;
			}
		}
		return new Color((int) (red / n), (int) (green / n), (int) (blue / n));
	}

	/**
	 * Top, right, bottom and left width in pixels: the left width on all sides unless the border
	 * has four widths.
	 */
	private static int[] widths(BorderMakerBorderBean b, BorderMakerBean bean, int imageAvg)
	{
		int l = b.getLeftWidth(bean, imageAvg);
		if (!b.isBorderWidths())
			return new int[] { l, l, l, l };
		return new int[] { b.getTopWidth(bean, imageAvg), b.getRightWidth(bean, imageAvg), b.getBottomWidth(bean, imageAvg), l };
	}

	/**
	 * Draws the borders from the outside in over the width x height image: each a frame whose inner
	 * edge is rounded, in its colour (the average colour with auto colour), transparency and blend
	 * mode. With blur set, the image behind a transparent border is blurred by the profile's blur.
	 */
	public static void paintBorders(BufferedImage image, Graphics2D g, List<BorderMakerBorderBean> borders, int width, int height, Color averageColor, int imageAvg,
			boolean blur, BorderMakerBean bean)
	{
		List<BorderPaint> paints = new ArrayList<BorderPaint>();
		Shape outer = new Rectangle(0, 0, width, height);
		Rectangle inner = new Rectangle(0, 0, width, height);
		BufferedImage blurred = null;
		for (BorderMakerBorderBean b : borders) {
			int[] s = widths(b, bean, imageAvg);
			inner = new Rectangle(inner.x + s[3], inner.y + s[0], Math.max(0, inner.width - s[1] - s[3]), Math.max(0, inner.height - s[0] - s[2]));
			int round = b.getRounded(bean, imageAvg) * 2;
			BorderPaint p = new BorderPaint();
			p.area = new Area(outer);
			outer = new RoundRectangle2D.Float(inner.x, inner.y, inner.width, inner.height, round, round);
			p.area.subtract(new Area(outer));
			p.color = b.isAutoColor() && averageColor != null ? averageColor : b.getColor();
			p.composite = b.getComposite().getComposite(b.getFillTransparency() / 100f);
			paints.add(p);
			if (blur && blurred == null && bean.getBlur() > 0 && isTransparent(b))
				blurred = new GaussianBlurFilter(bean.getBlur()).filter(image.getSubimage(0, 0, width, height), null);
		}
		for (int i = 0; i < paints.size(); i++) {
			BorderPaint p = paints.get(i);
			Graphics2D g2 = (Graphics2D) g.create();
			if (blurred != null && isTransparent(borders.get(i))) {
				g2.clip(p.area);
				g2.drawImage(blurred, 0, 0, null);
			}
			g2.setComposite(p.composite);
			g2.setColor(p.color);
			g2.fill(p.area);
			g2.dispose();
		}
	}

	/**
	 * Whether the image shows through the border: not fully opaque, or blended.
	 */
	public static boolean isTransparent(BorderMakerBorderBean border)
	{
		return border.getFillTransparency() < 100 || border.getColor().getAlpha() < 255 || border.getComposite() != BorderMakerBorderBean.BlendMode.NORMAL;
	}

	/**
	 * Left or top of a box of the given size along an edge of length total, by the gravity's column
	 * or row (0 start, 1 centre, 2 end); the offset points inward from the start and end.
	 */
	private static int place(int position, int total, int size, int offset)
	{
		return position == 0 ? offset : position == 1 ? (total - size) / 2 + offset : total - size - offset;
	}

	/**
	 * The shadow of the opaque parts of shape, drawn as if shape sat at x, y.
	 */
	private static void paintShadow(Graphics2D g, BufferedImage shape, int x, int y, Color color, int opacity, int distance, int radius)
	{
		radius = Math.max(1, radius);
		g.drawImage(new ShadowRenderer(radius, opacity / 100f, color).createShadow(shape), x - radius + distance, y - radius + distance, null);
	}

	/**
	 * Draws each watermark image at its own size, placed by gravity and offsets, with its shadow.
	 */
	public static void paintImages(Graphics2D g, List<BorderMakerImageBean> images, int width, int height) throws IOException
	{
		for (BorderMakerImageBean i : images) {
			if (i.getImage() == null)
				continue;
			BufferedImage image = toBufferedImage(ImageIO.read(i.getImage()), BufferedImage.TYPE_INT_ARGB);
			int x = place(i.getGravity() % 3, width, image.getWidth(), i.getXOffset());
			int y = place(i.getGravity() / 3, height, image.getHeight(), i.getYOffset());
			if (i.isShadow())
				paintShadow(g, image, x, y, i.getShadowColor(), i.getShadowOpacity(), i.getShadowDistance(), i.getShadowRadius());
			g.drawImage(image, x, y, null);
		}
	}

	/**
	 * Draws each title: its text expanded by BorderMaker.processString, in its font, style and
	 * size, turned by its rotation, placed by gravity and offsets, with its shadow. Auto colour
	 * takes black or white against the part of image under the text (scaled to width x height), or
	 * against the average colour without an image.
	 */
	public static void paintTitles(Graphics2D g, Image image, List<BorderMakerTitleBean> titles, int width, int height, Color averageColor, String fileName,
			Metadata metadata, Format dateFormat, String title, int counter, int total, BorderMakerBean bean, int imageAvg)
	{
		BufferedImage back = image == null ? null : toBufferedImage(image, 0);
		for (BorderMakerTitleBean t : titles) {
			String text = BorderMaker.processString(t.getText(), fileName, metadata, dateFormat, title, counter, total, bean);
			if (text.length() == 0)
				continue;
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, t.isAntiAlias() ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
			Font font = new Font(t.getFont(), t.getFontStyle(), t.getPointSize(bean, imageAvg));
			Shape shape = AffineTransform.getRotateInstance(Math.toRadians(t.getRotate())).createTransformedShape(
					font.createGlyphVector(g2.getFontRenderContext(), text).getOutline());
			Rectangle2D b = shape.getBounds2D();
			int x = place(t.getGravity() % 3, width, (int) Math.ceil(b.getWidth()), t.getXOffset(bean, imageAvg));
			int y = place(t.getGravity() / 3, height, (int) Math.ceil(b.getHeight()), t.getYOffset(bean, imageAvg));
			shape = AffineTransform.getTranslateInstance(x - b.getX(), y - b.getY()).createTransformedShape(shape);
			Rectangle r = shape.getBounds();
			if (t.isShadow()) {
				BufferedImage s = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_ARGB);
				Graphics2D sg = s.createGraphics();
				sg.setRenderingHints(g2.getRenderingHints());
				sg.translate(-r.x, -r.y);
				sg.fill(shape);
				sg.dispose();
				paintShadow(g2, s, r.x, r.y, t.getShadowColor(), t.getShadowOpacity(), t.getShadowDistance(), t.getShadowRadius());
			}
			Color color = t.getFillColor();
			if (t.isAutoColor()) {
				Color under = back == null ? averageColor : average(back, new Rectangle(r.x * back.getWidth() / width, r.y * back.getHeight() / height,
						Math.max(1, r.width * back.getWidth() / width), Math.max(1, r.height * back.getHeight() / height)));
				if (under != null)
					color = SemanticaUtil.getBlackWhiteBackgroundColor(under);
			}
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, t.getFillTransparency() / 100f));
			g2.setColor(color);
			g2.fill(shape);
			g2.dispose();
		}
	}

	/**
	 * JPEG at the profile's quality (without alpha), or PNG.
	 */
	public static void writeImage(OutputStream out, BufferedImage image, BorderMakerBean bean) throws IOException
	{
		if (bean.getOutputFormat() == BorderMakerBean.OutputFormat.PNG) {
			ImageIO.write(image, "png", out);
			return;
		}
		if (image.getColorModel().hasAlpha())
			image = toBufferedImage(image, BufferedImage.TYPE_INT_RGB);
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(bean.getJpegQuality() / 100f);
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		writer.setOutput(ios);
		writer.write(null, new IIOImage(image, null, null), param);
		ios.close();
		writer.dispose();
	}

	/**
	 * Writes the image to file; with an overwrite handler an existing file follows the destination
	 * folder's policy (false when kept). With "copy EXIF" a JPEG gets the source's APP1 segment
	 * after its JFIF segment, its orientation set upright when auto-rotate has turned the image.
	 */
	public static boolean saveAsImage(OverwriteHandler overwriteHandler, File source, File file, BufferedImage image, BorderMakerBean bean) throws Exception
	{
		if (overwriteHandler != null && file.exists()) {
			BorderMakerBean.Overwrite policy = bean.getDestinationFolderOverwrite();
			FileSystemView view = FileSystemView.getFileSystemView();
			if (policy == BorderMakerBean.Overwrite.NEVER || policy == BorderMakerBean.Overwrite.ASK
					&& !overwriteHandler.overwrite(view.getSystemIcon(file.getParentFile()), view.getSystemDisplayName(file.getParentFile()), file.getPath(), "folder"))
				return false;
		}
		byte[] exif = null;
		if (bean.getOutputFormat() == BorderMakerBean.OutputFormat.JPG && bean.isCopyExif()) {
			try {
				exif = new JpegSegmentReader(source).readSegment(JpegSegmentReader.SEGMENT_APP1);
			} catch (Exception e) {
				// not a JPEG
			}
		}
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		try {
			if (exif == null) {
				writeImage(out, image, bean);
			} else {
				if (bean.isAutoRotate())
					setUpright(exif);
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				writeImage(jpeg, image, bean);
				byte[] b = jpeg.toByteArray();
				// after SOI and, when there, the JFIF APP0 segment
				int at = (b[3] & 255) == 0xE0 ? 4 + ((b[4] & 255) << 8 | b[5] & 255) : 2;
				out.write(b, 0, at);
				out.write(new byte[] { (byte) 0xFF, (byte) 0xE1, (byte) ((exif.length + 2) >> 8), (byte) (exif.length + 2) });
				out.write(exif);
				out.write(b, at, b.length - at);
			}
		} finally {
			out.close();
		}
		return true;
	}

	/**
	 * Sets the orientation tag of IFD0 in an "Exif" APP1 segment to 1 (upright).
	 */
	private static void setUpright(byte[] a)
	{
		if (a.length < 14 || a[0] != 'E' || a[1] != 'x')
			return;
		boolean le = a[6] == 'I';
		int ifd = 6 + read(a, 10, 4, le);
		for (int i = 0, n = read(a, ifd, 2, le); i < n && ifd + 14 + i * 12 <= a.length; i++) {
			int e = ifd + 2 + i * 12;
			if (read(a, e, 2, le) == ExifDirectory.TAG_ORIENTATION) {
				a[e + 8] = (byte) (le ? 1 : 0);
				a[e + 9] = (byte) (le ? 0 : 1);
			}
		}
	}

	private static int read(byte[] a, int at, int length, boolean littleEndian)
	{
		int v = 0;
		for (int i = 0; i < length; i++)
			v |= (a[at + i] & 255) << 8 * (littleEndian ? i : length - 1 - i);
		return v;
	}
}
