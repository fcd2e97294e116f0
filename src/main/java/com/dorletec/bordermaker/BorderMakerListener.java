package com.dorletec.bordermaker;

import java.io.File;

import javax.swing.ImageIcon;

/**
 * Callbacks reporting batch progress: processing start and stop, each file started and finished
 * with its output path and size, overall progress, and upload states.
 */
public interface BorderMakerListener {

    void startProcessing(int files);

    void stopProcessing();

    void fileProcessing(File file, String filePath, int total, ImageIcon thumbNail);

    void fileProcessed(File file, String newfile, long size, int total);

    void progress();

    void awaitingUploads();

    void uploadStarted(Upload upload);

    void uploaded(Upload upload, long sent);

    void uploadedSubmitted(Upload upload);

    void uploadStopped(Upload upload);
}
