/*
 * Static helpers the screens share. showToast and hideDialog post their work through the caller's
 * Handler, so network callbacks can use them. showInput, alert and okCancel build AlertDialogs at
 * once, so they must be called on the UI thread. openBook starts ChaptersActivity with the id and
 * name extras that ChaptersActivity reads in onCreate.
 */
package cc.lanbefen.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;
import android.widget.Toast;

import cc.lanbefen.cartoon.ChaptersActivity;

/**
 * Dialogs, toasts and screen changes shared by the screens.
 */
public class ActivityUtils {
	/** Posts through handler, so it may be called from any thread. */
	public static void showToast(final Context context, Handler handler, final String text, final int length) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, length).show();
			}
		});
	}

	/** An input dialog; OK hands the entered text to input. */
	public static void showInput(String title, String text, final InputInterface input, int inputType, Context context) {
		// final so the OK listener reads the text when OK is pressed, not when the dialog is
		// built. Cancel only closes the dialog and never calls input.
		final EditText edit = new EditText(context);
		edit.setInputType(inputType);
		edit.setText(text);
		new AlertDialog.Builder(context).setTitle(title).setView(edit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						input.onInput(edit.getText().toString());
					}
				}).setNegativeButton("取消", null).show();
	}

	public static void openBook(String id, String name, Context context) {
		Intent intent = new Intent(context, ChaptersActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		context.startActivity(intent);
	}

	/**
	 * Shown at once. Pass the returned dialog to hideDialog to close it from any thread.
	 */
	public static ProgressDialog showProgress(String message, Context context) {
		return ProgressDialog.show(context, null, message);
	}

	/**
	 * dismiss runs on handler's thread, so a background callback can close a progress dialog.
	 */
	public static void hideDialog(final Dialog dialog, Handler handler) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		});
	}

	public static void alert(String message, Context context) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
	}

	/**
	 * ok or cancel runs according to the button pressed. Closing the dialog by back calls neither.
	 */
	public static void okCancel(String message, final OkCancel okCancel, Context context) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						okCancel.ok();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						okCancel.cancel();
					}
				}).show();
	}
}
