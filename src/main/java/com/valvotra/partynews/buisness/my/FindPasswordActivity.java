/*
 * First step of password recovery. It collects a phone number and inserts spaces while the user
 * types, then validates the number and opens RegisterVerification with type 2. If that screen
 * returns anything other than RESULT_CANCELED, this one returns 257 to its own caller and closes.
 */
package com.valvotra.partynews.buisness.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.EditFinishListener;
import com.valvotra.partynews.R;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.view.ClearableEditText;

public class FindPasswordActivity extends BaseActivity {
    /**
     * 下一步
     */
    private Button btn_next;
    /**
     * 手机号
     */
    private ClearableEditText et_inputphonenum;
    /**
     * 手机号提示
     */
    private TextView tv_phonetishi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findmima);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        setTitle("找回密码");
        et_inputphonenum = (ClearableEditText) findViewById(R.id.et_inputphonenum);
        tv_phonetishi = (TextView) findViewById(R.id.tv_phonetishi);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(click);
        EditTextWatcher mEditTextWatcher = new EditTextWatcher();
        et_inputphonenum.addTextChangedListener(mEditTextWatcher);
        // The text colour depends on the night-mode setting, which is read once at creation.
        if (SharedPreferenceManager.getNightMode()) {
            et_inputphonenum.setTextColor(getResources().getColor(R.color.comment_color));
        } else {
            et_inputphonenum.setTextColor(getResources().getColor(R.color.et_content_color));
        }
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_next:
                    // The length here includes the inserted spaces, so "138 0013 8000" counts as
                    // 13. This step only rejects input shorter than 11 characters; the real format
                    // check is in inputphonenum.
                    if (TextUtils.isEmpty(et_inputphonenum.getText().toString())) {
                        tv_phonetishi.setVisibility(View.VISIBLE);
                        tv_phonetishi.setText("请输入手机号！");
                    } else if (et_inputphonenum.getText().toString().length() < 11) {
                        tv_phonetishi.setVisibility(View.VISIBLE);
                        tv_phonetishi.setText("手机号位数不正确");
                    } else {
                        inputphonenum();
                    }
                    break;
            }
        }
    };

    /**
     * 手机号处理验证
     */
    protected void inputphonenum() {
        // Trimming and removing spaces turns "138 0013 8000" into "13800138000" before
        // Validator.isMobile sees it.
        String phone = et_inputphonenum.getText().toString().trim().replaceAll(" ", "");
        boolean flag = Validator.isMobile(phone);
        if (flag) {
            Intent intent = new Intent(this, RegisterVerification.class);
            intent.putExtra("phone", phone);
            intent.putExtra("type", 2);
            // Request code 256 is matched in onActivityResult.
            startActivityForResult(intent, 256);
        } else {
            tv_phonetishi.setVisibility(View.VISIBLE);
            tv_phonetishi.setText("手机号格式不正确！");
        }
    }

    /**
     * The condition holds when the trimmed length is 4, 9, 14 and so on. In that case a space is
     * inserted before the last character: "1380" becomes "138 0", and "138 00138" becomes "138
     * 0013 8". setText fires the watcher again with length 5 or 10, which does not match, so it
     * does not loop.
     */
    private void checkedFouction(CharSequence s) {
        int length = s.toString().trim().length();
        if (length > 0 && length == 4 || (length - 4) % 5 == 0 && length > 4) {
            StringBuilder sb = new StringBuilder(s);
            CharSequence text = sb.insert(s.length() - 1, " ");
            et_inputphonenum.setText(text);
        }
        // Moves the cursor back to the end, since setText may have replaced the text.
        Selection.setSelection(et_inputphonenum.getText(),
                et_inputphonenum.getText().length());
        // 13 characters means 11 digits plus the two inserted spaces; only then is the button
        // marked selected.
        if (et_inputphonenum.getText().toString().length() == 13) {
            btn_next.setSelected(true);
        } else {
            btn_next.setSelected(false);
        }
    }

    /**
     * Routes every text change to checkedFouction.
     */
    public class EditTextWatcher extends EditFinishListener {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkedFouction(s);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 256:
                // A cancelled verification leaves this screen open; any other result is passed up
                // as 257 and the screen closes.
                if (resultCode == RESULT_CANCELED) {
                    break;
                }
                setResult(257);
                finish();
                break;
        }
    }
}
