/*
 * Stores personal recipes as rows of my_recipe_table, one row per id, in the database shared
 * through SamanthaDBHelper.getDB. Writes go through sync, which picks insert, update or delete
 * from the action code. convert flattens a model into column values; getTable rebuilds models from
 * every row, and getRow filters that list by id. A recipe's steps are kept in three parallel
 * comma-joined text columns (speed, water and time), which convert joins and getTable splits
 * again, so the three strings must stay aligned by index.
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

public class MyRecipeDBA {

    //region variable

    public static final String COLUMN_ID = "id";

    /**
     * Each constant names one column. createTable declares all 26 and cols requests the same 26,
     * so a new column must be added to createTable, cols, convert and getTable together.
     */
    public static final String COLUMN_UPDATE_TIME = "update_time";
    public static final String COLUMN_USER = "user";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PHOTOL_URL = "photo_url";
    public static final String COLUMN_VIDEO_URL = "video_url";
    public static final String COLUMN_NOTE_DESCRIPTION = "note_description";
    public static final String COLUMN_NOTE_DIPPER = "note_dipper";
    public static final String COLUMN_NOTE_GRINDER = "note_grinder";
    public static final String COLUMN_NOTE_ORIGIN = "note_origin";
    public static final String COLUMN_NOTE_ROAST = "note_roast";
    public static final String COLUMN_NOTE_PROCESS = "note_process";
    public static final String COLUMN_NOTE_AFTERTASTE = "note_aftertaste";
    public static final String COLUMN_NOTE_SWEET = "note_sweet";
    public static final String COLUMN_NOTE_ACIDITY = "note_acidity";
    public static final String COLUMN_NOTE_AROMA = "note_aroma";
    public static final String COLUMN_NOTE_BODY = "note_body";
    public static final String COLUMN_BEANGRAM = "beam_gram";
    public static final String COLUMN_TEMPERATURE = "temperature";
    public static final String COLUMN_BEANDEGREE = "bean_degree";
    public static final String COLUMN_ACTION = "action";
    public static final String COLUMN_PUBLIC = "public";
    public static final String COLUMN_STEP_SPEED = "step_speed";
    public static final String COLUMN_STEP_WATER = "step_water";
    public static final String COLUMN_STEP_TIME = "step_time";
    public static final String COLUMN_NOTE_FLAVOR = "note_flavor";

    public static final String TABLE_NAME = "my_recipe_table";


    /**
     * These are the public action codes sync accepts. Any other value falls through the switch and
     * changes nothing.
     */
    public static final int ACTON_ADD = 0;
    public static final int ACTON_UPDATE = 1;
    public static final int ACTON_DELETE = -1;

    private SQLiteDatabase m_db;

    //endregion

    //region constructor

    public MyRecipeDBA(Context context){
        m_db = SamanthaDBHelper.getDB(context);
    }

    //endregion


    //region method

    public void sync(int actonCode,long id){
        // Only the id is set on this model, so this overload carries nothing but the id into
        // insert, update or delete.
        ModelPersonalRecipe  module = new ModelPersonalRecipe ();
        module.setId(id);
        sync(actonCode, module);
    }

    public void sync(int actonCode,ModelPersonalRecipe  module){
        CsLog.d(MyRecipeDBA.class," Action Code : " + actonCode);
        switch (actonCode){
            case ACTON_ADD:
                insert(module);
                break;
            case ACTON_UPDATE:
                update(module);
                break;
            case ACTON_DELETE:
                delete(module);
                break;
        }
    }

    private void insert(ModelPersonalRecipe module){
        // If the id is already present, insert does nothing, so adding an existing recipe never
        // overwrites it. Replacing a recipe needs update.
        if(isDuplicated(module.getId())) return;
        ContentValues cv = convert(module);
        m_db.insert(TABLE_NAME, null, cv);
    }

    private void update(ModelPersonalRecipe module){
        // The delete must come first: insert skips ids that still exist, so without it the old row
        // would stay and the new values would be dropped.
        delete(module);
        insert(module);
    }

    private void delete(ModelPersonalRecipe module){
        // The long id is concatenated into the WHERE clause, and every row with that id is
        // removed.
        m_db.delete(TABLE_NAME, COLUMN_ID  + " = " + module.getId(), null);
    }

    public static String createTable(){
        DBTableCreator creator = new DBTableCreator(MyRecipeDBA.TABLE_NAME);
        // Taste notes and bean grams are REAL columns. Temperature, degree, process, roast, action
        // and public are INTEGER. The step columns are TEXT because they hold comma-joined lists.
        creator.addIntCol(MyRecipeDBA.COLUMN_ID)
                .addIntCol(MyRecipeDBA.COLUMN_UPDATE_TIME)
                .addTextCol(MyRecipeDBA.COLUMN_USER)
                .addTextCol(MyRecipeDBA.COLUMN_NAME)
                .addTextCol(MyRecipeDBA.COLUMN_PHOTOL_URL)
                .addTextCol(MyRecipeDBA.COLUMN_VIDEO_URL)
                .addTextCol(MyRecipeDBA.COLUMN_NOTE_DESCRIPTION)
                .addTextCol(MyRecipeDBA.COLUMN_NOTE_DIPPER)
                .addTextCol(MyRecipeDBA.COLUMN_NOTE_GRINDER)
                .addTextCol(MyRecipeDBA.COLUMN_NOTE_ORIGIN)
                .addRealCol(MyRecipeDBA.COLUMN_NOTE_AFTERTASTE)
                .addRealCol(MyRecipeDBA.COLUMN_NOTE_SWEET)
                .addRealCol(MyRecipeDBA.COLUMN_NOTE_ACIDITY)
                .addRealCol(MyRecipeDBA.COLUMN_NOTE_AROMA)
                .addRealCol(MyRecipeDBA.COLUMN_NOTE_BODY)
                .addRealCol(MyRecipeDBA.COLUMN_BEANGRAM)
                .addIntCol(MyRecipeDBA.COLUMN_TEMPERATURE)
                .addIntCol(MyRecipeDBA.COLUMN_BEANDEGREE)
                .addIntCol(MyRecipeDBA.COLUMN_NOTE_PROCESS)
                .addIntCol(MyRecipeDBA.COLUMN_NOTE_ROAST)
                .addIntCol(MyRecipeDBA.COLUMN_ACTION)
                .addIntCol(MyRecipeDBA.COLUMN_PUBLIC)
                .addTextCol(MyRecipeDBA.COLUMN_STEP_SPEED)
                .addTextCol(MyRecipeDBA.COLUMN_STEP_WATER)
                .addTextCol(MyRecipeDBA.COLUMN_STEP_TIME)
                .addTextCol(MyRecipeDBA.COLUMN_NOTE_FLAVOR);

        return creator.getSQL();
    }

    public List<ModelPersonalRecipe> getTable() {
        ArrayList<ModelPersonalRecipe> modules = new ArrayList<>();
        // Each value is read by column name through getColumnIndex, so the column order in cols
        // does not have to match createTable.
        Cursor c = m_db.query(TABLE_NAME, cols(), null, null, null, null, null);
        c.moveToFirst();
        for (int i = 0; i < c.getCount(); i++) {
            ModelPersonalRecipe  module = new ModelPersonalRecipe ();
            module.setId(c.getInt(c.getColumnIndex(MyRecipeDBA.COLUMN_ID)));
            module.setUpdate_time(c.getInt(c.getColumnIndex(MyRecipeDBA.COLUMN_UPDATE_TIME)));
            module.setUser(c.getString(c.getColumnIndex(MyRecipeDBA.COLUMN_USER)));
            module.setName(c.getString(c.getColumnIndex(MyRecipeDBA.COLUMN_NAME)));
            module.setPhoto_url(c.getString(c.getColumnIndex(MyRecipeDBA.COLUMN_PHOTOL_URL)));
            module.setVideo_url(c.getString(c.getColumnIndex(MyRecipeDBA.COLUMN_VIDEO_URL)));
            module.setDescription(c.getString(c.getColumnIndex(MyRecipeDBA.COLUMN_NOTE_DESCRIPTION)));
            module.setNote_dripper(c.getString(c.getColumnIndex(MyRecipeDBA.COLUMN_NOTE_DIPPER)));
            module.setNote_grinder(c.getString(c.getColumnIndex(MyRecipeDBA.COLUMN_NOTE_GRINDER)));
            module.setNote_origin(c.getString(c.getColumnIndex(MyRecipeDBA.COLUMN_NOTE_ORIGIN)));
            module.setAftertaste(c.getDouble(c.getColumnIndex(MyRecipeDBA.COLUMN_NOTE_AFTERTASTE)));
            module.setSweet(c.getDouble(c.getColumnIndex(MyRecipeDBA.COLUMN_NOTE_SWEET)));
            module.setAcidity(c.getDouble(c.getColumnIndex(MyRecipeDBA.COLUMN_NOTE_ACIDITY)));
            module.setAroma(c.getDouble(c.getColumnIndex(MyRecipeDBA.COLUMN_NOTE_AROMA)));
            module.setBody(c.getDouble(c.getColumnIndex(MyRecipeDBA.COLUMN_NOTE_BODY)));
            module.setBean_gram(c.getDouble(c.getColumnIndex(MyRecipeDBA.COLUMN_BEANGRAM)));
            module.setTemperature(c.getInt(c.getColumnIndex(MyRecipeDBA.COLUMN_TEMPERATURE)));
            module.setBean_degree(c.getInt(c.getColumnIndex(MyRecipeDBA.COLUMN_BEANDEGREE)));
            module.setNote_process(c.getInt(c.getColumnIndex(MyRecipeDBA.COLUMN_NOTE_PROCESS)));
            module.setNote_roast(c.getInt(c.getColumnIndex(MyRecipeDBA.COLUMN_NOTE_ROAST)));
            module.setM_public(c.getInt(c.getColumnIndex(MyRecipeDBA.COLUMN_PUBLIC)));
            module.setAction(c.getInt(c.getColumnIndex(MyRecipeDBA.COLUMN_ACTION)));
            module.setFlavors(c.getString(c.getColumnIndex(MyRecipeDBA.COLUMN_NOTE_FLAVOR)));
            // step_water & step_speed & step_time
            ArrayList<FormulaStepModel> stepModels = new ArrayList<>();
            String speedCol = c.getString(c.getColumnIndex(MyRecipeDBA.COLUMN_STEP_SPEED));
            // The empty check matters because "".split(",") returns one empty string, which would
            // create a phantom step. A recipe saved with no steps therefore comes back with zero
            // steps.
            String[] speeds = speedCol.isEmpty() ? new String[0] : speedCol.split(",");
            // Water and time are split without that check. The loop below indexes them up to the
            // speed array's length, relying on convert writing all three lists with the same
            // count.
            String[] waters = c.getString(c.getColumnIndex(MyRecipeDBA.COLUMN_STEP_WATER)).split(",");
            String[] times = c.getString(c.getColumnIndex(MyRecipeDBA.COLUMN_STEP_TIME)).split(",");

            // The speed array alone sets the number of steps. For example, speed "5,6" with water
            // "30,60" and time "10,20" gives two steps: (water 30, interval 10, speed 5) and
            // (water 60, interval 20, speed 6).
            for (int j = 0; j < speeds.length; j++) {
                // An empty segment, as in "5,,6", is replaced by "0" before parsing, so that step
                // reads as zero.
                String waterUsed = waters[j].equals("") ? "0" : waters[j];
                String pourSpeed = speeds[j].equals("") ? "0" : speeds[j];
                String interval = times[j].equals("") ? "0" : times[j];
                FormulaStepModel stepModel = new FormulaStepModel();
                int water = Opt.of(waterUsed).parseToInt().get();
                long inval = Opt.of(interval).parseToLong().get();
                int speed = Opt.of(pourSpeed).parseToInt().get();
                stepModel.setWaterUsed(water);
                stepModel.setInterval(inval);
                stepModel.setPourSpeed(speed);
                stepModels.add(stepModel);
            }
            // The steps list is set on the model even when empty, so callers get a list rather
            // than whatever the model held before.
            module.setSteps(stepModels);
            modules.add(module);
            c.moveToNext();
        }
        c.close();
        return modules;
    }

    public ModelPersonalRecipe  getRow(long id){
        ModelPersonalRecipe  row = new ModelPersonalRecipe();
        // The whole table is scanned. When several rows share the id the last one wins, and when
        // none matches a new empty model is returned rather than null.
        for (ModelPersonalRecipe  m : getTable()) {
            if(m.getId() == id)  row = m;
        }
        return row;
    }

    //endregion

    //region private method

    private String[] cols(){
        // This is the projection for getTable. It lists the same 26 columns as createTable, in a
        // different order.
        String col[] =
                new String[]{
                        MyRecipeDBA.COLUMN_ID,
                        MyRecipeDBA.COLUMN_NAME,
                        MyRecipeDBA.COLUMN_USER,
                        MyRecipeDBA.COLUMN_ACTION,
                        MyRecipeDBA.COLUMN_PHOTOL_URL,
                        MyRecipeDBA.COLUMN_VIDEO_URL,
                        MyRecipeDBA.COLUMN_UPDATE_TIME,
                        MyRecipeDBA.COLUMN_BEANGRAM,
                        MyRecipeDBA.COLUMN_BEANDEGREE,
                        MyRecipeDBA.COLUMN_TEMPERATURE,
                        MyRecipeDBA.COLUMN_PUBLIC,
                        MyRecipeDBA.COLUMN_STEP_WATER,
                        MyRecipeDBA.COLUMN_STEP_TIME,
                        MyRecipeDBA.COLUMN_STEP_SPEED,
                        MyRecipeDBA.COLUMN_NOTE_DIPPER,
                        MyRecipeDBA.COLUMN_NOTE_GRINDER,
                        MyRecipeDBA.COLUMN_NOTE_PROCESS,
                        MyRecipeDBA.COLUMN_NOTE_ROAST,
                        MyRecipeDBA.COLUMN_NOTE_ORIGIN,
                        MyRecipeDBA.COLUMN_NOTE_DESCRIPTION,
                        MyRecipeDBA.COLUMN_NOTE_SWEET,
                        MyRecipeDBA.COLUMN_NOTE_AFTERTASTE,
                        MyRecipeDBA.COLUMN_NOTE_ACIDITY,
                        MyRecipeDBA.COLUMN_NOTE_AROMA,
                        MyRecipeDBA.COLUMN_NOTE_BODY,
                        MyRecipeDBA.COLUMN_NOTE_FLAVOR
                };
        return col;
    }

    private ContentValues convert(ModelPersonalRecipe m){
        ContentValues cv = new ContentValues();
        cv.put(MyRecipeDBA.COLUMN_ID, m.getId());
        cv.put(MyRecipeDBA.COLUMN_UPDATE_TIME, m.getUpdate_time());
        cv.put(MyRecipeDBA.COLUMN_USER, m.getUser());
        cv.put(MyRecipeDBA.COLUMN_NAME, m.getName());
        cv.put(MyRecipeDBA.COLUMN_PHOTOL_URL, m.getPhoto_url());
        cv.put(MyRecipeDBA.COLUMN_VIDEO_URL, m.getVideo_url());
        cv.put(MyRecipeDBA.COLUMN_NOTE_DESCRIPTION, m.getDescription());
        cv.put(MyRecipeDBA.COLUMN_NOTE_DIPPER, m.getNote_dripper());
        cv.put(MyRecipeDBA.COLUMN_NOTE_GRINDER, m.getNote_grinder());
        cv.put(MyRecipeDBA.COLUMN_NOTE_ORIGIN, m.getNote_origin());
        cv.put(MyRecipeDBA.COLUMN_NOTE_AFTERTASTE, m.getAftertaste());
        cv.put(MyRecipeDBA.COLUMN_NOTE_SWEET, m.getSweet());
        cv.put(MyRecipeDBA.COLUMN_NOTE_ACIDITY, m.getAcidity());
        cv.put(MyRecipeDBA.COLUMN_NOTE_AROMA, m.getAroma());
        cv.put(MyRecipeDBA.COLUMN_NOTE_BODY, m.getBody());
        // Bean grams pass through Opt parseToDouble before being put into the REAL column; the
        // other numeric getters are stored as returned.
        cv.put(MyRecipeDBA.COLUMN_BEANGRAM, Opt.of(m.getBean_gram()).parseToDouble().get());
        cv.put(MyRecipeDBA.COLUMN_TEMPERATURE, m.getTemperature());
        cv.put(MyRecipeDBA.COLUMN_BEANDEGREE, m.getBean_degree());
        cv.put(MyRecipeDBA.COLUMN_NOTE_PROCESS, m.getNote_process());
        cv.put(MyRecipeDBA.COLUMN_NOTE_ROAST, m.getNote_roast());
        cv.put(MyRecipeDBA.COLUMN_ACTION, m.getAction());
        cv.put(MyRecipeDBA.COLUMN_PUBLIC, m.getM_public());
        cv.put(MyRecipeDBA.COLUMN_NOTE_FLAVOR, m.getFlavors() );

        StringBuilder speedB = new StringBuilder();
        StringBuilder waterB = new StringBuilder();
        StringBuilder timeB = new StringBuilder();
        // With no steps the builders stay empty, so all three step columns are stored as empty
        // strings. getTable turns these back into zero steps through its speed-column check.
        if(m.getSteps().size() != 0){
            for (FormulaStepModel step : m.getSteps()) {
                speedB.append(step.getPourSpeed() + ",");
                waterB.append(step.getWaterUsed() + ",");
                timeB.append(step.getInterval() + ",");
            }
            // Each append ends with a comma, so the last character is cut. For example, steps
            // (speed 5, water 30, time 10) and (speed 6, water 60, time 20) give "5,6", "30,60"
            // and "10,20".
            speedB.setLength(speedB.length() - 1);
            waterB.setLength(waterB.length() - 1);
            timeB.setLength(timeB.length() - 1);
        }

        cv.put(MyRecipeDBA.COLUMN_STEP_SPEED, speedB.toString());
        cv.put(MyRecipeDBA.COLUMN_STEP_WATER, waterB.toString());
        cv.put(MyRecipeDBA.COLUMN_STEP_TIME, timeB.toString());

        return cv;
    }

    //endregion

    private boolean isDuplicated(long id){
        // Selects rows with the given id using a raw query. Any match makes insert skip the model.
        String sql = " Select * From " + MyRecipeDBA.TABLE_NAME + " Where " + MyRecipeDBA.COLUMN_ID + " = " + id;
        Cursor c = null;
        try {
            c = m_db.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both branches close the cursor before returning a result.
        if(c.getCount() > 0){
            c.close();
            return true;
        }
        c.close();
        return false;
    }
}
