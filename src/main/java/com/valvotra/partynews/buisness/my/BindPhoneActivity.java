/*
 * Handles the first step of binding a phone number. It checks the entered number and opens
 * BangDingPhoneNext with it under request code 256. When that screen returns 257, this activity
 * passes 257 to its own caller and closes, so both steps leave together. While the user types, the
 * button background shows whether exactly 11 characters are entered, and focus toggles the parent
 * layout's selected state.
 */
package com.valvotra.partynews.buisness.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.view.ClearableEditText;

/*
 绑定手机的第一步
 */
public class BindPhoneActivity extends BaseActivity {
    private ClearableEditText et_inputphonenum;
    private Button btn_next;
    private ViewGroup et_inputphonenum_parentLayout;
    private TextView tv_phonetishi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountmanager_bindphone);
        initView();
    }

    private void initView() {
        setTitle("绑定手机号");
        tv_phonetishi = (TextView) findViewById(R.id.tv_phonetishi);
        btn_next = (Button) findViewById(R.id.btn_next);
        et_inputphonenum = (ClearableEditText) findViewById(R.id.et_inputphonenum);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check comes before Validator.isMobile so that each case shows its own
                // hint; the button is clickable whatever its background looks like.
                String phone = et_inputphonenum.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    tv_phonetishi.setVisibility(View.VISIBLE);
                    tv_phonetishi.setText("请输入手机号！");
                } else if (!Validator.isMobile(phone)) {
                    tv_phonetishi.setVisibility(View.VISIBLE);
                    tv_phonetishi.setText("请输入正确的手机号");
                } else {
                    bindPhone();
                }
            }
        });
        et_inputphonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked here, so any 11 characters turn the button red; the
                // click handler still runs the full mobile-number check.
                if (et_inputphonenum.getText().toString().length() == 11) {
                    btn_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_5_yuan_light));
                } else {
                    btn_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_register_gray_light));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_inputphonenum_parentLayout = (ViewGroup) findViewById(R.id.et_parent_layout);
        et_inputphonenum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Copies focus onto the parent layout's selected state.
                et_inputphonenum_parentLayout.setSelected(hasFocus);
            }
        });

    }

    protected void bindPhone() {
        String phone = et_inputphonenum.getText().toString();
        Intent intent = new Intent(this, BangDingPhoneNext.class);
        intent.putExtra("phone", phone);
        // Request code 256 is matched in onActivityResult below.
        startActivityForResult(intent, 256);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 256:
                // Any other result code, including backing out of the second step, leaves this
                // screen open so the number can be changed.
                if (resultCode == 257) {
                    setResult(257);
                    finish();
                }
                break;
        }
    }

}
