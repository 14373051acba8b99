/*
 * Holds the identity from a third-party login (openid, third_token, nickname, third_name and
 * avatar) and carries it between Android components as a Parcelable. LoginPresenter sends only
 * openid, third_token and third_name to the server; nickname and avatar travel with the object but
 * are not read there.
 */
package com.torlavio.youxitang.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：第三方登录封装model
 */


public class ThirdLoginModel implements Parcelable {

    private String openid;
    private String third_token;
    private String nickname;
    private String third_name;
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getThird_name() {
        return third_name;
    }

    public String getThird_token() {
        return third_token;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setThird_name(String third_name) {
        this.third_name = third_name;
    }

    public void setThird_token(String third_token) {
        this.third_token = third_token;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel format. createFromParcel reads the five strings back in
        // exactly this sequence, so any field added, removed or moved here must change there at
        // the same position. Otherwise every later field is read into the wrong slot.
        dest.writeString(openid);
        dest.writeString(third_token);
        dest.writeString(nickname);
        dest.writeString(third_name);
        dest.writeString(avatar);
    }

    public static final Creator<ThirdLoginModel> CREATOR = new Creator<ThirdLoginModel>() {
        @Override
        public ThirdLoginModel createFromParcel(Parcel source) {
            // The anonymous Creator is nested in the class, so it can set the private fields
            // directly. A null string written out reads back as null.
            ThirdLoginModel pp = new ThirdLoginModel();
            pp.openid = source.readString();
            pp.third_token = source.readString();
            pp.nickname = source.readString();
            pp.third_name = source.readString();
            pp.avatar = source.readString();
            return pp;
        }

        @Override
        public ThirdLoginModel[] newArray(int size) {
            return new ThirdLoginModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
