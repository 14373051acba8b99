/*
 * Holds an app-upgrade response in which data wraps a channel package and a force package.
 * ChannelPkg describes one downloadable APK with its checksum, size, ids and a nested ChannelInfo.
 * ForcePkg pairs a boolean force with package details of type
 * AppUpgradeBean.UpgradePackageInfoBean, so a field added there appears in both beans. There are
 * only getters and setters; no field is checked or derived from another.
 */
package com.torlavio.youxitang.home.user.entity;

import com.evvenix.base.entity.BaseBean;

public class AppUpgradeApkBean extends BaseBean {

    /**
     * getData returns null until setData has been called, so callers read channel or force details
     * only after checking it.
     */
    private AppUpgrade data;

    public AppUpgrade getData() {
        return data;
    }

    public void setData(AppUpgrade data) {
        this.data = data;
    }

    public static class AppUpgrade{

       private ChannelPkg channelPkg;
       private ForcePkg forcePkg;

        public ChannelPkg getChannelPkg() {
            return channelPkg;
        }

        public void setChannelPkg(ChannelPkg channelPkg) {
            this.channelPkg = channelPkg;
        }

        public ForcePkg getForcePkg() {
            return forcePkg;
        }

        public void setForcePkg(ForcePkg forcePkg) {
            this.forcePkg = forcePkg;
        }
    }

    /**
     * version_code is a String here, so comparing versions needs parsing by the caller. forced is
     * an int, while ForcePkg.force is a boolean, so the two forcing markers are read differently.
     */
    public static class ChannelPkg{
        private String update_description;
        private String md5;
        private String version_code;
        /**
         * 0 when never set.
         */
        private int forced;
        private String apk_url;
        private String vsersion_name;
        private String game_alias;
        private int size;
        private int channel_id;
        private int id;
        private String apk_name;
        /**
         * A nested object that stays null unless set.
         */
        private ChannelInfo channelInfo;
        public String getUpdate_description() {
            return update_description;
        }

        public void setUpdate_description(String update_description) {
            this.update_description = update_description;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getVersion_code() {
            return version_code;
        }

        public void setVersion_code(String version_code) {
            this.version_code = version_code;
        }

        public int getForced() {
            return forced;
        }

        public void setForced(int forced) {
            this.forced = forced;
        }

        public String getApk_url() {
            return apk_url;
        }

        public void setApk_url(String apk_url) {
            this.apk_url = apk_url;
        }

        public String getVsersion_name() {
            return vsersion_name;
        }

        public void setVsersion_name(String vsersion_name) {
            this.vsersion_name = vsersion_name;
        }

        public String getGame_alias() {
            return game_alias;
        }

        public void setGame_alias(String game_alias) {
            this.game_alias = game_alias;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(int channel_id) {
            this.channel_id = channel_id;
        }


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }



        public String getApk_name() {
            return apk_name;
        }

        public void setApk_name(String apk_name) {
            this.apk_name = apk_name;
        }



        public ChannelInfo getChannelInfo() {
            return channelInfo;
        }

        public void setChannelInfo(ChannelInfo channelInfo) {
            this.channelInfo = channelInfo;
        }
    }
    public static class ChannelInfo {
        private String channel_alias;
        private String channel_name;
        private String sign;

        public String getChannel_alias() {
            return channel_alias;
        }

        public void setChannel_alias(String channel_alias) {
            this.channel_alias = channel_alias;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
        /**
         * The accessor is getForce, unlike isForce on AppUpgradeBean.UpgradeInfoMasterBean, which
         * holds the same pair of fields.
         */
        public static class ForcePkg{
            private boolean force;
            /**
             * The same type as package_info in AppUpgradeBean, so both upgrade beans share one
             * description of a package.
             */
            private AppUpgradeBean.UpgradePackageInfoBean package_info;

            public boolean getForce() {
                return force;
            }

            public void setForce(boolean force) {
                this.force = force;
            }

            public AppUpgradeBean.UpgradePackageInfoBean getPackage_info() {
                return package_info;
            }

            public void setPackage_info(AppUpgradeBean.UpgradePackageInfoBean package_info) {
                this.package_info = package_info;
            }

        }

}
