/*
 * Plays queued media players one at a time on a background thread. run polls the shared Vector
 * every 100 ms while holding its lock, and takes the first player only when ready is true. It then
 * clears ready until this listener sees that player report CLOSED. End of media stops and closes
 * the player, which produces the CLOSED event. A muted or failing player is closed at once for the
 * same reason.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

final class SoundQueuePlayer implements Runnable, PlayerListener {
    private Vector queue;
    private boolean ready = true;
    public Player currentPlayer;

    public SoundQueuePlayer(final Vector queue) {
        this.queue = queue;
    }

    public final void run() {
        try {
            while (true) {
                // Checking, taking and removing the first player all happen under the queue's own
                // lock.
                synchronized (queue) {
                    if (!(queue.isEmpty()) && ready) {
                        ready = false;

                        if (!queue.isEmpty()) {
                            currentPlayer = (Player) queue.firstElement();
                            // currentPlayer is public and keeps the last player taken.
                            queue.removeElement(currentPlayer);

                            Player player = currentPlayer;

                            try {
                                player.addPlayerListener(this);

                                if (!SoundPlayer.isMuted()) {
                                    player.realize();

                                    // getControl returns null when the player has no volume
                                    // control; the call on it then throws and is handled by the
                                    // catch below.
                                    VolumeControl control =
                                        (VolumeControl) player.getControl("VolumeControl");

                                    control.setLevel(SoundPlayer.getVolume());
                                    player.start();
                                } else {
                                    player.close();
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                                // A player that cannot play is closed, so its CLOSED event lets
                                // the queue go on.
                                player.close();
                            }
                        }
                    }
                }

                // Sleeping outside the lock leaves the queue free between polls.
                try {
                    Thread.sleep(100);
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final void playerUpdate(final Player player,
                                   final String type,
                                   final Object eventData) {
        try {
            if (type.equals(PlayerListener.END_OF_MEDIA)) {
                try {
                    player.stop();
                    player.close();
                } catch (MediaException pe) {
                    pe.printStackTrace();
                }
            } else if (type.equals(PlayerListener.CLOSED)) {
                // Only CLOSED reopens the queue; if a player never closes, run takes no further
                // player.
                ready = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
