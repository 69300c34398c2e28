/*
 * Shows followable account rows (name, avatar, description) and toggles each account's follow
 * state when its button is tapped. Binding stores the row's entity at the end of a chain of view
 * tags: button, then progress bar, then overlay image, then entity. The shared click handler walks
 * that chain, shows the busy state and calls cilckGuanZhu. When a user is logged in, that method
 * posts the change to the server; otherwise it writes the change straight to the local headline
 * DB. Either way it then rebinds the row and asks a known parent fragment to refresh.
 */
package com.valvotra.partynews.adapter;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.k.net.HttpUtil;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.guanzhu.DBHeadLineNumberManager;
import com.valvotra.partynews.buisness.guanzhu.GuanZhuFragment;
import com.valvotra.partynews.buisness.home.HomeGuanZhuFragment;
import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.viewholder.HeadLineRecyclerViewHolder;
import com.valvotra.partynews.widget.ToastUtil;
import com.zly.www.easyrecyclerview.adapter.CommonAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionHeadlineRecyclerAdapter extends CommonAdapter<GuanZhuContentEntity, HeadLineRecyclerViewHolder> implements View.OnClickListener {
    /**
     * Base address joined with avatar paths that Validator.isIPAddr rejects, turning them into
     * full links.
     */
    private String domain;
    private OnItemClickListener onItemClickListener;
    /**
     * Search term highlighted in account names; when null or empty, names are shown unchanged.
     */
    private String mFilterText;
    /**
     * HTML wrapper put around each match of the filter text; it only takes effect because the
     * title is set through Html.fromHtml.
     */
    private static final String mFilterFormat="<font color='red' size='24'>%s</font>";
    /**
     * Fragment told to reload after a follow change; only GuanZhuFragment and HomeGuanZhuFragment
     * instances are notified, and any other value, including null, is ignored.
     */
    private BaseFragment mParentFragment;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setFilterText(String filterText) {
        mFilterText = filterText;
    }
    public void setParentFragment(BaseFragment parentFragment){
        this.mParentFragment=parentFragment;
    }

    @Override
    public HeadLineRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        return new HeadLineRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_guanzhu_content_item, parent, false));
    }

    @Override
    public void bindCustomViewHolder(HeadLineRecyclerViewHolder holder, GuanZhuContentEntity guanZhuContentEntity, final int position) {
        // Takes the item from getData() by position and records that position on it, so the click
        // handler can later rebind exactly this row.
        final GuanZhuContentEntity item = getData().get(position);
        item.position = position;
        // Both branches set the overlay, background and divider, so a recycled row never keeps the
        // other mode's look.
        if (SharedPreferenceManager.getNightMode()) {
            holder.overlay_image.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundResource(R.color.bg_gray_dark);
            holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_fenge_night);
        } else {
            holder.overlay_image.setVisibility(View.GONE);
            holder.itemView.setBackgroundResource(R.color.bg_white);
            holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_graydeep);
        }
        String name = item.getName();
        if (TextUtils.isEmpty(name)){
            name="";
        }else{
            // Replaces every match, e.g. name "Daily News" with filter "News" becomes "Daily <font
            // color='red' size='24'>News</font>", and only "News" is highlighted.
            if (!TextUtils.isEmpty(mFilterText)){
                name=name.replace(mFilterText,String.format(mFilterFormat,mFilterText));
            }
        }
        holder.tv_title.setText(Html.fromHtml(name));
        String url = item.getAccountImgPath();
        // An empty avatar path becomes "", so Uri.parse always receives a string.
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else {
            //拼接完整的网络链接
            if (!Validator.isIPAddr(url)) {
                url = UrlUtils.getMergedURL(domain, url);
            }
        }
        holder.iv_suibian.setImageURI(Uri.parse(url));
        String des = item.getDescription();
        if (TextUtils.isEmpty(des)) {
            des = "";
        }
        holder.tv_content.setText(des);
        long headlineId = item.getAccountId();


        // Resets the row to its idle state (button shown, overlay hidden), since a recycled holder
        // may still show another row's pending request.
        holder.tv_guanzhu_click.setVisibility(View.VISIBLE);
        holder.tv_guanzhu_fram.setVisibility(View.INVISIBLE);
        // Followed when the server says so or the local headline DB holds the account (follows
        // made while logged out).
        if (item.isFavor() || DBHeadLineNumberManager.getInstances(getContext()).hasHeadLineNumber(headlineId)) {
            // Writes the combined result back to the entity, because cilckGuanZhu decides between
            // follow and unfollow from isFavor alone.
            item.setFavor(true);
            holder.tv_guanzhu_click.setImageResource(R.drawable.tth_yiguanzhu);
        } else {
            item.setFavor(false);
            holder.tv_guanzhu_click.setImageResource(R.drawable.tth_guanzhu);
        }

        // The adapter handles the button itself and finds the row data through the tag chain set
        // below.
        holder.tv_guanzhu_click.setOnClickListener(this);
        holder.tv_guanzhu_fram.setTag(item);
        holder.pg_guanzhu.setTag(holder.tv_guanzhu_fram);
        holder.tv_guanzhu_click.setTag(holder.pg_guanzhu);
        // position is captured at bind time, so the listener reports the row's position as of its
        // last bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.itemClick(position, item);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the follow button id is handled; any other view id does nothing.
        switch (v.getId()) {
            case R.id.tv_guanzhu_click:
                ProgressBar progressBar = (ProgressBar) v.getTag();
                final ImageView framView = (ImageView) progressBar.getTag();
                if (progressBar != null) {
                    final GuanZhuContentEntity entity = (GuanZhuContentEntity) framView.getTag();
                    final int position = entity.position;
                    // Swaps the button for the overlay and spinner until the request ends; the
                    // rebind done by notifyItemChanged restores the button.
                    v.setVisibility(View.INVISIBLE);
                    framView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    cilckGuanZhu(entity, position, progressBar, framView);
                }
                break;
        }
    }

    /**
     * Follows the account when the entity is not favoured and unfollows it otherwise. When logged
     * in, the entity and local DB change only if the JSON reply has "s" true; any other reply
     * shows a failure toast and leaves them as they were. When logged out, the local DB changes at
     * once. All outcomes end in notifyItemChanged for the stored position.
     */
    public void cilckGuanZhu(final GuanZhuContentEntity item, final int position, final ProgressBar progressBar,
                             final ImageView framView) {
        // true means follow and false means unfollow; it is fixed at click time so the response
        // callback acts in the same direction.
        final boolean upDown;
        if (!item.isFavor()) {
            upDown = true;
        } else {
            upDown = false;
        }
        if (LoginManager.getInstance().isLogin()) {
            // Keys and values alternate and are sent as strings, e.g. account 42 being followed
            // gives {"accountId","42","upDown","true"}.
            String[] param = new String[]{"accountId", "" + item.getAccountId(), "upDown", "" + upDown};
            ((BaseApplication) getContext().getApplicationContext()).request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String result) {
                    // Clears the spinner and overlay before parsing, so they go away whatever the
                    // reply holds.
                    progressBar.setVisibility(View.GONE);
                    framView.setVisibility(View.INVISIBLE);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optBoolean yields false when "s" is absent, so such a reply counts as a
                        // failure.
                        boolean success = jsonObject.optBoolean("s");
                        if (success) {
                            if (upDown) {
                                ToastUtil.showSuccessToast(getContext(), "关注成功");
                                item.setFavor(true);
                                // Keeps the local DB in step with the server, because
                                // bindCustomViewHolder also consults the DB to decide the shown
                                // state.
                                DBHeadLineNumberManager.getInstances(getContext()).addHeadLine(item.getAccountId(), item);
                                notifyItemChanged(position, item);
                            } else {
                                ToastUtil.showSuccessToast(getContext(), "取消关注成功");
                                item.setFavor(false);
                                DBHeadLineNumberManager.getInstances(getContext()).cancelHeadLineNumber(item.getAccountId()
                                );
                                notifyItemChanged(position, item);
                            }
                            // The parent fragment is refreshed only after a successful change.
                            if (mParentFragment!=null){
                                if (mParentFragment instanceof GuanZhuFragment){
                                    ((GuanZhuFragment)mParentFragment).notifyMyData();
                                }else if(mParentFragment instanceof HomeGuanZhuFragment){
                                    ((HomeGuanZhuFragment)mParentFragment).notifyMyData();
                                }
                            }
                        } else {
                            if (upDown) {
                                ToastUtil.showFailToast(getContext(), "关注失败");
                            } else {
                                ToastUtil.showFailToast(getContext(), "取消关注失败");
                            }
                            // The entity is untouched here, so the rebind shows the button as it
                            // was before the tap.
                            notifyItemChanged(position, item);
                        }
                    } catch (JSONException e) {
                        // A response that is not JSON is logged, a failure toast is shown and the
                        // row is rebound to restore the follow button.
                        e.printStackTrace();
                        if (upDown) {
                            ToastUtil.showFailToast(getContext(), "关注失败");
                        } else {
                            ToastUtil.showFailToast(getContext(), "取消关注失败");
                        }
                        notifyItemChanged(position, item);
                    }
                }
            }, 1, UrlUtils.URL_GUANZHU_ADD_OR_CANCEL, param);
        } else {
            // Without login, the change lives only in the local headline DB, which
            // bindCustomViewHolder reads to show the account as followed.
            progressBar.setVisibility(View.GONE);
            if (upDown) {
                item.setFavor(true);
                DBHeadLineNumberManager.getInstances(getContext()).addHeadLine(item.getAccountId(), item);
                ToastUtil.showSuccessToast(getContext(), "关注成功");
                notifyItemChanged(position, item);
            } else {
                item.setFavor(false);
                DBHeadLineNumberManager.getInstances(getContext()).cancelHeadLineNumber
                        (item.getAccountId());
                notifyItemChanged(position, item);
                ToastUtil.showSuccessToast(getContext(), "取消关注成功");
            }
            if (mParentFragment!=null){
                if (mParentFragment instanceof GuanZhuFragment){
                    ((GuanZhuFragment)mParentFragment).notifyMyData();
                }else if(mParentFragment instanceof HomeGuanZhuFragment){
                    ((HomeGuanZhuFragment)mParentFragment).notifyMyData();
                }
            }
        }
    }
}
