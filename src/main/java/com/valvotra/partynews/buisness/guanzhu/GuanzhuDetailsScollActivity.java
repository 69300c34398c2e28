/*
 * Reads the account from the intent and finishes at once when it is missing; otherwise it fills
 * the header and builds three feed tabs through HeadlinePagerAdapter. Colorful recolours the
 * header, tabs, line and follow button when refreshTheme is called. The follow state lives in
 * isFavor and is mirrored by showFavor into the entity and the button. A tap disables the button
 * until toggleFavor completes, either directly when logged out or in the server callback.
 * onActivityResult takes the state back from detail screens, and finish sends it to the caller on
 * every close.
 */
package com.valvotra.partynews.buisness.guanzhu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import colorful.Colorful;

import com.facebook.drawee.view.SimpleDraweeView;
import com.k.net.HttpUtil;
import com.valvotra.partynews.BaseAppActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.HeadlinePagerAdapter;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.widget.ToastUtil;

import org.json.JSONObject;

/**
 * An account's ("头条号") page: header with avatar, name, description and a follow button, over
 * three {@link HeadLinePagerFragment} feeds (all / image sets / videos) in a tabbed ViewPager.
 * <p>
 * Extras: "guanzhucontententity" (the account), optional "channelid" (Long) and "domain" (image
 * host), "currentPosition" and "position" (the caller's row). On close it returns those two
 * positions with the follow state as "isguanzhu" (read for request 4099) and "isAttented" (read
 * for the other request codes).
 * <p>
 * Following is done on the server (/api/account/toFavor) when logged in, and in the local
 * {@link DBHeadLineNumberManager} either way.
 */
public class GuanzhuDetailsScollActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Tab titles; the length of this array also sets how many pages the pager keeps alive.
     */
    private static final String[] TAB_TITLES = {"全部", "图集", "视频"};

    private GuanZhuContentEntity mEntity;
    private int mCurrentPosition;
    private int mPosition;
    /**
     * Changed only through showFavor, which keeps the entity and the button in step with it.
     */
    private boolean isFavor;

    private TextView mAttentBtn;
    private ProgressBar mAttentProgress;
    private Colorful mColorful;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEntity = (GuanZhuContentEntity) getIntent().getSerializableExtra("guanzhucontententity");
        mCurrentPosition = getIntent().getIntExtra("currentPosition", 0);
        // -1 when the caller gives no row; finish returns it unchanged.
        mPosition = getIntent().getIntExtra("position", -1);
        if (mEntity == null) {
            // The overridden finish still sets a result, with isFavor false, before closing.
            finish();
            return;
        }
        Object channel = getIntent().getSerializableExtra("channelid");
        // channelid is used only when it is a Long; any other type gives the feeds a null channel.
        Long channelId = channel instanceof Long ? (Long) channel : null;
        String domain = getIntent().getStringExtra("domain");

        setContentView(R.layout.activity_guanzhu_details);
        String name = TextUtils.isEmpty(mEntity.getName()) ? "头条号" : mEntity.getName();
        setTitle(name);
        ((TextView) findViewById(R.id.guanzhu_name)).setText(name);
        ((TextView) findViewById(R.id.guanzhu_description)).setText(
                mEntity.getDescription() == null ? "" : mEntity.getDescription());
        String avatar = mEntity.getAccountImgPath();
        // An avatar path that Validator.isIPAddr rejects is treated as relative and joined to the
        // domain extra; an accepted path is used as it is, and an empty one gives an empty URI.
        if (TextUtils.isEmpty(avatar)) {
            avatar = "";
        } else if (!Validator.isIPAddr(avatar)) {
            avatar = UrlUtils.getMergedURL(domain, avatar);
        }
        ((SimpleDraweeView) findViewById(R.id.guanzhu_avatar)).setImageURI(Uri.parse(avatar));

        mAttentBtn = (TextView) findViewById(R.id.attent_btn);
        mAttentProgress = (ProgressBar) findViewById(R.id.attentding_progress);
        mAttentBtn.setOnClickListener(this);
        // A follow kept only locally (logged out) counts as well.
        showFavor(mEntity.isFavor()
                || DBHeadLineNumberManager.getInstances(this).hasHeadLineNumber(mEntity.getAccountId()));

        ViewPager pager = (ViewPager) findViewById(R.id.guanzhu_pager);
        // A limit of 2 on each side keeps all three pages alive, so switching tabs does not
        // recreate the feeds.
        pager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        pager.setAdapter(new HeadlinePagerAdapter(getSupportFragmentManager(), this, TAB_TITLES,
                mEntity.getAccountId(), mEntity, channelId));
        ((TabLayout) findViewById(R.id.guanzhu_tabs)).setupWithViewPager(pager);

        mColorful = new Colorful.Builder(this)
                .backgroundColor(R.id.guanzhu_header, R.attr.mBackground)
                .backgroundColor(R.id.guanzhu_tabs, R.attr.mBackground)
                .textColor(R.id.guanzhu_name, R.attr.textColorMy)
                .textColor(R.id.guanzhu_description, R.attr.textColorHomeItem2)
                .textColor(R.id.attent_btn, R.attr.attent_text_color)
                .backgroundDrawable(R.id.attent_btn, R.attr.attention_button_detail_bg)
                .backgroundColor(R.id.guanzhu_line, R.attr.line)
                .create();
    }

    @Override
    public void refreshTheme(int id) {
        super.refreshTheme(id);
        if (mColorful != null) {
            mColorful.setTheme(id);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.attent_btn) {
            // Stays disabled until onFavorChanged or the failure branch re-enables it, so a second
            // tap cannot start another toggle in between.
            mAttentBtn.setEnabled(false);
            mAttentProgress.setVisibility(View.VISIBLE);
            toggleFavor();
        }
    }

    /** Follows when not followed, else unfollows. */
    private void toggleFavor() {
        // The requested state, captured now so the callback applies what was asked (true means
        // follow, false unfollow).
        final boolean upDown = !isFavor;
        // When logged out, the change is made only locally and no request is sent.
        if (!LoginManager.getInstance().isLogin()) {
            onFavorChanged(upDown);
            return;
        }
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                boolean success = false;
                try {
                    // Success is the reply's boolean "s"; an unparsable reply or a missing key
                    // counts as failure.
                    success = new JSONObject(result).optBoolean("s");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (success) {
                    onFavorChanged(upDown);
                } else {
                    // On failure isFavor and the stored follow are left as they were; only the
                    // button and the progress bar are restored.
                    mAttentBtn.setEnabled(true);
                    mAttentProgress.setVisibility(View.GONE);
                    ToastUtil.showFailToast(GuanzhuDetailsScollActivity.this, upDown ? "关注失败" : "取消关注失败");
                }
            }
        }, 1, UrlUtils.URL_GUANZHU_ADD_OR_CANCEL,
                "accountId", "" + mEntity.getAccountId(), "upDown", "" + upDown);
    }

    private void onFavorChanged(boolean favor) {
        mAttentBtn.setEnabled(true);
        mAttentProgress.setVisibility(View.GONE);
        showFavor(favor);
        // The local store is updated on both the logged-in and logged-out paths, so the
        // hasHeadLineNumber check in onCreate sees the follow the next time the page opens.
        DBHeadLineNumberManager db = DBHeadLineNumberManager.getInstances(this);
        if (favor) {
            db.addHeadLine(mEntity.getAccountId(), mEntity);
        } else {
            db.cancelHeadLineNumber(mEntity.getAccountId());
        }
        ToastUtil.showSuccessToast(this, favor ? "关注成功" : "取消关注成功");
    }

    /** Shows the state; the entity (also handed to the feeds' detail screens) follows it. */
    private void showFavor(boolean favor) {
        isFavor = favor;
        mEntity.setFavor(favor);
        mAttentBtn.setSelected(favor);
        mAttentBtn.setText(favor ? "已关注" : "关注");
    }

    /** Detail screens opened from the feeds return the account's follow state as "isAttented". */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null mAttentBtn means onCreate stopped early for a missing account, so there is no
        // header to update.
        if (data != null && data.hasExtra("isAttented") && mAttentBtn != null) {
            showFavor(data.getBooleanExtra("isAttented", isFavor));
        }
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("currentPosition", mCurrentPosition);
        data.putExtra("position", mPosition);
        data.putExtra("isguanzhu", isFavor);
        data.putExtra("isAttented", isFavor);
        // RESULT_OK is set on every close, including the back key and the early finish in
        // onCreate.
        setResult(RESULT_OK, data);
        super.finish();
    }
}
