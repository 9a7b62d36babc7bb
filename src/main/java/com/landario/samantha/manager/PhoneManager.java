/*
 * Collects device and app details (brand, model, Android release, RAM, root check, package
 * version, CPU, storage and Bluetooth state) into a labeled multi-line text for logging. init
 * stores the Context and at once logs the full report, so the context must reach the activity and
 * package services at that moment. getPhoneInfo joins the getters in a fixed order, each after one
 * of the static labels. getCurrentRam parses the text from getAvailMemory back into gigabytes for
 * the RAM size checks.
 */
package com.landario.samantha.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.facebook.FacebookSdk;
import com.landario.samantha.component.PermissionChecker;
import com.landario.samantha.constant.CsLog;
import com.library.android_common.component.common.Opt;
import com.library.android_common.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

public class PhoneManager {

    /**
     * These label prefixes go in front of the values in the report. Some getters add their own
     * label, and others rely on getPhoneInfo to add it.
     */
    private static String BRAND = "廠牌: ";
    private static String MODEL = "型號: ";
    private static String VERSION = "Android: ";
    private static String TOTAL_RAM = "Total RAM: ";
    private static String LAST_RAM = "Last RAM: ";
    private static String ROOT = "Root: ";
    private static String PACKAGE = "Package: ";
    private static String VERSION_NAME = "versionName: ";
    private static String VERSION_CODE = "versionCode: ";
    private static String CPU_MODEL = "CPU型號: ";
    private static String CPU_FREQUENCY = "CPU頻率: ";
    private static String AVAILABLE_SPACE = "可用空間: ";
    private static String ALL_SPACE = "全部空間(已扣除系統預設空間): ";
    private static String BLE_PERMISSION = "Bluetooth Permission: ";
    private static String BLE_CHECKER = "Bluetooth Open: ";

    private static Context sm_ctx = null;


    // =============================================================================================
    public static void init(Context ctx) {
        sm_ctx = ctx;
        println_d();
    }


    //==============================================================================================
    public static void getTotalMemory() {
        // Writes each line of /proc/meminfo to the log and returns nothing. Read errors are only
        // printed.
        String path = "/proc/meminfo";
        String memory = "";
        try {
            FileReader localFileReader = new FileReader(path);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            while ((memory = localBufferedReader.readLine()) != null) {
                CsLog.d(PhoneManager.class, "---"+memory);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // =============================================================================================
    public static boolean isBLEOn(boolean isOn) {
        // Returns its argument unchanged, so the Bluetooth line in the report shows whatever the
        // caller passed.
        return isOn;
    }


    // =============================================================================================
    public static String getAvailMemory() {// 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) sm_ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        // The first line is available memory and the second is the total with its label, e.g.
        // "1.50GB\nTotal RAM: 3.00GB". getCurrentRam relies on the available value coming first.
        return formatSize(mi.availMem) + "\n" + TOTAL_RAM + formatSize(mi.totalMem);
    }


    // =============================================================================================
    public static float getCurrentRam() {
        float currentRam = 0f;
        // Only the first line is the available memory; below one gigabyte it is in MB or KB.
        String stringVaue = ((String[])Opt.of(getAvailMemory()).split("\n").get())[0];
        // Example: "512.00MB" splits on the unit to "512.00" and parses to 512. The MB branch
        // below then divides by 1024, giving 0.5 GB. A GB value is left as is.
        currentRam = (float) Opt.of(stringVaue.split("[KMG]B")[0]).parseToFloat().get();
        if (stringVaue.endsWith("MB")) currentRam /= 1024;
        // The KB case divides by 1048576 to reach gigabytes.
        if (stringVaue.endsWith("KB")) currentRam /= 1024 * 1024;

        return currentRam;
    }


    // =============================================================================================
    public static boolean isLargeRam() {

        // Exactly 1.8 GB is neither large nor tiny, since both checks use strict comparisons.
        if (getCurrentRam() > 1.8f)
            return true;
        else
            return false;
    }

    // =============================================================================================
    public static boolean isTinyRam() {

        // Strictly below 1.8 GB, so a reading of exactly 1.8 returns false here and in isLargeRam.
        if (getCurrentRam() < 1.8f)
            return true;
        else
            return false;
    }


    // =============================================================================================
    private static String formatSize(long size) {
        String suffix = null;
        float fSize = size;

        // Values under 1024 bytes keep no suffix. Example: 3221225472 bytes becomes 3145728 KB,
        // then 3072 MB, then 3.00GB.
        if (size >= 1024) {
            suffix = "KB";
            // This first step is long division, so any remainder below one KB is dropped before
            // the later float divisions.
            fSize = size / 1024;
            if (fSize >= 1024) {
                suffix = "MB";
                fSize /= 1024;
            }
            if (fSize >= 1024) {
                suffix = "GB";
                fSize /= 1024;
            }
        }

        // Always gives two fraction digits, formatted with the default locale's symbols.
        DecimalFormat df = new DecimalFormat("#0.00");
        StringBuilder resultBuffer = new StringBuilder(df.format(fSize));
        if (null != suffix)
            resultBuffer.append(suffix);

        return resultBuffer.toString();
    }


    // =============================================================================================
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }


    // =============================================================================================
    public static String getSystemModel() {
        return Build.MODEL;
    }


    // =============================================================================================
    public static String getDeviceBrand() {
        return Build.BRAND;
    }


    // =============================================================================================
    public static String getPackage() {
        try {
            String pkName = sm_ctx.getPackageName();
            // versionName and versionCode come from two separate getPackageInfo lookups for the
            // same package.
            String versionName = sm_ctx.getPackageManager().getPackageInfo(pkName, 0).versionName;
            int versionCode = sm_ctx.getPackageManager().getPackageInfo(pkName, 0).versionCode;

            return PACKAGE + pkName + "\n"
                    + VERSION_NAME + versionName + "\n"
                    + VERSION_CODE + versionCode;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is reached only after an exception, and getPhoneInfo then puts the text "null" in
        // the report.
        return null;
    }


    // =============================================================================================
    public static String isRoot() {
        String root = ROOT + "false";

        try {
            // Reports true if su exists at either of the two paths. It reports false otherwise, or
            // when the check throws.
            if ((!new File("/system/bin/su").exists())
                    && (!new File("/system/xbin/su").exists())) {
                root = ROOT + "false";
            }
            else {
                root = ROOT + "true";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return root;
    }


    // =============================================================================================
    public static String getCpuInfo() {
        String path = "/proc/cpuinfo";
        String line = "";
        String[] cpuInfo = {"",""};
        String[] fields;
        try {
            FileReader fr = new FileReader(path);
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            // Uses the first two lines. From the first it takes every whitespace-separated field
            // from index 2 on, so "Processor : A B" yields "A B ". From the second it takes only
            // the third field, as the frequency.
            line = localBufferedReader.readLine();
            fields = line.split("\\s+");
            for (int i = 2; i < fields.length; i++) {
                cpuInfo[0] = cpuInfo[0] + fields[i] + " ";
            }
            line = localBufferedReader.readLine();
            fields = line.split("\\s+");
            cpuInfo[1] += fields[2];// CPU頻率
            localBufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return CPU_MODEL + cpuInfo[0] + "\n" + CPU_FREQUENCY + cpuInfo[1];
    }


    // =============================================================================================
    public static String getRomSpace() {

        // Sizes the data partition as block count times block size. The available figure counts
        // only blocks usable by non-root users.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        // 取得 (path) 檔案系統的 block 大小
        long blockSize = stat.getBlockSize();

        /*  getBlockCount() 方法，取得  (path)  檔案系統的 block 數目。  */
        long totalBlocks
                = stat.getBlockCount();

        // 取得檔案系統非 root 用戶的空閒 block 數目
        long availableBlocks = stat.getAvailableBlocks();

        // Formatted through the Facebook SDK's application context, not sm_ctx.
        String totalSize = Formatter.formatFileSize(FacebookSdk.getApplicationContext(),
                totalBlocks * blockSize);

        String availableSize = Formatter.formatFileSize(FacebookSdk.getApplicationContext(),
                availableBlocks * blockSize);

        return AVAILABLE_SPACE + availableSize + "\n"
                + ALL_SPACE + totalSize;
    }


    // =============================================================================================
    public static String getPhoneInfo(boolean isBLEOn) {
        // Sets the line order of the report. Several getters return two or more lines, so the
        // report has more lines than entries.
        return BRAND + getDeviceBrand() + "\n"
                + MODEL + getSystemModel() + "\n"
                + VERSION + getSystemVersion() + "\n"
                + LAST_RAM + getAvailMemory()  + "\n"
                + isRoot() + "\n"
                + getPackage() + "\n"
                + getCpuInfo() + "\n"
                + getRomSpace() + "\n"
                + BLE_PERMISSION + PermissionChecker.hasLocationPermission() + "\n"
                + BLE_CHECKER + isBLEOn(isBLEOn);
    }


    // =============================================================================================
    public static void println_d() {
        // From this path Bluetooth is always reported as false.
        LogUtil.d(PhoneManager.class, getPhoneInfo(false));
    }






}
