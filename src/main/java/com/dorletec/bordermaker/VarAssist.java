/*
 * Offers a pick list of filename placeholder tokens, each shown with its localized meaning, for a
 * text component; choosing one inserts the token at the caret.
 */
package com.dorletec.bordermaker;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import semantica.util.swing.ContextAssist;

public class VarAssist extends ContextAssist{
	public VarAssist(JTextComponent comp) {
		super(comp);
	}
	@Override
	protected boolean updateListData() {
		getList().setListData(new String[]{
			"%n - "+BorderMaker.getMessage("tag_filename"), 
			"%a - "+BorderMaker.getMessage("tag_filename")+" ("+BorderMaker.getMessage("lower_case")+")",
			"%A - "+BorderMaker.getMessage("tag_filename")+" ("+BorderMaker.getMessage("upper_case")+")",
			"%e - "+BorderMaker.getMessage("tag_fileext")+" ("+BorderMaker.getMessage("lower_case")+")",
			"%E - "+BorderMaker.getMessage("tag_fileext")+" ("+BorderMaker.getMessage("upper_case")+")",
			"%c - "+BorderMaker.getMessage("tag_counter"),
			"%C - "+BorderMaker.getMessage("tag_counter_leading"),
			"%r - "+BorderMaker.getMessage("tag_random")
		});
		return true;
	}
	@Override
	protected void acceptedListItem(Object selected) {
		try {
			// Every entry starts with its two-character token, such as %n, so substring(0,2)
			// inserts only the token at the current caret.
			getTextComp().getDocument().insertString(getTextComp().getCaretPosition(), ((String)selected).substring(0,2), null);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
}
