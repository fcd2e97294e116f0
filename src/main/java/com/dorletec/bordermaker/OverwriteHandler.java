/*
 * Asks the user whether a file may be overwritten, and can remember the answer per key for the
 * life of this handler. A remembered answer is returned without showing anything. Otherwise a
 * TaskDialog shows the location, file name and folder, with a confirm link and a cancel link. With
 * a processor, the dialog adds a remember checkbox and a Cancel command, and closing it without
 * choosing a link stops the processor. Without a processor, the wording is for a single file and
 * the command row is hidden.
 */
package com.dorletec.bordermaker;

import org.apache.commons.lang.StringUtils;

import org.oxbow.swingbits.dialog.task.CommandLink;
import org.oxbow.swingbits.dialog.task.ContentDesignFactory;
import org.oxbow.swingbits.dialog.task.TaskDialog;
import org.oxbow.swingbits.dialog.task.design.CommandLinkButton;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class OverwriteHandler 
{
	/**
	 * Answers stored per rememberKey when the checkbox was ticked; a missing key means the user is
	 * asked.
	 */
	private HashMap<String, Boolean> overwrite = new HashMap<String, Boolean>();
	/**
	 * Null selects single-file mode in overwrite.
	 */
	private BorderMakerProcessor processor;
	
	public OverwriteHandler(BorderMakerProcessor processor)
	{
		this.processor = processor;
	}
	
	/**
	 * Returns true only when the confirm link is chosen, or a true answer was remembered for
	 * rememberKey.
	 */
	public boolean overwrite(Icon locationIcon, String location, String filePath, String rememberKey)
	{
		Boolean remembered = overwrite.get(rememberKey);
		boolean retValue = false;
		if(remembered != null)
		{
			retValue = remembered.booleanValue();
		}
		else
		{
			String fileName = SemanticaUtil.getFileName(filePath);
			// Folder part: the text before the last occurrence of the file name, with trailing
			// slashes or backslashes removed, e.g. dir/sub/a.jpg gives dir/sub.
			String path = StringUtils.stripEnd(StringUtils.substringBeforeLast(filePath, fileName), "/\\");
			FormLayout layout = new FormLayout(
	                "r:p, 4dlu, p:g", // columns
	                ""); // rows
			DefaultFormBuilder builder = new DefaultFormBuilder(layout);
			builder.append(BorderMaker.getMessage("location")+":", new JLabel(location, locationIcon, JLabel.LEADING));
			builder.append(BorderMaker.getMessage("file")+":", new JLabel(fileName));
			builder.append(BorderMaker.getMessage("path")+":", new JLabel(path));
			
			JPanel panel = builder.getPanel();
			panel.setOpaque(false);
			
			TaskDialog td = new TaskDialog(BorderMaker.mainFrame, BorderMaker.getMessage("overwriteInstruction"));
			td.setInstruction(BorderMaker.getMessage("overwriteInstruction"));
			td.setText(BorderMaker.getMessage("overwriteMessage"));
			td.setIcon(TaskDialog.StandardIcon.QUESTION);
			
			// Both links share one ButtonGroup, and their models are listed in the order of
			// choices, so the selected model's index identifies the answer.
			ButtonGroup bGroup = new ButtonGroup();
			List<ButtonModel> models = new ArrayList<ButtonModel>();
			boolean singleFile = processor==null;
			CommandLink ok = new CommandLink(
					BorderMaker.getMessage((singleFile ? "overwriteFileConfirm":"overwriteConfirm")), 
					BorderMaker.getMessage((singleFile ? "overwriteFileConfirmMessage":"overwriteConfirmMessage")));
			CommandLink cancel = new CommandLink(
					BorderMaker.getMessage((singleFile ? "overwriteFileCancel":"overwriteCancel")), 
					BorderMaker.getMessage((singleFile ? "overwriteFileCancelMessage":"overwriteCancelMessage")));
			
			CommandLink[] choices = new CommandLink[] {ok, cancel};
			
			if(processor != null)
			{
				td.getFooter().setCheckBoxText(BorderMaker.getMessage("remberOverwrite"));
				td.setCommands(TaskDialog.StandardCommand.CANCEL.derive(BorderMaker.getMessage("cancel")));
			}
			else
			{
				// In single-file mode the command row is hidden, leaving the two links or closing
				// the window as the only ways out.
				td.setCommands();
				td.setCommandsVisible(false);
			}
			JPanel p = new JPanel(new MigLayout(""));
			for(CommandLink link : choices)
			{
				CommandLinkButton btn = new CommandLinkButton(link, ContentDesignFactory.getDesignByOperatingSystem().getCommandLinkPainter()); 
				models.add(btn.getModel());
				bGroup.add(btn);
				p.add(btn, "dock north");
			}
			p.setOpaque(false);
			JPanel pw = new JPanel(new BorderLayout(0, 15));
			pw.setOpaque(false);
			pw.add(panel, BorderLayout.NORTH);
			pw.add(p, BorderLayout.CENTER);
			td.setFixedComponent(pw);
			
			int res;
			// swingbits closes the dialog with the clicked (and selected) link as its result; the
			// selected link gives 0 for ok, 1 for cancel, -1 if none (Cancel button or closed).
			td.show();
			res = models.indexOf(bGroup.getSelection());
			// Anything but the confirm link, including closing the window, counts as no.
			retValue = res == 0;
			// Stores the answer, false as well as true, so later calls with this key return it
			// without a dialog.
			if(td.getFooter().isCheckBoxSelected())
			{
				overwrite.put(rememberKey, retValue);
			}
			// In batch mode, leaving without a link stops the whole run, not only this file; the
			// method still returns false.
			if(res == -1 && processor != null)
			{
				processor.stopProcessing();
			}
		}
		return retValue;
	}
}
