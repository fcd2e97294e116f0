/*
 * Renders a preview of the border, title and image beans off the Swing thread into a buffered
 * image, which paint then copies to the screen. refresh queues run on a single worker. run draws
 * the optional preview image, then the borders, overlay images and titles, into an image the size
 * of the visible area, and stores it with its result before asking for a repaint. setPreviewFile
 * starts a separate thread that loads the file's metadata and a copy scaled through
 * getScaledInstanceQuick, rotated when the bean asks, and then refreshes. These fields are shared
 * by the loader thread, the worker and paint.
 */
package com.dorletec.bordermaker;

import com.drew.metadata.Metadata;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * A panel showing an example image.
 */
public class PreviewPanel extends JComponent implements Runnable{
	/**
	 * Loaded copy of previewFile; null while loading, on failure, or with no file.
	 */
	private Image previewImage;
    private JCheckBox drawAll;
    /**
     * Last finished render, replaced whole by run; paint draws only this.
     */
    private BufferedImage paintImage;
	/**
	 * Layout result of the last render; its image size centres paintImage in paint.
	 */
	private BorderMakerImageResult result;
    /**
     * Set by run on each render that has an image, true for constrain-proportions scaling; paint
     * then draws the pattern behind the image.
     */
    private boolean drawCheckerBoard;
    private File previewFile;
	private Metadata metadata;
    /**
     * One worker with a one-slot queue that discards the oldest task. Refresh calls made during a
     * render collapse into at most one pending render, the latest. The worker ends after 30 idle
     * seconds, as the panel's window may close without the panel ever being hidden.
     */
    private ThreadPoolExecutor exec = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1), new ThreadPoolExecutor.DiscardOldestPolicy());
	private List<BorderMakerTitleBean> titleBeans;
	private List<BorderMakerBorderBean> borderBeans;
	private List<BorderMakerImageBean> imageBeans;
	private BorderMakerBean bb;
	/**
	 * Sample title text passed to paintTitles.
	 */
	private String title = BorderMaker.getMessage("my_title");
	
    public PreviewPanel() {
		// Without this the 30-second keep-alive would not apply to the single core thread.
		exec.allowCoreThreadTimeOut(true);
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
				try {
					exec.shutdown();
				} catch (Exception e2) {
				}
				if(previewImage != null) {
					previewImage.flush();
					previewImage = null;
				}
			}

			@Override
			public void componentResized(ComponentEvent e) {
				refresh();
			}
		});
    }
    
	/**
	 * Takes the title, border and image lists from bb itself.
	 */
	public void set(BorderMakerBean bb) {
		set(bb, bb.getTitles(), bb.getBorders(), bb.getImages());
	}

	public void set(BorderMakerBean bb, List<BorderMakerTitleBean> titleBeans, List<BorderMakerBorderBean> borderBeans, List<BorderMakerImageBean> imageBeans)
    {
        this.borderBeans = borderBeans;
        this.titleBeans = titleBeans;
		this.imageBeans = imageBeans;
        this.bb = bb;
    }

	/**
	 * Clears the old image and metadata first, so a render started meanwhile shows the pattern
	 * instead of the previous file. The background load ends in refresh whether it succeeds or
	 * fails, and keeps what it loaded only while its file is still the preview file.
	 */
	private void loadPreviewFile() {
		metadata = null;
		previewImage = null;
		// Captured so the loader can tell, when done, whether previewFile has changed since; the
		// test compares references.
		final File file = previewFile;
		// Without bb, or with a missing or non-regular file, only a pattern render is started.
		boolean validFile = bb != null && previewFile != null && previewFile.isFile();
		if (validFile) {
			new Thread() {
				@Override
				public void run() {
					Metadata metadata = null;
					Image previewImage = null;
					try {
						metadata = BorderMakerProcessor.readMetadata(file);
						Image p = BorderMakerProcessor.loadImage(file, bb);
						previewImage = new ImageIcon(BorderMakerProcessor.getScaledInstanceQuick(p, 800, 800)).getImage();
						// Rotation is read from metadata only when the bean's auto-rotate is on; a
						// rotation of 0 leaves the image as loaded.
						if (bb.isAutoRotate()) {
							// Rotate if needed according to metadata information
							int imageRotate = BorderMakerProcessor.getRotation(metadata);
							if (imageRotate > 0) {
								Image rotetd = BorderMakerProcessor.rotate(previewImage, imageRotate);
								previewImage.flush();
								previewImage = new ImageIcon(rotetd).getImage();
							}
						}
						p.flush();
						p = null;
					} catch (Throwable e) {
						// Not important, just show example pattern image.
					}
					if (file == previewFile) {
						PreviewPanel.this.metadata = metadata;
						PreviewPanel.this.previewImage = previewImage;
					}
					refresh();
				}
			}.start();
		} else {
			refresh();
		}
	}

    public JCheckBox getDrawAll()
    {
        return drawAll;
    }

    public void setDrawAll(JCheckBox drawAll)
    {
        this.drawAll = drawAll;
    }

    /**
     * Shows the pattern alone until the first render finishes; with a result, the render is
     * shifted to centre its image size, e.g. a 200x150 image in a 300x300 panel is drawn at (50,
     * 75).
     */
    @Override
    public void paint(Graphics g) {
        if(paintImage != null)
        {
			Graphics2D g2d = (Graphics2D) g;
            if(drawCheckerBoard)
			{
				BorderMaker.drawCheckerBoard(g2d, 20, getWidth(), getHeight());
			}
			if (result != null)
			{
				g2d.translate((getWidth() - result.getImageSize().width)/2,
						(getHeight() - result.getImageSize().height)/2);
			}
            g2d.drawImage(paintImage, 0, 0, null);
        }
        else
        {
	        BorderMaker.drawCheckerBoard(g, 20, getWidth(), getHeight());
        }
    }

	@Override
	public void run()
	{
		try
		{
			// The image is drawn only when both the bean and a loaded image exist; otherwise the
			// area is filled with the pattern.
			boolean drawImage = bb != null && previewImage != null;
			// The render size is the visible part of the panel; an empty area ends the render
			// without a repaint.
			Dimension size = getVisibleRect().getSize();
			if (size == null || size.height <= 0 || size.width <= 0) {
				return;
			}
			BufferedImage thumbImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = (Graphics2D) thumbImage.getGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			if (!drawImage) {
				//Draw checker board pattern
				BorderMaker.drawCheckerBoard(g, 20, size.width, size.height);
			} else {
				drawCheckerBoard = bb.getScaleMethode() == BorderMakerBean.ScaleMethode.CONSTRAIN_PROPORTIONS;
			}

			if (bb != null) {
				Color averageColor = null;
				int width = size.width;
				int height = size.height;
				// Computed first from the area size alone, then again from the loaded image's own
				// width and height when one is drawn.
				int imageAvg = BorderMakerProcessor.getImageAvg(width, height, width, height, bb.getScaleMethode());
				BorderMakerImageResult r = null;
				// If drawing the image fails, r stays null and the later steps run at the area
				// size.
				try {
					if (drawImage) {
						imageAvg = BorderMakerProcessor.getImageAvg(width, height, previewImage.getWidth(null), previewImage.getHeight(null), bb.getScaleMethode());
						// The result supplies the average colour for borders and titles, and an
						// image size that replaces the area size for everything drawn after it.
						r = BorderMakerProcessor.paintImage(g, previewImage, borderBeans, titleBeans, width, height, null, bb, null, BorderMakerBean.ScaleQuality.NearestNeighbor, bb.getScaleMethode(), true, false, BufferedImage.TYPE_INT_RGB, true, imageAvg);
						averageColor = r.getAverageColor();
						size.width = r.getImageSize().width;
						size.height = r.getImageSize().height;
					}
				} catch (Throwable e) {
					// Preview continues without the image.
				}
				try {
					BorderMakerProcessor.paintBorders(thumbImage, g, borderBeans, size.width, size.height, averageColor, imageAvg, true, bb);
					BorderMakerProcessor.paintImages(g, imageBeans, size.width, size.height);
					File exampleFile = bb.getExampleFile();
					String filename = BorderMaker.getMessage("imageFileName");
					if (exampleFile != null) {
						filename = exampleFile.getName();
					}
					// The image reaches paintTitles only when the config's show-image flag is on;
					// with no example file, the file name falls back to a message text.
					BorderMakerProcessor.paintTitles(g, BorderMaker.config.isShowImage() ? previewImage : null, titleBeans, size.width, size.height, averageColor, filename, metadata, BorderMaker.getDateFormat(bb.getDefaultDateFormat(), bb.getLocale()), title, 0, 1000, bb, imageAvg);
				} catch (Exception e) {
					// The outer catch prints the failure, and paintImage keeps the previous
					// render.
					throw new RuntimeException(e);
				}
				// Replaced only after the whole render is done, so paint never shows a half-drawn
				// image.
				paintImage = thumbImage;
				result = r;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		repaint();
	}

	public void refresh() {
		exec.execute(this);
	}

	public File getPreviewFile() {
		return previewFile;
	}

	/**
	 * A file equal to the current one by SemanticaUtil.equals leaves everything as it is;
	 * otherwise the load starts.
	 */
	public void setPreviewFile(File previewFile) {
		if(!SemanticaUtil.equals(this.previewFile, previewFile)) {
			this.previewFile = previewFile;
			loadPreviewFile();
		}
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
}
