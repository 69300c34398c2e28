/*
 * Shows a news article's photo set as a swipeable full-screen pager, with a caption and with
 * comment, collection, share and follow controls. onCreate either reads the article from the
 * intent or, for a push, fetches it first. Both paths then run initBaseData, which picks the
 * images, builds the share data and sends the read and comment-count requests, followed by
 * initView, which binds the views, builds the adapter and loads the collection and follow state.
 * Collection and follow state live in isFavourite and isFavouriteHeadLineNumber: server calls
 * update them when the user is logged in, and the local database updates them otherwise. finish
 * hands the position and both flags back to the caller.
 */
package com.valvotra.partynews.buisness.duotumode.xin;

import com.valvotra.partynews.app.CommonFile;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.k.net.HttpUtil;
import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.guanzhu.DBHeadLineNumberManager;
import com.valvotra.partynews.buisness.guanzhu.GuanzhuDetailsScollActivity;
import com.valvotra.partynews.buisness.home.CommentDetailActivity;
import com.valvotra.partynews.buisness.home.ReportUserActivity;
import com.valvotra.partynews.buisness.login.LoginPhoneWithPasswordActivity;
import com.valvotra.partynews.db.DBNewsCollectionManager;
import com.valvotra.partynews.listener.DialogClickedListener;
import com.valvotra.partynews.model.ReceiverExtras;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;
import com.valvotra.partynews.model.entity.guanzhu.HeadLineInfoEntity;
import com.valvotra.partynews.model.entity.home.ImageDetail;
import com.valvotra.partynews.model.entity.home.NewsDetailEntity;
import com.valvotra.partynews.model.entity.my.UserEntity;
import com.valvotra.partynews.utils.InputMethodUtils;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LogUtils;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UIUtils;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.view.NewsFontSettingView;
import com.valvotra.partynews.widget.MultiTouchViewPager;
import com.valvotra.partynews.widget.SwipeableLayout;
import com.valvotra.partynews.widget.ToastUtil;
import com.valvotra.partynews.window.DialogStyleManager2;
import com.valvotra.partynews.window.SendMessageWindow;
import com.valvotra.partynews.window.ShareBean;
import com.valvotra.partynews.window.SharePopView;
import com.valvotra.partynews.window.SharePopViewBottom;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the fragment callback (clickView), the font and night-mode callbacks from the top
 * share window, report, and swipe-to-close, which leads to finish.
 */
public class ImagePagerActivity extends BaseActivity implements View.OnClickListener, ClickViewInterface, NewsFontSettingView.OnSelectChangeListener, SharePopView.NightModleChangerListener, SharePopView.NewsReportListener, SwipeableLayout.OnLayoutCloseListener {

    /**
     * Bundle key under which onSaveInstanceState stores the pager's current page.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private MultiTouchViewPager mPager;
    private ArrayList<ImageDetail> imgLists;
    private ImageView mCloseReleaseImageList;
    private TextView tv_content;
    private TextView mTitleView;
    /**
     * Position passed by the caller, -1 when absent; it is only echoed back in finish so the
     * caller can locate its item.
     */
    private int position;
    /**
     * True when opened from a headline account. It changes the share URL type code, the read-count
     * endpoint, what the avatar click does and the flag given to the recommendation fragment.
     */
    private boolean isComefromHeadlineNumber;
    private NewsItemData mImageData;
    private View mTitleRightView;
    /**
     * Comment count shown on the badge. It is seeded from the article, replaced by the count
     * endpoint, and incremented after each successful reply.
     */
    private int commentnum_i;
    private ImageView mShareTopBtn;
    private SharePopView mSharePopView;
    private ShareBean bean;
    private SendMessageWindow mSendMessageWindow;
    private TextView tv_commnet_num;
    private ImageView iv_shoucang;
    /**
     * Server-side collection id, taken from the is-collection or add-collection response or from a
     * child activity's result; cancelcollection sends it as id. It is boxed, so it stays null
     * until one of those sets it.
     */
    private Long collectionId;
    private DBNewsCollectionManager mCollectionHelper;
    private LinearLayout ll_comment;
    /**
     * Host that relative image and avatar paths are merged with.
     */
    private String domain;
    /**
     * Article id: from the push extra, or from getId with getArticleId as the fallback in
     * initBaseData.
     */
    private Long articlId;
    private String mImageTitle;
    /**
     * Headline account id used by the follow request and by the local follow records.
     */
    private long headLineAccoutId;
    private SharePopViewBottom mSharePopViewBottom;
    /**
     * Collected state shown by iv_shoucang and returned to the caller as isCollected.
     */
    private boolean isFavourite;
    /**
     * Boxed follow state; initHeadlineNumber unboxes it whenever headline data is present, so it
     * needs a value by then.
     */
    private Boolean isFavouriteHeadLineNumber;
    private TextView mHeadLineAttentBtn;
    private ProgressBar mHeadLineProgress;
    private GuanZhuContentEntity mHeadLineNumberData;

    private SwipeableLayout swipeableLayout;
    /**
     * Set in onDestroy so that follow callbacks arriving later skip their toasts and view updates.
     */
    private boolean isFinish;
    private SimpleDraweeView iv_avatar;
    private ViewGroup rl_top;
    /**
     * Channel id from the intent (0 when absent) or from the fetched article. A positive value
     * adds a trailing recommendation page to the pager, and the value is also part of the share
     * URL.
     */
    private Long mChannelId;

    /**
     * Receives text from the comment input window. When sended is true and a user entity exists, a
     * comment tree is built for the current user and the untrimmed text is posted through reply.
     */
    private SendMessageWindow.InputCallBack mInputCallBack = new SendMessageWindow.InputCallBack() {
        @Override
        public void getInputCallBack(String msg, boolean sended) {
            if (sended) {
                NewsDetailEntity.CommentTrees ct = new NewsDetailEntity.CommentTrees();
                UserEntity ue = LoginManager.getInstance().getUserEntity();
                if (ue != null) {
                    ct.setUsernickname(ue.getNickname());
                    ct.setUserId(ue.getId());
                    ct.setUserheadimg(ue.getUserImage());
                    ct.setCommenttext(msg.trim());
                    reply(msg, ct);
                }
            }
        }
    };

    /**
     * Asks the server whether this user has already collected the article. The data field is
     * compared against the localized yes and no strings, and on yes the datainfo field becomes
     * collectionId. Any other data value leaves the state as it was, and a nonzero status shows
     * the server info as a failure toast.
     */
    private void getIsCollection() {
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                Result res = JsonParser.parse(result, Result.class);
                if (res.getStatus() == 0) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String data = jo.optString("data");
                        if (TextUtils.equals(data, getString(R.string.no_text))) {
                            isFavourite = false;
                            iv_shoucang.setSelected(false);
                        } else if (TextUtils.equals(data, getString(R.string.yes_text))) {
                            collectionId = jo.optLong("datainfo");
                            isFavourite = true;
                            iv_shoucang.setSelected(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showFailToast(ImagePagerActivity.this, res.getInfo());
                }
            }
        }, 0, UrlUtils.URL_ARTICLE_ISCOLLECTION, "aid", articlId + "", "token", LoginManager.getInstance().getUserEntity().getToken());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches in the upper two thirds of the screen hide the soft keyboard; with a 1920 px
        // screen the threshold is 1920*2/3 = 1280 px, so a touch at y = 1500 leaves the keyboard
        // open.
        if (event.getY() < UIUtils.getScreenHeightPixels(this) * 2 / 3)
            InputMethodUtils.hidSoftInput(event, this);
        // The event is passed on in every case, so the pager and the buttons still receive it.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Requests the first page of five comments only to read the total count from the response.
     */
    private void getComment(long articalId) {

        String period = "1";
        String limit = "5";

        String[] param = new String[]{
                "aid", articalId + "",
                "p", period,
                "l", limit
        };
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                parseComment(result);
            }
        }, 1, UrlUtils.URL_COMMENTTREES, param);
    }

    /**
     * Updates the badge only when the response parses and its data field is SUCCESS; otherwise the
     * previous count stays.
     */
    private void parseComment(String result) {
        NewsDetailEntity commentTrees = JsonParser.parse(result, NewsDetailEntity.class);
        if (commentTrees != null && TextUtils.equals("SUCCESS", commentTrees.getData())) {
            commentnum_i = commentTrees.getCounts();
            initCommentNumView();
        }
    }

    /**
     * 访问服务端点击文章接口，让点击自增
     */
    private void clickArticle(boolean isComeFromHeadline) {
        // Normal articles hit two endpoints: the click counter, which needs a token, and the user
        // footprint, which sends an empty k when no user entity exists. Headline-account articles
        // instead increment clickReadNum by 1 on the subscription service. All these responses are
        // only logged.
        if (!isComeFromHeadline) {
            String url = UrlUtils.HOME_URL + "/article/inc";
            String[] param = new String[]{"id", articlId + "",
                    "token", LoginManager.getInstance().getUserEntity().getToken()};
            request(new HttpUtil.HttpListenner() {

                @Override
                public void onRemoteResult(String result) {
                    LogUtils.e("---------------阅读了", result);
                }
            }, 1, url, param);

            String url2 = UrlUtils.URL_USER_FOOTPRINT;
            String[] param2 = new String[4];
            param2[0] = "k";
            param2[1] = LoginManager.getInstance().getUserEntity() == null ? "" : LoginManager.getInstance().getUserEntity().getToken();
            param2[2] = "articleId";
            param2[3] = articlId + "";
            request(new HttpUtil.HttpListenner() {

                @Override
                public void onRemoteResult(String result) {
                    LogUtils.e("---------------阅读了", result);
                }
            }, 1, url2, param2);
        } else {
            String url = UrlUtils.HOME_SUBSCRIPT + "/subscribe/subscribe/crawlerArticle/" + articlId + "/inc";
            String[] param = new String[]{"clickReadNum", "1"};
            request(new HttpUtil.HttpListenner() {

                @Override
                public void onRemoteResult(String result) {
                    LogUtils.e("---------------阅读了", result);
                }
            }, 1, url, param);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds back the enter transition on Lollipop and later; the platform keeps it postponed
        // until startPostponedEnterTransition is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();
        }
        setContentView(R.layout.acitivity_image_detail);
        swipeableLayout = (SwipeableLayout) findViewById(R.id.swipableLayout);
        swipeableLayout.setOnLayoutCloseListener(this);
        mCollectionHelper = DBNewsCollectionManager.getInstances(this);
        // Extras read here: domain, position, from_headline, channelid and from_push, plus either
        // articlId or the serialized images item.
        domain = getIntent().getStringExtra("domain");
        position = getIntent().getIntExtra("position", -1);
        isComefromHeadlineNumber = getIntent().getBooleanExtra("from_headline", false);
        mChannelId = getIntent().getLongExtra("channelid", 0L);
        boolean isComeFromPush = getIntent().getBooleanExtra("from_push", false);
        // A push carries only an id, so the article is fetched and initBaseData and initView run
        // in the callback; otherwise the item is already in the intent and both run at once.
        // initView must follow initBaseData because it uses imgLists and bean.
        if (isComeFromPush) {
            articlId = getIntent().getLongExtra("articlId", 0);
            getNewsInfo(articlId);
        } else {
            mImageData = (NewsItemData) getIntent().getSerializableExtra("images");
            initBaseData();
            initView();
        }
    }

    /**
     * Records the article in the user's reading history and ignores the response. Callers check
     * login first because the token is read from the user entity.
     */
    public void readArtical() {

        String urlHistory = UrlUtils.URL_READ_ARTICAL_HISTORY;
        String[] params = new String[]{"token", LoginManager.getInstance().getUserEntity().getToken(),
                "articleId", String.valueOf(articlId), "title",
                mImageTitle};
        request(new HttpUtil.HttpListenner() {

            @Override
            public void onRemoteResult(String result) {
            }
        }, 0, urlHistory, params);
    }

    /**
     * Fetches the full article for the push path. The loading dialog is cancelled on any response;
     * when the result is empty or does not parse, nothing further is initialised.
     */
    private void getNewsInfo(Long articlId) {

        String url = UrlUtils.URL_NEWSDETAIL_INFO;
        showLoading("加载中");
        String[] param = new String[]{"id", articlId + "", "token",
                LoginManager.getInstance().getUserEntity().getToken()};
        request(new HttpUtil.HttpListenner() {

            @Override
            public void onRemoteResult(String result) {
                cancelLoading();
                if (!TextUtils.isEmpty(result)) {
                    ReceiverExtras extras = JsonParser.jsonToObject(result, ReceiverExtras.class);
                    if (extras != null) {
                        // The channel comes from the article's markid and replaces the intent
                        // value before the share URL is built.
                        mImageData = extras.getDatainfo();
                        mChannelId = mImageData.getMarkid();
                        initBaseData();
                        initView();
                    }
                }
            }
        }, 1, url, param);
    }

    /**
     * Derives all remaining state from mImageData. With no data, only an empty image list is set,
     * so the adapter still receives a list.
     */
    private void initBaseData() {

        if (mImageData != null) {
            bean = new ShareBean();
            // Headline account info comes embedded in the article when present; otherwise only the
            // account id is known, and accessHeadLine fetches the rest.
            mHeadLineNumberData = mImageData.getOpenAccount();
            if (mHeadLineNumberData != null) {
                headLineAccoutId = mHeadLineNumberData.getAccountId();
                isFavouriteHeadLineNumber = mHeadLineNumberData.isFavor();
            } else {
                headLineAccoutId = mImageData.getAccountId();
                accessHeadLine(headLineAccoutId);
            }
            // Pages use the A images, falling back to the B images, then to an empty list.
            imgLists = (ArrayList<ImageDetail>) mImageData.getA_imgs();
            if (imgLists == null || imgLists.size() == 0) {
                imgLists = (ArrayList<ImageDetail>) mImageData.getB_imgs();
            }
            if (imgLists == null || imgLists.size() == 0) {
                imgLists = new ArrayList<>();
            }
            commentnum_i = mImageData.getComments();
            articlId = mImageData.getId();
            // Some items carry the id as articleId instead of id.
            if (articlId == null) {
                articlId = mImageData.getArticleId();
            }

            mImageTitle = mImageData.getTitle();

            bean.title = mImageTitle;
            bean.hasImage = true;

            // The share URL takes the article id, a type code of 2 for headline articles or 0
            // otherwise, and the channel id.
            if (isComefromHeadlineNumber) {
                bean.shareUrl = String.format(UrlUtils.SHARE_VIDEO_URL, articlId, "2", mChannelId);
            } else {
                bean.shareUrl = String.format(UrlUtils.SHARE_VIDEO_URL, articlId, "0", mChannelId);
            }
            String detail = mImageData.getAdetails();
            // An empty summary is replaced by a fixed default share text.
            if (TextUtils.isEmpty(detail)) detail = "看党媒知天下";
            bean.contentText = detail;

            String mShrareImage = "";

            // The share image search uses the opposite order to the pager: B images first, then A.
            List<ImageDetail> arrayList = mImageData.getB_imgs();
            if (arrayList == null || arrayList.size() == 0) {
                arrayList = mImageData.getA_imgs();
            }

            if (arrayList != null && arrayList.size() > 0) {
                // The loop does not stop at a match, so the last face image wins: with faces at
                // indexes 1 and 3, the URL at index 3 is used. When no image is a face, the share
                // image stays empty.
                for (int i = 0; i < arrayList.size(); i++) {
                    ImageDetail imageDetail = arrayList.get(i);
                    if (imageDetail.isImg_isFace()) {
                        mShrareImage = imageDetail.getImg_url();
                    }
                }
            } else {
                mShrareImage = "";
            }
            bean.imageUrl = mShrareImage;

            // Reading history needs a token, so it is sent only when the user is logged in; the
            // click and comment-count requests are sent either way.
            if (LoginManager.getInstance().isLogin()) {
                readArtical();
            }
            clickArticle(isComefromHeadlineNumber);
            getComment(articlId);

        } else {
            imgLists = new ArrayList<>();
        }

    }

    /**
     * Loads headline account details for the given account id and hands the response to
     * parseHeadLine.
     */
    private void accessHeadLine(long headLineAccoutId) {
        String url = UrlUtils.URL_GUANZHU_HEADLINE_INFO;
        String[] params = new String[]{"accountId", headLineAccoutId + "",
                "k", LoginManager.getInstance().getUserEntity().getToken()};

        request(new HttpUtil.HttpListenner() {

            @Override
            public void onRemoteResult(String result) {
                parseHeadLine(result);
            }
        }, 0, url, true, params);
    }

    /**
     * Takes the first account of a successful response along with its favor flag. The header is
     * refreshed even on failure, which hides the avatar and the follow button when no data was
     * ever set.
     */
    private void parseHeadLine(String result) {
        HeadLineInfoEntity entity = JsonParser.jsonToObject(result, HeadLineInfoEntity.class);
        if (entity != null && entity.isS()) {
            List<GuanZhuContentEntity> entities = entity.getD();
            if (entities != null && entities.size() > 0) {
                mHeadLineNumberData = entities.get(0);
                isFavouriteHeadLineNumber = mHeadLineNumberData.isFavor();
            }
        }
        initHeadlineNumber();
    }

    /**
     * Binds the views and listeners, builds the pager, applies the stored font size, and loads
     * collection and follow state. The share windows are created last, once bean is complete.
     */
    private void initView() {
        mSendMessageWindow = new SendMessageWindow(this);
        mSendMessageWindow.setInputCallBack(mInputCallBack);
        mPager = (MultiTouchViewPager) findViewById(R.id.pager);
        rl_top = (ViewGroup) findViewById(R.id.rl_top);
        mCloseReleaseImageList = (ImageView) findViewById(R.id.iv_close_back);
        mCloseReleaseImageList.setOnClickListener(this);

        mTitleView = (TextView) findViewById(R.id.title);
        mTitleRightView = findViewById(R.id.title_right_layout);
        mShareTopBtn = (ImageView) findViewById(R.id.iv_share_top);
        mShareTopBtn.setOnClickListener(this);
        iv_avatar = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        mHeadLineAttentBtn = (TextView) findViewById(R.id.attent_btn);
        mHeadLineAttentBtn.setOnClickListener(this);
        mHeadLineProgress = (ProgressBar) findViewById(R.id.attentding_progress);

        tv_content = (TextView) findViewById(R.id.tv_content);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        TextView tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(this);
        ImageView iv_commnet_num = (ImageView) findViewById(R.id.iv_commnet_num);
        tv_commnet_num = (TextView) findViewById(R.id.tv_commnet_num);
        iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
        iv_avatar.setOnClickListener(this);
        tv_content.setOnClickListener(this);
        // Shows the count already known from the article before the count request returns.
        initCommentNumView();
        iv_commnet_num.setOnClickListener(this);
        iv_shoucang.setOnClickListener(this);

        findViewById(R.id.iv_share_bottom).setOnClickListener(this);

        // The adapter holds imgLists and adds a recommendation page when mChannelId is positive.
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imgLists);
        mPager.setAdapter(mAdapter);
        // ViewPager raises any limit below 1 to its default of 1, so the neighbouring pages are
        // still kept.
        mPager.setOffscreenPageLimit(0);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(final int i) {
                changeView(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        iv_shoucang.setVisibility(View.VISIBLE);
        mPager.setCurrentItem(0);
        // The indicator starts at 1 of the list size; the caption is set only when there is at
        // least one image.
        CharSequence text = getString(R.string.viewpager_indicator, 1, imgLists.size());
        if (imgLists != null && imgLists.size() > 0) {
            tv_content.setText(text + "    " + imgLists.get(0).getImg_description());
        }
        // Levels 1 to 4 map to 12, 14, 16 and 18 sp, and any other value keeps the layout's size.
        // change uses the same table.
        int textsize = (int) SharedPreferenceManager.getTextSize(2);

        switch (textsize) {
            case 1:
                tv_content.setTextSize(12);
                break;
            case 2:
                tv_content.setTextSize(14);
                break;
            case 3:
                tv_content.setTextSize(16);
                break;
            case 4:
                tv_content.setTextSize(18);
                break;
        }

        initHeadlineNumber();

        // Logged-in users get collection state from the server; guests get it from the local
        // collection database.
        if (LoginManager.getInstance().isLogin()) {
            getIsCollection();
        } else {
            isFavourite = mCollectionHelper.hasCollection(mImageData);
            if (isFavourite) {
                iv_shoucang.setSelected(true);
            }
        }
        // Both share windows get the same bean.
        initTopShareWindow();
        initBottomShareWindow();
    }

    /**
     * Shows the avatar and the follow button only when account data with an image path exists. An
     * empty path becomes an empty URI, a path that Validator.isIPAddr rejects is merged with
     * domain, and any other path is used as it is. The button text and selection follow
     * isFavouriteHeadLineNumber.
     */
    private void initHeadlineNumber() {

        if (mHeadLineNumberData != null && mHeadLineNumberData.getAccountImgPath() != null) {
            mHeadLineAttentBtn.setVisibility(View.VISIBLE);
            iv_avatar.setVisibility(View.VISIBLE);
            String headLineImage = mHeadLineNumberData.getAccountImgPath();
            if (TextUtils.isEmpty(headLineImage)) headLineImage = "";
            else if (!Validator.isIPAddr(headLineImage))
                headLineImage = UrlUtils.getMergedURL(ImagePagerActivity.this.domain, headLineImage);
            iv_avatar.setImageURI(Uri.parse(headLineImage));
            if (isFavouriteHeadLineNumber) {
                mHeadLineAttentBtn.setText("已关注");
                mHeadLineAttentBtn.setSelected(true);
            } else {
                mHeadLineAttentBtn.setText("关注");
                mHeadLineAttentBtn.setSelected(false);
            }
        } else {
            mHeadLineAttentBtn.setVisibility(View.GONE);
            iv_avatar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked by follow callbacks that may arrive after the activity is gone.
        isFinish = true;
    }

    /**
     * Request REQUEST_LOGIN with result RESULT_LOGIN_SUCCESS re-sends reading history if the user is now logged in. Result
     * CommentDetailActivity.RESULT_CODE_UPDATE_COMMENT_LIST from any request carries the collected flag, and the collection id is reset to -1 when
     * it is off.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only login results are handled by request code; every request code also reaches the
        // result-code check below.
        switch (requestCode) {
            case CommonFile.ACTIVITY_ACTION.REQUEST_LOGIN:
                if (resultCode == CommonFile.ACTIVITY_ACTION.RESULT_LOGIN_SUCCESS) {
                    if (LoginManager.getInstance().isLogin()) {
                        readArtical();
                    }
                }
                break;
        }
        if (resultCode == CommentDetailActivity.RESULT_CODE_UPDATE_COMMENT_LIST) {
            if (data != null) {
                isFavourite = data.getBooleanExtra("isCollected", false);
                if (isFavourite) {
                    collectionId = data.getLongExtra("collectionid", -1);
                    mImageData.setCollectionid(collectionId);
                    iv_shoucang.setSelected(true);
                } else {
                    collectionId = -1L;
                    iv_shoucang.setSelected(false);
                }
            }

        }
    }

    /**
     * Posts a comment for articlId. Success needs status 0 and data SUCCESS; then the count rises
     * by one and the new id from datainfo is set on commentTrees. USERBANNED shows a banned
     * notice, and any other data value or a failed status shows a failure toast and logs the
     * reason.
     */
    private void reply(String commentContent, final NewsDetailEntity.CommentTrees commentTrees) {
        showLoading("评论中。。。");
        ((BaseApplication) getApplication()).request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                cancelLoading();
                Result res = JsonParser.parse(result, Result.class);
                if (res != null && res.getStatus() == 0) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String data = jo.optString("data");
                        if (TextUtils.equals(data, "SUCCESS")) {
                            ToastUtil.showSuccessToast(ImagePagerActivity.this, "评论成功");
                            // getLong throws JSONException when datainfo is missing, which skips
                            // the count update after the success toast has already shown.
                            Long commentid = jo.getLong("datainfo");
                            commentnum_i++;
                            initCommentNumView();
                            commentTrees.setCommentId(commentid);
                        } else if (TextUtils.equals(data, "USERBANNED")) {
                            ToastUtil.showAlteroast(ImagePagerActivity.this, "您已被管理员禁言，无法发表评论");
                        } else {
                            ToastUtil.showFailToast(ImagePagerActivity.this, "评论失败");
                            LogUtils.e("评论失败", data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showFailToast(ImagePagerActivity.this, "评论失败");
                    LogUtils.e("评论失败", res == null ? "" : res.getInfo());
                }
            }
        }, 1, UrlUtils.URL_PUBLICSH_COMMENT, "aid", "" + articlId.longValue(), "token", LoginManager.getInstance().getUserEntity().getToken()
                , "commentText", commentContent);
    }

    /**
     * A count of 0 or less hides the badge but keeps its space. Above 9999 the count is capped, so
     * 12345 shows as 9999+.
     */
    private void initCommentNumView() {
        if (commentnum_i <= 0) tv_commnet_num.setVisibility(View.INVISIBLE);
        else {
            tv_commnet_num.setVisibility(View.VISIBLE);
            if (commentnum_i <= 9999) {
                tv_commnet_num.setText(commentnum_i + "");
            } else {
                tv_commnet_num.setText("9999+");
            }
        }
    }

    private void initBottomShareWindow() {
        mSharePopViewBottom = new SharePopViewBottom(this);
        mSharePopViewBottom.setShareBean(bean);
    }

    /**
     * Maps stored levels 1 to 4 to selector positions 0 to 3, the inverse of change; any other
     * level selects position 0.
     */
    private void initTopShareWindow() {
        mSharePopView = new SharePopView(this);
        mSharePopView.setShareBean(bean);
        float size = SharedPreferenceManager.getTextSize(2);
        mSharePopView.setFontSizeChangeListener(this);
        int currentPosition = 0;
        if (size == 1) {
            currentPosition = 0;
        } else if (size == 2) {
            currentPosition = 1;
        } else if (size == 3) {
            currentPosition = 2;
        } else if (size == 4) {
            currentPosition = 3;
        }
        mSharePopView.setCurrentSizePosition(currentPosition);
        mSharePopView.setModleChangerListener(this);
        mSharePopView.setReportLitener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_close_back:
                finish();
                break;
            // From a headline account page the avatar just closes this screen; otherwise it opens
            // the account details with the current account data.
            case R.id.iv_avatar:

                if (!isComefromHeadlineNumber) {
                    Intent intent = new Intent(this, GuanzhuDetailsScollActivity.class);
                    intent.putExtra("guanzhucontententity", mHeadLineNumberData);
                    startActivityForResult(intent, 0);
                } else {
                    finish();
                }

                break;
            case R.id.attent_btn:
                // The button stays disabled with the progress bar shown until cilckGuanZhu
                // restores both.
                mHeadLineAttentBtn.setEnabled(false);
                mHeadLineProgress.setVisibility(View.VISIBLE);
                cilckGuanZhu(isFavouriteHeadLineNumber);
                break;
            case R.id.iv_share_top:
                if (mSharePopView != null) {
                    mSharePopView.showWindow(mPager);
                }
                break;
            case R.id.tv_comment:
                // Guests get a dialog offering login instead of the input window.
                if (LoginManager.getInstance().isLogin()) {
                    String msg = "";
                    mSendMessageWindow.show(v, msg);
                } else {
                    showAlterDialog("请先登录，再发表评论");
                }
                break;
            // Passes the current collection and comment state along. The returned collected state
            // comes back through onActivityResult as result CommentDetailActivity.RESULT_CODE_UPDATE_COMMENT_LIST.
            case R.id.iv_commnet_num:
                Intent intent = new Intent(this, CommentDetailActivity.class);
                intent.putExtra("articalId", articlId);
                intent.putExtra("reply_count", commentnum_i);
                intent.putExtra("isFavourite", isFavourite);
                intent.putExtra("collectionId", collectionId);
                intent.putExtra("from_headline", isComefromHeadlineNumber);
                intent.putExtra("isRecommend", true);
                intent.putExtra("channelid", mChannelId);
                intent.putExtra("data", mImageData);
                startActivityForResult(intent, 2);
                break;
            // When logged in, the server is updated first and the local database follows through
            // the success helpers; for guests only the local database changes.
            case R.id.iv_shoucang:
                if (LoginManager.getInstance().isLogin()) {
                    if (isFavourite) {
                        cancelcollection();
                    } else {
                        collectionArticle();
                    }
                } else {
                    if (isFavourite) {
                        cancelCollectionSuccess();
                    } else {
                        collectionSuccess();
                    }
                }
                break;

            case R.id.iv_share_bottom:
                if (mSharePopViewBottom != null) {
                    mSharePopViewBottom.showWindow(mPager);
                }
                break;
        }
    }

    /**
     * Removes the item from the local collection database, and the state and icon change only if
     * removal succeeds. It also ends a successful server cancel.
     */
    private void cancelCollectionSuccess() {
        if (mCollectionHelper.removeCollection(mImageData)) {
            ToastUtil.showSuccessToast(ImagePagerActivity.this, "取消收藏成功");
            isFavourite = false;
            mImageData.setCollectionid(collectionId);
            iv_shoucang.setSelected(false);
        } else {
            ToastUtil.showFailToast(ImagePagerActivity.this, "取消收藏失败");
        }
    }

    /**
     * Adds the item to the local collection database. Both guests and a successful server add call
     * it, so both paths keep a local copy.
     */
    private void collectionSuccess() {
        if (mCollectionHelper.addCollection(mImageData)) {
            ToastUtil.showSuccessToast(ImagePagerActivity.this, "收藏成功");
            isFavourite = true;
            iv_shoucang.setSelected(true);
        } else {
            ToastUtil.showFailToast(ImagePagerActivity.this, "收藏失败");
        }
    }

    /**
     * Toggles following: isFavor true sends upDown false (unfollow), and false sends true
     * (follow). Logged-in users go through the server; guests go only through the local follow
     * database.
     */
    public void cilckGuanZhu(boolean isFavor) {
        final boolean upDown;
        if (!isFavor) upDown = true;
        else upDown = false;

        if (LoginManager.getInstance().isLogin()) {
            String[] param = new String[]{
                    "accountId", headLineAccoutId + "",
                    "upDown", upDown + ""
            };

            ((BaseApplication) getApplication()).request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String result) {
                    // Button and progress bar are restored on every response, before it is parsed.
                    mHeadLineAttentBtn.setEnabled(true);
                    mHeadLineProgress.setVisibility(View.GONE);
                    try {
                        boolean success = new JSONObject(result).optBoolean("s");
                        if (success) {
                            // After a follow, the UI, the flag and the local record are updated
                            // only while the activity is alive. After an unfollow, the local
                            // record is removed in every case and only the UI depends on isFinish.
                            if (upDown) {
                                if (!isFinish) {
                                    ToastUtil.showSuccessToast(ImagePagerActivity.this, "关注成功");
                                    mHeadLineAttentBtn.setText("已关注");
                                    mHeadLineAttentBtn.setSelected(true);
                                    isFavouriteHeadLineNumber = true;
                                    if (mHeadLineNumberData != null) {
                                        mHeadLineNumberData.setFavor(true);
                                        DBHeadLineNumberManager.getInstances(ImagePagerActivity.this).addHeadLine(headLineAccoutId, mHeadLineNumberData);
                                    }
                                }
                            } else {
                                DBHeadLineNumberManager.getInstances(ImagePagerActivity.this).cancelHeadLineNumber(headLineAccoutId);
                                if (!isFinish) {
                                    ToastUtil.showSuccessToast(ImagePagerActivity.this, "取消关注成功");
                                    mHeadLineAttentBtn.setText("关注");
                                    mHeadLineAttentBtn.setSelected(false);
                                    isFavouriteHeadLineNumber = false;
                                }
                            }
                        } else {
                            if (upDown)
                                ToastUtil.showFailToast(ImagePagerActivity.this, "关注失败");
                            else
                                ToastUtil.showFailToast(ImagePagerActivity.this, "取消关注失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, 1, UrlUtils.URL_GUANZHU_ADD_OR_CANCEL, param);
        } else {
            // For guests the local follow database is the only store, and the UI is updated at
            // once.
            mHeadLineAttentBtn.setEnabled(true);
            mHeadLineProgress.setVisibility(View.GONE);
            if (upDown) {
                if (mHeadLineNumberData != null) {
                    mHeadLineNumberData.setFavor(true);
                    DBHeadLineNumberManager.getInstances(this).addHeadLine(headLineAccoutId, mHeadLineNumberData);
                }
                ToastUtil.showSuccessToast(ImagePagerActivity.this, "关注成功");
                mHeadLineAttentBtn.setText("已关注");
                mHeadLineAttentBtn.setSelected(true);
                isFavouriteHeadLineNumber = true;
            } else {
                DBHeadLineNumberManager.getInstances(this).cancelHeadLineNumber(headLineAccoutId);
                ToastUtil.showSuccessToast(ImagePagerActivity.this, "取消关注成功");
                mHeadLineAttentBtn.setText("关注");
                mHeadLineAttentBtn.setSelected(false);
                isFavouriteHeadLineNumber = false;
            }
        }

    }

    /**
     * The confirm button opens the password login screen; cancel does nothing.
     */
    private void showAlterDialog(String msg) {
        DialogStyleManager2.showIosAlert(this, msg, "取消", "去登录", true, true, new DialogClickedListener() {

            @Override
            public void confirmCall() {
                LoginPhoneWithPasswordActivity.skipLogin(ImagePagerActivity.this);
            }

            @Override
            public void cancelCall() {
            }
        });
    }

    /**
     * Adds the article to the server collection with reason 1. On data SUCCESS the returned
     * datainfo becomes collectionId, is stored in the item, and the local copy is added; any other
     * data value is shown as the toast text, and a nonzero status shows nothing.
     */
    private void collectionArticle() {

        request(new HttpUtil.HttpListenner() {

            @Override
            public void onRemoteResult(String result) {
                Result res = JsonParser.parse(result, Result.class);
                if (res.getStatus() == 0) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String data = jo.optString("data");
                        if (TextUtils.equals(data, "SUCCESS")) {
                            collectionId = jo.optLong("datainfo");
                            mImageData.setCollectionid(collectionId);
                            collectionSuccess();
                        } else {
                            ToastUtil.showFailToast(ImagePagerActivity.this, data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, UrlUtils.URL_ADD_COLLECT, "aid", articlId + ""
                , "token", LoginManager.getInstance().getUserEntity().getToken()
                , "collectionreason", "1");
    }

    //取消我的收藏
    private void cancelcollection() {
        // Cancels by collectionId, so an earlier is-collection check, add or child result must
        // have set it. On SUCCESS the local copy is removed through cancelCollectionSuccess.
        request(new HttpUtil.HttpListenner() {

            @Override
            public void onRemoteResult(String result) {
                Result res = JsonParser.parse(result, Result.class);
                if (res.getStatus() == 0) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String data = jo.optString("data");
                        if (TextUtils.equals(data, "SUCCESS")) {
                            cancelCollectionSuccess();
                        } else {
                            ToastUtil.showFailToast(ImagePagerActivity.this, "收藏失败");
                            LogUtils.e("收藏失败", data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, UrlUtils.URL_CANCEL_COLLECT, "id", collectionId + ""
                , "token", LoginManager.getInstance().getUserEntity().getToken());
    }


    /**
     * The parameter shadows the position field. An index within the images shows the page number,
     * the total and the description: index 2 of 5 shows 3/5 followed by that image's description.
     * An index past the images, such as the recommendation page, hides the caption and the right
     * title and shows the title instead.
     */
    public void changeView(int position) {
        if (imgLists != null && imgLists.size() > 0 && position < imgLists.size()) {
            // Caption and right title are made visible again only while the bars are shown, so
            // paging while they are hidden keeps them hidden.
            if (isHeadFootVisibility) {
                tv_content.setVisibility(View.VISIBLE);
                mTitleRightView.setVisibility(View.VISIBLE);
                mTitleView.setVisibility(View.GONE);

            }
            tv_content.setText((position + 1) + "/" + imgLists.size() + "    " + imgLists.get(position).getImg_description());
        } else {
            tv_content.setVisibility(View.GONE);
            mTitleRightView.setVisibility(View.GONE);
            mTitleView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Saves the views and fragments, and, once the pager is built, the current page under
     * STATE_POSITION.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPager != null) {
            outState.putInt(STATE_POSITION, mPager.getCurrentItem());
        }
    }

    /**
     * Receives a selector position from 0 to 3, stores level position+1, and sets the caption size
     * from the same table as initView before sending a broadcast.
     */
    @Override
    public void change(int position) {
        switch (position) {
            case 0:
                SharedPreferenceManager.setTextSize(1);
                tv_content.setTextSize(12);
                break;

            case 1:
                SharedPreferenceManager.setTextSize(2);
                tv_content.setTextSize(14);
                break;

            case 2:
                SharedPreferenceManager.setTextSize(3);
                tv_content.setTextSize(16);
                break;

            case 3:
                SharedPreferenceManager.setTextSize(4);
                tv_content.setTextSize(18);
                break;
        }
        Intent it = new Intent();
        it.setAction("action.chnange.mode.night");
        sendBroadcast(it);
    }

    /**
     * Picks the theme opposite to the stored mode and refreshes the popups, then saves the new
     * mode and broadcasts it.
     */
    @Override
    public void modleChange() {
        boolean isOpenNight;
        if (!SharedPreferenceManager.getNightMode()) {
            refreshTheme(R.style.AppNight);
            isOpenNight = true;
        } else {
            refreshTheme(R.style.AppLight);
            isOpenNight = false;
        }
        SharedPreferenceManager.setNightMode(isOpenNight);
        Intent it = new Intent();
        it.setAction("action.change.mode.night");
        sendBroadcast(it);
    }

    /**
     * Refreshes only the popup windows, and each one only if it has been created.
     */
    @Override
    public void refreshTheme(int id) {
        if (mSharePopView != null) mSharePopView.refreshTheme();
        if (mSharePopViewBottom != null) mSharePopViewBottom.refreshTheme();
        if (mSendMessageWindow != null) {
            mSendMessageWindow.refreshTheme();
        }
    }

    /**
     * Returns position, collected state and followed state to the caller. The result code is
     * RESULT_CANCELED, so the caller must read the extras rather than rely on RESULT_OK. The exit
     * animation is set after super.finish.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("isCollected", isFavourite);
        intent.putExtra("isAttented", isFavouriteHeadLineNumber);
        setResult(Activity.RESULT_CANCELED, intent);

        super.finish();
        overridePendingTransition(0, R.anim.activity_exit);

    }

    /**
     * Swipe-to-close goes through finish so that the result extras are set.
     */
    @Override
    public void OnLayoutClosed() {
        finish();
    }


    /**
     * True while the top bar, caption and comment bar are shown; changeView reads it.
     */
    boolean isHeadFootVisibility = true;

    /**
     * Called back by the image fragments. It toggles the top bar, caption and comment bar
     * together, based on whether the top bar is currently visible.
     */
    @Override
    public void clickView() {
        if (rl_top.getVisibility() == View.VISIBLE) {
            isHeadFootVisibility = false;
            rl_top.setVisibility(View.GONE);
            tv_content.setVisibility(View.GONE);
            ll_comment.setVisibility(View.GONE);
        } else {
            isHeadFootVisibility = true;
            rl_top.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);
            ll_comment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the report screen with type 1 and the article id.
     */
    @Override
    public void report() {
        Intent intent1 = new Intent(this, ReportUserActivity.class);
        intent1.putExtra("tipType", 1);
        intent1.putExtra("tippedID", articlId);
        startActivity(intent1);
    }

    /**
     * Pages are one image fragment per image, plus one trailing recommendation fragment when
     * mChannelId is positive.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<ImageDetail> mImageDetails;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<ImageDetail> fileList) {
            super(fm);
            this.mImageDetails = fileList;
        }

        @Override
        public int getCount() {
            // With 5 images and channel 7 the count is 6 and index 5 is the recommendation page;
            // with channel 0 it is 5. A null list gives 0 in both cases.
            if (mChannelId > 0) {
                return mImageDetails == null ? 0 : mImageDetails.size() + 1;
            } else {
                return mImageDetails == null ? 0 : mImageDetails.size();
            }
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            // Image URLs are resolved like avatar paths: an empty URL stays empty, and a path that
            // Validator.isIPAddr rejects is merged with domain. A null entry yields an empty URL.
            if (position < mImageDetails.size()) {
                ImageDetail imageDetail = mImageDetails.get(position);
                String url = "";
                if (imageDetail != null) {
                    url = imageDetail.getImg_url();
                    if (TextUtils.isEmpty(url)) url = "";
                    else if (!Validator.isIPAddr(url))
                        url = UrlUtils.getMergedURL(ImagePagerActivity.this.domain, url);
                }
                // Setting the activity as the fragment's callback is how clickView is reached.
                fragment = ImageDetailFragment.newInstance(url);
                ((ImageDetailFragment) fragment).setCallback(ImagePagerActivity.this);
            } else {
                // The index past the images gets the recommendation fragment for this channel and
                // source.
                fragment = ImageRecommendFragment.newInstance(mChannelId, isComefromHeadlineNumber);
            }

            return fragment;
        }

    }

}
