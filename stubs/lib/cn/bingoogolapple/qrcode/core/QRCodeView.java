// Stand-in for the BGAQRCode library's QRCodeView (cn.bingoogolapple, not served here). The camera
// is a device, so this scanner reads the pictures handed to decodeQRCode, through zxing.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * QR code scanner view. Between startSpot and the next result (or stopSpot, stopCamera) it is spotting: the
 * next picture given to decodeQRCode is read and its text, or null when no code is found, goes to
 * the delegate. One picture gives one result; startSpot again to read the next.
 */
public class QRCodeView extends View {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private final Paint m_rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Delegate m_delegate;
    private boolean m_cameraOn;
    private boolean m_spotting;
    private boolean m_scanRectShown;

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_rectPaint.setStyle(Paint.Style.STROKE);
        m_rectPaint.setColor(Color.GREEN);
        m_rectPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        m_delegate = delegate;
    }

    public void startCamera() {
        // This stub only sets a flag: no camera is opened and onScanQRCodeOpenCameraError is never
        // called. The library instead opens the device camera and reports a failure to open it
        // through that callback.
        m_cameraOn = true;
    }

    public void stopCamera() {
        m_cameraOn = false;
        m_spotting = false;
        m_scanRectShown = false;
        invalidate();
    }

    public void showScanRect() {
        m_scanRectShown = true;
        invalidate();
    }

    public void startSpot() {
        m_spotting = m_cameraOn;
    }

    public void stopSpot() {
        m_spotting = false;
    }

    public void onDestroy() {
        stopCamera();
        m_delegate = null;
    }

    /**
     * Reads the picture as the camera's next frame. Ignored unless spotting.
     */
    public void decodeQRCode(Bitmap picture) {
        if (!m_spotting || m_delegate == null) return;
        m_spotting = false;
        m_delegate.onScanQRCodeSuccess(picture == null ? null : read(picture));
    }

    private static String read(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new QRCodeReader().decode(image).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!m_scanRectShown) return;
        float side = Math.min(getWidth(), getHeight()) * 2f / 3f;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        canvas.drawRect(left, top, left + side, top + side, m_rectPaint);
    }
}
