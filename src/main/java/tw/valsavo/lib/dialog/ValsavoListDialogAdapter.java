/*
 * Adapts a list of option names to ValsavoListDialog rows. Each row's text1 shows the item's
 * toString, which here is the string itself.
 */
package tw.valsavo.lib.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * One text row per option for ValsavoListDialog. The platform's simple_list_item_1 row is
 * listPreferredItemHeightSmall (48dp) high, the height the dialog sizes its list by.
 */
public class ValsavoListDialogAdapter extends ArrayAdapter<String> {

    public ValsavoListDialogAdapter(Context context, ArrayList<String> itemNameList) {
        super(context, android.R.layout.simple_list_item_1, itemNameList);
    }
}
