/*
 * Asks for a password in an AlertDialog whose EditText input type follows the chosen PasswordType.
 * OK passes the typed text with cancelled false, and Cancel passes null with cancelled true. Each
 * button then dismisses the dialog held in the static field and clears it.
 */
package tw.valsavo.lib.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

public class ValsavoPasswordDialog {

	public interface PasswordDialogCallback {
		void onPasswordInput(String password, boolean cancelled);
	}

	/**
	 * showPasswordDialog maps each value to one InputType class and variation: NumberPassword uses
	 * the number class, and the others use the text class.
	 */
	public enum PasswordType {
		NumberPassword, // show digits only
		TextPassword,
		VisiblePassword,
		WebPassword
	}

	/**
	 * Holds the most recently shown prompt; the button listeners read it at click time.
	 */
	static AlertDialog dialog;

	public static void showPasswordDialog(Context ctx, PasswordType passwordType, String title, String okStr, String cancelStr, PasswordDialogCallback passwordDialogCallback) {

		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);

		final EditText edittext = new EditText(ctx);
		switch (passwordType) {
			case WebPassword:
				edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
				break;
			case TextPassword:
				edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				break;
			case VisiblePassword:
				edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				break;
			case NumberPassword:
				edittext.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				break;
		}
		alert.setTitle(title);
		alert.setView(edittext);

		alert.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int whichButton) {
				String strInput = edittext.getText().toString();
				passwordDialogCallback.onPasswordInput(strInput, false);

				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
		alert.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int whichButton) {
				passwordDialogCallback.onPasswordInput(null, true);

				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
		dialog = alert.create();
		dialog.show();
	}

}
