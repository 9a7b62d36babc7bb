/*
 * Holds the two title-bar view ids of the scan layout, so the scan screen can refer to them under
 * short names; it is never instantiated.
 */
package com.landario.samantha;

/**
 * View ids of the activity_scan_qrcode_v2 title bar, used by ScanQRCodeV2Activity.
 */
public final class ViewIds {
    /** Title text of the scan screen; EXTRA_TITLE replaces it. */
    public static final int TITLE = R.id.activity_scan_qrcode_v2_title_tv;
    /** Back text; a click closes the scan screen. */
    public static final int BACK = R.id.activity_scan_qrcode_v2_back_tv;

    private ViewIds() {
    }
}
