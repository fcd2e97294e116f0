/*
 * Offers a pick list for a text component that inserts placeholder codes: nine fixed variables
 * and, when image metadata is given, one entry per named metadata tag. updateListData rebuilds the
 * entries, the custom renderer turns each entry into a one-line label, and acceptedListItem writes
 * the chosen entry's code at the caret. The metadata and date format given to the constructor
 * serve both list building and rendering.
 */
package com.dorletec.bordermaker;

import org.apache.commons.lang.StringUtils;

import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;

import java.awt.Component;
import java.text.Format;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import semantica.util.swing.ContextAssist;

public class AllVarAssist extends ContextAssist {

    /**
     * Image metadata whose tags fill the lower part of the list; when null only the fixed
     * variables are offered.
     */
    private Metadata metadata;
    private Format dateFormat;

    public AllVarAssist(JTextComponent comp, Metadata metaData, Format dateFormat) {
        super(comp);
        this.dateFormat = dateFormat;
        this.metadata = metaData;

        // Entries are plain objects rather than strings, so the renderer builds each label itself;
        // an entry of any other type is drawn with empty text.
        getList().setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                String txt = null;
                if (value instanceof MetaTag) {
                    MetaTag t = (MetaTag) value;

                    txt = t.getTag().getTagName() + " - ";

                    Date date = null;
                    // Reading a tag as a date throws for tags that hold no date, so the exception
                    // just leaves date null and the tag's description is shown instead.
                    try {
                        date = t.getDirectory().getDate(t.getTag().getTagType());
                    } catch (Exception e) {
                        // tag holds no date value
                    }

                    if (date != null) {
                        String formattedDate = null;
                        // A date the format cannot handle shows as a fixed run of question marks
                        // instead of breaking the list.
                        try {
                            formattedDate = dateFormat.format(date);
                        } catch (Exception e) {
                            formattedDate = "????????????";
                        }
                        // A value longer than 30 characters becomes its first 27 characters plus
                        // three dots.
                        txt += StringUtils.abbreviate(formattedDate, 30);
                    } else {
                        // FIXME set nicer exception catching
                        try {
                            txt += StringUtils.abbreviate(t.getTag().getDescription(), 30);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                } else if (value instanceof VarTag) {
                    VarTag t = (VarTag) value;
                    txt = t.getVar() + " - " + t.getTitle();
                } else if (value instanceof JSeparator) {
                    // Returning the separator itself draws a divider row between the fixed
                    // variables and the metadata tags; the text set below only touches the label,
                    // which is then not shown.
                    c = (JSeparator) value;
                }

                setText(txt);
                return c;
            }
        });
    }

    /**
     * Returns true after replacing the list data; the fixed entries are added first so they always
     * head the list, and their titles come from BorderMaker message lookups, with lower- or
     * upper-case suffixes for the case variants.
     */
    protected boolean updateListData() {
        Vector data = new Vector();

        data.add(new VarTag("%n", BorderMaker.getMessage("tag_filename")));
        data.add(new VarTag("%a", BorderMaker.getMessage("tag_filename") + " (" + BorderMaker.getMessage("lower_case") + ")"));
        data.add(new VarTag("%A", BorderMaker.getMessage("tag_filename") + " (" + BorderMaker.getMessage("upper_case") + ")"));
        data.add(new VarTag("%e", BorderMaker.getMessage("tag_fileext") + " (" + BorderMaker.getMessage("lower_case") + ")"));
        data.add(new VarTag("%E", BorderMaker.getMessage("tag_fileext") + " (" + BorderMaker.getMessage("upper_case") + ")"));
        data.add(new VarTag("%t", BorderMaker.getMessage("tag_title")));
        data.add(new VarTag("%c", BorderMaker.getMessage("tag_counter")));
        data.add(new VarTag("%C", BorderMaker.getMessage("tag_counter_leading")));
        data.add(new VarTag("%r", BorderMaker.getMessage("tag_random")));

        if (metadata != null) {
            data.add(new JSeparator());
            Iterator directories = metadata.getDirectoryIterator();
            while (directories.hasNext()) {
                Directory directory = (Directory) directories.next();
                Iterator tags = directory.getTagIterator();
                while (tags.hasNext()) {
                    Tag tag = (Tag) tags.next();
                    // Tags whose name contains "unknown tag" in any letter case are left out.
                    if (tag.getTagName().toLowerCase().indexOf("unknown tag") == -1)
                        data.add(new MetaTag(directory, tag));
                }
            }
        }

        getList().setListData(data);
        return true;
    }

    /**
     * A metadata tag inserts its name wrapped as %x<name>, so a tag named Model inserts %x<Model>;
     * a variable inserts its code as is, and a separator inserts nothing. A bad caret position is
     * printed and the text stays unchanged.
     */
    protected void acceptedListItem(Object selected) {
        try {
            String txt = null;
            if (selected instanceof MetaTag) {
                MetaTag t = (MetaTag) selected;
                txt = "%x<" + t.getTag().getTagName() + ">";
                getTextComp().getDocument().insertString(getTextComp().getCaretPosition(), txt, null);
            } else if (selected instanceof VarTag) {
                VarTag t = (VarTag) selected;
                txt = t.getVar();
                getTextComp().getDocument().insertString(getTextComp().getCaretPosition(), txt, null);
            }
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    private class VarTag {
        private String var;
        private String title;

        public String getTitle() {
            return title;
        }

        public String getVar() {
            return var;
        }

        public VarTag(String var, String title) {
            this.var = var;
            this.title = title;
        }
    }

    /**
     * Keeps the directory with the tag because the renderer reads the date through the directory
     * by the tag's type.
     */
    private class MetaTag {
        private Directory directory;
        private Tag tag;

        public MetaTag(Directory directory, Tag tag) {
            this.directory = directory;
            this.tag = tag;
        }

        public Directory getDirectory() {
            return directory;
        }

        public Tag getTag() {
            return tag;
        }
    }
}
