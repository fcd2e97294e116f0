/*
 * Uploads files to an FTP server as one export destination. begin connects, logs in and resolves
 * the remote base folder, and each later write call reuses that one connection until end logs out
 * and disconnects. For each upload, write changes into the base folder and asks mayWrite whether
 * the target may be written, which may consult the user. It then creates missing parent folders,
 * streams the file and sets permissions with SITE CHMOD. interrupt sets a flag that write checks
 * between steps, so a running upload returns at the next check.
 */
package com.dorletec.bordermaker;

import org.apache.commons.lang.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FTPDestinationHandler implements DestinationHandler {
    private BorderMakerBean bean;
    private FTPClient client;
    private BorderMakerListener listener;
    private OverwriteHandler overwriteHandler;
    /**
     * Volatile so that interrupt, called from another thread, is seen by a write loop that is
     * already running.
     */
    private volatile boolean interrupted;
    private String ftpdir;
    private Set<String> createdFolders = new HashSet<>();

    public FTPDestinationHandler(BorderMakerBean bean, BorderMakerListener listener, OverwriteHandler overwriteHandler) {
        this.overwriteHandler = overwriteHandler;
        this.bean = bean;
        this.listener = listener;
    }

    public void begin() {
        try {
            client = new FTPClient();
            client.connect(bean.getFtpServer());
            // connect can succeed while the server answers with an error code, so the reply is
            // checked before logging in.
            if (!FTPReply.isPositiveCompletion(client.getReplyCode()))
                throw new RuntimeException("FTP server refused connection: " + client.getReplyString());

            if (!client.login(bean.getFtpUser(), bean.getFtpPassword()))
                throw new RuntimeException("Unable to login: " + client.getReplyString());
            // Binary type keeps the image bytes unchanged, and passive mode makes the client open
            // each data connection.
            client.setFileType(FTP.BINARY_FILE_TYPE);
            client.enterLocalPassiveMode();

            // Every remote path used later is relative to this folder.
            ftpdir = BorderMaker.getFtpDir(bean.getFtpDir());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void end() {
        // Logout and disconnect fail separately, so a failed logout still lets the disconnect run.
        try {
            client.logout();
        } catch (Exception e1) {
        }
        try {
            client.disconnect();
        } catch (Exception e2) {
        }
    }

    public boolean isEnabled() {
        return bean.isFtpEnabled();
    }

    /**
     * Ignores the destination, so the answer is the same as isEnabled.
     */
    public boolean isHandlerEnabledFor(Destination destination) {
        return bean.isFtpEnabled();
    }

    private boolean exists(String remoteFile) throws IOException {
        String[] listNames = client.listNames(remoteFile);
        // Counts as present only when the listing holds exactly one non-blank name. For example,
        // listing "a/x.jpg" returns just that name.
        return listNames != null && listNames.length == 1 && StringUtils.isNotBlank(listNames[0]);
    }

    private boolean mayWrite(String remoteFile, Upload upload) throws IOException {
        // ALWAYS skips the existence check entirely; otherwise a missing file may be written and
        // an existing one is refused unless ASK lets the handler decide.
        if (bean.getFtpOverwrite() == BorderMakerBean.Overwrite.ALWAYS)
            return true;

        if (exists(remoteFile)) {
            if (bean.getFtpOverwrite() == BorderMakerBean.Overwrite.ASK) {
                return overwriteHandler.overwrite(getIcon(), getName(), ftpdir + remoteFile, getClass().getName());
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public void write(Upload upload) {
        if (interrupted)
            return;

        Destination destination = upload.getDestination();
        FileInputStream in = null;
        OutputStream out = null;
        try {
            if (listener != null)
                listener.uploadStarted(upload);
            String remoteFile = destination.toString('/');
            // Done before every upload because remoteFile and each folder prefix are resolved
            // against the working directory.
            if (!client.changeWorkingDirectory(ftpdir))
                throw new RuntimeException("Cannot change to directory: " + ftpdir + "\n\n" + client.getReplyString());
            if (mayWrite(remoteFile, upload)) {
                if (interrupted)
                    return;
                String[] path = destination.getPath();
                if (path != null && path.length > 0) {
                    // Builds each prefix in turn: path {"a","b"} gives "a" then "a/b", so a parent
                    // is made before its child.
                    for (int i = 0; i < path.length; i++) {
                        if (interrupted)
                            return;
                        StringBuffer sb = new StringBuffer();
                        String separator = "";
                        for (int j = 0; j <= i; j++) {
                            sb.append(separator).append(path[j]);
                            separator = "/";
                        }
                        String remotePath = sb.toString();
                        // A listing can't tell an empty folder from a missing one, so only a folder
                        // that this call made gets the permissions.
                        if (!exists(remotePath) && client.makeDirectory(remotePath)) {
                            chmod(bean.getFtpDirPermissions(), remotePath);
                        }
                    }
                }
                if (interrupted)
                    return;
                in = new FileInputStream(upload.getSource());
                // Returns null when the server refuses the data transfer.
                out = client.storeFileStream(remoteFile);
                if (out == null)
                    throw new RuntimeException("Cannot write to file: " + destination + "\n\n" + client.getReplyString());
                byte[] buffer = new byte[8192];
                int length = 0;
                while ((length = in.read(buffer)) != -1) {
                    if (interrupted)
                        return;
                    out.write(buffer, 0, length);
                    if (listener != null)
                        listener.uploaded(upload, length);
                }
                // Both streams must close before completePendingCommand, since the server sends
                // its final transfer reply only after the data connection ends.
                in.close();
                out.close();
                if (client.completePendingCommand()) {
                    if (interrupted)
                        return;
                    // File permissions are set only after the server confirms the transfer.
                    chmod(bean.getFtpFilePermissions(), remoteFile);
                } else {
                    throw new RuntimeException("Cannot complete pending write command to file: " + remoteFile + "\n\n" + client.getReplyString());
                }
            } else {
                // A skipped file is reported as fully uploaded so progress totals still reach the
                // expected size.
                if (listener != null)
                    listener.uploaded(upload, upload.getSize());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Either stream may be null or already closed here; the exception is ignored so
            // uploadStopped still follows, even after an early return.
            try {
                in.close();
            } catch (Exception e1) {
            }
            try {
                out.close();
            } catch (Exception e2) {
            }
            if (listener != null)
                listener.uploadStopped(upload);
        }
    }

    private void chmod(String permissions, String path) throws IOException {
        if (SemanticaUtil.isNotEmpty(permissions)) {
            // sendSiteCommand returns false for a non-positive reply, which aborts the upload.
            if (!client.sendSiteCommand("CHMOD " + permissions + " " + path))
                throw new RuntimeException("Unable to set permissions: " + path + "(" + permissions + ")" + "\n\n" + client.getReplyString());
        }
    }

    public void interrupt() {
        interrupted = true;
    }

    public Icon getIcon() {
        return ImageFactory.FTP;
    }

    public String getName() {
        return BorderMaker.getMessage("ftp");
    }

    public String getDestinationName(Destination destination) {
        return destination.toString('/');
    }
}
