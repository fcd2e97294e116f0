/*
 * Builds a font picker from a family list, bold and italic toggles and a point-size spinner, and
 * rebuilds a Font from their current state whenever one of them fires. Each input's listener calls
 * changed, which first shows getSelectedFont in the preview and then notifies the listeners added
 * through addChangeListener, kept in the panel's inherited listenerList. The font given to the
 * constructor seeds every input and remains the fallback family.
 */
package semantica.util.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Picks a font: the family from a list, bold and italic by two toggles, the point size by a
 * spinner, with a preview below. Every change is reported to the change listeners.
 */
@SuppressWarnings("serial")
public class JFontChooser extends JPanel {

	/** The font families of this machine. */
	public JList fontNames;
	private JToggleButton bold = new JToggleButton("B");
	private JToggleButton italic = new JToggleButton("I");
	private JSpinner size;
	private JFontPreviewPanel preview;
	private Font font;

	/**
	 * Opens on the family, style and size of the given font.
	 */
	public JFontChooser(Font font) {
		super(new BorderLayout(5, 5));
		this.font = font;
		fontNames = new JList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		fontNames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Selects the family and scrolls to it; a family missing from this machine's list leaves
		// the list with no selection, which getSelectedFont falls back from.
		fontNames.setSelectedValue(font.getFamily(), true);
		bold.setFont(bold.getFont().deriveFont(Font.BOLD));
		bold.setSelected(font.isBold());
		italic.setFont(italic.getFont().deriveFont(Font.ITALIC));
		italic.setSelected(font.isItalic());
		// The model starts at the font's size and allows 1 to 999 in steps of 1, so a font size
		// outside that range makes the SpinnerNumberModel constructor throw; install also lets a
		// vertical drag change the value.
		size = DraggableSpinner.install(new JSpinner(new SpinnerNumberModel(font.getSize(), 1, 999, 1)));
		preview = new JFontPreviewPanel(this);
		preview.setFont(font);

		JScrollPane names = new JScrollPane(fontNames);
		names.setPreferredSize(new Dimension(220, 160));
		Box style = Box.createVerticalBox();
		style.add(size);
		style.add(Box.createVerticalStrut(5));
		Box toggles = Box.createHorizontalBox();
		toggles.add(bold);
		toggles.add(italic);
		style.add(toggles);
		JPanel east = new JPanel(new BorderLayout());
		east.add(style, BorderLayout.NORTH);
		add(names, BorderLayout.CENTER);
		add(east, BorderLayout.EAST);
		add(preview, BorderLayout.SOUTH);
		setBorder(new EmptyBorder(5, 5, 5, 5));

		fontNames.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Dragging across the list fires a series of adjusting events; only the final one
				// rebuilds the font, so listeners hear once per settled choice.
				if (!e.getValueIsAdjusting())
					changed();
			}
		});
		ActionListener styleListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changed();
			}
		};
		bold.addActionListener(styleListener);
		italic.addActionListener(styleListener);
		size.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				changed();
			}
		});
	}

	/**
	 * The chosen family (the given font's family while none is chosen), style and size.
	 */
	public Font getSelectedFont() {
		String family = (String) fontNames.getSelectedValue();
		// The two bits are ORed: both toggles on give Font.BOLD | Font.ITALIC, neither gives 0,
		// which is Font.PLAIN.
		int style = (bold.isSelected() ? Font.BOLD : 0) | (italic.isSelected() ? Font.ITALIC : 0);
		return new Font(family != null ? family : font.getFamily(), style,
				((Number) size.getValue()).intValue());
	}

	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	private void changed() {
		preview.setFont(getSelectedFont());
		// Listeners run only after the preview already shows the new font, and each gets its own
		// event with this chooser as source.
		for (ChangeListener l : listenerList.getListeners(ChangeListener.class))
			l.stateChanged(new ChangeEvent(this));
	}
}
