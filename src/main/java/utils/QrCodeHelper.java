package utils;

import android.graphics.Bitmap;

import com.king.zxing.util.CodeUtils;

/**
 * Code images for a text, drawn with ZXingLite's CodeUtils (ZXing core encoder).
 */
public final class QrCodeHelper {
    private QrCodeHelper() {
    }

    /** A wide size gives a 1-D barcode (CODE_128, text below when showText), else a QR code. */
    public static Bitmap createQrCode(String content, int width, int height, boolean showText) {
        if (width > height) {
            return CodeUtils.createBarCode(content, width, height, showText);
        }
        return CodeUtils.createQRCode(content, Math.min(width, height));
    }

    /** A QR code of the smaller side with the logo in its centre. */
    public static Bitmap createQrCodeWithLogo(String content, int width, int height, Bitmap logo) {
        return CodeUtils.createQRCode(content, Math.min(width, height), logo);
    }
}
