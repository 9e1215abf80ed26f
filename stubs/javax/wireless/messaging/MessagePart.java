/* Stand-in for the JSR-205 MessagePart, which no registry serves. Only the members the project calls. */
package javax.wireless.messaging;

public class MessagePart {
    private final byte[] contents;
    private final String mimeType, contentId, contentLocation, encoding;

    public MessagePart(byte[] contents, String mimeType, String contentId, String contentLocation, String encoding) {
        this.contents = contents;
        this.mimeType = mimeType;
        this.contentId = contentId;
        this.contentLocation = contentLocation;
        this.encoding = encoding;
    }

    public byte[] getContent() { return contents; }

    public String getMIMEType() { return mimeType; }
}
