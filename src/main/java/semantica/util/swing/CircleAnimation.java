package semantica.util.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * A simple circle animation.
 */
public class CircleAnimation extends JPanel {
	/**
	 * The number of dots to display.
	 */
	private int dots = 12;

	/**
	 * The minimum size for the dots; a size of zero or less is not painted.
	 */
	private double minimumDotSize = 0;

	/**
	 * The size of the dots (in pixels).
	 */
	private double dotSize = 10;

	/**
	 * The current state is "stopped". A stopped animation paints all dots
	 * with the minimum size and alpha.
	 */
	private boolean stopped = true;

	/**
	 * Whether or not a background is painted.
	 */
	private boolean paintBackground = false;

	/**
	 * The amount to decrease the dot size by for each following dot.
	 */
	private double dotSizeDecrease = .4;

	/**
	 * The decrease in alpha for each iteration of the dot.
	 */
	private int dotAlphaDecrease = 15;

	/**
	 * The starting dot alpha.
	 */
	private int dotAlpha = 255;

	/**
	 * The minimum dot alpha to reach, if the alpha is 0 it makes it
	 * un-viewable, and should be set at least to 1, to make it viewable.
	 */
	private int minimumDotAlpha = 0;

	/**
	 * The animation speed.
	 */
	private int animationSleep = 70;

	/**
	 * The dot the animation starts painting from.
	 */
	private int startDot = 0;

	/**
	 * The animation timer.
	 */
	private Timer timer = null;

	/**
	 * Default constructor of the CircleAnimation;
	 */
	public CircleAnimation() {
		super();
	}

	/** Whether or not a background is painted. */
	public boolean isPaintBackground() {
		return paintBackground;
	}

	/** Whether or not a background is painted. */
	public void setPaintBackground(boolean paintBackground) {
		this.paintBackground = paintBackground;
	}

	/**
	 * Toggle the animation state. If the animation is stopped, it start
	 * drawing, if not, it stops.
	 */
	public void toggle() {
		if (isRunning()) {
			stop();
		} else {
			start();
		}
	}

	/**
	 * @return true if the timer is running, an animation is running.
	 */
	public boolean isRunning() {
		return timer != null && timer.isRunning();
	}

	/** Start the animation. If already started, resets the animation. */
	public void start() {
		// Stopping first halts any earlier timer; replacing the field alone would leave the old
		// one still firing repaints.
		stop();
		stopped = false;
		// The delay is read here, so a new animationSleep only takes effect on the next start().
		timer = new Timer(animationSleep, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// startDot cycles dots, dots-1, ..., 1 and wraps back to dots, which paint() maps
				// to index 0. With 12 dots each tick moves the head one 30 degree step clockwise.
				startDot--;
				if (startDot <= 0) {
					startDot = dots;
				}
				repaint();
			}
		});
		timer.start();
	}

	/** Stops the animation if it is running. */
	public void stop() {
		pause();
		// Must follow pause(), which clears the flag.
		stopped = true;
		repaint();
	}

	/**
	 * Pause the animation if it is running. This leaves the last position
	 * painted accessable.
	 */
	public void pause() {
		// A paused animation keeps its fading trail frozen instead of the flat stopped look.
		stopped = false;
		if (timer != null) {
			timer.stop();
		}
	}

	@Override
	public void paint(Graphics g) {

		Insets in = getInsets();
		double pbmargin = 5;

		// The extra 5 pixels on every side leave room for the background circle around the dots.
		if (paintBackground) {
			in.top += pbmargin;
			in.left += pbmargin;
			in.right += pbmargin;
			in.bottom += pbmargin;
		}

		double width = getWidth() - in.left - in.right;
		double height = getHeight() - in.top - in.bottom;

		super.paint(g);
		
		double ds = Math.max(minimumDotSize, dotSize);
		// Dots are placed by their top-left corner, so radius and center are pulled in by half a
		// dot. For 100x100 with dotSize 15: radius 42.5, center 42.5, and the top dot's box starts
		// at y 0.
		double radius = Math.min(width / 2, height / 2) - dotSize / 2.0; // default
		double xcenter = width / 2.0 - dotSize / 2.0;
		double ycenter = height / 2.0 - dotSize / 2.0;
		double startAngle = 270; //0 east,90 south,180 west,270 north
		int currentDot = startDot;
		int currentAlpha = Math.max(minimumDotAlpha, dotAlpha);

		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Paint the background circle
		if (paintBackground) {
			g2d.setColor(getBackground());
			g2d.fill(new Ellipse2D.Double(0, 0, width + pbmargin * 2, height + pbmargin * 2));
		}

		for (int i = 0; i < dots; i++) {
			// Draw iteration

			// Reset current dot
			if (currentDot >= dots) {
				currentDot = 0;
			}

			// Calculate x and y position to draw the dot.
			// The dot is drawn as a filled ellipse at that position.
			double degrees = startAngle - (currentDot * (360.0 / dots));
			double angle = (degrees * Math.PI) / 180;
			double x = radius * Math.cos(angle);
			double y = radius * Math.sin(angle);

			if (stopped) {
				// When stopped every dot gets the same size and alpha: the minimum if positive,
				// else the full value.
				ds = minimumDotSize > 0 ? minimumDotSize : dotSize;
				currentAlpha = minimumDotAlpha > 0 ? minimumDotAlpha : dotAlpha;
			}

			// Zero or negative size or alpha skips the dot. Color rejects alpha above 255, so
			// dotAlpha must stay within 0..255.
			if (ds > 0 && currentAlpha > 0) {
				// Centers a shrunken dot in the full dot's box: dotSize 15 and ds 9 give offset 3.
				double offset = (dotSize - ds) / 2;
				Color fore = getForeground();
				g2d.setColor(new Color(fore.getRed(), fore.getGreen(), fore.getBlue(), currentAlpha));
				g2d.fill(new Ellipse2D.Double(in.left + offset + xcenter + x, in.top + offset + ycenter + y, ds, ds));
			}

			// Prepare dot size for next iteration. So we don't go smaller then
			// the minimum size.
			ds -= dotSizeDecrease;
			// With the demo's 15, decrease 3 and minimum 4 the sizes run 15, 12, 9, 6, 4, 4...
			ds = Math.max(minimumDotSize, ds);

			// Prepare dot alpha for next iteration. Just like prepare dot size
			// above.
			currentAlpha -= Math.min(dotAlphaDecrease, 255);
			// Alpha 255 with decrease 50 and minimum 50 gives 255, 205, 155, 105, 55, 50...
			currentAlpha = Math.max(minimumDotAlpha, currentAlpha);

			// next dot
			currentDot++;

		}
	}

	public int getDotAlphaDecrease() {
		return dotAlphaDecrease;
	}

	public void setDotAlphaDecrease(int alphaDecrease) {
		dotAlphaDecrease = alphaDecrease;
	}

	public double getDotSizeDecrease() {
		return dotSizeDecrease;
	}

	public void setDotSizeDecrease(double dotDecrease) {
		dotSizeDecrease = dotDecrease;
	}

	public int getDots() {
		return dots;
	}

	public void setDots(int dots) {
		this.dots = dots;
	}

	public double getDotSize() {
		return dotSize;
	}

	public void setDotSize(double dotSize) {
		this.dotSize = dotSize;
	}

	public int getAnimationSleep() {
		return animationSleep;
	}

	public void setAnimationSleep(int animationSleep) {
		this.animationSleep = animationSleep;
	}

	public int getDotAlpha() {
		return dotAlpha;
	}

	public void setDotAlpha(int dotAlpha) {
		this.dotAlpha = dotAlpha;
	}

	public int getMinimumDotAlpha() {
		return minimumDotAlpha;
	}

	public void setMinimumDotAlpha(int minimumDotAlpha) {
		this.minimumDotAlpha = minimumDotAlpha;
	}

	public double getMinimumDotSize() {
		return minimumDotSize;
	}

	public void setMinimumDotSize(double minimumDotSize) {
		this.minimumDotSize = minimumDotSize;
	}

	public static void main(String[] args) {
		JFrame f = new JFrame();
		Container main = f.getContentPane();

		CircleAnimation c = new CircleAnimation();
		c.setDots(12);
		c.setDotSize(15);
		c.setDotSizeDecrease(3);
		c.setMinimumDotSize(4);
		c.setDotAlphaDecrease(50);
		c.setMinimumDotAlpha(50);
		c.setForeground(Color.RED);
		c.setAnimationSleep(70);
		c.setPreferredSize(new Dimension(100, 100));
		c.start();

		// Never started, so it always paints the stopped look.
		CircleAnimation c2 = new CircleAnimation();
		c2.setDots(9);
		c2.setDotSize(4.0);
		c2.setDotSizeDecrease(.2);
		c2.setDotAlphaDecrease(25);
		c2.setForeground(Color.BLACK);
		c2.setAnimationSleep(120);
		c2.setPreferredSize(new Dimension(20, 20));

		CircleAnimation c3 = new CircleAnimation();
		c3.setDots(9);
		c3.setDotSize(7);
		c3.setDotSizeDecrease(1);
		c3.setDotAlphaDecrease(30);
		c3.setForeground(Color.WHITE);
		c3.setAnimationSleep(50);
		c3.setPreferredSize(new Dimension(20, 20));
		c3.start();

		main.setLayout(new BorderLayout());
		main.add(c, BorderLayout.CENTER);
		main.add(c2, BorderLayout.SOUTH);
		main.add(c3, BorderLayout.EAST);

		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setLocationRelativeTo(null);
		f.setVisible(true);

		// Cycles stop, start, pause and start every two seconds to show each state.
		while (true) {
			
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {}
			c.stop();
			
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {}
			c.start();
			
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {}
			c.pause();
			
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {}
			c.start();
			
			
		}

	}

}
