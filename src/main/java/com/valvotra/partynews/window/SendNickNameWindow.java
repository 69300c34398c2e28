/*
 * Bottom-anchored popup for entering a nickname, with a title, an extra text line and a counter of
 * characters still allowed. setMaxNum should run before show. It stores the limit and installs a
 * length filter. It also adds a second text watcher that strips the characters listed in
 * stringFilter and trims text past the limit. The watcher added in initView recomputes the counter
 * as maxNum minus the current length, keeps the cursor at the end and marks the send button
 * selected while there is text. Sending non-empty text closes the window and reports it to
 * InputCallBack, and every close also reports the text with isSend false.
 */
package com.valvotra.partynews.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvotra.partynews.R;
import com.valvotra.partynews.utils.InputMethodUtils;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.widget.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * @decrb 设置昵称弹框
 */
public class SendNickNameWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private EditText mEditView;
    private TextView mSendBtn;
    /**
     * Optional; when it is null, sending and closing still happen but nothing is reported.
     */
    private InputCallBack mInputCallBack;

    private View mEidtParentLayout;
    private TextView mTitleView;
    private TextView mMaxTextView;
    private TextView mAlterView;
    /**
     * Zero until setMaxNum runs, so before that the counter shows minus the text length, for
     * example -3 for "Tom".
     */
    private int maxNum;

    public SendNickNameWindow(Context context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public SendNickNameWindow(Context context, int width, int height) {
        mContext = context;
        // 设置弹出窗体可点击
        setFocusable(true);
        // 设置窗体可触摸
        setTouchable(true);
        // 设置点击窗体其他区域关闭弹出框
        setOutsideTouchable(true);
        // 设置弹出窗体的宽
        setWidth(width);
        // 设置弹出窗体的高
        setHeight(height);
        // 当键盘弹出后自动调整布局
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x30000000);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);

        View rootView = LayoutInflater.from(mContext).inflate(
                R.layout.edit_with_title_layout_window, null);
        rootView.setOnClickListener(this);
        initView(rootView);
        setContentView(rootView);
    }

    public void refreshTheme() {
        initColorful();
    }

    public void setInputCallBack(InputCallBack inputCallBack) {
        this.mInputCallBack = inputCallBack;
    }

    /**
     * @decrb 给调用者提供的监听，包括获取输入内容，以及是否点击发送事件
     */
    public interface InputCallBack {
        public void getInputCallBack(String msgEditStr, boolean isSend);
    }

    /**
     * Colors the title and counter as well as the input row; refreshTheme reruns it after a
     * day/night switch.
     */
    private void initColorful() {
        if (SharedPreferenceManager.getNightMode()) {
            mEidtParentLayout
                    .setBackgroundColor(mContext
                            .getResources().getColor(R.color.window_edit_background_night));
            mEditView.setTextColor(mContext.getResources().getColor(
                    R.color.window_edit_send_text_color));
            mSendBtn.setTextColor(mContext.getResources().getColor(
                    R.color.window_edit_send_text_color));
            mMaxTextView.setTextColor(mContext.getResources().getColor(
                    R.color.send_clcikded_drawable));
            mTitleView.setTextColor(mContext.getResources().getColor(
                    R.color.window_edit_send_text_color));
            // The getDrawable overload that takes a theme exists only from API 21; both branches
            // load the same drawables.
            if (Build.VERSION.SDK_INT >= 21) {
                mEditView.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.input_fram_drawable_night,
                                null));
                mSendBtn.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.drawable_send_btn_night_selector,
                                null));
            } else {
                mEditView
                        .setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.input_fram_drawable_night));
                mSendBtn.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.drawable_send_btn_night_selector));
            }

        } else {
            mEidtParentLayout.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.edit_border_color_bg));
            mEditView.setTextColor(mContext.getResources().getColor(
                    R.color.bg_gray_dark));
            mTitleView.setTextColor(mContext.getResources().getColor(
                    R.color.bg_gray_dark));
            mMaxTextView.setTextColor(mContext.getResources().getColor(
                    R.color.send_drawable));
            mSendBtn.setTextColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= 21) {
                mEditView.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.input_fram_drawable,
                                null));
                mSendBtn.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.drawable_send_btn_selector,
                                null));
            } else {
                mEditView
                        .setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.input_fram_drawable));
                mSendBtn.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.drawable_send_btn_selector));
            }
        }
    }

    /**
     * 初始化View
     */
    private void initView(View rootView) {
        mEidtParentLayout = (View) rootView
                .findViewById(R.id.edit_window_bottom_layout);
        mSendBtn = (TextView) rootView.findViewById(R.id.send);
        mSendBtn.setOnClickListener(this);
        mEditView = (EditText) rootView.findViewById(R.id.edit_content);
        // Focus is taken here so the field is ready for the keyboard requested in show.
        mEditView.requestFocusFromTouch();
        mEditView.setFocusable(true);
        mEditView.requestFocus();
        mEditView.setOnClickListener(this);
        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Remaining count: with maxNum 10, "abc" gives 10 - 3 = 7, and empty text gives
                // 10.
                if (TextUtils.isEmpty(charSequence)) {
                    hasInputCount = maxNum;
                } else {
                    int len = charSequence.length();
                    hasInputCount = maxNum - len;
                }
                mMaxTextView.setText(hasInputCount + "");
                //将光标移至最后
                Editable editable = mEditView.getText();
                int slen = editable.length();
                Selection.setSelection(editable, slen);

                // Selected only while the field holds text, matching the empty-text check in
                // onClick.
                if (charSequence.length() > 0) {
                    mSendBtn.setSelected(true);
                } else {
                    mSendBtn.setSelected(false);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // These views must be found before initColorful below, which sets the title and counter
        // colors.
        mTitleView = (TextView) rootView.findViewById(R.id.title);
        mMaxTextView = (TextView) rootView.findViewById(R.id.max_text);
        mAlterView = (TextView) rootView.findViewById(R.id.input_alter_text);
        initColorful();
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        try {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                    .getAttributes();
            lp.alpha = bgAlpha; // 0.0-1.0
            ((Activity) mContext).getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param view
     *            当前围绕显示的view
     * @param msgDefaltText
     *            输入框需要显示的默认内容
     */
    public void show(View view, String msgDefaltText) {
        InputMethodUtils.show(mContext, mEditView);
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // With a default, setText fires the watchers, so once setMaxNum has run the text is
        // filtered and capped first. The counter is then recomputed from the resulting length:
        // maxNum 10 and "Tom" show 7 with the cursor after "m". An empty or null default clears
        // the field, and the watcher resets the counter to maxNum.
        if (!(TextUtils.isEmpty(msgDefaltText))) {
            hasInputCount = (maxNum - msgDefaltText.length());
            mEditView.setText(msgDefaltText);
            //将光标移至最后
            Editable editable = mEditView.getText();
            int slen = editable.length();
            Selection.setSelection(editable, slen);
            hasInputCount = maxNum - slen;
            mMaxTextView.setText(hasInputCount + "");
        } else {
            mEditView.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A view with the edit_layout_window id hides the keyboard and closes the window; taps
            // on the field itself reach the default case and do nothing.
            case R.id.edit_layout_window:
                InputMethodUtils.hide(mContext, view);
                dismiss();
                break;
            case R.id.send:
                String str = mEditView.getText().toString();
                if (TextUtils.isEmpty(str)) {
                    ToastUtil.showAlteroast(mContext, "请输入内容");
                } else {
                    // dismiss runs first, so a send reaches the callback twice with the same text,
                    // first with isSend false and then with isSend true.
                    dismiss();
                    InputMethodUtils.hide(mContext, view);
                    if (mContext != null && mInputCallBack != null
                            && mEditView != null) {
                        mInputCallBack.getInputCallBack(mEditView.getText()
                                .toString(), true);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        backgroundAlpha(1f);
        // Fires on every close, including the one inside a send, so callers should act only when
        // isSend is true.
        if (mContext != null && mInputCallBack != null && mEditView != null) {
            mInputCallBack.getInputCallBack(mEditView.getText().toString(),
                    false);
        }

    }

    /**
     * The title view is found in the constructor, so this can be called before or after show.
     */
    public void setTitle(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setAlter(String alter) {
        if (mAlterView != null) {
            mAlterView.setText(alter);
        }
    }

    /**
     * Characters still allowed, shown in mMaxTextView: maxNum minus the current length.
     */
    private int hasInputCount;

    /**
     * Does nothing when the counter view is absent from the layout. Each call adds one more
     * filtering watcher to the field.
     */
    public void setMaxNum(final int maxNum) {
        if (mMaxTextView != null) {
            mMaxTextView.setText(maxNum + "");
            this.maxNum = maxNum;
            hasInputCount = maxNum;
            // The length filter rejects characters past maxNum, both when typed and when set
            // through setText.
            mEditView.setFilters( new InputFilter[]{new InputFilter.LengthFilter(
                    maxNum)} );
            mEditView.addTextChangedListener(new TextWatcher() {
                private int cou = 0;
                int selectionEnd = 0;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // cou is overwritten below with the field length, so only the final length
                    // reaches afterTextChanged.
                    cou = before + count;
                    String nickName = mEditView.getText().toString();
                    // When stripping changes the text, setText re-enters this method with cleaned
                    // text, which then passes through unchanged, so the recursion stops after one
                    // level: "a/b" becomes "ab".
                    String realNickName = stringFilter(nickName);
                    if (!nickName.equals(realNickName)) {
                        mEditView.setText(realNickName);
                    }
                    mEditView.setSelection(mEditView.length());
                    cou =mEditView.length();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trims from maxNum up to the cursor: with maxNum 5, seven characters and the
                    // cursor at 7, positions 5 and 6 are deleted.
                    if (cou > maxNum) {
                        /** 得到mEditView的光标结束点 */
                        selectionEnd = mEditView.getSelectionEnd();
                        /** 删除s中超出maxNum的部分 */
                        s.delete(maxNum, selectionEnd);
                    }

                }
            });
        }
    }

    /**
     * Removes every slash, colon, asterisk, question mark, angle bracket, pipe, double quote,
     * newline and tab, so "a:b*c" returns "abc". The escaped colon in the class matches only a
     * colon.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉特殊字符
        String regEx = "[/\\:*?<>|\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }


    public void release() {

    }
}
