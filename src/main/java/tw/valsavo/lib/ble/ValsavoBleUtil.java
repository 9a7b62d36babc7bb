/*
 * Logs the results of a permission request: the request code, each requested permission, and each
 * grant result, in the order given.
 */
package tw.valsavo.lib.ble;

import tw.valsavo.lib.log.OrangeLogger;

public class ValsavoBleUtil {

    /**
     * Permissions and grant results are logged as two separate lists.
     */
    public static void debugRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OrangeLogger.debugBle("******* onRequestPermissionsResult **********");
        OrangeLogger.debugBle("   requestCode = " + requestCode);

        OrangeLogger.debugBle("   permissions : ");
        for (String permission : permissions) {
            OrangeLogger.debugBle("      " + permission);
        }

        OrangeLogger.debugBle("   grantResults : ");
        for (int result : grantResults) {
            OrangeLogger.debugBle("      " + result);
        }

    }
}
