package unnamed;

import java.io.InputStream;

final class
ResourceFile {

    public InputStream stream;
    public int remaining;
    public int offset;

    public ResourceFile(String name, int startpos) {
        try {
            this.stream = this.getClass().getResourceAsStream(name);
            // Bytes available minus startpos. If the resource cannot be opened, the exception is
            // only logged and the fields may stay unset.
            remaining = stream.available() - startpos;
        } catch (Throwable e) {
            MessageLog.log("Exception in file name : " + name);
        }
    }
}
