/*
 * Shows a processing run in a modal window and stops it on request. The constructor hands this
 * dialog to a new BorderMakerProcessor as its listener, and go runs the processor on its own
 * thread and then blocks in setVisible. Every listener callback queues its work on the event
 * thread through update, so the counters are only read and written there. The stopProcessing
 * callback disposes the window, which ends the blocking in go.
 */
package com.dorletec.bordermaker;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import semantica.util.swing.HeaderPanel;

/**
 * The modal window of a processing run: the file being processed with its thumbnail, the count
 * done of the total and the uploads with their bytes. Cancel stops the run; the window closes when
 * the run and its uploads have ended. Events come from the run's threads and are shown on the
 * event thread.
 */
@SuppressWarnings("serial")
public class ProgressDialog extends JDialog implements BorderMakerListener, DefaultWindowBoundsHandler
{
	private BorderMakerProcessor processor;
	private JLabel thumbnail = new JLabel();
	private JLabel file = new JLabel(" ");
	private JLabel upload = new JLabel(" ");
	private JProgressBar files = new JProgressBar();
	private JProgressBar bytes = new JProgressBar();
	private int done, total;
	private long submitted, uploaded;

	public ProgressDialog(BorderMakerBean bean)
	{
		// Modal, so setVisible in go blocks until the window is disposed.
		super(BorderMaker.mainFrame, BorderMaker.getMessage("processing"), true);
		processor = new BorderMakerProcessor(bean, this);
		JButton cancel = new JButton(BorderMaker.getMessage("cancel"), ImageFactory.CANCEL);
		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				processor.stopProcessing();
			}
		});
		// Closing only asks the run to stop; the window goes away when the run reports
		// stopProcessing.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e)
			{
				processor.stopProcessing();
			}
		});
		// A fixed box keeps the layout still while thumbnails of different sizes arrive.
		thumbnail.setPreferredSize(new Dimension(100, 100));
		thumbnail.setHorizontalAlignment(SwingConstants.CENTER);
		files.setStringPainted(true);
		bytes.setStringPainted(true);
		JPanel info = new JPanel(new GridLayout(0, 1, 0, 4));
		info.add(file);
		info.add(files);
		// the uploads show only when the run uploads
		if (bean.isFtpEnabled()) {
			info.add(upload);
			info.add(bytes);
		}
		JPanel p = new JPanel(new BorderLayout(10, 10));
		p.setBorder(Borders.DIALOG_BORDER);
		p.add(thumbnail, BorderLayout.WEST);
		p.add(info, BorderLayout.CENTER);
		p.add(ButtonBarFactory.buildRightAlignedBar(cancel), BorderLayout.SOUTH);
		getContentPane().add(new HeaderPanel(ImageFactory.PROGRESS_32, BorderMaker.getMessage("processing")), BorderLayout.NORTH);
		getContentPane().add(p, BorderLayout.CENTER);
		getRootPane().setDefaultButton(cancel);
	}

	/**
	 * Starts the run in its own thread and shows the window until the run ends.
	 */
	public void go()
	{
		// Started before setVisible, which blocks; started after it, the run would begin only once
		// the window had closed.
		new Thread(processor, "BorderMaker run").start();
		setVisible(true);
	}

	@Override
	public void initializeBounds()
	{
		pack();
		setSize(Math.max(getWidth(), 450), getHeight());
		setLocationRelativeTo(getOwner());
	}

	private void update(final Runnable r)
	{
		// All widget and counter changes go through here and run later on the event thread, in the
		// order they were queued.
		SwingUtilities.invokeLater(r);
	}

	@Override
	public void startProcessing(final int files)
	{
		update(() -> {
			total = files;
			// The bar's maximum is the file count, so done reaching total fills it.
			this.files.setMaximum(files);
			this.files.setString("0 / " + files);
		});
	}

	@Override
	public void stopProcessing()
	{
		update(() -> dispose());
	}

	@Override
	public void fileProcessing(final File file, final String filePath, int total, final ImageIcon thumbNail)
	{
		update(() -> {
			thumbnail.setIcon(thumbNail);
			this.file.setText(SemanticaUtil.abbreviateFileName(filePath, 60));
		});
	}

	@Override
	public void fileProcessed(File file, String newfile, long size, int total)
	{
	}

	@Override
	public void progress()
	{
		update(() -> {
			// Each event counts one more file: with 20 files, the third event shows 3 / 20.
			files.setValue(++done);
			files.setString(done + " / " + total);
		});
	}

	@Override
	public void awaitingUploads()
	{
		update(() -> {
			thumbnail.setIcon(null);
			file.setText(BorderMaker.getMessage("ftp") + "...");
		});
	}

	@Override
	public void uploadStarted(final Upload u)
	{
		update(() -> upload.setText(BorderMaker.getMessage("ftp") + ": " + u.getDestination().toString('/')));
	}

	@Override
	public void uploaded(Upload u, final long sent)
	{
		// Adds sent to the uploaded total, as a count of newly sent bytes.
		update(() -> showBytes(0, sent));
	}

	@Override
	public void uploadedSubmitted(final Upload u)
	{
		// A submitted upload adds its whole size to the bytes to send.
		update(() -> showBytes(u.getSize(), 0));
	}

	@Override
	public void uploadStopped(Upload u)
	{
	}

	private void showBytes(long more, long sent)
	{
		submitted += more;
		uploaded += sent;
		// Percent done, 0 before anything is submitted so there is no division by zero; submitted
		// 2048 and uploaded 512 give 25 and "512 B / 2.0 KB".
		bytes.setValue(submitted == 0 ? 0 : (int) (uploaded * 100 / submitted));
		bytes.setString(SemanticaUtil.formatBytes(uploaded) + " / " + SemanticaUtil.formatBytes(submitted));
	}
}
