package com.landario.samantha.activity.v2;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.landario.samantha.AppDriver;
import com.landario.samantha.MachineSession;
import com.landario.samantha.R;
import com.landario.samantha.activity.setting.SettingListActivity;
import com.landario.samantha.bluetooth.v2.BLESamantha;
import com.landario.samantha.frag.brew.BaristaBrewStep2Fragment;
import com.landario.samantha.frag.brew.BaristaBrewStep3Fragment;
import com.landario.samantha.frag.clean.CleanMachineStep4Fragment;
import com.landario.samantha.frag.clean.CleanMachineStepFinishFragment;
import com.landario.samantha.model.FormulaStepModel;
import com.landario.samantha.model.ModelMachineRecipe2;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.landario.samantha.stubs.machine.CoffeeMachine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The machine jobs, from the screen the user starts at to the machine stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class MachineJobsTest {
    static final String MAC = "12:34:56:78:9A:BC";
    final AppDriver app = new AppDriver();
    CoffeeMachine m;

    /** A machine with this much water, connected from the main screen. */
    SamanthaMainActivity connect(int water) {
        m = new CoffeeMachine("Brewer", MAC).setPin(1234).setWater(water).install();
        SamanthaMainActivity main = app.launch(SamanthaMainActivity.class);
        MachineSession.connect(m, MAC, "1234");
        return main;
    }

    /** Reads slots A-D, as the connect screen does once connected. */
    void readSlots() {
        // Clears the finished flag first, so the wait below cannot succeed on a flag left over
        // from an earlier read.
        ModelMachineRecipe2.releaseReadFinish();
        // The read runs on its own thread so that the test thread stays free to poll isReadFinish.
        new Thread(() -> BLESamantha.getInstance().readMachineRecipes_P8(() -> {})).start();
        AppDriver.waitUntil("slots read", 15000, ModelMachineRecipe2::isReadFinish);
    }

    @After
    public void tearDown() {
        if (m != null) m.autoTick(0);
        BLESamantha ble = BLESamantha.getInstance();
        // Reconnect is turned off before the disconnect, and both calls are skipped when no
        // BLESamantha instance exists.
        if (ble != null) { ble.setReconnect(false); ble.disconnect(); }
        AppDriver.idle(300);
    }

    /** Payloads (hex) of the commands with this id the machine received, oldest first. */
    List<String> sent(int id) {
        // Keeps the commands whose byte 1 equals the id. It hex-encodes each one from byte 3 up
        // to, but not including, the last byte. For example, a four-byte body after the first
        // three bytes gives eight hex characters.
        return m.getCommands().stream().filter(b -> b[1] == id).map(b -> {
            StringBuilder s = new StringBuilder();
            for (int i = 3; i < b.length - 1; i++) s.append(String.format("%02x", b[i]));
            return s.toString();
        }).collect(Collectors.toList());
    }

    static Fragment shown(FragmentActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is found by its tag but is not resumed counts as not shown.
        return f != null && f.isResumed() ? f : null;
    }

    static <T extends Fragment> boolean shows(FragmentActivity a, Class<T> cls) {
        // Matches by class rather than by tag, and also requires the fragment to be resumed.
        return a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> cls.isInstance(f) && f.isResumed());
    }

    static void clickDialog(String label) {
        // Always acts on the most recently shown dialog, so it must be called right after the
        // click that opens it.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", d);
        View b = find(d.getWindow().getDecorView(), label);
        assertNotNull("button " + label, b);
        b.performClick();
    }

    static View find(View v, String text) {
        // A depth-first search that returns the first TextView whose text equals the label.
        // contentEquals also matches styled CharSequence text, and Buttons match because they are
        // TextViews.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    MachineRecipeActivity machineRecipes() {
        MachineRecipeActivity mr = app.launch(MachineRecipeActivity.class);
        // The pager is ready once its adapter shows four pages, one for each slot A-D.
        AppDriver.waitUntil("slots shown", 8000, () -> {
            ViewPager vp = mr.findViewById(R.id.activity_machine_recipe_formula_brewing_view_pager);
            return vp.getAdapter() != null && vp.getAdapter().getCount() == 4;
        });
        return mr;
    }

    @Test
    public void brewsSlotAWithPauseAndResumeToItsSummary() {
        connect(800);
        readSlots();
        List<ModelPersonalRecipe> slots = ModelMachineRecipe2.getReadyMachineRecipes();
        // Slot A's water is 30 + 76 + 140 + 116 = 362, which is the amount that later leaves the
        // machine.
        assertEquals(Arrays.asList(362, 300, 536, 438), slots.stream().map(ModelPersonalRecipe::getWaters).collect(Collectors.toList()));
        MachineRecipeActivity mr = machineRecipes();
        AppDriver.click(mr, R.id.activity_machine_recipe_brew_btn_dev);
        BrewActivity2 brew = app.waitForActivity(BrewActivity2.class, 15000);
        assertEquals(List.of("5a"), sent(1));
        // There are eleven step frames: four carry slot A's steps and seven are empty padding.
        // They are sorted so that the order in which they were sent does not matter.
        assertEquals(List.of("00000000011e000216", "00000000024c00020d", "00000000038c00040b", "000000000474000500",
                "000000000500000000", "000000000600000000", "000000000700000000", "000000000800000000",
                "000000000900000000", "000000000a00000000", "000000000b00000000"), sent(2).stream().sorted().collect(Collectors.toList()));
        AppDriver.waitUntil("heating shown", 5000, () -> shown(brew, "AUTO_BREW_STEP1") != null);
        m.tick(13); // 25 -> 90 ℃
        AppDriver.waitUntil("dripping shown", 5000, () -> shown(brew, "AUTO_BREW_STEP2") != null);
        // Gives the step-2 screen time to settle before its pause button is clicked.
        AppDriver.idle(300);
        AppDriver.click(brew, R.id.frag_brew_step2_pause_imgbtn);
        // Task 4 is the value the test waits for after a pause. Task 2 is the value it waits for
        // after a resume.
        AppDriver.waitUntil("paused", 5000, () -> m.getTask() == 4);
        AppDriver.waitUntil("play shown", 5000, () -> brew.findViewById(R.id.frag_brew_step2_play_imgbtn).getVisibility() == View.VISIBLE);
        AppDriver.click(brew, R.id.frag_brew_step2_play_imgbtn);
        AppDriver.waitUntil("resumed", 5000, () -> m.getTask() == 2);
        m.autoTick(20);
        AppDriver.waitUntil("summary", 20000, () -> shown(brew, "AUTO_BREW_STEP3") != null);
        assertEquals(800 - 362, m.getWater());
        // Three commands with id 3 are sent over the pause and resume, in this order.
        assertEquals(List.of("01", "02", "01"), sent(3));
        assertEquals("Finished", text(brew, R.id.fragment_auto_step3_status_textView));
    }

    @Test
    public void brewStartedOnTheMachineOpensTheBrewScreenAndLeavingStopsIt() {
        connect(800);
        // The brew is started on the machine side, so the app has to open BrewActivity2 by itself.
        m.brewSlot(2);
        BrewActivity2 brew = app.waitForActivity(BrewActivity2.class, 5000);
        AppDriver.waitUntil("heating shown", 5000, () -> shown(brew, "AUTO_BREW_STEP1") != null);
        brew.onBackPressed();
        // Confirms the dialog that leaving the brew screen brings up, which should stop the
        // machine.
        clickDialog("OK");
        app.waitForActivity(FormulaActivity2.class, 8000);
        AppDriver.waitUntil("machine stopped", 5000, () -> m.getState() == 6);
        assertEquals(List.of("03"), sent(3));
        // Leaving the screen also sends exactly one command with id 6.
        assertEquals(1, sent(6).size());
    }

    @Test
    public void baristaHeatsAndPoursAndListsEachPourAsAStep() {
        connect(800);
        BaristaActivity b = app.launch(BaristaActivity.class);
        // Among the shown dialogs, the ratio dialog is the one that holds the name input field.
        Dialog ratio = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.comp_dialog_ios_input_name_dialog_msg) != null).findFirst().get();
        ((EditText) ratio.findViewById(R.id.comp_dialog_ios_input_name_dialog_msg)).setText("20");
        ratio.findViewById(R.id.comp_dialog_ios_input_name_dialog_confirm).performClick();
        AppDriver.idle(300);
        AppDriver.click(b, R.id.frag_barista_step1_heat_tv);
        AppDriver.waitUntil("heating", 5000, () -> m.getState() == 5 && m.getTask() == 1);
        m.tick(13); // to 90 ℃
        // Waits for the screen to show 90℃, so that the next tap happens after the app has seen
        // the heated status.
        AppDriver.waitUntil("90 ℃ shown", 5000, () -> text(b, R.id.frag_barista_step1_current_temp_tv).endsWith(" 90℃"));
        AppDriver.click(b, R.id.frag_barista_step1_next_tv);
        AppDriver.waitUntil("pour step", 5000, () -> shows(b, BaristaBrewStep2Fragment.class) && m.getState() == 6);
        BLESamantha ble = BLESamantha.getInstance();
        // Each pass is one pour: wait for the play state, start the pour, run 5 s, wait for the
        // pause state, then pause.
        for (int pour = 0; pour < 2; pour++) {
            AppDriver.waitUntil("play shown", 5000, () -> !ble.isBaristaDraining());
            AppDriver.click(b, R.id.frag_barista_step2_drain_btn);
            AppDriver.waitUntil("pouring", 5000, () -> m.getTask() == 2);
            m.tick(5); // 5 s at speed 7: 105 ml
            AppDriver.waitUntil("pause shown", 5000, ble::isBaristaDraining);
            AppDriver.click(b, R.id.frag_barista_step2_drain_btn);
            AppDriver.waitUntil("paused", 5000, () -> m.getTask() == 4);
        }
        // The finish button appears only after the pours.
        AppDriver.waitUntil("done shown", 5000, () -> b.findViewById(R.id.frag_barista_step2_finish).getVisibility() == View.VISIBLE);
        AppDriver.idle(300);
        AppDriver.click(b, R.id.frag_barista_step2_finish);
        AppDriver.waitUntil("summary", 5000, () -> shows(b, BaristaBrewStep3Fragment.class));
        assertEquals(List.of("5a01", "0002"), sent(14));
        // Two pours of 105 ml each give 210 ml, the water shown in the summary below.
        assertEquals(List.of(105, 105), b.getBaristaSteps().stream().map(FormulaStepModel::getWaterUsed).collect(Collectors.toList()));
        assertEquals(7, b.getBaristaSteps().get(0).getPourSpeed());
        assertEquals("90℃/210ml", text(b, R.id.frag_barista_step3_info_tv));
        AppDriver.waitUntil("stopped", 5000, () -> m.getState() == 6);
        // The five commands with id 15 follow the pours: a start and a pause for each, then one
        // more. Only the first five are compared, because more may follow.
        assertEquals(List.of("0701", "0002", "0701", "0002", "0003"), sent(15).subList(0, 5));
    }

    @Test
    public void overwrittenSlotIsReadBackAndRestoreWritesTheFourDefaults() {
        connect(800);
        readSlots();
        ModelPersonalRecipe r = new ModelPersonalRecipe();
        r.setId(4242);
        r.setTemperature(88);
        r.setSteps(new ArrayList<>(List.of(FormulaStepModel.of(50, 3, 10), FormulaStepModel.of(150, 6, 0))));
        BLESamantha ble = BLESamantha.getInstance();
        // A one-element array lets the callback lambda set the flag, since a local boolean could
        // not be changed from inside it.
        boolean[] readBack = {false};
        // what MyRecipeBrewDevActivity.overwriteRecipe does for the dialog's slot B
        ble.overrideMachineRecipe_P9(r, 1, () -> {
            ModelMachineRecipe2.clear(2);
            ble.readSpecificMachineRecipe_P8(1, () -> readBack[0] = true);
        });
        AppDriver.waitUntil("slot B read back", 15000, () -> readBack[0]);
        assertEquals(4242, m.getSlot(2).uuid);
        ModelPersonalRecipe b = ModelMachineRecipe2.getReadyMachineRecipes().get(1);
        assertEquals(4242, b.getId());
        assertEquals(88, b.getTemperature());
        // 50 + 150 = 200 ml, the sum of the two written steps.
        assertEquals(200, b.getWaters());

        RecoverDefaultSettingActivity rd = app.launch(RecoverDefaultSettingActivity.class);
        AppDriver.click(rd, R.id.activity_recover_machine_title_btn_llv);
        clickDialog("OK");
        // Five commands with id 9 are expected: the earlier overwrite plus one for each of the
        // four slots. The wait also requires slot B's read-back water to be 300 again.
        AppDriver.waitUntil("defaults read back", 40000, () -> sent(9).size() == 5
                && ModelMachineRecipe2.getReadyMachineRecipes().get(1).getWaters() == 300);
        assertEquals(List.of("02", "01", "02", "03", "04"), sent(9));
        assertEquals(0, m.getSlot(2).uuid);
        // Restoring resets slot B's uuid to 0 and its second step back to 52, 2, 13.
        assertArrayEquals(new int[]{52, 2, 13}, m.getSlot(2).steps[1]);
        assertEquals(Arrays.asList(362, 300, 536, 438), ModelMachineRecipe2.getReadyMachineRecipes().stream()
                .map(ModelPersonalRecipe::getWaters).collect(Collectors.toList()));
    }

    @Test
    public void cleansThroughItsStepsToTheFinish() {
        // Starts with 1100 ml because cleaning draws CLEAN_WATER twice.
        connect(1100);
        SettingListActivity s = app.launch(SettingListActivity.class);
        AppDriver.click(s, R.id.activity_setting_list_clean_machine_tv);
        CleanMachineActivity c = app.waitForActivity(CleanMachineActivity.class, 5000);
        for (int id : new int[]{R.id.frag_clean_machine_step1_start_to_clean_btn, R.id.frag_clean_machine_step2_next_btn,
                R.id.frag_clean_machine_step3_start_clean_machine_btn}) {
            // Each step's button exists only after the previous click has brought its fragment in,
            // so the test waits for it before clicking.
            AppDriver.waitUntil("step shown", 10000, () -> c.findViewById(id) != null);
            AppDriver.click(c, id);
        }
        AppDriver.waitUntil("progress step", 10000, () -> m.getState() == 7 && shows(c, CleanMachineStep4Fragment.class));
        // The panel that asks for the clear-water round stays hidden until the machine reaches
        // task 10.
        assertEquals(View.GONE, c.findViewById(R.id.frag_clean_machine_step6_layout_llv).getVisibility());
        m.autoTick(100);
        AppDriver.waitUntil("clear water round asked for", 15000, () -> m.getTask() == 10
                && c.findViewById(R.id.frag_clean_machine_step6_layout_llv).getVisibility() == View.VISIBLE);
        // Presses the machine's own clean button to start the second round, which ends the job.
        m.pressClean();
        AppDriver.waitUntil("finish", 15000, () -> shows(c, CleanMachineStepFinishFragment.class));
        assertEquals(6, m.getState());
        assertEquals(1100 - 2 * CoffeeMachine.CLEAN_WATER, m.getWater());
        assertEquals(List.of("01"), sent(13));
    }

    @Test
    public void drainStartsAndStops() {
        connect(800);
        SettingListActivity s = app.launch(SettingListActivity.class);
        AppDriver.click(s, R.id.activity_setting_list_machine_drainage_tv);
        // The drain starts only after the confirmation dialog's READY_TO_DRIP button is clicked.
        clickDialog(s.getString(R.string.READY_TO_DRIP));
        View panel = s.findViewById(R.id.activity_setting_list_machine_drainage_layout_llv);
        AppDriver.waitUntil("draining panel", 5000, () -> m.getState() == 3 && panel.getVisibility() == View.VISIBLE);
        // Two ticks of draining take the water from 800 ml to 600 ml.
        m.tick(2);
        AppDriver.waitUntil("water going down", 5000, () -> text(s, R.id.activity_setting_list_machine_drainage_temperature_capacity_tv).equals("25℃/600ml"));
        AppDriver.click(s, R.id.activity_setting_list_machine_stop_tv);
        AppDriver.waitUntil("stopped", 5000, () -> m.getState() == 6 && panel.getVisibility() == View.GONE);
        // One command with id 4 comes from the confirmation and one from the stop click.
        assertEquals(List.of("01", "02"), sent(4));
        assertEquals(600, m.getWater());
    }

    @Test
    public void brewIsRefusedWithTooLittleWaterOrAHotterMachine() {
        // 300 ml is below slot A's 362 ml, so the first click must be refused.
        connect(300); // slot A needs 362 ml
        readSlots();
        MachineRecipeActivity mr = machineRecipes();
        AppDriver.click(mr, R.id.activity_machine_recipe_brew_btn_dev);
        AppDriver.idle(100);
        assertEquals(mr.getString(R.string.WATER_NOT_ENOUGH), ShadowToast.getTextOfLatestToast());
        m.setWater(800).setTemperature(95); // slot A brews at 90 ℃
        // Waits until the app has taken in a status with 800 ml. Without this, the second click
        // could still see 300 ml and get the water toast again.
        AppDriver.waitUntil("new status", 5000, () -> BLESamantha.getInstance().isWaterEnough(800));
        AppDriver.click(mr, R.id.activity_machine_recipe_brew_btn_dev);
        AppDriver.idle(100);
        assertEquals(mr.getString(R.string.GREATER_TEMPERATURE), ShadowToast.getTextOfLatestToast());
        // Neither refusal sent any command with id 1 or 3, and the machine stayed in state 6.
        assertTrue(sent(1).isEmpty() && sent(3).isEmpty());
        assertEquals(6, m.getState());
    }
}
