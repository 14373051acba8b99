/*
 * Holds the user as Gson reads it from the user server's answer. UserSession keeps the whole bean
 * as JSON in its preferences and counts the user as logged in only while data is non-null. The
 * setters let profile edits change the user it holds.
 */
package com.evvenix.base.entity;

/**
 * The logged-in user as the user server answers it: data holds the user.
 */
public class UserInfoBean extends BaseBean {

    /**
     * Null when the answer carried no user. UserSession's isLoggedIn then returns false, so
     * getUserId gives "0" and getUserToken gives null.
     */
    private UserMasterBean data;

    public UserMasterBean getData() {
        return data;
    }

    public void setData(UserMasterBean data) {
        this.data = data;
    }

    /**
     * Every field is a String or an int, so the shallow copy from Object.clone can have its
     * setters called without changing the original's fields.
     */
    public static class UserMasterBean implements Cloneable {
        /**
         * UserSession.getUserId returns this only while the user is logged in.
         */
        private String user_id;
        /**
         * Handed out by UserSession.getUserToken, and only while the user is logged in.
         */
        private String token;
        private String nickname;
        private String avatar;
        private String avatar_small;
        private String phone;
        /** 1 male, 2 female, 0 not told. */
        private int sex;
        /**
         * Written through setUser_ver; nothing in the bean reads it back.
         */
        private String user_ver;
        /** yyyy-MM-dd. */
        private String birth;
        private String city;
        /** "lat,lng". */
        private String gps;
        private String signature;
        private String qq;
        /** How many more times the sex may be changed. */
        private int gender_change_left;

        public String getUser_id() {
            return user_id;
        }

        public String getToken() {
            return token;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar_small() {
            return avatar_small;
        }

        public void setAvatar_small(String avatar_small) {
            this.avatar_small = avatar_small;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setUser_ver(String user_ver) {
            this.user_ver = user_ver;
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setGps(String gps) {
            this.gps = gps;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public int getGender_change_left() {
            return gender_change_left;
        }

        public void setGender_change_left(int gender_change_left) {
            this.gender_change_left = gender_change_left;
        }

        /**
         * The return type is narrowed to UserMasterBean, so callers need no cast.
         */
        @Override
        public UserMasterBean clone() {
            try {
                return (UserMasterBean) super.clone();
            } catch (CloneNotSupportedException e) {
                // This cannot be reached, because the class implements Cloneable and so
                // super.clone always succeeds.
                throw new AssertionError(e);
            }
        }
    }
}
