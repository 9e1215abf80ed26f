/* Stand-in for the JSR-205 MultipartMessage, which no registry serves. Only the members the project calls. */
package javax.wireless.messaging;

public interface MultipartMessage extends Message {
    void setSubject(String subject);

    void addMessagePart(MessagePart part);
}
