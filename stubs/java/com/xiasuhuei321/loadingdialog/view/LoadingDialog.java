// Stand-in for LoadingDialog (com.xiasuhuei321.loadingdialog): progress dialog with success/failed states.
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiasuhuei321.loadingdialog.manager.StyleManager;

/**
 * A plain Dialog built in code: a spinner over a line of text on a dark rounded box.
 * {@link #loadSuccess()} and {@link #loadFailed()} replace the spinner by the result text and
 * close the dialog shortly after.
 */
public class LoadingDialog {

    /** Spinner speed. The platform spinner turns at a fixed rate, so the value is accepted only. */
    public enum Speed {
        SPEED_TWO
    }

    private static final long RESULT_SHOW_MILLIS = 1000;
    private static final long FADE_MILLIS = 300;

    private static StyleManager style = new StyleManager();

    private final Dialog dialog;
    private final ProgressBar progressBar;
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closer = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    private String loadingText = "";
    private String successText = "加载成功";
    private String failedText = "加载失败";

    /** Sets the defaults for dialogs created from now on. */
    public static void initStyle(StyleManager styleManager) {
        if (styleManager != null) {
            style = styleManager;
        }
    }

    public LoadingDialog(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        content.setBackground(background);
        content.setMinimumWidth((int) (100 * density));

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        content.addView(progressBar, new LinearLayout.LayoutParams(
                (int) (40 * density), (int) (40 * density)));

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (8 * density);
        content.addView(textView, textParams);

        int size = style.getContentSize();
        int side = size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content, new ViewGroup.LayoutParams(side, side));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(false);
        setInterceptBack(style.isIntercept());
    }

    public LoadingDialog setLoadingText(String text) {
        loadingText = text;
        if (progressBar.getVisibility() == View.VISIBLE) {
            textView.setText(text);
        }
        return this;
    }

    /** When true the back key does not close the dialog. */
    public LoadingDialog setInterceptBack(boolean intercept) {
        dialog.setCancelable(!intercept);
        return this;
    }

    public LoadingDialog setLoadSpeed(Speed speed) {
        return this;
    }

    /** Colour of the spinner. */
    public LoadingDialog setDrawColor(int color) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        return this;
    }

    public LoadingDialog setSuccessText(String text) {
        successText = text;
        return this;
    }

    public LoadingDialog setFailedText(String text) {
        failedText = text;
        return this;
    }

    public void show() {
        handler.removeCallbacks(closer);
        progressBar.setVisibility(View.VISIBLE);
        textView.setText(loadingText);
        dialog.show();
    }

    public void close() {
        handler.removeCallbacks(closer);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Shows the success text, then closes. */
    public void loadSuccess() {
        showResult(successText);
    }

    /** Shows the failed text, then closes. */
    public void loadFailed() {
        showResult(failedText);
    }

    private void showResult(String text) {
        progressBar.setVisibility(View.GONE);
        textView.setText(text);
        long delay = RESULT_SHOW_MILLIS;
        if (style.isAnim()) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(FADE_MILLIS);
            fade.setRepeatCount(Math.max(0, style.getRepeatTime()));
            textView.startAnimation(fade);
            delay += FADE_MILLIS * (1 + Math.max(0, style.getRepeatTime()));
        }
        handler.removeCallbacks(closer);
        handler.postDelayed(closer, delay);
    }
}
