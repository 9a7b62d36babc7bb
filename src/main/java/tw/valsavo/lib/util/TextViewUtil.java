package tw.valsavo.lib.util;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * TextView 相關的 utils
 */
public class TextViewUtil {


    /***
     * Auto set text into text view with auto text size
     * @param tv text view object
     * @param text Input text
     * @param tv_w TextView width
     * @param tv_h number of text lines
     * @param min_sz Minimal text size
     * @param max_sz Maximal text size
     */
    public static void autoSize(TextView tv, String text, int tv_w, int tv_h, int min_sz, int max_sz) {
        if(text == null)
            return;
        if(tv == null)
            return;
        // Empty text is set without resizing, which also avoids dividing by zero below.
        if(text.length() == 0) {
            tv.setText(text);
            return;
        }

        // The size is the width times the line count divided by the character count, e.g. 200*2/40
        // = 10. It is then clamped to the limits, and if min_sz exceeds max_sz, min_sz wins.
        int sz = (tv_w * tv_h / text.length());
        if (sz > max_sz)
            sz = max_sz;
        if (sz < min_sz)
            sz = min_sz;
        tv.setTextSize(sz);
        tv.setText(text);
    }

    /**
     * hide a view (GONE) on the UI thread
     * @param activity AppCompatActivity
     * @param id view id
     */
    public static void makeViewGone(AppCompatActivity activity, int id) {
        // The view must exist under this id. Views are changed only on the UI thread.
        activity.runOnUiThread( () ->
                activity.findViewById(id).setVisibility(View.GONE)
        );
    }

}
