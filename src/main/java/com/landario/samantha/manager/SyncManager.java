/*
 * Runs named synchronization steps against the server and the local database. They run one at a
 * time through sync, or all together on a background thread through syncAll. API values call the
 * matching sync classes, while DB values read a local table and hand it to ApiManager. sync only
 * calls each step in turn, in the order given. init must supply the Context before DB steps or the
 * recipe and bookmark API steps run.
 */
package com.landario.samantha.manager;

import android.content.Context;

import com.landario.samantha.component.api.ApiSyncBMRecipe;
import com.landario.samantha.component.api.ApiSyncMachineList;
import com.landario.samantha.component.api.ApiSyncMyRecipe;
import com.landario.samantha.component.api.ApiSyncNotification;
import com.landario.samantha.database.sql.BMRecipeDBA;
import com.landario.samantha.database.sql.DLRecipeDBA;
import com.landario.samantha.database.sql.MyRecipeDBA;
import com.library.android_common.component.ThreadPool;
import com.library.android_common.component.common.lst.Lst;

public class SyncManager {

    /**
     * Package-visible and set only by init. It is passed to the database accessors and some API
     * sync calls.
     */
    static Context sm_ctx;


    // =============================================================================================
    public static void init(Context ctx) {
        sm_ctx = ctx;
    }


    // =============================================================================================
    public static void sync(Syncs... sa) {
        // Duplicates in the arguments run again, and an empty call does nothing.
        for (Syncs sync : sa) {
            switch (sync) {
                case DB_SYNC_MYRECIPE: {
                    // Each DB step builds a fresh accessor and pushes its table to ApiManager.
                    MyRecipeDBA myRecipeDBA = new MyRecipeDBA(sm_ctx);
                    ApiManager.setModuleSyncRecipes(myRecipeDBA.getTable());
                    break;
                }
                case DB_SYNC_BMRECIPE: {
                    BMRecipeDBA bmRecipeDBA = new BMRecipeDBA(sm_ctx);
                    ApiManager.setModuleSyncBMRecipes(bmRecipeDBA.getTable());
                    break;
                }
                case DB_SYNC_DLRECIPE: {
                    DLRecipeDBA dlRecipeDBA = new DLRecipeDBA(sm_ctx);
                    ApiManager.setDownloadRecipeID(dlRecipeDBA.getTable());
                    break;
                }
                case API_SYNC_MYRECIPE:
                    // API steps get the Context only where the sync class takes one. The
                    // notification and machine-list steps do not.
                    ApiSyncMyRecipe.sync(sm_ctx);
                    break;
                case API_SYNC_NOTIFY:
                    ApiSyncNotification.launch();
                    break;
                case API_SYNC_BOOKMARK:
                    ApiSyncBMRecipe.sync(sm_ctx);
                    break;
                case API_SYNC_MACHINELIST:
                    ApiSyncMachineList.sync();
                    break;
                // Values with no case, like the search values, do nothing here.
                default:
                    break;
            }
        }
    }


    // =============================================================================================
    public static void syncAll() {

        // The caller returns at once, and the steps then run in this list's order on a pool
        // thread.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Sync Order
                Lst.of(
                        Syncs.API_SYNC_MYRECIPE,
                        Syncs.API_SYNC_MACHINELIST,
                        Syncs.API_SYNC_NOTIFY,
                        // 收藏
                        Syncs.API_SYNC_BOOKMARK,
                        // 食譜搜尋
                        Syncs.API_SYNC_SEARCH_RECIPE_HOT,
                        Syncs.API_SYNC_SEARCH_RECIPE_MASTER,
                        Syncs.API_SYNC_SEARCH_RECIPE_RECENTLY,
                        Syncs.DB_SYNC_BMRECIPE,
                        Syncs.DB_SYNC_DLRECIPE,
                        Syncs.DB_SYNC_MYRECIPE)
                        .forEach(new Lst.IConsumer<Syncs>() {
                            @Override
                            public void runEach(int i, Syncs item) {
                                // The three search values reach sync but fall to its default
                                // branch.
                                sync(item);
                            }
                        });
            }
        });
    }


    // =============================================================================================
    public enum Syncs {
        // WEB
        API_SYNC_MYRECIPE,
        /**
         * The order of these constants is not the run order; syncAll sets its own sequence.
         */
        API_SYNC_MACHINELIST,
        API_SYNC_SEARCH_RECIPE_HOT,
        API_SYNC_SEARCH_RECIPE_RECENTLY,
        API_SYNC_SEARCH_RECIPE_MASTER,
        API_SYNC_NOTIFY,
        API_SYNC_BOOKMARK,

        // Sql
        DB_SYNC_MYRECIPE,
        DB_SYNC_BMRECIPE,
        DB_SYNC_DLRECIPE,
    }


}
