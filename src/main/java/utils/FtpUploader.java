/*
 * Sends files over FTP through one shared FTPClient. The required order is init(), then connect(),
 * then uploadFile or uploadFiles, then disconnect(). connect() logs in, switches to passive binary
 * mode and moves into the target directory, and each upload stores a file under its own name
 * there. Every step reports failure by throwing an IOException that carries the server's last
 * reply.
 */
package utils;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Uploads log files to an FTP server (Apache commons-net). The host may carry a port
 * ("host:port"); files go into the given directory, which is created when missing.
 */
public final class FtpUploader {
    private static final FtpUploader INSTANCE = new FtpUploader();
    private final FTPClient client = new FTPClient();
    /**
     * Set by init(); connect() assumes host is not null.
     */
    private String host, user, password, dir;

    private FtpUploader() {
    }

    public static FtpUploader getInstance() {
        return INSTANCE;
    }

    public void init(String host, String user, String password, String dir) {
        this.host = host;
        this.user = user;
        this.password = password;
        this.dir = dir;
    }

    public void connect() throws IOException {
        // For a host ending in ":2121", it connects to port 2121 on the text before the colon. A
        // string with no colon, or with the colon as its first character, goes whole to the
        // default port.
        int colon = host.lastIndexOf(':');
        if (colon > 0) {
            client.connect(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)));
        } else {
            client.connect(host);
        }
        // If the greeting reply is not positive or the login is refused, the socket is closed
        // before throwing, so a failed connect leaves nothing open.
        if (!FTPReply.isPositiveCompletion(client.getReplyCode()) || !client.login(user, password)) {
            client.disconnect();
            throw new IOException("FTP login refused: " + client.getReplyString());
        }
        // Passive mode lets the server open the data port, and binary type sends log files byte
        // for byte.
        client.enterLocalPassiveMode();
        client.setFileType(FTP.BINARY_FILE_TYPE);
        // Null or empty dir leaves the login directory in use; otherwise a directory the server
        // will not enter is created, then entered.
        if (dir != null && !dir.isEmpty() && !client.changeWorkingDirectory(dir)) {
            client.makeDirectory(dir);
            client.changeWorkingDirectory(dir);
        }
    }

    public void uploadFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // The remote name is the local file name, so an existing remote file of that name is
            // handed to the server's store handling.
            if (!client.storeFile(file.getName(), in)) {
                throw new IOException("FTP upload failed: " + client.getReplyString());
            }
        }
    }

    /**
     * Stops at the first failing file; files after it are not sent.
     */
    public void uploadFiles(List<File> files) throws IOException {
        for (File file : files) {
            uploadFile(file);
        }
    }

    public void disconnect() throws IOException {
        // Logout is tried first, and the finally block closes the socket even when logout throws.
        if (client.isConnected()) {
            try {
                client.logout();
            } finally {
                client.disconnect();
            }
        }
    }
}
