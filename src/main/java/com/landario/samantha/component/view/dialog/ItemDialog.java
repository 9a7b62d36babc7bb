/*
 * Static helpers for picking one string. One shows a list dialog that writes the chosen entry into
 * a TextView; the other starts another activity for a result, passing the choices as an extra.
 */
package com.landario.samantha.component.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;

public class ItemDialog {

	public static void showDialog(final Activity activity,
                                  final ArrayList<String> searchitem, String searchtype, final TextView itemtext) {
		final CharSequence[] m_charSearchList = searchitem
				.toArray(new String[searchitem.size()]);
		new AlertDialog.Builder(activity).setTitle(searchtype).setItems(
				m_charSearchList, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index of the tapped row in the array built from the list.
						// For items ["A","B"], tapping the second row sets the text to "B".
						itemtext.setText(m_charSearchList[which].toString());
					}
				}).show();

	}

	public static void showIntentActivity(Activity activity ,
                                          Class<?> cls, Intent itemintent,
                                          String []saitem ,int intentresult){
		// Changes the caller's Intent in place. The array is stored under the key "item", and
		// intentresult comes back as the request code in onActivityResult.
		itemintent.putExtra("item" , saitem);
		itemintent.setClass(activity, cls);
		activity.startActivityForResult(itemintent, intentresult);	
	}
}
