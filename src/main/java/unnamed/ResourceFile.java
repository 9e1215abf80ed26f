package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

final class
ResourceFile {

    public InputStream stream;
    public int remaining;
    public int offset;

    public ResourceFile(String name, int startpos) {
        try {
            // The resource is read whole, so its length does not rest on available(). Its length
            // minus startpos remains. If the resource cannot be opened, the exception is only
            // logged and the fields may stay unset.
            byte[] data = Util.readAllBytes(this.getClass().getResourceAsStream(name));
            this.stream = new ByteArrayInputStream(data);
            remaining = data.length - startpos;
        } catch (Throwable e) {
            MessageLog.log("Exception in file name : " + name);
        }
    }
}
