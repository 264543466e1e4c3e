/*
 * Builds preconfigured NiftyDialogBuilder dialogs for exit, confirm, notice, update, install and
 * loading prompts. Each factory gets a builder from NiftyDialogBuilder.getInstance, drops the
 * title and message, turns off cancel-on-outside-touch, sets a fade-in effect, and attaches a
 * custom view. The factories differ only in that view and in which buttons get labels. Callers
 * attach button listeners and show the returned builder.
 */
package com.mimelio.bulider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.dialog.lib.Effectstype;
import com.base.dialog.lib.NiftyDialogBuilder;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.mimelio.avd.R;

public class DialogBuilder {
	/**
	 * Public and static, so any class can store a progress bar here and read it back through
	 * getNumberProgressBar.
	 */
	public static NumberProgressBar number_progress_bar ;
	/**
	 * Passes the layout id straight to setCustomView, so the dialog shows whatever text the
	 * dialog_exit_app layout holds by default; twoBtnDialogBuilder inflates the same layout when
	 * the caller must supply the text.
	 */
	public static NiftyDialogBuilder exitAppDialogBuilder(Activity activity) {
		NiftyDialogBuilder dialogUploadImage = NiftyDialogBuilder
				.getInstance(activity);
		dialogUploadImage.withTitle(null)
				.withMessage(null)
				.withMessageColor("#FFFFFFFF").isCancelableOnTouchOutside(false)
				.withEffect(Effectstype.Fadein)
				.setCustomView(R.layout.dialog_exit_app, activity)
				.withButton1Text(activity.getResources().getString(R.string.ok_str))
				.withButton2Text(activity.getResources().getString(R.string.cancel_str));
		return dialogUploadImage;
	}

	/**
	 * Inflates dialog_exit_app itself so that its R.id.text view can take the caller's message
	 * before the view is handed to the builder.
	 */
	public static NiftyDialogBuilder twoBtnDialogBuilder(Activity activity,
			String str) {
		View leaveCourseView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_exit_app, null);
		TextView txtTextView = (TextView) leaveCourseView
				.findViewById(R.id.text);
		txtTextView.setText(str);
		NiftyDialogBuilder dialogUploadImage = NiftyDialogBuilder
				.getInstance(activity);
		dialogUploadImage.withTitle(null)
				.withMessage(null)
				.withMessageColor("#FFFFFFFF").isCancelableOnTouchOutside(false)
				.withEffect(Effectstype.Fadein)
				.setCustomView(leaveCourseView, activity)
				.withButton1Text(activity.getResources().getString(R.string.ok_str))
				.withButton2Text(activity.getResources().getString(R.string.cancel_str));
		return dialogUploadImage;
	}

	/**
	 * Labels only button 1, with the caller's own text, so the user has a single way to close the
	 * prompt.
	 */
	public static NiftyDialogBuilder oneBtnDialogBuilder(Activity activity,
			String str, String button) {
		View leaveCourseView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_exit_app, null);
		TextView txtTextView = (TextView) leaveCourseView
				.findViewById(R.id.text);
		txtTextView.setText(str);
		NiftyDialogBuilder dialogUploadImage = NiftyDialogBuilder
				.getInstance(activity);
		dialogUploadImage.withTitle(null)
				.withMessage(null)
				.withMessageColor("#FFFFFFFF").isCancelableOnTouchOutside(false)
				.withEffect(Effectstype.Fadein)
				.setCustomView(leaveCourseView, activity)
				.withButton1Text(button);
		return dialogUploadImage;
	}
	
	/**
	 * Uses the update_dialog_with_two_button layout with localized OK and Cancel labels, so the
	 * user can turn down the update.
	 */
	public static NiftyDialogBuilder downloadDialogBuilder(Activity activity,String str) {
		View leaveCourseView = LayoutInflater.from(activity).inflate(
				R.layout.update_dialog_with_two_button, null);
		TextView txtTextView = (TextView) leaveCourseView
				.findViewById(R.id.text);
		txtTextView.setText(str);
		NiftyDialogBuilder dialogUploadImage = NiftyDialogBuilder
				.getInstance(activity);
		dialogUploadImage.withTitle(null)
				.withMessage(null)
				.withMessageColor("#FFFFFFFF").isCancelableOnTouchOutside(false)
				.withEffect(Effectstype.Fadein)
				.setCustomView(leaveCourseView, activity)
				.withButton1Text(activity.getResources().getString(R.string.ok_str))
				.withButton2Text(activity.getResources().getString(R.string.cancel_str));
		return dialogUploadImage;
	}
	
	/**
	 * Same layout as downloadDialogBuilder, but with only the OK button labelled, so no cancel
	 * choice is offered.
	 */
	public static NiftyDialogBuilder downloadDialogBuilderForce(Activity activity,String str) {
		View leaveCourseView = LayoutInflater.from(activity).inflate(
				R.layout.update_dialog_with_two_button, null);
		TextView txtTextView = (TextView) leaveCourseView
				.findViewById(R.id.text);
		txtTextView.setText(str);
		NiftyDialogBuilder dialogUploadImage = NiftyDialogBuilder
				.getInstance(activity);
		dialogUploadImage.withTitle(null)
				.withMessage(null)
				.withMessageColor("#FFFFFFFF").isCancelableOnTouchOutside(false)
				.withEffect(Effectstype.Fadein)
				.setCustomView(leaveCourseView, activity)
				.withButton1Text(activity.getResources().getString(R.string.ok_str));
		return dialogUploadImage;
	}
	
	/**
	 * Only the install button is labelled, and outside touches do not cancel, so that button is
	 * the only action given.
	 */
	public static NiftyDialogBuilder installDialogBuilderNoCancel(Activity activity,String str) {
		View leaveCourseView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_exit_app, null);
		TextView txtTextView = (TextView) leaveCourseView
				.findViewById(R.id.text);
		txtTextView.setText(str);
		NiftyDialogBuilder dialogUploadImage = NiftyDialogBuilder
				.getInstance(activity);
		dialogUploadImage.withTitle(null)
				.withMessage(null)
				.withMessageColor("#FFFFFFFF").isCancelableOnTouchOutside(false)
				.withEffect(Effectstype.Fadein)
				.setCustomView(leaveCourseView, activity)
				.withButton1Text(activity.getResources().getString(R.string.install_str));
		return dialogUploadImage;
	}
	
	public static NumberProgressBar getNumberProgressBar() {
		return number_progress_bar;
	}

	/**
	 * Gets the builder with the dialog_loading_layout frame rather than the default one, and sets
	 * no button text, so the loading text from the caller is all that shows.
	 */
	public static NiftyDialogBuilder loadingDialog(Activity activity,String loadingTxt){
		NiftyDialogBuilder dialogUploadImage = NiftyDialogBuilder
				.getInstance(activity,R.layout.dialog_loading_layout);

		View tip = LayoutInflater.from(activity).inflate(
				R.layout.dialog_loading_view, null);
		TextView t = (TextView) tip.findViewById(R.id.loading_text);

		t.setText(loadingTxt);
		dialogUploadImage.withTitle(null).withMessage(null)
				.withEffect(Effectstype.Fadein).withDuration(100)
				.isCancelableOnTouchOutside(false).setCustomView(tip, activity);
		return dialogUploadImage;
	}
}
