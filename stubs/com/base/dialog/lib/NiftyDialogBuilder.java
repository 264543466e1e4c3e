package com.base.dialog.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the dialog library's builder: a real Dialog holding, top to bottom, a title, a
 * message, a custom view and up to two buttons. Each part shows only once it is given (a null
 * title or message hides it; a button shows once its text is set). The with.../set... methods
 * return the dialog itself so they chain. Either button closes the dialog (the app sets no button
 * handlers). When shown, the content plays the chosen effect.
 * <p>
 * getInstance(context, layoutId) uses that layout as the dialog's frame: its root (a ViewGroup)
 * gets the title, message, custom view and buttons after whatever it already holds, and gives the
 * dialog its look; without it the content sits on a white rounded panel.
 */
public class NiftyDialogBuilder extends Dialog {
	private static final int DEFAULT_DURATION = 700;
	private int duration = DEFAULT_DURATION;

	private final View root;
	private final TextView title;
	private final TextView message;
	private final FrameLayout customPanel;
	private final LinearLayout buttonBar;
	private final Button button1;
	private final Button button2;
	private Effectstype effect;

	public static NiftyDialogBuilder getInstance(Context context) {
		return new NiftyDialogBuilder(context, 0);
	}

	/**
	 * @param layoutId
	 *            作为对话框外框的布局
	 */
	public static NiftyDialogBuilder getInstance(Context context, int layoutId) {
		return new NiftyDialogBuilder(context, layoutId);
	}

	private NiftyDialogBuilder(Context context, int layoutId) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		int pad = dp(16);
		panel.setPadding(pad, pad, pad, pad);

		title = new TextView(context);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextColor(Color.BLACK);
		title.setVisibility(View.GONE);
		panel.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		message = new TextView(context);
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		message.setTextColor(Color.DKGRAY);
		message.setPadding(0, dp(8), 0, dp(8));
		message.setVisibility(View.GONE);
		panel.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		customPanel = new FrameLayout(context);
		panel.addView(customPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		buttonBar = new LinearLayout(context);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		buttonBar.setVisibility(View.GONE);
		button1 = addButton(context);
		button2 = addButton(context);
		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		barParams.topMargin = dp(8);
		panel.addView(buttonBar, barParams);

		// the app sets no button handlers: either button closes the dialog
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		button1.setOnClickListener(close);
		button2.setOnClickListener(close);

		if (layoutId != 0) {
			View frame = LayoutInflater.from(context).inflate(layoutId, null);
			ViewGroup container;
			if (frame instanceof ViewGroup) {
				container = (ViewGroup) frame;
			} else {
				container = new FrameLayout(context);
				container.addView(frame);
			}
			container.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			root = container;
		} else {
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.WHITE);
			bg.setCornerRadius(dp(6));
			panel.setBackground(bg);
			panel.setMinimumWidth(dp(280));
			root = panel;
		}
		setContentView(root);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	private Button addButton(Context context) {
		Button b = new Button(context);
		b.setVisibility(View.GONE);
		buttonBar.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return b;
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getContext().getResources().getDisplayMetrics());
	}

	/** 标题；null 时隐藏 */
	public NiftyDialogBuilder withTitle(CharSequence text) {
		title.setText(text);
		title.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	/** 消息；null 时隐藏 */
	public NiftyDialogBuilder withMessage(CharSequence text) {
		message.setText(text);
		message.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	/** 消息文字颜色，如 "#FFFFFFFF" */
	public NiftyDialogBuilder withMessageColor(String color) {
		message.setTextColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype type) {
		effect = type;
		return this;
	}

	/** 显示效果的时长（毫秒） */
	public NiftyDialogBuilder withDuration(int millis) {
		duration = millis;
		return this;
	}

	/** 用布局作为自定义内容，替换之前的 */
	public NiftyDialogBuilder setCustomView(int layoutId, Context context) {
		customPanel.removeAllViews();
		LayoutInflater.from(context).inflate(layoutId, customPanel, true);
		return this;
	}

	/** 自定义内容，替换之前的 */
	public NiftyDialogBuilder setCustomView(View view, Context context) {
		customPanel.removeAllViews();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		customPanel.addView(view);
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		button1.setText(text);
		button1.setVisibility(View.VISIBLE);
		buttonBar.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		button2.setText(text);
		button2.setVisibility(View.VISIBLE);
		buttonBar.setVisibility(View.VISIBLE);
		return this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (effect == Effectstype.Fadein) {
			root.setAlpha(0f);
			root.animate().alpha(1f).setDuration(Math.max(0, duration)).start();
		}
	}
}
