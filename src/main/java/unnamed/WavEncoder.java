/*
 * Supplies the 44-byte WAV header for the sample chunks handed to open with the audio/x-wav type.
 * fillBuffer builds that header into bufferA from totalLength.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class WavEncoder extends StreamSource {

	private static final byte[] RIFF_TAG = { 'R', 'I', 'F', 'F' };
	/**
	 * 32 bytes: the format tag, a 16-byte format body and the data tag.
	 */
	private static final byte[] WAVE_FORMAT = {
		'W', 'A', 'V', 'E', 'f', 'm', 't', ' ',
		0x10, 0x00, 0x00, 0x00, // subchunk size (16)
		0x01, 0x00, // PCM
		0x01, 0x00, // mono
		(byte) 0x80, 0x3E, 0x00, 0x00, // samplerate (16000)
		0x00, 0x7D, 0x00, 0x00, // byterate (32000)
		0x02, 0x00, // block align (2)
		0x10, 0x00, // bits per sample (16)
		'd', 'a', 't', 'a' // beginning of data
	};

	//////////////////////////////////////////////////////////

	public WavEncoder ( Vector /*<byte[]>*/samples ) {
		// 44 = 4 RIFF tag + 4 RIFF size + 32 format bytes + 4 data size.
		open ( samples, "audio/x-wav", 44 /* header size */ );
	}

	//////////////////////////////////////////////////////////

	public final void fillBuffer () {
		try {
			final ByteArrayOutputStream baos = new ByteArrayOutputStream ();
			final DataOutputStream dos = new DataOutputStream ( baos );
			dos.write ( RIFF_TAG );
			// WAV header fields are little-endian
			dos.writeInt ( Util.reverseBytes ( totalLength + 36 ) );
			dos.write ( WAVE_FORMAT );
			// The data chunk length is totalLength itself.
			dos.writeInt ( Util.reverseBytes ( totalLength ) );
			bufferA = baos.toByteArray ();
			// toByteArray has already copied the bytes, so closing afterwards loses nothing; on
			// failure bufferA is left unchanged.
			dos.close ();
		} catch ( Throwable e ) {
			e.printStackTrace ();
		}
	}

	//////////////////////////////////////////////////////////
}
