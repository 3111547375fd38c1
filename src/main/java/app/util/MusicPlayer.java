/*
 * Wraps Android MediaPlayer in three lazily created singletons. The main instance creates no
 * players at the start. Its public calls post message codes to a handler on a background
 * HandlerThread, and that handler creates the players when needed and loads, stops or releases
 * them on that thread. The player and secondary instances each build two MediaPlayers at once and
 * drive them directly from the calling thread. Every instance listens to its own players:
 * onPrepared starts whatever has finished preparing, and onCompletion restarts the URL track and
 * the raw-resource track while looping is on and state is neither paused nor stopped.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.box.BaseApplication;

import java.io.IOException;
import java.util.Timer;

/**
 * One set of listener callbacks serves both players of an instance, so each callback receives the
 * MediaPlayer that fired and cannot assume which of the two it is.
 */
public class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private static final String TAG = "mediaPlayer MusicPlayer";
    
    /**
     * Last URL accepted by playUrl or playUrlWithLooping; replayUrl reloads it and onCompletion
     * restarts it.
     */
    private String url;
    /**
     * Source that playFile reads; releasePlayers closes it and sets it to null, so after that
     * playFile returns early.
     */
    private AssetFileDescriptor fileDescriptor;
    /**
     * Both players share the listeners, the looping flag and the state field of this instance.
     * They are null after stopPlayers or releasePlayers until ensurePlayers creates them again.
     */
    public MediaPlayer primaryPlayer, secondaryPlayer;
    private Timer timer = new Timer();
    /**
     * The main instance is built without players and works through the handler thread; the other
     * two are separate playable instances, each owning its own pair of players.
     */
    private static MusicPlayer sMainInstance;
    private static MusicPlayer sPlayerInstance;
    private static MusicPlayer sSecondaryInstance;
    /**
     * Zero-length array used only as the monitor for all three lazy getters.
     */
    private static final byte[] lock = new byte[0];
    /**
     * Decides whether onCompletion restarts the tracks; playUrl sets it back to true, and the file
     * methods set it from their argument.
     */
    private boolean looping = true;

    /**
     * Message codes that handleMessage runs on the background thread; any other code is ignored.
     */
    public static final int QUEUE_PLAY_URL   = 101;
    public static final int QUEUE_STOP       = 102;
    public static final int QUEUE_RELEASE    = 103;
    public static final int QUEUE_RESTART   = 105;
    
    /**
     * Values for state. onPrepared sets STARTED, and only play() sets PLAYING.
     */
    public static final int PLAYER_STATE_EMPTY 			= 0;
    public static final int PLAYER_STATE_INITED 		= 1;
    public static final int PLAYER_STATE_STARTED 		= 3;
    public static final int PLAYER_STATE_PLAYING 		= 4;
    public static final int PLAYER_STATE_PAUSED 		= 5;
    public static final int PLAYER_STATE_STOPPED 		= 6;
    
    /**
     * Resource and context remembered by playRawSecondary, so onCompletion can reopen the same raw
     * track.
     */
    private int rawResId;
    private Context context;
    /**
     * mainHandler is bound to the main looper, and handler runs on handlerThread. They exist only
     * for the non-playable instance, so a null handler is how the other methods tell the instances
     * apart.
     */
    private Handler mainHandler;
    private HandlerThread handlerThread;

    private Handler handler;
    /**
     * One state covers both players: pausing either of them sets PAUSED, which stops onCompletion
     * from restarting both.
     */
    public int state = 0;

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads from both creating it.
     */
    public static MusicPlayer getMainInstance() {
        if (sMainInstance == null) {
            synchronized (lock) {
                if (sMainInstance == null) {
                    sMainInstance = new MusicPlayer(false);
                }
            }
        }
        return sMainInstance;
    }

    /**
     * Playable instance: its players exist from construction, so calls act on them at once on the
     * caller's thread.
     */
    public static MusicPlayer getPlayerInstance() {
        if (sPlayerInstance == null) {
            synchronized (lock) {
                if (sPlayerInstance == null) {
                    sPlayerInstance = new MusicPlayer(true);
                }
            }
        }
        return sPlayerInstance;
    }

    /** The player that plays the short sound effects (the same as getPlayerInstance). */
    public static MusicPlayer getInstance() {
        return getPlayerInstance();
    }

    /**
     * Built the same way as getPlayerInstance but kept separate, so the two never share players,
     * the looping flag or state.
     */
    public static MusicPlayer getSecondaryInstance() {
        if (sSecondaryInstance == null) {
            synchronized (lock) {
                if (sSecondaryInstance == null) {
                    sSecondaryInstance = new MusicPlayer(true);
                }
            }
        }
        return sSecondaryInstance;
    }

    // A playable instance owns its players directly; otherwise work is queued on a background handler thread
    public MusicPlayer(boolean playable) {
        // State ends as INITED even if the playable branch throws and leaves players null. Only a
        // failure in the handler setup returns early, which leaves state at EMPTY.
        if (playable) {
            try {
                primaryPlayer = new MediaPlayer();
                primaryPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                primaryPlayer.setOnBufferingUpdateListener(this);
                primaryPlayer.setOnPreparedListener(this);
                primaryPlayer.setOnCompletionListener(this);

                secondaryPlayer = new MediaPlayer();
                secondaryPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                secondaryPlayer.setOnBufferingUpdateListener(this);
                secondaryPlayer.setOnPreparedListener(this);
                secondaryPlayer.setOnCompletionListener(this);
                state = PLAYER_STATE_INITED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                mainHandler = new Handler(Looper.getMainLooper());
                // The thread has to be running before initHandler, because the handler takes that
                // thread's looper.
                startHandlerThread();
                initHandler();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        state = PLAYER_STATE_INITED;
    }


    /**
     * Creates the handler once. Messages run on handlerThread in the order they arrive, so a STOP
     * posted after PLAY_URL is applied after the load has been issued.
     */
    private void initHandler() {
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case QUEUE_PLAY_URL:
                            replayUrl();
                            break;
                        case QUEUE_STOP:
                            stopPlayers();
                            break;
                        case QUEUE_RELEASE:
                            releasePlayers();
                            break;
                        case QUEUE_RESTART:
                            restartPlayback();
                            break;
                    }
                }
            };
        }
    }

    /**
     * Handles QUEUE_RESTART: recreates any released player, then reloads both players from
     * fileDescriptor.
     */
    private void restartPlayback() {
        ensurePlayers();
        playFile();
    }

    /**
     * Stops and releases both players and closes fileDescriptor in whichever block reaches it
     * first. Exceptions are swallowed, and both fields are set to null in every case.
     */
    public void releasePlayers() {
        if (primaryPlayer != null) {
            try {
                primaryPlayer.stop();
                primaryPlayer.release();
                state = PLAYER_STATE_EMPTY;
                if (fileDescriptor != null) {
                    fileDescriptor.close();
                    fileDescriptor = null;
                }
            } catch (Exception e) {
            }
        }
        primaryPlayer = null;

        if (secondaryPlayer != null) {
            try {
                secondaryPlayer.stop();
                secondaryPlayer.release();
                state = PLAYER_STATE_EMPTY;
                if (fileDescriptor != null) {
                    fileDescriptor.close();
                    fileDescriptor = null;
                }
            } catch (Exception e) {
            }
        }
        secondaryPlayer = null;
        // Drops every pending callback and message on the main-thread handler.
        mainHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Handles QUEUE_STOP. The listeners are detached first, so a prepare that is still running
     * cannot start the player and a completion cannot restart it while it is being torn down.
     */
    private void stopPlayers() {
        if (primaryPlayer != null) {
            primaryPlayer.setOnPreparedListener(null);
            primaryPlayer.setOnCompletionListener(null);
            // stop() throws IllegalStateException when the player was never prepared; that is
            // ignored so that release still runs.
            try {
                primaryPlayer.stop();
            } catch (IllegalStateException e) {

            }
            primaryPlayer.release();
        }
        // With both fields null, the next replayUrl or restartPlayback gets fresh players from
        // ensurePlayers.
        primaryPlayer = null;

        if (secondaryPlayer != null) {
            secondaryPlayer.setOnPreparedListener(null);
            secondaryPlayer.setOnCompletionListener(null);
            try {
                secondaryPlayer.stop();
            } catch (IllegalStateException e) {

            }
            secondaryPlayer.release();
        }
        secondaryPlayer = null;
    }

    /**
     * Runs as QUEUE_PLAY_URL on the handler thread; a playable instance calls it directly.
     */
    private void replayUrl() {
        ensurePlayers();
        loadUrl(url);
    }

    /**
     * Resets the primary player and starts an asynchronous prepare of the URL. Playback begins in
     * onPrepared, not here, and any failure is only printed.
     */
    private void loadUrl(String url) {
        try {
            primaryPlayer.stop();
            primaryPlayer.reset();
            primaryPlayer.setDataSource(url);
            primaryPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            primaryPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads fileDescriptor into both players, each in its own try block, so a failure on the
     * primary still lets the secondary load. Both start in onPrepared.
     */
    private void playFile() {
        try {
            Logger2.log(TAG, "playFileMusic:" + (fileDescriptor == null));
            if (fileDescriptor == null) {
                return;
            }
            primaryPlayer.stop();
            primaryPlayer.reset();
            primaryPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            primaryPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Logger2.log(TAG, "playFileMusic:" + (fileDescriptor == null));
            if (fileDescriptor == null) {
                return;
            }
            secondaryPlayer.stop();
            secondaryPlayer.reset();
            secondaryPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            secondaryPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recreates only the players that are null and wires the same listeners. It sets no stream
     * type; loadUrl sets one for the primary before preparing.
     */
    private void ensurePlayers() {
        if (primaryPlayer == null) {
            primaryPlayer = new MediaPlayer();
            primaryPlayer.setOnBufferingUpdateListener(this);
            primaryPlayer.setOnPreparedListener(this);
            primaryPlayer.setOnCompletionListener(this);
        }
        if (secondaryPlayer == null) {
            secondaryPlayer = new MediaPlayer();
            secondaryPlayer.setOnBufferingUpdateListener(this);
            secondaryPlayer.setOnPreparedListener(this);
            secondaryPlayer.setOnCompletionListener(this);
        }
    }

    /**
     * Started once and then reused by every message the handler runs.
     */
    private void startHandlerThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("playHandlerThread");
            handlerThread.start();
        }
    }

    /**
     * Resumes the primary player only. state becomes PLAYING even when there is no player to
     * start.
     */
    public void play() {
        try {
            Logger2.log(TAG, "play");
            state = PLAYER_STATE_PLAYING;
            if (primaryPlayer == null) {
                return;
            }
            primaryPlayer.start();
        } catch (Exception e) {

        }
    }

    /**
     * An empty URL, or no network, returns before url is stored, but looping has already been set
     * to true. A playable instance loads at once on the calling thread; the main instance queues
     * QUEUE_PLAY_URL with zero delay.
     */
    public void playUrl(String url) {
        try {
            Logger2.log(TAG, "playUrl");
            looping = true;
            if (TextUtils.isEmpty(url) || !NetworkUtils2.isNetworkAvailable(BaseApplication.getContext())) {
                return;

            }
            this.url = url;
            // A playable instance has no handler thread: it loads the URL into its own player
            if (handler == null) {
                replayUrl();
                return;
            }
            handler.sendEmptyMessageDelayed(QUEUE_PLAY_URL, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as playUrl except that looping comes from isLoop. Passing false lets the URL track play
     * once without onCompletion restarting it.
     */
    public void playUrlWithLooping(String url, boolean isLoop) {
        try {
            Logger2.log(TAG, "playUrl");
            looping = isLoop;
            if (TextUtils.isEmpty(url) || !NetworkUtils2.isNetworkAvailable(BaseApplication.getContext())) {
                return;
            }
            this.url = url;
            if (handler == null) {
                replayUrl();
                return;
            }
            handler.sendEmptyMessageDelayed(QUEUE_PLAY_URL, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Loads an asset descriptor into the primary player and prepares it asynchronously; it starts
     * in onPrepared. A null descriptor returns without touching looping, and a null player throws
     * inside the try and is only printed.
     */
    public void playPrimaryFile(final AssetFileDescriptor fileDescriptor, boolean isLoop) {
        try {
            Logger2.log(TAG, "playUrl file isLooper " + isLoop);
            if (fileDescriptor == null) {
                return;
            }
            looping = isLoop;
            // reset() returns the player to idle, so setDataSource is allowed even while a track
            // is playing.
            primaryPlayer.reset();
            primaryPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            primaryPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Mirror of playPrimaryFile for the secondary player. looping is shared, so this call also
     * decides whether the URL track restarts.
     */
    public void playSecondaryFile(final AssetFileDescriptor fileDescriptor, boolean isLoop) {
        try {
            Logger2.log(TAG, "playUrl file isLooper " + isLoop);
            if (fileDescriptor == null) {
                return;
            }
            looping = isLoop;
            secondaryPlayer.reset();
            secondaryPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            secondaryPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Pauses only the primary player, but state is shared, so afterwards onCompletion restarts
     * neither player.
     */
    public void pausePrimary() {
        Logger2.log(TAG, primaryPlayer + " playUrl pause");
        try {
            if (primaryPlayer == null) {
                return;
            }
            state = PLAYER_STATE_PAUSED;
            primaryPlayer.pause();
        } catch (Exception e) {

        }
    }

    public void pauseSecondary() {
        Logger2.log(TAG, "playUrl pause");
        try {
            if (secondaryPlayer == null) {
                return;
            }
            state = PLAYER_STATE_PAUSED;
            secondaryPlayer.pause();
        } catch (Exception e) {

        }
    }

    /**
     * STOPPED is set first, so a completion that arrives meanwhile restarts nothing. The main
     * instance queues QUEUE_STOP, which stops and releases both players.
     */
    public void stop() {
        try {
            Logger2.log(TAG, "playUrl stop");
            state = PLAYER_STATE_STOPPED;
            if (handler == null) {
                // A playable instance stops the track playUrl plays. Its other player may be
                // another screen's: the secondary instance's plays the home page's background music.
                if (primaryPlayer != null) {
                    primaryPlayer.stop();
                }
                return;
            }
            handler.sendEmptyMessage(QUEUE_STOP);
        } catch (Exception e) {

        }
    }

    /**
     * Queues QUEUE_RELEASE on the main instance. On a playable instance handler is null, so the
     * call does nothing.
     */
    public void release() {
        Logger2.log(TAG, "playUrl release");
        try {
            if (handler != null) {
                handler.sendEmptyMessage(QUEUE_RELEASE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d(TAG, percent + " buffer");
    }

    /**
     * Runs for whichever player finished. The listener is told first. Then, unless state is PAUSED
     * or STOPPED, each non-null player is restarted while looping is true. Example: with state
     * STARTED and looping true, both tracks reload even if only the secondary finished.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion:" + state + "isLooper=" + looping);
        if (listener != null) {
            listener.onComplete();
        }
        try {
            // Restart the tracks unless playback was paused or stopped on purpose
            if (state == PLAYER_STATE_PAUSED || state == PLAYER_STATE_STOPPED) {

            } else {
                if (primaryPlayer != null) {
                    if (looping) {
                        // playUrl sets looping back to true, so once the URL track has been
                        // restarted here it keeps looping.
                        playUrl(url);
                    }
                }
                if (secondaryPlayer != null) {
                    if (looping) {
                        playRawSecondary(context, rawResId);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Starts any player whose asynchronous prepare has finished, skipping one that is already
     * playing. state becomes STARTED even if the other player is paused.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "onPrepared " + mp.isPlaying());
        try {
            if (mp.isPlaying()) {
                return;
            }
            mp.start();
            state = PLAYER_STATE_STARTED;
        } catch (Exception e) {
        }
    }
    
    /**
     * Opens the raw resource and plays it once on the primary player. The descriptor is closed
     * right after prepareAsync is issued; the inner catch covers only that close, because
     * playPrimaryFile catches its own failures.
     */
    public void playRawPrimary(Context context, int resId) {
        try {
            AssetFileDescriptor fileDescriptor = context.getResources().openRawResourceFd(resId);
            try {
                playPrimaryFile(fileDescriptor, false);
                fileDescriptor.close();
            } catch (IOException e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Plays a raw sound effect once. */
    public void play(Context context, int resId) {
        playRawPrimary(context, resId);
    }

    public void playRawSecondary(Context context, int resId) {
        // Remembered so onCompletion can reopen the same resource; this track always loops.
        this.context = context;
        this.rawResId = resId;
        try {
            AssetFileDescriptor fileDescriptor = context.getResources().openRawResourceFd(resId);
            try {
                playSecondaryFile(fileDescriptor, true);
                fileDescriptor.close();
            } catch (IOException e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener for both players; setListener replaces any earlier listener, and passing null
     * turns notifications off.
     */
    private OnTrackCompleteListener listener;

    public interface OnTrackCompleteListener {
        public void onComplete();
    }

    public void setListener(OnTrackCompleteListener listener) {
        this.listener = listener;
    }
}
