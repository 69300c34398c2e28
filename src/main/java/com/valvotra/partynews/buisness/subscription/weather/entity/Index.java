/*
 * Holds a parsed weather-index payload as a tree of Gson-mapped beans. The outer object carries an
 * update time and a list of per-forecast entries. Each entry carries a forecast time plus ten
 * fixed sections, and every section is a name/level/content triple of strings. Gson matches fields
 * only through their @SerializedName keys, not their Java names, and section keys nest by prefix:
 * the section under "003" reads its strings from "003001", "003002" and "003003". No method
 * computes anything, and every type implements Serializable so the whole tree can go through Java
 * serialization.
 */
package com.valvotra.partynews.buisness.subscription.weather.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Top-level container whose two fields come from the JSON keys "000" and "1001004"; the Java field
 * names play no part in matching.
 */
public class Index implements Serializable{
    @SerializedName("000")
    private String updatetime;
    /**
     * Starts as an empty ArrayList, so a payload without the "1001004" key gives an empty list
     * rather than null when Gson builds the object through its implicit no-argument constructor.
     */
    @SerializedName("1001004")
    private List<IndexDetail> indexList = new ArrayList<>();

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that add or remove entries change
     * this object's contents.
     */
    public List<IndexDetail> getIndexList() {
        return indexList;
    }

    /**
     * Replaces the list reference outright; passing null drops the empty default, and later
     * getIndexList calls then return null.
     */
    public void setIndexList(List<IndexDetail> indexList) {
        this.indexList = indexList;
    }

    /**
     * One forecast entry: key "000" is its forecast time and keys "001" to "010" hold the ten
     * sections, each with its own nested class although all ten share the same three-string
     * layout.
     */
    public static class IndexDetail implements Serializable{
        @SerializedName("000")
        private String forecasttime;
        /**
         * Every section field is pre-built with an empty holder, so a section missing from the
         * JSON still gives callers a non-null object whose three strings are null.
         */
        @SerializedName("001")
        private GuoMi guomi = new GuoMi();
        @SerializedName("002")
        private ChuanYi chuanyi = new ChuanYi();
        @SerializedName("003")
        private DiaoYu diaoyu = new DiaoYu();
        @SerializedName("004")
        private GanMao ganmao = new GanMao();
        @SerializedName("005")
        private JiaoTong jiaotong = new JiaoTong();
        @SerializedName("006")
        private LiangShai liangshai = new LiangShai();
        @SerializedName("007")
        private AirPolute airpolute = new AirPolute();
        @SerializedName("008")
        private HuaZhuang huazhuang = new HuaZhuang();
        @SerializedName("009")
        private ZiWaiXian ziwaixian = new ZiWaiXian();
        @SerializedName("010")
        private XiChe xiche = new XiChe();

        /**
         * Forecast time is kept exactly as the JSON string, with no date parsing.
         */
        public String getForecasttime() {
            return forecasttime;
        }

        public void setForecasttime(String forecasttime) {
            this.forecasttime = forecasttime;
        }

        /**
         * Section getters hand back the stored holder itself, so calling a setter on the returned
         * object changes this entry directly.
         */
        public GuoMi getGuomi() {
            return guomi;
        }

        /**
         * Section setters accept null, after which chained reads such as getGuomi().getIndexName()
         * throw NullPointerException instead of returning null.
         */
        public void setGuomi(GuoMi guomi) {
            this.guomi = guomi;
        }

        public ChuanYi getChuanyi() {
            return chuanyi;
        }

        public void setChuanyi(ChuanYi chuanyi) {
            this.chuanyi = chuanyi;
        }

        public DiaoYu getDiaoyu() {
            return diaoyu;
        }

        public void setDiaoyu(DiaoYu diaoyu) {
            this.diaoyu = diaoyu;
        }

        public GanMao getGanmao() {
            return ganmao;
        }

        public void setGanmao(GanMao ganmao) {
            this.ganmao = ganmao;
        }

        public JiaoTong getJiaotong() {
            return jiaotong;
        }

        public void setJiaotong(JiaoTong jiaotong) {
            this.jiaotong = jiaotong;
        }

        public LiangShai getLiangshai() {
            return liangshai;
        }

        public void setLiangshai(LiangShai liangshai) {
            this.liangshai = liangshai;
        }

        public AirPolute getAirpolute() {
            return airpolute;
        }

        public void setAirpolute(AirPolute airpolute) {
            this.airpolute = airpolute;
        }

        public HuaZhuang getHuazhuang() {
            return huazhuang;
        }

        public void setHuazhuang(HuaZhuang huazhuang) {
            this.huazhuang = huazhuang;
        }

        public ZiWaiXian getZiwaixian() {
            return ziwaixian;
        }

        public void setZiwaixian(ZiWaiXian ziwaixian) {
            this.ziwaixian = ziwaixian;
        }

        public XiChe getXiche() {
            return xiche;
        }

        public void setXiche(XiChe xiche) {
            this.xiche = xiche;
        }

        /**
         * Section under key "010"; Gson fills it only from "010001" to "010003" and ignores any
         * other keys inside that object, leaving these fields null.
         */
        public static class XiChe implements Serializable {
            @SerializedName("010001")
            private String indexName;
            @SerializedName("010002")
            private String indexLevel;
            @SerializedName("010003")
            private String indexContent;

            public String getIndexName() {
                return indexName;
            }

            public void setIndexName(String indexName) {
                this.indexName = indexName;
            }

            /**
             * Level and content stay raw text from the JSON, so a numeric level such as "2" is
             * never converted or range-checked here.
             */
            public String getIndexLevel() {
                return indexLevel;
            }

            public void setIndexLevel(String indexLevel) {
                this.indexLevel = indexLevel;
            }

            public String getIndexContent() {
                return indexContent;
            }

            public void setIndexContent(String indexContent) {
                this.indexContent = indexContent;
            }
        }

        /**
         * Section under key "009", reading its triple from "009001", "009002" and "009003".
         */
        public static class ZiWaiXian implements Serializable {
            @SerializedName("009001")
            private String indexName;
            @SerializedName("009002")
            private String indexLevel;
            @SerializedName("009003")
            private String indexContent;

            public String getIndexName() {
                return indexName;
            }

            public void setIndexName(String indexName) {
                this.indexName = indexName;
            }

            public String getIndexLevel() {
                return indexLevel;
            }

            public void setIndexLevel(String indexLevel) {
                this.indexLevel = indexLevel;
            }

            public String getIndexContent() {
                return indexContent;
            }

            public void setIndexContent(String indexContent) {
                this.indexContent = indexContent;
            }
        }

        /**
         * Section under key "008"; the three keys repeat that prefix, so it reads "008001" to
         * "008003".
         */
        public static class HuaZhuang implements Serializable{
            @SerializedName("008001")
            private String indexName;
            @SerializedName("008002")
            private String indexLevel;
            @SerializedName("008003")
            private String indexContent;

            public String getIndexName() {
                return indexName;
            }

            public void setIndexName(String indexName) {
                this.indexName = indexName;
            }

            public String getIndexLevel() {
                return indexLevel;
            }

            public void setIndexLevel(String indexLevel) {
                this.indexLevel = indexLevel;
            }

            public String getIndexContent() {
                return indexContent;
            }

            public void setIndexContent(String indexContent) {
                this.indexContent = indexContent;
            }
        }

        /**
         * Section under key "007", filled from "007001" to "007003"; the field layout is identical
         * to the other nine sections.
         */
        public static class AirPolute implements Serializable{
            @SerializedName("007001")
            private String indexName;
            @SerializedName("007002")
            private String indexLevel;
            @SerializedName("007003")
            private String indexContent;

            public String getIndexName() {
                return indexName;
            }

            public void setIndexName(String indexName) {
                this.indexName = indexName;
            }

            public String getIndexLevel() {
                return indexLevel;
            }

            public void setIndexLevel(String indexLevel) {
                this.indexLevel = indexLevel;
            }

            public String getIndexContent() {
                return indexContent;
            }

            public void setIndexContent(String indexContent) {
                this.indexContent = indexContent;
            }
        }

        /**
         * Section under key "006", reading "006001" to "006003"; unknown keys inside it are
         * skipped by Gson.
         */
        public static class LiangShai implements Serializable{
            @SerializedName("006001")
            private String indexName;
            @SerializedName("006002")
            private String indexLevel;
            @SerializedName("006003")
            private String indexContent;

            public String getIndexName() {
                return indexName;
            }

            public void setIndexName(String indexName) {
                this.indexName = indexName;
            }

            public String getIndexLevel() {
                return indexLevel;
            }

            public void setIndexLevel(String indexLevel) {
                this.indexLevel = indexLevel;
            }

            public String getIndexContent() {
                return indexContent;
            }

            public void setIndexContent(String indexContent) {
                this.indexContent = indexContent;
            }
        }

        /**
         * Section under key "005", filled from "005001", "005002" and "005003".
         */
        public static class JiaoTong implements Serializable{
            @SerializedName("005001")
            private String indexName;
            @SerializedName("005002")
            private String indexLevel;
            @SerializedName("005003")
            private String indexContent;

            public String getIndexName() {
                return indexName;
            }

            public void setIndexName(String indexName) {
                this.indexName = indexName;
            }

            public String getIndexLevel() {
                return indexLevel;
            }

            public void setIndexLevel(String indexLevel) {
                this.indexLevel = indexLevel;
            }

            public String getIndexContent() {
                return indexContent;
            }

            public void setIndexContent(String indexContent) {
                this.indexContent = indexContent;
            }
        }

        /**
         * Section under key "004", whose triple comes from "004001" to "004003".
         */
        public static class GanMao implements Serializable{
            @SerializedName("004001")
            private String indexName;
            @SerializedName("004002")
            private String indexLevel;
            @SerializedName("004003")
            private String indexContent;

            public String getIndexName() {
                return indexName;
            }

            public void setIndexName(String indexName) {
                this.indexName = indexName;
            }

            public String getIndexLevel() {
                return indexLevel;
            }

            public void setIndexLevel(String indexLevel) {
                this.indexLevel = indexLevel;
            }

            public String getIndexContent() {
                return indexContent;
            }

            public void setIndexContent(String indexContent) {
                this.indexContent = indexContent;
            }
        }

        /**
         * Section under key "003", the example used above: "003001" is the name, "003002" the
         * level and "003003" the content.
         */
        public static class DiaoYu implements Serializable{
            @SerializedName("003001")
            private String indexName;
            @SerializedName("003002")
            private String indexLevel;
            @SerializedName("003003")
            private String indexContent;

            public String getIndexName() {
                return indexName;
            }

            public void setIndexName(String indexName) {
                this.indexName = indexName;
            }

            public String getIndexLevel() {
                return indexLevel;
            }

            public void setIndexLevel(String indexLevel) {
                this.indexLevel = indexLevel;
            }

            public String getIndexContent() {
                return indexContent;
            }

            public void setIndexContent(String indexContent) {
                this.indexContent = indexContent;
            }
        }

        /**
         * Section under key "002", reading "002001" to "002003".
         */
        public static class ChuanYi implements Serializable{
            @SerializedName("002001")
            private String indexName;
            @SerializedName("002002")
            private String indexLevel;
            @SerializedName("002003")
            private String indexContent;

            public String getIndexName() {
                return indexName;
            }

            public void setIndexName(String indexName) {
                this.indexName = indexName;
            }

            public String getIndexLevel() {
                return indexLevel;
            }

            public void setIndexLevel(String indexLevel) {
                this.indexLevel = indexLevel;
            }

            public String getIndexContent() {
                return indexContent;
            }

            public void setIndexContent(String indexContent) {
                this.indexContent = indexContent;
            }
        }

        /**
         * Section under key "001", the first of the ten; it reads "001001" to "001003".
         */
        public static class GuoMi implements Serializable{
            @SerializedName("001001")
            private String indexName;
            @SerializedName("001002")
            private String indexLevel;
            @SerializedName("001003")
            private String indexContent;

            public String getIndexName() {
                return indexName;
            }

            public void setIndexName(String indexName) {
                this.indexName = indexName;
            }

            public String getIndexLevel() {
                return indexLevel;
            }

            public void setIndexLevel(String indexLevel) {
                this.indexLevel = indexLevel;
            }

            /**
             * Content, like name and level, is returned without trimming or formatting, so any
             * display text must be prepared by the caller.
             */
            public String getIndexContent() {
                return indexContent;
            }

            public void setIndexContent(String indexContent) {
                this.indexContent = indexContent;
            }
        }

    }



}
