/*
 * Round-trips enum members through a CSV file. muti2Rows parses the members out of a Java source,
 * writeInFile stores them as CSV, readFile and toRows parse them back, and toMutiMsg rebuilds the
 * member text.
 */
package com.landario.samantha.file;

import static org.junit.Assert.assertEquals;

import com.landario.samantha.file.csv.Row;
import com.landario.samantha.file.csv.Rows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class FileUtilTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** MutiMsg.java -> MutiLanguage.csv -> MutiMsg members: texts with commas and quotes come back as written. */
    @Test public void csvRoundTripRebuildsTheMembers() throws Exception {
        // The member texts include a comma and escaped double quotes, so the CSV writer has to
        // quote and escape them for the parse to come back unchanged.
        String members = "    OK(\"a\", \"b, c\", \"say \\\"hi\\\"\", \"d\", \"e\"),\n"
                + "    CANCEL(\"f\", \"g\", \"h\", \"i\", \"j\");\n";
        File src = tmp.newFile("MutiMsg.java");
        // Wraps the members in a minimal enum with a constructor taking five texts, which is the
        // shape muti2Rows reads.
        Files.write(src.toPath(), ("public enum MutiMsg {\n" + members + "\n    MutiMsg(String tw, String en, String cn, String ja, String ko) {\n    }\n}\n")
                .getBytes(StandardCharsets.UTF_8));
        String dir = tmp.getRoot().getPath() + "/out/";

        FileUtil file = new FileUtil();
        Rows rows = file.muti2Rows(src.getPath());
        file.createFile(dir, "MutiLanguage.csv").writeInFile(dir + "MutiLanguage.csv", rows);
        Rows back = new FileUtil().readFile(dir + "MutiLanguage.csv").toRows();

        assertEquals(cells(rows), cells(back));
        // Cell 0 holds the member name and cell 1 holds "a", so cell 2 is "b, c", still in one
        // piece.
        assertEquals("b, c", back.toLst().get(0).getCell(2));
        // The rebuilt text must match the original, character for character.
        assertEquals(members, new FileUtil().toMutiMsg(back));
    }

    /**
     * Flattens the rows into plain nested lists so that assertEquals compares the cell values.
     */
    private static List<List<String>> cells(Rows rows) {
        List<List<String>> cells = new ArrayList<>();
        for (Row row : rows.toLst().toList()) cells.add(row.toList());
        return cells;
    }
}
