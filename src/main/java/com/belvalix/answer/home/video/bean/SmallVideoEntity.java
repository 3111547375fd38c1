/*
 * Holds one video entry as parsed from the reply and later written into a Bundle. Every nested
 * type must be Serializable too, or writing the entity fails. Only the like and follow state, the
 * like count and tab_option have setters, so these are the only values the app can change after
 * parsing. All other fields stay exactly as sent.
 */
package com.belvalix.answer.home.video.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One short video of content/video/list (and of the followed list): the video, its author, the
 * like/follow state and what the user may do with it. Serializable, because the feed is handed to
 * the video fragments through a Bundle.
 */
public class SmallVideoEntity implements Serializable {

    private String _id;
    private String title;
    private String author_id;
    private boolean is_follow;
    private boolean is_like;
    /**
     * The like count is not tied to is_like here, so a caller that flips is_like must change the
     * count itself. For example, 10 becomes 11 when the video is set to liked.
     */
    private int like_count;
    private int share_count;
    private boolean can_like;
    private boolean can_share;
    private boolean can_download;
    private String head;
    private String nick;
    /**
     * Null when the reply omits it, and nothing here guards against an empty list.
     */
    private List<String> video_url;
    /**
     * Width and height read as 0 when missing, so a ratio built from them must guard against
     * dividing by 0.
     */
    private VideoInfoBean video_info;
    /**
     * Which tab the video was loaded for ("recommend" or "attention"); set by the app.
     */
    private String tab_option;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getShare_count() {
        return share_count;
    }

    public boolean isCan_like() {
        return can_like;
    }

    public boolean isCan_share() {
        return can_share;
    }

    public boolean isCan_download() {
        return can_download;
    }

    public String getHead() {
        return head;
    }

    public String getNick() {
        return nick;
    }

    public List<String> getVideo_url() {
        return video_url;
    }

    public VideoInfoBean getVideo_info() {
        return video_info;
    }

    public void setTab_option(String tab_option) {
        this.tab_option = tab_option;
    }

    /**
     * Must be Serializable because it is a field of a Serializable entity that travels in a
     * Bundle.
     */
    public static class VideoInfoBean implements Serializable {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
