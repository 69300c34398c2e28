/*
 * Lets the user pick a city from a list and returns the choice to the caller. onCreate titles the
 * screen from the launching intent and adds a floating letter overlay window. hotCityInit then
 * fills the static ShowCity_lists with the located city followed by the city list, and installs
 * ListAdapter, whose constructor builds the static alphaIndexer and sections from each entry's
 * pinyin initial. LetterListViewListener reads those two tables to jump the list and flash the
 * letter. A row click removes the overlay, returns result code 10 with the city name and finishes;
 * the static fields are shared with the static adapter, so each visit rebuilds them.
 */
package com.valvotra.partynews.buisness.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import colorful.Colorful;
import colorful.setter.ViewGroupSetter;

import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.model.entity.home.City;
import com.valvotra.partynews.utils.CityDataManager;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.view.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class ActivitySelectCity extends BaseActivity {
    private ListView personList;
    private TextView overlay;// 对话框首字母textview
    /**
     * Maps each initial to the first list position of its run; the adapter constructor replaces
     * this map, and the replacement is the one the letter listener reads.
     */
    private static HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
    /**
     * Indexed by list position, not by letter: only positions where a new initial starts hold a
     * value, the rest stay null.
     */
    private static String[] sections;// 存放存在的汉语拼音首字母
    /**
     * Posts overlayThread on the main thread to hide the overlay after a letter touch.
     */
    private Handler handler = new Handler();
    private OverlayThread overlayThread; // 显示首字母对话框
    private WindowManager windowManager; // 设置新的需要添加的窗体管理器
    /**
     * Static so the static ListAdapter can read it; position 0 is always the located city, because
     * hotCityInit clears the list and adds it first.
     */
    private static ArrayList<City> ShowCity_lists = new ArrayList<City>();
    Colorful mColorful = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);

        // The launching intent must carry a Bundle extra named bundle; a missing or empty
        // current_city only changes the title text.
        String currentCity =getIntent().getBundleExtra("bundle").getString("current_city");
		if(TextUtils.isEmpty(currentCity)){
			setTitle("暂未获取到当前城市");
		}else{
			setTitle("当前城市-" + currentCity);
		}
        personList = (ListView) findViewById(R.id.list_view);
        MyLetterListView letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
        // The listener reads alphaIndexer only when a letter is touched, so it can be attached
        // before the adapter fills the map.
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        alphaIndexer = new HashMap<>();

        overlayThread = new OverlayThread();
        personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    // The overlay is its own window in the WindowManager, so it is removed before
                    // finishing; the catch covers the case where initOverlay failed and it was
                    // never added.
                    windowManager.removeView(overlay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                // Adapter position equals the index in ShowCity_lists, so tapping position 0
                // returns the located city's name.
                intent.putExtra("chooseCityName", ShowCity_lists.get(position).name);
                // Callers receive result code 10, not RESULT_OK, together with the chooseCityName
                // extra.
                setResult(10, intent);
                finish();
            }
        });
        initOverlay();
        hotCityInit();

        initColorful();
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation: no enter animation for the screen underneath, and
        // this screen slides out to the bottom.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    private void initColorful() {
        // Row-level colors are registered by child id so that recycled rows built from
        // item_layout, alpha and name get themed too.
        ViewGroupSetter listViewSetter = new ViewGroupSetter(personList, 0);
        listViewSetter.childViewBgColor(R.id.item_layout, R.attr.mBackground);
        listViewSetter.childViewTextColor(R.id.alpha,  R.attr.textColorMy);
        listViewSetter.childViewTextColor(R.id.name, R.attr.textColorMy);
        mColorful=new Colorful.Builder(ActivitySelectCity.this)

                .backgroundColor(R.id.overlay_text, R.attr.mBackground)
                .backgroundColor(personList.getId(), R.attr.mBackground)
                .create();
    }

    public void hotCityInit() {
        // 列表为静态，重新进入时先清空，避免重复
        ShowCity_lists.clear();
        City location =new City();
        // The located city has an empty pinyin, so getAlpha maps it to # and getView labels its
        // header 您当前可能在 instead.
        location.setName(SharedPreferenceManager.getLocationCity());
        location.setPinyin("");
        ShowCity_lists.add(location);
        // The remaining cities are appended unchanged after the located city, so the letter index
        // follows their own ordering.
        ArrayList<City> city_lists = CityDataManager.getManager(this.getApplicationContext()).getCityList();
        ShowCity_lists.addAll(city_lists);

        // A new adapter on each call rebuilds alphaIndexer and sections from the refilled list.
        ListAdapter adapter = new ListAdapter(ActivitySelectCity.this);
        personList.setAdapter(adapter);
    }

    private void initOverlay() {
        try {
            overlay = (TextView) LayoutInflater.from(this).inflate(
                    R.layout.overlay, null);
            // Starts hidden; letter touches make it visible and overlayThread hides it again.
            overlay.setVisibility(View.INVISIBLE);
            // A wrap-content application window that is neither touchable nor focusable, so
            // touches pass through to the list and sidebar beneath it.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            windowManager = (WindowManager) this
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(overlay, lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the uppercase first letter of a pinyin, # for null, blank or a non-letter first
     * character, and & for exactly "-"; for example " beijing" gives B after trimming, and "1hao"
     * gives #.
     */
    private static String getAlpha(String str) {
        String returnString;
        if (str == null) {
            returnString = "#";
        } else if (str.equals("-")) {
            returnString = "&";
        } else if (str.trim().length() == 0) {
            returnString = "#";
        } else {
            char c = str.trim().substring(0, 1).charAt(0);

            // Matched against a single character, so this only checks that the character is an
            // ASCII letter.
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(c + "").matches()) {
                returnString = (c + "").toUpperCase();
            } else {
                returnString = "#";
            }
        }
        return returnString;
    }

    public static class ListAdapter extends BaseAdapter {

        final int VIEW_TYPE = 3;
        private LayoutInflater inflater;

        /**
         * Walks the list once, comparing each initial with the previous one; e.g. pinyins "",
         * anqing, anshan, beijing give # A A B, so alphaIndexer becomes {#:0, A:1, B:3} and
         * sections holds # at 0, A at 1 and B at 3.
         */
        public ListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            alphaIndexer = new HashMap<>();
            sections = new String[ShowCity_lists.size()];

            for (int i = 0; i < ShowCity_lists.size(); i++) {
                // 当前汉语拼音首字母
                String currentStr = getAlpha(ShowCity_lists.get(i).getPinyin());
                // 上一个汉语拼音首字母，如果不存在为“ ”
                String previewStr = (i - 1) >= 0 ? getAlpha(ShowCity_lists.get(i - 1).getPinyin()) : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = getAlpha(ShowCity_lists.get(i).getPinyin());
                    // If an initial starts a second, separate run, its later start position
                    // overwrites the earlier one.
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }
        }

        public int getCount() {
            return ShowCity_lists.size();
        }

        public Object getItem(int position) {
            return ShowCity_lists.get(position);

        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return 2;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item, parent, false);
                holder = new ViewHolder();
                holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Divider color is reapplied on every bind because a recycled row may still carry the
            // other mode's color.
            if (SharedPreferenceManager.getNightMode()){
                convertView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_fenge_night);
            }else {
                convertView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_graydeep);
            }
            holder.name.setText((ShowCity_lists.get(position)).getName());
            String currentStr =getAlpha(ShowCity_lists.get(position).getPinyin());
            String previewStr = (position - 1) >= 0 ? getAlpha(ShowCity_lists.get(position - 1).getPinyin()) : " ";

            // Same comparison as the constructor, so a header shows at exactly the positions where
            // sections has a value.
            if (!previewStr.equals(currentStr)) {
                holder.alpha.setVisibility(View.VISIBLE);
                if (currentStr.equals("#")){
                    currentStr = "您当前可能在";
                }
                holder.alpha.setText(currentStr);
            } else {
                // GONE rather than INVISIBLE so rows inside a run reserve no header space; needed
                // because a recycled row may have shown its header.
                holder.alpha.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView alpha;
            TextView name;
        }

    }

    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            // Runs on the main thread through handler, 1000 ms after the last letter touch.
            overlay.setVisibility(View.GONE);
        }

    }

    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            // Letters with no matching entry are ignored, so the list does not move.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                personList.setSelection(position);
                // sections[position] is non-null here because alphaIndexer only stores positions
                // that were also written into sections.
                overlay.setText(sections[position]);
                overlay.setVisibility(View.VISIBLE);
                // Dropping the pending hide restarts the one-second timer, so dragging across
                // letters keeps the overlay visible.
                handler.removeCallbacks(overlayThread);
                // 延迟一秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1000);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay window is not tied to the activity's view tree, so it is removed here; the
        // catch covers the case where a row click already removed it.
        if(windowManager != null && overlay != null){
            try {
                    windowManager.removeView(overlay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
