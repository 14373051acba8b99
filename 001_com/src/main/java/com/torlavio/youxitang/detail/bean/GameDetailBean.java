/*
 * Holds everything the game detail screen gets for one game: names, images, prices and discount,
 * download and reservation state, tags, and nested lists of banners, DLC entries, related games,
 * community posts and bundles. GameBaseBean carries one of these in its data field. The class has
 * no logic of its own: each accessor reads or writes its field directly, nothing is validated, and
 * so unset strings and lists stay null, booleans stay false and discount stays 0. Some boolean
 * fields have two or three readers that all return the same value.
 */
package com.torlavio.youxitang.detail.bean;

import com.torlavio.youxitang.community.beans.CommunityItem;
import com.torlavio.youxitang.gamebundle.bean.SteamBundleBean;

import java.util.ArrayList;
import java.util.List;

public class GameDetailBean {
    /**
     * game_name_alias, original_name and game_name are three independent strings; nothing here
     * picks one of them for display.
     */
    private String game_name_alias;
    private String game_icon_url;
    private String original_name;
    private String game_name;
    private String game_developers;
    private String game_image_url;
    /**
     * game_price, final_price and lowest_price are all kept as strings, so this class does no
     * price arithmetic and any comparison needs parsing by the caller.
     */
    private String game_price;
    private String game_type_name;
    private String final_price;
    private String lowest_price;
    private String game_abstract;
    /**
     * Read through is_favored(), isIs_favored() and getIs_favored(), which all return this one
     * field.
     */
    private boolean is_favored;
    private String game_status;
    private String game_compatibility;
    /**
     * Read through is_downloaded(), isIs_downloaded() and getIs_downloaded(), which all return
     * this one field.
     */
    private boolean is_downloaded;
    private String game_language;
    /**
     * Has two readers, is_download_banned() and isIs_download_banned(), both returning this field.
     */
    private boolean is_download_banned;
    private String other_remark;
    /**
     * download_url, shop_url and redirect_url are stored exactly as given; nothing here checks or
     * builds them.
     */
    private String download_url;
    /**
     * discount_left_time and discount_end_time are separate strings, and nothing here derives one
     * from the other.
     */
    private String discount_left_time;
    /**
     * The only int field; it reads 0 when never set, where the string fields read null.
     */
    private int discount;
    private String shop_url;
    private String game_intro;
    /**
     * A String here, while DLCBean.getHighestDiscount always returns null.
     */
    private String highest_discount;
    private String discount_end_time;
    private String recommend_text;
    private String comment_count;
    private String game_version;
    private String package_name;
    private String game_score;
    private String redirect_url;
    private String game_file_size;
    /**
     * show_case and gallery share the GameBannerBean item type but are kept as two separate lists.
     */
    private List<GameBannerBean> show_case;
    /**
     * Each item is a DLCBean and so can be used as a SteamListBeans.
     */
    private List<DLCBean> dlc_list;
    /**
     * A boolean here, while ReserveBean keeps is_reserved as a string, so copying a reservation
     * result into this bean needs a conversion before setIs_reserved.
     */
    private boolean is_reserved;
    private String reserved_players;
    private String reservation_type;
    private String reservation_status;
    /**
     * Unlike the other booleans, has_giftbox has only the isHas_giftbox reader.
     */
    private boolean has_giftbox;
    /**
     * info_tags and attribute_tags are two lists of the same GameLabelBean type.
     */
    private List<GameLabelBean> info_tags;
    private List<GameLabelBean> attribute_tags;
    /**
     * A String, not a boolean, so checking it means comparing its text; nothing here interprets
     * it.
     */
    private String community_is_open;
    private List<CommunityItem> community_posts;
    private List<GameBannerBean> gallery;
    /**
     * developer_games and related_games both hold GameRelationBean items.
     */
    private List<GameRelationBean> developer_games;
    private List<GameRelationBean> related_games;
    /**
     * Declared as ArrayList rather than List, so its setter takes only an ArrayList and its getter
     * returns one.
     */
    private ArrayList<SteamBundleBean> bundle_list;

    public String getGame_name_alias() {
        return game_name_alias;
    }

    public void setGame_name_alias(String game_name_alias) {
        this.game_name_alias = game_name_alias;
    }

    public String getGame_icon_url() {
        return game_icon_url;
    }

    public void setGame_icon_url(String game_icon_url) {
        this.game_icon_url = game_icon_url;
    }

    public String getOriginal_name() {
        return original_name;
    }

    public void setOriginal_name(String original_name) {
        this.original_name = original_name;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_developers() {
        return game_developers;
    }

    public void setGame_developers(String game_developers) {
        this.game_developers = game_developers;
    }

    public String getGame_image_url() {
        return game_image_url;
    }

    public void setGame_image_url(String game_image_url) {
        this.game_image_url = game_image_url;
    }

    public String getGame_price() {
        return game_price;
    }

    public void setGame_price(String game_price) {
        this.game_price = game_price;
    }

    public String getGame_type_name() {
        return game_type_name;
    }

    public void setGame_type_name(String game_type_name) {
        this.game_type_name = game_type_name;
    }

    public boolean is_downloaded() {
        return is_downloaded;
    }

    public boolean isIs_downloaded() {
        return is_downloaded;
    }

    public void setIs_downloaded(boolean is_downloaded) {
        this.is_downloaded = is_downloaded;
    }

    public String getFinal_price() {
        return final_price;
    }

    public void setFinal_price(String final_price) {
        this.final_price = final_price;
    }

    public String getLowest_price() {
        return lowest_price;
    }

    public void setLowest_price(String lowest_price) {
        this.lowest_price = lowest_price;
    }

    public String getGame_abstract() {
        return game_abstract;
    }

    public void setGame_abstract(String game_abstract) {
        this.game_abstract = game_abstract;
    }

    public boolean is_favored() {
        return is_favored;
    }

    public boolean isIs_favored() {
        return is_favored;
    }

    public void setIs_favored(boolean is_favored) {
        this.is_favored = is_favored;
    }

    public String getGame_status() {
        return game_status;
    }

    public void setGame_status(String game_status) {
        this.game_status = game_status;
    }

    public String getGame_compatibility() {
        return game_compatibility;
    }

    public void setGame_compatibility(String game_compatibility) {
        this.game_compatibility = game_compatibility;
    }

    public String getGame_language() {
        return game_language;
    }

    public void setGame_language(String game_language) {
        this.game_language = game_language;
    }

    public boolean is_download_banned() {
        return is_download_banned;
    }

    public boolean isIs_download_banned() {
        return is_download_banned;
    }

    public void setIs_download_banned(boolean is_download_banned) {
        this.is_download_banned = is_download_banned;
    }

    public String getOther_remark() {
        return other_remark;
    }

    public void setOther_remark(String other_remark) {
        this.other_remark = other_remark;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getDiscount_left_time() {
        return discount_left_time;
    }

    public void setDiscount_left_time(String discount_left_time) {
        this.discount_left_time = discount_left_time;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getShop_url() {
        return shop_url;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }

    public String getGame_intro() {
        return game_intro;
    }

    public void setGame_intro(String game_intro) {
        this.game_intro = game_intro;
    }

    public String getHighest_discount() {
        return highest_discount;
    }

    public void setHighest_discount(String highest_discount) {
        this.highest_discount = highest_discount;
    }

    public String getDiscount_end_time() {
        return discount_end_time;
    }

    public void setDiscount_end_time(String discount_end_time) {
        this.discount_end_time = discount_end_time;
    }

    public String getRecommend_text() {
        return recommend_text;
    }

    public void setRecommend_text(String recommend_text) {
        this.recommend_text = recommend_text;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getGame_version() {
        return game_version;
    }

    public void setGame_version(String game_version) {
        this.game_version = game_version;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getGame_score() {
        return game_score;
    }

    public void setGame_score(String game_score) {
        this.game_score = game_score;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public String getGame_file_size() {
        return game_file_size;
    }

    public void setGame_file_size(String game_file_size) {
        this.game_file_size = game_file_size;
    }

    /**
     * List getters return the stored reference itself, so changes made through a returned list
     * show up in this bean, and a list that was never set comes back as null.
     */
    public List<GameBannerBean> getShow_case() {
        return show_case;
    }

    public void setShow_case(List<GameBannerBean> show_case) {
        this.show_case = show_case;
    }

    public List<DLCBean> getDlc_list() {
        return dlc_list;
    }

    /**
     * List setters keep the caller's list as is rather than copying it.
     */
    public void setDlc_list(List<DLCBean> dlc_list) {
        this.dlc_list = dlc_list;
    }

    public boolean is_reserved() {
        return is_reserved;
    }

    public boolean isIs_reserved() {
        return is_reserved;
    }

    public void setIs_reserved(boolean is_reserved) {
        this.is_reserved = is_reserved;
    }

    public String getReserved_players() {
        return reserved_players;
    }

    public void setReserved_players(String reserved_players) {
        this.reserved_players = reserved_players;
    }

    public String getReservation_type() {
        return reservation_type;
    }

    public void setReservation_type(String reservation_type) {
        this.reservation_type = reservation_type;
    }

    public String getReservation_status() {
        return reservation_status;
    }

    public void setReservation_status(String reservation_status) {
        this.reservation_status = reservation_status;
    }

    public boolean isHas_giftbox() {
        return has_giftbox;
    }

    public void setHas_giftbox(boolean has_giftbox) {
        this.has_giftbox = has_giftbox;
    }

    public List<GameLabelBean> getInfo_tags() {
        return info_tags;
    }

    public void setInfo_tags(List<GameLabelBean> info_tags) {
        this.info_tags = info_tags;
    }

    public List<GameLabelBean> getAttribute_tags() {
        return attribute_tags;
    }

    public void setAttribute_tags(List<GameLabelBean> attribute_tags) {
        this.attribute_tags = attribute_tags;
    }

    public String getCommunity_is_open() {
        return community_is_open;
    }

    public void setCommunity_is_open(String community_is_open) {
        this.community_is_open = community_is_open;
    }

    public List<CommunityItem> getCommunity_posts() {
        return community_posts;
    }

    public void setCommunity_posts(List<CommunityItem> community_posts) {
        this.community_posts = community_posts;
    }

    public List<GameBannerBean> getGallery() {
        return gallery;
    }

    public void setGallery(List<GameBannerBean> gallery) {
        this.gallery = gallery;
    }

    /**
     * Third reader of is_downloaded, giving the same value as is_downloaded() and
     * isIs_downloaded().
     */
    public boolean getIs_downloaded() {
        return is_downloaded;
    }


    /**
     * Third reader of is_favored, giving the same value as is_favored() and isIs_favored().
     */
    public boolean getIs_favored() {
        return is_favored;
    }


    public List<GameRelationBean> getDeveloper_games() {
        return developer_games;
    }

    public void setDeveloper_games(List<GameRelationBean> developer_games) {
        this.developer_games = developer_games;
    }

    public List<GameRelationBean> getRelated_games() {
        return related_games;
    }

    public void setRelated_games(List<GameRelationBean> related_games) {
        this.related_games = related_games;
    }

    public ArrayList<SteamBundleBean> getBundle_list() {
        return bundle_list;
    }

    public void setBundle_list(ArrayList<SteamBundleBean> bundle_list) {
        this.bundle_list = bundle_list;
    }

}
