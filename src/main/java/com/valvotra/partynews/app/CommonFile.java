/*
 * Groups app-wide constants in nested classes: activity request and result codes, a cache file
 * name, report type codes, preference keys, broadcast action and extra names, and the key under
 * which the login type is stored.
 */
package com.valvotra.partynews.app;

public class CommonFile {

    /**
     * Request codes start at `0x100` and their matching result codes follow in sequence, so a new
     * code must not reuse a value already listed.
     */
    public static class ACTIVITY_ACTION {
        /**
         * 打开找回密码界面
         */
        public static final int REQUEST_FIND_BACK_PASSWORD = 0x100;
        /**
         * 找回密码 操作成功
         */
        public static final int RESULT_FIND_BACK_PASSWORD_SUCCESS = 0x101;

        /**
         * 找回密码 操作失败
         */
        public static final int RESULT_FIND_BACK_PASSWORD_FAIL = 0x102;
        /**
         * 打开登陆界面
         */
        public static final int REQUEST_LOGIN = 0x103;
        /**
         * 登陆成功
         */
        public static final int RESULT_LOGIN_SUCCESS = 0X104;

    }

    public static class CACHEName {
        /**
         * 广告信息 json文件
         */
        public static final String AD_INFO_JSONFILE = "AD_FILE";
    }

    /**
     * Report types are the small integers 1 to 5; the string constants in this class are
     * preference keys for the city ids and the startup ad.
     */
    public static class COMMONVALUE {
        /**
         * 举报文章
         */
        public static final int REPORT_ARTICAL = 0x01;
        /**
         * 举报评论
         */
        public static final int REPORT_COMMENT = 0x02;
        /**
         * 举报主题页
         */
        public static final int REPORT_HEADLINE = 0x03;
        /**
         * 举报广告
         */
        public static final int REPORT_AD = 0x04;

        /**
         * 举报af广告
         */
        public static final int REPORT_AD_COMMENT = 0x05;

        /**
         * 本地城市ID
         */
        public static final String LOCAL_CITY_ID = "gps_local_city_id";

        /**
         * 服务器返回 不同城市的ID
         */
        public static final String SERVER_CITY_ID = "server_back_city_id";

        /**
         * 开机广告视频资源 已经下载
         */
        public static final String START_AD_MEDIA_DATA_HAS_DOWNLOAD = "ad_media_data_has_downlod";

        /**
         * 开机广告视频信息
         */
        public static final String START_AD_JSON_INFO = "start_ad_json_info";

    }

    public static class BroadcastFile {

        public static class EXTRAS {
            public static final String IS_NIGHT="is_night";
        }
        /**
         * Receivers tell the two actions apart by exact string match, so their values must stay
         * different.
         */
        public static class ACTION {

            /**
             * 切换夜间模式
             */
            public static final String ACTION_CHNAGE_NIGHT_MODLE = "action.change.mode.night";
            /**
             * 切换字体大小
             */
            public static final String ACTION_CHANGE_FONT_SIZE = "action.chnange.mode.night";
        }
    }

    /**
     * `ReLoginManager` reads this key with a default of -1 when no login type has been stored yet,
     * and writes 0, 1 or 2 after each successful login.
     */
    public static class LOGIN_ACTION {
        public static final String LOGIN_TYPE = "LOGIN_TYPE";//1代表手机验证码登陆
//                         0代表密码登陆
//                        2 第三方登录
    }
}
