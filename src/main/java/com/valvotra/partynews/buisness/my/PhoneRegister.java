/*
 * Phone-number entry step used either to register or to bind a number, chosen by an optional
 * "bundle" extra. While the user types, the watcher adds spaces to make 3-4-4 groups and marks the
 * next button selected once the text reaches 13 characters. Tapping next checks the input, then
 * starts RegisterVerification with the digits and a type code. This screen finishes and passes on
 * the same result only when that screen returns 0x101.
 */
package com.valvotra.partynews.buisness.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.utils.SharedPreferenceManager;

/**
 * Description: 手机注册
 */
public class PhoneRegister extends BaseActivity {


    private EditText et_inputphonenum;
    private Button btn_next;
    private CheckBox cb_registeragreement;
    private TextView tv_phonetishi;
    /**
     * Read from the bundle only in bind mode and passed on as "data".
     */
    private int dataInfo1;
    private boolean isBind = false;
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        initView();
    }
    private void initView() {
        // With no bundle or a false "isBind", the screen stays in register mode and dataInfo1
        // stays 0.
        Bundle bind = getIntent().getBundleExtra("bundle");
        if (bind!=null&&bind.getBoolean("isBind")) {
            isBind=true;
            dataInfo1 = bind.getInt("data2");
            setTitle("手机号绑定");
        }else{
            setTitle("手机号注册");
        }
        et_inputphonenum = ((EditText) this.findViewById(R.id.et_inputphonenum));
        cb_registeragreement = ((CheckBox) this.findViewById(R.id.cb_registeragreement));
        tv_phonetishi = ((TextView) this.findViewById(R.id.tv_phonetishi));
        btn_next = ((Button) this.findViewById(R.id.btn_next));
        btn_next.setOnClickListener(click);
        findViewById(R.id.tv_userxieyi).setOnClickListener(click);
        EditTextWatcher mEditTextWatcher = new EditTextWatcher();
        et_inputphonenum.addTextChangedListener(mEditTextWatcher);

        // The typed text color follows the stored night-mode flag.
        if (SharedPreferenceManager.getNightMode()) {
            et_inputphonenum.setTextColor(getResources().getColor(R.color.comment_color));
        } else {
            et_inputphonenum.setTextColor(getResources().getColor(R.color.et_content_color));
        }
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_next:
                    judgeInput();
                    break;
                case R.id.tv_userxieyi:
                    // The agreement opens in AboutUs with a title and a local asset URL.
                    intent = new Intent(PhoneRegister.this, AboutUs.class);
                    intent.putExtra("title", "用户协议");
                    intent.putExtra("url", "file:///android_asset/sss.html");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }

        // Checks run in order: empty, too short, agreement unchecked. The hint stays visible
        // unless all pass. The length counts the digits, not the inserted spaces.
        private void judgeInput() {
            tv_phonetishi.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(et_inputphonenum.getText().toString().trim())) {
                tv_phonetishi.setText("请输入手机号！");
            } else if (et_inputphonenum.getText().toString().replaceAll(" ", "").length() < 11) {
                tv_phonetishi.setText("手机号位数不正确");
            } else if (!cb_registeragreement.isChecked()) {
                tv_phonetishi.setText("请同意《党媒头条用户协议》！");
            } else {
                tv_phonetishi.setVisibility(View.INVISIBLE);
                register();
            }
        }
    };

    private void checkedFouction(CharSequence s) {
        int length = s.toString().trim().length();

        // 按 3:4:4 插入空格分隔
        if ((length > 0 && length == 4) || ((length - 4) % 5 == 0 && length > 4)) {
            StringBuilder sb = new StringBuilder(s);
            sb = sb.insert(s.length() - 1, " ");
            // setText starts the watcher again, but the new length, for example 5 or 10, is not
            // one that adds a space, so the recursion stops after one level.
            et_inputphonenum.setText(sb);
        }
        // 设置新的光标所在位置
        Selection.setSelection(et_inputphonenum.getText(), et_inputphonenum.getText().length());
        // Thirteen characters are 11 digits plus the two spaces, as in "138 4567 8901".
        if (et_inputphonenum.getText().toString().length() == 13) {
            btn_next.setSelected(true);
        } else {
            btn_next.setSelected(false);
        }
    }

    /**
     * register
     */
    private void register() {
        // Spaces are removed so that only digits are passed on.
        String phone = et_inputphonenum.getText().toString().trim().replaceAll(" ", "");
        intent = new Intent(this, RegisterVerification.class);
        intent.putExtra("phone", phone);
        if (isBind) {
            // Type 1 means register; in bind mode, type 3 is sent together with the bound data.
            intent.putExtra("type", 3);//表示绑定手机号
            intent.putExtra("data", dataInfo1);
        }else {
            intent.putExtra("type", 1);
        }
        startActivityForResult(intent, 0x100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0x100:
                // Any other result from the verification screen leaves the user on this screen.
                if (resultCode == 0x101) {
                    setResult(0x101);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only onTextChanged does any work; the other two callbacks are empty.
     */
    public class EditTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            //校验逻辑
            checkedFouction(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
