/* Stand-in for the JSR-135 protocol package, which MicroEmulator lacks. Only the members the project calls. */
package javax.microedition.media.protocol;

public class ContentDescriptor {
    private final String contentType;

    public ContentDescriptor(String contentType) { this.contentType = contentType; }

    public String getContentType() { return contentType; }
}
