/*
 * Reads text from app assets, raw resources or a file path into one string, and appends lines to a
 * file in an app-private directory. Each reader rebuilds the text line by line, ending every line
 * with "\r\n" whatever terminator the source used. I/O failures are logged through OrangeLogger,
 * and the method returns what it had read so far instead of throwing. The append path gets its
 * context from ValsavoUtil, so that class must be initialized first.
 */
package tw.valsavo.lib.util;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import tw.valsavo.lib.log.OrangeLogger;

public class FileUtil {
    /**
     * Opens fileName under the APK assets and decodes it as UTF-8. readLine strips each terminator
     * and the loop adds "\r\n", so "a\nb" becomes "a\r\nb\r\n". An empty or missing file yields
     * "".
     */
    public static String loadAssetsFile(Context context, String fileName) {
        BufferedReader reader = null;
        String returnStr = "";
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            // do reading, usually loop until end of file reading
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                //process line
                returnStr += mLine + "\r\n";
            }
        } catch (IOException e) {
            //log the exception
            OrangeLogger.errorModule("loadAssetsFile", e.toString());
        } finally {
            // reader stays null when opening itself failed, so there is nothing to close then.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    //log the exception
                    OrangeLogger.errorModule("loadAssetsFile", "File close failed: " + e.toString());
                }
            }
        }

        return returnStr;
    }

    /**
     * Uses the same line loop as loadAssetsFile, but the source is the raw resource with the given
     * id. An unknown id makes openRawResource throw Resources.NotFoundException, which is not an
     * IOException and so reaches the caller.
     */
    public static String loadValuesFile(Context context, int id) {
        BufferedReader reader = null;
        String returnStr = "";
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getResources().openRawResource(id), "UTF-8"));
            // do reading, usually loop until end of file reading
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                //process line
                returnStr += mLine + "\r\n";
            }
        } catch (IOException e) {
            //log the exception
            OrangeLogger.errorModule("loadAssetsFile", e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    //log the exception
                    OrangeLogger.errorModule("loadAssetsFile", "File close failed: " + e.toString());
                }
            }
        }

        return returnStr;
    }


    /**
     * Appends data plus "\r\n" to fileName inside the app-private directory named dir. Returns
     * null if any argument is null. Otherwise it returns the directory path, even when the write
     * failed. Needs ValsavoUtil.init to have run.
     */
    public static String addLineToTextFile(String dir, String fileName, String data) {
        if (dir == null) {
            OrangeLogger.errorModule("FileUtil.addLineToTextFile", "dir null");
            return null;
        }

        if (fileName == null) {
            OrangeLogger.errorModule("FileUtil.addLineToTextFile", "fileName null");
            return null;
        }

        if (data == null) {
            OrangeLogger.errorModule("FileUtil.addLineToTextFile", "content null");
            return null;
        }
        // The terminator is added only after all three null checks, so each successful call
        // appends exactly one line ending.
        data = data + "\r\n";

        // get application base directory
        Context context = ValsavoUtil.getApplicationContext();
        ContextWrapper cw = new ContextWrapper(context);
        // getDir creates the directory if it is absent, and the platform prefixes its name with
        // "app_" inside the app data folder.
        File directory = cw.getDir(dir, Context.MODE_PRIVATE);

        File txtFile = new File(directory, fileName);

        FileOutputStream fos = null;
        try {
            // The true flag opens the file in append mode, so earlier lines are kept. getBytes
            // encodes with the platform default charset.
            fos = new FileOutputStream(txtFile, true);
            fos.write(data.getBytes());
        } catch (Exception e) {
            OrangeLogger.errorModule("FileUtil.addLineToTextFile", e.toString());
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    OrangeLogger.errorModule("FileUtil.addLineToTextFile", "file close fail.");
                    e.printStackTrace();
                }
        }

        return directory.getAbsolutePath();
    }

    /**
     * Reads fileName under path through FileReader, which uses the platform default charset, and
     * rebuilds lines with "\r\n" like the other readers. A missing file logs a
     * FileNotFoundException and returns "".
     */
    public static String readFromTextFile(String path, String fileName) {
        BufferedReader reader = null;
        String returnStr = "";
        try {
            File file = new File(path, fileName);
            reader = new BufferedReader(new FileReader(file));
            // do reading, usually loop until end of file reading
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                //process line
                returnStr += mLine + "\r\n";
            }
        } catch (IOException e) {
            //log the exception
            OrangeLogger.errorModule("FileUtil.readFromTextFile", e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    //log the exception
                    OrangeLogger.errorModule("FileUtil.readFromTextFile", "File close failed: " + e.toString());
                }
            }
        }

        return returnStr;
    }
}
