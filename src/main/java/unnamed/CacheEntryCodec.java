/*
 * Converts a Favorite to and from a fixed binary record: name and description as modified UTF-8
 * strings, then the location's x and y doubles and projection int, then the sort order int.
 * deserialize must read the fields in exactly the order serialize writes them.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class CacheEntryCodec {
	public final Object deserialize(byte[] data) {
		Favorite deserialized = new Favorite();
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream in = new DataInputStream(bis);
		try {
			// On truncated or malformed data the exception is printed and the partly filled
			// Favorite is still returned.
			deserialized.name = in.readUTF();
			deserialized.description = in.readUTF();

			ProjectedPoint p = new ProjectedPoint();
			p.x = in.readDouble();
			p.y = in.readDouble();
			p.projection = in.readInt();

			deserialized.location = new LocationKey(p);

			deserialized.sortOrder = in.readInt();

			in.close();
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return deserialized;
	}
	
	public final byte[] serialize(Object obj) {
		Favorite fav = (Favorite) obj;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		byte[] serialized = null;

		try {
			// writeUTF throws on null, so a missing string is replaced by "" in the caller's own
			// object and reads back as an empty string.
			if (fav.name == null) {
				fav.name = "";
			}

			out.writeUTF(fav.name);

			if (fav.description == null) {
				fav.description = "";
			}

			out.writeUTF(fav.description);

			ProjectedPoint p = fav.location.position;
			out.writeDouble(p.x);
			out.writeDouble(p.y);
			out.writeInt(p.projection);
			out.writeInt(fav.sortOrder);
			serialized = bos.toByteArray();
			out.close();
		} catch (Throwable t) {
			t.printStackTrace();
		}

		// Null when writing failed.
		return serialized;
	}
	
	public final Object getLocation(Object obj) {
		Favorite fav = (Favorite) obj;
		return fav.location;
	}
}
