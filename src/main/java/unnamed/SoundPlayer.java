package unnamed;

import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Helper for playing voice notifications
 */
public abstract class SoundPlayer {

    /** Queue of players waiting to be played */
    private static Vector playerQueue;
    /**
     * One reused vector: each playSound call clears it and refills it.
     */
    private static Vector pendingSounds = new Vector(1, 1);
    private static SoundQueuePlayer playerThread;
    private static boolean playing = false;
    private static boolean muted = false;
    /** Voice volume 0-100 */
    private static int volume = 50;

    /**
     * @return always false
     */
    public static boolean isMuted() {

        return false;
    }

    /**
     * Sets voice volume
     * @param volume volume in percents
     */
    public static void setVolume(int volume) {
        // Clamps to 0..100, e.g. 150 becomes 100 and -5 becomes 0.
        try {
            if (volume > 100) {
                SoundPlayer.volume = 100;
            } else if (volume < 0) {
                SoundPlayer.volume = 0;
            } else {
                SoundPlayer.volume = volume;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static int getVolume() {
        return volume;
    }

    /**
     * Plays a single sound. Use {@link #playSounds(Vector, boolean)}
     * to play several sounds in a row.
     * @param audio one of sounds
     * @param mute stop the playing and queued sounds first
     */
    public static void playSound(final String audio, final boolean mute) {
		pendingSounds.removeAllElements();
		pendingSounds.addElement(audio);
		playInternal(pendingSounds, mute);
	}

	/**
     * Plays several sounds in a queue.
     * @param audio sound queue
     * @param mute stop the playing and queued sounds first
     */
    public static void playSounds(final Vector audio, final boolean mute) {
        playInternal(audio, mute);
    }

    /**
     * The first call lazily creates the queue and starts its consumer thread. With mute, the
     * current player is stopped and the queue is drained under the queue lock before the new
     * player is appended. Errors are printed and the sound is dropped.
     */
    private static void playInternal(final Vector audio, final boolean mute) {
        try {
            if (playerQueue == null) {
                playerQueue = new Vector();
                playerThread = new SoundQueuePlayer(playerQueue);
                Util.newThread(playerThread).start();
            }
            synchronized (playerQueue) {
                if (mute) {
                    if (playerThread.currentPlayer != null) {
                        if (playerThread.currentPlayer.getState() != Player.CLOSED) {
                            playerThread.currentPlayer.stop();
                            playerThread.currentPlayer.close();
                        }
                    }
                    while (playerQueue.size() > 0) {
                        Player player = (Player) playerQueue.elementAt(0);
                        playerQueue.removeElementAt(0);
                        player.stop();
                        player.close();
                    }
                }
                Player player = Manager.createPlayer(new AudioDataSource(audio));
                playerQueue.addElement(player);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 1 gives ".wav", 2 gives ".amr"; any other type gives no extension.
     */
    public static String getFileExtension(int type) {
        switch (type) {
            case 1: {
                return ".wav";
            }
            case 2: {
                return ".amr";
            }
            default: {
                return "";
            }
        }
    }
}
