// Stand-in for CameraX's androidx.camera.core.ImageAnalysis (androidx.camera:camera-core), which is
// not served to this build: only its Analyzer interface, with the library's default methods.
package androidx.camera.core;

import android.graphics.Matrix;
import android.util.Size;

/**
 * The frame-analysis use case.
 */
public final class ImageAnalysis {

    /** Frames in the camera's own coordinates. */
    public static final int COORDINATE_SYSTEM_ORIGINAL = 0;

    private ImageAnalysis() {
    }

    /** Receives each frame. */
    public interface Analyzer {

        void analyze(ImageProxy image);

        default Size getDefaultTargetResolution() {
            return null;
        }

        default int getTargetCoordinateSystem() {
            return COORDINATE_SYSTEM_ORIGINAL;
        }

        default void updateTransform(Matrix matrix) {
        }
    }
}
