/*
 * Application-modal dialog that shows HTML in a read-only text pane, under a header with the title
 * and two icons, with a Close button. The body text takes the look-and-feel label font through a
 * stylesheet rule. Clicked links are passed to BorderMaker.browse, and any failure there is
 * ignored.
 */
package com.dorletec.bordermaker;

import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;

import semantica.util.swing.HeaderPanel;

public class HtmlDialog extends JDialog implements HyperlinkListener {

	private JButton closeButton;
	private JTextPane aboutText;
	private JScrollPane htmlScroll;
	private JPanel mainPanel;
	private String html;
	private Icon leftIcon;
	private Icon rightIcon;

	public HtmlDialog(final Window owner, final String title, final String html, final Icon leftIcon, final Icon rightIcon) {
		super(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
		this.html = html;
		this.leftIcon = leftIcon;
		this.rightIcon = rightIcon;
		initializeComponents();
	}

	private void initializeComponents() {
		closeButton = new JButton();
		aboutText = new JTextPane();
		htmlScroll = new JScrollPane();
		mainPanel = new JPanel();

		closeButton.setText(BorderMaker.getMessage("close"));
		closeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				setVisible(false);
			}
		});
		aboutText.setEditable(false);
		// Setting the content type first makes the pane create an HTMLDocument, which the
		// stylesheet cast below needs.
		aboutText.setContentType("text/html");
		aboutText.setFont(new JLabel().getFont());
		aboutText.addHyperlinkListener(this);
		aboutText.setMargin(new Insets(10, 10, 10, 10));
		aboutText.setText(html);
		final Font font = UIManager.getFont("Label.font");
		// The rule makes the HTML body use the label font; a 12-point font named Dialog, for
		// example, gives "body { font-family: Dialog; font-size: 12pt; }".
		final String bodyRule = "body { font-family: " + font.getFamily() + "; " + "font-size: " + font.getSize() + "pt; }";
		((HTMLDocument) aboutText.getDocument()).getStyleSheet().addRule(bodyRule);
		htmlScroll.setViewportView(aboutText);
		htmlScroll.setPreferredSize(new Dimension(500, 300));
		htmlScroll.setBorder(null);
		htmlScroll.setViewportBorder(null);
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(htmlScroll, BorderLayout.CENTER);
		final JPanel buildRightAlignedBar = ButtonBarFactory.buildRightAlignedBar(closeButton);
		buildRightAlignedBar.setBorder(new EmptyBorder(10, 10, 10, 10));
		final JPanel p = new JPanel(new BorderLayout());
		p.add(new JSeparator(), BorderLayout.NORTH);
		p.add(buildRightAlignedBar, BorderLayout.CENTER);
		mainPanel.add(p, BorderLayout.SOUTH);
		// getTitle returns the title given to the super constructor.
		final HeaderPanel gradientPanel = new HeaderPanel(leftIcon, rightIcon, getTitle());
		gradientPanel.addSeparator();
		getRootPane().setDefaultButton(closeButton);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(gradientPanel, BorderLayout.NORTH);
	}

	@Override
	public void hyperlinkUpdate(final HyperlinkEvent e) {
		// Only clicks open a link; hovering in or out does nothing.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			try {
				// Any failure, including a link with no resolvable URL, is swallowed and the
				// dialog stays open.
				BorderMaker.browse(e.getURL().toURI());
			} catch (final Exception e1) {
			}
		}
	}

}
