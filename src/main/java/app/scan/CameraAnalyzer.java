package app.scan;

import android.graphics.Matrix;
import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.u_2;

import com.king.zxing.b;

/**
 * Forwards each camera frame to the scanner it wraps. The other overrides pass this analyzer to
 * u_2 and return its result unchanged.
 */
public final class CameraAnalyzer implements ImageAnalysis.Analyzer {

    public final b scanner;

    public CameraAnalyzer(b scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void analyze(ImageProxy imageProxy) {
        // All frame handling is left to the scanner; this class keeps no state besides it.
        b.m(this.scanner, imageProxy);
    }

    @Override
    public Size getDefaultTargetResolution() {
        return u_2.a(this);
    }

    @Override
    public int getTargetCoordinateSystem() {
        return u_2.b(this);
    }

    @Override
    public void updateTransform(Matrix matrix) {
        u_2.c(this, matrix);
    }
}
