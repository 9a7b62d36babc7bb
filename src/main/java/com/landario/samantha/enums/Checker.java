/*
 * Holds developer utilities for the multi-language message table, run from main rather than from
 * the app. main only prints a header line, then one comma-separated line for each chosen MultiMsg
 * constant with its name followed by its items. The other methods print ISO language and country
 * codes, and report rows of a message source file that have empty entries. They also export that
 * file to MutiLanguage.csv and rebuild message content from such a CSV through FileUtil.
 */
package com.landario.samantha.enums;

import com.landario.samantha.file.FileUtil;
import com.landario.samantha.file.csv.Row;
import com.landario.samantha.file.csv.Rows;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.util.JavaTools;

import java.util.Locale;

class Checker {

    public static void main(String[] args) {
        printIssueItem();
    }

    private static void printIssueItem() {
        // Each row puts the constant's name in front of its items with addFirst and joins them
        // with commas, so the name becomes the first field. A constant listed more than once
        // prints once per listing.
        Lst.of("\u8a9e\u8a00, \u7e41\u4e2d, \u82f1\u6587, \u7c21\u4e2d, \u65e5\u6587, \u97d3\u6587",
                MultiMsg.COVER_A.items().addFirst(MultiMsg.COVER_A.name()).toString(","),
                MultiMsg.COVER_B.items().addFirst(MultiMsg.COVER_B.name()).toString(","),
                MultiMsg.COVER_C.items().addFirst(MultiMsg.COVER_C.name()).toString(","),
                MultiMsg.COVER_D.items().addFirst(MultiMsg.COVER_D.name()).toString(","),
                MultiMsg.POWDER_CANNOT_ZERO.items().addFirst(MultiMsg.POWDER_CANNOT_ZERO.name()).toString(","),
                MultiMsg.OPERATOR_FAIL.items().addFirst(MultiMsg.OPERATOR_FAIL.name()).toString(","),
                MultiMsg.CHECK_LOCATION_SERVICE_MSG.items().addFirst(MultiMsg.CHECK_LOCATION_SERVICE_MSG.name()).toString(","),
                MultiMsg.RECEIVING_CONTAINER_PLACED_PRESSED_CLEANING.items().addFirst(MultiMsg.RECEIVING_CONTAINER_PLACED_PRESSED_CLEANING.name()).toString(","),
                MultiMsg.CLEANING_WAIT_TO_HEAT.items().addFirst(MultiMsg.CLEANING_WAIT_TO_HEAT.name()).toString(","),
                MultiMsg.CLEAN_MODE_LEAVE.items().addFirst(MultiMsg.CLEAN_MODE_LEAVE.name()).toString(","),
                MultiMsg.WATER_SHOULD_NOT_EXCEED.items().addFirst(MultiMsg.WATER_SHOULD_NOT_EXCEED.name()).toString(","),
                MultiMsg.DESCRIBE_YOUR_QUESTION.items().addFirst(MultiMsg.DESCRIBE_YOUR_QUESTION.name()).toString(","),
                MultiMsg.WATER_SHOULD_NOT_EXCEED.items().addFirst(MultiMsg.WATER_SHOULD_NOT_EXCEED.name()).toString(","),
                MultiMsg.PROVIDE_RELEVANT_INFORMATION.items().addFirst(MultiMsg.PROVIDE_RELEVANT_INFORMATION.name()).toString(","),
                MultiMsg.MACHINE_IS_WRONG_RESET_SAMANTHA.items().addFirst(MultiMsg.MACHINE_IS_WRONG_RESET_SAMANTHA.name()).toString(","),
                MultiMsg.OPEN_BLUETOOTH.items().addFirst(MultiMsg.OPEN_BLUETOOTH.name()).toString(","),
                MultiMsg.MORE_OPERATION.items().addFirst(MultiMsg.MORE_OPERATION.name()).toString(","),
                MultiMsg.WATER_SHOULD_NOT_EXCEED.items().addFirst(MultiMsg.WATER_SHOULD_NOT_EXCEED.name()).toString(","),
                MultiMsg.OVERWRITE_SUCCESSFULLY.items().addFirst(MultiMsg.OVERWRITE_SUCCESSFULLY.name()).toString(","),
                MultiMsg.SAMANTHA_DEVICE_CONNECTED.items().addFirst(MultiMsg.SAMANTHA_DEVICE_CONNECTED.name()).toString(","),
                MultiMsg.ENTER_USER_NAME.items().addFirst(MultiMsg.ENTER_USER_NAME.name()).toString(","),
                MultiMsg.WATER_SHOULD_NOT_EXCEED.items().addFirst(MultiMsg.WATER_SHOULD_NOT_EXCEED.name()).toString(","),
                MultiMsg.ENTER_USER_EMAIL.items().addFirst(MultiMsg.ENTER_USER_EMAIL.name()).toString(","),
                MultiMsg.ENTER_USER_BIRTHDAY.items().addFirst(MultiMsg.ENTER_USER_BIRTHDAY.name()).toString(","),
                MultiMsg.ENTER_USER_GENDER.items().addFirst(MultiMsg.GENDER.name()).toString(","),
                MultiMsg.EMAIL_FORMAT_ERROR.items().addFirst(MultiMsg.EMAIL_FORMAT_ERROR.name()).toString(","),
                MultiMsg.EDIT_MACHINE_NAME.items().addFirst(MultiMsg.EDIT_MACHINE_NAME.name()).toString(","),
                MultiMsg.EDIT_MACHINE_PASSWORD.items().addFirst(MultiMsg.EDIT_MACHINE_PASSWORD.name()).toString(","))
                .forEach(new Lst.IConsumer<String>() {
            @Override
            public void runEach(int i, String s) {
                // Prints each line in list order; the index is not used.
                JavaTools.println(s);
            }
        });
    }

    private static void conutrysCodePrinter() {
        // Prints the two-letter ISO 639 language codes, then the ISO 3166 country codes, as Locale
        // gives them.
        Lst.of(Locale.getISOLanguages()).println();
        Lst.of(Locale.getISOCountries()).println();
    }

    private static void checkHasEmpty() {
        FileUtil file = new FileUtil();
        // Reads the message source file from a fixed absolute path, so this only works where that
        // file exists.
        Rows rows = file.mutiMembers("/Users/example-user/Desktop/workspace/samantha-android/app/src/main/java/com/landario/samantha/enums/MutiMsg.java");
        rows.toLst().forEach(new Lst.IConsumer<Row>() {
            @Override
            public void runEach(int i, Row row) {
                // Prints only the rows for which childHTHasEmpty is true; other rows are skipped
                // without output.
                if (row.childHTHasEmpty()) {
                    row.println();
                }
            }
        });
    }

    /**
     * Generate a specific template file according to the value of member variables of "MutiMsg.java"
     *
     * @param dir destination where you want to store it.
     */
    public static void genToCsv(String dir) {
        FileUtil file = new FileUtil();
        Rows rows = file.muti2Rows("/Users/example-user/Desktop/workspace/samantha-android/app/src/main/java/com/landario/samantha/enums/MutiMsg.java");
        // The file name is appended with concat and no separator, so dir must end with one. For
        // example, "/tmp/out/" gives "/tmp/out/MutiLanguage.csv", while "/tmp/out" gives
        // "/tmp/outMutiLanguage.csv".
        file.createFile(dir, "MutiLanguage.csv").writeInFile(dir.concat("MutiLanguage.csv"), rows);
        rows.toLst().forEach(new Lst.IConsumer<Row>() {
            @Override
            public void runEach(int i, Row row) {
                // After writing, each row is echoed through purePrintln for a quick visual check.
                row.purePrintln();
            }
        });
    }

    /**
     * Rebuild a MutiMsg content based on "MutiLanguage.csv".
     *
     * @param dir directory of the csv file
     */
    public static void parsingCsvToMutiMsg(String dir) {
        FileUtil file = new FileUtil();
        // The same naming rule as genToCsv applies: dir needs a trailing separator, because the
        // CSV path is dir followed directly by MutiLanguage.csv.
        Rows rows = file.readFile(dir.concat("MutiLanguage.csv")).toRows();
        file.toMutiMsg(rows);
    }

}
