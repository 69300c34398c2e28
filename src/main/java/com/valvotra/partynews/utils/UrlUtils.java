/*
 * Holds the app's endpoint addresses as mutable static strings that initUrl fills in. It first
 * picks the base hosts and the push tag from LINE_TYPE. It then builds most endpoints by appending
 * a path to one of three bases: the API host HOME_URL, the subscription host HOME_SUBSCRIPT, or
 * the mobile web domain HOME_BASE_DOMAIN_M. setDebug picks LINE_TYPE and then calls initUrl, and
 * the URL fields stay null until initUrl has run. dev_version must be set before that, because it
 * is spliced into the API and subscription host names. getMergedURL turns a relative path into a
 * full address, falling back to HOME_URL.
 */
package com.valvotra.partynews.utils;

import android.text.TextUtils;

public class UrlUtils {

    /**
     * Only ONLINE and ONLINE1 have a case in initUrl. Any other value goes to default, which sets
     * no base host, so the paths are appended to whatever bases an earlier run left behind. On a
     * first run HOME_URL is still null, and new String(HOME_URL) throws NullPointerException.
     */
    public final static int DEV = 0;
    public final static int TEST = 1;
    public final static int PRE_ONLINE = 2;
    public final static int ONLINE = 3;
    public final static int ONLINE1 = 4;
    public final static int SHENHE = 5;

    /**
     * initUrl overwrites this: "dev" for ONLINE, "online" for ONLINE1.
     */
    public static String jpushTag = "dev";

    /**
     * Read only inside initUrl, so assigning it later has no effect on the URL fields until
     * initUrl runs again.
     */
    public static int LINE_TYPE = ONLINE;
    public static String HOME_BASE_DOMAIN_M;
    public static String HOME_SUBSCRIPT;
    public static String HOME_URL;

    public static String SHARE_SPECIAL_URL;
    public static String SHARE_VIDEO_URL;

    public static String URL_WEATHER_INFO;

    public static String URL_ARTICLE_LIST_HASAD;
    public static String URL_ARTICLE_LIST_LOADMORE;
    public static String URL_ARTICLE_LIST;//旧页面的频道文章列表
    public static String URL_ARTICLE_TOP_LIST;//精彩推荐
    public static String URL_ARTICLE_HOT_NEWS_LIST;//热点新闻
    public static String URL_SPECIAL_LIST;
    public static String URL_SPECIAL_ID;
    public static String URL_AD_LIST;
    public static String URL_AD_ARTICAL_DETAIL;
    public static String URL_ARTICLE_DETAIL;
    public static String URL_VIDEO_LIST;
    public static String URL_NEWSDETAIL_INFO;
    public static String URL_COMMENTTREES;
    public static String URL_COMMENTTREES_SUBSCRIBE;
    public static String URL_PUBLICSH_COMMENT;
    public static String URL_PUBLICSH_COMMENT_SUBSCRIBE;
    public static String URL_DELETE_COMMENT;
    public static String URL_DELETE_COMMENT_SUBSCRIBE;
    public static String URL_CLICK_GOOD;
    public static String URL_CLICK_GOOD_SUBSCRIBE;
    public static String URL_AD_GET_DISTRICTBY_ID;
    public static String URL_SEND_MSG;
    public static String URL_CONFIRMATION_PHONE;
    public static String URL_CHECKPHONEMSG;

    public static String URL_LOGIN;
    public static String URL_LOGIN_VERCODE;
    public static String URL_GET_TOKEN;
    public static String URL_LOGINOUT;
    public static String URL_REGISTER;
    public static String URL_BIND_PHONE;
    public static String URL_FIND_PWD;
    public static String URL_UPLOADAVATAR;
    public static String URL_UPDATEUSERINFO;
    public static String URL_RELEASEBIND;
    public static String URL_BINDTHIRDOPENID;
    public static String URL_CONTRACT_US;
    public static String URL_ABOUT_US;

    public static String URL_THIRD_LOGIN;
    public static String URL_CHMODPHONE;

    public static String URL_GUANZHU_HEADLINE_INFO;//查头条信息

    public static String URL_CHECK_UPDATE;
    public static String URL_CHANELL;

    public static String URL_CHANNEL_LIST;
    public static String URL_CHINNEL_NAME_LIST;

    public static String URL_AD_READ_COUNTS;

    public static String URL_SUBSCRIBE_ADD;
    public static String URL_SUBSCRIBE_CANCEL;

    public static String URL_SUBSCRIBE_PAGE_ACCESS;
    public static String URL_SUBSCRIBE_PAGE_ACCESS_ID;
    public static String URL_GET_DETAIL_SUBSCRIPT;

    public static String URL_MY_GUANZHU_LIST;//我的关注列表
    public static String URL_TUIJIAN_GUANZHU_CONTENT_LIST;//推荐关注列表
    public static String URL_GUANZHU_ADD_OR_CANCEL;//关注或取消关注
    public static String URL_GUANZHU_DETAIL_LIST;//关注详情页数据请求
    public static String URL_GUANZHU_DETAIL_SUBSCRIPT_LIST;//关注详情页订阅列表
    public static String URL_GUANZHU_CONTENT_LIST;//关注城市频道列表

    public static String URL_ARTICLE_ISCOLLECTION;
    public static String URL_ADD_COLLECT;//添加收藏
    public static String URL_CANCEL_COLLECT;//取消收藏
    public static String URL_GET_COLLECT;//获取收藏列表

    public static String URL_TIPLISTS;//获取提醒对象列表
    public static String URL_DOTIP;//设置提醒

    public static String URL_SUB_DETAILE;//订阅详情

    public static String URL_HEADLINE_SYN;//同步头条号
    public static String URL_COLLECTION_NEWS_SYN;//同步收藏文章


    public static String URL_SEARCH_KEYS;//查找关键字
    public static String URL_SEARCH_CONTENT;//搜索新闻
    public static String URL_SEARCH_HEAD_LINE_NUMBER;

    public static String URL_USER_FOOTPRINT;//用户轨迹

    public static String SHARE_URL;


    public static String URL_SHARE_GUANZHU;//分享头条号

    public static String URL_RELATED_IMAGES;//图集列表

    public static String URL_RECOMMEND_ARTICALS;//相关文章


    public static String URL_READ_ARTICAL_HISTORY;//用户阅读历史
    public static String URL_READ_ARTICAL_HISTORY_LIST;//阅读历史
    public static String URL_READ_ARTICAL_HISTORY_DELECTED;//删除阅读历史
    public static String URL_READ_ARTICAL_HISTORY_SEARCH;//阅读历史搜索

    public static String URL_ARTICLE_LIST_REFRESH_NUMBER;//下拉刷新新闻条数

    public static String URL_COMMENTTREES_AD;
    public static String URL_PUBLICSH_COMMENT_AD;
    public static String URL_CLICK_GOOD_AD;
    public static String URL_DELETE_COMMENT_AD;

    public static String dev_version;

    /**
     * Both choices use the same hosts and differ only in jpushTag: true gives ONLINE and "dev",
     * false gives ONLINE1 and "online". initUrl then rebuilds every derived field from the new
     * choice.
     */
    public static void setDebug(boolean debug) {
        if (debug) {
            LINE_TYPE = ONLINE;
        } else {
            LINE_TYPE = ONLINE1;
        }
        initUrl();
    }

    /**
     * The %s is filled with String.format by the caller. initUrl never changes this field or the
     * 360 variant below.
     */
    public static String APP_TEST_DOWNLOAD = "http://download.cdn.example/PartyNews_DM_%s.apk";

    public static String APP_TEST_DOWNLOAD_360 = "http://download.cdn.example/PartyNews_DM_360_%s.apk";

    public static void initUrl() {

        // The switch sets only the base hosts and share templates; everything built from them
        // comes after it.
        switch (LINE_TYPE) {
            case ONLINE:
                jpushTag = "dev";

                HOME_BASE_DOMAIN_M = "http://m.newsapp.example";

                // This base has no trailing slash, so the appended paths supply their own leading
                // "/".
                HOME_URL = "http://api" + dev_version + ".newsapp.example/api";
                HOME_SUBSCRIPT = "http://subscribe" + dev_version + ".newsapp.example/";

                // SHARE_URL ends in "news_id=", so a caller appends the id directly. The special
                // template takes two %s values and the video template takes three.
                SHARE_URL = new String(HOME_BASE_DOMAIN_M)
                        .concat("/news_details.html?news_id=");
                SHARE_SPECIAL_URL=new String(HOME_BASE_DOMAIN_M)
                        .concat("/specialDetails.html?id=%s&mId=%s");
                SHARE_VIDEO_URL = new String(HOME_BASE_DOMAIN_M).concat("/news_details.html?news_id=%s&isType=%s&channelId=%s");


                break;
            case ONLINE1:
                jpushTag = "online";

                HOME_BASE_DOMAIN_M = "http://m.newsapp.example";

                HOME_URL = "http://api" + dev_version + ".newsapp.example/api";

                SHARE_SPECIAL_URL=new String(HOME_BASE_DOMAIN_M)
                        .concat("/specialDetails.html?id=%s&mId=%s");
                HOME_SUBSCRIPT = "http://subscribe" + dev_version + ".newsapp.example/";
                SHARE_URL = new String(HOME_BASE_DOMAIN_M)
                        .concat("/news_details.html?news_id=");
                SHARE_VIDEO_URL = new String(HOME_BASE_DOMAIN_M).concat("/news_details.html?news_id=%s&isType=%s&channelId=%s");


                break;
            default:
                break;
        }


        // This runs for every LINE_TYPE and must stay below the switch, because each line reads
        // the bases the switch just set.
        URL_NEWSDETAIL_INFO = new String(HOME_URL).concat("/article/getArticleById");

        // A fixed third-party host that does not depend on LINE_TYPE or dev_version.
        URL_WEATHER_INFO = "http://api.weatherdt.com/common/";

        URL_ARTICLE_LIST_HASAD = new String(HOME_URL).concat("/article/articlelistt");

        URL_ARTICLE_LIST_REFRESH_NUMBER = new String(HOME_URL).concat("/article/showRefushNum");//下拉刷新新闻条数
        // LOADMORE and LIST resolve to the same address. HASAD, TOP and HOT NEWS all share
        // "/article/articlelistt".
        URL_ARTICLE_LIST_LOADMORE = new String(HOME_URL).concat("/article/articlelist");
        URL_ARTICLE_LIST = new String(HOME_URL).concat("/article/articlelist");
        URL_ARTICLE_TOP_LIST = new String(HOME_URL).concat("/article/articlelistt");//精彩推荐
        URL_ARTICLE_HOT_NEWS_LIST = new String(HOME_URL).concat("/article/articlelistt");
        URL_SPECIAL_ID = new String(HOME_URL).concat("/special/getspecialbyid");
        URL_SPECIAL_LIST = new String(HOME_URL).concat("/special/specialist");
        URL_AD_LIST = new String(HOME_URL).concat("/advertisement/advertlist");


        URL_ARTICLE_DETAIL = new String(HOME_URL).concat("/article/getArticleInfoById");
        URL_ARTICLE_ISCOLLECTION = new String(HOME_URL).concat("/article/iscollection");
        URL_ADD_COLLECT = new String(HOME_URL).concat("/article/collectionArticle");
        URL_CANCEL_COLLECT = new String(HOME_URL).concat("/article/cancelcollection");
        URL_GET_COLLECT = new String(HOME_URL).concat("/article/getCoArts");

        URL_COMMENTTREES = new String(HOME_SUBSCRIPT).concat("/subscribe/Comment/getListComment");//获取评论列表
        // Each comment action comes in two forms: the _AD variants go to the comment endpoints on
        // HOME_URL, and the plain ones go to the subscription host.
        URL_COMMENTTREES_AD = new String(HOME_URL).concat("/comment/getCommentTrees");//获取评论列表
        URL_COMMENTTREES_SUBSCRIBE = new String(HOME_SUBSCRIPT).concat("/subscribe/Comment/getFilsComment");//获取评论列表

        URL_PUBLICSH_COMMENT_SUBSCRIBE = new String(HOME_SUBSCRIPT).concat("/subscribe//apiaritcle/publishcommont");//发表评论,回复
        URL_DELETE_COMMENT_SUBSCRIBE = new String(HOME_SUBSCRIPT).concat("/subscribe//apiaritcle/rmownscomm");//删除评论
        URL_CLICK_GOOD_SUBSCRIBE = new String(HOME_SUBSCRIPT).concat("/subscribe/apiaritcle/clicklike");//点赞

        URL_VIDEO_LIST = new String(HOME_URL).concat("/video/videoList");
        URL_DELETE_COMMENT = new String(HOME_SUBSCRIPT).concat("/subscribe/Comment/removeComment");//删除评论
        URL_DELETE_COMMENT_AD = new String(HOME_URL).concat("/comment/removeComment");//删除评论
        URL_PUBLICSH_COMMENT = new String(HOME_SUBSCRIPT).concat("/subscribe/Comment/publishCommont");//发表评论,回复
        URL_PUBLICSH_COMMENT_AD = new String(HOME_URL).concat("/comment/publishcommont");//发表评论,回复
        URL_CLICK_GOOD = new String(HOME_SUBSCRIPT).concat("/subscribe/Comment/clicklike");//点赞
        URL_CLICK_GOOD_AD = new String(HOME_URL).concat("/comment/clicklike");//点赞

        URL_CHANNEL_LIST = new String(HOME_URL).concat("/amark/markList");
        // HOME_URL already ends in "/api", so a path starting with "/api" yields
        // ".../api/api/tag/get". The same holds for the account and apiUserArticleLog endpoints
        // below.
        URL_CHINNEL_NAME_LIST = new String(HOME_URL).concat("/api/tag/get");
        URL_SEND_MSG = new String(HOME_URL).concat("/customx/sendpmsg");
        URL_CONFIRMATION_PHONE = new String(HOME_URL).concat("/user/isphonebind");
        URL_CHECKPHONEMSG = new String(HOME_URL).concat("/customx/checkPhoneMsg");
        URL_LOGIN = new String(HOME_URL).concat("/user/login");
        URL_LOGIN_VERCODE = new String(HOME_URL).concat("/user/codelogin");
        URL_GET_TOKEN = new String(HOME_URL).concat("/token/add");
        URL_LOGINOUT = new String(HOME_URL).concat("/user/logout");
        URL_REGISTER = new String(HOME_URL).concat("/user/register");
        URL_BIND_PHONE = new String(HOME_URL).concat("/user/bindphone");
        URL_FIND_PWD = new String(HOME_URL).concat("/user/chmodPwd");
        URL_UPLOADAVATAR = new String(HOME_URL).concat("/user/uploadheadimg");
        URL_UPDATEUSERINFO = new String(HOME_URL).concat("/user/updateuser");
        URL_RELEASEBIND = new String(HOME_URL).concat("/user/releasebind");
        URL_BINDTHIRDOPENID = new String(HOME_URL).concat("/user/bindthirdopenid");
        URL_THIRD_LOGIN = new String(HOME_URL).concat("/user/chickThirdUser");

        URL_CHMODPHONE = new String(HOME_URL).concat("/user/chmodphone");

        URL_SUBSCRIBE_ADD = new String(HOME_URL).concat("/subscript/addsubscript");
        URL_SUBSCRIBE_CANCEL = new String(HOME_URL).concat("/subscript/canclesubscript");
        URL_SUBSCRIBE_PAGE_ACCESS = new String(HOME_URL).concat("/subscript/listsubscriptall");//订阅页访问
        URL_SUBSCRIBE_PAGE_ACCESS_ID = new String(HOME_URL).concat("/subscript/subscriptlistbyuidbypage");//用户的订阅列表
        URL_GET_DETAIL_SUBSCRIPT = new String(HOME_SUBSCRIPT).concat("/subscribe/apiaritcle/listarticlebysubid");//详情

        URL_MY_GUANZHU_LIST = new String(HOME_URL).concat("/api/account/myFavorAccount");
        URL_GUANZHU_CONTENT_LIST = new String(HOME_URL).concat("/api/account/listAccounta");//关注城市
        URL_TUIJIAN_GUANZHU_CONTENT_LIST = new String(HOME_SUBSCRIPT).concat("/subscribe/api/account/recommendAccount");//推荐关注列表
        URL_GUANZHU_ADD_OR_CANCEL = new String(HOME_URL).concat("/api/account/toFavor");
        URL_GUANZHU_DETAIL_LIST = new String(HOME_SUBSCRIPT).concat("/subscribe/api/account/listArticle");//关注详情页数据请求
        URL_GUANZHU_DETAIL_SUBSCRIPT_LIST = new String(HOME_SUBSCRIPT).concat("/subscribe/api/article/listArticle");//关注详情页数据请求
        URL_GUANZHU_HEADLINE_INFO = new String(HOME_URL).concat("/accountExt/getUserById");


        // These page links use the mobile web domain. The ones ending in "id=" expect the caller
        // to append the id.
        URL_SHARE_GUANZHU = new String(HOME_BASE_DOMAIN_M).concat("/headDetails.html?id=");

        URL_TIPLISTS = new String(HOME_URL).concat("/tip/listtips");
        URL_DOTIP = new String(HOME_URL).concat("/tip/dotip");
        // Fixed hosts with positional placeholders: %1$s and %2$s are filled by String.format in
        // that order. They do not depend on LINE_TYPE.
        URL_CHECK_UPDATE = "http://apk-new.storage.example/%1$s_online/version_%2$s.js";
        URL_CHANELL = "http://apk.storage.example/%1$s_online/channel_%2$s.js";
        URL_SUB_DETAILE = new String(HOME_BASE_DOMAIN_M).concat("/sourceDetails.html?id=");
        URL_ABOUT_US = new String(HOME_BASE_DOMAIN_M).concat("/aboutme.html");
        URL_CONTRACT_US = new String(HOME_BASE_DOMAIN_M).concat("/contactUs.html");

        URL_SEARCH_KEYS = new String(HOME_URL).concat("/article/listarticlesfreex");
        URL_SEARCH_CONTENT = new String(HOME_URL).concat("/article/listarticlesfree");

        URL_SEARCH_HEAD_LINE_NUMBER = new String(HOME_URL).concat("/article/listheadline");//获取头条号列表


        URL_HEADLINE_SYN = new String(HOME_URL).concat("/user/subscribe/sycUserSubscribe");
        URL_USER_FOOTPRINT = new String(HOME_URL).concat("/api/apiUserArticleLog/add");
        URL_COLLECTION_NEWS_SYN = new String(HOME_URL).concat("/article/sycUserCollectionid");

        URL_RELATED_IMAGES = new String(HOME_URL).concat("/article/getImages");

        URL_AD_ARTICAL_DETAIL = new String(HOME_URL).concat("/article/getAdBytype");

        URL_RECOMMEND_ARTICALS = new String(HOME_URL).concat("/article/getArticles");

        URL_READ_ARTICAL_HISTORY = new String(HOME_URL).concat("/userArticle/myReadHistoryInc");
        URL_READ_ARTICAL_HISTORY_LIST = new String(HOME_URL).concat("/userArticle/getReadHistoryList");
        URL_READ_ARTICAL_HISTORY_DELECTED = new String(HOME_URL).concat("/userArticle/removeArticles");
        URL_READ_ARTICAL_HISTORY_SEARCH = new String(HOME_URL).concat("/userArticle/searchListByTitle");

        URL_AD_READ_COUNTS = new String(HOME_URL).concat("/article/inc");

        URL_AD_GET_DISTRICTBY_ID = new String(HOME_URL).concat("/area/getDistrictById");

    }

    public static String getMergedURL(String home, String path) {
        try {
            if (!path.startsWith("http://") && !path.startsWith("https://")) {
                // 为URL添加前缀
                if (!path.startsWith("/")) {
                    // The slash is added before prefixing, so a base without a trailing slash
                    // still joins correctly.
                    path = "/" + path;
                }

                // 完整的URL
                if (!TextUtils.isEmpty(home)) {
                    // App提供了API host，则使用
                    path = new String(home).concat(path);
                } else {
                    // 使用默认的API host
                    path = new String(HOME_URL).concat(path);
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, and the method returns the path as computed so far. A
            // null path throws at startsWith and comes back as null. A null HOME_URL with an empty
            // home fails at new String(HOME_URL) after the slash is added, so the path returns
            // with the slash but no host.
            e.printStackTrace();
        }
        return path;
    }

}
