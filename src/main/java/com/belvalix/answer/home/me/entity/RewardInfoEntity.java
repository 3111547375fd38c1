/*
 * Holds one reward-progress record parsed from a server JSON object by formJson. Progress,
 * description, denomination, withdraw type and level are read from the top level. Withdrawal
 * details and two string lists are read only when a nested "reward_extract" object is present.
 * formJson builds and returns a new instance and leaves the receiver unchanged, so callers must
 * use its return value. The getters and setters give direct access to the fields, and the list
 * getters hand out the live lists.
 */
package com.belvalix.answer.home.me.entity;

import app.util.Logger2;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardInfoEntity implements Serializable {

    /**
     * Filled from the JSON key "denomination", not "cash_num".
     */
    private String cash_num;
    private String desc;
    private int progress;
    private int second_progress;
    private int withdraw_type;
    private String withdraw_tips;
    private String type;
    private String clause;
    private String clause_url;
    private String extract_type;
    private String reject_desc;
    private int level;

    /**
     * Both lists start empty, so they are never null unless a setter passes null. formJson appends
     * to the lists of the new instance it builds.
     */
    private ArrayList<String> mutable_fields = new ArrayList<>();
    private ArrayList<String> need_fields = new ArrayList<>();

    public String getReject_desc() {
        return reject_desc;
    }

    public void setReject_desc(String reject_desc) {
        this.reject_desc = reject_desc;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getWithdraw_tips() {
        return withdraw_tips;
    }

    public void setWithdraw_tips(String withdraw_tips) {
        this.withdraw_tips = withdraw_tips;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCash_num() {
        return cash_num;
    }

    public void setCash_num(String cash_num) {
        this.cash_num = cash_num;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getSecond_progress() {
        return second_progress;
    }

    public void setSecond_progress(int second_progress) {
        this.second_progress = second_progress;
    }

    public int getWithdraw_type() {
        return withdraw_type;
    }

    public void setWithdraw_type(int withdraw_type) {
        this.withdraw_type = withdraw_type;
    }

    public String getExtract_type() {
        return extract_type;
    }

    public void setExtract_type(String extract_type) {
        this.extract_type = extract_type;
    }

    /**
     * Missing keys fall back to the optX defaults of 0 or "". For example, {"progress":30} yields
     * progress 30, second_progress 0, desc "" and level 0, with every extract field left null
     * because "reward_extract" is absent.
     */
    public RewardInfoEntity formJson(JSONObject json) {
        try {
            RewardInfoEntity entity = new RewardInfoEntity();
            entity.progress = json.optInt("progress");
            entity.second_progress = json.optInt("second_progress");
            entity.desc = json.optString("desc");//进度描述
            entity.cash_num = json.optString("denomination");//面额
            entity.withdraw_type = json.optInt("withdraw_type");
            entity.level = json.optInt("level");

            JSONObject rewardExtract = json.optJSONObject("reward_extract");
            // Without the nested object the entity is returned early, so reject_desc,
            // withdraw_tips, type, clause, clause_url and extract_type stay null and both lists
            // stay empty.
            if(rewardExtract == null){
                return entity;
            }
            entity.reject_desc = rewardExtract.optString("reject_desc");//提现失败原因
            // A fixed tax notice replaces the tip text only when the key is absent or JSON null.
            entity.withdraw_tips = rewardExtract.optString("withdraw_tips", "温馨提示：按国家相关规定，您的提现收入将被征收 20%的个人所得税。");
            entity.type = rewardExtract.optString("type");
            entity.clause = rewardExtract.optString("clause");//提现规则名
            entity.clause_url = rewardExtract.optString("clause_url");//规则链接
            entity.extract_type = rewardExtract.optString("extract_type");

            JSONArray mutable_fields_array = rewardExtract.optJSONArray("mutable_fields");
            if(mutable_fields_array != null){
                // Each element is converted with toString, so a numeric entry 5 is stored as "5".
                for(int i=0; i< mutable_fields_array.length(); i++){
                    entity.mutable_fields.add(mutable_fields_array.get(i).toString());
                }
            }

            JSONArray need_fields_array = rewardExtract.optJSONArray("need_fields");
            if(need_fields_array != null){
                for(int i=0; i< need_fields_array.length(); i++){
                    entity.need_fields.add(need_fields_array.get(i).toString());
                }
            }
            return entity;
        }catch (Exception e){
            Logger2.log("rewardExtract", e.getMessage());
            return null;
        }
    }

    /**
     * Returns the live list, so changes made by the caller are visible in this object.
     */
    public ArrayList<String> getMutable_fields() {
        return mutable_fields;
    }

    public void setMutable_fields(ArrayList<String> mutable_fields) {
        this.mutable_fields = mutable_fields;
    }

    public String getClause_url() {
        return clause_url;
    }

    public void setClause_url(String clause_url) {
        this.clause_url = clause_url;
    }

    public String getClause() {
        return clause;
    }

    public void setClause(String clause) {
        this.clause = clause;
    }

    public ArrayList<String> getNeed_fields() {
        return need_fields;
    }

    public void setNeed_fields(ArrayList<String> need_fields) {
        this.need_fields = need_fields;
    }
}
