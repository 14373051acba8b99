/*
 * Data holder for an article's sharing details: icon, description, sharing page and title.
 * NewsDetailBean.sharing_info refers to it, and every field is a string that stays null until its
 * setter is called.
 */
package com.torlavio.youxitang.news.bean;

public class NewsDetailShareBean{
	private String app_icon;
	private String desc;
	private String sharing_page;
	private String title;
	
	public String getApp_icon() {
		return app_icon;
	}
	public String getDesc() {
		return desc;
	}
	public String getSharing_page() {
		return sharing_page;
	}
	public String getTitle() {
		return title;
	}
	public void setApp_icon(String _app_icon) {
		app_icon = _app_icon;
	}
	public void setDesc(String _desc) {
		desc = _desc;
	}
	public void setSharing_page(String _sharing_page) {
		sharing_page = _sharing_page;
	}
	public void setTitle(String _title) {
		title = _title;
	}
	
}
