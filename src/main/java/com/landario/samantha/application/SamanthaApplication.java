/*
 * Application entry point that, on process start, stores the application context in a static
 * field, initialises the preference, database, display, sync, toast, thread pool, network and
 * phone helpers plus the Bluetooth layer, and applies the saved interface language. The static
 * getters give other code the application instance and the last stored location. updateLaguage can
 * be called again later to re-apply the stored language to the app's resources and to
 * PopupRecipeItem.
 */
package com.landario.samantha.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.util.DisplayMetrics;

import com.landario.samantha.bluetooth.v2.BLESamantha;
import com.landario.samantha.component.view.PopupRecipeItem;
import com.landario.samantha.database.sp.SharePreferenceManager;
import com.landario.samantha.database.sp.SpCurrentLanguage;
import com.landario.samantha.database.sql.SamanthaDBHelper;
import com.landario.samantha.enums.LangUtils;
import com.landario.samantha.manager.NetworkManager;
import com.landario.samantha.manager.PhoneManager;
import com.landario.samantha.manager.SyncManager;
import com.landario.samantha.util.ModeUtil;
import com.library.android_common.component.ThreadPool;
import com.library.android_common.util.DisplayUtil;
import com.library.android_common.util.ToastUtil;

import java.util.Locale;

public class SamanthaApplication extends Application {

    /**
     * Application context set in onCreate; null until then.
     */
    public static Context sm_ctx    = null;
    private static SamanthaApplication sm_instance;

    private static Location sm_location;

    public void onCreate() {
        super.onCreate();

        // Both statics are set before the helpers run, since updateLaguage at the end of onCreate
        // reads getInstance().
        sm_ctx = getApplicationContext();
        sm_instance = this;

        SharePreferenceManager.init(sm_ctx);
        SamanthaDBHelper.init(sm_ctx);
        DisplayUtil.init(sm_ctx);
        SyncManager.init(sm_ctx);
        ToastUtil.init(sm_ctx);
        ThreadPool.init();
        NetworkManager.init(sm_ctx);

        ModeUtil.setMode(ModeUtil.Mode.發佈模式);

        PhoneManager.init(sm_ctx);

        // The BLESamantha object is only initialised here; no reference to it is kept.
        BLESamantha bleSamantha = new BLESamantha();
        bleSamantha.init(sm_ctx);

        updateLaguage();

    }

    public static SamanthaApplication getInstance() {
        return sm_instance;
    }


    /**
     * Stores the last location; getLocation returns null until one is set.
     */
    public static void setLocation(Location location) {
        sm_location = location;
    }

    public static Location getLocation() {
        return sm_location;
    }

    /**
     * Looks up the Locale for the stored language number, writes it into the application Resources
     * configuration and then refreshes PopupRecipeItem; it needs onCreate to have set the instance
     * first.
     */
    public static void updateLaguage() {
        Locale curLocal = LangUtils.getCurrentLang(SpCurrentLanguage.getInt());
        Resources res = getInstance().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(curLocal);
        res.updateConfiguration(conf, dm);
        PopupRecipeItem.updateLanguage();
    }

}
