package unnamed;

import java.util.Vector;

/**
 * Streams AMR clips as one AMR file: the 6-byte "#!AMR\n" header, then each clip's frames
 * without its own header.
 */
public final class AmrEncoder extends StreamSource {

	private static final byte[] AMR_HEADER = { '#', '!', 'A', 'M', 'R', '\n' };

	public AmrEncoder ( Vector /*<byte[]>*/samples ) {
		open ( samples, "audio/amr", AMR_HEADER.length );
	}

	public final void fillBuffer () {
		bufferA = AMR_HEADER;
	}
}
