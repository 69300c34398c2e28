/*
 * Login screen with phone-and-password login and third-party login through QQ, WeChat and Sina
 * Weibo. A single click listener routes every button. Phone login posts the credentials to the
 * login URL. QQ runs through the Tencent SDK, whose result comes back in onActivityResult and then
 * passes through two listeners. Weibo runs through ShareSDK callbacks that are relayed to
 * handleMessage. WeChat sends an auth request, and onResume closes the screen once
 * WXEntryActivity.isLogin is set. The QQ and Weibo paths both end in thirdLogin; on a successful
 * server reply the user entity is saved and the app goes back to the home screen.
 */
package com.valvotra.partynews.buisness.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.google.gson.Gson;
import com.k.net.HttpUtil;
import com.mob.tools.utils.UIHandler;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.ActivityManager;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.my.UserEntity;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LocalKeeperNew;
import com.valvotra.partynews.utils.Logger;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.widget.ToastUtil;
import com.valvotra.partynews.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {
	private Intent intent;
	private TextView et_phone;
	private TextView et_password;
	private TextView tv_retrievepassword;
	private RelativeLayout rl_password;
	private Button btn_login;
	private Button btn_register;
	private ImageView iv_qq;
	private ImageView iv_weixin;
	private ImageView iv_weibo;
	private String phone;
	private String password;
	private Context mContext;
	private Tencent mTencent;
	private IWXAPI mIWXAPI;
	private final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private final String WX_APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Third-party identity, filled in by handleMessage for Weibo or by the QQ listeners and then
	 * sent by thirdLogin.
	 */
	private String openid;
	private String headimg;
	private String nickname;
	private UserInfo qqInfo = null;
	/**
	 * Login type sent as atype: 1 for QQ, 2 for WeChat, 3 for Sina Weibo. It is set on the icon
	 * click before the SDK flow starts and read later when the callback builds the request.
	 */
	private int atype;
	/**
	 * Message.what for relayed ShareSDK callbacks; handleMessage switches on arg1 instead (1
	 * complete, 2 error, 3 cancel).
	 */
	private final static int MSG_ACTION_CCALLBACK = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle("登录");
		ShareSDK.initSDK(this);
		initView();
		// Both SDK clients are created here so that mTencent and mIWXAPI exist before any click
		// uses them.
		mTencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
		mIWXAPI = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		mIWXAPI.registerApp(WX_APP_ID);
	}

	private void initView() {
		et_phone = (TextView) findViewById(R.id.et_phone);
		et_password = (TextView) findViewById(R.id.et_password);
		tv_retrievepassword = (TextView) findViewById(R.id.tv_retrievepassword);
		rl_password = (RelativeLayout) findViewById(R.id.rl_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		iv_weibo = (ImageView) findViewById(R.id.iv_weibo);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		btn_register.setOnClickListener(click);
		tv_retrievepassword.setOnClickListener(click);
		btn_login.setOnClickListener(click);
		iv_qq.setOnClickListener(click);
		iv_weibo.setOnClickListener(click);
		iv_weixin.setOnClickListener(click);
		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Colours the login button red only when the phone has exactly 11 characters and
				// the password at least 6. For example, a 5-character password stays gray and a
				// sixth character turns it red. Only the background changes, so a click still runs
				// normalLogin.
				if (et_phone.getText().toString().length() == 11 && et_password.getText().toString().length() >= 6) {
					btn_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_5_yuan));
				} else {
					btn_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_register_gray));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		// Night mode picks the dark field backgrounds and text colour. The password field's
		// background comes from its surrounding rl_password layout.
		if(SharedPreferenceManager.getNightMode()){
			rl_password.setBackgroundDrawable(getResources().getDrawable(R.drawable.editext_night));
			et_phone.setBackgroundDrawable(getResources().getDrawable(R.drawable.editext_night));
			et_phone.setTextColor(getResources().getColor(R.color.comment_color));
			et_password.setTextColor(getResources().getColor(R.color.comment_color));
		}else{
			rl_password.setBackgroundDrawable(getResources().getDrawable(R.drawable.editext_day));
			et_phone.setBackgroundDrawable(getResources().getDrawable(R.drawable.editext_day));
			et_phone.setTextColor(getResources().getColor(R.color.et_content_color));
			et_password.setTextColor(getResources().getColor(R.color.et_content_color));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the static isLogin flag is set on return to this screen, the screen closes and the
		// flag is reset so that a later visit does not close at once.
		if (WXEntryActivity.isLogin) {
			finish();
			WXEntryActivity.isLogin = false;
		}
		try {
			// Hides any loading indicator left from a login attempt started on this screen; an
			// exception is only printed.
			cancelLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_register:
				intent = new Intent(LoginActivity.this, PhoneRegister.class);
				startActivity(intent);
				break;
			case R.id.tv_retrievepassword:
				intent = new Intent(LoginActivity.this, FindPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_login:
				normalLogin();
				break;
			case R.id.iv_qq:
				// QQ login result comes back through onActivityResult into BaseUiListener.
				atype = 1;
				mTencent.login(LoginActivity.this, "all", new BaseUiListener());
				showLoading("登录中...");
				break;
			case R.id.iv_weixin:
				atype = 2;
				// The auth request is sent, and the spinner shown, only when WeChat is installed
				// and supports the API; otherwise the check itself shows a toast.
				if (isWXAppInstalledAndSupported(LoginActivity.this)) {
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "dm_wx_login";
					// Static state is set on WXEntryActivity before sendReq, so it is in place
					// before the WeChat reply can arrive.
					WXEntryActivity.state = "login";
					mIWXAPI.sendReq(req);
					showLoading("登录中...");
				}
				break;
			case R.id.iv_weibo:
				atype = 3;
				Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
				sina.setPlatformActionListener(LoginActivity.this);
				// Results arrive through this class's onComplete, onError or onCancel, because the
				// listener is set on the platform.
				authorize(sina);
				showLoading("登录中...");
				break;
			default:
				break;
			}
		}

		private void authorize(Platform plat) {
			// A null platform is skipped without a request.
			if (plat != null) {
				plat.setPlatformActionListener(LoginActivity.this);
				plat.showUser(null);
			}
		}

		private void yanzhengPhone() {
			phone = et_phone.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.show("请输入手机号");
			} else {
				request(new HttpUtil.HttpListenner() {

					@Override
					public void onRemoteResult(String result) {
						Logger.zg("判断是否注册过手机号" + result);
						cancelLoading();
						try {
							JSONObject jo = new JSONObject(result);
							String data = jo.optString("data");
							String datainfo = jo.optString("datainfo");
							if (TextUtils.equals("SUCCESS", data)) {
								if (TextUtils.equals("YES", datainfo)) {
									normalLogin();
								} else {
									ToastUtil.show("号码未注册");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 1, UrlUtils.URL_CONFIRMATION_PHONE, "phone", phone);
			}
		}

		// Checks that both fields are non-empty, each with its own toast, then posts phone and
		// password to the login URL with the spinner shown.
		private void normalLogin() {
			phone = et_phone.getText().toString();
			password = et_password.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.show("请输入手机号");
			} else if (TextUtils.isEmpty(password)) {
				ToastUtil.show("请输入密码");
			} else {
				showLoading("登录中。。。");
				request(new HttpUtil.HttpListenner() {

					@Override
					public void onRemoteResult(String result) {
						Logger.zg("登录返回");
						// The body is parsed twice: once into Result for the status, then as raw
						// JSON for data, token and datainfo. Only status 0 is examined further;
						// any other status just hides the spinner.
						Result res = JsonParser.parse(result, Result.class);
						if (res.getStatus() == 0) {
							try {
								JSONObject jo = new JSONObject(result);
								String data = jo.optString("data");
								// A data value of SUCCESS logs in, NULL means the phone is not
								// registered, and any other value is reported as a wrong password.
								if (TextUtils.equals(data, "SUCCESS")) {
									UserEntity userEntity = new UserEntity();
									String token = jo.optString("token");
									// datainfo holds the user as a JSON string, while the token
									// sits at the top level of the response, so the token is
									// copied onto the entity before it is written.
									userEntity = (new Gson()).fromJson(jo.optString("datainfo"),
											UserEntity.class);
									userEntity.setToken(token);
									userEntity.setLogin(true);
									LocalKeeperNew.writeUserInfo(LoginActivity.this, userEntity);
									LocalKeeperNew.readUserInfo(BaseApplication.getAppContext());
									ToastUtil.show("登录成功");
									ActivityManager.getInstance().goBackToHome();
									// The phone and password are stored only after a successful
									// login.
									SharedPreferenceManager.setPhoneNum(phone);
									SharedPreferenceManager.setUserPassword(password);
								} else if (TextUtils.equals(data, "NULL")) {
									ToastUtil.show("用户未注册");
								} else {
									ToastUtil.show("密码不正确");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						cancelLoading();
					}
				}, 1, UrlUtils.URL_LOGIN, "phone", phone, "password", password);

			}
		}
	};

	/**
	 * Builds its own IWXAPI instance for the check. It shows the toast when WeChat is missing or
	 * does not support the API, then evaluates the same two conditions again for the return value.
	 */
	public boolean isWXAppInstalledAndSupported(Context context) {
		IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		mIWXAPI.registerApp("YOUR_OTHER_WX_APP_ID");
		if (mIWXAPI.isWXAppInstalled() && mIWXAPI.isWXAppSupportAPI()) {
		} else {
			Toast.makeText(context, "目前您的微信版本过低或未安装微信，需要安装微信才能使用", Toast.LENGTH_SHORT).show();
		}
		return mIWXAPI.isWXAppInstalled() && mIWXAPI.isWXAppSupportAPI();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Each ShareSDK listener method packs its outcome into a Message and sends it with
		// UIHandler to handleMessage, since this class is the Handler.Callback. The follow-up work
		// therefore runs there rather than in the callback.
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		// arg1 3 marks a cancel; handleMessage has no case for 3, so a cancel only hides the
		// spinner.
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		Log.i("ceshi", "quxiao");
		UIHandler.sendMessage(msg, this);
		cancelLoading();
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		Log.i("ceshi", "wancheng");
		UIHandler.sendMessage(msg, this);
		cancelLoading();
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		// On error, obj carries the Throwable rather than the Platform, so only case 1 in
		// handleMessage casts obj to Platform.
		msg.obj = t;
		Log.i("ceshi", "cuowu");
		UIHandler.sendMessage(msg, this);
		ShareSDK.logDemoEvent(4, platform);
		cancelLoading();
	}

	@Override
	public boolean handleMessage(Message msg) {
		Logger.e(this, "--------------------msg--" + msg.arg1);
		switch (msg.arg1) {
		case 1: {
			// 成功
			Platform plat = (Platform) msg.obj;
			// Weibo user id, icon and name are read from the platform's stored database after
			// authorization.
			openid = plat.getDb().getUserId();
			headimg = plat.getDb().getUserIcon();
			nickname = plat.getDb().getUserName();
			Map<String, String> map = new HashMap<>();
			// atype still holds the value set by the icon click, which is 3 on the Weibo path.
			map.put("atype", atype + "");
			map.put("openid", openid);
			map.put("headimg", headimg);
			map.put("nickname", nickname);
			thirdLogin(map);
		}
			break;
		case 2: {
			// 失败
			Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
		}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Sends atype, openid, nickname and headimg to the third-party login URL. On status 0 with
	 * SUCCESS, it saves the user, clears the stored phone and password, and stores the third-party
	 * identity in their place. Any other data value shows a failure toast.
	 */
	private void thirdLogin(final Map<String, String> map) {
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String result) {
				Logger.zg("三方登录返回值   ");
				Result res = JsonParser.parse(result, Result.class);
				if (res.getStatus() == 0) {
					try {
						JSONObject jo = new JSONObject(result);
						String data = jo.optString("data");
						if (TextUtils.equals(data, "SUCCESS")) {
							UserEntity userEntity = new UserEntity();
							String token = jo.optString("token");
							userEntity = (new Gson()).fromJson(jo.optString("datainfo"), UserEntity.class);
							// The saved token is the one already held in SharedPreferenceManager.
							userEntity.setToken(SharedPreferenceManager.getToken());
							userEntity.setLogin(true);
							LocalKeeperNew.writeUserInfo(LoginActivity.this, userEntity);
							ToastUtil.show("登录成功");
							ActivityManager.getInstance().goBackToHome();
							SharedPreferenceManager.setPhoneNum("");
							SharedPreferenceManager.setUserPassword("");
							SharedPreferenceManager.setAtype(map.get("atype"));
							SharedPreferenceManager.setOpenId(map.get("openid"));
							SharedPreferenceManager.setThirdImg(map.get("headimg"));
							SharedPreferenceManager.setThirdUsername(map.get("nickname"));
						} else {
							ToastUtil.show("三方登录失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				cancelLoading();
			}
		}, 1, UrlUtils.URL_THIRD_LOGIN, "atype", map.get("atype"), "openid", map.get("openid"), "nickname",
				map.get("nickname"), "headimg", map.get("headimg"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 6788 from a started activity returns the app straight to the home screen.
		if (resultCode == 6788) {
			ActivityManager.getInstance().goBackToHome();
		}
		// QQ login results are delivered through the activity result; Tencent.onActivityResultData
		// passes them to a new BaseUiListener, whose onComplete continues the flow.
		Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
		cancelLoading();
	}

	/**
	 * Copies access_token, expires_in and openid from the QQ response onto mTencent, but only when
	 * all three are non-empty. A missing key makes getString throw, and the catch leaves mTencent
	 * unchanged.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * First stage of QQ login: it sets the session from the authorization response, then requests
	 * the profile with BaseUserUiListener.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {

			Log.d("wen", "cancel");
		}

		@Override
		public void onComplete(Object response) {
			JSONObject jsonObject = (JSONObject) response;
			Logger.e(this, "jsonObject received");
			initOpenidAndToken(jsonObject);
			// UserInfo takes the QQ token that initOpenidAndToken has just set, so that call must
			// come first.
			qqInfo = new UserInfo(LoginActivity.this, mTencent.getQQToken());
			qqInfo.getUserInfo(new BaseUserUiListener());
			// BaseUserUiListener reads this openid when it builds the thirdLogin request.
			openid = jsonObject.optString("openid");
		}

		@Override
		public void onError(UiError e) {

			Log.d("wen", "error");
		}

	}

	/**
	 * Second stage of QQ login: it takes the avatar from figureurl_qq_1 and the nickname from the
	 * profile. With atype 1 and the saved openid it then calls thirdLogin.
	 */
	private class BaseUserUiListener implements IUiListener {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			JSONObject jsonObject = (JSONObject) response;
			headimg = jsonObject.optString("figureurl_qq_1");
			nickname = jsonObject.optString("nickname");
			Map<String, String> map = new HashMap<>();
			map.put("atype", atype + "");
			map.put("openid", openid);
			map.put("headimg", headimg);
			map.put("nickname", nickname);
			thirdLogin(map);
		}

		@Override
		public void onError(UiError e) {

		}
	}
}
