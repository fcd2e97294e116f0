/*
 * Edits the FTP file and directory permission settings kept on a BorderMakerBean. It does this
 * through two tabs, each with nine read/write/exec check boxes for owner, group and public, plus
 * one enabling check box. The constructor builds the widgets and copies any stored permission
 * strings into the boxes through FTPPerm. It then syncs the enabled state and the tab titles. Each
 * later click recomputes both tab titles from the boxes. Only the OK button writes back to the
 * bean, storing each group's FTPPerm string or null, while Cancel just hides the dialog.
 */
package com.dorletec.bordermaker;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.commons.net.ftp.FTPClient;

import semantica.util.swing.EscapeDialog;
import semantica.util.swing.HeaderPanel;
import semantica.util.swing.WaitGlassPane;

/**
 * FTP upload settings dialog
 */
public class FTPDialog extends EscapeDialog {

    /**
     * Tab 0 holds the file grid and tab 1 the directory grid. tabTitle() writes titles by these
     * indices, so they must match the addTab order in initializeComponents().
     */
    private JTabbedPane tab;

    private JButton okButton;
    private JButton cancelButton;

    private JCheckBox fileOwnerRead;
    private JCheckBox fileOwnerWrite;
    private JCheckBox fileOwnerExec;
    private JCheckBox fileGroupRead;
    private JCheckBox fileGroupWrite;
    private JCheckBox fileGroupExec;
    private JCheckBox filePublicRead;
    private JCheckBox filePublicWrite;
    private JCheckBox filePublicExec;
    /**
     * Enabling switch for the file tab. When it is cleared, the nine file boxes and their labels
     * are disabled, and OK stores null as the file permissions.
     */
    private JCheckBox filePerm;
    private JLabel fileOwnerLabel;
    private JLabel fileGroupLabel;
    private JLabel filePublicLabel;

    private JCheckBox dirOwnerRead;
    private JCheckBox dirOwnerWrite;
    private JCheckBox dirOwnerExec;
    private JCheckBox dirGroupRead;
    private JCheckBox dirGroupWrite;
    private JCheckBox dirGroupExec;
    private JCheckBox dirPublicRead;
    private JCheckBox dirPublicWrite;
    private JCheckBox dirPublicExec;
    private JLabel dirOwnerLabel;
    private JLabel dirGroupLabel;
    private JLabel dirPublicLabel;
    /**
     * Enabling switch for the directory tab, with the same role as filePerm: it gates editing,
     * decides whether the title shows a value, and decides what OK stores.
     */
    private JCheckBox dirPerm;

    private FTPPerm directoryPermissions;
    /**
     * Read only in the constructor and written only by the OK handler, so Cancel leaves it
     * unchanged.
     */
    private BorderMakerBean bean;
    private WaitGlassPane glass;

    public FTPDialog(Frame frame, final BorderMakerBean bean) {
        super(frame, true);
        // Must run first, because every widget field used below is created there and would
        // otherwise be null.
        initializeComponents();
        this.bean = bean;

        // The enabling box is ticked exactly when the stored string counts as non-empty. Only then
        // is the string parsed into the nine boxes; otherwise they keep their new, unticked state.
        filePerm.setSelected(SemanticaUtil.isNotEmpty(bean.getFtpFilePermissions()));
        if (SemanticaUtil.isNotEmpty(bean.getFtpFilePermissions())) {
            FTPPerm p = new FTPPerm(bean.getFtpFilePermissions());

            fileOwnerRead.setSelected(p.isOwnerRead());
            fileOwnerWrite.setSelected(p.isOwnerWrite());
            fileOwnerExec.setSelected(p.isOwnerExec());

            fileGroupRead.setSelected(p.isGroupRead());
            fileGroupWrite.setSelected(p.isGroupWrite());
            fileGroupExec.setSelected(p.isGroupExec());

            filePublicRead.setSelected(p.isPublicRead());
            filePublicWrite.setSelected(p.isPublicWrite());
            filePublicExec.setSelected(p.isPublicExec());
        }
        // setSelected does not fire ActionEvents, so the enabled state is synced by hand here. If
        // the restored boxes give an FTPPerm string of "000", this call also ticks all nine file
        // boxes.
        filePerm();

        dirPerm.setSelected(SemanticaUtil.isNotEmpty(bean.getFtpDirPermissions()));
        if (SemanticaUtil.isNotEmpty(bean.getFtpDirPermissions())) {
            FTPPerm dirPermissions = new FTPPerm(bean.getFtpDirPermissions());

            dirOwnerRead.setSelected(dirPermissions.isOwnerRead());
            dirOwnerWrite.setSelected(dirPermissions.isOwnerWrite());
            dirOwnerExec.setSelected(dirPermissions.isOwnerExec());

            dirGroupRead.setSelected(dirPermissions.isGroupRead());
            dirGroupWrite.setSelected(dirPermissions.isGroupWrite());
            dirGroupExec.setSelected(dirPermissions.isGroupExec());

            dirPublicRead.setSelected(dirPermissions.isPublicRead());
            dirPublicWrite.setSelected(dirPermissions.isPublicWrite());
            dirPublicExec.setSelected(dirPermissions.isPublicExec());
        }
        // Runs after both groups are restored. Its closing tabTitle() call therefore sees the
        // final state of the file and directory boxes, which the earlier filePerm() call could
        // not.
        dirPerm();

        tabTitle();

    }

    /**
     * Creates every widget, sets its localized text and listener, and lays out the two permission
     * grids. It then places the header, the tab pane and the OK/Cancel bar in the content pane. No
     * listener can fire before this returns, so the tabTitle() calls they make always find both
     * tabs present.
     */
    private void initializeComponents() {

        glass = new WaitGlassPane(this, 0, BorderMaker.getMessage("connecting"));

        filePerm = new JCheckBox();
        fileOwnerLabel = new JLabel();
        fileGroupLabel = new JLabel();
        filePublicLabel = new JLabel();
        fileOwnerRead = new JCheckBox();
        fileOwnerWrite = new JCheckBox();
        fileOwnerExec = new JCheckBox();
        fileGroupRead = new JCheckBox();
        fileGroupWrite = new JCheckBox();
        fileGroupExec = new JCheckBox();
        filePublicRead = new JCheckBox();
        filePublicWrite = new JCheckBox();
        filePublicExec = new JCheckBox();

        dirOwnerRead = new JCheckBox();
        dirOwnerWrite = new JCheckBox();
        dirOwnerExec = new JCheckBox();
        dirGroupRead = new JCheckBox();
        dirGroupWrite = new JCheckBox();
        dirGroupExec = new JCheckBox();
        dirPublicRead = new JCheckBox();
        dirPublicWrite = new JCheckBox();
        dirPublicExec = new JCheckBox();
        dirOwnerLabel = new JLabel();
        dirGroupLabel = new JLabel();
        dirPublicLabel = new JLabel();
        dirPerm = new JCheckBox();

        tab = new JTabbedPane();

        okButton = new JButton();
        cancelButton = new JButton();

        //======== dirOwnerRead ========
        dirOwnerRead.setText(BorderMaker.getMessage("ftpRead"));
        // Non-opaque boxes let the tab panel's background show through; the same applies to every
        // permission box and panel below.
        dirOwnerRead.setOpaque(false);
        // Each of the nine directory boxes only refreshes the titles, so the directory tab label
        // follows every click while its group is enabled.
        dirOwnerRead.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tabTitle();
            }
        });

        //======== dirOwnerWrite ========
        dirOwnerWrite.setText(BorderMaker.getMessage("ftpWrite"));
        dirOwnerWrite.setOpaque(false);
        dirOwnerWrite.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tabTitle();
            }
        });

        //======== dirOwnerExec ========
        dirOwnerExec.setText(BorderMaker.getMessage("ftpExec"));
        dirOwnerExec.setOpaque(false);
        dirOwnerExec.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tabTitle();
            }
        });

        //======== dirGroupRead ========
        dirGroupRead.setText(BorderMaker.getMessage("ftpRead"));
        dirGroupRead.setOpaque(false);
        dirGroupRead.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tabTitle();
            }
        });

        //======== dirGroupWrite ========
        dirGroupWrite.setText(BorderMaker.getMessage("ftpWrite"));
        dirGroupWrite.setOpaque(false);
        dirGroupWrite.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tabTitle();
            }
        });

        //======== dirGroupExec ========
        dirGroupExec.setText(BorderMaker.getMessage("ftpExec"));
        dirGroupExec.setOpaque(false);
        dirGroupExec.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tabTitle();
            }
        });

        //======== dirPublicRead ========
        dirPublicRead.setText(BorderMaker.getMessage("ftpRead"));
        dirPublicRead.setOpaque(false);
        dirPublicRead.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tabTitle();
            }
        });

        //======== dirPublicWrite ========
        dirPublicWrite.setText(BorderMaker.getMessage("ftpWrite"));
        dirPublicWrite.setOpaque(false);
        dirPublicWrite.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tabTitle();
            }
        });

        //======== dirPublicExec ========
        dirPublicExec.setText(BorderMaker.getMessage("ftpExec"));
        dirPublicExec.setOpaque(false);
        dirPublicExec.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tabTitle();
            }
        });

        //======== dirOwnerLabel ========
        dirOwnerLabel.setText(BorderMaker.getMessage("ftpOwner"));

        //======== dirGroupLabel ========
        dirGroupLabel.setText(BorderMaker.getMessage("ftpGroup"));

        //======== dirPublicLabel ========
        dirPublicLabel.setText(BorderMaker.getMessage("ftpPublic"));

        //======== dirPerm ========
        dirPerm.setOpaque(false);
        dirPerm.setText(BorderMaker.getMessage("dirPerms"));
        // First refreshes the titles, then dirPerm() enables or disables the nine boxes and may
        // tick them all. dirPerm() ends with another title refresh, so any boxes it ticks appear
        // in the title too.
        dirPerm.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tabTitle();
                dirPerm();
            }
        });

        // Seven columns: a right-aligned label column, then three growing columns for read, write
        // and exec, separated by 4dlu gaps. The row spec is empty because the builder adds rows as
        // components are appended.
        DefaultFormBuilder dirPermBuilder = new DefaultFormBuilder(new FormLayout(
                "r:p, 4dlu, p:g, 4dlu, p:g, 4dlu, p:g",
                ""));

        JPanel dirPermPanel;
        dirPermBuilder.setDefaultDialogBorder();
        // An empty label goes in column 1 and the enabling box spans five columns, 3 to 7, so it
        // sits above all three permission columns. The rows after it each read label, read, write,
        // exec.
        dirPermBuilder.append("", dirPerm, 5);
        dirPermBuilder.append(dirOwnerLabel);
        dirPermBuilder.append(dirOwnerRead);
        dirPermBuilder.append(dirOwnerWrite);
        dirPermBuilder.append(dirOwnerExec);
        dirPermBuilder.nextLine();
        dirPermBuilder.append(dirGroupLabel);
        dirPermBuilder.append(dirGroupRead);
        dirPermBuilder.append(dirGroupWrite);
        dirPermBuilder.append(dirGroupExec);
        dirPermBuilder.nextLine();
        dirPermBuilder.append(dirPublicLabel);
        dirPermBuilder.append(dirPublicRead);
        dirPermBuilder.append(dirPublicWrite);
        dirPermBuilder.append(dirPublicExec);

        //======== fileOwnerRead ========
        fileOwnerRead.setText(BorderMaker.getMessage("ftpRead"));
        fileOwnerRead.setOpaque(false);
        // The file boxes mirror the directory ones: each click only recomputes both tab titles.
        fileOwnerRead.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tabTitle();
            }
        });

        //======== fileOwnerWrite ========
        fileOwnerWrite.setText(BorderMaker.getMessage("ftpWrite"));
        fileOwnerWrite.setOpaque(false);
        fileOwnerWrite.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tabTitle();
            }
        });

        //======== fileOwnerExec ========
        fileOwnerExec.setText(BorderMaker.getMessage("ftpExec"));
        fileOwnerExec.setOpaque(false);
        fileOwnerExec.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tabTitle();
            }
        });

        //======== fileGroupRead ========
        fileGroupRead.setText(BorderMaker.getMessage("ftpRead"));
        fileGroupRead.setOpaque(false);
        fileGroupRead.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tabTitle();
            }
        });

        //======== fileGroupWrite ========
        fileGroupWrite.setText(BorderMaker.getMessage("ftpWrite"));
        fileGroupWrite.setOpaque(false);
        fileGroupWrite.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tabTitle();
            }
        });

        //======== fileGroupExec ========
        fileGroupExec.setText(BorderMaker.getMessage("ftpExec"));
        fileGroupExec.setOpaque(false);
        fileGroupExec.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tabTitle();
            }
        });

        //======== filePublicRead ========
        filePublicRead.setText(BorderMaker.getMessage("ftpRead"));
        filePublicRead.setOpaque(false);
        filePublicRead.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tabTitle();
            }
        });

        //======== filePublicWrite ========
        filePublicWrite.setText(BorderMaker.getMessage("ftpWrite"));
        filePublicWrite.setOpaque(false);
        filePublicWrite.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tabTitle();
            }
        });

        //======== filePublicExec ========
        filePublicExec.setText(BorderMaker.getMessage("ftpExec"));
        filePublicExec.setOpaque(false);
        filePublicExec.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tabTitle();
            }
        });

        //======== fileOwnerLabel ========
        fileOwnerLabel.setText(BorderMaker.getMessage("ftpOwner"));

        //======== fileGroupLabel ========
        fileGroupLabel.setText(BorderMaker.getMessage("ftpGroup"));

        //======== filePublicLabel ========
        filePublicLabel.setText(BorderMaker.getMessage("ftpPublic"));

        //======== filePerm ========
        filePerm.setOpaque(false);
        filePerm.setText(BorderMaker.getMessage("filePerms"));
        // The order is the reverse of the directory handler's. filePerm() already ends with
        // tabTitle(), so the second call rebuilds the same titles again.
        filePerm.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                filePerm();
                tabTitle();
            }
        });

        DefaultFormBuilder filePermBuilder = new DefaultFormBuilder(new FormLayout(
                "r:p, 4dlu, p:g, 4dlu, p:g, 4dlu, p:g",
                ""));

        JPanel filePermPanel;
        filePermBuilder.setDefaultDialogBorder();
        // Same grid as the directory tab: the enabling box across the permission columns, then the
        // owner, group and public rows.
        filePermBuilder.append("", filePerm, 5);
        filePermBuilder.append(fileOwnerLabel);
        filePermBuilder.append(fileOwnerRead);
        filePermBuilder.append(fileOwnerWrite);
        filePermBuilder.append(fileOwnerExec);
        filePermBuilder.nextLine();
        filePermBuilder.append(fileGroupLabel);
        filePermBuilder.append(fileGroupRead);
        filePermBuilder.append(fileGroupWrite);
        filePermBuilder.append(fileGroupExec);
        filePermBuilder.nextLine();
        filePermBuilder.append(filePublicLabel);
        filePermBuilder.append(filePublicRead);
        filePermBuilder.append(filePublicWrite);
        filePermBuilder.append(filePublicExec);

        //======== okButton ========
        okButton.setText(BorderMaker.getMessage("ok"));
        // An enabled group is stored as the string of whatever its boxes now hold, even if the
        // user cleared every box after enabling it. A disabled group is stored as null, whatever
        // ticks its boxes still carry.
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (filePerm.isSelected()) {
                    bean.setFtpFilePermissions(getFileFTPPerm().toString());
                } else {
                    bean.setFtpFilePermissions(null);
                }

                if (dirPerm.isSelected()) {
                    bean.setFtpDirPermissions(getDirFTPPerm().toString());
                } else {
                    bean.setFtpDirPermissions(null);
                }
                // Hiding is the only close step; the bean has already been updated above.
                setVisible(false);
            }
        });

        //======== cancelButton ========
        cancelButton.setText(BorderMaker.getMessage("cancel"));
        // Closes without touching the bean, so any box changes made in this session are discarded.
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });

        // A single growing column: the tab pane in the first row and the OK/Cancel bar in the row
        // below.
        FormLayout mainLayout = new FormLayout(
                "p:g",
                "");

        DefaultFormBuilder mainBuilder = new DefaultFormBuilder(mainLayout);

        mainBuilder.setDefaultDialogBorder();

        mainBuilder.append(tab);
        mainBuilder.append(ButtonBarFactory.buildOKCancelBar(okButton, cancelButton));

        filePermPanel = filePermBuilder.getPanel();
        filePermPanel.setOpaque(false);

        dirPermPanel = dirPermBuilder.getPanel();
        dirPermPanel.setOpaque(false);

        // This order fixes the indices used by tabTitle(): file permissions at 0 and directory
        // permissions at 1.
        tab.addTab(BorderMaker.getMessage("filePerms"), filePermPanel);
        tab.addTab(BorderMaker.getMessage("dirPerms"), dirPermPanel);

        // Header strip with the FTP icon and text, placed above the form.
        HeaderPanel gradientPanel = new HeaderPanel(ImageFactory.FTP_32, "FTP");
        gradientPanel.addSeparator();
        getContentPane().add(gradientPanel, BorderLayout.NORTH);

        getContentPane().add(mainBuilder.getPanel(), BorderLayout.CENTER);

        // Pressing Enter activates OK, which commits the settings just as a click would.
        getRootPane().setDefaultButton(okButton);

        setTitle("FTP");
    }

    /**
     * Builds a new FTPPerm from the nine directory boxes as they stand, whether or not they are
     * enabled. Callers use its string form for the tab title, for the "000" test in dirPerm() and
     * for the value OK stores.
     */
    private FTPPerm getDirFTPPerm() {
        FTPPerm p = new FTPPerm();
        p.setOwnerRead(dirOwnerRead.isSelected());
        p.setOwnerWrite(dirOwnerWrite.isSelected());
        p.setOwnerExec(dirOwnerExec.isSelected());

        p.setGroupRead(dirGroupRead.isSelected());
        p.setGroupWrite(dirGroupWrite.isSelected());
        p.setGroupExec(dirGroupExec.isSelected());

        p.setPublicRead(dirPublicRead.isSelected());
        p.setPublicWrite(dirPublicWrite.isSelected());
        p.setPublicExec(dirPublicExec.isSelected());
        return p;
    }

    /**
     * File counterpart of getDirFTPPerm(). It reads the nine file boxes into a new FTPPerm,
     * without checking the enabling box.
     */
    private FTPPerm getFileFTPPerm() {
        FTPPerm p = new FTPPerm();
        p.setOwnerRead(fileOwnerRead.isSelected());
        p.setOwnerWrite(fileOwnerWrite.isSelected());
        p.setOwnerExec(fileOwnerExec.isSelected());

        p.setGroupRead(fileGroupRead.isSelected());
        p.setGroupWrite(fileGroupWrite.isSelected());
        p.setGroupExec(fileGroupExec.isSelected());

        p.setPublicRead(filePublicRead.isSelected());
        p.setPublicWrite(filePublicWrite.isSelected());
        p.setPublicExec(filePublicExec.isSelected());
        return p;
    }

    /**
     * Rebuilds both titles from scratch on each call. A title is the base message alone, or the
     * message followed by the group's FTPPerm string in parentheses when its enabling box is
     * ticked. Because it reads every box, one click refreshes both tabs.
     */
    private void tabTitle() {
        StringBuffer sb = new StringBuffer(BorderMaker.getMessage("dirPerms"));
        if (dirPerm.isSelected()) {
            sb.append(" (");
            sb.append(getDirFTPPerm().toString());
            sb.append(")");
        }
        tab.setTitleAt(1, sb.toString());

        StringBuffer sb2 = new StringBuffer(BorderMaker.getMessage("filePerms"));

        if (filePerm.isSelected()) {
            sb2.append(" (");
            sb2.append(getFileFTPPerm().toString());
            sb2.append(")");
        }
        tab.setTitleAt(0, sb2.toString());
    }

    /**
     * Enables or disables the directory labels and boxes together with the enabling box, so they
     * can't be edited while the group is off. Their ticks are kept, so enabling the group again
     * restores them. The constructor also calls it after restoring the stored values.
     */
    protected void dirPerm() {
        boolean sel = dirPerm.isSelected();
        dirOwnerLabel.setEnabled(sel);
        dirGroupLabel.setEnabled(sel);
        dirPublicLabel.setEnabled(sel);

        dirOwnerRead.setEnabled(sel);
        dirOwnerWrite.setEnabled(sel);
        dirOwnerExec.setEnabled(sel);
        dirGroupRead.setEnabled(sel);
        dirGroupWrite.setEnabled(sel);
        dirGroupExec.setEnabled(sel);

        dirPublicRead.setEnabled(sel);
        dirPublicWrite.setEnabled(sel);
        dirPublicExec.setEnabled(sel);

        // When the group is on and its selection's string form is "000", all nine boxes are ticked
        // as a starting point. Any other string leaves the selection as it is, and nothing is
        // changed while the group is off.
        if (sel && getDirFTPPerm().toString().equals("000")) {//NOI18N
            dirOwnerRead.setSelected(true);
            dirOwnerWrite.setSelected(true);
            dirOwnerExec.setSelected(true);
            dirGroupRead.setSelected(true);
            dirGroupWrite.setSelected(true);
            dirGroupExec.setSelected(true);
            dirPublicRead.setSelected(true);
            dirPublicWrite.setSelected(true);
            dirPublicExec.setSelected(true);
        }

        // Refreshes after the possible auto-tick, so the title shows the final selection.
        tabTitle();
    }

    /**
     * Always throws. It puts the message, a blank line and the client's last reply text into an
     * unchecked exception, so code after a call to it does not run.
     */
    public void error(String message, FTPClient client) {
        throw new RuntimeException(message + "\n\n" + client.getReplyString());
    }

    /**
     * Same steps as dirPerm() for the file tab: it syncs the enabled state of the labels and
     * boxes, may tick all nine, and refreshes the titles.
     */
    protected void filePerm() {
        boolean sel = filePerm.isSelected();

        fileOwnerLabel.setEnabled(sel);
        fileGroupLabel.setEnabled(sel);
        filePublicLabel.setEnabled(sel);

        fileOwnerRead.setEnabled(sel);
        fileOwnerWrite.setEnabled(sel);
        fileOwnerExec.setEnabled(sel);
        fileGroupRead.setEnabled(sel);
        fileGroupWrite.setEnabled(sel);
        fileGroupExec.setEnabled(sel);

        filePublicRead.setEnabled(sel);
        filePublicWrite.setEnabled(sel);
        filePublicExec.setEnabled(sel);

        // The same "000" rule as the directory tab: turning the file group on with that string
        // fills in all nine boxes.
        if (sel && getFileFTPPerm().toString().equals("000")) {//NOI18N
            fileOwnerRead.setSelected(true);
            fileOwnerWrite.setSelected(true);
            fileOwnerExec.setSelected(true);
            fileGroupRead.setSelected(true);
            fileGroupWrite.setSelected(true);
            fileGroupExec.setSelected(true);
            filePublicRead.setSelected(true);
            filePublicWrite.setSelected(true);
            filePublicExec.setSelected(true);
        }
        tabTitle();
    }

}
