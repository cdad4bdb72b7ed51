/*
 * Sends a firmware image over a BleConnection on its own thread. start() reads the file, cuts it
 * into packets of the link's payload size and writes them one by one, calling the listener for
 * each packet. cancel() sets a flag that the loop checks before each packet. The listener hears
 * onPrepared and onStart, then a series of onWriteProgress calls, and finally exactly one of
 * onSuccess, onFailure or onCancel; if the file cannot be read, it hears only onError.
 */
package update;

import com.dalsatro.bt2000_app.ble.BleConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Legacy firmware update over the fee0/fee1 service: streams the image file to fee1 in packets of
 * the link's payload size on a worker thread and reports each packet to the listener.
 */
public class FileUpdater {
    private final BleConnection connection;
    /**
     * Volatile because cancel() runs on the caller's thread while the upload loop reads the flag.
     * It is never cleared, so a cancelled updater stays cancelled.
     */
    private volatile boolean cancelled;

    private FileUpdater(BleConnection connection) {
        this.connection = connection;
    }

    public static FileUpdater create(BleConnection connection) {
        return new FileUpdater(connection);
    }

    public void start(File file, FileUpdateListener listener) {
        // Listener calls come on this worker thread, not on the caller's thread.
        new Thread(() -> upload(file, listener), "FileUpdater").start();
    }

    public void cancel() {
        cancelled = true;
    }

    private void upload(File file, FileUpdateListener listener) {
        byte[] image;
        try {
            // The whole image is held in memory; a read error goes to onError before any other
            // event.
            image = Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            listener.onError(e.getMessage());
            return;
        }
        listener.onPrepared();
        listener.onStart();
        int packetSize = connection.getPayloadSize();
        // Rounds up so a short final packet is still sent. For example, 1000 bytes at 244 per
        // packet gives 1243 / 244 = 5 packets, the last holding bytes 976 to 999. An empty file
        // gives 0 packets and goes straight to onSuccess.
        int total = (image.length + packetSize - 1) / packetSize;
        for (int i = 0; i < total; i++) {
            if (cancelled) {
                listener.onCancel();
                return;
            }
            byte[] packet = Arrays.copyOfRange(image, i * packetSize, Math.min((i + 1) * packetSize, image.length));
            // Stops at the first packet the connection cannot take in full, with no retry.
            if (!connection.isConnected() || connection.writeData(packet, packet.length) != packet.length) {
                listener.onFailure();
                return;
            }
            listener.onWriteProgress(i + 1, total);
        }
        listener.onSuccess();
    }
}
