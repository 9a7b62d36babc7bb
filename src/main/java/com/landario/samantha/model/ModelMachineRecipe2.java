/*
 * Collects four machine recipes, numbered 1 to 4 as A to D, in static slots, builds a list of
 * them, then refreshes each entry from the server. Repeated readMachineRecipes calls fill each
 * slot's id, temperature and steps. parseRecipe then drops empty steps, copies the slots into
 * sm_currRecipes in A-to-D order and, when online, calls updateAllRecipes. That method posts one
 * read request per entry and swaps in any non-empty server result. The end of a pass is reported
 * through the stored listener and the sm_isReadFinish flag, which stays true until
 * releaseReadFinish; all state is static, so every caller shares it.
 */
package com.landario.samantha.model;

import com.landario.samantha.application.SamanthaApplication;
import com.landario.samantha.bluetooth.v2.protocol.M5;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.manager.NetworkManager;
import com.landario.samantha.util._OptUtil;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ModelMachineRecipe2 {

  /**
   * Called when a read pass ends, whether or not the server was reached; updateAllRecipes drops
   * its stored reference after calling it.
   */
  public interface OnParseRecipeListener {
    void          finish();
  }

  public static final int A = 1;
  /**
   * Only clear(int) accepts ALL; update and readMachineRecipes ignore it, as they do any value
   * outside 1 to 4.
   */
  public static final int ALL  = -1;
  public static final int B = 2;
  public static final int C = 3;
  public static final int D = 4;

  /**
   * clear replaces these objects with ModelPersonalRecipe.empty() rather than emptying them, so
   * anyone still holding the old object keeps its contents.
   */
  private static ModelPersonalRecipe recipeA = new ModelPersonalRecipe();
  private static ModelPersonalRecipe recipeB = new ModelPersonalRecipe();
  private static ModelPersonalRecipe recipeC = new ModelPersonalRecipe();
  private static ModelPersonalRecipe recipeD = new ModelPersonalRecipe();

  /**
   * Starts with no entries, so getReadyMachineRecipes and println see nothing until parseRecipe
   * has run.
   */
  private static Lst<ModelPersonalRecipe> sm_currRecipes = Lst.of(new ModelPersonalRecipe[0]);
  private static OnParseRecipeListener m_onParseRecipeListener = null;
  /**
   * Set true by each finished read pass; only releaseReadFinish sets it back to false.
   */
  private static boolean          sm_isReadFinish                      = false;

  public static void clear() {
    clear(ALL);
  }

  /**
   * ALL recurses into each of the four slots; any other unmatched value falls through the switch
   * and changes nothing.
   */
  public static void clear(int recipeID) {
    switch (recipeID) {
      case ALL:
        clear(A);
        clear(B);
        clear(C);
        clear(D);
        break;

      case A:
        recipeA = ModelPersonalRecipe.empty();
        break;

      case B:
        recipeB = ModelPersonalRecipe.empty();
        break;

      case C:
        recipeC = ModelPersonalRecipe.empty();
        break;

      case D:
        recipeD = ModelPersonalRecipe.empty();
        break;
    }
  }

  /**
   * Stores the given object itself, so later readMachineRecipes calls for that ID add their steps
   * to the caller's object.
   */
  public static void update(int recipeID, ModelPersonalRecipe recipe) {
    switch (recipeID) {
      case A:
        recipeA = recipe;
        break;

      case B:
        recipeB = recipe;
        break;

      case C:
        recipeC = recipe;
        break;

      case D:
        recipeD = recipe;
        break;
    }
  }

  /**
   * Unpacks the message fields in the order the seven-argument overload takes them.
   */
  public static void readMachineRecipes(M5 stepMessage) {
    readMachineRecipes(stepMessage.getUuid(),
                       stepMessage.getRecipeID(),
                       stepMessage.getStepID(),
                       stepMessage.getTemperature(),
                       stepMessage.getWater(),
                       stepMessage.getSpeed(),
                       stepMessage.getInterval());
  }

  /**
   * Each call adds one step to one slot, keyed by stepID. A uuid of 0 keeps the slot's current id.
   * Temperature is overwritten on every call, so the last step wins: three steps for ID 2 carrying
   * 88, 90 and 92 leave recipeB at 92.
   */
  public static void readMachineRecipes(int uuid, int recipeID, int stepID, int temp, int water, int speed, int interval) {
    switch (recipeID) {
      case A:
        if (uuid != 0) {
          recipeA.setId(uuid);
        }
        recipeA.setTemperature(temp);
        recipeA.addStepBySelectionSort(stepID, water, speed, interval);
        break;

      case B:
        if (uuid != 0) {
          recipeB.setId(uuid);
        }
        recipeB.setTemperature(temp);
        recipeB.addStepBySelectionSort(stepID, water, speed, interval);
        break;

      case C:
        if (uuid != 0) {
          recipeC.setId(uuid);
        }
        recipeC.setTemperature(temp);
        recipeC.addStepBySelectionSort(stepID, water, speed, interval);
        break;

      case D:
        if (uuid != 0) {
          recipeD.setId(uuid);
        }
        recipeD.setTemperature(temp);
        recipeD.addStepBySelectionSort(stepID, water, speed, interval);
        break;
    }

    // At most one of these four lines logs per call, the one whose condition matches; an unknown
    // ID logs nothing.
    LogUtil.If.d(recipeID == A, ModelMachineRecipe.class, " Recipe_ID A , id = " + recipeA.getId() +
        ", Step id = " + stepID + ", Water Vol " + water + ", Speed = " + speed + ", Time Interval = " + interval);

    LogUtil.If.d(recipeID == B, ModelMachineRecipe.class, " Recipe_ID B , id = " + recipeB.getId() +
        ", Step id = " + stepID + ", Water Vol " + water + ", Speed = " + speed + ", Time Interval = " + interval);

    LogUtil.If.d(recipeID == C, ModelMachineRecipe.class, " Recipe_ID C , id = " + recipeC.getId() +
        ", Step id = " + stepID + ", Water Vol " + water + ", Speed = " + speed + ", Time Interval = " + interval);

    LogUtil.If.d(recipeID == D, ModelMachineRecipe.class, " Recipe_ID D , id = " + recipeD.getId() +
        ", Step id = " + stepID + ", Water Vol " + water + ", Speed = " + speed + ", Time Interval = " + interval);
  }

  /**
   * Empty steps are removed from the slot objects themselves. The slots are listed in A, B, C, D
   * order, which the labels in parseRecipe rely on.
   */
  private synchronized static Lst<ModelPersonalRecipe> getMachineRecipes() {
        recipeA.removeEmptyStep();
        recipeB.removeEmptyStep();
        recipeC.removeEmptyStep();
        recipeD.removeEmptyStep();

    return sm_currRecipes.clear().addAll(recipeA, recipeB, recipeC, recipeD);
  }


  /**
   * Prints sm_currRecipes, so it shows the last parseRecipe result with any server replacements,
   * not the live slots.
   */
  public static void println(final String filter) {

    sm_currRecipes.forEach(new Lst.IConsumer<ModelPersonalRecipe>() {
      @Override
      public void runEach(int i, ModelPersonalRecipe recipe) {
        LogUtil.d(getClass(), filter + " Recipe ID  :  i = " + i);
        LogUtil.d(getClass(), filter + " id : " + recipe.getId());
        LogUtil.d(getClass(), filter + " temp : " + recipe.getTemperature());

        Lst.of(recipe.getSteps()).forEach(new Lst.IConsumer<FormulaStepModel>() {
          @Override
          public void runEach(int i, FormulaStepModel stepModel) {
            LogUtil.d(getClass(), filter + "step : " + i++ + " --- --- --- ");
            LogUtil.d(getClass(), filter + " water : " + stepModel.getWaterUsed());
            LogUtil.d(getClass(), filter + " speed : " + stepModel.getPourSpeed());
            LogUtil.d(getClass(), filter + " interval : " + stepModel.getInterval());
          }
        });

        LogUtil.d(getClass(), filter + "------------------------------------------\n");
      }
    });
  }


    /**
     * Takes a fresh snapshot of the slots on every call, which discards any server replacements
     * made in an earlier pass.
     */
    public static void parseRecipe(OnParseRecipeListener listener) {
        m_onParseRecipeListener = listener;

        sm_currRecipes = getMachineRecipes();

        // Index i maps to the letter of the slot that getMachineRecipes placed at that position.
        Lst<String> recipe_ID = Lst.of("A", "B", "C", "D");

        for (int i = 0; i < sm_currRecipes.size(); i++) {
            String id_j = recipe_ID.get(i);
            long id = sm_currRecipes.get(i).getId();

            LogUtil.d(ModelMachineRecipe.class, " recipe_ID__i = " + id_j + " id : " + id);

        }

        // Offline, the pass ends at once: the flag is set and the listener called directly, with
        // no requests sent.
        if (!NetworkManager.isConnected()) {
            sm_isReadFinish = true;
            listener.finish();
            return;
        }


        updateAllRecipes();
    }

    /**
     * If called through setOnReadMachineListener without parseRecipe, it works on whatever
     * sm_currRecipes holds; with the initial empty list it sends nothing and reports completion
     * straight away.
     */
    public static synchronized void updateAllRecipes() {
        if (!NetworkManager.isConnected()) {
            LogUtil.e(ModelMachineRecipe2.class, "disconnected from internet");
            // Offline with no listener registered, the flag is left unchanged.
            if(m_onParseRecipeListener != null) {
                sm_isReadFinish = true;
                m_onParseRecipeListener.finish();
                m_onParseRecipeListener = null;
            }

            return;
        }

        boolean isAddLocation = false;
        double latitude = 0.0f;
        double longtitude = 0.0f;
        if (SamanthaApplication.getInstance().getLocation() != null) {
            latitude = SamanthaApplication.getInstance().getLocation().getLatitude();
            longtitude = SamanthaApplication.getInstance().getLocation().getLongitude();

            // Coordinates go out only when at least one is non-zero, so (0, 0) is not sent.
            if (latitude != 0 || longtitude != 0) {
                isAddLocation = true;
            }
        }

        // One request per entry, sending its current id; i is copied into the final pos so the
        // callback can write back to the same position.
        for (int i = 0; i < sm_currRecipes.size(); i++) {
            final ModelPersonalRecipe m = sm_currRecipes.get(i);
            final int pos = i;

            HttpDef.READ_RECIPE.init().post()
                    .addParam("id", "" + m.getId())
                    .addParamIf(isAddLocation, "latitude", _OptUtil.getDouble(latitude) + "")
                    .addParamIf(isAddLocation, "longitude", _OptUtil.getDouble(longtitude) + "")
                    .request(new HttpDef.HttpDefResponse() {
                        @Override
                        public void response(String response, JSONObject jsObj) {
                            // A null or empty response, or one without a "result" object, leaves
                            // the snapshot entry at pos unchanged.
                            if (response != null && !response.isEmpty()) {

                                LogUtil.d(ModelMachineRecipe2.class, " response = " + response);

                                JSONObject rlt = jsObj.optJSONObject("result");
                                if (rlt == null) return;

                                ModelPersonalRecipe m = ModelPersonalRecipe.decodeJSON2(rlt);
                                // Only a non-empty decoded recipe replaces the entry. The static
                                // slot fields are never reassigned here, so the next parseRecipe
                                // starts again from the machine data.
                                if (!m.isEmpty()) {
                                    sm_currRecipes.replace(pos, m);
                                }
                            }
                        }
                    });
        }

        // The listener fires after the loop. The requests are not sent in the background, so each
        // request() returns only after its callback ran, and the server's recipes are in place.
        // It is cleared so it fires at most once per registration.
        if(m_onParseRecipeListener != null) {
            sm_isReadFinish = true;
            m_onParseRecipeListener.finish();
            m_onParseRecipeListener = null;
        }
    }

    /**
     * Registers the listener that the next updateAllRecipes run calls once at its end.
     */
    public static void setOnReadMachineListener(OnParseRecipeListener listener) {
        m_onParseRecipeListener = listener;
    }

    public static boolean isReadFinish() {
        return sm_isReadFinish;
    }

    /**
     * Lets a caller that polled isReadFinish mark the result as consumed before the next read
     * pass.
     */
    public static void releaseReadFinish() {
        sm_isReadFinish = false;
    }

    /**
     * Returns the snapshot as converted by toList, including any entries replaced by server
     * results.
     */
    public static ArrayList<ModelPersonalRecipe> getReadyMachineRecipes() {
        return sm_currRecipes.toList();
    }

    /**
     * Each call builds a new object with an empty name, temperature 90 and four fixed steps, so
     * changes made by a caller do not affect later calls.
     */
    public static ModelPersonalRecipe getDefaultA(){
    ModelPersonalRecipe m = new ModelPersonalRecipe();
    m.setName("");
    m.setTemperature(90);
    m.setSteps(Lst.of(
            FormulaStepModel.of(30,2,22),
            FormulaStepModel.of(76,2,13),
            FormulaStepModel.of(140,4,11),
            FormulaStepModel.of(116,5,0)).toList());
    return m;
  }

    /**
     * Same shape as default A; only the middle two steps differ.
     */
    public static ModelPersonalRecipe getDefaultB(){
    ModelPersonalRecipe m = new ModelPersonalRecipe();
    m.setName("");
    m.setTemperature(90);
    m.setSteps(Lst.of(
            FormulaStepModel.of(30,2,22),
            FormulaStepModel.of(52,2,13),
            FormulaStepModel.of(102,4,11),
            FormulaStepModel.of(116,5,0)).toList());
    return m;
  }

    /**
     * Same temperature and step count as A and B, with its own step values.
     */
    public static ModelPersonalRecipe getDefaultC(){
    ModelPersonalRecipe m = new ModelPersonalRecipe();
    m.setName("");
    m.setTemperature(90);
    m.setSteps(Lst.of(
            FormulaStepModel.of(68,2,30),
            FormulaStepModel.of(128,4,17),
            FormulaStepModel.of(159,4,12),
            FormulaStepModel.of(181,5,0)).toList());
    return m;
  }

    /**
     * Shares its first step with default C; the remaining three steps differ.
     */
    public static ModelPersonalRecipe getDefaultD(){
    ModelPersonalRecipe m = new ModelPersonalRecipe();
    m.setName("");
    m.setTemperature(90);
    m.setSteps(Lst.of(
            FormulaStepModel.of(68,2,30),
            FormulaStepModel.of(100,4,17),
            FormulaStepModel.of(128,4,12),
            FormulaStepModel.of(142,5,0)).toList());
    return m;
  }


    /**
     * Returned in A, B, C, D order, matching the order of getMachineRecipes.
     */
    public static ArrayList<ModelPersonalRecipe> getDefaultRecipes(){
    return Lst.of(
            getDefaultA(),
            getDefaultB(),
            getDefaultC(),
            getDefaultD()).toList();
  }
}
