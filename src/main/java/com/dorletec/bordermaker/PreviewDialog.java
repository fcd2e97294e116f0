/*
 * Non-modal dialog around a PreviewPanel that renders the given title, border and image beans. A
 * checkbox below it chooses whether the bean's example file is drawn or only the checker pattern.
 * The checkbox starts from the shared config and writes back to it on every change. refresh passes
 * through to the panel's background render, and initializeBounds packs the dialog before placing
 * it against its parent through ExampleDialog.tile.
 */
package com.dorletec.bordermaker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import semantica.util.swing.HeaderPanel;

/**
 * A dialog showing an example image.
 */
public class PreviewDialog extends JDialog implements DefaultWindowBoundsHandler
{

	private PreviewPanel example;
	private JPanel bottomPanel;
	private JCheckBox showImage;
	private BorderMakerBean bb;

	/**
	 * The panel gets its beans before initializeComponents, which reads bb for the checkbox and
	 * starts the first render.
	 */
	public PreviewDialog(JDialog parent, BorderMakerBean bb, List<BorderMakerTitleBean> titleBeans, List<BorderMakerBorderBean> borderBeans, List<BorderMakerImageBean> imageBeans) throws HeadlessException {
		super(parent, false);
		this.bb = bb;
		example = new PreviewPanel();
		example.setPreferredSize(new Dimension(300, 300));
		example.set(bb, titleBeans, borderBeans, imageBeans);
		initializeComponents();
	}

	public void refresh()
	{
		example.refresh();
	}
	
	private void initializeComponents()
	{
		bottomPanel = new JPanel();
		showImage = new JCheckBox();
		showImage.setText(BorderMaker.getMessage("show_image"));
		showImage.setSelected(BorderMaker.config.isShowImage());
		// Disabled when the bean has no example file; the selection read from config is still
		// shown.
		showImage.setEnabled(bb.getExampleFile() != null);
		showImage.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				showImage();
			}
		});
		
		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.NORTH);
		bottomPanel.add(showImage, BorderLayout.CENTER);
		
		
		HeaderPanel gradientPanel = new HeaderPanel(ImageFactory.TITLES_32, BorderMaker.getMessage("fontPreviewWindow"));
		gradientPanel.addSeparator();
		
		getContentPane().add(example, BorderLayout.CENTER);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		
		// The window's close control has no effect of its own.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		BorderMaker.processWindowPositions(this);
		// Starts a render at once; showImage then sets the preview file, whose load renders again
		// when it finishes.
		refresh();
		showImage();
	}
	
	/**
	 * Saves the choice to config, which PreviewPanel.run also reads when painting titles, then
	 * sets or clears the panel's preview file.
	 */
	private void showImage()
	{
		BorderMaker.config.setShowImage(showImage.isSelected());
		if(showImage.isSelected())
			example.setPreviewFile(bb.getExampleFile());
		else
			example.setPreviewFile(null);
	}

	@Override
	public void initializeBounds() {
		// pack sets the size from the content before ExampleDialog.tile places this window against
		// the parent.
		pack();
		ExampleDialog.tile(this, (Window)getParent(), new Dimension(400, 300));
	}
	
}
