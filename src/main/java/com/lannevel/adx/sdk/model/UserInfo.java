/*
 * Holds a user's profile fields and converts them to and from a flat JSON object, using the same
 * keys in both directions so toString output can be passed back to fromJson. Every string field
 * starts empty and isTravel starts false, so a missing key or unparseable input leaves these
 * defaults rather than nulls.
 */
package com.lannevel.adx.sdk.model;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo implements Serializable {

    private String userId = "";
    private String gender = "";
    private String createTime = "";
    private String yid="";
    private String age="";
    private boolean isTravel;


    /**
     * Any exception is caught and logged, and a UserInfo is still returned. The JSONObject
     * constructor is the only step here that throws, so malformed input gives an object with all
     * defaults.
     */
    public static UserInfo fromJson(String s){
        UserInfo userInfo = new UserInfo();
        try {
            JSONObject jsonObject = new JSONObject(s);
            userInfo.setUserId(jsonObject.optString("user_id"));
            userInfo.setGender(jsonObject.optString("gender"));
            userInfo.setCreateTime(jsonObject.optString("create_time"));
            userInfo.setYid(jsonObject.optString("yid"));
            // optBoolean gives false for a missing or non-boolean value.
            userInfo.setIsTravel(jsonObject.optBoolean("is_travel"));
            userInfo.setAge(jsonObject.optString("age"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return userInfo;
    }

    public String getAge() {
        return age;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getGender() {
        return gender;
    }

    public boolean getIsTravel() {
        return isTravel;
    }

    public String getUserId() {
        return userId;
    }

    public String getYid() {
        return yid;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIsTravel(boolean isTravel) {
        this.isTravel = isTravel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    /**
     * Writes the keys fromJson reads, with is_travel as a JSON boolean rather than a string, so
     * the output parses back to the same field values.
     */
    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id",getUserId());
            object.put("gender",getGender());
            object.put("create_time",getCreateTime());
            object.put("yid",getYid());
            object.put("is_travel", isTravel);
            object.put("age",getAge());


        } catch (Exception e) {
            e.printStackTrace();
        }
        return  object.toString();
    }
}
