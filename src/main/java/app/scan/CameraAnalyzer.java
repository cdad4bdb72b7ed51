package app.scan;

import android.graphics.Matrix;
import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.king.zxing.DefaultCameraScan;

import java.lang.reflect.Method;

/**
 * Forwards each camera frame to the scanner it wraps. The other overrides keep the defaults of
 * ImageAnalysis.Analyzer.
 */
public final class CameraAnalyzer implements ImageAnalysis.Analyzer {

    public final DefaultCameraScan scanner;

    public CameraAnalyzer(DefaultCameraScan scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void analyze(ImageProxy imageProxy) {
        // All frame handling is left to the scanner; this class keeps no state besides it.
        // The scanner's frame handler is the private lambda body of DefaultCameraScan.
        try {
            Method handler = DefaultCameraScan.class.getDeclaredMethod("lambda$null$3", ImageProxy.class);
            handler.setAccessible(true);
            handler.invoke(this.scanner, imageProxy);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Size getDefaultTargetResolution() {
        return ImageAnalysis.Analyzer.super.getDefaultTargetResolution();
    }

    @Override
    public int getTargetCoordinateSystem() {
        return ImageAnalysis.Analyzer.super.getTargetCoordinateSystem();
    }

    @Override
    public void updateTransform(Matrix matrix) {
        ImageAnalysis.Analyzer.super.updateTransform(matrix);
    }
}
