/*
 * Keeps a local SQLite table of personal recipes, one row per recipe id, and converts between that
 * table and ModelPersonalRecipe objects. Callers pass an action code to sync, which inserts a row,
 * deletes the row with that id, or replaces it by deleting and then inserting. convert flattens a
 * recipe into ContentValues and joins each per-step value into its own comma-separated text
 * column. getTable reverses this and splits those columns back into FormulaStepModel lists.
 * createTable supplies the DDL, and cols supplies the projection that getTable reads.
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
 * 本地資料庫，快取未傳送的本地食譜
 */

public class UpdateRecipeOfflineDBA {
    public static final String TABLE_NAME = "update_recipe_offline_table";

    public static final String COLUMN_ID = "id";                        //食譜ID
    public static final String COLUMN_USER = "user";                    //使用者
    public static final String COLUMN_NAME = "name";                    //食譜名稱
    public static final String COLUMN_BEANGRAM = "beam_gram";           //咖啡豆量
    public static final String COLUMN_BEANDEGREE = "bean_degree";
    public static final String COLUMN_TEMPERATURE = "temperature";
    /**
     * The three step columns each hold one comma-joined value per step, in step order. The nth
     * entry of speed, water and time together make step n.
     */
    public static final String COLUMN_STEP_WATER = "step_water";
    public static final String COLUMN_STEP_TIME = "step_time";
    public static final String COLUMN_STEP_SPEED = "step_speed";
    public static final String COLUMN_PHOTOL_URL = "photo_url";
    public static final String COLUMN_VIDEO_URL = "video_url";
    public static final String COLUMN_NOTE_DIPPER = "note_dipper";
    public static final String COLUMN_NOTE_ROAST = "note_roast";
    public static final String COLUMN_NOTE_GRINDER = "note_grinder";
    public static final String COLUMN_NOTE_PROCESS = "note_process";
    public static final String COLUMN_UPDATE_TIME = "update_time";              //更新時間
    public static final String COLUMN_NOTE_DESCRIPTION = "note_description";
    public static final String COLUMN_NOTE_SWEET = "note_sweet";
    public static final String COLUMN_NOTE_AFTERTASTE = "note_aftertaste";
    public static final String COLUMN_NOTE_ACIDITY = "note_acidity";
    public static final String COLUMN_NOTE_AROMA = "note_aroma";
    public static final String COLUMN_NOTE_FLAVOR = "note_flavor";
    public static final String COLUMN_NOTE_BODY = "note_body";
    public static final String COLUMN_NOTE_ORIGIN = "note_origin";
    public static final String COLUMN_PUBLIC = "public";
    /**
     * Stores the model's own getAction value. This is separate from the action_code that sync
     * receives.
     */
    public static final String COLUMN_ACTION = "action";

    /**
     * Obtained once in the constructor. Every read and write in this class goes through this
     * handle.
     */
    private SQLiteDatabase m_db;

    // action code
    private final int ACTON_ADD = 0;
    /**
     * These are constant variables, so they can serve as case labels in sync. Their values are 0
     * for add, 1 for update and -1 for delete.
     */
    private final int ACTON_UPDATE = 1;
    private final int ACTON_DELETE = -1;

    public UpdateRecipeOfflineDBA(Context context) {
        m_db = SamanthaDBHelper.getDB(context);
    }

    /**
     * A code other than 0, 1 or -1 matches no case, so the call only logs the code and changes
     * nothing.
     */
    public void sync(int action_code, ModelPersonalRecipe module) {
        CsLog.d(UpdateRecipeOfflineDBA.class, " Action Code : " + action_code);
        switch (action_code) {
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

    private void insert(ModelPersonalRecipe module) {
        ContentValues cv = convert(module);
        m_db.insert(TABLE_NAME, null, cv);
    }

    /**
     * The row is rebuilt from the current model instead of being patched column by column. Every
     * row with this id is removed first, so the insert is not added beside an older copy.
     */
    private void update(ModelPersonalRecipe module) {
        delete(module);
        insert(module);
    }

    private void delete(ModelPersonalRecipe module) {
        // The id is concatenated into the WHERE clause without a selection argument. Every row
        // whose id equals module.getId() is removed.
        m_db.delete(TABLE_NAME, COLUMN_ID + " = "
                + module.getId(), null);
    }

    /**
     * @return 資料表的建立指令
     */
    public static String createTable() {
        // Column order here does not match cols(), which is harmless because getTable looks each
        // column up by name. Taste scores and bean grams are REAL, and the step columns are TEXT
        // so they can hold the joined lists.
        DBTableCreator creator = new DBTableCreator(TABLE_NAME);
        return creator.
                addIntCol(COLUMN_ID).
                addIntCol(COLUMN_UPDATE_TIME).
                addTextCol(COLUMN_USER).
                addTextCol(COLUMN_NAME).
                addTextCol(COLUMN_PHOTOL_URL).
                addTextCol(COLUMN_VIDEO_URL).
                addTextCol(COLUMN_NOTE_DESCRIPTION).
                addTextCol(COLUMN_NOTE_DIPPER).
                addTextCol(COLUMN_NOTE_GRINDER).
                addTextCol(COLUMN_NOTE_ORIGIN).
                addRealCol(COLUMN_NOTE_AFTERTASTE).
                addRealCol(COLUMN_NOTE_SWEET).
                addRealCol(COLUMN_NOTE_ACIDITY).
                addRealCol(COLUMN_NOTE_AROMA).
                addRealCol(COLUMN_NOTE_BODY).
                addRealCol(COLUMN_BEANGRAM).
                addIntCol(COLUMN_TEMPERATURE).
                addIntCol(COLUMN_BEANDEGREE).
                addIntCol(COLUMN_NOTE_PROCESS).
                addIntCol(COLUMN_NOTE_ROAST).
                addIntCol(COLUMN_ACTION).
                addIntCol(COLUMN_PUBLIC).
                addTextCol(COLUMN_STEP_SPEED).
                addTextCol(COLUMN_STEP_WATER).
                addTextCol(COLUMN_STEP_TIME).
                addTextCol(COLUMN_NOTE_FLAVOR).getSQL();
    }

    private ContentValues convert(ModelPersonalRecipe m) {
        ContentValues cv = new ContentValues();

        cv.put(COLUMN_ID, m.getId());                                             //食譜ID
        cv.put(COLUMN_UPDATE_TIME, m.getUpdate_time());                           //更新時間
        cv.put(COLUMN_USER, m.getUser());                                         //使用者
        cv.put(COLUMN_NAME, m.getName());                                         //食譜名稱
        cv.put(COLUMN_PHOTOL_URL, m.getPhoto_url());
        cv.put(COLUMN_VIDEO_URL, m.getVideo_url());
        cv.put(COLUMN_NOTE_DESCRIPTION, m.getDescription());
        cv.put(COLUMN_NOTE_DIPPER, m.getNote_dripper());
        cv.put(COLUMN_NOTE_GRINDER, m.getNote_grinder());
        cv.put(COLUMN_NOTE_ORIGIN, m.getNote_origin());
        cv.put(COLUMN_NOTE_AFTERTASTE, m.getAftertaste());
        cv.put(COLUMN_NOTE_SWEET, m.getSweet());
        cv.put(COLUMN_NOTE_ACIDITY, m.getAcidity());
        cv.put(COLUMN_NOTE_AROMA, m.getAroma());
        cv.put(COLUMN_NOTE_BODY, m.getBody());
        // getBean_gram is parsed to a double before it is stored, so "18.5" is written as 18.5.
        // getTable reads it back with getDouble.
        cv.put(COLUMN_BEANGRAM, Opt.of(m.getBean_gram()).parseToDouble().get());  //咖啡豆量
        cv.put(COLUMN_TEMPERATURE, m.getTemperature());
        cv.put(COLUMN_BEANDEGREE, m.getBean_degree());
        cv.put(COLUMN_NOTE_PROCESS, m.getNote_process());
        cv.put(COLUMN_NOTE_ROAST, m.getNote_roast());
        cv.put(COLUMN_ACTION, m.getAction());
        cv.put(COLUMN_PUBLIC, m.getM_public());
        cv.put(COLUMN_NOTE_FLAVOR, m.getFlavors());

        StringBuilder s_speed = new StringBuilder();
        StringBuilder s_water = new StringBuilder();
        StringBuilder s_time = new StringBuilder();
        // Without this guard, an empty step list would reach setLength(-1) and throw. With no
        // steps, all three columns store an empty string.
        if (m.getSteps().size() != 0) {
            for (FormulaStepModel ms : m.getSteps()) {
                s_speed.append(ms.getPourSpeed() + ",");
                s_water.append(ms.getWaterUsed() + ",");
                s_time.append(ms.getInterval() + ",");
            }
            // Each append leaves a trailing comma, so one character is trimmed. For two steps with
            // speeds 3 and 5, "3,5," becomes "3,5".
            s_speed.setLength(s_speed.length() - 1);
            s_water.setLength(s_water.length() - 1);
            s_time.setLength(s_time.length() - 1);
        }
        cv.put(COLUMN_STEP_SPEED, s_speed.toString());
        cv.put(COLUMN_STEP_WATER, s_water.toString());
        cv.put(COLUMN_STEP_TIME, s_time.toString());

        return cv;
    }

    /**
     * @return 取得所有欄位資料
     */
    public List<ModelPersonalRecipe> getTable() {
        List<ModelPersonalRecipe> modules = new ArrayList<>();

        // No selection, grouping or ordering is applied, so every row comes back in whatever order
        // SQLite returns it.
        Cursor c = m_db.query(TABLE_NAME, cols(), null, null, null, null, null);
        c.moveToFirst();
        // The cursor starts on the first row and moves forward once at the end of each pass. The
        // loop therefore visits each of the getCount() rows exactly once.
        for (int i = 0; i < c.getCount(); i++) {
            ModelPersonalRecipe m = new ModelPersonalRecipe();
            m.setId(c.getInt(c.getColumnIndex(COLUMN_ID)));
            m.setUpdate_time(c.getInt(c.getColumnIndex(COLUMN_UPDATE_TIME)));
            m.setUser(c.getString(c.getColumnIndex(COLUMN_USER)));
            m.setName(c.getString(c.getColumnIndex(COLUMN_NAME)));
            m.setPhoto_url(c.getString(c.getColumnIndex(COLUMN_PHOTOL_URL)));
            m.setVideo_url(c.getString(c.getColumnIndex(COLUMN_VIDEO_URL)));
            m.setDescription(c.getString(c.getColumnIndex(COLUMN_NOTE_DESCRIPTION)));
            m.setNote_dripper(c.getString(c.getColumnIndex(COLUMN_NOTE_DIPPER)));
            m.setNote_grinder(c.getString(c.getColumnIndex(COLUMN_NOTE_GRINDER)));
            m.setNote_origin(c.getString(c.getColumnIndex(COLUMN_NOTE_ORIGIN)));
            m.setAftertaste(c.getDouble(c.getColumnIndex(COLUMN_NOTE_AFTERTASTE)));
            m.setSweet(c.getDouble(c.getColumnIndex(COLUMN_NOTE_SWEET)));
            m.setAcidity(c.getDouble(c.getColumnIndex(COLUMN_NOTE_ACIDITY)));
            m.setAroma(c.getDouble(c.getColumnIndex(COLUMN_NOTE_AROMA)));
            m.setBody(c.getDouble(c.getColumnIndex(COLUMN_NOTE_BODY)));
            m.setBean_gram(c.getDouble(c.getColumnIndex(COLUMN_BEANGRAM)));
            m.setTemperature(c.getInt(c.getColumnIndex(COLUMN_TEMPERATURE)));
            m.setBean_degree(c.getInt(c.getColumnIndex(COLUMN_BEANDEGREE)));
            m.setNote_process(c.getInt(c.getColumnIndex(COLUMN_NOTE_PROCESS)));
            m.setNote_roast(c.getInt(c.getColumnIndex(COLUMN_NOTE_ROAST)));
            m.setM_public(c.getInt(c.getColumnIndex(COLUMN_PUBLIC)));
            m.setAction(c.getInt(c.getColumnIndex(COLUMN_ACTION)));
            m.setFlavors(c.getString(c.getColumnIndex(COLUMN_NOTE_FLAVOR)));

            ArrayList<FormulaStepModel> steps = new ArrayList<>();
            // Each step column holds one comma-joined value per step. An empty speed column means
            // no steps.
            String speedCol = c.getString(c.getColumnIndex(COLUMN_STEP_SPEED));
            // Splitting an empty string would yield one empty element and create a phantom step,
            // so the empty case maps to zero steps. For example, "3,5" becomes ["3","5"], which
            // gives two steps.
            String[] speed = speedCol.isEmpty() ? new String[0] : speedCol.split(",");
            // Only the speed column sets the step count. The loop indexes water and time by the
            // same j, which relies on convert having written the same number of entries to all
            // three columns.
            String[] water = c.getString(c.getColumnIndex(COLUMN_STEP_WATER)).split(",");
            String[] time = c.getString(c.getColumnIndex(COLUMN_STEP_TIME)).split(",");
            for (int j = 0; j < speed.length; j++) {
                // String.split keeps interior empty entries, and each of those is read as "0". For
                // example, a water column of "40,,60" gives a middle step that uses 0 water.
                String w = water[j].equals("") ? "0" : water[j];
                String s = speed[j].equals("") ? "0" : speed[j];
                String t = time[j].equals("") ? "0" : time[j];

                FormulaStepModel model = new FormulaStepModel();
                // Water and pour speed are parsed as int and the interval as long, matching the
                // setters on FormulaStepModel.
                model.setWaterUsed(Opt.of(w).parseToInt().get());
                model.setInterval(Opt.of(t).parseToLong().get());
                model.setPourSpeed(Opt.of(s).parseToInt().get());

                steps.add(model);
            }
            m.setSteps(steps);

            modules.add(m);
            c.moveToNext();
        }
        // The cursor is closed only after every row has been copied into a model, because models
        // cannot be built from a closed cursor.
        c.close();

        return modules;
    }

    /**
     * This is the projection for getTable. Any column read there must be listed here, or
     * getColumnIndex returns -1 for it.
     */
    private String[] cols() {
        return new String[]{
                COLUMN_ID,                          //食譜ID
                COLUMN_NAME,                        //食譜名稱
                COLUMN_USER,
                COLUMN_ACTION,
                COLUMN_PHOTOL_URL,
                COLUMN_VIDEO_URL,
                COLUMN_UPDATE_TIME,
                COLUMN_BEANGRAM,                    //咖啡豆量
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
    }

    /**
     * 清空資料表
     */
    public void clearTable() {
        // Deletes every row through the shared helper and leaves the table definition in place.
        SamanthaDBHelper.clearTable(TABLE_NAME);
    }
}
