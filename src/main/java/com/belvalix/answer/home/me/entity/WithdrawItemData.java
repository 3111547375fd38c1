/*
 * Describes one withdrawal option parsed from a server JSON object by fromJson, with a getter for
 * nearly every field. fromJson fills the receiver itself and returns it, or returns null if
 * parsing throws. Only "denomination" is required: it is read with getDouble, so a missing or
 * non-numeric value aborts the parse. Every other key is optional and falls back to "", 0 or
 * false. Some fields are read from keys with different names, and getExpire_time reads
 * second_process, so the JSON key has to be checked before a field is renamed.
 */
package com.belvalix.answer.home.me.entity;

import app.util.Logger2;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawItemData implements Serializable {


    private String game_level;//等级
    private int show_unlimited_guide; // 是否显示无限畅玩引导
    /**
     * Read from the key "second_process" and exposed as getExpire_time and setExpire_time.
     */
    private int second_process; // 过期时间
    private String box_tx_type;
    private String cash_back_desc_2;
    private String tx_type; // 提现类型
    /**
     * Returned by both getDenomination and getCashNum.
     */
    private double denomination; // 面额
    private String clause;
    private String clause_url;
    private String reject_desc; // 失败原因
    private String reject_flag; // 是否是失败的提现
    private String desc; // 描述
    private String superscript; // 角标
    private String tips; // 提示语
    private String status; // 提现状态
    private String title; // 主标题
    private String withdraw_tips; // 温馨提示
    private String type; // 类型
    private String exclude_channel;// 不能显示的渠道
    private String cash_back_desc;
    private boolean is_extract = false; // 是否提现
    private boolean show_extract_result = false; // 是否显示提现结果
    /**
     * fromJson overwrites these initial empty strings with optString, which also gives "" when the
     * key is absent.
     */
    private String extract_money = "";
    private String extract_desc = "";
    private boolean show_et_name; // 是否显示真实姓名
    /**
     * Filled from the key "is_verfiy_id", defaulting to false.
     */
    private boolean is_need_verify;
    /**
     * Filled from the "clause" key, so after fromJson it equals clause. Likewise tips_url equals
     * clause_url.
     */
    private String withdraw_tips2;
    private String tips_url;
    /**
     * Filled from the key "desc_title".
     */
    private String extract_title; // 提醒标题
    /**
     * Filled from the key "discriminate_plan".
     */
    private String config;
    private String tag;
    private String extract_type;

    private String level_desc;
    private double current_advance;
    /**
     * fromJson does not set this field; only setAdvance_desc does.
     */
    private String advance_desc;

    /**
     * fromJson appends to these lists without clearing them, so a second call on the same instance
     * adds the entries again.
     */
    private ArrayList<String> mutable_fields = new ArrayList<>();
    private ArrayList<String> need_fields = new ArrayList<>();

    /**
     * For example, {"denomination":0.3,"status":"1"} gives denomination 0.3, status "1", other
     * strings "", ints 0 and booleans false. {"status":"1"} throws on the first line and returns
     * null with no field changed.
     */
    public WithdrawItemData fromJson(JSONObject data) {
        try {
            denomination = data.getDouble("denomination");
            clause = data.optString("clause");
            clause_url = data.optString("clause_url");
            reject_desc = data.optString("reject_desc");
            reject_flag = data.optString("reject_flag");
            game_level = data.optString("game_level");
            desc = data.optString("desc");
            superscript = data.optString("superscript");
            tips = data.optString("tips");
            status = data.optString("status");
            tx_type = data.optString("tx_type");
            extract_type = data.optString("extract_type");
            show_unlimited_guide = data.optInt("show_unlimited_guide");
            box_tx_type = data.optString("box_tx_type");
            title = data.optString("title");
            // A fixed tax notice is used only when "withdraw_tips" is absent or JSON null.
            withdraw_tips = data.optString("withdraw_tips", "温馨提示：按国家相关规定，您的提现收入将被征收 20%的个人所得税。");
            type = data.optString("type");
            exclude_channel = data.optString("exclude_channel");
            cash_back_desc = data.optString("cash_back_desc");
            cash_back_desc_2 = data.optString("cash_back_desc_2");
            is_extract = data.optBoolean("is_extract");
            show_extract_result = data.optBoolean("show_extract_result");
            extract_money = data.optString("extract_money");
            extract_desc = data.optString("extract_desc");
            is_need_verify = data.optBoolean("is_verfiy_id", false);
            withdraw_tips2 = data.optString("clause");
            tips_url = data.optString("clause_url");
            extract_title = data.optString("desc_title");
            config = data.optString("discriminate_plan");
            // The key "enter_name" controls whether a real-name field is shown, defaulting to
            // false.
            show_et_name = data.optBoolean("enter_name", false);
            second_process = data.optInt("second_process");
            tag = data.optString("tag");
            extract_type = data.optString("extract_type");

            JSONArray mutable_fields_array = data.optJSONArray("mutable_fields");
            if (mutable_fields_array != null) {
                for (int i = 0; i < mutable_fields_array.length(); i++) {
                    mutable_fields.add(mutable_fields_array.get(i).toString());
                }
            }

            JSONArray need_fields_array = data.optJSONArray("need_fields");
            if (need_fields_array != null) {
                for (int i = 0; i < need_fields_array.length(); i++) {
                    need_fields.add(need_fields_array.get(i).toString());
                }
            }

            // When "level_info" is missing, current_advance and level_desc keep their previous
            // values, which are 0.0 and null on a fresh object. Inside it, a missing
            // "current_advance" gives 0.0.
            JSONObject level_info = data.optJSONObject("level_info");
            if(level_info!=null){
                current_advance = level_info.optDouble("current_advance",0.0);
                level_desc = level_info.optString("level_desc");
            }

            // The receiver itself is returned, so the result and the object fromJson was called on
            // are the same instance.
            return this;
        } catch (Exception e) {
            // Only the exception message is logged before falling through to return null, and
            // fields assigned before the throw keep their new values.
            Logger2.log("WithdrawItemData", e.getMessage());
        }
        return null;
    }

    public String getGame_level() {
        return game_level;
    }

    public void setGame_level(String game_level) {
        this.game_level = game_level;
    }

    public int getShow_unlimited_guide() {
        return show_unlimited_guide;
    }

    public void setShow_unlimited_guide(int show_unlimited_guide) {
        this.show_unlimited_guide = show_unlimited_guide;
    }

    /**
     * Despite the name, this returns second_process exactly as read from the JSON.
     */
    public int getExpire_time() {
        return second_process;
    }

    public void setExpire_time(int second_process) {
        this.second_process = second_process;
    }

    public String getBox_tx_type() {
        return box_tx_type;
    }

    public void setBox_tx_type(String box_tx_type) {
        this.box_tx_type = box_tx_type;
    }

    public String getTx_type() {
        return tx_type;
    }

    public void setTx_type(String tx_type) {
        this.tx_type = tx_type;
    }

    /**
     * Returns the same value as getDenomination.
     */
    public double getCashNum() {
        return denomination;
    }

    public double getDenomination() {
        return denomination;
    }

    public String getReject_desc() {
        return reject_desc;
    }

    public String getReject_flag() {
        return reject_flag;
    }

    public void setReject_flag(String reject_flag) {
        this.reject_flag = reject_flag;
    }

    public String getDesc() {
        return desc;
    }

    public String getTips() {
        return tips;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getWithdraw_tips() {
        return withdraw_tips;
    }

    public String getType() {
        return type;
    }

    public String getExclude_channel() {
        return exclude_channel;
    }

    public String getCash_back_desc() {
        return cash_back_desc;
    }

    public String getCash_back_desc_2() {
        return cash_back_desc_2;
    }

    public boolean isIs_extract() {
        return is_extract;
    }

    public boolean isShow_extract_result() {
        return show_extract_result;
    }

    public String getExtract_money() {
        return extract_money;
    }

    public String getExtract_title() {
        return extract_title;
    }

    public String getExtract_desc() {
        return extract_desc;
    }

    public boolean isIs_need_verify() {
        return is_need_verify;
    }

    public String getWithdraw_tips2() {
        return withdraw_tips2;
    }

    public String getTips_url() {
        return tips_url;
    }

    public String getConfig() {
        return config;
    }

    public boolean isShow_et_name() {
        return show_et_name;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getMutable_fields() {
        return mutable_fields;
    }

    public ArrayList<String> getNeed_fields() {
        return need_fields;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getExtract_type() {
        return extract_type;
    }

    public void setExtract_type(String extract_type) {
        this.extract_type = extract_type;
    }

    public String getClause() {
        return clause;
    }

    public void setClause(String clause) {
        this.clause = clause;
    }

    public String getClause_url() {
        return clause_url;
    }

    public void setClause_url(String clause_url) {
        this.clause_url = clause_url;
    }

    public String getLevel_desc() {
        return level_desc;
    }

    public void setLevel_desc(String level_desc) {
        this.level_desc = level_desc;
    }

    public double getCurrent_advance() {
        return current_advance;
    }

    public void setCurrent_advance(double current_advance) {
        this.current_advance = current_advance;
    }

    public String getSuperscript() {
        return superscript;
    }

    public void setSuperscript(String superscript) {
        this.superscript = superscript;
    }

    public String getAdvance_desc() {
        return advance_desc;
    }

    public void setAdvance_desc(String advance_desc) {
        this.advance_desc = advance_desc;
    }
}
