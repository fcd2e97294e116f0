package semantica.util.swing;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * The small icon button beside a field that opens a chooser or a popup for it.
 */
public class BrowseButton {

	/**
	 * Puts the component in a BrowsePanel with a small button for the action at its right. The
	 * button shows only the action's icon and has its name as tooltip.
	 */
	public static BrowsePanel createBrowsePanel(JComponent textComponent, Action action) {
		JButton button = new JButton(action);
		button.setHideActionText(true);
		button.setToolTipText((String) action.getValue(Action.NAME));
		button.setMargin(new Insets(0, 2, 0, 2));
		BrowsePanel panel = new BrowsePanel(textComponent);
		panel.setLayout(new BorderLayout(2, 0));
		panel.add(textComponent, BorderLayout.CENTER);
		panel.add(button, BorderLayout.EAST);
		// The button follows the panel, so a panel switched off cannot be browsed from.
		panel.addPropertyChangeListener("enabled", e -> button.setEnabled(panel.isEnabled()));
		return panel;
	}
}
