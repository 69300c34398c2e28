/*
 * Shows a bottom-anchored popup with a title, a text box, a remaining-character counter and a send
 * button, coloured for day or night from shared preferences. The constructor inflates the layout,
 * wires the views in initView and applies colours. setMaxNum then sets the length limit and adds a
 * second watcher that strips certain characters and trims overflow. show raises the keyboard,
 * displays the popup and prefills text. InputCallBack gets the text on every dismiss with isSend
 * false; after a successful send it is called again with isSend true, so a send reports twice.
 */
package com.valvotra.partynews.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

public class SendSigntureWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext ;
    private View mEidtParentLayout ;
    private EditText mEditView ;
    private TextView mSendBtn ;
    private TextView mTitleView ;
    private TextView mAlterView ;
    private TextView mMaxTextView ;

    public void release(){

    }

    public SendSigntureWindow(Context context){
        // -1 for both sizes equals LayoutParams.MATCH_PARENT, so the popup spans the whole window.
        this(context ,-1,-1);
    }

    public SendSigntureWindow(Context context , int w ,int h){
        mContext = context ;
        // Focusable lets the EditText take the soft keyboard. Outside touches dismiss the popup,
        // which also fires the callback through dismiss().
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(w);
        setHeight(h);
        // ADJUST_RESIZE resizes the popup above the keyboard so the input row stays visible.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹出窗体的背景
        setBackgroundDrawable(new ColorDrawable(0x30000000));

        View mRootView = LayoutInflater.from(mContext).inflate(R.layout.edit_with_title_layout_window, null);
        // Root clicks go to onClick and only act if the root's id matches a case there.
        mRootView.setOnClickListener(this);
        // initView both finds the views and applies the theme, so every field used later is set
        // once the constructor returns.
        initView(mRootView);
        setContentView(mRootView);
    }

    private InputCallBack mInputCallBack ;
    public void setInputCallBack(InputCallBack back){
        mInputCallBack = back ;
    }

    private void initColorful(){
        // The preference is read on each call, so refreshTheme picks up a night-mode change made
        // after construction.
        if(SharedPreferenceManager.getNightMode()){
            mEidtParentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.window_edit_background_night));
            mEditView.setTextColor(mContext.getResources().getColor(R.color.window_edit_send_text_color)) ;
            mSendBtn.setTextColor(mContext.getResources().getColor(R.color.window_edit_send_text_color)) ;
            mMaxTextView.setTextColor(mContext.getResources().getColor(R.color.send_clcikded_drawable)) ;
            mTitleView.setTextColor(mContext.getResources().getColor(R.color.window_edit_send_text_color)) ;

            // getDrawable(int, Theme) exists only from API 21, so older versions use the
            // single-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                mEditView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.input_fram_drawable_night, null));
                mSendBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.drawable_send_btn_night_selector, null));
            } else {
                mEditView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.input_fram_drawable_night));
                mSendBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.drawable_send_btn_night_selector));
            }
        }else{
            mEidtParentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.edit_border_color_bg));

            mEditView.setTextColor(mContext.getResources().getColor(R.color.bg_gray_dark)) ;
            mTitleView.setTextColor(mContext.getResources().getColor(R.color.bg_gray_dark)) ;
            mMaxTextView.setTextColor(mContext.getResources().getColor(R.color.send_drawable)) ;
            mSendBtn.setTextColor(Color.WHITE) ;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                mEditView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.input_fram_drawable, null));
                mSendBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.drawable_send_btn_selector, null));
            }else{
                mEditView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.input_fram_drawable));
                mSendBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.drawable_send_btn_selector));
            }
        }
    }


    /**
     * Characters still allowed: maxNum minus the current length, shown in mMaxTextView.
     */
    private int hasInputCount;
    private void initView(View root){
        mEidtParentLayout = (View)root.findViewById(R.id.edit_window_bottom_layout) ;
        mSendBtn = (TextView)root.findViewById(R.id.send) ;
        mSendBtn.setOnClickListener(this);
        mEditView = (EditText)root.findViewById(R.id.edit_content) ;
        mEditView.requestFocusFromTouch();
        mEditView.setFocusable(true);
        mEditView.requestFocus();
        // 设置监听函数
        mEditView.setOnClickListener(this);
        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lenghtAfter) {
                if (TextUtils.isEmpty(text)) {
                    // Empty text shows the full allowance. For example, maxNum 50 with 12
                    // characters gives 38. Until setMaxNum runs, maxNum is 0, so the counter shows
                    // the length as a negative number.
                    hasInputCount = maxNum;
                } else {
                    int len = text.length();
                    hasInputCount = maxNum - len;
                }
                mMaxTextView.setText("" + hasInputCount);

                Editable etext = mEditView.getText();
                // Moves the cursor to the end after every change, including changes from setText.
                Selection.setSelection(etext, etext.length());

                // The selected state drives the send button's selector background, so it looks
                // active only while text exists.
                if (text.length() > 0) { // 实时监测到可点击
                    mSendBtn.setSelected(true);
                } else {
                    mSendBtn.setSelected(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mTitleView = (TextView)root.findViewById(R.id.title) ;
        mMaxTextView = (TextView)root.findViewById(R.id.max_text) ;
        mAlterView = (TextView)root.findViewById(R.id.input_alter_text) ;

        initColorful();
    }

    public void refreshTheme(){
        initColorful();
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        try {
            // A non-Activity context throws ClassCastException here. The catch only prints it, so
            // dismiss still finishes.
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = bgAlpha; // 0.0-1.0
            ((Activity) mContext).getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void show(View parent , String hint){
        // The keyboard is requested before the popup is shown at the bottom of the parent.
        InputMethodUtils.show(mContext , mEditView);;
        showAtLocation(parent , Gravity.BOTTOM , 0 ,0);
        if(!TextUtils.isEmpty(hint)){
            // The hint goes in as real text, not as a hint, so sending it unchanged passes the
            // empty check.
            mEditView.setText(hint);
            hasInputCount = maxNum - mEditView.length();
            Editable etext = mEditView.getText();
            Selection.setSelection(etext, etext.length());
            mMaxTextView.setText("" + hasInputCount);
        }else{
            // Clearing makes the watcher reset the counter to maxNum and deselect the send button.
            mEditView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edit_layout_window:
            {
                InputMethodUtils.hide(mContext , v);;
                dismiss();
            }
            break ;
            case R.id.send:
            {
                String id = mEditView.getText().toString();
                // Empty text only shows a prompt toast and leaves the popup open.
                if(TextUtils.isEmpty(id)){
                    ToastUtil.showAlteroast(mContext , "请输入内容");
                }else{
                    // dismiss() already fires the callback with isSend false. The call below then
                    // fires it again with true, so listeners see both calls in that order.
                    dismiss();
                    InputMethodUtils.hide(mContext , v);

                    if(mContext != null && mInputCallBack != null && mEditView != null){
                        mInputCallBack.getInputCallBack(mEditView.getText().toString() , true);
                    }
                }
            }
            break ;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores full opacity of the activity window, undoing any dimming set through
        // backgroundAlpha.
        backgroundAlpha(1);
        if(mContext != null && mInputCallBack != null && mEditView != null){
            mInputCallBack.getInputCallBack(mEditView.getText().toString() , false);
        }
    }

    /**
     * Receives the current text and whether it came from a send (true) or from any dismissal
     * (false).
     */
    public interface InputCallBack{
        public void getInputCallBack(String str , boolean isSend);
    }

    public void setTitle(String title){
        if(mTitleView != null){
            mTitleView.setText(title);
        }
    }

    public void setAlter(String title){
        if(mAlterView != null){
            mAlterView.setText(title);
        }
    }

    private int maxNum ;
    public void setMaxNum(int num){
        // Runs only once the counter view exists, which the constructor always ensures.
        if(mMaxTextView != null){
            mMaxTextView.setText(""+num);
            maxNum = num;
            hasInputCount = num;
            // LengthFilter blocks typing past num characters and replaces any filters set earlier.
            mEditView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(num) });
            // This watcher is added on each call, alongside the one registered in initView.
            mEditView.addTextChangedListener(new TextWatcher() {
                private int cou = 0;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // cou is overwritten below with the filtered length, so this sum is never
                    // read.
                    cou = before + count;

                    String editable = mEditView.getText().toString();
                    String str = stringFilter(editable);
                    if (!editable.equals(str)) {
                        // setText re-enters this watcher with already-filtered text. That text
                        // then equals its filtered form, which stops the recursion.
                        mEditView.setText(str);
                    }
                    mEditView.setSelection(mEditView.length());
                    cou = mEditView.length();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                int selectionEnd = 0;

                @Override
                public void afterTextChanged(Editable s) {
                    // Trims anything past num. For example, with num 10, length 12 and the cursor
                    // at 12, delete(10, 12) removes the last two characters.
                    if (cou > num) {
                        selectionEnd = mEditView.getSelectionEnd();
                        s.delete(num, selectionEnd);
                    }
                }
            });
        }
    }

    /**
     * Removes slash, colon, asterisk, question mark, angle brackets, pipe, double quote, newline
     * and tab. The doubled backslash in the literal only escapes the colon, so a backslash in the
     * text is kept.
     */
    public static String stringFilter(String str)throws PatternSyntaxException {
        String maxtext = str ;
        // 清除掉所有特殊字符
        String regEx = "[/\\:*?<>|\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(maxtext);
        maxtext = m.replaceAll(""); // 这里把特殊字符换为了空字符串""
        return maxtext;
    }


}
