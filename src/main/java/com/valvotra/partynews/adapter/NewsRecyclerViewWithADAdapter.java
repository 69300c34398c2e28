/*
 * Binds a mixed news feed to a RecyclerView, turning each NewsItemData row into a weather header,
 * a special-topic header, a followable account card or an article card, chosen from the row's show
 * style. Article rows of type 5 or 6 also carry ad actions: dialing a phone number, or
 * downloading, installing and opening an app, with per-row progress kept in the item's
 * ad_app_state, downLoadProgress and downloadMaxProgress fields. At bind time, views are tagged in
 * a chain (button to progress bar to item, or button to item). onClick walks that chain back to
 * the data, and the download callbacks refresh the row whose position was stored on the item
 * during binding. Following an account goes through a server request when the user is logged in,
 * and through the local follow database alone otherwise. The host supplies the fragment, image
 * domain, download database manager, city and filter text through setters.
 */
package com.valvotra.partynews.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.k.net.HttpUtil;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.CheckedInstallCallBack;
import com.valvotra.partynews.buisness.guanzhu.DBHeadLineNumberManager;
import com.valvotra.partynews.buisness.home.ActivitySelectCity;
import com.valvotra.partynews.buisness.subscription.weather.dataswitch.WeatherXXSwitch;
import com.valvotra.partynews.buisness.subscription.weather.entity.Air;
import com.valvotra.partynews.buisness.subscription.weather.entity.Forecast;
import com.valvotra.partynews.buisness.subscription.weather.entity.Observe;
import com.valvotra.partynews.buisness.subscription.weather.entity.WeatherInfo;
import com.valvotra.partynews.buisness.subscriptionanddifang.WeatherDetailActivity;
import com.valvotra.partynews.db.DownloadAppDBManager;
import com.valvotra.partynews.listener.DialogClickedListener;
import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.ApkDownloadInfo;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;
import com.valvotra.partynews.model.entity.home.SpecialEntity;
import com.valvotra.partynews.utils.ChannelUtil;
import com.valvotra.partynews.utils.DateTools;
import com.valvotra.partynews.utils.DowloadAppTask;
import com.valvotra.partynews.utils.DowloadAppTaskManager;
import com.valvotra.partynews.utils.LoadImageTools;
import com.valvotra.partynews.utils.LogUtils;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UIUtils;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.utils.WeatherUtil;
import com.valvotra.partynews.viewholder.ArticleNoImageViewHolder;
import com.valvotra.partynews.viewholder.ArticleOneImageViewHolder;
import com.valvotra.partynews.viewholder.ArticleThreesquareimageViewHolder;
import com.valvotra.partynews.viewholder.HeadLineRecyclerViewHolder;
import com.valvotra.partynews.viewholder.SpecialHeaderViewHodler;
import com.valvotra.partynews.viewholder.WeatherHeadViewViewHodler;
import com.valvotra.partynews.widget.ToastUtil;
import com.valvotra.partynews.window.DialogStyleManager4;
import com.zly.www.easyrecyclerview.adapter.CommonAdapter;
import com.zly.www.easyrecyclerview.adapter.viewholder.BaseViewHolder;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over NewsItemData rows that is also the shared click listener for ad buttons, weather
 * links and follow buttons, and the listener for app download state changes; one instance handles
 * every row, so all per-row state is kept on the items or in view tags, not in fields.
 */
public class NewsRecyclerViewWithADAdapter extends CommonAdapter<NewsItemData, BaseViewHolder> implements View.OnClickListener, DowloadAppTask.DownloadStateListener {

    /**
     * Wraps the filter text in a red font tag; Html.fromHtml later renders it, so matches of the
     * search text appear highlighted in titles and account names.
     */
    private static final String mFilterFormat = "<font color='red' size='24'>%s</font>";
    /**
     * Base passed to image loading and merged with relative account image paths to form full URLs.
     */
    private String mDomain;

    /**
     * Receives taps on article and account rows; a null listener makes those taps do nothing.
     */
    private OnItemClickListener itemClickedListener;
    /**
     * Consulted by initDownLoad for stored download records, so it must be set before an app ad
     * row with state 0 is found not installed.
     */
    private DownloadAppDBManager downloadAppDBManager;
    /**
     * Passed along to the city selection and weather detail screens from the weather header.
     */
    private String currentCity;
    /**
     * Used to open screens and to launch the installer for a result, so it must be set before
     * weather links or install confirmations are used.
     */
    private BaseFragment currentFragment;
    /**
     * Text to highlight; account names are highlighted only when it is non-empty, article titles
     * whenever it is non-null.
     */
    private String mFilterText;

    /**
     * Takes effect on the next bind; rows already on screen keep their old highlighting until they
     * are refreshed.
     */
    public void setFilterText(String mFilterText) {
        this.mFilterText = mFilterText;
    }

    /**
     * Must be called before binding app ads, since initDownLoad dereferences this manager.
     */
    public void setDownloadAppDBManager(DownloadAppDBManager downloadAppDBManager) {
        this.downloadAppDBManager = downloadAppDBManager;
    }

    /**
     * The listener is read at click time rather than bind time, so a later call here affects rows
     * that are already bound.
     */
    public void setItemClickedListener(OnItemClickListener itemClickedListener) {
        this.itemClickedListener = itemClickedListener;
    }

    /**
     * Maps a position to a view type: the last position is the footer type whenever a footer is
     * set, and a null showStyle gives 0, the no-image layout. Ad rows (type 5 or 6) with showStyle
     * 2 or 4 and a non-zero ad_status are forced to 6, the style-6 layout. For example, type 5,
     * showStyle 4, ad_status 2 gives 6, while the same row with ad_status 0 gives 4. Every other
     * row uses its showStyle directly, including 100, 101 and 102 for the headers and the account
     * card.
     */
    @Override
    public int getItemViewType(int position) {

        int itemType = 5;

        // The footer test runs before any item is read, so the footer position is never looked up
        // in the data list.
        if (getFooter() != null && getItemCount() - 1 == position) {
            return 233333;
        }
        NewsItemData itemData = getData().get(position);
        Integer showType = itemData.getShowStyle();
        Integer ad_status = itemData.getAd_status();
        // Only a non-null showStyle is compared; unboxing a null Integer here would throw.
        if (showType != null) {

            int type = itemData.getType();
            // Both ad conditions give the same type; ad_status is null-checked before unboxing.
            if (
                    (type == 5 || type == 6) && (showType == 2) && (ad_status != null && ad_status != 0)) {
                itemType = 6;
            } else if ((type == 5 || type == 6) && (showType == 4) && (ad_status != null && ad_status != 0)) {
                itemType = 6;
            } else {
                itemType = getData().get(position).getShowStyle();
            }
        } else {
            itemType = 0;
        }
        return itemType;
    }


    /**
     * Chooses the layout by view type. Styles 1, 2, 4, 5 and 6 share ArticleOneImageViewHolder
     * with different layouts, style 3 uses the three-image holder, and 100, 101 and 102 build the
     * weather, special-topic and account holders. Any other value, including 0, falls to the
     * no-image holder.
     */
    @Override
    public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;

        switch (viewType) {

            case 1:
                holder = new ArticleOneImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.first_pager_style_1_layout, parent, false));
                break;
            case 2:

                holder = new ArticleOneImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.first_pager_style_2_layout, parent, false));
                break;
            case 3:
                holder = new ArticleThreesquareimageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.first_pager_style_3_layout, parent, false));
                break;
            case 4:
                holder = new ArticleOneImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.first_pager_style_4_layout, parent, false));
                break;
            case 5:
                holder = new ArticleOneImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.first_pager_style_5_layout, parent, false));
                break;
            case 6:
                holder = new ArticleOneImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.first_pager_style_6_layout, parent, false));
                break;

            case 100:
                holder = new WeatherHeadViewViewHodler(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_news_item_xin_weather_layout, parent, false));
                break;
            case 101:
                holder = new SpecialHeaderViewHodler(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_special_head_layout, parent, false));
                break;
            case 102:
                holder = new HeadLineRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_guanzhu_content_item, parent, false));
                break;
            default:
                holder = new ArticleNoImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.first_pager_style_0_layout, parent, false));
                break;
        }
        return holder;
    }



    /**
     * Switches on showStyle, not on the view type from getItemViewType. An ad row promoted to type
     * 6 still has showStyle 2 or 4, so it binds through the default article branch like other
     * articles. Each branch also resets night-mode colors, because holders are recycled across
     * rows.
     */
    @Override
    public void bindCustomViewHolder(BaseViewHolder holder, final NewsItemData itemData, final int position) {

        // Rows with no data are left as the holder was, without position or listeners being
        // updated.
        if (itemData == null) {
            return;
        }

        // The position is saved on the item so that download callbacks, which only hold the item,
        // can call notifyItemChanged for this row later.
        itemData.position = position;

        int showType = itemData.getShowStyle();
        switch (showType) {
            case 100:
                // The weather header's overlay is sized to the full screen width and 150dp high,
                // and it is shown only in night mode.
                ViewGroup.LayoutParams layoutParams = ((WeatherHeadViewViewHodler) holder).overlayImage.getLayoutParams();
                layoutParams.width = UIUtils.getScreenWidthPixels(getContext());
                layoutParams.height = UIUtils.dipToPx(getContext(), 150);
                ((WeatherHeadViewViewHodler) holder).overlayImage.setLayoutParams(layoutParams);
                if (SharedPreferenceManager.getNightMode()) {
                    ((WeatherHeadViewViewHodler) holder).overlayImage.setVisibility(View.VISIBLE);
                } else {
                    ((WeatherHeadViewViewHodler) holder).overlayImage.setVisibility(View.GONE);
                }

                // Each nested weather part (air, observe, forecast) may be null; missing numbers
                // are shown as "0" and missing text as a blank, so no field keeps text from a
                // previously bound row.
                WeatherInfo weatherInfo = itemData.getWeatherInfo();
                if (weatherInfo != null) {

                    ((WeatherHeadViewViewHodler) holder).tv_switchcity.setOnClickListener(this);
                    ((WeatherHeadViewViewHodler) holder).tv_futuretq.setTag(weatherInfo);
                    ((WeatherHeadViewViewHodler) holder).tv_futuretq.setOnClickListener(this);

                    Air air = weatherInfo.getAir();
                    Air.AirDetail airDetail = null;
                    String pm2_5 = null;
                    if (air != null)
                        airDetail = air.getAirDetail();

                    if (airDetail != null)
                        pm2_5 = airDetail.getPm2_5();

                    // An empty PM2.5 value shows "0", and the air-quality text and color are
                    // computed for "0" instead of being left unset.
                    if (!TextUtils.isEmpty(pm2_5)) {
                        ((WeatherHeadViewViewHodler) holder).ll_air_zl_today.setVisibility(View.VISIBLE);
                        ((WeatherHeadViewViewHodler) holder).tv_today_ph2_5.setText(pm2_5);
                        ((WeatherHeadViewViewHodler) holder).tv_today_air.setText(WeatherUtil.getAirText(pm2_5));
                        ((WeatherHeadViewViewHodler) holder).ll_air_zl_today
                                .setBackgroundColor(getContext().getResources().getColor(WeatherUtil.getAirColor(pm2_5)));
                    } else {
                        ((WeatherHeadViewViewHodler) holder).tv_today_ph2_5.setText("0");
                        ((WeatherHeadViewViewHodler) holder).tv_today_air.setText(WeatherUtil.getAirText("0"));
                        ((WeatherHeadViewViewHodler) holder).ll_air_zl_today
                                .setBackgroundColor(getContext().getResources().getColor(WeatherUtil.getAirColor("0")));
                    }

                    Observe observe = weatherInfo.getObserve();
                    Observe.ObserveDetail observeDetail = null;
                    String weatherType = null;
                    // Stays 0 when there is no weather type, so the image resource set below is 0
                    // in that case.
                    int id = 0;
                    String currTemp = null;
                    String windDir = null;
                    String currWindPower = null;

                    if (observe != null) {
                        observeDetail = observe.getObserveDetail();
                    }

                    if (observeDetail != null) {
                        weatherType = observeDetail.getWeatherType();
                        currTemp = observeDetail.getCurrTemp();
                        windDir = observeDetail.getCurrWindDirect();
                        currWindPower = observeDetail.getCurrWindPower();
                    }

                    if (!TextUtils.isEmpty(weatherType)) {
                        // A new WeatherXXSwitch is created on every bind just to map the weather
                        // type text to a drawable id.
                        id = new WeatherXXSwitch().getWeatherHeadDrawble(weatherType);
                        LogUtils.e("weather id", id + "");
                    }

                    ((WeatherHeadViewViewHodler) holder).iv_curr_weather_type.setImageResource(id);
                    ((WeatherHeadViewViewHodler) holder).tv_curr_temp.setText(currTemp);

                    Forecast forecast = weatherInfo.getForecast();
                    // Today is index 0 and tomorrow index 1; tomorrow is only read when the list
                    // has at least two entries, so a one-day forecast leaves it null.
                    List<Forecast.ForecastDetail> forecastDetailList = forecast != null ? forecast.getList_forecast() : null;

                    Forecast.ForecastDetail todayForcase = null;
                    Forecast.ForecastDetail tommrowForcase = null;

                    String hightForcaseVaule = null;
                    String nightTemp = null;


                    if (forecastDetailList != null && forecastDetailList.size() > 0) {
                        todayForcase = forecastDetailList.get(0);
                        tommrowForcase = forecastDetailList.size() > 1 ? forecastDetailList.get(1) : null;

                    }

                    if (todayForcase != null) {
                        hightForcaseVaule = todayForcase.getDayTemp();
                        nightTemp = todayForcase.getNightTemp();
                    }

                    // Falls back to the observed current temperature when today's forecast has no
                    // day temperature. For example, an empty day temperature with a current
                    // temperature of "18" shows "18" as the high.
                    if (TextUtils.isEmpty(hightForcaseVaule) && observeDetail != null)
                        hightForcaseVaule = observeDetail.getCurrTemp();

                    if (TextUtils.isEmpty(hightForcaseVaule)) {
                        ((WeatherHeadViewViewHodler) holder).tv_high_temp.setText("0");
                    } else {
                        ((WeatherHeadViewViewHodler) holder).tv_high_temp.setText(hightForcaseVaule);
                    }

                    if (TextUtils.isEmpty(nightTemp)) {
                        ((WeatherHeadViewViewHodler) holder).tv_low_temp.setText("0");
                    } else {
                        ((WeatherHeadViewViewHodler) holder).tv_low_temp.setText(nightTemp);
                    }
                    // A single space, not an empty string, is used for a missing weather type,
                    // wind direction or wind power.
                    if (TextUtils.isEmpty(weatherType)) {
                        ((WeatherHeadViewViewHodler) holder).tv_weather_type.setText(" ");
                    } else {
                        ((WeatherHeadViewViewHodler) holder).tv_weather_type.setText(weatherType);
                    }

                    if (TextUtils.isEmpty(windDir)) {
                        ((WeatherHeadViewViewHodler) holder).tv_wind_direction.setText(" ");
                    } else {
                        ((WeatherHeadViewViewHodler) holder).tv_wind_direction.setText(windDir);
                    }

                    if (TextUtils.isEmpty(currWindPower)) {
                        ((WeatherHeadViewViewHodler) holder).tv_wind_power.setText(" ");
                    } else {
                        ((WeatherHeadViewViewHodler) holder).tv_wind_power.setText(currWindPower);
                    }

                    String tommrowDayTemp = null;
                    String tommrowNightTemp = null;

                    String tommrowDayType = null;
                    String tommrowNightType = null;

                    if (tommrowForcase != null) {
                        tommrowDayTemp = tommrowForcase.getDayTemp();
                        tommrowNightTemp = tommrowForcase.getNightTemp();

                        tommrowDayType = tommrowForcase.getWeatherTypeDay();
                        tommrowNightType = tommrowForcase.getWeatherTypeNight();

                    }
                    if (TextUtils.isEmpty(tommrowDayTemp)) {
                        ((WeatherHeadViewViewHodler) holder).tv_tomorrow_temp_day.setText("0");
                    } else {
                        ((WeatherHeadViewViewHodler) holder).tv_tomorrow_temp_day.setText(tommrowDayTemp);
                    }

                    if (TextUtils.isEmpty(tommrowNightTemp)) {
                        ((WeatherHeadViewViewHodler) holder).tv_tomorrow_temp_night.setText("0");
                    } else {
                        ((WeatherHeadViewViewHodler) holder).tv_tomorrow_temp_night.setText(tommrowNightTemp);
                    }

                    // Tomorrow's weather text: equal day and night types show one value, different
                    // ones are joined with a connecting character, and if only one is present that
                    // one is shown; if both are missing the text is cleared.
                    if (!TextUtils.isEmpty(tommrowDayType) && !TextUtils.isEmpty(tommrowNightType)) {
                        if (TextUtils.equals(tommrowDayType, tommrowNightType))
                            ((WeatherHeadViewViewHodler) holder).tv_weather_type_tomorrow.setText(tommrowDayType);
                        else
                            ((WeatherHeadViewViewHodler) holder).tv_weather_type_tomorrow
                                    .setText(tommrowDayType + "转" + tommrowNightType);
                    } else if (TextUtils.isEmpty(tommrowDayType) && !TextUtils.isEmpty(tommrowNightType)) {
                        ((WeatherHeadViewViewHodler) holder).tv_weather_type_tomorrow.setText(tommrowNightType);
                    } else if (TextUtils.isEmpty(tommrowNightType) && !TextUtils.isEmpty(tommrowDayType)) {
                        ((WeatherHeadViewViewHodler) holder).tv_weather_type_tomorrow.setText(tommrowDayType);
                    } else
                        ((WeatherHeadViewViewHodler) holder).tv_weather_type_tomorrow.setText("");

                } else {
                    ((WeatherHeadViewViewHodler) holder).tv_today_ph2_5.setText("0");
                    ((WeatherHeadViewViewHodler) holder).tv_today_air.setText(WeatherUtil.getAirText("0"));
                    ((WeatherHeadViewViewHodler) holder).ll_air_zl_today
                            .setBackgroundColor(getContext().getResources().getColor(WeatherUtil.getAirColor("0")));
                }
                break;
            case 101:

                // Special-topic header colors follow night mode, and so does its divider, which
                // the layout must contain as divider_line.
                if (SharedPreferenceManager.getNightMode()) {
                    holder.itemView.setBackgroundResource(R.color.bg_gray_dark);
                    holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_fenge_night);
                } else {
                    holder.itemView.setBackgroundResource(R.color.bg_white);
                    holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_graydeep);
                }

                int imageWidth = UIUtils.getScreenWidthPixels(getContext());
                // Keeps a 29:15 width-to-height ratio with integer division; for example, a width
                // of 1080 gives 1080 * 15 / 29 = 558.
                int imageHeight = imageWidth * 15 / 29;

                ((SpecialHeaderViewHodler) holder).specialImage.getLayoutParams().width = imageWidth;
                ((SpecialHeaderViewHodler) holder).specialImage.getLayoutParams().height = imageHeight;


                ((SpecialHeaderViewHodler) holder).overlayImage.getLayoutParams().width = imageWidth;
                ((SpecialHeaderViewHodler) holder).overlayImage.getLayoutParams().height = imageHeight;

                // Rows with showStyle 101 are expected to carry special info, since it is
                // dereferenced without a null check.
                SpecialEntity.SpecialDetail entity = itemData.getmSpecialInfo();

                String details = entity.getDetails();
                String specialimg = entity.getSpecialimg();

                // Empty details hide the text view but still set an empty string, so recycled text
                // never shows through.
                if (TextUtils.isEmpty(details)) {
                    details = "";
                    ((SpecialHeaderViewHodler) holder).specialText.setVisibility(View.GONE);
                } else {
                    ((SpecialHeaderViewHodler) holder).specialText.setVisibility(View.VISIBLE);
                }

                // The text size setting values 1 to 4 map to 12, 14, 16 and 18 sp; any other value
                // leaves the size the view already had.
                int textsize = (int) SharedPreferenceManager.getTextSize(2);
                switch (textsize) {
                    case 1:
                        ((SpecialHeaderViewHodler) holder).specialText.setTextSize(12f);
                        break;
                    case 2:
                        ((SpecialHeaderViewHodler) holder).specialText.setTextSize(14f);
                        break;
                    case 3:
                        ((SpecialHeaderViewHodler) holder).specialText.setTextSize(16f);
                        break;
                    case 4:
                        ((SpecialHeaderViewHodler) holder).specialText.setTextSize(18f);
                        break;
                    default:

                        break;
                }
                ((SpecialHeaderViewHodler) holder).specialText.setText(details);


                // The special image and its overlay are loaded together with the domain so that
                // relative image paths resolve.
                LoadImageTools.displyImage(
                        getContext(),
                        specialimg,
                        ((SpecialHeaderViewHodler) holder).specialImage, ((SpecialHeaderViewHodler) holder).overlayImage, mDomain);
                break;
            case 102:
                // The account entity also gets the row position, which the follow click passes on
                // to cilckGuanZhu for local updates.
                GuanZhuContentEntity item = itemData.getOpenAccount();
                item.position = position;
                if (SharedPreferenceManager.getNightMode()) {
                    holder.itemView.setBackgroundResource(R.color.bg_gray_dark);
                    holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_fenge_night);
                    ((HeadLineRecyclerViewHolder) holder).overlay_image.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setBackgroundResource(R.color.bg_white);
                    holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_graydeep);
                    ((HeadLineRecyclerViewHolder) holder).overlay_image.setVisibility(View.GONE);
                }

                // Each occurrence of the filter text in the name is wrapped in the red font tag
                // before HTML rendering. For example, the name "City News" with filter "News"
                // becomes "City <font color='red' size='24'>News</font>".
                String name = item.getName();
                if (TextUtils.isEmpty(name)) {
                    name = "";
                } else {

                    if (!TextUtils.isEmpty(mFilterText)) {
                        name = name.replace(mFilterText, String.format(mFilterFormat, mFilterText));
                    }

                }


                ((HeadLineRecyclerViewHolder) holder).tv_title.setText(Html.fromHtml(name));

                // A relative image path is merged with mDomain unless Validator.isIPAddr accepts
                // it as is; an empty path gives an empty URI.
                String url = item.getAccountImgPath();
                if (TextUtils.isEmpty(url)) {
                    url = "";
                } else {
                    if (!Validator.isIPAddr(url))
                        url = UrlUtils.getMergedURL(mDomain, url);
                }
                ((HeadLineRecyclerViewHolder) holder).iv_suibian.setImageURI(Uri.parse(url));

                String des = item.getDescription();
                if (TextUtils.isEmpty(des)) {
                    des = "";
                }
                ((HeadLineRecyclerViewHolder) holder).tv_content.setText(des);


                // Follow state is read from the local follow database by account id on every bind
                // and written back onto the item, so the database, not the server response,
                // decides the icon shown.
                long headlineId = item.getAccountId();

                ((HeadLineRecyclerViewHolder) holder).tv_guanzhu_click.setVisibility(View.VISIBLE);
                ((HeadLineRecyclerViewHolder) holder).tv_guanzhu_fram.setVisibility(View.INVISIBLE);
                (((HeadLineRecyclerViewHolder) holder).pg_guanzhu).setVisibility(View.GONE);

                // The follow button is reset first to visible, with the frame hidden and the
                // spinner gone, so that a click still in progress on a recycled holder does not
                // leave it hidden.
                boolean hasFavor = DBHeadLineNumberManager.getInstances(getContext()).hasHeadLineNumber(headlineId);
                if (hasFavor) {
                    item.setFavor(true);
                    ((HeadLineRecyclerViewHolder) holder).tv_guanzhu_click.setImageResource(R.drawable.tth_yiguanzhu);
                } else {
                    item.setFavor(false);
                    ((HeadLineRecyclerViewHolder) holder).tv_guanzhu_click.setImageResource(R.drawable.tth_guanzhu);
                }

                //关注按钮
                ((HeadLineRecyclerViewHolder) holder).tv_guanzhu_fram.setTag(item);
                ((HeadLineRecyclerViewHolder) holder).pg_guanzhu.setTag(((HeadLineRecyclerViewHolder) holder).tv_guanzhu_fram);
                ((HeadLineRecyclerViewHolder) holder).tv_guanzhu_click.setTag(((HeadLineRecyclerViewHolder) holder).pg_guanzhu);

                ((HeadLineRecyclerViewHolder) holder).tv_guanzhu_click.setOnClickListener(this);
                // The follow button was tagged above with the spinner, the spinner with the frame
                // view, and the frame view with the account entity; onClick walks that chain back
                // to the entity, so the three setTag calls must stay in that order of meaning.
                holder.itemView.setTag(itemData);
                // The anonymous listener captures the position and item of this bind; a rebind
                // replaces it, so taps report the row as last bound.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickedListener != null) {
                            itemClickedListener.itemClick(position, itemData);
                        }
                    }
                });
                break;
            default:
                // Article rows of every style, including ads promoted to type 6, land here and are
                // cast to ArticleNoImageViewHolder for the shared fields.
                if (SharedPreferenceManager.getNightMode()) {
                    holder.itemView.setBackgroundResource(R.color.bg_gray_dark);
                    holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_fenge_night);
                } else {
                    holder.itemView.setBackgroundResource(R.color.bg_white);
                    holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_graydeep);
                }

                holder.itemView.setTag(itemData);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickedListener != null) {
                            itemClickedListener.itemClick(position, itemData);
                        }
                    }
                });

                // Text, tags and ad buttons are set first; images are loaded afterwards from the
                // same item with the domain.
                initBaseView(itemData, (ArticleNoImageViewHolder) holder);
                LoadImageTools.loadImage(getContext(), itemData, holder, mDomain);
                break;
        }
    }

    public void setDomain(String mDomain) {
        this.mDomain = mDomain;
    }

    /**
     * Fills the shared article fields: highlighted title, read or unread color, size, publish
     * time, tag icon, ad buttons, comment and read counts, and source. Every optional view is
     * reset on each call, because holders are reused across article and ad rows.
     */
    private void initBaseView(final NewsItemData itemData, final ArticleNoImageViewHolder holder) {
        String title = itemData.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = "";
        }

        // When a filter is set, every '%' is removed from the title before the filter text is
        // wrapped in the red font tag.
        if (!TextUtils.isEmpty(title)) {
            if (mFilterText != null) {
                title = title.replaceAll("%", "");
                title = title.replace(mFilterText, String.format(mFilterFormat, mFilterText));
            }
        }

        holder.tv_Title.setText(Html.fromHtml(title));

        // Titles whose news id is in the application's database are grayed, with a darker gray at
        // night. Unread titles take the textColorMy attribute resolved from the night or light app
        // style.
        boolean hasRead = BaseApplication.dbManager.isNewsExist(itemData.getId());
        if (hasRead) {
            if (SharedPreferenceManager.getNightMode()) {
                holder.tv_Title.setTextColor(getContext().getResources().getColor(R.color.text_gray4));
            } else {
                holder.tv_Title.setTextColor(getContext().getResources().getColor(R.color.text_gray));
            }
        } else {
            TypedArray attrs;
            if (SharedPreferenceManager.getNightMode()) {
                attrs = getContext().getTheme().obtainStyledAttributes(R.style.AppNight, new int[]{R.attr.textColorMy});
            } else {
                attrs = getContext().getTheme().obtainStyledAttributes(R.style.AppLight, new int[]{R.attr.textColorMy});
            }

            // The resource id is read before recycle(), because a TypedArray cannot be used after
            // it is recycled.
            int attributeResourceId = attrs.getResourceId(0, 0);
            attrs.recycle();
            android.content.res.ColorStateList cs = holder.tv_Title.getResources().getColorStateList(attributeResourceId);
            holder.tv_Title.setTextColor(cs);
        }

        // Title sizes run two steps larger than the special-topic text: setting 1 to 4 gives 15,
        // 17, 19 and 21 sp, and other values keep the current size.
        int textsize = (int) SharedPreferenceManager.getTextSize(2);
        switch (textsize) {
            case 1:
                holder.tv_Title.setTextSize(15f);
                break;
            case 2:
                holder.tv_Title.setTextSize(17f);
                break;
            case 3:
                holder.tv_Title.setTextSize(19f);
                break;
            case 4:
                holder.tv_Title.setTextSize(21f);
                break;
            default:
                break;
        }

        // The online time is formatted by DateTools; a null time shows a fixed placeholder text
        // instead.
        String time = "";
        Long createTime = itemData.getOnlineTime();
        if (createTime != null) {
            time = DateTools.getPublishTime(createTime);
        } else {
            time = "刚刚";
        }

        if (holder.tv_Time != null) {
            holder.tv_Time.setText(time);
        }

        Boolean isTop = itemData.getIstop();
        Boolean isHot = itemData.getIshot();

        // The tag icon is hidden first, then the row type decides it. Type 3 shows the
        // special-topic icon and replaces the time with the placeholder, types 5 and 6 show the ad
        // icon, and other types show the hot or top icon. Top wins when both apply, because it is
        // set second.
        holder.iv_tag.setVisibility(View.GONE);
        // Null flags count as false, so the checks below can unbox safely.
        if (isHot == null) isHot = false;
        if (isTop == null) isTop = false;

        int type = itemData.getType();
        switch (type) {
            case 3:
                holder.iv_tag.setVisibility(View.VISIBLE);
                holder.iv_tag.setImageResource(R.drawable.home_zhuanti);
                holder.tv_Time.setText("刚刚");
                break;
            case 5:
            case 6:
                holder.iv_tag.setVisibility(View.VISIBLE);
                holder.iv_tag.setImageResource(R.drawable.sy_guanggao);
                break;
            default:
                if (holder.iv_tag != null) {
                    holder.iv_tag.setVisibility(View.VISIBLE);
                    if (isHot || isTop) {

                        if (isHot)
                            holder.iv_tag.setImageResource(R.drawable.home_re);
                        if (isTop)
                            holder.iv_tag.setImageResource(R.drawable.home_zhiding);

                    } else {
                        holder.iv_tag.setVisibility(View.GONE);
                    }
                }
                break;
        }

        // Ad controls are hidden by default so a holder recycled from an ad row does not show them
        // on a normal article.
        if (holder.mDownLoadBtn != null)
            holder.mDownLoadBtn.setVisibility(View.GONE);

        if (holder.mDownloadFramBtn != null)
            holder.mDownloadFramBtn.setVisibility(View.GONE);

        if (holder.mDownLoadAppProgress != null)
            holder.mDownLoadAppProgress.setVisibility(View.GONE);

        //--------------------------处理广告--------------------------------

        switch (type) {
            // Only ad rows reach this switch. Statuses 1 and 3 tag the button with the item itself
            // for the phone flow. Status 2 tags it with the progress bar, which carries the item,
            // and onClick tells the two apart by the tag's class.
            case 5:
            case 6:
                int ad_status = itemData.getAd_status();
                switch (ad_status) {
                    case 1://拨打电话
                        holder.mDownLoadBtn.setTag(itemData);
                        holder.mDownLoadBtn.setVisibility(View.VISIBLE);
                        holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                        String phoneName = itemData.getAd_phoneName();
                        if (TextUtils.isEmpty(phoneName))
                            phoneName = "";
                        holder.mDownLoadBtn.setText(phoneName);
                        holder.mDownLoadBtn.setOnClickListener(this);
                        break;
                    case 2://app 应用
                        holder.mDownLoadBtn.setVisibility(View.VISIBLE);
                        holder.mDownLoadBtn.setText(getContext().getResources().getString(R.string.download_app));
                        holder.mDownloadFramBtn.setVisibility(View.VISIBLE);

                        String appPackageName = itemData.getAd_applying();
                        // The app state decides the button text and which of the progress bar and
                        // frame are visible; states not listed here get no tag chain from this
                        // switch.
                        int app_state = itemData.getAd_app_state();
                        switch (app_state) {
                            case 0: // 未安装 (后面再决策是否继续下载)
                                // For state 0 the installed check reports through a callback. An
                                // installed app moves the row to state 2 and builds the tag chain;
                                // otherwise initDownLoad checks stored download records and builds
                                // it.
                                ChannelUtil.isAppInstalled(appPackageName, new CheckedInstallCallBack() {
                                    @Override
                                    public void callBack(boolean ISInstall) {
                                        if (ISInstall) {
                                            itemData.setAd_app_state(2);
                                            holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                                            holder.mDownLoadBtn.setText("立即打开");
                                            holder.mDownLoadAppProgress.setTag(itemData);
                                            holder.mDownLoadBtn.setTag(holder.mDownLoadAppProgress);
                                        } else {
                                            initDownLoad(itemData, holder);
                                        }
                                    }
                                });
                                break;
                            case 1://已经下载(未安装)
                                // reInitDownload restores the tag chain and the progress stored on
                                // the item before the state-specific text and colors are applied.
                                reInitDownload(itemData, holder);
                                holder.mDownLoadBtn.setTextColor(getContext().getResources().getColor(R.color.text_blue));
                                holder.mDownLoadAppProgress.setVisibility(View.GONE);
                                holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                                holder.mDownLoadBtn.setText("立即安装");
                                break;
                            case 2://已经安装
                                reInitDownload(itemData, holder);
                                holder.mDownLoadAppProgress.setVisibility(View.GONE);
                                holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                                holder.mDownLoadBtn.setText("立即打开");
                                break;
                            case 4://正在下载-暂停下载
                                holder.mDownLoadBtn.setText("暂停下载");
                                holder.mDownLoadBtn.setTextColor(getContext().getResources().getColor(R.color.text_black2));
                                holder.mDownloadFramBtn.setVisibility(View.GONE);

                                reInitDownload(itemData, holder);

                                holder.mDownLoadAppProgress.setVisibility(View.VISIBLE);
                                // Max and progress come from the item fields that the download
                                // callbacks keep updated, so a rebind during a download redraws
                                // the current bar.
                                holder.mDownLoadAppProgress.setMax(itemData.downloadMaxProgress);
                                holder.mDownLoadAppProgress.setProgress(itemData.downLoadProgress);

                                break;
                            case 5://下载失败，重新下载
                                reInitDownload(itemData, holder);

                                holder.mDownLoadBtn.setTextColor(getContext().getResources().getColor(R.color.text_black2));
                                holder.mDownLoadBtn.setText("重新下载");
                                holder.mDownloadFramBtn.setVisibility(View.GONE);

                                break;
                            case 6://暂停下载-继续下载
                                holder.mDownLoadBtn.setText("继续下载");
                                holder.mDownLoadBtn.setTextColor(getContext().getResources().getColor(R.color.text_black2));
                                holder.mDownloadFramBtn.setVisibility(View.GONE);

                                holder.mDownLoadAppProgress.setVisibility(View.VISIBLE);
                                reInitDownload(itemData, holder);
                                break;
                        }
                        // The same adapter-wide listener serves every app state; the action is
                        // picked later from the item's state, not from the button text.
                        holder.mDownLoadBtn.setOnClickListener(this);
                        break;
                    case 3://转发电话
                        holder.mDownLoadBtn.setTag(itemData);
                        holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                        holder.mDownLoadBtn.setVisibility(View.VISIBLE);
                        String phoneName1 = itemData.getAd_phoneName();
                        if (TextUtils.isEmpty(phoneName1))
                            phoneName1 = "";
                        holder.mDownLoadBtn.setText(phoneName1);
                        holder.mDownLoadBtn.setOnClickListener(this);
                        break;
                }
                break;

        }
        //-----------------------------评论、播放、阅读数量

        int readCountI = itemData.getComments();
        // More than 10000 comments are collapsed to a capped label; for example, 12345 shows the
        // "10000+" label while exactly 10000 shows "10000".
        String replyCount;
        if (readCountI > 10000) {
            replyCount = "10000+评论";
        } else {
            replyCount = readCountI + "评论";
        }

        if (holder.tv_replyCount != null) {
            holder.tv_replyCount.setText(replyCount);
        }

        // Ads hide the read count. Type 1 rows ask for a count with the playback suffix and other
        // rows with an empty suffix, and an empty result falls back to a zero label of the
        // matching kind.
        if (type == 5 || type == 6) {
            holder.tv_ReadCount.setVisibility(View.GONE);
        } else {

            String readCount;
            if (type == 1) {
                readCount = itemData.getReadCount("播放");
                if (TextUtils.isEmpty(readCount))
                    readCount = "0播放";
            } else {
                readCount = itemData.getReadCount("");
                if (TextUtils.isEmpty(readCount))
                    readCount = "0阅读";
            }

            if (holder.tv_ReadCount != null) {
                holder.tv_ReadCount.setText(readCount);
                holder.tv_ReadCount.setVisibility(View.VISIBLE);
            }
        }
        //----------------------来源
        String comeFrom = itemData.getSourceName();

        // The source falls back in order: source name, then comefrom, then the linked account's
        // name, then a fixed default name.
        if (TextUtils.isEmpty(comeFrom)) {
            if (TextUtils.isEmpty(comeFrom))
                comeFrom = itemData.getComefrom();

            if (TextUtils.isEmpty(comeFrom) && itemData.getOpenAccount() != null) {
                comeFrom = itemData.getOpenAccount().getName();
            }

            if (TextUtils.isEmpty(comeFrom)) {
                comeFrom = "党媒头条";
            }
        }

        holder.tv_Comefrom.setText(comeFrom);
    }

    /**
     * Sets up an app ad row that is not installed, from the download record kept under the ad's
     * app URL. If a record exists and its local file is on disk, a finished download moves the row
     * to state 1 and stores the file path. An unfinished one shows the saved progress with the
     * continue label and keeps the current state, so a click takes onClick's start-or-continue
     * branch. A missing record or file resets the row to state 0. Either way, the tag chain is
     * built at the end.
     */
    private void initDownLoad(final NewsItemData itemData, final ArticleNoImageViewHolder holder) {

        String url = itemData.getAd_appurl();
        if (downloadAppDBManager.hasDownloadTask(url)) {
            ApkDownloadInfo info = downloadAppDBManager.getTask(url);

            String apkLocalFile = info.getDownloadLocalFile();

            if (!TextUtils.isEmpty(apkLocalFile) && new File(apkLocalFile).exists()) {

                if (info.isHasDownlodFinish()) {
                    itemData.setAd_app_downloadfile(apkLocalFile);
                    holder.mDownLoadAppProgress.setVisibility(View.GONE);
                    holder.mDownLoadBtn.setTextColor(getContext().getResources().getColor(R.color.text_blue));
                    itemData.setAd_app_state(1);
                    holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
                    holder.mDownLoadBtn.setText("立即安装");

                } else {
                    if (info != null) {
                        // The bar's max is the end point plus one. For example, an end point of
                        // 999 and a start point of 500 show 500 of 1000.
                        holder.mDownLoadAppProgress.setMax(info.getEndPoint() + 1);
                        holder.mDownLoadAppProgress.setProgress(info.getStartPoint());
                    } else {
                        holder.mDownLoadAppProgress.setMax(100);
                        holder.mDownLoadAppProgress.setProgress(0);

                    }
                    holder.mDownLoadBtn.setText("继续下载");
                    holder.mDownLoadAppProgress.setVisibility(View.VISIBLE);
                    holder.mDownLoadBtn.setTextColor(getContext().getResources().getColor(R.color.text_black2));
                    holder.mDownloadFramBtn.setVisibility(View.GONE);
                }
            } else {
                holder.mDownLoadBtn.setTextColor(getContext().getResources().getColor(R.color.text_blue));
                holder.mDownLoadAppProgress.setVisibility(View.GONE);
                itemData.setAd_app_state(0);
                holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mDownLoadBtn.setTextColor(getContext().getResources().getColor(R.color.text_blue));
            holder.mDownLoadAppProgress.setVisibility(View.GONE);
            itemData.setAd_app_state(0);
            holder.mDownloadFramBtn.setVisibility(View.VISIBLE);
        }

        // Built last on every path, so the button click can always reach the item through the
        // progress bar.
        holder.mDownLoadAppProgress.setTag(itemData);
        holder.mDownLoadBtn.setTag(holder.mDownLoadAppProgress);
    }

    /**
     * Builds the button-to-progress-bar-to-item tag chain and redraws progress from the item's
     * stored fields; onClick's download branch depends on this chain.
     */
    void reInitDownload(NewsItemData itemData, ArticleNoImageViewHolder holder) {
        holder.mDownLoadAppProgress.setTag(itemData);
        holder.mDownLoadAppProgress.setMax(itemData.downloadMaxProgress);
        holder.mDownLoadAppProgress.setProgress(itemData.downLoadProgress);
        holder.mDownLoadBtn.setTag(holder.mDownLoadAppProgress);
    }


    /**
     * Dispatches by view id. The ad button and the follow button read their data from tags set at
     * bind time, the city link uses currentCity, and the forecast link reads its WeatherInfo tag.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ad_down_btn:

                Object tag = view.getTag();
                // A ProgressBar tag marks an app download ad and a NewsItemData tag marks a phone
                // ad; any other tag makes the click do nothing.
                if (tag instanceof ProgressBar) {

                    Object barTag = ((ProgressBar) tag).getTag();
                    if (barTag instanceof NewsItemData) {


                        final NewsItemData itemData = (NewsItemData) barTag;
                        final int app_state = itemData.getAd_app_state();
                        switch (app_state) {

                            // States 0, 3, 5 and 6 start or continue the download once the URL
                            // passes the empty and format checks, each failing check showing its
                            // own toast. An existing task for the URL is reused with this adapter
                            // as listener and this item as current, so its callbacks update this
                            // row; otherwise a new task is created.
                            case 0://: 未安装 (后面再决策是否继续下载)
                            case 3://: 重新下载
                            case 5://重新下载 （下载失败）
                            case 6://继续下载 （暂停下载）
                                String url = itemData.getAd_appurl();

                                if (TextUtils.isEmpty(url)) {
                                    ToastUtil.showAlteroast(getContext(), "下载地址不能为空");
                                } else if (!Validator.isUrl(url)) {
                                    ToastUtil.showAlteroast(getContext(), "下载地址有误");
                                } else {

                                    if (DowloadAppTaskManager.getManager().hasDownLoadTask(url)) {
                                        DowloadAppTaskManager.getManager().getDownLoadTask(url)
                                                .setDownloadStateListener(this)
                                                .setmCurrentNew(itemData)
                                                .startDownLoadTask();
                                    } else {
                                        DowloadAppTaskManager.getManager().newDownloadTask(getContext(), url, this)
                                                .setmCurrentNew(itemData)
                                                .startDownLoadTask();
                                    }
                                }
                                break;
                            case 1://: 已下载
                                // The saved local path is turned into a file URI and opened with
                                // the package-archive MIME type, launched through currentFragment
                                // with request code 1000, which onActivityResult matches.
                                final Uri uriFile = Uri.parse("file://" + itemData.getAd_app_downloadfile());
                                DialogStyleManager4.showIosAlert(getContext(), "本机已经下载此应用是否去安装", "以后再说", "立刻安装", true, true,
                                        new DialogClickedListener() {
                                            @Override
                                            public void confirmCall() {
                                                Intent install = new Intent(Intent.ACTION_VIEW);
                                                install.setDataAndType(uriFile, "application/vnd.android.package-archive");
                                                // FLAG_ACTIVITY_NEW_TASK lets the activity start
                                                // even when the context is not an activity.
                                                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                currentFragment.startActivityForResult(install, 1000);
                                            }

                                            @Override
                                            public void cancelCall() {

                                            }
                                        }).show();
                                break;
                            case 2: //已安装
                                DialogStyleManager4.showIosAlert(getContext(), "本机已经安装此应用是否去打开", "取消", "立刻打开", true, true,
                                        new DialogClickedListener() {
                                            @Override
                                            public void confirmCall() {
                                                // The installed app is launched by the package name
                                                // stored on the ad.
                                                String packageName = itemData.getAd_applying();
                                                ChannelUtil.doStartApplicationWithPackageName(getContext(), packageName);
                                            }

                                            @Override
                                            public void cancelCall() {

                                            }
                                        }).show();
                                break;
                            // State 4 pauses the task for this URL; if the manager has none, a new
                            // task is created only so it can be paused.
                            case 4://正在下载
                                String url1 = itemData.getAd_appurl();

                                if (DowloadAppTaskManager.getManager().hasDownLoadTask(url1)) {
                                    DowloadAppTaskManager.getManager().getDownLoadTask(url1).
                                            setDownloadStateListener(this).
                                            pauseDownloadTask();
                                } else {
                                    DowloadAppTaskManager.getManager().newDownloadTask(getContext(), url1, this)
                                            .pauseDownloadTask();
                                }
                                break;
                        }
                    }

                } else {
                    // Phone ads confirm before dialing; status 1 and status 3 choose different
                    // confirm labels, and any other status leaves the label empty.
                    if (tag instanceof NewsItemData) {
                        final String phone = ((NewsItemData) tag).getAd_phonenum();
                        int status = ((NewsItemData) tag).getAd_status();

                        String firstText = "";
                        switch (status) {
                            case 1://直接拨打电话
                                firstText = getContext().getString(R.string.play_phone);
                                break;
                            case 3://转发电话
                                firstText = getContext().getString(R.string.play_call);
                                break;

                        }

                        DialogStyleManager4
                                .showIosAlert(getContext(), phone, getContext().getString(R.string.cancel), firstText, true, true,
                                        new DialogClickedListener() {

                                            @Override
                                            public void confirmCall() {
                                                // ACTION_DIAL opens the dialer with the number
                                                // filled in rather than placing the call.
                                                Intent intent = new Intent(
                                                        "android.intent.action.DIAL",
                                                        Uri.parse("tel:"
                                                                + phone)); // 跳转到拨号界面，同时传递电话号码
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                getContext().startActivity(intent);
                                            }

                                            @Override
                                            public void cancelCall() {

                                            }
                                        }
                                ).show();
                    }
                }
                break;
            case R.id.tv_switchcity:
                // 切换城市
                Bundle mBundle = new Bundle();
                // The city selection screen receives the current city under "current_city".
                mBundle.putString("current_city", currentCity);
                currentFragment.toActivity(ActivitySelectCity.class, mBundle);
                break;
            case R.id.tv_futuretq:
                WeatherInfo mWeatherInfo = (WeatherInfo) view.getTag();
                if (mWeatherInfo != null) {
                    Bundle mBundle1 = new Bundle();
                    // The weather detail screen gets the whole WeatherInfo as a Serializable along
                    // with the current city.
                    mBundle1.putSerializable("weartherentity", mWeatherInfo);
                    mBundle1.putString("currCity", currentCity);
                    currentFragment.toActivity(WeatherDetailActivity.class, mBundle1);
                }
                break;
            case R.id.tv_guanzhu_click:

                // Walks the tag chain set in bind: button to spinner to frame view to account
                // entity.
                final ProgressBar progressBar = (ProgressBar) view.getTag();
                final ImageView framView = (ImageView) progressBar.getTag();
                if (progressBar != null) {
                    final GuanZhuContentEntity entity = (GuanZhuContentEntity) framView.getTag();
                    final int position = entity.position;
                    // The frame and spinner stay visible and the button hidden until cilckGuanZhu
                    // ends, so the same account cannot be clicked again meanwhile.
                    framView.setVisibility(View.VISIBLE);
                    view.setVisibility(View.INVISIBLE);

                    progressBar.setVisibility(View.VISIBLE);
                    cilckGuanZhu(entity, position, progressBar, framView);

                }
                break;
        }
    }

    /**
     * Finds the first row whose open account is the same instance as the one given, by reference
     * rather than equals, and refreshes only that row; it does nothing if no row holds it. The
     * rebind then reads the follow state from the database.
     */
    private void notifyOpenAccountChanged(GuanZhuContentEntity item) {
        List<NewsItemData> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getOpenAccount() == item) {
                notifyItemChanged(i, data.get(i));
                return;
            }
        }
    }

    /**
     * Toggles following: upDown is the opposite of the current favor flag. When logged in, the
     * request sends alternating keys and values, for example accountId "42" with upDown "true"
     * when following. A true "s" field in the reply updates the flag and the follow database. A
     * false one sets the flag back to its previous value, and a malformed reply only shows a
     * toast; every reply path then refreshes the row. When logged out, the database and flag
     * change locally and the row at the given position is refreshed.
     */
    public void cilckGuanZhu(final GuanZhuContentEntity item, final int position, final ProgressBar progressBar, final ImageView framView) {

        final boolean upDown = !(item.isFavor());
        if (LoginManager.getInstance().isLogin()) {
            final String[] param = {
                    "accountId", item.getAccountId() + "",
                    "upDown", upDown + ""};
            ((BaseApplication) getContext().getApplicationContext()).request(
                    new HttpUtil.HttpListenner() {
                        @Override
                        public void onRemoteResult(String result) {
                            // The spinner and frame are hidden as soon as any reply arrives,
                            // before parsing, so a bad reply still brings the button back on the
                            // next bind.
                            progressBar.setVisibility(View.INVISIBLE);
                            framView.setVisibility(View.INVISIBLE);
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(result);
                                // optBoolean gives false when "s" is missing, so a reply without
                                // it counts as a failure.
                                boolean success = obj.optBoolean("s");
                                if (success) {
                                    if (upDown) {
                                        ToastUtil.showSuccessToast(getContext(), "关注成功");
                                        item.setFavor(true);
                                        // The database is written before the refresh, because the
                                        // rebind reads the follow state from it.
                                        DBHeadLineNumberManager.getInstances(getContext()).addHeadLine(item.getAccountId(), item);

                                        notifyOpenAccountChanged(item);
                                    } else {
                                        ToastUtil.showSuccessToast(getContext(), "取消关注成功");
                                        item.setFavor(false);
                                        DBHeadLineNumberManager.getInstances(getContext()).cancelHeadLineNumber(item.getAccountId());

                                        notifyOpenAccountChanged(item);

                                    }
                                } else {
                                    if (upDown) {
                                        ToastUtil.showFailToast(getContext(), "关注失败");
                                        item.setFavor(false);
                                        notifyOpenAccountChanged(item);
                                    } else {
                                        ToastUtil.showFailToast(getContext(), "取消关注失败");
                                        item.setFavor(true);

                                        notifyOpenAccountChanged(item);

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showFailToast(getContext(), upDown ? "关注失败" : "取消关注失败");
                                // A parse failure changes neither the flag nor the database; the
                                // refresh just redraws the stored state.
                                notifyOpenAccountChanged(item);
                            }
                        }
                    }, 1,
                    UrlUtils.URL_GUANZHU_ADD_OR_CANCEL, param);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            framView.setVisibility(View.INVISIBLE);

            if (upDown) {
                item.setFavor(true);
                DBHeadLineNumberManager.getInstances(getContext()).addHeadLine(item.getAccountId(), item);
                ToastUtil.showSuccessToast(getContext(), "关注成功");
                // The logged-out path uses the position captured at bind time, not an identity
                // search, and puts the same entity back on that row before refreshing it.
                NewsItemData itemData = getData().get(position);
                itemData.setOpenAccount(item);
                notifyItemChanged(position, itemData);

            } else {
                item.setFavor(false);
                DBHeadLineNumberManager.getInstances(getContext()).cancelHeadLineNumber(item.getAccountId());
                ToastUtil.showSuccessToast(getContext(), "取消关注成功");

                NewsItemData itemData = getData().get(position);
                itemData.setOpenAccount(item);
                notifyItemChanged(position, itemData);

            }
        }
    }

    //下载接口回调
    @Override
    public void startDownLoad(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo info, int startProgress, int endProgress) {
        // Every download callback finds its row through the item set on the task and the position
        // stored during binding; the button and progress bar arguments are not used. Starting
        // stores a max of task max plus one, the current progress and the local file name, then
        // moves the row to state 4.
        NewsItemData itemData = task.getmCurrentNew();
        int position = itemData.position;

        itemData.downloadMaxProgress = task.getMax() + 1;
        itemData.downLoadProgress = task.getCurrentProgress();

        itemData.setAd_app_downloadfile(task.getTaskLoacFileName());
        itemData.setAd_app_state(4);
        notifyItemChanged(position, itemData);
    }

    @Override
    public void downloding(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo info, int progress) {
        NewsItemData itemData = task.getmCurrentNew();
        int position = itemData.position;

        // Only progress changes while downloading; each update triggers a rebind of that row.
        itemData.downLoadProgress = task.getCurrentProgress();
        notifyItemChanged(position, itemData);
    }

    @Override
    public void downloadSuccess(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo info) {

        // Moves the row to state 1 so a later click offers installation, then asks right away with
        // the same installer intent used by the click path.
        final NewsItemData itemData = task.getmCurrentNew();
        int position = itemData.position;

        itemData.downLoadProgress = task.getCurrentProgress();
        itemData.setAd_app_state(1);
        notifyItemChanged(position, itemData);
        DialogStyleManager4.showIosAlert(getContext(), "本机已经下载此应用是否去安装", "以后再说", "立刻安装", true, true,
                new DialogClickedListener() {
                    @Override
                    public void confirmCall() {
                        Uri uriFile = Uri.parse("file://" + itemData.getAd_app_downloadfile());
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(uriFile, "application/vnd.android.package-archive");
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        currentFragment.startActivityForResult(install, 1000);
                    }

                    @Override
                    public void cancelCall() {

                    }
                }).show();
    }

    @Override
    public void downloadFail(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo info, String failReasean) {
        // The reason is only logged; the row moves to state 5, so its button offers a retry.
        LogUtils.e("下载失败", failReasean);
        ToastUtil.showFailToast(getContext(), "下载失败");

        NewsItemData itemData = task.getmCurrentNew();
        int position = itemData.position;

        itemData.downLoadProgress = task.getCurrentProgress();
        itemData.setAd_app_state(5);
        notifyItemChanged(position, itemData);
    }

    @Override
    public void downloadPause(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo info) {
        // Pausing keeps the reached progress and moves the row to state 6, whose click continues
        // the same task.
        NewsItemData itemData = task.getmCurrentNew();
        int position = itemData.position;

        itemData.downLoadProgress = task.getCurrentProgress();
        itemData.setAd_app_state(6);
        notifyItemChanged(position, itemData);

    }

    /**
     * Used for the city and weather screens when their links are clicked.
     */
    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    /**
     * Required before the weather links, install prompts or the download success dialog are used.
     */
    public void setCurrentFragment(BaseFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    /**
     * Handles only request code 1000, the code used to launch the installer, and just logs the
     * result code and data; no row state changes here, so installed rows are picked up on a later
     * bind.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                LogUtils.e("resultCode", resultCode + "");
                LogUtils.e("data", data + "");
                break;
        }
    }
}
