/*
 * Holds the recipe search types with their numeric codes and the listener for extra result pages.
 * addToPage maps a type's code to an ApiManager setter: code 0 sets the currs list, code 1 sets
 * the hots list, and code 2 stores nothing. The one-argument search asks for page 1 with a
 * listener that ignores the results.
 */
package com.landario.samantha.component.api;

import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelSearchResult;

import java.util.List;

public class ApiSearchRecipe {
    static OnSearchMoreFinish m_searchFinish;

    public enum Type {
        最近(0),
        熱門(1),
        大師(2);

        private int m_type;

        /**
         * Stores the code that type() returns and addToPage switches on.
         */
        private Type(int type){
            m_type = type;
        }

        public int type(){
            return m_type;
        }
    }

    public interface OnSearchMoreFinish {
        void addItem(List<ModelSearchResult> modelSearchResultList);
    }

    public static void search(Type type) {
      // Page 1 is used with a listener whose addItem does nothing, so only side effects of search
      // matter for this overload.
      search(type,1,new OnSearchMoreFinish(){
          @Override
          public void addItem(List<ModelSearchResult> modelSearchResultList) {

          }
      });
    }

    public static void search(Type convertType, int pageIndex, final OnSearchMoreFinish searchMoreFinish) {




    }

    private static void addToPage(Type convertType, List<ModelSearchResult> modelSearchResultList, int pageIndex) {
        // The switch uses the numeric codes rather than the constants, so changing a code in the
        // enum changes which list receives the results.
        switch (convertType.type()){
            case 0:
                ApiManager.setModuleSearchResults_currs(modelSearchResultList);
                break;
            case 1:
                ApiManager.setModuleSearchResults_hots(modelSearchResultList);
                break;
            case 2:
                break;
        }

    }

}
