package semantica.util.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * An extended version of the {@link GridBagConstraints} with
 * additional functionality for setting the insets and chain style
 * helper methods.
 */
public class Gbc extends GridBagConstraints {

	/** The default border size of JDialogs. */
	public static int DEFAULT_DIALOG_BORDER = 7;

	/** The default size of an inset. */
	public static int DEFAULT_INSETS = 4;

	/**
	 * Creates a button bar.
	 * <p>
	 * A button bar is a panel which uses a GridLayout with a single row, a horizontal
	 * gap of {@link #DEFAULT_DIALOG_BORDER} and no vertical gap, with the buttons
	 * given in as arguments to this method.
	 * 
	 * @param buttons the buttons to add to the bar
	 */
	public static JPanel buildButtonBar(JButton ... buttons) {
		JPanel panel = new JPanel();
		// One row with one column per button; GridLayout gives every button the same width.
		panel.setLayout(new GridLayout(1, buttons.length, DEFAULT_DIALOG_BORDER, 0));
		for (JButton button: buttons) {
			panel.add(button);
		}
		return panel;
	}
	
	/**
	 * Creates a dialog panel.
	 * <p>
	 * A dialog panel implementation uses the default {@link GridBagLayout} with
	 * modifications to the EmptyBorder of {@link #DEFAULT_DIALOG_BORDER} on all
	 * borders (top,left,bottom and right).
	 */
	public static JPanel createDialogPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(
				DEFAULT_DIALOG_BORDER, DEFAULT_DIALOG_BORDER, 
				DEFAULT_DIALOG_BORDER, DEFAULT_DIALOG_BORDER));
		return panel;
	}
	
	public static JPanel createPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		return panel;
	}
	
	/**
	 * Returns a new Gbc at x,y with a default insets values.
	 */
	public static Gbc xy(int x, int y) {
		// Each call gets its own Insets object.
		return xyi(x, y, DEFAULT_INSETS);
	}

	/**
	 * Returns a new Gbc at x,y with default anchor and fill and the given insets.
	 */
	public static Gbc xyi(int x, int y, int insets) {
		return new Gbc(x, y).insets(insets,insets,insets,insets);
	}

	/**
	 * Returns a new Gbc at x,y with default anchor and fill and the given insets.
	 */
	public static Gbc xyi(int x, int y, Insets insets) {
		// The Insets object is stored as is, so several Gbc sharing one instance also share
		// changes made by top(), left(), bottom() or right().
		return new Gbc(x, y).insets(insets);
	}

	/**
	 * Returns a new Gbc at x,y with the constraints given.
	 * Insets are not cloned.
	 */
	public Gbc(int x, int y, int anchor, int fill, Insets insets) {
		// Starts from NORTHWEST, NONE and empty insets, then lets the arguments override them; 0
		// for anchor or fill keeps the default.
		super(x, y, 1, 1, 0.0, 0.0, NORTHWEST, NONE, new Insets(0, 0, 0, 0), 0, 0);
		anchor(anchor);
		fill(fill);
		insets(insets);
	}

	/**
	 * Returns a new Gbc at x,y with the constraints given.
	 * Anchor and fill values used are NORTHWEST and NONE.
	 */
	public Gbc(int x, int y, Insets insets) {
		this(x, y, 0, 0, insets);
	}

	/**
	 * Returns a new Gbc at x,y with the constraints given.
	 * Anchor and fill values used are NORTHWEST and NONE.
	 */
	public Gbc(int x, int y) {
		this(x, y, 0, 0, null);
	}

	/**
	 * Sets the insets using an Insets object; null means no insets.
	 */
	public Gbc insets(Insets in) {
		// null becomes empty insets, so the insets field is never left null and toString() and the
		// side setters can rely on it.
		if (in == null) {
			in = new Insets(0, 0, 0, 0);
		}
		insets = in;
		return this;
	}

	/**
	 * Sets the anchor using the anchor constants found in the GridBagConstraints
	 * class.
	 */
	public Gbc anchor(int anchor) {
		// 0 is not one of the anchor constants, so it stands for the default.
		if (anchor == 0) {
			anchor = NORTHWEST;
		}
		this.anchor = anchor;
		return this;
	}

	/**
	 * Sets the fill using the fill values found in the GridBagConstraints class.
	 * HORIZONTAL or BOTH also sets weightx to 1.0, VERTICAL or BOTH also sets
	 * weighty to 1.0.
	 */
	public Gbc fill(int fill) {
		if (fill == 0) {
			fill = NONE;
		}
		// Weights are only raised here, never reset; switching back to NONE keeps a weight set by
		// an earlier HORIZONTAL, VERTICAL or BOTH.
		if (fill == HORIZONTAL || fill == BOTH) {
			weightx = 1.0;
		}
		if (fill == VERTICAL || fill == BOTH) {
			weighty = 1.0;
		}
		this.fill = fill;
		return this;
	}

	/** Sets gridWidth to REMAINDER. */
	public Gbc remainder() {
		gridwidth = GridBagConstraints.REMAINDER;
		return this;
	}
	
	/** Sets the width of the cell in columns. */
	public Gbc width(int width) {
		gridwidth = width;
		return this;
	}
	
	/** Sets the height of the cell in rows. */
	public Gbc height(int height) {
		gridheight = height;
		return this;
	}

	/** Sets fill to NONE */
	public Gbc none() {
		return fill(NONE);
	}

	/** Sets fill to BOTH */
	public Gbc both() {
		return fill(BOTH);
	}

	/** Sets fill to VERTICAL */
	public Gbc vertical() {
		return fill(VERTICAL);
	}

	/** Sets fill to HORIZONTAL */
	public Gbc horizontal() {
		return fill(HORIZONTAL);
	}

	/** Sets anchor to CENTER */
	public Gbc center() {
		return anchor(CENTER);
	}

	/** Sets anchor to NORTH */
	public Gbc north() {
		return anchor(NORTH);
	}

	/** Sets anchor to NORTHEAST */
	public Gbc northeast() {
		return anchor(NORTHEAST);
	}

	/** Sets anchor to EAST */
	public Gbc east() {
		return anchor(EAST);
	}

	/** Sets anchor to SOUTHEAST */
	public Gbc southeast() {
		return anchor(SOUTHEAST);
	}

	/** Sets anchor to SOUTH */
	public Gbc south() {
		return anchor(SOUTH);
	}

	/** Sets anchor to SOUTHWEST */
	public Gbc southwest() {
		return anchor(SOUTHWEST);
	}

	/**
	 * Whole numbers only; fractional weights need the inherited fields.
	 */
	public Gbc weight(int x, int y) {
		weightx = x;
		weighty = y;
		return this;
	}

	/** Sets anchor to WEST */
	public Gbc west() {
		return anchor(WEST);
	}

	/** Sets anchor to NORTHWEST */
	public Gbc northwest() {
		return anchor(NORTHWEST);
	}

	/**
	 * Sets insets.top value.
	 * This is a shortcut for the {@link #insets(Insets)} method.
	 */
	public Gbc top(int top) {
		// Changes the current Insets in place rather than replacing it.
		insets.top = top;
		return this;
	}

	/**
	 * Sets insets.bottom value.
	 * This is a shortcut for the {@link #insets(Insets)} method.
	 */
	public Gbc bottom(int bottom) {
		insets.bottom = bottom;
		return this;
	}

	/**
	 * Sets insets.right value.
	 * This is a shortcut for the {@link #insets(Insets)} method.
	 */
	public Gbc right(int right) {
		insets.right = right;
		return this;
	}

	/**
	 * Sets insets.left value.
	 * This is a shortcut for the {@link #insets(Insets)} method.
	 */
	public Gbc left(int left) {
		insets.left = left;
		return this;
	}

	/**
	 * Sets the insets top,left,bottom and right
	 * This is a shortcut for the {@link #insets(Insets)} method.
	 */
	public Gbc insets(int top, int left, int bottom, int right) {
		// A fresh Insets here detaches this Gbc from any instance shared through insets(Insets).
		insets = new Insets(top, left, bottom, right);
		return this;
	}

	/**
	 * Clones this Gbc, clones Insets. rest is cloned by the clone
	 * method of Object.
	 */
	public Gbc cloneGbc() {
		// The copy gets its own Insets, so side setters on one no longer affect the other.
		Gbc create = (Gbc) clone();
		create.insets = (Insets) insets.clone();
		return create;
	}

	/**
	 * The fill and anchor constants listed do not overlap, so one method names both; any other
	 * value comes back as "gbcValue=" followed by the number.
	 */
	public static String formatGbcValue(int gbcValue) {
		if (gbcValue == GridBagConstraints.NONE) {
			return "NONE";
		} else if (gbcValue == GridBagConstraints.HORIZONTAL) {
			return "HORIZONTAL";
		} else if (gbcValue == GridBagConstraints.VERTICAL) {
			return "VERTICAL";
		} else if (gbcValue == GridBagConstraints.BOTH) {
			return "BOTH";
		} else if (gbcValue == GridBagConstraints.NORTH) {
			return "NORTH";
		} else if (gbcValue == GridBagConstraints.NORTHEAST) {
			return "NORTHEAST";
		} else if (gbcValue == GridBagConstraints.EAST) {
			return "EAST";
		} else if (gbcValue == GridBagConstraints.SOUTHEAST) {
			return "SOUTHEAST";
		} else if (gbcValue == GridBagConstraints.SOUTH) {
			return "SOUTH";
		} else if (gbcValue == GridBagConstraints.SOUTHWEST) {
			return "SOUTHWEST";
		} else if (gbcValue == GridBagConstraints.WEST) {
			return "WEST";
		} else if (gbcValue == GridBagConstraints.NORTHWEST) {
			return "NORTHWEST";
		} else if (gbcValue == GridBagConstraints.CENTER) {
			return "CENTER";
		}
		return "gbcValue=" + gbcValue;
	}

	public String toString() {
		StringBuffer buff = new StringBuffer("Gbc");
		buff.append(" x" + gridx);
		buff.append(" y" + gridy);
		buff.append(" " + formatGbcValue(anchor));
		buff.append(" " + formatGbcValue(fill));
		buff.append(" " + insets.toString());
		return buff.toString();
	}
}
