/*
 * Keeps a panel's background matched to a wrapped component's background and forwards baseline
 * queries to it, so layouts that align baselines place the panel where they would place the
 * component.
 */
package semantica.util.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel that wraps a text component and follows its background color.
 */
public class BrowsePanel extends JPanel {
	private JComponent textComponent;

	public BrowsePanel(JComponent textComponent) {
		this.textComponent = textComponent;
		// Copies the current color now, because the listener below fires only on later changes.
		setBackground(textComponent.getBackground());
		
		textComponent.addPropertyChangeListener("background", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				setBackground(BrowsePanel.this.textComponent.getBackground());
			}
		});
	}
	
	/** @return the text component */
	public JComponent getTextComponent() {
		return textComponent;
	}
	
	public int getBaseline(int width, int height) {
		return textComponent.getBaseline(width, height);
	}
}
