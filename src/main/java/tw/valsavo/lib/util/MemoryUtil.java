/*
 * Keeps app settings in two separate stores. The save, load and clear methods go through the
 * SharedPreferences file SHARED_SETTING of the context held by ValsavoUtil, and
 * getNextImageFileName builds a persistent counter on them. Separately, the static map
 * fileSettings is written whole by writeFileSetting and replaced by readFileSettting, using Java
 * serialization into "valsavo.setting" under the app cache directory. The external cache is used
 * when storage is mounted. ValsavoUtil.init calls readFileSettting once the context is set.
 */
package tw.valsavo.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tw.valsavo.lib.log.OrangeLogger;

public class MemoryUtil {
    /**
     * Name of the SharedPreferences file shared by every save, load and clear method here.
     */
    public static final String SHARED_SETTING = "ValsavoMemorySetting";
    /**
     * Preference key under which getNextImageFileName stores the last number it handed out.
     */
    static String IMAGE_FILE_COUNTER = "IMAGE_FILE_COUNTER";

    /**
     * In-memory settings that writeFileSetting serializes as a whole. readFileSettting assigns a
     * new map object instead of filling this one, so references taken earlier no longer see the
     * loaded values.
     */
    static Map<String, String> fileSettings = new HashMap<String, String>();
    /**
     * Appended as a raw string to the chosen cache directory path, hence the leading slash.
     */
    private static String subFolder = "/valsavo";
    private static String fileName = "valsavo.setting";

    /**
     * Only logs if ValsavoUtil is not initialized. apply() updates the in-memory preferences at once
     * and writes to disk in the background.
     */
    public static void save(String key, boolean value) {
        if (ValsavoUtil.getApplicationContext() == null) {
            //Error log
            OrangeLogger.errorModule("MemoryUtil", "ValsavoUtil not initialized.");
            return;
        }
        SharedPreferences sharedPreferences = ValsavoUtil.getApplicationContext().getSharedPreferences(SHARED_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Returns defValue both for a missing key and when ValsavoUtil is not initialized.
     */
    public static boolean loadBoolean(String key, boolean defValue) {
        if (ValsavoUtil.getApplicationContext() == null) {
            //Error log
            OrangeLogger.errorModule("MemoryUtil", "ValsavoUtil not initialized.");
            return defValue;
        }
        SharedPreferences sharedPreferences = ValsavoUtil.getApplicationContext().getSharedPreferences(SHARED_SETTING, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * Uses the same guard and asynchronous apply as the boolean save. putString treats a null
     * value like remove, so passing null deletes the key.
     */
    public static void save(String key, String value) {
        if (ValsavoUtil.getApplicationContext() == null) {
            //Error log
            OrangeLogger.errorModule("MemoryUtil", "ValsavoUtil not initialized.");
            return;
        }
        SharedPreferences sharedPreferences = ValsavoUtil.getApplicationContext().getSharedPreferences(SHARED_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns defValue when uninitialized or when the key is absent. A key stored with another
     * type makes getString throw ClassCastException.
     */
    public static String loadString(String key, String defValue) {
        if (ValsavoUtil.getApplicationContext() == null) {
            //Error log
            OrangeLogger.errorModule("MemoryUtil", "ValsavoUtil not initialized.");
            return defValue;
        }
        SharedPreferences sharedPreferences = ValsavoUtil.getApplicationContext().getSharedPreferences(SHARED_SETTING, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }

    public static void save(String key, long value) {
        if (ValsavoUtil.getApplicationContext() == null) {
            //Error log
            OrangeLogger.errorModule("MemoryUtil", "ValsavoUtil not initialized.");
            return;
        }
        SharedPreferences sharedPreferences = ValsavoUtil.getApplicationContext().getSharedPreferences(SHARED_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Mirrors loadString for long values. getNextImageFileName relies on defValue 0 for its first
     * call.
     */
    public static long loadLong(String key, long defValue) {
        if (ValsavoUtil.getApplicationContext() == null) {
            //Error log
            OrangeLogger.errorModule("MemoryUtil", "ValsavoUtil not initialized.");
            return defValue;
        }
        SharedPreferences sharedPreferences = ValsavoUtil.getApplicationContext().getSharedPreferences(SHARED_SETTING, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defValue);
    }

    /**
     * Unlike save and load, these use the context directly, so ValsavoUtil.init must have run.
     */
    public static void clear(String key) {
        SharedPreferences sharedPreferences = ValsavoUtil.getApplicationContext().getSharedPreferences(SHARED_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Removes every key of SHARED_SETTING, including IMAGE_FILE_COUNTER, so image numbering
     * restarts at 1.
     */
    public static void clearAll() {
        SharedPreferences sharedPreferences = ValsavoUtil.getApplicationContext().getSharedPreferences(SHARED_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Reads, increments and saves the stored counter. With nothing stored, loadLong gives 0, the
     * counter becomes 1, 1 is saved and "image1.png" is returned; the next call gives
     * "image2.png". If ValsavoUtil is uninitialized, the load returns 0 and the save is skipped,
     * so every call returns "image1.png".
     */
    public static String getNextImageFileName() {
        long counter = loadLong(IMAGE_FILE_COUNTER, 0);
        counter++;
        save(IMAGE_FILE_COUNTER, counter);
        return String.format(Locale.getDefault(), "image%d.png", counter);
    }


    /**
     * Serializes fileSettings to valsavo.setting, replacing the file's previous contents each
     * time.
     */
    public static void writeFileSetting() {
        File patientDir;
        String state = Environment.getExternalStorageState();
        // Chooses the external cache directory when media is mounted, otherwise internal cache.
        // readFileSettting repeats this same choice, so both look in one place.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            //we can read and write the media
            File externalFile = ValsavoUtil.getApplicationContext().getExternalCacheDir();
            patientDir = new File(externalFile + subFolder);
        } else {
            String path =
                    ValsavoUtil.getApplicationContext().getCacheDir().getAbsolutePath();
            patientDir = new File(path + subFolder);
        }

        // mkdirs also creates missing parents. If it fails, the FileOutputStream below throws and
        // the catch prints the trace.
        if (!patientDir.exists()) {
            patientDir.mkdirs();
        }

        FileOutputStream fos = null;
        ObjectOutputStream out = null;
        File file = new File(patientDir, fileName);

        try {
            fos = new FileOutputStream(file);
            // The ObjectOutputStream is closed before the FileOutputStream, so its pending data
            // reaches the file first.
            out = new ObjectOutputStream(fos);
            out.writeObject(fileSettings);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
                if (fos != null)
                    fos.close();

            } catch (Exception ex) {

            }
        }
    }

    /**
     * Loads the map written by writeFileSetting back into fileSettings. If the directory is
     * absent, it returns early and the current map stays. Any read or class failure is printed and
     * likewise leaves fileSettings unchanged, because the field is assigned only after readObject
     * succeeds.
     */
    public static void readFileSettting() {
        File patientDir;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            //we can read and write the media
            File externalFile = ValsavoUtil.getApplicationContext().getExternalCacheDir();
            patientDir = new File(externalFile + subFolder);
        } else {
            String path =
                    ValsavoUtil.getApplicationContext().getCacheDir().getAbsolutePath();
            patientDir = new File(path + subFolder);
        }

        if (!patientDir.exists()) {
            return;
        }

        FileInputStream fis = null;
        ObjectInputStream in = null;
        Map<String, String> myHashMap = null;
        File file = new File(patientDir, fileName);

        try {
            fis = new FileInputStream(file);
            in = openSettingsStream(fis);
            // Only HashMap and String classes get past openSettingsStream, so a stream holding any
            // other class fails inside readObject before this cast.
            myHashMap = (Map) in.readObject();
            fileSettings = myHashMap;
            System.out.println("count of hash map::" + fileSettings.size() + " " + fileSettings);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (StreamCorruptedException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fis != null)
                    fis.close();

                if (in != null)
                    in.close();

            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Wraps fis in an ObjectInputStream that resolves only HashMap and String class descriptors
     * and rejects every proxy class with InvalidClassException. That exception is an IOException,
     * so readFileSettting's IOException catch handles it. An empty or non-stream file already
     * fails in the constructor while the stream header is read.
     */
    private static ObjectInputStream openSettingsStream(FileInputStream fis) throws IOException {
        return new ObjectInputStream(fis) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!HashMap.class.getName().equals(name) && !String.class.getName().equals(name)) {
                    throw new InvalidClassException(name, "Unexpected class in settings file");
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("Unexpected proxy class in settings file");
            }
        };
    }
}
