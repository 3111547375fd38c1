package com.belvalix.answer.home.me.entity;

/**
 * One liked song of behaviors/get_like_music_list. playing and check are the list's own state
 * (the row being played, the row ticked for deletion), not part of the reply.
 */
public class SongListItemInfo {

    private String music_id;
    private String music_name;
    private String url;
    private transient boolean playing;
    private transient boolean check;

    public String getMusic_id() {
        return music_id;
    }

    public String getMusic_name() {
        return music_name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
