/*
 * Shows the user's liked songs, fetched page by page from get_like_music_list, and plays them
 * through MusicPlayer.getSecondaryInstance(). songList is the shared model. The adapter, the
 * completion listener, the click callbacks and the delete flow all index into it through
 * currentIndex and lastIndex, and each item carries its own playing and checked flags for the
 * adapter to draw. Elapsed time since playStartTime is reported as b_song_ling_stop_play when the
 * user pauses, deletes a playing song, leaves the screen or taps ling_icon. A long press enters
 * edit mode; a successful delete or the finish button leaves it.
 */
package com.belvalix.answer.home.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.belvalix.answer.customview.SongListLayoutManager;
import com.belvalix.answer.home.me.cash.SongListAdapter;
import com.belvalix.answer.home.me.entity.SongListItemInfo;

import app.util.BoxTrackerReporter;
import app.util.DialogHelper;
import org.greenrobot.eventbus.EventBus;
import app.util.Logger2;
import app.util.MusicPlayer;
import app.util.RemoteConfig;
import app.util.ScrollLoadMoreHelper;
import app.util.StatusBarManager;
import app.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SongListActivity extends AppBoxBaseActivity implements View.OnClickListener, SongListAdapter.ItemActionListener {
    private RecyclerView songRecyclerView;
    private LinearLayout emptyView;
    private SongListAdapter adapter;
    private ImageView deleteButton;
    private TextView statusCheckView;
    private MusicPlayer player;
    private ScrollLoadMoreHelper loadMoreHelper;
    /**
     * Every callback indexes into this list, so currentIndex and lastIndex must stay below its
     * size. Later pages append to it.
     */
    private List<SongListItemInfo> songList = new ArrayList<>();
    /**
     * The load-more check in handleResponse compares against the literal 20, so changing pageSize
     * alone leaves that threshold as it is.
     */
    private int pageSize = 20;
    /**
     * Incremented before each load-more request; page 1 is requested directly from onCreate.
     */
    private int currentPage = 1;
    /**
     * Holds the delete request body as "[id1,id2]". It always starts with "[" and is cut back to
     * just that after each delete reply.
     */
    private StringBuffer deleteIds = new StringBuffer("[");
    /**
     * Songs ticked in edit mode, in tap order. Unticking removes an entry by equality, and the
     * list is cleared once a delete is sent.
     */
    private List<SongListItemInfo> checkedSongs = new ArrayList<>();
    private SongListLayoutManager layoutManager;
    /**
     * playStartTime is set when a tapped song starts; playDuration is the milliseconds elapsed,
     * computed at each stop that reports it.
     */
    private long playStartTime, playDuration;
    /**
     * Position of the song being played or last played; the completion listener advances it.
     */
    private int currentIndex = 0;
    /**
     * true means list loop and false single-track; status_check toggles it.
     */
    private boolean loopAll = true;
    /**
     * Position whose playing flag is cleared on the next play tap, so only one row shows as
     * playing.
     */
    private int lastIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_list);
        songRecyclerView = findViewById(R.id.song_list);
        emptyView = findViewById(R.id.no_song_list);
        statusCheckView = findViewById(R.id.status_check);
        // The player is stopped in onPause and released in onDestroy, but only when songList is
        // non-empty.
        player = MusicPlayer.getSecondaryInstance();
        deleteButton = findViewById(R.id.delete);
        findViewById(R.id.btn_cashing_record_back).setOnClickListener(this);
        loadMoreHelper = new ScrollLoadMoreHelper(songRecyclerView);
        // Each scroll trigger requests the next page, so the first load-more asks for page 2.
        loadMoreHelper.setOnLoadMoreListener(new ScrollLoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                currentPage++;
                loadSongs(currentPage, pageSize);
            }
        });
        findViewById(R.id.ling_icon).setOnClickListener(this);
        statusCheckView.setOnClickListener(this);
        // When loopAll is false this listener does nothing on completion.
        player.setListener(new MusicPlayer.OnTrackCompleteListener() {
            @Override
            public void onComplete() {
                // Advances to the next track, wrapping to index 0 after the last, and plays it. With
                // 3 songs at index 2, index 2 is cleared and playback moves to 0. The notify is
                // posted to the UI thread because the player may report completion from another
                // thread.
                if (loopAll && songList.size() > 0) {
                    if (currentIndex < songList.size() - 1) {
                        songList.get(currentIndex).setPlaying(false);
                        currentIndex++;
                    } else {
                        // The size - 1 > 0 guard skips clearing when there is one song. That
                        // song's flag stays set and it simply replays from index 0.
                        if (songList.size() - 1 > 0) songList.get(songList.size() - 1).setPlaying(false);
                        currentIndex = 0;
                    }
                    songList.get(currentIndex).setPlaying(true);
                    player.playUrl(songList.get(currentIndex).getUrl());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        // The first page always loads here, and showSongList builds the adapter only for page 1.
        loadSongs(1, pageSize);
        // The delete listener is attached once and reads checkedSongs at click time.
        setupDeleteButton();
    }

    /**
     * Sends page and total as strings and parses the reply in handleResponse. A first page builds
     * the list view; later pages append and turn load-more on or off.
     */
    private void loadSongs(int page, int pageSize) {
        Logger2.log("SongListActivity", "URL_GET_LIKE_MUSIC_LISTff  dd page " + page);
        PostRequest postRequest = (PostRequest) RetrofitHttpManager.post("http://test-api.example/behaviors/get_like_music_list")
                .params("page", "" + page)
                .params("total", "" + pageSize);
        postRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                String result = (String) o;
                handleResponse(result);
            }

            @Override
            public void onError(ApiException e) {
                // A failed later page keeps the list already shown; only a failed first page
                // switches to the empty view.
                if (page > 1) return;
                emptyView.setVisibility(View.VISIBLE);
                songRecyclerView.setVisibility(View.GONE);
            }

            public void handleResponse(String response) {
                Logger2.log("SongListActivity", "URL_GET_LIKE_MUSIC_LIST  result " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Only code 1 counts as success. Any other code, or any exception while
                    // parsing, calls showEmpty whatever the page number.
                    int code = object.optInt("code");
                    if (code == 1) {
                        object = object.optJSONObject("data");
                        Type typeLoseList = new TypeToken<ArrayList<SongListItemInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        List<SongListItemInfo> music_list = gson.fromJson(object.optJSONArray("music_list").toString(), typeLoseList);
                        // Example: page 3 returns 12 items, which are appended, and load-more
                        // turns off because 12 < 20; a full 20 items leaves it on.
                        if (page > 1) {
                            songList.addAll(music_list);
                            if (music_list.size() < 20) {
                                loadMoreHelper.setLoadMoreEnabled(false);
                            } else {
                                loadMoreHelper.setLoadMoreEnabled(true);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // Page 1 replaces songList with a new list, so the adapter is rebuilt
                            // in showSongList to point at it.
                            songList = gson.fromJson(object.optJSONArray("music_list").toString(), typeLoseList);
                            if (songList.size() > 0) {
                                showSongList();
                            } else {
                                showEmpty();
                            }
                        }
                    } else {
                        showEmpty();
                    }
                } catch (Exception e) {
                    Logger2.log("SongListActivity", "URL_GET_LIKE_MUSIC_LIST  Exception " + e);
                    showEmpty();
                }
            }
        });
    }

    /**
     * Hides the loop-mode toggle as well as the list.
     */
    private void showEmpty() {
        statusCheckView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        songRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Called only for a non-empty first page. It creates a new adapter and layout manager over the
     * current songList, and onLongClick and exitEditMode rely on that layout manager.
     */
    private void showSongList() {
        if (songList == null) songList = new ArrayList<>();
        adapter = new SongListAdapter(songList, this);
        adapter.setItemActionListener(this);
        layoutManager = new SongListLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        songRecyclerView.setLayoutManager(layoutManager);
        songRecyclerView.setAdapter(adapter);
        if (songList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            statusCheckView.setVisibility(View.VISIBLE);
            songRecyclerView.setVisibility(View.VISIBLE);
        } else {
            showEmpty();
        }
    }

    /**
     * After the dialog confirms, checked songs are removed from songList before the request is
     * sent. The server reply only resets the id buffer and, on code 1, leaves edit mode.
     */
    private void setupDeleteButton() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkedSongs.size() == 0) {
                    ToastUtils.makeText(SongListActivity.this, "你还没有选择歌曲哦", Toast.LENGTH_LONG).show();
                    return;
                }
                DialogHelper.showDeleteSongDialog(SongListActivity.this, new DialogHelper.SongDeleteListener() {
                    @Override
                    public void onDelete() {
                        // For each checked song: if it is playing, its play time is reported and
                        // the player paused. It is then removed from songList by equality and its
                        // id appended with a trailing comma.
                        for (int i = 0; i < checkedSongs.size(); i++) {
                            if (checkedSongs.get(i).isPlaying() && player != null) {
                                if (playStartTime > 0) {
                                    playDuration = System.currentTimeMillis() - playStartTime;
                                    if (playDuration > 0) {
                                        HashMap<String, String> eventParams = new HashMap<>();
                                        eventParams.put("play_duration", String.valueOf(playDuration));
                                        BoxTrackerReporter.report("b_song_ling_stop_play", eventParams);
                                    }
                                }
                                player.pausePrimary();
                            }
                            songList.remove(checkedSongs.get(i));
                            deleteIds.append(checkedSongs.get(i).getMusic_id() + ",");
                        }
                        // Removal can shrink the list below the stored indices, and clamping keeps
                        // them valid. For example, 5 songs at currentIndex 4 with two deleted
                        // leave 3 songs and index 2; an emptied list gives 0.
                        if (currentIndex >= songList.size()) currentIndex = Math.max(0, songList.size() - 1);
                        if (lastIndex >= songList.size()) lastIndex = Math.max(0, songList.size() - 1);
                        // Close the id list as "[id1,id2]" for the delete request
                        if (!deleteIds.toString().contains("]")) {
                            // Drops the trailing comma, so "[12,34," becomes "[12,34]".
                            if (String.valueOf(deleteIds.charAt(deleteIds.length() - 1)).equals(",")) {
                                deleteIds.deleteCharAt(deleteIds.length() - 1);
                            }
                            deleteIds.append("]");
                        }
                        // Cleared before the reply arrives, so the ticks are gone even if the
                        // request fails.
                        checkedSongs.clear();
                        PostRequest postRequest = (PostRequest) RetrofitHttpManager.post("http://test-api.example/behaviors/delete_like_music")
                                .params("music_id_list", deleteIds.toString());
                        postRequest.execute(new SimpleCallBack() {
                            @Override
                            public void onSuccess(Object o) {
                                String result = (String) o;
                                handleResponse(result);
                            }

                            @Override
                            public void onError(ApiException e) {
                                // Cuts the buffer back to "[" and shows a failure toast; songs
                                // already removed from songList stay removed.
                                deleteIds.replace(1, deleteIds.length(), "");
                                ToastUtils.makeText(SongListActivity.this, "操作失败", Toast.LENGTH_LONG).show();
                            }

                            public void handleResponse(String response) {
                                // Keeps only the leading "[" so the next delete builds a new list.
                                // On error the list is trimmed back the same way.
                                deleteIds.replace(1, deleteIds.length(), "");
                                Logger2.log("SongListActivity", "URL_DELETE_LIKE_MUSIC= deleteStar.toString() " + deleteIds.toString());
                                Logger2.log("SongListActivity", "URL_DELETE_LIKE_MUSIC=" + response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int code = jsonObject.optInt("code");
                                    if (code == 1) {
                                        // The empty view appears only once every song has been
                                        // deleted.
                                        if (songList.size() == 0) {
                                            showEmpty();
                                        }
                                        exitEditMode();
                                    }
                                } catch (Exception e) {
                                    Logger2.log("SongListActivity", "submitAnswer error:" + e.getMessage());
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancelDelete() {

                    }
                });
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Leaving the screen reports play time, stops the player and clears the current song's playing
     * flag. With an empty list nothing is stopped.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (songList != null && songList.size() > 0 && player != null) {
            if (playStartTime > 0) {
                playDuration = System.currentTimeMillis() - playStartTime;
                if (playDuration > 0) {
                    HashMap<String, String> eventParams = new HashMap<>();
                    eventParams.put("play_duration", String.valueOf(playDuration));
                    BoxTrackerReporter.report("b_song_ling_stop_play", eventParams);
                }
            }
            player.stop();
            songList.get(currentIndex).setPlaying(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does what onPause does, then releases the player. When songList is empty the player is
     * neither stopped nor released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (songList != null && songList.size() > 0 && player != null) {
            if (playStartTime > 0) {
                playDuration = System.currentTimeMillis() - playStartTime;
                if (playDuration > 0) {
                    HashMap<String, String> eventParams = new HashMap<>();
                    eventParams.put("play_duration", String.valueOf(playDuration));
                    BoxTrackerReporter.report("b_song_ling_stop_play", eventParams);
                }
            }
            player.stop();
            player.release();
            songList.get(currentIndex).setPlaying(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getPageId() {
        return "p_song_list";
    }

    @Override
    public void initImmersionBar() {
        StatusBarManager.with(this)
                .statusBarColor(R.color.setting_title_bg)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Reports b_song_ling_item, then opens RemoteConfig.kedaUrl in the web view; position is not
     * used. b_song_ling_page is reported while the intent is being built.
     */
    @Override
    public void onLingClick(int position) {
        BoxTrackerReporter.report("b_song_ling_item", null);
        X5WebViewActivity.startWebViewActivity(SongListActivity.this, RemoteConfig.kedaUrl, new X5WebViewActivity.IntentConfigurer() {
            @Override
            public void configure(Intent intent) {
                BoxTrackerReporter.report("b_song_ling_page", null);
                intent.putExtra("from", "p_user");
                intent.putExtra("title", "彩铃");
                intent.putExtra("key_title_color_black", true);
            }
        });
    }

    /**
     * state true plays the row at position and false pauses it. The previous row's flag is cleared
     * first. Example: tapping row 3 while row 1 plays clears row 1, sets both indices to 3 and
     * plays row 3's URL.
     */
    @Override
    public void onVideoClick(int position, boolean state) {
        currentIndex = position;
        songList.get(lastIndex).setPlaying(false);
        lastIndex = currentIndex;
        if (state && player != null) {
            songList.get(position).setPlaying(true);
            playStartTime = System.currentTimeMillis();
            BoxTrackerReporter.report("b_song_ling_start_play", null);
            // currentIndex was just set to position, so both branches play the same URL.
            if (!loopAll) {
                player.playUrl(songList.get(position).getUrl());
            } else {
                player.playUrl(songList.get(currentIndex).getUrl());
            }
        } else {
            // Reports elapsed time only if a play was started before; playStartTime stays 0 until
            // the first play tap.
            if (playStartTime > 0) {
                playDuration = System.currentTimeMillis() - playStartTime;
                if (playDuration > 0) {
                    HashMap<String, String> eventParams = new HashMap<>();
                    eventParams.put("play_duration", String.valueOf(playDuration));
                    BoxTrackerReporter.report("b_song_ling_stop_play", eventParams);
                }
            }
            songList.get(position).setPlaying(false);
            if (player != null) player.pausePrimary();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps each item's check flag and checkedSongs in step. Unticking removes the first entry
     * equal to that item.
     */
    @Override
    public void onCheckClick(int position, boolean state) {
        if (state) {
            songList.get(position).setCheck(true);
            checkedSongs.add(songList.get(position));
        } else {
            songList.get(position).setCheck(false);
            checkedSongs.remove(songList.get(position));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Enters edit mode: scrolling is disabled, the delete button appears, and status_check becomes
     * a finish button with no background. Its click then calls exitEditMode instead of toggling
     * loop mode.
     */
    @Override
    public void onLongClick(int position) {
        layoutManager.setScrollEnabled(false);
        statusCheckView.setText("完成");
        deleteButton.setVisibility(View.VISIBLE);
        statusCheckView.setBackgroundResource(0);
        statusCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
            }
        });
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reverses onLongClick and makes the activity status_check's listener again. It also posts
     * MessageEvent(7, "key_answer_page") and PersonRefreshMessageEvent(7) on the default EventBus.
     */
    private void exitEditMode() {
        layoutManager.setScrollEnabled(true);
        deleteButton.setVisibility(View.GONE);
        EventBus.getDefault().post(new MessageEvent(7, "key_answer_page"));
        EventBus.getDefault().post(new PersonRefreshMessageEvent(7));
        statusCheckView.setText("");
        statusCheckView.setBackgroundResource(R.drawable.all_play);
        adapter.setEditMode(false);
        adapter.notifyDataSetChanged();
        statusCheckView.setOnClickListener(SongListActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cashing_record_back:
                finish();
                break;
            case R.id.ling_icon:
                // Pauses any playback and reports its duration before leaving for the web page.
                if (songList != null && songList.size() > 0 && player != null) {
                    if (playStartTime > 0) {
                        playDuration = System.currentTimeMillis() - playStartTime;
                        if (playDuration > 0) {
                            HashMap<String, String> eventParams = new HashMap<>();
                            eventParams.put("play_duration", String.valueOf(playDuration));
                            BoxTrackerReporter.report("b_song_ling_stop_play", eventParams);
                        }
                    }
                    player.pausePrimary();
                    songList.get(currentIndex).setPlaying(false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                BoxTrackerReporter.report("b_song_ling", null);
                X5WebViewActivity.startWebViewActivity(SongListActivity.this, RemoteConfig.kedaUrl, new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        BoxTrackerReporter.report("b_song_ling_page", null);
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "彩铃");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
                break;
            // Switches loop mode; the change is read at the next track completion.
            case R.id.status_check:
                if (loopAll) {
                    loopAll = false;
                    ToastUtils.makeText(SongListActivity.this, "单曲循环", Toast.LENGTH_LONG).show();
                    statusCheckView.setBackgroundResource(R.drawable.single_play);
                } else {
                    loopAll = true;
                    ToastUtils.makeText(SongListActivity.this, "列表循环", Toast.LENGTH_LONG).show();
                    statusCheckView.setBackgroundResource(R.drawable.all_play);
                }
                break;
        }
    }
}
