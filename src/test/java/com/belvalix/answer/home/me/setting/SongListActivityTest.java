/*
 * Robolectric test of the liked-songs screen. It covers the list built from seeded likes, playback
 * through MusicPlayer's secondary instance in list loop and in single loop, and deleting selected
 * songs in edit mode, which a reopened list keeps.
 */
package com.belvalix.answer.home.me.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import backend.Seed;
import com.belvalix.answer.home.me.MyTabSupport;
import com.lannevel.box.R;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.util.MusicPlayer;

public class SongListActivityTest extends MyTabSupport {

    private SongListActivity open() {
        // Home is paused and stopped first, because the list screen covers it.
        leaveHome();
        return show(SongListActivity.class, new Intent(RuntimeEnvironment.getApplication(), SongListActivity.class));
    }

    /** The liked song the list's player plays ("m101"...) and whether it plays, else "-". */
    private static String heard() {
        ShadowMediaPlayer p = shadowOf(MusicPlayer.getSecondaryInstance().primaryPlayer);
        // Matches the player's data source against the served files m101 to m108; any other source
        // gives "-".
        for (int i = 101; i <= 108; i++) {
            if (DataSource.toDataSource(served("/static/music/m" + i + ".mp3")).equals(p.getDataSource())) {
                return "m" + i + (p.getState() == ShadowMediaPlayer.State.STARTED ? " playing" : " stopped");
            }
        }
        return "-";
    }

    @Test
    public void likedSongsPlayInALoopAndCanBeDeleted() {
        launch();
        Seed.likes(server, yid(), List.of("m103", "m101", "m107"));
        SongListActivity songs = open();
        RecyclerView list = songs.findViewById(R.id.song_list);
        // Three rows, in the order of the seeded likes.
        assertEquals("光年之外|稻香|送别|", texts(list));

        click(list.getChildAt(1).findViewById(R.id.video));
        assertEquals("m101 playing", heard());
        // After five seconds, list loop has moved from the second row's m101 to the next row's
        // m107.
        settle(5000);
        assertEquals("m107 playing", heard());
        // Tapping the row that is playing stops it.
        click(list.getChildAt(2).findViewById(R.id.video));
        assertEquals("m107 stopped", heard());

        assertEquals(R.drawable.all_play, shadowOf(songs.findViewById(R.id.status_check).getBackground()).getCreatedFromResId());
        // The mode button switches from list loop to single loop.
        click(songs.findViewById(R.id.status_check));
        assertEquals("单曲循环", latestToast());
        click(list.getChildAt(0).findViewById(R.id.video));
        // In single loop, m103 is still playing five seconds later.
        settle(5000);
        assertEquals("m103 playing", heard());

        // A long press enters edit mode; deleting with nothing selected only toasts.
        list.getChildAt(0).performLongClick();
        settle();
        click(songs.findViewById(R.id.delete));
        assertEquals("你还没有选择歌曲哦", latestToast());
        click(list.getChildAt(0).findViewById(R.id.select_view));
        click(list.getChildAt(2).findViewById(R.id.select_view));
        // Rows 0 and 2 are selected. The confirm dialog's delete removes them, leaving the middle
        // song, and ends edit mode.
        click(songs.findViewById(R.id.delete));
        click(latestDialog().findViewById(R.id.delete));
        assertEquals("稻香|", texts(list));
        assertEquals(View.GONE, songs.findViewById(R.id.delete).getVisibility());
        // Reopening the screen loads the list again, and it still shows only the one song.
        assertEquals("稻香|", texts(open().findViewById(R.id.song_list)));
    }
}
