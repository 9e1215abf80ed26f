/* Stand-in for the phone's media engine, a device: MicroEmulator's Manager has no
 * createPlayer(DataSource) and no player for AMR. This one, ahead of MicroEmulator's on the class
 * path, gives a Player that makes no sound. Its states and events are those of JSR-135; started, it
 * reads the DataSource's stream to its end and prints the content type, the bytes read and the
 * level of its VolumeControl. */
package javax.microedition.media;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;
import javax.microedition.media.protocol.DataSource;
import javax.microedition.media.protocol.SourceStream;

/**
 * createPlayer wraps a DataSource in Silent, whose synchronized realize, prefetch and start each
 * first run the step before. start spawns a thread that drains the first stream, while post queues
 * listener events so that only one delivery thread runs at a time.
 */
public final class Manager {
    /** One line for each clip played, for anyone who wants to look. */
    public static final Vector played = new Vector();

    public static Player createPlayer(DataSource source) throws IOException, MediaException {
        return new Silent(source);
    }

    private static final class Silent implements Player, VolumeControl, Runnable {
        private final DataSource source;
        private final Vector listeners = new Vector();
        /** Events not yet delivered, in order; the first is being delivered. */
        private final Vector events = new Vector();
        private SourceStream stream;
        private volatile int state = UNREALIZED;
        private int level = 100;
        private boolean muted;

        Silent(DataSource source) {
            this.source = source;
        }

        public synchronized void realize() throws MediaException {
            check();
            if (state == UNREALIZED) {
                try {
                    source.connect();
                } catch (IOException e) {
                    throw new MediaException(e.toString());
                }
                state = REALIZED;
            }
        }

        public synchronized void prefetch() throws MediaException {
            realize();
            if (state == REALIZED) {
                state = PREFETCHED;
            }
        }

        public synchronized void start() throws MediaException {
            prefetch();
            if (state == PREFETCHED) {
                try {
                    source.start();
                } catch (IOException e) {
                    throw new MediaException(e.toString());
                }
                stream = source.getStreams()[0];
                state = STARTED;
                post(PlayerListener.STARTED, new Long(0));
                new Thread(this).start();
            }
        }

        /** Plays: reads the stream to its end unless stopped or closed first. */
        public void run() {
            byte[] buffer = new byte[stream.getTransferSize()];
            int bytes = 0;
            try {
                for (int read; state == STARTED && (read = stream.read(buffer, 0, buffer.length)) >= 0;) {
                    bytes += read;
                }
            } catch (IOException e) {
                post(PlayerListener.ERROR, e.toString());
                return;
            }
            synchronized (this) {
                if (state != STARTED) {
                    return;
                }
                state = PREFETCHED;
            }
            String line = getContentType() + ", " + bytes + " bytes, level " + getLevel();
            played.addElement(line);
            System.out.println("played " + line);
            post(PlayerListener.END_OF_MEDIA, new Long(0));
        }

        public synchronized void stop() throws MediaException {
            check();
            if (state == STARTED) {
                state = PREFETCHED;
                post(PlayerListener.STOPPED, new Long(0));
            }
        }

        /**
         * Does nothing in this stub, unlike JSR-135, where deallocate on a prefetched player
         * releases its resources and returns it to REALIZED.
         */
        public void deallocate() {
        }

        public synchronized void close() {
            if (state != CLOSED) {
                state = CLOSED;
                source.disconnect();
                post(PlayerListener.CLOSED, null);
            }
        }

        private void check() {
            if (state == CLOSED) {
                throw new IllegalStateException("closed");
            }
        }

        /** Delivers the events of this player in order, on a thread other than the caller's. */
        private void post(String event, Object data) {
            synchronized (events) {
                events.addElement(new Object[] { event, data });
                if (events.size() > 1) {
                    return;
                }
            }
            new Thread() {
                public void run() {
                    while (true) {
                        Object[] next;
                        synchronized (events) {
                            next = (Object[]) events.firstElement();
                        }
                        Vector to = (Vector) listeners.clone();
                        for (int i = 0; i < to.size(); i++) {
                            ((PlayerListener) to.elementAt(i)).playerUpdate(Silent.this, (String) next[0], next[1]);
                        }
                        synchronized (events) {
                            events.removeElementAt(0);
                            if (events.isEmpty()) {
                                return;
                            }
                        }
                    }
                }
            }.start();
        }

        public long setMediaTime(long now) {
            return 0;
        }

        public long getMediaTime() {
            return TIME_UNKNOWN;
        }

        public int getState() {
            return state;
        }

        public long getDuration() {
            return TIME_UNKNOWN;
        }

        public String getContentType() {
            return source.getContentType();
        }

        /**
         * The loop count is ignored, so a clip is read once whatever the count, unlike JSR-135,
         * where the player plays the media that many times.
         */
        public void setLoopCount(int count) {
        }

        public void addPlayerListener(PlayerListener listener) {
            listeners.addElement(listener);
        }

        public void removePlayerListener(PlayerListener listener) {
            listeners.removeElement(listener);
        }

        public Control[] getControls() {
            return new Control[] { this };
        }

        public Control getControl(String type) {
            return type.endsWith("VolumeControl") ? this : null;
        }

        public void setMute(boolean mute) {
            muted = mute;
        }

        public boolean isMuted() {
            return muted;
        }

        /**
         * Clamps to 0..100 as JSR-135 does, but posts no VOLUME_CHANGED event to listeners, which
         * a JSR-135 VolumeControl does.
         */
        public synchronized int setLevel(int level) {
            this.level = Math.max(0, Math.min(100, level));
            return this.level;
        }

        public synchronized int getLevel() {
            return level;
        }
    }
}
