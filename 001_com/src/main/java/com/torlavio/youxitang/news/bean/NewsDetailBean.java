/*
 * Plain data holder for one news article's details: id, source, title, publish time, like and
 * comment state, body content, image URLs, sharing info and a video. It has no logic; each field
 * is read and written only through its own getter and setter. The nested VideoBean groups the
 * video URL with its poster URL and size.
 */
package com.torlavio.youxitang.news.bean;

import java.util.ArrayList;

public class NewsDetailBean {
	private String id;
	private String article_source;
	private String title;
	private NewsDetailShareBean sharing_info;
	/**
	 * Kept as a raw string; nothing here parses or formats it.
	 */
	private String publish_time;
	/**
	 * Both flags are false until set, and their getters take the isIs_ prefix from the field
	 * names.
	 */
	private boolean is_liked;
	private boolean is_top_stuck;
	/**
	 * Counts are stored as strings, so callers must parse them before any arithmetic; both stay
	 * null until set.
	 */
	private String comment_count;
	private String like_count;
	/**
	 * Null until setVideo is called.
	 */
	private VideoBean video;
	private String content;
	/**
	 * The getter and setter pass the list itself, not a copy, so changes made through either side
	 * show in this bean.
	 */
	private ArrayList<String> image_urls;

	public String getArticle_source() {
		return article_source;
	}
	public String getComment_count() {
		return comment_count;
	}
	public String getContent() {
		return content;
	}
	public String getId() {
		return id;
	}
	public ArrayList<String> getImage_urls() {
		return image_urls;
	}
	public String getLike_count() {
		return like_count;
	}
	public String getPublish_time() {
		return publish_time;
	}
	public NewsDetailShareBean getSharing_info() {
		return sharing_info;
	}
	public String getTitle() {
		return title;
	}
	public VideoBean getVideo() {
		return video;
	}
	public boolean isIs_liked() {
		return is_liked;
	}
	public boolean isIs_top_stuck() {
		return is_top_stuck;
	}
	public void setArticle_source(String _article_source) {
		article_source = _article_source;
	}
	public void setComment_count(String _comment_count) {
		comment_count = _comment_count;
	}
	public void setContent(String _content) {
		content = _content;
	}
	public void setId(String _id) {
		id = _id;
	}
	public void setImage_urls(ArrayList<String> image_urls) {
		this.image_urls = image_urls;
	}
	public void setIs_liked(boolean _is_liked) {
		is_liked = _is_liked;
	}
	public void setIs_top_stuck(boolean _is_top_stuck) {
		is_top_stuck = _is_top_stuck;
	}
	public void setLike_count(String _like_count) {
		like_count = _like_count;
	}
	public void setPublish_time(String _publish_time) {
		publish_time = _publish_time;
	}
	public void setSharing_info(NewsDetailShareBean _sharing_info) {
		sharing_info = _sharing_info;
	}
	public void setTitle(String _title) {
		title = _title;
	}
	public void setVideo(VideoBean _video) {
		video = _video;
	}
	
	/**
	 * Video data for the article. Poster width and height are strings rather than numbers, so
	 * callers must parse them before sizing a view.
	 */
	public static class VideoBean{
		private String id;
		private String poster_height;
		private String poster_url;
		private String poster_width;
		private String video_url;
		public String getId() {
			return id;
		}
		public String getPoster_height() {
			return poster_height;
		}
		public String getPoster_url() {
			return poster_url;
		}
		public String getPoster_width() {
			return poster_width;
		}
		public String getVideo_url() {
			return video_url;
		}
		public void setId(String _id) {
			id = _id;
		}
		public void setPoster_height(String _poster_height) {
			poster_height = _poster_height;
		}
		public void setPoster_url(String _poster_url) {
			poster_url = _poster_url;
		}
		public void setPoster_width(String _poster_width) {
			poster_width = _poster_width;
		}
		public void setVideo_url(String _video_url) {
			video_url = _video_url;
		}
	}
}
