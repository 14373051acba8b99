/*
 * Holds an upgrade answer whose data is a master object pairing a force flag with one
 * UpgradePackageInfoBean. Every package field, version codes included, is a String, so any numeric
 * comparison is left to the caller. Unlike the other beans here, it does not extend BaseBean.
 * AppUpgradeApkBean.ForcePkg reuses UpgradePackageInfoBean for its own package details.
 */
package com.torlavio.youxitang.home.user.entity;

public class AppUpgradeBean {

    /**
     * Null until setData is called.
     */
    private UpgradeInfoMasterBean data;

    public UpgradeInfoMasterBean getData() {
        return data;
    }

    public void setData(UpgradeInfoMasterBean data) {
        this.data = data;
    }

    public static class UpgradeInfoMasterBean {

        /**
         * false when never set; it is read through isForce, not getForce.
         */
        private boolean force;
        /**
         * Null unless set; the getter comes before the setters here, but the pair is plain
         * storage.
         */
        private UpgradePackageInfoBean package_info;

        public UpgradePackageInfoBean getPackage_info() {
            return package_info;
        }

        public boolean isForce() {
            return force;
        }

        public void setForce(boolean force) {
            this.force = force;
        }

        public void setPackage_info(UpgradePackageInfoBean package_info) {
            this.package_info = package_info;
        }
    }

    public static class UpgradePackageInfoBean {

        /**
         * up_to_version_name and up_to_version_code are kept apart from version_name and
         * version_code; nothing in this class relates one pair to the other.
         */
        private String up_to_version_name;
        private String update_point;
        private String version_name;
        private String version_code;
        private String build_time;
        private String market;
        /**
         * A String with no checks; any parsing or validation is done by whoever reads it.
         */
        private String download_address;
        private String alias;
        private String os_version_required;
        private String up_to_version_code;

        public String getUp_to_version_name() {
            return up_to_version_name;
        }

        public void setUp_to_version_name(String up_to_version_name) {
            this.up_to_version_name = up_to_version_name;
        }

        public String getUpdate_point() {
            return update_point;
        }

        public void setUpdate_point(String update_point) {
            this.update_point = update_point;
        }

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        public String getVersion_code() {
            return version_code;
        }

        public void setVersion_code(String version_code) {
            this.version_code = version_code;
        }

        public String getBuild_time() {
            return build_time;
        }

        public void setBuild_time(String build_time) {
            this.build_time = build_time;
        }

        public String getMarket() {
            return market;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public String getDownload_address() {
            return download_address;
        }

        public void setDownload_address(String download_address) {
            this.download_address = download_address;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getOs_version_required() {
            return os_version_required;
        }

        public void setOs_version_required(String os_version_required) {
            this.os_version_required = os_version_required;
        }

        public String getUp_to_version_code() {
            return up_to_version_code;
        }

        public void setUp_to_version_code(String up_to_version_code) {
            this.up_to_version_code = up_to_version_code;
        }
    }
}
