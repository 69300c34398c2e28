/*
 * Serializable bean for one feed item, holding article, video, ad, topic and weather data in a
 * single shape. Most state sits in private fields behind plain accessors. A few public fields
 * (read flag, download progress, list position, progress bar visibility) are written directly by
 * callers. Several getters turn a null boxed value into 0. Two text builders add readCount and
 * clickReadNum into a display label that switches to a 万 form above a threshold. Serializing an
 * item also serializes every object it references, such as images, the account, weather and topic
 * details.
 */
package com.valvotra.partynews.model.entity;

import android.text.TextUtils;

import com.valvotra.partynews.buisness.subscription.weather.entity.WeatherInfo;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;
import com.valvotra.partynews.model.entity.home.ImageDetail;
import com.valvotra.partynews.model.entity.home.SpecialEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻消息
 */
public class NewsItemData implements Serializable
{
	//广告跳转
	private int ad_skip;
    private Long ad_click_num;
	/**
	 * Starts at APP_STATE_NO_DOWNLOAD, which is 0. setAd_app_state accepts any int, so nothing
	 * here limits it to the APP_STATE values below.
	 */
	private int ad_app_state = APP_STATE_NO_DOWNLOAD;
	/**
	 * 没有下载
	 */
	public static final int APP_STATE_NO_DOWNLOAD 				= 0;
	/**
	 * 已经下载完成
	 */
	public static final int APP_STATE_HAS_DOWNLOAD_FINISH 		= 1;
	/**
	 * 已经下载并安装
	 */
	public static final int APP_STATE_HAS_INSTALL 				= 2;
	/**
	 * 已经下载，但是没有下载完成
	 */
	public static final int APP_STATE_HAS_DOWNLOAD_NO_FINISH 	= 3;
	/**
	 * 下载中
	 */
	public static final int APP_STATE_DOWNLOADING 				= 4;
	/**
	 * 下载文件(appLayout 和 downLayout 切换)
	 */
	public static final int APP_STATE_DOWNLOAD_FILE 			= 5;
	/**
	 * 下载暂停(appLayout 和 downLayout 切换)
	 */
	public static final int APP_STATE_DOWNLOAD_PAUSE 			= 6;

	/**
	 * 是否已读
	 */
	public boolean isRead;

	public int getAd_skip() {
		return ad_skip;
	}

	public void setAd_skip(int ad_skip) {
		this.ad_skip = ad_skip;
	}

	public Long getAd_click_num() {
		return ad_click_num;
	}

	public void setAd_click_num(Long ad_click_num) {
		this.ad_click_num = ad_click_num;
	}

	public Long getEditId() {
		return editId;
	}

	public void setEditId(Long editId) {
		this.editId = editId;
	}

	/**
	 * 编辑ID
	 */
	private Long editId;
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * 文章内容
	 */
	private String content;
	/**
	 * Returns null until set, unlike videoTags, which starts as an empty list.
	 */
	public List<ImageDetail> getB_imgs() {
		return b_imgs;
	}
	public void setB_imgs(List<ImageDetail> b_imgs) {
		this.b_imgs = b_imgs;
	}
	/*
     * 文章图组
     */
    private List<ImageDetail> b_imgs;
    /**
     * 收藏ID
     */
    private Long collectionid;
    public Long getCollectionid() {
		return collectionid;
	}
	public void setCollectionid(Long collectionid) {
		this.collectionid = collectionid;
	}

	/**
	 * Builds the read-count label. The threshold checks readCount alone, but the number shown is
	 * readCount + clickReadNum, with a null clickReadNum counted as 0. At 100000 or
	 * more the sum is divided by 10000 with truncation, so 123456 + 4 gives "12万+阅读". An empty
	 * info keeps the default suffix and a non-empty one replaces it. A null readCount gives "0阅读",
	 * or "0" followed by info.
	 */
	public String getReadCount(String info)
    {       
    	
    	if(readCount!= null){
    		int clickReadNum = this.clickReadNum == null ? 0 : this.clickReadNum;
    		if(readCount<100000){
    			return TextUtils.isEmpty(info) ?(readCount+clickReadNum)+"阅读":(readCount+clickReadNum)+info;
    		}else{
    			return TextUtils.isEmpty(info) ?(((readCount+clickReadNum)/10000))+"万+阅读":(((readCount+clickReadNum)/10000))+"万+"+info;
    		}
    	}else{
    		return TextUtils.isEmpty(info) ?"0阅读":0+info;
    	}
    }
    
    /**
     * Overload of the int getPlayCount(): it formats readCount plus clickReadNum, not the
     * playCount field. An empty info uses the 播放 suffix, and a non-empty one replaces it after the
     * number or after 万+.
     */
    public String getPlayCount(String info)
    {
    	// clickReadNum is added only when readCount is set. Otherwise the else branch returns a
    	// fixed zero label.
    	if(readCount!= null){
    		// A null clickReadNum counts as 0. The sum is computed as a long because readCount is
    		// a Long.
    		int clickReadNum = this.clickReadNum == null ? 0 : this.clickReadNum;
    		// Here the threshold is 10000 rather than the 100000 in getReadCount(String), and it
    		// tests readCount alone. For example, readCount 25000 plus clickReadNum 600 gives
    		// 25600 / 10000 = 2 after truncation, so the label is "2万+播放".
    		if(readCount<10000){
    			return TextUtils.isEmpty(info) ?(readCount+clickReadNum)+"播放":(readCount+clickReadNum)+info;
    		}else{
    			
    			return TextUtils.isEmpty(info) ?((readCount+clickReadNum)/10000)+"万+播放":((readCount+clickReadNum)/10000)+"万+"+info;
    		}
    	}else{
    		return TextUtils.isEmpty(info) ?"0阅读":0+info;
    	}
    }
    
    /**
     * Takes a primitive long and boxes it, so this setter can never put readCount back to null.
     */
    public void setReadCount(long readCount) {
		this.readCount = readCount;
	}

	/**
	 * Unboxes readCount, so it throws NullPointerException if readCount was never set.
	 * getReadCount(String) handles that case by returning a zero label.
	 */
	public long getReadCount() {
		return readCount;
	}

	/**
	 * Starts as an empty list, so getVideoTags returns null only after setVideoTags(null).
	 */
	private List<String> videoTags = new ArrayList<String>();

	public List<String> getVideoTags() {
		return videoTags;
	}


	public void setVideoTags(List<String> videoTags) {
		this.videoTags = videoTags;
	}


	/**
	 * Boxed Long, so an unset id is null rather than 0.
	 */
	private Long id;
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	//是否已行动
	private String ad_applying;

    /**
     * 包名
     */
    private String ad_pcUrl;
	//广告详情id
	private String ad_appid;
	//广告来源名称
	private String ad_phoneName;
	public String getAd_phoneName() {
		return ad_phoneName;
	}
	//下载文件名称
	private String ad_app_downloadfile;
	/**
	 * 几率
	 */
	private Integer ad_odds;
	/**
	 * 广告状态（广告:0 推广:1）
	 */
	private Integer ad_status;

	public int getAd_app_state() {
		return ad_app_state;
	}

	public void setAd_app_state(int ad_app_state) {
		this.ad_app_state = ad_app_state;
	}

	public String getAd_pcUrl() {
		return ad_pcUrl;
	}


	

	public String getAd_phonenum() {
        return ad_phonenum;
    }

    private String ad_phonenum;
	
	/**
	 * app的appid
	 */
	private String ad_iosurl;

	public String getAd_appid() {
		return ad_appid;
	}

	public String getAd_iosurl() {
		return ad_iosurl;
	}

	
	
	
	public String getAd_appurl() {
		return ad_appurl;
	}
/**
	 * app的下载地址
	 */
	private String ad_appurl;

	/**
	 * 广告信息
	 */
    public String getAd_applying() {
        return ad_applying;
    }

    public void setAd_applying(String ad_applying) {
        this.ad_applying = ad_applying;
    }

	
	/**
	 * 广告几率
	 */
	public Integer getAd_odds() {
	  // Never returns null: a missing odds value reads as 0 even though the return type is
	  // Integer.
	  return ad_odds==null?0:ad_odds;
    }
	
	/**
	 * 广告状态
	 */
	public int getAd_status() {
	  // A null status reads as 0, the value the field comment lists for 广告, so an unset item is
	  // treated the same as an explicit 0.
	  return ad_status==null?0:ad_status;
    }
	
	public String getAd_app_downloadfile() {
	  return ad_app_downloadfile;
    }

    public void setAd_app_downloadfile(String ad_app_downloadfile) {
        this.ad_app_downloadfile = ad_app_downloadfile;
    }

    /**账户编号
	 */
	public Long getAccountId() {
		return accountId;
	}


	/**
	 * 文章编号
	 */
	public Long getArticleId() {
		return articleId;
	}

	
	public void setArticleId(Long articleId) {
		this.articleId = articleId;
	}

	/**
	 * 文章ID
	 */
	private Long articleId;

	/**
	 * 账户编号
	 */
	private Long accountId;

	public GuanZhuContentEntity getOpenAccount() {
		return openAccount;
	}

	public void setOpenAccount(GuanZhuContentEntity openAccount) {
		this.openAccount = openAccount;
	}

	/**
	 * 公号信息
	 */
	private GuanZhuContentEntity openAccount;

	public long getDuring() {
		return during;
	}

	public void setDuring(long during) {
		this.during = during;
	}



	/**
	 * 视频时长
	 */
	private long during;
	
	/**
	 * 信息来源
	 */
	private String sourceName; 

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	/**
	 * 信息来源说明
	 */ 
	private String comefrom; 
	
	public String getComefrom() {
		return comefrom;
	}

	public void setComefrom(String comefrom) {
		this.comefrom = comefrom;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * 视频地址
	 */
	private String videoUrl;
	/**
	 * 视频描述
	 */
	private String description;
	
	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	/**
	 * 用户详情
	 */
	private String adetails;
	
	public String getAdetails() {
		return adetails;
	}

	public void setAdetails(String adetails) {
		this.adetails = adetails;
	}
	/**
	 * 视频播放次数
	 */
	private int playCount; 

	/**
	 * Returns the stored playCount field directly. It is unrelated to getPlayCount(String), which
	 * formats readCount.
	 */
	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	/**
	 * 标题
	 */
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 类型
	 */
	private Integer type;
	
	public Integer getType() {
		// A null type reads as 0, so callers can compare it as an int without a null check.
		return type==null?0:type;
	}
	
	public void setType(Integer type) {
		this.type = type;
	}

    public List<ImageDetail> getA_imgs() {
        return a_imgs;
    }

    public void setA_imgs(List<ImageDetail> a_imgs) {
        this.a_imgs = a_imgs;
    }

    private List<ImageDetail> a_imgs;

	public String getVideoFaceImg() {
		return videoFaceImg;
	}

	public void setVideoFaceImg(String videoFaceImg) {
		this.videoFaceImg = videoFaceImg;
	}

	/**
	 * 视频封面图
	 */
	private String videoFaceImg;

	public int getVideoTime() {
		return videoTime;
	}

	public void setVideoTime(int videoTime) {
		this.videoTime = videoTime;
	}

	private int videoTime;

	private Integer showStyle;
	
	public Integer getShowStyle() {
		// A null showStyle reads as 0, the same default that getType uses.
		return showStyle==null?0:showStyle;
	}

	public void setShowStyle(Integer showStyle) {
		this.showStyle = showStyle;
	}

	/**
	 * 是否置顶
	 */
	private Boolean istop;
	
	/**
	 * Unlike type or showStyle, istop is returned as is and may be null. Unboxing it in a
	 * condition throws NullPointerException when it is unset.
	 */
	public Boolean getIstop() {
		return istop;
	}

	public void setIstop(Boolean istop) {
		this.istop = istop;
	}

	/**
	 * 是否热点
	 */
	private Boolean ishot;
	
	/**
	 * May return null, the same as getIstop, so callers must check before unboxing.
	 */
	public Boolean getIshot() {
		return ishot;
	}

	public void setIshot(Boolean ishot) {
		this.ishot = ishot;
	}

	/**
	 * 访问量
	 */
	private Long readCount;

	/**
	 * 点击阅读数
	 */
	private Integer clickReadNum;

	/**
	 * May return null. Both label builders treat a null value as 0 when adding it to readCount.
	 */
	public Integer getClickReadNum() {
		return clickReadNum;
	}

	public void setClickReadNum(Integer clickReadNum) {
		this.clickReadNum = clickReadNum;
	}

	/**
	 * 自动递增阅读数
	 */
	private Integer fetChreadNum;

	public Integer getFetChreadNum() {
		return fetChreadNum;
	}

	public void setFetChreadNum(Integer fetChreadNum) {
		this.fetChreadNum = fetChreadNum;
	}

	/**
	 * 是否打开公号0：公号 1：自定义 2：广告 3:专题 4.活动 5.个人页面
	 */
	private int open;

	/**
	 * A primitive int, so an unset value reads as 0, the first value listed in the field comment.
	 */
	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}

	/**
	 * 上线时间
	 */
	private Long onlineTime;

	public Long getOnlineTime() {
		return onlineTime;
	}

	public void setOnlineTime(Long onlineTime) {
		this.onlineTime = onlineTime;
	}

	/**
	 * 评论数
	 */
	private int comments;

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	/**
	 * Reads the public isRead field, so direct field writes and setRead share one value.
	 */
	public boolean isRead() {
		return isRead;
	}

	/**
	 * Writes the same public isRead field that callers can also assign directly.
	 */
	public void setRead(boolean read) {
		isRead = read;
	}

	/**
	 * 下载的 Progressbar 长度
	 */
	public int downloadMaxProgress;
	
	/**
	 * 下载中的进度
	 */
	public int downLoadProgress;

	//广告文章所在列表的位置
	public int position;
	
	/**是否显示进度条
	 */
	public boolean isProgressBarVisiable;

	//添加文章类型
	private Long specialid;
	private Long markid;
	/**
	 * Part of the serialized state, so WeatherInfo must itself be Serializable for an instance to
	 * serialize.
	 */
	private WeatherInfo weatherInfo;
	public WeatherInfo getWeatherInfo() {
		return weatherInfo;
	}

	public void setWeatherInfo(WeatherInfo weatherInfo) {
		this.weatherInfo = weatherInfo;
	}

	/** 专题信息
	 */
	private SpecialEntity.SpecialDetail mSpecialInfo;

	public Long getSpecialid() {
		return specialid;
	}

	public void setSpecialid(Long specialid) {
		this.specialid = specialid;
	}
	public Long getMarkid() {
		return markid;
	}

	public void setMarkid(Long markid) {
		this.markid = markid;
	}
	public SpecialEntity.SpecialDetail getmSpecialInfo() {
		return mSpecialInfo;
	}
	public void setmSpecialInfo(SpecialEntity.SpecialDetail specialInfo) {
		this.mSpecialInfo = specialInfo;
	}

	}
