/*
 * Small static helpers: a bounded random int handed to IntUtil, and a short toast shown on the
 * given context.
 */
package libs.core.android.util;

import android.content.Context;
import android.widget.Toast;

import com.library.android_common.util.IntUtil;

public class CommonUtils {

    /**
     * A random int from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        return IntUtil.rangeRandom(min, max);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
