// Stand-in for the budiyev code-scanner library's CodeScanner (library not served here). Only the
// members ScanQRCodeV2Activity calls are kept. The camera is a device, so the scanner reads the
// pictures handed to decode, through zxing.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Scanner for one CodeScannerView. While started (startPreview until releaseResources or the next
 * result) the next picture given to decode is read, and the callback gets its text, or null text
 * when no code is found. One picture gives one result; startPreview starts it again.
 */
public class CodeScanner {

    private DecodeCallback m_decodeCallback;
    private boolean m_started;

    /**
     * Ignores both arguments and opens no camera, unlike the library's scanner.
     */
    public CodeScanner(Context context, CodeScannerView view) {
    }

    public void setDecodeCallback(DecodeCallback callback) {
        m_decodeCallback = callback;
    }

    /** Starts (or restarts) scanning. */
    public void startPreview() {
        m_started = true;
    }

    /** Stops scanning. */
    public void releaseResources() {
        m_started = false;
    }

    /**
     * Reads the picture as the camera's next frame. Ignored unless started.
     */
    public void decode(Bitmap picture) {
        if (!m_started || m_decodeCallback == null) return;
        m_started = false;
        // Calls back with null text when no code is found; the library calls back only for a code
        // it has read.
        m_decodeCallback.onDecoded(new Result(picture == null ? null : read(picture), null, null, BarcodeFormat.QR_CODE));
    }

    private static String read(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(image).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
