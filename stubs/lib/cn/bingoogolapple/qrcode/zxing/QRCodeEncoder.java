// Stand-in for the BGAQRCode library's QRCodeEncoder (cn.bingoogolapple, not served here): makes the
// QR code picture through zxing.
package cn.bingoogolapple.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QRCodeEncoder {

    private QRCodeEncoder() {
    }

    /**
     * A black-on-white QR code of the content, size by size pixels, or null if it cannot be
     * encoded. Runs on the calling thread.
     */
    public static Bitmap syncEncodeQRCode(String content, int size) {
        BitMatrix matrix;
        try {
            // No hints are passed, so zxing's default margin and error correction apply; the
            // library's encoder sets margin 0 and level H.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
