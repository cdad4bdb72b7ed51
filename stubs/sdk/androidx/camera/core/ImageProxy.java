// Stand-in for CameraX's androidx.camera.core.ImageProxy (androidx.camera:camera-core), which is not
// served to this build: a camera frame handed to an analyzer.
package androidx.camera.core;

/**
 * One camera frame; close it when done.
 */
public interface ImageProxy extends AutoCloseable {

    @Override
    void close();
}
