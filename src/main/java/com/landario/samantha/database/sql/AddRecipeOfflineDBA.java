/*
 * Mirrors personal recipes in an SQLite table through a database handle taken from
 * SamanthaDBHelper. sync picks delete, insert or a delete-then-insert update from an action code.
 * convert flattens a recipe, including its list of steps, into one row, and getTable reads every
 * row back, rebuilding the step list from three comma-separated columns. createTable supplies the
 * table's creation SQL, and clearTable empties it through the helper.
 */
package com.landario.samantha.database.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landario.samantha.component.DBTableCreator;
import com.landario.samantha.constant.CsLog;
import com.landario.samantha.model.FormulaStepModel;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.library.android_common.component.common.Opt;

import java.util.ArrayList;
import java.util.List;

/**
 * TABLE NAME: add_recipe_offline_table
 */
public class AddRecipeOfflineDBA {

    public static final String TABLE_NAME = "add_recipe_offline_table";

    public static final String COLUMN_ID                        = "id";

    public static final String COLUMN_UPDATE_TIME               = "update_time";

    public static final String COLUMN_USER                      = "user";

    public static final String COLUMN_NAME                      = "name";

    public static final String COLUMN_PHOTOL_URL                = "photo_url";

    public static final String COLUMN_VIDEO_URL                 = "video_url";

    public static final String COLUMN_NOTE_DESCRIPTION          = "note_description";

    public static final String COLUMN_NOTE_DIPPER               = "note_dipper";

    public static final String COLUMN_NOTE_GRINDER              = "note_grinder";

    public static final String COLUMN_NOTE_ORIGIN               = "note_origin";

    public static final String COLUMN_NOTE_AFTERTASTE           = "note_aftertaste";

    public static final String COLUMN_NOTE_SWEET                = "note_sweet";

    public static final String COLUMN_NOTE_ACIDITY              = "note_acidity";

    public static final String COLUMN_NOTE_AROMA                = "note_aroma";

    public static final String COLUMN_NOTE_BODY                 = "note_body";

    /**
     * This is a real column, filled from the recipe's bean gram value after it is parsed to a
     * double.
     */
    public static final String COLUMN_BEANGRAM                  = "beam_gram";

    public static final String COLUMN_TEMPERATURE               = "temperature";

    public static final String COLUMN_BEANDEGREE                = "bean_degree";

    public static final String COLUMN_NOTE_PROCESS              = "note_process";

    public static final String COLUMN_NOTE_ROAST                = "note_roast";

    public static final String COLUMN_PUBLIC                    = "public";

    /**
     * Holds the recipe's own action code from getAction. The value is saved and restored with the
     * row, but sync does not read it, because sync takes its code as an argument.
     */
    public static final String COLUMN_ACTION                    = "action";

    /**
     * The three step columns hold parallel comma-separated lists with one entry per step, all in
     * the same position: pour speed, water used and interval.
     */
    public static final String COLUMN_STEP_SPEED = "step_speed";

    public static final String COLUMN_STEP_WATER = "step_water";

    public static final String COLUMN_STEP_TIME = "step_time";

    public static final String COLUMN_NOTE_FLAVOR = "note_flavor";

    /**
     * These are the action codes that sync accepts. Any other value matches no case and does
     * nothing.
     */
    private final int ACTON_ADD = 0, ACTON_UPDATE = 1, ACTON_DELETE = -1;

    /**
     * The handle is obtained once in the constructor, and every read and write made by this
     * instance goes through it.
     */
    private SQLiteDatabase m_db;

    public AddRecipeOfflineDBA(Context context) {
        m_db = SamanthaDBHelper.getDB(context);
    }

    /**
     * Dispatches on the action code: -1 deletes, 0 inserts and 1 replaces. Rows are matched only
     * by id, never by other fields.
     */
    public void sync(int action, ModelPersonalRecipe module) {
        CsLog.d(MyRecipeDBA.class, " Action Code : " + action);
        switch (action) {
            case ACTON_DELETE:
                delete(module);
                break;
            case ACTON_ADD:
                insert(module);
                break;
            case ACTON_UPDATE:
                update(module);
                break;
        }
    }

    /**
     * execute SQL action: delete
     *
     * @param module The data you want to delete
     */
    private void delete(ModelPersonalRecipe module) {
        // Every row whose id equals the recipe's id is removed; when none match, nothing happens.
        String where = COLUMN_ID + " = " + module.getId();
        m_db.delete(TABLE_NAME, where, null);
    }

    /**
     * execute SQL action: insert
     *
     * @param module The data you want to insert
     */
    private void insert(ModelPersonalRecipe module) {
        ContentValues cv = convert(module);
        // There is no duplicate check here, so inserting an id that already exists adds a second
        // row. update replaces the row instead.
        m_db.insert(TABLE_NAME, null, cv);
    }

    /**
     * execute SQL action: update
     *
     * @param module The data you want to update
     */
    private void update(ModelPersonalRecipe module) {
        // Removing all rows with this id first, then inserting the current values, leaves a single
        // row for the id once the insert succeeds.
        delete(module);
        insert(module);
    }

    /**
     * Builds the CREATE statement with DBTableCreator. Ids, the update time, temperature, degree,
     * process, roast, action and public are integer columns. Names, urls, text notes, flavors and
     * the three step lists are text, and the five tasting scores and bean gram are real.
     */
    public static String createTable() {
        DBTableCreator db = new DBTableCreator(TABLE_NAME);
        db.addIntCol(COLUMN_ID)
                .addIntCol(COLUMN_UPDATE_TIME)
                .addTextCol(COLUMN_USER)
                .addTextCol(COLUMN_NAME)
                .addTextCol(COLUMN_PHOTOL_URL)
                .addTextCol(COLUMN_VIDEO_URL)
                .addTextCol(COLUMN_NOTE_DESCRIPTION)
                .addTextCol(COLUMN_NOTE_DIPPER)
                .addTextCol(COLUMN_NOTE_GRINDER)
                .addTextCol(COLUMN_NOTE_ORIGIN)
                .addRealCol(COLUMN_NOTE_AFTERTASTE)
                .addRealCol(COLUMN_NOTE_SWEET)
                .addRealCol(COLUMN_NOTE_ACIDITY)
                .addRealCol(COLUMN_NOTE_AROMA)
                .addRealCol(COLUMN_NOTE_BODY)
                .addRealCol(COLUMN_BEANGRAM)
                .addIntCol(COLUMN_TEMPERATURE)
                .addIntCol(COLUMN_BEANDEGREE)
                .addIntCol(COLUMN_NOTE_PROCESS)
                .addIntCol(COLUMN_NOTE_ROAST)
                .addIntCol(COLUMN_ACTION)
                .addIntCol(COLUMN_PUBLIC)
                .addTextCol(COLUMN_STEP_SPEED)
                .addTextCol(COLUMN_STEP_WATER)
                .addTextCol(COLUMN_STEP_TIME)
                .addTextCol(COLUMN_NOTE_FLAVOR);

        return db.getSQL();
    }

    /**
     * Maps each model field to its column. This set of columns must match createTable and the
     * reads in getTable, or values are lost on a round trip.
     */
    private ContentValues convert(ModelPersonalRecipe module) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ID, module.getId());
        cv.put(COLUMN_UPDATE_TIME, module.getUpdate_time());
        cv.put(COLUMN_USER, module.getUser());
        cv.put(COLUMN_NAME, module.getName());
        cv.put(COLUMN_PHOTOL_URL, module.getPhoto_url());
        cv.put(COLUMN_VIDEO_URL, module.getVideo_url());
        cv.put(COLUMN_NOTE_DESCRIPTION, module.getDescription());
        cv.put(COLUMN_NOTE_DIPPER, module.getNote_dripper());
        cv.put(COLUMN_NOTE_GRINDER, module.getNote_grinder());
        cv.put(COLUMN_NOTE_ORIGIN, module.getNote_origin());
        cv.put(COLUMN_NOTE_AFTERTASTE, module.getAftertaste());
        cv.put(COLUMN_NOTE_SWEET, module.getSweet());
        cv.put(COLUMN_NOTE_ACIDITY, module.getAcidity());
        cv.put(COLUMN_NOTE_AROMA, module.getAroma());
        cv.put(COLUMN_NOTE_BODY, module.getBody());
        cv.put(COLUMN_BEANGRAM, Opt.of(module.getBean_gram()).parseToDouble().get());
        cv.put(COLUMN_TEMPERATURE, module.getTemperature());
        cv.put(COLUMN_BEANDEGREE, module.getBean_degree());
        cv.put(COLUMN_NOTE_PROCESS, module.getNote_process());
        cv.put(COLUMN_NOTE_ROAST, module.getNote_roast());
        cv.put(COLUMN_ACTION, module.getAction());
        cv.put(COLUMN_PUBLIC, module.getM_public());
        cv.put(COLUMN_NOTE_FLAVOR, module.getFlavors());

        StringBuilder str_speed = new StringBuilder();//pour_speed
        StringBuilder str_water = new StringBuilder();//water_used
        StringBuilder str_time = new StringBuilder();//interval
        // Steps are joined with commas in list order. For example, two steps with speeds 2 and 3,
        // water 50 and 100 and intervals 30 and 45 give "2,3,", "50,100," and "30,45," before
        // trimming.
        if(module.getSteps().size()!= 0){
            for (FormulaStepModel model : module.getSteps()) {
                str_speed.append(model.getPourSpeed() + ",");
                str_water.append(model.getWaterUsed() + ",");
                str_time.append(model.getInterval() + ",");
            }
            // Drops the comma left after the last entry, turning "2,3," into "2,3". The size check
            // above keeps this from running on an empty builder, where setLength(-1) would throw.
            str_speed.setLength(str_speed.length() - 1);
            str_water.setLength(str_water.length() - 1);
            str_time.setLength(str_time.length() - 1);
        }


        // With no steps, all three columns get an empty string, which getTable reads back as zero
        // steps.
        cv.put(COLUMN_STEP_SPEED, str_speed.toString());
        cv.put(COLUMN_STEP_WATER, str_water.toString());
        cv.put(COLUMN_STEP_TIME, str_time.toString());

        return cv;
    }

    /**
     * Reads every row into a ModelPersonalRecipe, copying each column back by name and rebuilding
     * its steps. An empty table returns an empty list.
     */
    public List<ModelPersonalRecipe> getTable() {
        List<ModelPersonalRecipe> list = new ArrayList<>();
        // No selection, grouping or ordering is given, so every row comes back in whatever order
        // SQLite returns.
        Cursor cr = m_db.query(TABLE_NAME, cols(), null, null, null, null, null);
        cr.moveToFirst();
        // Steps through the cursor by its count, starting at the first row and advancing once per
        // iteration.
        for (int i = 0; i < cr.getCount(); i++) {
            ModelPersonalRecipe module =  new ModelPersonalRecipe();
            module.setId(cr.getInt(cr.getColumnIndex(COLUMN_ID)));
            module.setUpdate_time(cr.getInt(cr.getColumnIndex(COLUMN_UPDATE_TIME)));
            module.setUser(cr.getString(cr.getColumnIndex(COLUMN_USER)));
            module.setName(cr.getString(cr.getColumnIndex(COLUMN_NAME)));
            module.setPhoto_url(cr.getString(cr.getColumnIndex(COLUMN_PHOTOL_URL)));
            module.setVideo_url(cr.getString(cr.getColumnIndex(COLUMN_VIDEO_URL)));
            module.setDescription(cr.getString(cr.getColumnIndex(COLUMN_NOTE_DESCRIPTION)));
            module.setNote_dripper(cr.getString(cr.getColumnIndex(COLUMN_NOTE_DIPPER)));
            module.setNote_grinder(cr.getString(cr.getColumnIndex(COLUMN_NOTE_GRINDER)));
            module.setNote_origin(cr.getString(cr.getColumnIndex(COLUMN_NOTE_ORIGIN)));
            module.setAftertaste(cr.getDouble(cr.getColumnIndex(COLUMN_NOTE_AFTERTASTE)));
            module.setSweet(cr.getDouble(cr.getColumnIndex(COLUMN_NOTE_SWEET)));
            module.setAcidity(cr.getDouble(cr.getColumnIndex(COLUMN_NOTE_ACIDITY)));
            module.setAroma(cr.getDouble(cr.getColumnIndex(COLUMN_NOTE_AROMA)));
            module.setBody(cr.getDouble(cr.getColumnIndex(COLUMN_NOTE_BODY)));
            module.setBean_gram(cr.getDouble(cr.getColumnIndex(COLUMN_BEANGRAM)));
            module.setTemperature(cr.getInt(cr.getColumnIndex(COLUMN_TEMPERATURE)));
            module.setBean_degree(cr.getInt(cr.getColumnIndex(COLUMN_BEANDEGREE)));
            module.setNote_process(cr.getInt(cr.getColumnIndex(COLUMN_NOTE_PROCESS)));
            module.setNote_roast(cr.getInt(cr.getColumnIndex(COLUMN_NOTE_ROAST)));
            module.setM_public(cr.getInt(cr.getColumnIndex(COLUMN_PUBLIC)));
            module.setAction(cr.getInt(cr.getColumnIndex(COLUMN_ACTION)));
            module.setFlavors(cr.getString(cr.getColumnIndex(COLUMN_NOTE_FLAVOR)));

            ArrayList<FormulaStepModel> str_list =  new ArrayList<FormulaStepModel>();
            // split drops trailing empty entries. An empty speed column means no steps.
            String speedCol = cr.getString(cr.getColumnIndex(COLUMN_STEP_SPEED));
            String[] str_speed = speedCol.isEmpty() ? new String[0] : speedCol.split(",");
            String[] str_water = cr.getString(cr.getColumnIndex(COLUMN_STEP_WATER)).split(",");
            String[] str_time = cr.getString(cr.getColumnIndex(COLUMN_STEP_TIME)).split(",");
            // The step count comes from the speed list. Water and time are read at the same index,
            // so each must have at least as many entries. For example, "2,3" with "50,100" and
            // "30,45" yields two steps.
            for(int index=0; index<str_speed.length; index++){

                // An empty entry, such as the middle of "2,,3", becomes "0" before parsing, so a
                // blank value reads as 0.
                str_water[index] = str_water[index].equals("") ? "0" : str_water[index];
                str_speed[index] = str_speed[index].equals("") ? "0" : str_speed[index];
                str_time[index] = str_time[index].equals("") ? "0" : str_time[index];

                FormulaStepModel step = new FormulaStepModel();
                // Water and speed are parsed as int and the interval as long, matching the types
                // FormulaStepModel's setters take.
                step.setWaterUsed(Opt.of(str_water[index]).parseToInt().get());
                step.setInterval(Opt.of(str_time[index]).parseToLong().get());
                step.setPourSpeed(Opt.of(str_speed[index]).parseToInt().get());
                str_list.add(step);
            }
            module.setSteps(str_list);

            list.add(module);
            cr.moveToNext();
        }
        cr.close();
        return list;
    }

    /**
     * These are the columns getTable requests. Their order here does not matter, because each
     * value is looked up by name with getColumnIndex, but every column read there must appear in
     * this list.
     */
    private String[] cols() {
        String[] cols = {
                COLUMN_ID,
                COLUMN_NAME,
                COLUMN_USER,
                COLUMN_ACTION,
                COLUMN_PHOTOL_URL,
                COLUMN_VIDEO_URL,
                COLUMN_UPDATE_TIME,
                COLUMN_BEANGRAM,
                COLUMN_BEANDEGREE,
                COLUMN_TEMPERATURE,
                COLUMN_PUBLIC,
                COLUMN_STEP_WATER,
                COLUMN_STEP_TIME,
                COLUMN_STEP_SPEED,
                COLUMN_NOTE_DIPPER,
                COLUMN_NOTE_GRINDER,
                COLUMN_NOTE_PROCESS,
                COLUMN_NOTE_ROAST,
                COLUMN_NOTE_ORIGIN,
                COLUMN_NOTE_DESCRIPTION,
                COLUMN_NOTE_SWEET,
                COLUMN_NOTE_AFTERTASTE,
                COLUMN_NOTE_ACIDITY,
                COLUMN_NOTE_AROMA,
                COLUMN_NOTE_BODY,
                COLUMN_NOTE_FLAVOR,

        };
        return cols;
    }

    public void clearTable() {
        // Emptying the table is delegated to SamanthaDBHelper by table name.
        SamanthaDBHelper.clearTable(TABLE_NAME);
    }
}
