/*
 * Turns an ad configuration JSON object into a tree of mutable beans. AdSetting is the root and
 * holds Data and NetSet; Data holds the Ad, Adr, As and Base sections; As holds Sl and Wf lists,
 * and each of those holds its own So entries. Parsing runs top-down: each type's static fromJson
 * reads its own keys through the org.json opt methods, which return the given default instead of
 * throwing. It then passes each child object or array element to that child type's fromJson. A
 * missing or non-object child key gives a null child, so callers must null-check the result of
 * every nested getter. All setters are public, so values can change after parsing.
 */
package com.lannevel.adx.sdk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告配置信息
 */
public class AdSetting {
    /**
     * Read from key b_d_gygxad, with 0 when the key is absent.
     */
    private int bDGygxad;
    private int bucketIndex;
    private int code;
    /**
     * Null when the response has no data object; see fromJson.
     */
    private Data data;
    /**
     * Empty string, not null, when the ip key is absent.
     */
    private String ip;
    private NetSet netSet;

    /**
     * Returns null only for null input. Otherwise it returns a new AdSetting even when keys are
     * missing, and each absent scalar takes the default passed to its opt call. Nested sections
     * are built by their own fromJson methods, each of which catches its own exceptions.
     */
    public static AdSetting fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Declared outside the try so that a failure after the constructor still returns the
        // partly filled object and not null.
        AdSetting adSetting = null;
        try {
            adSetting = new AdSetting();
            adSetting.setBDGygxad(jsonObject.optInt("b_d_gygxad", 0));
            adSetting.setBucketIndex(jsonObject.optInt("bucket_index", 0));
            adSetting.setCode(jsonObject.optInt("code", 0));
            // optJSONObject gives null when data is missing or is not an object, and Data.fromJson
            // turns that into a null field, so getData can be null even after a parse with no
            // error.
            adSetting.setData(Data.fromJson(jsonObject.optJSONObject("data")));
            adSetting.setIp(jsonObject.optString("ip", ""));
            // Same null path as data: if net_set is missing, getNetSet returns null.
            adSetting.setNetSet(NetSet.fromJson(jsonObject.optJSONObject("net_set")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adSetting;
    }

    public int getBDGygxad() {
        return bDGygxad;
    }

    public int getBucketIndex() {
        return bucketIndex;
    }

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getIp() {
        return ip;
    }

    public NetSet getNetSet() {
        return netSet;
    }

    public void setBDGygxad(int bDGygxad) {
        this.bDGygxad = bDGygxad;
    }

    public void setBucketIndex(int bucketIndex) {
        this.bucketIndex = bucketIndex;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setNetSet(NetSet netSet) {
        this.netSet = netSet;
    }

    /**
     * Groups the four sections under data. Each one can be null on its own when its key is missing
     * or is not an object.
     */
    public static class Data {
        private AdSetting.Data.Ad ad;
        private AdSetting.Data.Adr adr;
        private AdSetting.Data.As as;
        private AdSetting.Data.Base base;

        /**
         * Null input gives a null result. Any other object gives a Data whose four sections are
         * parsed independently, so one missing section does not stop the others.
         */
        public static Data fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            // Kept outside the try so that sections parsed before a failure survive in the
            // returned object.
            Data data = null;
            try {
                data = new Data();
                // Sections are read in a fixed order, ad, adr, as, then base. If one step throws,
                // the later sections stay null.
                data.setAd(Ad.fromJson(jsonObject.optJSONObject("ad")));
                data.setAdr(Adr.fromJson(jsonObject.optJSONObject("adr")));
                data.setAs(As.fromJson(jsonObject.optJSONObject("as")));
                data.setBase(Base.fromJson(jsonObject.optJSONObject("base")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        public Ad getAd() {
            return ad;
        }

        public Adr getAdr() {
            return adr;
        }

        public As getAs() {
            return as;
        }

        public Base getBase() {
            return base;
        }

        public void setAd(Ad ad) {
            this.ad = ad;
        }

        public void setAdr(Adr adr) {
            this.adr = adr;
        }

        public void setAs(As as) {
            this.as = as;
        }

        public void setBase(Base base) {
            this.base = base;
        }

        /**
         * Flat switches and numbers from data.ad. The defaults passed to the opt calls match the
         * Java field defaults: false for booleans, 0.0 for doubles and 0 for the two ints. So
         * fromJson on an empty object gives the same values as a freshly constructed Ad.
         */
        public static class Ad {
            private boolean adxAi;
            private double adxCP;
            private boolean adxE;
            private boolean adxIA;
            private int adxIGC;
            private double adxIP;
            private boolean adxS;
            private double gdtCP;
            private boolean gdtE;
            private double gdtIP;
            private boolean gdtO;
            private boolean gdtS;
            private int gdtSPC;
            private boolean gis;
            private boolean sspBS;
            private double sspCP;
            private boolean sspE;
            private double sspIP;
            private boolean sspO;
            private boolean sspS;
            private double sspSP;
            private boolean ttE;

            /**
             * Null input returns null. Every key is optional, and a value that optBoolean,
             * optDouble or optInt cannot convert takes the default instead of failing the parse.
             */
            public static Ad fromJson(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return null;
                }
                Ad ad = null;
                try {
                    ad = new Ad();
                    // Each field is fed from a snake_case key that splits the field name at its
                    // capitals; for example, adxCP reads adx_c_p and gdtSPC reads gdt_s_p_c.
                    // Renaming a field does not change the key it reads, but the key string here
                    // must stay in step with the server.
                    ad.setAdxAi(jsonObject.optBoolean("adx_ai", false));
                    ad.setAdxCP(jsonObject.optDouble("adx_c_p", 0.0));
                    ad.setAdxE(jsonObject.optBoolean("adx_e", false));
                    ad.setAdxIA(jsonObject.optBoolean("adx_i_a", false));
                    // One of only two int values in this section; the other is gdt_s_p_c. The rest
                    // are booleans or doubles.
                    ad.setAdxIGC(jsonObject.optInt("adx_i_g_c", 0));
                    ad.setAdxIP(jsonObject.optDouble("adx_i_p", 0.0));
                    ad.setAdxS(jsonObject.optBoolean("adx_s", false));
                    ad.setGdtCP(jsonObject.optDouble("gdt_c_p", 0.0));
                    ad.setGdtE(jsonObject.optBoolean("gdt_e", false));
                    ad.setGdtIP(jsonObject.optDouble("gdt_i_p", 0.0));
                    ad.setGdtO(jsonObject.optBoolean("gdt_o", false));
                    ad.setGdtS(jsonObject.optBoolean("gdt_s", false));
                    ad.setGdtSPC(jsonObject.optInt("gdt_s_p_c", 0));
                    ad.setGis(jsonObject.optBoolean("gis", false));
                    ad.setSspBS(jsonObject.optBoolean("ssp_b_s", false));
                    ad.setSspCP(jsonObject.optDouble("ssp_c_p", 0.0));
                    ad.setSspE(jsonObject.optBoolean("ssp_e", false));
                    ad.setSspIP(jsonObject.optDouble("ssp_i_p", 0.0));
                    ad.setSspO(jsonObject.optBoolean("ssp_o", false));
                    ad.setSspS(jsonObject.optBoolean("ssp_s", false));
                    ad.setSspSP(jsonObject.optDouble("ssp_s_p", 0.0));
                    // Last key read; a throw earlier in the block would leave this flag false.
                    ad.setTtE(jsonObject.optBoolean("tt_e", false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ad;
            }

            public double getAdxCP() {
                return adxCP;
            }

            public int getAdxIGC() {
                return adxIGC;
            }

            public double getAdxIP() {
                return adxIP;
            }

            public double getGdtCP() {
                return gdtCP;
            }

            public double getGdtIP() {
                return gdtIP;
            }

            public int getGdtSPC() {
                return gdtSPC;
            }

            public double getSspCP() {
                return sspCP;
            }

            public double getSspIP() {
                return sspIP;
            }

            public double getSspSP() {
                return sspSP;
            }

            public boolean isAdxAi() {
                return adxAi;
            }

            public boolean isAdxE() {
                return adxE;
            }

            public boolean isAdxIA() {
                return adxIA;
            }

            public boolean isAdxS() {
                return adxS;
            }

            public boolean isGdtE() {
                return gdtE;
            }

            public boolean isGdtO() {
                return gdtO;
            }

            public boolean isGdtS() {
                return gdtS;
            }

            public boolean isGis() {
                return gis;
            }

            public boolean isSspBS() {
                return sspBS;
            }

            public boolean isSspE() {
                return sspE;
            }

            public boolean isSspO() {
                return sspO;
            }

            public boolean isSspS() {
                return sspS;
            }

            public boolean isTtE() {
                return ttE;
            }

            public void setAdxAi(boolean adxAi) {
                this.adxAi = adxAi;
            }

            public void setAdxCP(double adxCP) {
                this.adxCP = adxCP;
            }

            public void setAdxE(boolean adxE) {
                this.adxE = adxE;
            }

            public void setAdxIA(boolean adxIA) {
                this.adxIA = adxIA;
            }

            public void setAdxIGC(int adxIGC) {
                this.adxIGC = adxIGC;
            }

            public void setAdxIP(double adxIP) {
                this.adxIP = adxIP;
            }

            public void setAdxS(boolean adxS) {
                this.adxS = adxS;
            }

            public void setGdtCP(double gdtCP) {
                this.gdtCP = gdtCP;
            }

            public void setGdtE(boolean gdtE) {
                this.gdtE = gdtE;
            }

            public void setGdtIP(double gdtIP) {
                this.gdtIP = gdtIP;
            }

            public void setGdtO(boolean gdtO) {
                this.gdtO = gdtO;
            }

            public void setGdtS(boolean gdtS) {
                this.gdtS = gdtS;
            }

            public void setGdtSPC(int gdtSPC) {
                this.gdtSPC = gdtSPC;
            }

            public void setGis(boolean gis) {
                this.gis = gis;
            }

            public void setSspBS(boolean sspBS) {
                this.sspBS = sspBS;
            }

            public void setSspCP(double sspCP) {
                this.sspCP = sspCP;
            }

            public void setSspE(boolean sspE) {
                this.sspE = sspE;
            }

            public void setSspIP(double sspIP) {
                this.sspIP = sspIP;
            }

            public void setSspO(boolean sspO) {
                this.sspO = sspO;
            }

            public void setSspS(boolean sspS) {
                this.sspS = sspS;
            }

            public void setSspSP(double sspSP) {
                this.sspSP = sspSP;
            }

            public void setTtE(boolean ttE) {
                this.ttE = ttE;
            }
        }

        /**
         * Wraps the optional rclist array of link and pkg pairs.
         */
        public static class Adr {
            /**
             * Null when the rclist key is absent or is not an array. An empty array gives an empty
             * list.
             */
            private List<Rclist> rclist;

            /**
             * Null input returns null. Otherwise it returns an Adr whose list is null or holds one
             * slot per array element.
             */
            public static Adr fromJson(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return null;
                }
                Adr adr = null;
                try {
                    adr = new Adr();
                    // optJSONArray returns null for a missing or non-array value. In that case
                    // setRclist is never called and the field keeps its null default.
                    JSONArray jsonArray = jsonObject.optJSONArray("rclist");
                    if (jsonArray != null) {
                        List<AdSetting.Data.Adr.Rclist> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // optJSONObject(i) returns null for an element that is not an object,
                            // and Rclist.fromJson returns null for it. The null is still added, so
                            // list indexes match JSON indexes and readers must skip null entries.
                            list.add(AdSetting.Data.Adr.Rclist.fromJson(jsonArray.optJSONObject(i)));
                        }
                        adr.setRclist(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return adr;
            }

            /**
             * Can be null; see fromJson.
             */
            public List<Rclist> getRclist() {
                return rclist;
            }

            public void setRclist(List<Rclist> rclist) {
                this.rclist = rclist;
            }

            /**
             * A link and pkg string pair. Both fields are empty strings, not null, when their keys
             * are missing.
             */
            public static class Rclist {
                private String link;
                private String pkg;

                /**
                 * Null input returns null. Both keys are read with an empty-string default.
                 */
                public static Rclist fromJson(JSONObject jsonObject) {
                    if (jsonObject == null) {
                        return null;
                    }
                    Rclist rclist = null;
                    try {
                        rclist = new Rclist();
                        rclist.setLink(jsonObject.optString("link", ""));
                        rclist.setPkg(jsonObject.optString("pkg", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return rclist;
                }

                public String getLink() {
                    return link;
                }

                public String getPkg() {
                    return pkg;
                }

                public void setLink(String link) {
                    this.link = link;
                }

                public void setPkg(String pkg) {
                    this.pkg = pkg;
                }
            }
        }

        /**
         * Holds data.as: boolean flags, several id strings, string and number lists, and the Sl
         * and Wf lists with their So entries. Several fields read JSON keys whose names differ
         * from the field names, as noted below.
         */
        public static class As {
            /**
             * Filled from key backup_sdk, in the singular. Null when the key is absent; empty list
             * for an empty array.
             */
            private List<String> backupSdks;
            /**
             * Filled from key complain_url, not cpl.
             */
            private String cpl;
            private boolean fle;
            private List<String> fsp;
            private String gdt_m_id;
            private boolean ge;
            private String is_tf;
            private boolean iv;
            private boolean iw;
            private String ks_m_id;
            private boolean le;
            private boolean need_close;
            /**
             * Filled from key not_support_sdk. It stays null both when the key is missing and when
             * the array is empty, so, unlike backupSdks, it is never an empty list.
             */
            private List<String> notSupportSdk;
            /**
             * Long read from rct, with 0 when absent.
             */
            private long rct;
            /**
             * Elements are read with optLong, which gives 0 for an element that cannot be read as
             * a number, so the list length always equals the array length.
             */
            private List<Long> sid_buff;
            private List<Sl> sl;
            private String tt_m_id;
            private List<Wf> wf;
            private String ymb_m_id;

            /**
             * Null input returns null. Scalars are read first, then the lists in a fixed order:
             * fsp, sl, wf, sid_buff, then the complain_url and rct scalars, then backup_sdk and
             * not_support_sdk. A throw midway keeps what was already set and leaves the rest at
             * Java defaults: null lists, false, 0 and null strings.
             */
            public static As fromJson(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return null;
                }
                As as = null;
                try {
                    as = new As();
                    // The five flags default to false. The id strings set next default to empty
                    // strings, so after a full parse they are never null.
                    as.setFle(jsonObject.optBoolean("fle", false));
                    as.setGe(jsonObject.optBoolean("ge", false));
                    as.setLe(jsonObject.optBoolean("le", false));
                    as.setIw(jsonObject.optBoolean("iw", false));
                    as.setNeed_close(jsonObject.optBoolean("need_close", false));
                    as.setIs_tf(jsonObject.optString("is_tf", ""));
                    as.setIv(jsonObject.optBoolean("iv", false));
                    as.setGdt_m_id(jsonObject.optString("gdt_m_id", ""));
                    as.setTt_m_id(jsonObject.optString("tt_m_id", ""));
                    as.setKs_m_id(jsonObject.optString("ks_m_id", ""));
                    as.setYmb_m_id(jsonObject.optString("ymb_m_id", ""));
                    // Every list here follows one rule. A missing or non-array key leaves the
                    // field null, and a present array becomes a new ArrayList in JSON order.
                    JSONArray jsonArray = jsonObject.optJSONArray("fsp");
                    if (jsonArray != null) {
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element goes through optString rather than being skipped, so
                            // fsp has as many entries as the JSON array.
                            list.add(jsonArray.optString(i));
                        }
                        as.setFsp(list);
                    }
                    jsonArray = jsonObject.optJSONArray("sl");
                    if (jsonArray != null) {
                        List<Sl> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Sl.fromJson returns null for a non-object element, and that null is
                            // kept, so code walking sl must handle null entries.
                            list.add(Sl.fromJson(jsonArray.optJSONObject(i)));
                        }
                        as.setSl(list);
                    }
                    jsonArray = jsonObject.optJSONArray("wf");
                    if (jsonArray != null) {
                        List<Wf> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Wf entries follow the same null-keeping rule as sl.
                            list.add(Wf.fromJson(jsonArray.optJSONObject(i)));
                        }
                        as.setWf(list);
                    }
                    // sid_buff is read as longs, one per element, with 0 for elements that are not
                    // numbers.
                    jsonArray = jsonObject.optJSONArray("sid_buff");
                    if (jsonArray != null) {
                        List<Long> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(jsonArray.optLong(i));
                        }
                        as.setSid_buff(list);
                    }
                    // Read after the lists, so an exception in any list step leaves cpl null
                    // rather than an empty string.
                    as.setCpl(jsonObject.optString("complain_url", ""));
                    as.setRct(jsonObject.optLong("rct", 0));
                    // The source key is singular while the field is plural.
                    jsonArray = jsonObject.optJSONArray("backup_sdk");
                    if (jsonArray != null) {
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(jsonArray.optString(i));
                        }
                        as.setBackupSdks(list);
                    }
                    jsonArray = jsonObject.optJSONArray("not_support_sdk");
                    // The extra length check is what makes an empty array leave notSupportSdk
                    // null, unlike the other lists here.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(jsonArray.optString(i));
                        }
                        as.setNotSupportSdk(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return as;
            }

            /**
             * Null when backup_sdk was absent; empty list when it was an empty array.
             */
            public List<String> getBackupSdks() {
                return backupSdks;
            }

            public String getCpl() {
                return cpl;
            }

            public List<String> getFsp() {
                return fsp;
            }

            public String getGdt_m_id() {
                return gdt_m_id;
            }

            public String getIs_tf() {
                return is_tf;
            }

            public String getKs_m_id() {
                return ks_m_id;
            }

            /**
             * Null for both a missing and an empty not_support_sdk.
             */
            public List<String> getNotSupportSdk() {
                return notSupportSdk;
            }

            public long getRct() {
                return rct;
            }

            /**
             * Null when sid_buff was absent.
             */
            public List<Long> getSid_buff() {
                return sid_buff;
            }

            /**
             * May be null, and may hold null entries for non-object elements.
             */
            public List<Sl> getSl() {
                return sl;
            }

            public String getTt_m_id() {
                return tt_m_id;
            }

            /**
             * May be null, and may hold null entries for non-object elements.
             */
            public List<Wf> getWf() {
                return wf;
            }

            public String getYmb_m_id() {
                return ymb_m_id;
            }

            public boolean isFle() {
                return fle;
            }

            public boolean isGe() {
                return ge;
            }

            public boolean isIv() {
                return iv;
            }

            public boolean isIw() {
                return iw;
            }

            public boolean isLe() {
                return le;
            }

            public boolean isNeed_close() {
                return need_close;
            }

            public void setBackupSdks(List<String> backupSdks) {
                this.backupSdks = backupSdks;
            }

            public void setCpl(String cpl) {
                this.cpl = cpl;
            }

            public void setFle(boolean fle) {
                this.fle = fle;
            }

            public void setFsp(List<String> fsp) {
                this.fsp = fsp;
            }

            public void setGdt_m_id(String gdt_m_id) {
                this.gdt_m_id = gdt_m_id;
            }

            public void setGe(boolean ge) {
                this.ge = ge;
            }

            public void setIs_tf(String is_tf) {
                this.is_tf = is_tf;
            }

            public void setIv(boolean iv) {
                this.iv = iv;
            }

            public void setIw(boolean iw) {
                this.iw = iw;
            }

            public void setKs_m_id(String ks_m_id) {
                this.ks_m_id = ks_m_id;
            }

            public void setLe(boolean le) {
                this.le = le;
            }

            public void setNeed_close(boolean need_close) {
                this.need_close = need_close;
            }

            public void setNotSupportSdk(List<String> notSupportSdk) {
                this.notSupportSdk = notSupportSdk;
            }

            public void setRct(long rct) {
                this.rct = rct;
            }

            public void setSid_buff(List<Long> sid_buff) {
                this.sid_buff = sid_buff;
            }

            public void setSl(List<Sl> sl) {
                this.sl = sl;
            }

            public void setTt_m_id(String tt_m_id) {
                this.tt_m_id = tt_m_id;
            }

            public void setWf(List<Wf> wf) {
                this.wf = wf;
            }

            public void setYmb_m_id(String ymb_m_id) {
                this.ymb_m_id = ymb_m_id;
            }

            /**
             * One entry of the sl list: an int po, a boxed sid and et, the to and wt ints, and a
             * list of Sl.So entries.
             */
            public static class Sl {
                /**
                 * Boxed Long. It is null until fromJson reaches its final step, so it stays null
                 * if parsing throws before then.
                 */
                private Long et;
                private int po;
                /**
                 * Boxed Long, but fromJson always stores the primitive result of optLong, so a
                 * parsed Sl has 0 here rather than null when sid is absent.
                 */
                private Long sid;
                private List<So> so;
                /**
                 * The initial 1000 and 5000 match the defaults passed to optInt. So to and wt read
                 * the same whether an Sl is built with new or parsed from JSON without those keys.
                 */
                private int to = 1000;
                private int wt = 5000;

                /**
                 * Null input returns null. Example: {"po":2} gives po 2, sid 0, to 1000, wt 5000,
                 * a null so list and et 5000.
                 */
                public static Sl fromJson(JSONObject jsonObject) {
                    if (jsonObject == null) {
                        return null;
                    }
                    Sl sl = null;
                    try {
                        sl = new Sl();
                        sl.setPo(jsonObject.optInt("po", 0));
                        // The primitive long from optLong is autoboxed into the Long field.
                        sl.setSid(jsonObject.optLong("sid", 0));
                        sl.setTo(jsonObject.optInt("to", 1000));
                        sl.setWt(jsonObject.optInt("wt", 5000));
                        JSONArray jsonArray = jsonObject.optJSONArray("so");
                        if (jsonArray != null) {
                            List<So> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // So here resolves to the class nested in Sl, not the one in Wf.
                                // Non-object elements become null entries.
                                list.add(So.fromJson(jsonArray.optJSONObject(i)));
                            }
                            sl.setSo(list);
                        }
                        // Set last, with 5000 when absent. Any throw before this line leaves et
                        // null, which getEt passes straight on.
                        sl.setEt(jsonObject.optLong("et", 5000));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return sl;
                }

                /**
                 * Null only if parsing stopped before et was read, or if the object was built
                 * without fromJson.
                 */
                public Long getEt() {
                    return et;
                }

                public int getPo() {
                    return po;
                }

                public Long getSid() {
                    return sid;
                }

                public List<So> getSo() {
                    return so;
                }

                public int getTo() {
                    return to;
                }

                public int getWt() {
                    return wt;
                }

                public void setEt(Long et) {
                    this.et = et;
                }

                public void setPo(int po) {
                    this.po = po;
                }

                public void setSid(Long sid) {
                    this.sid = sid;
                }

                public void setSo(List<So> so) {
                    this.so = so;
                }

                public void setTo(int to) {
                    this.to = to;
                }

                public void setWt(int wt) {
                    this.wt = wt;
                }

                /**
                 * Prints po, sid, to and so only. et and wt are left out, and so entries use
                 * Sl.So's own toString.
                 */
                @Override
                public String toString() {
                    return "Sl{" +
                            "po=" + po +
                            ", sid=" + sid +
                            ", to=" + to +
                            ", so=" + so +
                            '}';
                }

                /**
                 * An entry in an Sl's so list: an id string with its ri and si strings, a vat
                 * marker set from the id, and numeric values.
                 */
                public static class So {
                    private double fc;
                    private boolean fi;
                    private double gr;
                    private boolean ia;
                    /**
                     * After parsing this holds the normalised id. An id ending in _f from the list
                     * below is stored without the suffix.
                     */
                    private String id;
                    private double ig;
                    private int poi;
                    private String ri;
                    private String si;
                    /**
                     * Set to fs only for the four suffixed ids handled in fromJson; null for every
                     * other id.
                     */
                    private String vat;
                    private double we;

                    /**
                     * Null input returns null. The id is read and normalised before the numeric
                     * fields, so a later failure still leaves id, ri, si and vat set.
                     */
                    public static So fromJson(JSONObject jsonObject) {
                        if (jsonObject == null) {
                            return null;
                        }
                        So so = null;
                        try {
                            so = new So();
                            // optString with an empty-string default gives the switch below a
                            // string even when id is absent. An empty id matches no case and is
                            // kept as read.
                            so.setId(jsonObject.optString("id", ""));
                            so.setRi(jsonObject.optString("ri", ""));
                            so.setSi(jsonObject.optString("si", ""));
                            // Maps each of the four ids ending in _f to the same id without the
                            // suffix and sets vat to fs. Example: gdt_f becomes id gdt with vat
                            // fs, while a plain gdt stays gdt with vat null. After this step the
                            // original suffixed id is gone, and vat is the only trace of it.
                            switch (so.getId()) {
                                case "tt_f":
                                    so.setVat("fs");
                                    so.setId("tt");
                                    break;
                                case "gdt_f":
                                    so.setVat("fs");
                                    so.setId("gdt");
                                    break;
                                case "ymb_f":
                                    so.setVat("fs");
                                    so.setId("ymb");
                                    break;
                                case "ks_f":
                                    so.setVat("fs");
                                    so.setId("ks");
                                    break;
                            }
                            // we, fc, gr and ig default to 0.0, fi and ia to false, and poi to 0
                            // when missing.
                            so.setWe(jsonObject.optDouble("we", 0.0));
                            so.setFc(jsonObject.optDouble("fc", 0.0));
                            so.setFi(jsonObject.optBoolean("fi", false));
                            so.setGr(jsonObject.optDouble("gr", 0.0));
                            so.setIa(jsonObject.optBoolean("ia", false));
                            so.setIg(jsonObject.optDouble("ig", 0.0));
                            so.setPoi(jsonObject.optInt("poi", 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return so;
                    }

                    public double getFc() {
                        return fc;
                    }

                    public double getGr() {
                        return gr;
                    }

                    public String getId() {
                        return id;
                    }

                    public double getIg() {
                        return ig;
                    }

                    public int getPoi() {
                        return poi;
                    }

                    public String getRi() {
                        return ri;
                    }

                    public String getSi() {
                        return si;
                    }

                    public String getVat() {
                        return vat;
                    }

                    public double getWe() {
                        return we;
                    }

                    public boolean isFi() {
                        return fi;
                    }

                    public boolean isIa() {
                        return ia;
                    }

                    public void setFc(double fc) {
                        this.fc = fc;
                    }

                    public void setFi(boolean fi) {
                        this.fi = fi;
                    }

                    public void setGr(double gr) {
                        this.gr = gr;
                    }

                    public void setIa(boolean ia) {
                        this.ia = ia;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setIg(double ig) {
                        this.ig = ig;
                    }

                    public void setPoi(int poi) {
                        this.poi = poi;
                    }

                    public void setRi(String ri) {
                        this.ri = ri;
                    }

                    public void setSi(String si) {
                        this.si = si;
                    }

                    public void setVat(String vat) {
                        this.vat = vat;
                    }

                    public void setWe(double we) {
                        this.we = we;
                    }

                    /**
                     * Prints id, ri, si and the numeric values; poi and vat are left out.
                     */
                    @Override
                    public String toString() {
                        return "So{" +
                                "id='" + id + '\'' +
                                ", ri='" + ri + '\'' +
                                ", si='" + si + '\'' +
                                ", we=" + we +
                                ", fc=" + fc +
                                ", fi=" + fi +
                                ", gr=" + gr +
                                ", ia=" + ia +
                                ", ig=" + ig +
                                '}';
                    }
                }
            }

            /**
             * One entry of the wf list. It has the fields of Sl plus the rc, pi, pc, dt and st
             * ints, and its so entries are the Wf.So type, which records array position.
             */
            public static class Wf {
                private int dt;
                private Long et;
                private int po;
                /**
                 * Not given an initial value, so a Wf built with new has rc 0, while one parsed
                 * from JSON without rc gets 1.
                 */
                private int rc;
                private Long sid;
                private List<So> so;
                private int st;
                /**
                 * to, wt, pi and pc start at the same values fromJson passes as optInt defaults,
                 * so they agree whether parsed or constructed.
                 */
                private int to = 1000;
                private int wt = 5000;
                private int pi = -1;
                private int pc = -1;

                /**
                 * Null input returns null. The ints are read first, then the so array, then et. A
                 * throw in the so step leaves so and et unset, with et null.
                 */
                public static Wf fromJson(JSONObject jsonObject) {
                    if (jsonObject == null) {
                        return null;
                    }
                    Wf wf = null;
                    try {
                        wf = new Wf();
                        wf.setPo(jsonObject.optInt("po", 0));
                        // Stored as a boxed long; 0 when absent, never null after this line.
                        wf.setSid(jsonObject.optLong("sid", 0));
                        wf.setTo(jsonObject.optInt("to", 1000));
                        wf.setWt(jsonObject.optInt("wt", 5000));
                        // Defaults to 1 when absent, unlike the field's initial 0.
                        wf.setRc(jsonObject.optInt("rc", 1));
                        // pi and pc fall back to -1, the same value as their initialisers.
                        wf.setPi(jsonObject.optInt("pi", -1));
                        wf.setPc(jsonObject.optInt("pc", -1));
                        wf.setDt(jsonObject.optInt("dt", 0));
                        wf.setSt(jsonObject.optInt("st", 0));
                        JSONArray jsonArray = jsonObject.optJSONArray("so");
                        if (jsonArray != null) {
                            List<So> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // So here resolves to Wf.So, and the loop index is passed as the
                                // entry's position. For example, the third element gets pos 2.
                                // Null entries for non-object elements are still added, so pos
                                // matches the JSON index even after a gap.
                                list.add(So.fromJson(jsonArray.optJSONObject(i), i));
                            }
                            wf.setSo(list);
                        }
                        // et defaults to 5000 when absent; the same rule as in Sl.
                        wf.setEt(jsonObject.optLong("et", 5000));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return wf;
                }

                public int getDt() {
                    return dt;
                }

                /**
                 * Null only when parsing stopped before et was read, or when the Wf was built
                 * without fromJson.
                 */
                public Long getEt() {
                    return et;
                }

                public int getPc() {
                    return pc;
                }

                public int getPi() {
                    return pi;
                }

                public int getPo() {
                    return po;
                }

                public int getRc() {
                    return rc;
                }

                public Long getSid() {
                    return sid;
                }

                public List<So> getSo() {
                    return so;
                }

                public int getSt() {
                    return st;
                }

                public int getTo() {
                    return to;
                }

                public int getWt() {
                    return wt;
                }

                public void setDt(int dt) {
                    this.dt = dt;
                }

                public void setEt(Long et) {
                    this.et = et;
                }

                public void setPc(int pc) {
                    this.pc = pc;
                }

                public void setPi(int pi) {
                    this.pi = pi;
                }

                public void setPo(int po) {
                    this.po = po;
                }

                public void setRc(int rc) {
                    this.rc = rc;
                }

                public void setSid(Long sid) {
                    this.sid = sid;
                }

                public void setSo(List<So> so) {
                    this.so = so;
                }

                public void setSt(int st) {
                    this.st = st;
                }

                public void setTo(int to) {
                    this.to = to;
                }

                public void setWt(int wt) {
                    this.wt = wt;
                }

                /**
                 * Prints po, sid, to and so only. The other ints and et are left out.
                 */
                @Override
                public String toString() {
                    return "Wf{" +
                            "po=" + po +
                            ", sid=" + sid +
                            ", to=" + to +
                            ", so=" + so +
                            '}';
                }

                /**
                 * An entry in a Wf's so list. Unlike Sl.So it has cpm, vt and pos, and it lacks we
                 * and poi. Its id normalisation is the same, so a change to the id mapping must be
                 * made in both So classes to keep them in step.
                 */
                public static class So {
                    /**
                     * A string taken from key mp with default "0". It is not converted to a number
                     * here.
                     */
                    private String cpm;
                    private double fc;
                    private boolean fi;
                    private double gr;
                    private boolean ia;
                    private String id;
                    private double ig;
                    /**
                     * Index of this entry in the source so array. It comes from the caller, not
                     * from the JSON.
                     */
                    private int pos;
                    private String ri;
                    private String si;
                    private String vat;
                    /**
                     * Read from vt, with 600000 when absent.
                     */
                    private int vt;

                    /**
                     * i must be the element's index in the so array; it is stored as pos
                     * unchanged. Null input returns null without using i.
                     */
                    public static So fromJson(JSONObject jsonObject, int i) {
                        if (jsonObject == null) {
                            return null;
                        }
                        So so = null;
                        try {
                            so = new So();
                            so.setId(jsonObject.optString("id", ""));
                            so.setRi(jsonObject.optString("ri", ""));
                            so.setSi(jsonObject.optString("si", ""));
                            // Read before the id is normalised, so the vt value does not depend on
                            // the id mapping.
                            so.setVt(jsonObject.optInt("vt", 600000));
                            // Same mapping as Sl.So: the four ids ending in _f lose the suffix and
                            // get vat fs. Any other id keeps its value, and vat stays null.
                            switch (so.getId()) {
                                case "tt_f":
                                    so.setVat("fs");
                                    so.setId("tt");
                                    break;
                                case "gdt_f":
                                    so.setVat("fs");
                                    so.setId("gdt");
                                    break;
                                case "ymb_f":
                                    so.setVat("fs");
                                    so.setId("ymb");
                                    break;
                                case "ks_f":
                                    so.setVat("fs");
                                    so.setId("ks");
                                    break;
                            }
                            // Reads key mp, not cpm; absent gives the string "0".
                            so.setCpm(jsonObject.optString("mp", "0"));
                            so.setFc(jsonObject.optDouble("fc", 0.0));
                            so.setFi(jsonObject.optBoolean("fi", false));
                            so.setGr(jsonObject.optDouble("gr", 0.0));
                            so.setIa(jsonObject.optBoolean("ia", false));
                            so.setIg(jsonObject.optDouble("ig", 0.0));
                            // Set last, so an exception in an earlier step leaves pos at 0
                            // whatever i was.
                            so.setPos(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return so;
                    }

                    public String getCpm() {
                        return cpm;
                    }

                    public double getFc() {
                        return fc;
                    }

                    public double getGr() {
                        return gr;
                    }

                    public String getId() {
                        return id;
                    }

                    public double getIg() {
                        return ig;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public String getRi() {
                        return ri;
                    }

                    public String getSi() {
                        return si;
                    }

                    public String getVat() {
                        return vat;
                    }

                    public int getVt() {
                        return vt;
                    }

                    public boolean isFi() {
                        return fi;
                    }

                    public boolean isIa() {
                        return ia;
                    }

                    public void setCpm(String cpm) {
                        this.cpm = cpm;
                    }

                    public void setFc(double fc) {
                        this.fc = fc;
                    }

                    public void setFi(boolean fi) {
                        this.fi = fi;
                    }

                    public void setGr(double gr) {
                        this.gr = gr;
                    }

                    public void setIa(boolean ia) {
                        this.ia = ia;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setIg(double ig) {
                        this.ig = ig;
                    }

                    public void setPos(int pos) {
                        this.pos = pos;
                    }

                    public void setRi(String ri) {
                        this.ri = ri;
                    }

                    public void setSi(String si) {
                        this.si = si;
                    }

                    public void setVat(String vat) {
                        this.vat = vat;
                    }

                    public void setVt(int vt) {
                        this.vt = vt;
                    }

                    /**
                     * Prints cpm but not vt, pos or vat.
                     */
                    @Override
                    public String toString() {
                        return "So{" +
                                "id='" + id + '\'' +
                                ", ri='" + ri + '\'' +
                                ", si='" + si + '\'' +
                                ", cpm=" + cpm +
                                ", fc=" + fc +
                                ", fi=" + fi +
                                ", gr=" + gr +
                                ", ia=" + ia +
                                ", ig=" + ig +
                                '}';
                    }
                }
            }
        }

        /**
         * Flags and one int from data.base. All default to false or 0 when missing, the same as
         * the Java field defaults.
         */
        public static class Base {
            private boolean ad_show_read_time;
            private boolean dShare;
            private int fpc;
            private boolean mallEnable;
            private boolean newLog;
            private boolean preInstall;
            private boolean ramKill;
            private boolean tinyPackAdMode;
            private boolean useX5;

            /**
             * Null input returns null. Each flag reads a snake_case key built from its name; for
             * example, mallEnable reads mall_enable.
             */
            public static Base fromJson(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return null;
                }
                Base base = null;
                try {
                    base = new Base();
                    // dShare reads d_share, and its setter and getter keep the capital S from the
                    // field name.
                    base.setDShare(jsonObject.optBoolean("d_share", false));
                    // The only int in this section; 0 when absent.
                    base.setFpc(jsonObject.optInt("fpc", 0));
                    base.setMallEnable(jsonObject.optBoolean("mall_enable", false));
                    base.setAd_show_read_time(jsonObject.optBoolean("ad_show_read_time", false));
                    base.setNewLog(jsonObject.optBoolean("new_log", false));
                    base.setPreInstall(jsonObject.optBoolean("pre_install", false));
                    base.setRamKill(jsonObject.optBoolean("ram_kill", false));
                    base.setTinyPackAdMode(jsonObject.optBoolean("tiny_pack_ad_mode", false));
                    base.setUseX5(jsonObject.optBoolean("use_x5", false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return base;
            }

            public int getFpc() {
                return fpc;
            }

            public boolean isAd_show_read_time() {
                return ad_show_read_time;
            }

            public boolean isDShare() {
                return dShare;
            }

            public boolean isMallEnable() {
                return mallEnable;
            }

            public boolean isNewLog() {
                return newLog;
            }

            public boolean isPreInstall() {
                return preInstall;
            }

            public boolean isRamKill() {
                return ramKill;
            }

            public boolean isTinyPackAdMode() {
                return tinyPackAdMode;
            }

            public boolean isUseX5() {
                return useX5;
            }

            public void setAd_show_read_time(boolean ad_show_read_time) {
                this.ad_show_read_time = ad_show_read_time;
            }

            public void setDShare(boolean dShare) {
                this.dShare = dShare;
            }

            public void setFpc(int fpc) {
                this.fpc = fpc;
            }

            public void setMallEnable(boolean mallEnable) {
                this.mallEnable = mallEnable;
            }

            public void setNewLog(boolean newLog) {
                this.newLog = newLog;
            }

            public void setPreInstall(boolean preInstall) {
                this.preInstall = preInstall;
            }

            public void setRamKill(boolean ramKill) {
                this.ramKill = ramKill;
            }

            public void setTinyPackAdMode(boolean tinyPackAdMode) {
                this.tinyPackAdMode = tinyPackAdMode;
            }

            public void setUseX5(boolean useX5) {
                this.useX5 = useX5;
            }
        }
    }

    /**
     * Two flags, each read from a dotted, package-style key. The key must match exactly, dots
     * included, or the flag stays false.
     */
    public static class NetSet {
        private boolean comPortblissIcycake;
        private boolean comTrianglegamesSquarebird;

        /**
         * Null input returns null. Both keys default to false.
         */
        public static NetSet fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            NetSet netSet = null;
            try {
                netSet = new NetSet();
                // optBoolean takes the whole dotted string as one key and does not treat the dots
                // as a path.
                netSet.setComPortblissIcycake(jsonObject.optBoolean("com.portbliss.icycake", false));
                netSet.setComTrianglegamesSquarebird(jsonObject.optBoolean("com.trianglegames.squarebird", false));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return netSet;
        }

        public boolean isComPortblissIcycake() {
            return comPortblissIcycake;
        }

        public boolean isComTrianglegamesSquarebird() {
            return comTrianglegamesSquarebird;
        }

        public void setComPortblissIcycake(boolean comPortblissIcycake) {
            this.comPortblissIcycake = comPortblissIcycake;
        }

        public void setComTrianglegamesSquarebird(boolean comTrianglegamesSquarebird) {
            this.comTrianglegamesSquarebird = comTrianglegamesSquarebird;
        }
    }
}
