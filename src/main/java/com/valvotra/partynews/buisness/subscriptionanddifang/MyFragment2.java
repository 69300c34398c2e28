/*
 * Shows a paged, pull-to-refresh list of subscription entries and lets the user subscribe to or
 * unsubscribe from each one. Pulling down or calling refresh() resets to page 1, and pulling up
 * asks for the next page. Both paths end in loadData, which posts uid and page number, checks the
 * reply, then replaces or extends the shared list. The inner SubAdapter draws that same list and
 * sends subscribe-button taps back through IDingYue.cilckDingYue. Tapping a row opens
 * DYDetailsActivity, and a 0x0f result from it updates that row's flag and count.
 */
package com.valvotra.partynews.buisness.subscriptionanddifang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import colorful.Colorful;
import colorful.setter.ViewGroupSetter;

import com.k.net.HttpUtil;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.login.LoginPhoneWithPasswordActivity;
import com.valvotra.partynews.model.entity.DYNewsEntity;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;
import com.valvotra.partynews.model.entity.subscription.EntityTo;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LogUtils;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.view.PulltoRefreshErrorView;
import com.valvotra.partynews.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import src.com.handmark.pulltorefresh.library.PullToRefreshBase;
import src.com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 订阅列表
 */
public class MyFragment2 extends BaseFragment implements IDingYue{
    private View view;
    /**
     * User id sent with each list request; re-read from LoginManager on every pull, and 0 when
     * nobody is logged in.
     */
    private long uid;
    /**
     * Number of the next page to request; starts at 1 and grows by one only after a non-empty page
     * arrives.
     */
    private int pageIndex = 1;
    /**
     * True for pull-down and refresh(), so a non-empty reply replaces the rows. False for pull-up,
     * so the reply is appended.
     */
    private boolean isRefresh;
    private PullToRefreshListView mRefresh;
    private PulltoRefreshErrorView mNodataView;
    private SubAdapter subAdapter;
    /**
     * Rows on screen; the adapter holds this same list object, so changes here show up after
     * notifyDataSetChanged.
     */
    private List<DYNewsEntity> list;
    /**
     * Entries from the most recent reply only, used to decide append, replace, or the empty view.
     */
    private List<DYNewsEntity> mData;
    private EntityTo entityto;
    /**
     * Taken from the last successful list reply; passed to the adapter and to the detail screen.
     */
    private String domain;
    Colorful mColorful = null;

    /**
     * initColorful runs here, after onCreateView, because it needs mRefresh, which initView has
     * already looked up by this point.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initColorful();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_subscribe_addsubscribe, container, false);
        getBaseActivity().setTitle("添加订阅");
        initView();
        return view;
    }

    /**
     * Same effect as onRefreshTheme; does nothing until onViewCreated has built mColorful.
     */
    public void updataColor(int theme) {
        if (mColorful != null) {
            mColorful.setTheme(theme);
        }
    }

    /**
     * Recolours the text and backgrounds of the list rows by their child ids, and the top bar by
     * ll_top_sb, whenever setTheme is called.
     */
    private void initColorful() {
        ViewGroupSetter listViewSetter = new ViewGroupSetter(mRefresh, 0);
        listViewSetter.childViewTextColor(R.id.tv_content, R.attr.textColorHomeItem2);
        listViewSetter.childViewTextColor(R.id.tv_title, R.attr.textColorMy);
        listViewSetter.childViewTextColor(R.id.tv_dingyuenum, R.attr.textColorHomeItem2);
        listViewSetter.childViewBgColor(R.id.ll_m2, R.attr.mBackground);
        mColorful = new Colorful.Builder(getActivity())
                .backgroundColor(R.id.ll_top_sb, R.attr.mBackground)
                .setter(listViewSetter)
                .create();
    }

    @Override
    public void onRefreshTheme(int theme) {
        super.onRefreshTheme(theme);
        if (mColorful != null) {
            mColorful.setTheme(theme);
        }
    }

    public void refreshPageData() {
        onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        mRefresh = (PullToRefreshListView) view.findViewById(R.id.mlistview);
        mNodataView = (PulltoRefreshErrorView) view.findViewById(R.id.mNodataView);
        mRefresh.getLoadingLayoutProxy().setLoadingDrawable(getActivity().getResources().getDrawable(R.drawable.gx_zhengti));

        // list starts with this one entry, but refresh() at the end of initView clears it before
        // any data loads.
        DYNewsEntity Info = new DYNewsEntity();
        Info.setSubscriptname("nihao");

        list = new ArrayList<>();
        mData = new ArrayList<>();
        list.add(Info);

        // The adapter gets the fragment as its IDingYue, so the subscribe button in each row calls
        // cilckDingYue below.
        subAdapter = new SubAdapter(getActivity());
        subAdapter.setDetailList(list);
        subAdapter.setIdDingYue(this);
        mRefresh.setAdapter(subAdapter);
        // BOTH enables pull-down (reload page 1) and pull-up (next page).
        mRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                pageIndex = 1;
                if (LoginManager.getInstance().isLogin()) {
                    uid = LoginManager.getInstance().getUserEntity().getId();
                } else {
                    uid = 0;
                }
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                if (LoginManager.getInstance().isLogin()) {
                    uid = LoginManager.getInstance().getUserEntity().getId();
                } else {
                    uid = 0;
                }
                loadData();
            }
        });
        mRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row through the list view, not the adapter. The position saved in the
                // bundle is the one onActivityResult later reduces by one to index list.
                DYNewsEntity item = (DYNewsEntity) parent.getItemAtPosition(position);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("newsentity", item);
                mBundle.putInt("currentPosition", position);
                mBundle.putString("domain", domain);
                toActivity(DYDetailsActivity.class, mBundle);
            }
        });
        // Starts the first load: loadData is reached only from the refresh listener, so the
        // initial page depends on this refreshing state.
        refresh();
    }

    //刷新
    public void refresh() {
        list.clear();
        pageIndex = 1;
        isRefresh = true;
        // Ends any refresh in progress before setRefreshing(true) starts a new one.
        mRefresh.onRefreshComplete();
        mRefresh.setRefreshing(true);
    }

    /**
     * The detail screen reports back its currentPosition and new subscribed state. Example:
     * currentPosition 3 with isdingyue true marks list.get(2) subscribed and raises its count from
     * 7 to 8.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 0x0f) {
            int currentPosition = data.getIntExtra("currentPosition", 0);
            boolean isdingyue = data.getBooleanExtra("isdingyue", false);
            if (list != null && list.size() >= currentPosition) {
                // currentPosition is treated as one past the list index, matching the list-view
                // position stored in onItemClick.
                list.get(currentPosition - 1).setIssubscript(isdingyue);
                int num = 0;
                if (isdingyue) {
                    num = list.get(currentPosition - 1).getSubscripts() + 1;
                } else {
                    num = list.get(currentPosition - 1).getSubscripts() - 1;
                }
                list.get(currentPosition - 1).setSubscripts(num);
                subAdapter.setDetailList(list);
                subAdapter.notifyDataSetChanged();
            }
        }
    }

    //刷新数据
    private void loadData() {
        // Parameters are built as alternating key/value strings from uid and pageIndex at call
        // time. Any later change to either only affects the next request.
        getBaseActivity().request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String response) {
                Result res = JsonParser.parse(response, Result.class);
                // A non-zero status means failure. The empty view replaces the list only on page
                // 1, so a failed later page keeps the rows already loaded.
                if (res.getStatus() == 0) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        String data = jo.optString("data");
                        // Even with status 0, rows are read only when the data field equals
                        // SUCCESS; any other value is shown to the user as the error text.
                        if (TextUtils.equals(data, "SUCCESS")) {
                            entityto = JsonParser.parse(response, EntityTo.class);
                            mData = entityto.getDatainfo();
                            // An empty page while paging up means the end was reached. A pull-down
                            // that comes back empty gets no toast.
                            if (!isRefresh) {
                                if (mData == null || mData.size() == 0) {
                                    ToastUtil.showAlteroast(getBaseActivity(), "没有更多数据了...");
                                }
                            }
                            if (mData != null && mData.size() > 0) {
                                // On pull-down the old rows are dropped only when the new page has
                                // entries, so an empty first-page reply leaves earlier rows in
                                // list.
                                if (isRefresh) {
                                    list.clear();
                                }
                                list.addAll(mData);
                                mRefresh.setVisibility(View.VISIBLE);
                                mNodataView.setVisibility(View.GONE);
                            } else {
                                // Example: page 1 empty hides the list and shows mNodataView. Page
                                // 3 empty leaves the visible list as it was.
                                if (pageIndex == 1) {
                                    mRefresh.setVisibility(View.GONE);
                                    mNodataView.setVisibility(View.VISIBLE);
                                }
                            }
                            // Example: page 1 returns 10 entries, so pageIndex becomes 2. An empty
                            // page 2 leaves it at 2, so the next pull-up asks for page 2 again.
                            if (response != null && mData != null && mData.size() > 0) {
                                pageIndex = pageIndex + 1;
                            }
                            subAdapter.setDetailList(list);
                            domain = jo.optString("domain");
                            subAdapter.setDomain(domain);
                            subAdapter.notifyDataSetChanged();
                            // Ends the pull animation in every reply branch, so the control can
                            // accept the next pull.
                            mRefresh.onRefreshComplete();

                        } else {
                            if (pageIndex == 1) {
                                mRefresh.setVisibility(View.GONE);
                                mNodataView.setVisibility(View.VISIBLE);
                            }
                            ToastUtil.showFailToast(getBaseActivity(), data);
                            mRefresh.onRefreshComplete();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (pageIndex == 1) {
                        mRefresh.setVisibility(View.GONE);
                        mNodataView.setVisibility(View.VISIBLE);
                    }
                    mRefresh.onRefreshComplete();
                }
            }
        }, 1, UrlUtils.URL_SUBSCRIBE_PAGE_ACCESS, new String[]{"uid", "" + uid, "page", "" + pageIndex});
        LogUtils.e("订阅号", "订阅号列表/n" + UrlUtils.URL_SUBSCRIBE_PAGE_ACCESS);
    }

    /**
     * position here is the adapter index into list, passed from SubAdapter.getView. It is not the
     * list-view position used in onItemClick.
     */
    @Override
    public void cilckDingYue(final DYNewsEntity item, final int position) {
        // Both requests send the user's token, so without a login the user is told to log in and
        // sent to the login screen instead.
        if (LoginManager.getInstance().isLogin()) {
            if (item != null) {
                // The current flag chooses the call: subscribed entries go to the cancel endpoint,
                // others to the add endpoint, both keyed by the entry's id as sid.
                if (item.getIssubscript()) {//取消订阅
                    getBaseActivity().request(new HttpUtil.HttpListenner() {
                        @Override
                        public void onRemoteResult(String response) {
                            Result rsResult = JsonParser.parse(response, Result.class);
                            if (rsResult.getStatus() == 0) {
                                try {
                                    JSONObject jo = new JSONObject(response);
                                    String data = jo.optString("data");
                                    if (TextUtils.equals(data, "SUCCESS")) {
                                        ToastUtil.showSuccessToast(getBaseActivity(), "已取消订阅");
                                        // The count is adjusted locally rather than reloaded.
                                        // Example: 12 subscribers becomes 11 after a successful
                                        // cancel.
                                        list.get(position).setIssubscript(false);
                                        int num = list.get(position).getSubscripts() - 1;
                                        list.get(position).setSubscripts(num);
                                        subAdapter.setDetailList(list);
                                        subAdapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtil.showFailToast(getBaseActivity(), data);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtil.showFailToast(getBaseActivity(), "请求失败..");
                            }
                        }
                    }, 1, UrlUtils.URL_SUBSCRIBE_CANCEL, new String[]{"sid", "" + item.getId(), "token", LoginManager.getInstance().getUserEntity().getToken()});
                } else {
                    getBaseActivity().request(new HttpUtil.HttpListenner() {
                        @Override
                        public void onRemoteResult(String response) {
                            Result rsResult = JsonParser.parse(response, Result.class);
                            if (rsResult.getStatus() == 0) {
                                try {
                                    JSONObject jo = new JSONObject(response);
                                    String data = jo.optString("data");
                                    if (TextUtils.equals(data, "SUCCESS")) {
                                        ToastUtil.showSuccessToast(getBaseActivity(), "订阅成功");
                                        // Mirror of the cancel branch: on success the flag turns
                                        // true and the count goes up by one, e.g. 4 becomes 5.
                                        list.get(position).setIssubscript(true);
                                        int num = list.get(position).getSubscripts() + 1;
                                        list.get(position).setSubscripts(num);
                                        subAdapter.setDetailList(list);
                                        subAdapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtil.showFailToast(getBaseActivity(), data);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtil.showFailToast(getBaseActivity(), "请求失败..");
                            }
                        }
                    }, 1, UrlUtils.URL_SUBSCRIBE_ADD, new String[]{"sid", "" + item.getId(), "token", LoginManager.getInstance().getUserEntity().getToken()});
                }
            }
        } else {
            ToastUtil.showAlteroast(getBaseActivity(), "请登录");
            LoginPhoneWithPasswordActivity.skipLogin(getBaseActivity());
        }
    }

    @Override
    public void cilckGuanZhu(GuanZhuContentEntity item, int position) {

    }

    /**
     * Draws each DYNewsEntity as a row with title, detail, subscriber count and a subscribe button
     * whose label and colours follow getIssubscript.
     */
    public class SubAdapter extends BaseAdapter {
        private Context context;
        private List<DYNewsEntity> detailList;
        private LayoutInflater layoutInflater;
        private IDingYue idDingYue;
        private String domain;

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public void setIdDingYue(IDingYue idDingYue) {
            this.idDingYue = idDingYue;
        }

        /**
         * Stores the reference, not a copy, so later edits to the same list appear after
         * notifyDataSetChanged.
         */
        public void setDetailList(List<DYNewsEntity> detailList) {
            this.detailList = detailList;
        }

        public SubAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, but getItem and getView assume a non-null list.
            return detailList == null ? 0 : detailList.size();
        }

        @Override
        public Object getItem(int position) {
            return detailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they are not stable when rows are added or removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // every row is inflated anew, recycled views are not reused
            if (true) {
                convertView = layoutInflater.inflate(R.layout.fragment_subscrip_sublist_item, parent, false);
                vh = new ViewHolder();
                vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                vh.iv_suibian = (ImageView) convertView.findViewById(R.id.iv_suibian);
                vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                vh.tv_dingyuenum = (TextView) convertView.findViewById(R.id.tv_dingyuenum);
                vh.btn_dingyue = (TextView) convertView.findViewById(R.id.btn_dingyue);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final DYNewsEntity item = detailList.get(position);
            vh.tv_title.setText(item.getSubscriptname());
            // A null or empty detail shows as an empty string.
            vh.tv_content.setText(TextUtils.isEmpty(item.getSdetail()) ? "" : item.getSdetail());
            vh.tv_dingyuenum.setText(item.getSubscripts() + " 订阅");
            // Subscribed rows get gray text on a gray border with 已订阅; others get blue text on a
            // blue background with 订阅.
            if (item.getIssubscript()) {
                vh.btn_dingyue.setText("已订阅");
                vh.btn_dingyue.setTextColor(context.getResources().getColor(R.color.send_btn_gray_color_bg));
                vh.btn_dingyue.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_gray_5_yuan_border));
            } else {
                vh.btn_dingyue.setText("订阅");
                vh.btn_dingyue.setTextColor(context.getResources().getColor(R.color.text_blue));
                vh.btn_dingyue.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_blue_yuan));
            }
            // The item and position are captured per row, so the tap toggles exactly the entry
            // drawn in that row.
            vh.btn_dingyue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    idDingYue.cilckDingYue(item, position);
                }
            });

            return convertView;
        }


    }

    /**
     * Holds one row's views so getView can bind the item without further lookups.
     */
    public class ViewHolder {
        private ImageView iv_suibian;
        private TextView tv_title, tv_content, tv_dingyuenum, btn_dingyue;
    }
}
