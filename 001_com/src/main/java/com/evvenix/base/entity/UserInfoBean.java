package com.evvenix.base.entity;

/**
 * The logged-in user as the user server answers it: data holds the user.
 */
public class UserInfoBean extends BaseBean {

    private UserMasterBean data;

    public UserMasterBean getData() {
        return data;
    }

    public void setData(UserMasterBean data) {
        this.data = data;
    }

    public static class UserMasterBean {
        private String user_id;
        private String token;
        private String nickname;
        private String avatar;
        private String avatar_small;
        private String phone;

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
    }
}
