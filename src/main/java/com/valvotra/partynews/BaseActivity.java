/*
 * Base screen that wraps every subclass layout in a shared title bar, themes it light or night,
 * hides the soft keyboard when a touch lands outside the focused EditText, and runs HTTP requests
 * on a thread pool with results handed back on the UI thread. Requests share a one-time gate: the
 * first request that takes the monitor makes every later one wait until its response is handled.
 * Each request carries a "token" name/value pair, and certain "data" codes in the reply trigger a
 * token refresh and one retry. Call setContentView before any title setter, since those setters
 * use the views it assigns.
 */
package com.valvotra.partynews;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import colorful.Colorful;
import colorful.setter.TextViewSetterLeft;

import com.k.net.HttpUtil;
import com.umeng.analytics.MobclickAgent;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.valvotra.partynews.app.ActivityManager;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.app.ReLoginManager;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.my.UserEntity;
import com.valvotra.partynews.utils.InputMethodUtils;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LocalKeeperNew;
import com.valvotra.partynews.utils.LogUtils;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity {
	TextView tvTitle = null;
	TextView btnBack = null;
	RelativeLayout rlTitle = null;
	Button btnRight = null;
	Button btnRight1 = null;
	RelativeLayout rlContent = null;
	LinearLayout llLoading = null;
	/**
	 * Each request() submits one task here, so requests run in parallel apart from the
	 * first-request gate.
	 */
	public ExecutorService pool = Executors.newCachedThreadPool();
	/**
	 * Set in onDestroy and checked on the UI thread before a result is delivered, so callbacks
	 * never reach a destroyed screen.
	 */
	private boolean isFinish = false;
	/**
	 * Appended to by every getHttpUtil call and emptied by clearHttpUtils; both synchronize on
	 * this list.
	 */
	protected List<HttpUtil> mHttpUtils = new ArrayList<HttpUtil>();
	/**
	 * The first requestSyn to get the monitor flips this to false and sets isWait, so only that
	 * one request opens the gate.
	 */
	private boolean isFirstReq = true;
	private boolean isWait = false;
	protected LoadingDialog mLoadingDialog;

	private Colorful mColorful;

	/**
	 * mColorful is assigned only in initColorful, so this needs setContentView or the night-mode
	 * receiver to have run first.
	 */
	public void refreshTheme(int refreshTheme) {
		mColorful.setTheme(refreshTheme);
	}

	public void toActivity(Class<? extends Activity> activity) {
		Intent intent = new Intent(this, activity);
		startActivityForResult(intent, 0);
	}

	/**
	 * The outgoing screen slides down; 0 means the incoming screen gets no animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, so the keyboard is hidden once per gesture; the event is
		// always passed on so the touch still reaches its target.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();

			if (isShouldHideInput(v, ev)) {
				InputMethodUtils.hide(this, v);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * True only when the focused view is an EditText and the touch is outside its window
	 * rectangle. Example: a field at (100,200) sized 300x50 spans x 100–400 and y 200–250; a touch
	 * at (150,220) keeps the keyboard, a touch at (50,220) hides it, and a touch exactly on an
	 * edge also hides it because the bounds are strict.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = {0, 0};
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	public void toActivity(Class<? extends Activity> activity, int action) {
		Intent intent = new Intent(this, activity);
		startActivityForResult(intent, action);
	}

	/**
	 * Each call builds a new dialog and replaces the reference, so cancelLoading closes only the
	 * most recent one.
	 */
	public void showLoading(String message) {
		mLoadingDialog = new LoadingDialog(this)
			.setLoadingText(message)
			.setInterceptBack(false)
            .setLoadSpeed(LoadingDialog.Speed.SPEED_TWO)
            .setDrawColor(Color.argb(100,255,255,255));
		mLoadingDialog.show();
	}

	public void cancelLoading() {
		if(null != mLoadingDialog) {
			mLoadingDialog.close();
		}
	}

	/**
	 * Binds the title bar background, its divider line and the back icon to theme attributes, so a
	 * later setTheme on mColorful recolours them.
	 */
	private void initColorful() {
		TextViewSetterLeft backSetting = new TextViewSetterLeft(findViewById(R.id.back_root), R.attr.title_bar_layout_back_icon);
		mColorful = new Colorful.Builder(this)
				.backgroundColor(R.id.rlTitle, R.attr.mBackground)
				.backgroundColor(R.id.root_head_view_line, R.attr.line)
				.setter(backSetting)
				.create();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFinish = false;
		ActivityManager.getInstance().onActivityCreate(this);

		// Unregistered in onDestroy; a broadcast with this action re-themes the open screen.
		IntentFilter mode_night_intentfilter = new IntentFilter("action.change.mode.night");
		BaseActivity.this.registerReceiver(receiverChangeNightMode, mode_night_intentfilter);
	}

	/**
	 * The theme is set before inflating so theme attributes in both layouts resolve to light or
	 * night values. The caller's layout is placed inside rlContent of the shared root, and the
	 * root becomes the real content.
	 */
	@Override public void setContentView(int layoutResID) {

		if (SharedPreferenceManager.getNightMode()) {
			setTheme(R.style.AppNight);
		} else {
			setTheme(R.style.AppLight);
		}

		View view = View.inflate(this, layoutResID, null);
		LinearLayout llRoot = (LinearLayout) View.inflate(this, R.layout.activity_root_view, null);
		rlTitle = (RelativeLayout) llRoot.findViewById(R.id.rlTitle);
		btnBack = (TextView) llRoot.findViewById(R.id.back_root);
		tvTitle = (TextView) llRoot.findViewById(R.id.tvTitle);
		iv_right = (ImageView)llRoot.findViewById(R.id.iv_right);
		btnRight = (Button) llRoot.findViewById(R.id.btnRight);
		btnRight1 = (Button) llRoot.findViewById(R.id.btnRight1);
		rlContent = (RelativeLayout) llRoot.findViewById(R.id.rlContent);
		llLoading = (LinearLayout) llRoot.findViewById(R.id.llLoading);
		// -1 is MATCH_PARENT, so the subclass layout fills the content area.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1,
				-1);
		rlContent.addView(view, lp);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initColorful();
		super.setContentView(llRoot);
	}

	@Override protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Cancels pending requests and closes the dialog before isFinish is set, so UI callbacks
		// already posted are dropped.
		ActivityManager.getInstance().onActivityDestroy(this);
		clearHttpUtils();
		if(null != mLoadingDialog) {
			mLoadingDialog.close();
		}
		isFinish = true;
		if (receiverChangeNightMode != null) {
			// unregisterReceiver throws if the receiver is not registered; the catch keeps
			// destruction going.
			try {
				unregisterReceiver(receiverChangeNightMode);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void setTitle(String title) {
		rlTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(title);
	}

	public void setTitleRightBtn(String title, View.OnClickListener listener) {
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText(title);
		btnRight.setOnClickListener(listener);
	}

	/**
	 * Changes only the text; visibility and click listener stay as they were.
	 */
	public void setTitleRightBtn(String title) {
		btnRight.setText(title);
	}

	public String getTitleRightBtn() {
		return btnRight.getText().toString();
	}

	ImageView iv_right ;

	public void setTitleRightDrawalbe(Drawable drawalbe, View.OnClickListener listener) {
		rlTitle.setVisibility(View.VISIBLE);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageDrawable(drawalbe);
		iv_right.setOnClickListener(listener);
	}

	/**
	 * One HttpUtil instance is created lazily and reused, and it is added to mHttpUtils on every
	 * call, so the list can hold it several times; clearHttpUtils cancels it through those
	 * entries.
	 */
	protected HttpUtil getHttpUtil() {
		synchronized (mHttpUtils) {
			if (baseA == null) {
				baseA = new HttpUtil();
			}
			try {
				mHttpUtils.add(baseA);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return baseA;
		}
	}

	/**
	 * Defaults isReConnection to true, so a token refresh and retry are allowed.
	 */
	public void request(final HttpUtil.HttpListenner listener, final int method,
						final String url, String... params) {
		request(listener, method, url, true, params);
	}

	public void request(final HttpUtil.HttpListenner listener, final int method,
						final String url, final boolean isReConnection, final String... params) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				requestSyn(listener, method, url, isReConnection, params);
			}
		});
	}

	/**
	 * Runs on a pool thread: gate, token injection, logging, blocking request, token-error retry,
	 * then delivery on the UI thread.
	 */
	private void requestSyn(final HttpUtil.HttpListenner listener, final int method,
							String url, final boolean isReConnection, String... params) {
		synchronized (this) {
			if (isWait) {
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (isFirstReq) {
				isFirstReq = false;
				isWait = true;
			}
		}
		final String conS;
		// resetParam returns a copy with a "token" pair appended if missing, so the search below
		// finds it whenever params is non-null.
		String[] param = resetParam(params);
		int tokenIndex = -1;
		if (param != null) {
			for (int i = 0; i < param.length; i++) {
				// The value slot is the element after the name; the last "token" match wins.
				if (TextUtils.equals("token", param[i])) {
					tokenIndex = i + 1;
				}
			}
			if (tokenIndex >= 0) {
				if (TextUtils.isEmpty(SharedPreferenceManager.getToken())) {
					// fallback token used while no user token is stored
					param[tokenIndex] = "YOUR_DEFAULT_TOKEN";
				} else {
					param[tokenIndex] = SharedPreferenceManager.getToken();
				}
			}
			// Builds a log-only query string from the name/value pairs. Example:
			// ["id","5","token","abc"] gives "?id=5&token=***", since odd indexes are values and a
			// value after "token" is masked.
			String pa = "";
			int i =0;
			for (String string : param) {

				if (i==0){
					pa+= "?"+ string;
				}else {
					if (i%2==0){
						pa+="&"+ string;
					}else if (TextUtils.equals("token", param[i - 1])) {
						// keep the token value out of the log
						pa+="=***";
					}else {
						pa+="="+ string;
					}
				}
				i++;
			}
			LogUtils.e(this, "url = " + url+pa);

			String strRem = getHttpUtil().requestData(url, method, param);

			try {
				// The parsed Result is only checked for null; the "data" field is then read as a
				// status code string.
				Result res = JsonParser.parse(strRem, Result.class);

				if (res != null) {
					String data = new JSONObject(strRem).optString("data");
					// getUUID runs only when data matches, because && short-circuits; it fetches
					// and stores a new token before isReConnection is checked. The retry happens
					// for guests, or after a successful re-login.
					if ("TOKENEXPIRED".equals(data) && getUUID() && isReConnection) {
						if(!LoginManager.getInstance().isLogin() || new ReLoginManager(this).goLogin(null)) {
							strRem = reConnection(method, url,param);
						}
					}
					// A logged-in user must re-login successfully before the retry; a guest
					// retries at once with the refreshed token.
					if (("NOPERMISSIONTOACCESSS".equals(data) ||"USERISNOTLOGIN".equals(data)) && getUUID() && isReConnection) {
						if (LoginManager.getInstance().isLogin()) {
							if(new ReLoginManager(this).goLogin(null)) {
								strRem = reConnection(method, url,param);
							}
						} else {
							strRem = reConnection(method, url,param);
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// This releases the requests held back above, also when the parse threw; after
				// this the gate is open, and since isFirstReq stays false it never closes again.
				if (isWait) {
					try {
						synchronized (this) {
							isWait = false;
							notifyAll();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// A final copy is needed so the UI-thread Runnable can read the response.
			conS = strRem;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Listener exceptions are caught and logged so they cannot crash the UI
					// thread.
					try {
						if (!isFinish)
							listener.onRemoteResult(conS);
					} catch (Exception e1) {
						LogUtils.e("error", e1.toString());
					}
				}
			});
		}
	}

	/**
	 * Writes the stored token, just refreshed by getUUID, into the value slot of the same array,
	 * then resends through the shared HttpUtil.
	 */
	private String reConnection(int method, String url, String[] params) {
		int tokenIndex = -1;
		String[] param = params;
		for (int i = 0; i < param.length; i++) {
			if (TextUtils.equals("token", param[i])) {
				tokenIndex = i + 1;
			}
		}
		if (tokenIndex >= 0) {
			param[tokenIndex] = SharedPreferenceManager.getToken();
		}
		return getHttpUtil().requestData(url, method, param);
	}

	/**
	 * Returns null for null input. Otherwise it copies the array and appends a token pair if no
	 * element equals "token": ["id","5"] becomes ["id","5","token",stored]; a null stored token
	 * becomes "null" through the string concatenation.
	 */
	private String[] resetParam(String... params) {
		List<String> list = new ArrayList<String>();
		String[] param = null;
		boolean hasToken = false;
		if (params == null)
			return param;
		for (String string : params) {
			list.add(string);
			if (TextUtils.equals(string, "token")) {
				hasToken = true;
			}
		}
		if (!hasToken) {
			list.add("token");
			list.add("" + SharedPreferenceManager.getToken());
		}
		param = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			param[i] = list.get(i);
		}
		return param;
	}

	HttpUtil baseA = null;
	private Handler mHandler = new Handler();

	/**
	 * Fetches a token with method 0 on a new HttpUtil that is not added to mHttpUtils, so
	 * clearHttpUtils cannot cancel it. When "s" is true, "d" is saved as the token with the
	 * current time, copied into the user entity and persisted. Returns false on failure or on any
	 * parse error.
	 */
	private boolean getUUID() {
		boolean result = false;
		String strJson = new HttpUtil().requestData(UrlUtils.URL_GET_TOKEN,
				0);
		try {
			JSONObject jo = new JSONObject(strJson);
			boolean success = jo.optBoolean("s");
			if (success) {
				String token = jo.optString("d");
				SharedPreferenceManager.setToken(token);
				SharedPreferenceManager.setTokenTime(System.currentTimeMillis());

				UserEntity userEntity = LoginManager.getInstance().getUserEntity();
				userEntity.setToken(token);
				LocalKeeperNew.writeUserInfo(BaseActivity.this, userEntity);

				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Cancels every tracked request and empties the list; exceptions are swallowed so onDestroy
	 * always continues.
	 */
	public void clearHttpUtils() {
		synchronized (mHttpUtils) {
			try {
				for (HttpUtil task : mHttpUtils) {
					if (task != null)
						task.cancle();
				}
				mHttpUtils.clear();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The bundle goes under the "bundle" extra key only when it is non-null; the request code is
	 * 0.
	 */
	public void toActivity(Class<? extends Activity> activity, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, activity);
		if (bundle != null) {
			intent.putExtra("bundle", bundle);
		}
		startActivityForResult(intent, 0);
	}

	public void toActivity(Class<? extends Activity> activity, Bundle bundle, int action) {
		Intent intent = new Intent();
		intent.setClass(this, activity);
		if (bundle != null) {
			intent.putExtra("bundle", bundle);
		}
		startActivityForResult(intent, action);
	}

	//判断是否是夜间模式
	private BroadcastReceiver receiverChangeNightMode = new BroadcastReceiver() {
		// Rebuilds the Colorful bindings, then applies the theme that matches the stored
		// night-mode flag.
		@Override
		public void onReceive(Context context, Intent intent) {
			initColorful();
			if (SharedPreferenceManager.getNightMode()) {
				refreshTheme(R.style.AppNight);
			} else {
				refreshTheme(R.style.AppLight);
			}
		}
	};
}
