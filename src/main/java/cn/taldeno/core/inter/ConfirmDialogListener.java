package cn.taldeno.core.inter;

import android.content.DialogInterface;

/**
 * The two buttons of a confirm dialog.
 */
public interface ConfirmDialogListener {

	void onPositive(DialogInterface dialog);

	void onNegative(DialogInterface dialog);
}
