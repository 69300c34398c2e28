/*
 * Shows one subscription's article list with pull-to-refresh paging, plus a button that subscribes
 * to or unsubscribes from it. onCreate reads the entity and the list position from the launching
 * intent, and initView then wires the views and starts the first load through refresh, since
 * loadData is only called from the refresh listener. The refresh listeners and the response
 * callback share pageIndex and isRefresh: pull-down resets to page 1 and replaces the rows, while
 * pull-up appends the next page. A successful subscribe or cancel swaps the button label and sets
 * result code 15, carrying the position and the new state for the caller.
 */
package com.valvotra.partynews.buisness.subscriptionanddifang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import colorful.Colorful;
import colorful.setter.ViewGroupSetter;

import com.k.net.HttpUtil;
import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.model.entity.DYNewsEntity;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.subscription.DYDetailEntity;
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

public class DYDetailsActivity extends BaseActivity {

    private PullToRefreshListView mRefresh;
    /**
     * Next page to request. It starts at 1, is reset to 1 by refresh and pull-down, and is
     * incremented only after a response that returns rows.
     */
    private int pageIndex = 1;
    /**
     * Holds only the rows of the latest response and is replaced on each load; the adapter keeps
     * the accumulated rows.
     */
    private List<DYDetailEntity.DYDetail> mData;
    private ArrayAdapter<DYDetailEntity.DYDetail> adapter;
    private PulltoRefreshErrorView mNodataView;
    private DYNewsEntity newsData;
    private TextView tv_dingyue_status;
    /**
     * True for the first load and for pull-down, where the response replaces the adapter's rows;
     * false for pull-up, where the rows are appended and an empty page gives a "no more data"
     * toast.
     */
    private boolean isRefresh;
    /**
     * Position passed in by the launcher and echoed back in the result intent, so the caller can
     * find the affected row.
     */
    private int currentPosition ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_details);
        // The launcher must put a Bundle under "bundle" holding the entity under "newsentity" and
        // an int under "currentPosition"; a missing int reads as 0.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        newsData = (DYNewsEntity) bundle.getSerializable("newsentity");
        currentPosition  = bundle.getInt("currentPosition");
        // initView must run before initColorful, because the colour setter is built on mRefresh
        // and initView assigns that field.
        initView();
        initColorful();
    }
    Colorful mColorful = null;

    private void initColorful() {
        ViewGroupSetter listViewSetter = new ViewGroupSetter(mRefresh, 0);
        listViewSetter.childViewTextColor(R.id.tv_title, R.attr.textColorMy);

        mColorful = new Colorful.Builder(this)
                .backgroundColor(R.id.rl_content, R.attr.mBackground)
                .setter(listViewSetter)
                .create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void initView() {

        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_dingyue_status = (TextView) findViewById(R.id.tv_dingyue_status);
        if (newsData != null) {
            tv_name.setText(TextUtils.isEmpty(newsData.getSubscriptname()) ? "" : newsData.getSubscriptname());

            ImageView iv_background = (ImageView) findViewById(R.id.iv_background_dy_detail);
            // setAlpha(int) takes 0–255, so 51 is 51/255 = 20% opacity.
            iv_background.setAlpha(51);
            if (newsData.getIssubscript()) {//true为已经订阅
                tv_dingyue_status.setText("取消订阅");
            } else {
                tv_dingyue_status.setText("订阅");
            }
            tv_dingyue_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current label chooses the action: the exact text "订阅" sends a subscribe
                    // request, and any other text sends a cancel for this entity's id. Both
                    // success handlers swap the label, so the button toggles.
                    if (TextUtils.equals("订阅",tv_dingyue_status.getText()) ){
                        cilckDingYue();
                    }else{
                        clickDelete(newsData.getId());
                    }
                }
            });
        }
        mRefresh = (PullToRefreshListView) findViewById(R.id.mlistview);
        mNodataView = (PulltoRefreshErrorView) findViewById(R.id.mNodataView);
        // Shown at first; loadData later shows or hides it depending on whether rows arrived.
        mNodataView.showNoData();
        mRefresh.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.gx_jiantou));
        mData = new ArrayList<DYDetailEntity.DYDetail>();
        // The adapter is built without a backing list, so it keeps its own rows; mData reaches it
        // only through addAll.
        adapter = new ArrayAdapter<DYDetailEntity.DYDetail>(this, R.layout.dydetails_item, R.id.tv_title) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses dydetails_item and fills tv_title from the
                // item's toString(); the next lines overwrite the title and fill source and time,
                // showing blank for null or empty values.
                View row = super.getView(position, convertView, parent);
                DYDetailEntity.DYDetail item = getItem(position);
                ((TextView) row.findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
                ((TextView) row.findViewById(R.id.tv_source)).setText(TextUtils.isEmpty(item.getAuthor()) ? "" : item.getAuthor());
                ((TextView) row.findViewById(R.id.tv_time)).setText(TextUtils.isEmpty(item.getPublishTime()) ? "" : item.getPublishTime());
                return row;
            }
        };
        mRefresh.setAdapter(adapter);
        mRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        // Reaching the last item loads nothing; more rows come only from a pull-up.
        mRefresh.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
        mRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Set before loadData so the response callback replaces the rows instead of
                // appending them.
                isRefresh = true;
                pageIndex = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex is left unchanged here, because the previous load that returned rows
                // already advanced it to the next page.
                isRefresh = false;
                loadData();
            }
        });

        mRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through the adapter view rather than from mData, which holds only
                // the last page.
                DYDetailEntity.DYDetail item = (DYDetailEntity.DYDetail) parent.getItemAtPosition(position);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("DYDetail", item);
                toActivity(DYNewsDetailsActivityXin.class, mBundle);
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refresh();
    }

    private void clickDelete(long id) {
        // When the user is not logged in, nothing happens: no request is sent and no message is
        // shown.
        if (LoginManager.getInstance().isLogin()) {
            LogUtils.e("-----取消订阅","----------");
            request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String response) {
                    // A status of 0 is required first; the "data" field must then equal "SUCCESS",
                    // and otherwise its text is shown as the failure message.
                    Result rsResult = JsonParser.parse(response, Result.class);
                    if (rsResult.getStatus() == 0) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String data = obj.optString("data");
                            if (TextUtils.equals(data, "SUCCESS")) {
                                ToastUtil.showSuccessToast(DYDetailsActivity.this, "已取消订阅");

                                // Puts the label back to "订阅" so that the next click subscribes.
                                tv_dingyue_status.setText("订阅");
                                Intent in = new Intent();
                                in.putExtra("currentPosition",currentPosition);
                                in.putExtra("isdingyue",false);
                                // Code 15 with isdingyue false tells the caller that the row at
                                // currentPosition is now unsubscribed; the result is delivered
                                // only when the activity finishes.
                                setResult(15, in);
                            } else  {
                                ToastUtil.showFailToast(DYDetailsActivity.this, data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showFailToast(DYDetailsActivity.this, "请求失败..");
                    }
                }

            }, 1, UrlUtils.URL_SUBSCRIBE_CANCEL,
                    new String[]{"sid", id + "", "token", LoginManager.getInstance().getUserEntity().getToken()});

        }
    }

    /**
     * Mirrors clickDelete for newsData's id. On success it sets the label to "取消订阅" and returns
     * isdingyue true, and only this result also carries an intent action.
     */
    public void cilckDingYue() {
        if (LoginManager.getInstance().isLogin()) {
            request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String response) {
                    Result rsResult = JsonParser.parse(response, Result.class);
                    if (rsResult.getStatus() == 0) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String data = obj.optString("data");
                            if (TextUtils.equals(data, "SUCCESS")) {
                                ToastUtil.showSuccessToast(DYDetailsActivity.this, "订阅成功");

                                tv_dingyue_status.setText("取消订阅");
                                Intent in = new Intent();
                                in.putExtra("currentPosition",currentPosition);
                                in.putExtra("isdingyue",true);
                                in.setAction("com.valvotra.partynews.buisness.my.myfragment2");
                                setResult(15, in);

                            } else  {
                                ToastUtil.showFailToast(DYDetailsActivity.this, data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showFailToast(DYDetailsActivity.this, "请求失败..");
                    }
                }
            }, 1, UrlUtils.URL_SUBSCRIBE_ADD,
                    new String[]{"sid", newsData.getId() + "", "token", LoginManager.getInstance().getUserEntity().getToken()});

        }
    }

    /**
     * Clearing any refresh state first lets setRefreshing(true) start the pull-down load even when
     * a refresh is already showing.
     */
    public void refresh() {
        pageIndex = 1;
        isRefresh = true;
        mRefresh.onRefreshComplete();
        mRefresh.setRefreshing(true);
    }

    private void loadData() {
        // The parameters ask for page pageIndex, 10 rows per page, for newsData's id. They are
        // built when the call is made, so pageIndex must be set beforehand, while isRefresh is
        // read only when the response arrives.
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success here is the boolean "s", unlike the Result status used by the
                    // subscribe calls; when it is false or missing, the only effect is ending the
                    // refresh.
                    boolean s = jsonObject.optBoolean("s");
                    if (s) {
                        DYDetailEntity dyDetailEntity = JsonParser.parse(response, DYDetailEntity.class);
                        mData = dyDetailEntity.getD();
                        if (!isRefresh) {
                            if (mData == null || mData.size() == 0) {
                                ToastUtil.showAlteroast(DYDetailsActivity.this, "没有更多数据了...");
                            }
                        }
                        // For example, if page 1 returns 10 rows, pageIndex becomes 2 and the next
                        // pull-up asks for p=2; an empty page leaves pageIndex as it was, so the
                        // next pull-up asks for the same page again.
                        if (response != null && mData != null && mData.size() > 0) {
                            pageIndex++;
                        }
                        if (mData != null && mData.size() > 0) {
                            // A refresh replaces the rows, a pull-up appends its page.
                            if (isRefresh) {
                                adapter.clear();
                            }
                            adapter.addAll(mData);
                            mRefresh.setVisibility(View.VISIBLE);
                            mNodataView.setVisibility(View.GONE);
                        } else {
                            // pageIndex is still 1 here only when this load asked for page 1 and
                            // got no rows, so the no-data view takes the list's place; an empty
                            // later page keeps the rows already shown.
                            if (pageIndex == 1) {
                                mRefresh.setVisibility(View.GONE);
                                mNodataView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                } finally {
                    // Runs on every response, including a JSON error or "s" being false, so the
                    // refresh indicator always stops.
                    mRefresh.onRefreshComplete();
                }
            }

            @Override
            public void onLocalResult(String response) {
                super.onLocalResult(response);
            }

        }, 0, UrlUtils.URL_GET_DETAIL_SUBSCRIPT, new String[]{"l", "10", "p", "" + pageIndex,
                "submarkid", newsData.getId() + "",
                "token", LoginManager.getInstance().getUserEntity().getToken()});
    }


}
