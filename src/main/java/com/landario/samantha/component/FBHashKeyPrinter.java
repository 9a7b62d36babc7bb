/*
 * Reads the package's signatures and logs one line per certificate; it returns no value.
 */
package com.landario.samantha.component;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Logs the key hash of the app's signing certificate (Base64 of its SHA-1), the value Facebook
 * login needs registered for the app.
 */
public class FBHashKeyPrinter {

    private static final String TAG = "FBHashKey";

    public static void printHashKey(Context ctx) {
        try {
            // GET_SIGNATURES returns the app's signing certificates; a null array ends the method
            // without logging.
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) return;
            for (Signature signature : info.signatures) {
                // In the Java security providers the name "SHA" means SHA-1, so each digest is 20
                // bytes.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // NO_WRAP keeps the Base64 text on a single line of the log.
                Log.d(TAG, "KeyHash: " + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // A failure is only logged, so calling code never sees an exception.
            Log.e(TAG, "printHashKey: " + e);
        }
    }
}
