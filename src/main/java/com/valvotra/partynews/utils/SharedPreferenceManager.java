/*
 * Wraps the app's default SharedPreferences behind static typed getters and setters, most pairs
 * fixing one key and one default for a setting such as a login flag, a notification switch, a
 * cached city or a countdown time. Every accessor for the default store goes through
 * getPreferneces, which lazily creates one shared instance from the application context. The
 * private and public get/put helpers at the bottom do the actual reads and writes. Writes mostly
 * use apply, while the two city removals use commit. saveString and getString2 instead use a
 * separate file named config, opened from a Context the caller supplies.
 */
package com.valvotra.partynews.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.valvotra.partynews.app.BaseApplication;

/**
 * 偏好设置管理类
 */
public class SharedPreferenceManager {
    /**
     * Shared by every accessor for the default store; null until the first call to getPreferneces,
     * then reused, since nothing in this class resets it.
     */
    private static SharedPreferences mSharedPreferences ;

    private static String KEY_PHONE ="phoneNum";

    private static String KEY_PW ="phonePW";


    private static String KEY_MSG_COUNTDOWN = "contdown";//短信验证码倒计时

    private static String KEY_MSG_COUNTDOWN_INDEX = "contdown_index";//短信验证码倒计时索引

    /**
     * Synchronized so that two threads calling at once cannot both see null and build the instance
     * twice. BaseApplication.getAppContext must already be usable at the first call.
     */
    private static synchronized SharedPreferences getPreferneces() {
        if (null == mSharedPreferences) {
              mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getAppContext());
          }
        return mSharedPreferences;
    }



    /**
     * Stores a raw long under the countdown key; getCountDownTime gives 0 if nothing was stored,
     * because getLong defaults to 0.
     */
    public static void setCountDownTime(long currentTime){
        putLong(KEY_MSG_COUNTDOWN,currentTime);
    }

    public static long getCountDownTime(){
      return getLong(KEY_MSG_COUNTDOWN);
    }


    //----------------------------------Zhuanti CountDownTime----------------------------------//

    public static void setZhuantiCurrTime(long currTime){
        // Uses its own literal key, so this timer is independent of the SMS countdown stored by
        // setCountDownTime.
        putLong("ZhuantiCountDownTime",currTime);
    }

    public static long getZhuantiCurrTime(){
        return getLong("ZhuantiCountDownTime");
    }

    /**
     * Stored beside the countdown time under its own key; it reads as 0 until first set.
     */
    public static void setCountDownTimeIndex(int currentIndex){
        putInt(KEY_MSG_COUNTDOWN_INDEX,currentIndex);
    }

    public static int getCountDownTimeIndex(){
        return getInt(KEY_MSG_COUNTDOWN_INDEX);
    }

    /**
     * Reads true until setFirstLaunch has run once, because the default passed to getBoolean is
     * true and the setter can only write false.
     */
    public static boolean getFirstLaunch(){
        return getBoolean("firstL",true);
    }

    public static void setFirstLaunch(){
         putBoolean("firstL",false);
    }

    public static void setVersionCode(int versionCode){
        putInt("versionCode",versionCode);
    }

    /**
     * 获取以前使用时候的版本号
     * @return
     */
    public static int getVersionCode(){
        // Returns 0 when no version has been saved yet, through getInt's default.
        return getInt("versionCode");
    }

    public static void setMsgToTopValue(int value){
        putInt("msgTopValue",value);
    }

    public static int getMsgToTopValue(){
        //负值按0处理
        int msg = getInt("msgTopValue");
        // A missing key yields 0, and a stored value such as -3 is also clamped to 0, so callers
        // only ever see 0 or more.
        if(msg<0){
            msg =0;
        }
        return msg;
    }

    public static void setGesturesPassword(String password){
        putString("GesturesPassword",password);
    }

    public static String getGesturesPassword(){
        String strW = getString("GesturesPassword");
        // The other string getters return null for a missing key, but this one maps absence to an
        // empty string, so callers can compare the result without a null check.
        if(strW == null){
            strW = "";
        }
        return strW;
    }

    /**
     * 是否是boss频道（按版本号区分）
     * @return
     */
    public static boolean isChannelBoss1(){
        // The key appends BaseApplication.versionCode, so the flag is kept per version. After the
        // version changes, the new key is absent and this returns false until setChannelBoss1
        // writes it again.
        return getBoolean("boos1_"+BaseApplication.versionCode,false);
    }

    /**
     * 设置boss频道标志位
     * @param isBoss
     */
    public static void setChannelBoss1(boolean isBoss){
        // Writes under the same version-suffixed key that isChannelBoss1 reads.
        putBoolean("boos1_"+BaseApplication.versionCode,isBoss);
    }



    /**
     * 保存atype
     * @param atype
     */
    public static void setAtype(String atype){
        putString("atype",atype);
    }

    public static String getAtype(){
        return getString("atype");
    }

    /**
     * 保存第三方登录的openID
     * @param openid
     */
    public static void setOpenId(String openid){
        putString("openid",openid);
    }

    public static String getOpenId(){
        return getString("openid");
    }

    /**
     * 保存第三方登录的token时间
     * @param time
     */
    public static void setTokenTime(long time){
        putLong("tokenTime",time);
    }

    /**
     * getLong returns a primitive that is boxed here, so the result is never null; a missing key
     * yields 0.
     */
    public static Long getTokenTime(){
        return getLong("tokenTime");
    }

    /**
     * 第三方登录的token
     * @param token
     */
    public static void setToken(String token){
        putString("token",token);
    }

    public static  String getToken(){
        return getString("token");
    }




    /**
     * 定位获取到的当前城市
     * @param locationcity
     */
    public static void setLocationCity(String locationcity){
        putString("locationcity",locationcity);
    }
    public static void removeLoacationCity(){
        // The contains check skips the write when the key is absent. Removal uses commit, which
        // writes synchronously on the calling thread, unlike the apply used by the put helpers.
        if(getPreferneces().contains("locationcity")){
            getPreferneces().edit().remove("locationcity").commit();
        }
    }
    public static String getLocationCity(){
        return getString("locationcity");
    }
    
    /**
     * 用户选择的当前城市
     * @param choosecity
     */
    public static void setChooseCity(String choosecity){
        putString("choosecity",choosecity);
    }

    public static String getChooseCity(){
        return getString("choosecity");
    }
    public static void removeChoiseCity(){
        if(getPreferneces().contains("choosecity")){
            getPreferneces().edit().remove("choosecity").commit();
        }
    }

    /*
    * 设置第三方登录图片
    * @param img
    * */
    public static void setThirdImg(String img){
        putString("setThirdImg",img);
    }
    public static String getThirdImg(){
        return getString("setThirdImg");
    }

    /*
* 设置第三方登录昵称
* @param tusername
* */
    public static void setThirdUsername(String tusername){
        putString("setThirdUsername",tusername);
    }
    public static String getThirdUsername(){
        return getString("setThirdUsername");
    }


    /**
     * 存储手机号
     * @param phoneNum
     */
    public static void setPhoneNum(String phoneNum){
        putString(KEY_PHONE,phoneNum);
    }

    public static String getPhoneNum(){
      return getString(KEY_PHONE);
    }

    /**
     * 存储手机号登录密码
     * @param userPw
     */
    public static void setUserPassword(String userPw){
        putString(KEY_PW,userPw);
    }

    public static String getUserPassword(){
        return getString(KEY_PW);
    }
    // ---------------频道管理-------------//
    /**
     * 存储已登录用户的频道管理 json
     * @param uid
     */
    public static void setUserChannelJson(String uid,String userPw){
        // The uid itself is the key, the same key saveUserToken and getUserToken use, so both
        // pairs read and write the same entry for a given uid.
        putString(uid,userPw);
    }

    public static String getUserChannelJson(String uid){
        return getString(uid);
    }

    /**
     * 保存论坛新帖id
     * @param id
     */
    public static void setBBSNewConId(int id){
        putInt("bbs_id",id);
    }
    public static int getBBSNewConId(){
       return getInt("bbs_id");
    }

    /**
     * 快递页面，未读文章的数量
     * @param count
     */
    public static void setCourierMSGCount(int count){
        putInt("courier_count",count);
    }
    public static int getCourierMSGCount(){
        return getInt("courier_count");
    }
    /**
     * 频道管理信息条数
     * @param num
     */
    public static void setChannelNum(int num){
        putInt("channel_count",num);
    }
    public static int getChannelNum(){
        return getInt("channel_count");
    }


    /**
     * 设置是否摇一摇声音
     * @param isOpen
     */
    public static void setShakeSound(boolean isOpen){
        putBoolean("shakesound",isOpen);
    }

    /**
     * Defaults to true, so the shake sound counts as on until it is switched off.
     */
    public static boolean getShakeSound(){
        return getBoolean("shakesound",true);
    }

    /**
     * 保存勿扰时间段
     * @param str
     */
    public static void setDisturbanceTime(String str){
        putString("DisturbanceTime",str);
    }

    public static String getDisturbanceTime(){
        return getString("DisturbanceTime");
    }

    /**
     * 声音开关
     */
    public static boolean getVoiceOption(){
        return getBoolean("voiceOption",false);
    }

    public static void setVoiceOption(boolean isOpen){
         putBoolean("voiceOption",isOpen);
    }

    /**
     * 摇一摇开关
     */
    public static boolean getShakeOption(){
        return getBoolean("ShakeOption",false);
    }

    public static void setShakeOption(boolean isOpen){
        putBoolean("ShakeOption",isOpen);
    }

    /**
     * 新闻开关
     */
    public static boolean getNewsOption(){
        return getBoolean("NewsOption",false);
    }


    public static void setNewsOption(boolean isOpen){
        putBoolean("NewsOption",isOpen);
    }

    /**
     * 勿扰开关
     */

    public static boolean getDisturbance(){
        return getBoolean("Disturbance",false);
    }

    public static void setDisturbance(boolean isOPen){
        putBoolean("Disturbance",isOPen);
    }



    /**
     *设置评论通知开关
     */
    public static void setCommentRemind(boolean is){
        putBoolean("commentRemind",is);
    }
    /**
     *获取评论通知开关
     */
    public static boolean getCommentRemind(){
        // This and the other notification switches that follow (praise, dynamic, video, stranger,
        // group) default to true when unset.
        return getBoolean("commentRemind",true);
    }

    /**
     *设置点赞通知开关
     */
    public static void setPraiseRemind(boolean is){
        putBoolean("praiseRemind",is);
    }
    /**
     *获取点赞通知开关
     */
    public static boolean getPraiserRemind(){
        return getBoolean("praiseRemind",true);
    }

    /**
     *设置动态通知开关
     */
    public static void setDynamicRemind(boolean is){
        putBoolean("dynamicRemind",is);
    }
    /**
     *获取动态通知开关
     */
    public static boolean getDynamicRemind(){
        return getBoolean("dynamicRemind",true);
    }

    /**
     *设置视频通知开关
     */
    public static void setVideoRemind(boolean is){
        putBoolean("videoRemind",is);
    }
    /**
     *获取视频通知开关
     */
    public static boolean getVideoRemind(){
        return getBoolean("videoRemind",true);
    }

    /**
     *设置陌生人消息通知开关
     */
    public static void setStrangerRemind(boolean is){
        putBoolean("strangerRemind",is);
    }
    /**
     *获取陌生人消息通知开关
     */
    public static boolean getStrangerRemind(){
        return getBoolean("strangerRemind",true);
    }


    public static void removeValue(String key){
        // Uses apply, so the in-memory value is gone at once while the disk write happens in the
        // background.
        getPreferneces().edit().remove(key).apply();
    }

    /**
     *设置频道信息是否需要加载
     */
    public static void setFristLoad(boolean is){
        putBoolean("isFrist",is);
    }

    /**
     *获取频道信息是否需要加载
     */
    public static boolean getFristLoad(){
        // Defaults to false, so channel loading reads as not needed until setFristLoad(true) is
        // called.
        return getBoolean("isFrist",false);
    }


    /**
     *设置群留言开关
     */
    public static void setGroupRemind(boolean is){
        putBoolean("groupRemind",is);
    }
    /**
     *获取群留言开关
     */
    public static boolean getGroupRemind(){
        return getBoolean("groupRemind",true);
    }



    /**
     *设置大小
     */
    public static void setTextSize(float Size){
        putFloat("setting_size",Size);
    }

    /**
     *获取大小
     */
    public static float getTextSize(float size){
        // The size argument is only the fallback, returned when no value has been stored under
        // setting_size.
        return getFloat("setting_size",size);
    }




    /**
     *设置字体大小
     */
    public static void setRealTextSize(float size){
        putFloat("font_size",size);
    }

    /**
     *获取字体大小
     */
    public static float getRealTextSize(float size){
        // Reads font_size, a key separate from the setting_size used by getTextSize.
        return getFloat("font_size",size);
    }

    /**
     * WIFI选项
     */
    public static boolean getWiFiOption(){
        return getBoolean("WiFiOption",false);
    }

    public static void setWiFiOption(boolean isOpen){
        putBoolean("WiFiOption",isOpen);
    }


    /**
     * WIFI图标
     */
    public static boolean getWiFiIcon(){
        return getBoolean("WiFiIcon",false);
    }

    public static void setWiFiIcon(boolean isOpen){
        putBoolean("WiFiIcon",isOpen);
    }

    /**
     * 推送开关
     */
    public static boolean getPush(){
        // Push defaults to on, unlike the WiFi, voice, shake and news switches here, which default
        // to false.
        return getBoolean("push",true);
    }

    public static void setPush(boolean isOpen){
        putBoolean("push",isOpen);
    }


    /**
     * 夜间模式
     */
    public static boolean getNightMode(){
        return getBoolean("nightMode",false);
    }
    public static void setNightMode(boolean isOpen){
        putBoolean("nightMode",isOpen);
    }
    /**
     * 夜间模式是否改变
     */
    public static boolean getNightModeChange(){
        return getBoolean("isNightModeChnage",false);
    }
    public static void setNightModeChange(boolean is){
        putBoolean("isNightModeChnage",is);
    }


    /**
     * 微信绑定
     */
    public static boolean getWeiXin(){
        return getBoolean("weiXin",false);
    }
    public static void setWeiXin(boolean is){
        putBoolean("weiXin",is);
    }
    /**
     * qq绑定
     */
    public static boolean getQQ(){
        return getBoolean("qq",false);
    }
    public static void setQQ(boolean is){
        putBoolean("qq",is);
    }
    /**
     * sinaweibo绑定
     */
    public static boolean getSina(){
        return getBoolean("sina",false);
    }
    public static void setSina(boolean is){
        putBoolean("sina",is);
    }


    /**
     * 设置论坛新消息
     * @param isNewCon
     */
    public static void setBBSNewCon(boolean isNewCon){
        putBoolean("isNewCon",isNewCon);
    }
    public static boolean getBBSnewCon(){ return getBoolean("isNewCon",false); }

    /**
     * 设置是否WIFI下显示图片
     * @param isNewCon
     */
    public static void setShowPicInWiFi(boolean isNewCon){
        putBoolean("WiFiShowPIc",isNewCon);
    }
    public static boolean getShowPicInWiFi(){ return getBoolean("WiFiShowPIc",false); }

    /**
     * 设置跟帖数量
     * @param receiverCount
     */
    public static void setNewReplyCount(int receiverCount){
        putInt("reply_count",receiverCount);
    }
    public static int getNewReplyCount(){ return getInt("reply_count"); }


    /**
     * 保存at的用户
     * @return
     */
    public static String getAtList(){
        return getString("at_users");
    }
    public static void putAtList(String value){ putString("at_users",value); }

    /**
     * 只存储一个下载的id
     * @param id
     */
    public static void setDownloadId(long id){
        // A single key holds the id, so each call replaces the previous one; getDownloadId returns
        // 0 when none has been stored.
        putLong("downId",id);
    }

    public static long getDownloadId(){
        return getLong("downId");
    }

    /**
     * 保存用户登录的token
     * */
    public static void saveUserToken(String uid,String token){ putString(uid,token); }

    /**
     * 获得用户的token
     */
    public static String getUserToken(String uid){
        return getString(uid);
    }

    /**
     * 保存推送消息
     * @param token
     */
    public static void savePushMsg(String token){putString("jpushmsg",token);}

    public static String getPushMsg(){return getString("jpushmsg");}




    /**
     * 可编辑数量
     * @param canEditnum
     */
    public static void setCanEditNum(int canEditnum){
        putInt("setCanEditNum",canEditnum);
    }

    public static int getCanEditNum(){
        return getInt("setCanEditNum");
    }

    /**
     * 获取对应的未读消息值
     * @param key
     * @return
     */
    public static int getUnreadMsg(String key){
        // Pairs with putUnreadCount; the caller supplies the key, and a missing key reads as 0.
        return getInt(key);
    }

    /**
     * 读取缓存
     * @return
     */
    public static String[] getDifangCache(){
        String str = getString("difang_cache");
        String[] cache = null;
        // Returns null when nothing is stored or the stored text is empty. split drops trailing
        // empty entries, so "a,b," gives {"a","b"}.
        if(!TextUtils.isEmpty(str)){
            cache = str.split(",");
        }
        return cache;
    }

    /**
     * 保存地方的缓存
     * @param cache
     */
    public static void saveDifangCache(String[] cache){
        // cache must not be null, since the enhanced for loop throws NullPointerException on a
        // null array.
        String str = "";
        // Each element is prefixed with a comma, so {"a","b"} builds ",a,b". A null element
        // becomes the text null, and an element that contains a comma splits into extra entries
        // when it is read back.
        for (String s : cache) {
            str += ","+s;
        }
        // Strips the leading comma, so ",a,b" becomes "a,b". An empty array stores "", which
        // getDifangCache reads as null. {""} builds ",", whose length of 1 keeps it unchanged, and
        // that reads back as an empty array.
        if(!TextUtils.isEmpty(str) && str.length() > 1){
            str = str.substring(1);
        }
        putString("difang_cache",str);
    }


    /**
     * Returns null for a missing key, and every public string getter except getGesturesPassword
     * passes that null on.
     */
    private static String getString(String key) {
        SharedPreferences preferences = getPreferneces();
        return preferences.getString( key, null );
    }

    /**
     * value is unboxed, so a null Boolean throws NullPointerException; setBoolean does the same
     * write with a primitive.
     */
    public static void putBoolean(String key, Boolean value) {
        getPreferneces().edit().putBoolean( key, value ).apply();
    }

    private static void putFloat(String key, float value) {
        getPreferneces().edit().putFloat( key, value ).apply();
    }

    /**
     * Same unboxing rule as putBoolean: a null Integer throws NullPointerException.
     */
    public static void putUnreadCount(String key, Integer value){
        getPreferneces().edit().putInt(key, value ).apply();
    }

    public static void removeUserToken(String id){
        getPreferneces().edit().remove(id).apply();
    }

    /**
     * Each put helper opens a fresh Editor and applies one change. apply updates the in-memory
     * values at once and writes to disk asynchronously.
     */
    public static void putString(String key, String value) {
        getPreferneces().edit().putString( key, value ).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences preferences = getPreferneces();
        return preferences.getBoolean( key, defValue );
    }


    /**
     * 设置一个boolean值
     */
    public static void setBoolean(String key, boolean value) {
        getPreferneces().edit().putBoolean(key,value).apply();
    }



    private static float getFloat(String key, float defValue) {
        SharedPreferences preferences = getPreferneces();
        return preferences.getFloat( key, defValue );
    }

    public static void putLong(String key, long value){
        getPreferneces().edit().putLong(key, value).apply();
    }

    /**
     * Missing keys read as 0, the same value that an explicitly stored 0 would give.
     */
    public static long getLong(String key) {
        SharedPreferences preferences = getPreferneces();
        return preferences.getLong(key, 0);
    }



    public static void putInt(String key, int value){
        getPreferneces().edit().putInt(key,value).apply();
    }

    /**
     * Overload for callers that need a default other than 0; the single-argument getInt below
     * always defaults to 0.
     */
    public static int getInt(String key,int defaultValue) {
        SharedPreferences preferences = getPreferneces();
        return preferences.getInt( key, defaultValue );
    }


    public static int getInt(String key) {
        SharedPreferences preferences = getPreferneces();
        return preferences.getInt( key, 0 );
    }

    public static void setIsLogin(boolean isLogin){
        // Writes directly rather than through putBoolean, with the same effect; getIsLogin
        // defaults to false.
        getPreferneces().edit().putBoolean("isLogin",isLogin).apply();
    }

    public static boolean getIsLogin(){
        return getPreferneces().getBoolean("isLogin",false);
    }


    public static void setIsOpenLoginProtection(boolean isOpen){
        getPreferneces().edit().putBoolean("IsOpenLoginProtection",isOpen).apply();
    }

    public static boolean getIsOpenLoginProtection(){
        return getPreferneces().getBoolean("IsOpenLoginProtection",false);
    }

    public static void saveString(Context context, String key, String value){
        // Opens a separate file named config in MODE_PRIVATE, not the default preferences, so
        // values saved here are readable only through getString2, never through getString.
        SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);

        config.edit().putString(key, value).apply();
    }

    public static String getString2(Context context, String key, String defValue){
        SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // defValue is returned when the key is absent from the config file.
        return config.getString(key, defValue);
    }
}
