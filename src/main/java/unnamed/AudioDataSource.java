/*
 * Serves audio from a list of file names through one stream decoder, built on first need and
 * picked by the extension of the first name. The constructor starts a background thread that calls
 * openDecoder early. Every other method also goes through the synchronized openDecoder, so
 * whichever call comes first builds the decoder and later calls reuse it. disconnect closes
 * whatever streams the decoder's segments hold open.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.protocol.DataSource;
import javax.microedition.media.protocol.SourceStream;

public final class AudioDataSource extends DataSource implements Runnable {
	private StreamSource decoder;
	private Vector files;
	/**
	 * Each source has its own slot, which every getStreams call overwrites.
	 */
	private final SourceStream[] streams = new SourceStream[1];
	
	public AudioDataSource(Vector files) {
		super("");
		this.files = files;

		// The decoder is built off the caller's thread. A getStreams or getContentType call that
		// comes first just builds it itself under the same lock.
		Util.newThread(this).start();
	}

	public void run() {
		try {
			openDecoder();
		} catch (Throwable e) { e.printStackTrace(); }
	}
	
	/**
	 * Returns null if the list is empty, the first name has no dot or the extension is unknown. In
	 * that case decoder stays null and the next call tries again.
	 */
	private synchronized StreamSource openDecoder() {
		try {
			if (decoder == null) {
				Vector files = this.files;
				String name;
				// The extension runs from the first dot, so "song.wav" gives ".wav" but "a.b.wav"
				// gives ".b.wav". The check is case-sensitive.
				String ext = (name = (String)files.firstElement()).substring(name.indexOf("."));
				
				StreamSource decoder;
				if (ext.equals(".wav"))
					decoder = new WavEncoder(files);
				else if (ext.equals(".amr"))
					decoder = new AmrEncoder(files);
				else
					throw new IllegalArgumentException();
				
				this.decoder = decoder;
			}
	
			return decoder;
		} catch (Throwable e) { e.printStackTrace(); }
		
		return null;
	}

	public SourceStream[] getStreams() {
		// The shared one-slot array is refilled and returned on each call.
		streams[0] = openDecoder();
		return streams;
	}

	public void start() {}

	public String getContentType() {
		return openDecoder().getContentDescriptor().getContentType();
	}

	public void connect() {
	}

	public void disconnect() {
		try {
			StreamSource file = openDecoder();
			ResourceFile[] files;
			// Each close has its own try, so one failing segment does not stop the rest from being
			// closed.
			for (int i = 0, n = (files = file.segments).length; i < n; i++) {
				try {
					if (files[i].stream != null) {
						files[i].stream.close();
					}
				} catch (Throwable e) { e.printStackTrace(); }
			}
		} catch (Throwable e) { e.printStackTrace(); }
	}

	public void stop() {
	}

	public Control[] getControls() {
		return null;
	}

	public Control getControl(String arg0) {
		return null;
	}
}
