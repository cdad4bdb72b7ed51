package com.dalsatro.bt2000_app.mvp.view.web;

import android.app.Activity;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.util.CodeUtils;

/**
 * Barcode/QR scanner. The camera hands it frames ({@link #onFrame}); the first frame that holds
 * a code ends the screen with the code as result extra "text".
 */
public class ScanActivity extends Activity {

    /**
     * Decodes one camera frame (luminance plane first, e.g. NV21). Returns true when a code was
     * found and returned.
     */
    public boolean onFrame(byte[] data, int width, int height) {
        Result result = CodeUtils.parseCodeResult(new PlanarYUVLuminanceSource(data, width, height,
                0, 0, width, height, false), DecodeFormatManager.DEFAULT_HINTS);
        if (result == null) {
            return false;
        }
        setResult(RESULT_OK, getIntent().putExtra("text", result.getText()));
        finish();
        return true;
    }
}
