// Stand-in for the BGAQRCode library's ZBarView (cn.bingoogolapple, not served here), the scanner
// view that layout activity_scan_qrcode names. It is the QRCodeView stand-in as it is, so it reads
// pictures through zxing too.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * Adds no decoding of its own, unlike the library's ZBar-based ZBarView.
 */
public class ZBarView extends QRCodeView {

    public ZBarView(Context context) {
        super(context);
    }

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
