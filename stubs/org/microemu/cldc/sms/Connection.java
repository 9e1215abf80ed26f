/* Stand-in for the phone's radio: MicroEmulator's sms:// connection opens to nothing and it has no
 * mms://. This one, found by MicroEmulator's Connector for sms:// (ahead of jsr-120's class on the
 * class path), takes each message with a number and prints its address and payload. */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
    /** Every message sent, for anyone who wants to look. */
    public static final Vector sent = new Vector();

    public javax.microedition.io.Connection open(String name) throws IOException {
        return this;
    }

    public Message newMessage(String type) {
        return new Radio();
    }

    public Message newMessage(String type, String address) {
        Message message = newMessage(type);
        message.setAddress(address);
        return message;
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("nothing to receive");
    }

    /** Like a phone's messaging API, refuses a message whose address has no number. */
    public void send(Message message) throws IOException {
        String address = message.getAddress();
        if (address == null || address.endsWith("://")) {
            throw new IllegalArgumentException("no number in the address " + address);
        }
        sent.addElement(message);
        System.out.println("message to " + message.getAddress() + ": " + message);
    }

    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }

    /** One message of any kind: text, or a subject with parts. */
    public static class Radio implements TextMessage, MultipartMessage {
        private String address, text, subject;
        public final Vector parts = new Vector();

        public String getAddress() { return address; }

        public Date getTimestamp() { return null; }

        public void setAddress(String address) { this.address = address; }

        public String getPayloadText() { return text; }

        public void setPayloadText(String text) { this.text = text; }

        public void setSubject(String subject) { this.subject = subject; }

        public void addMessagePart(MessagePart part) { parts.addElement(part); }

        public String toString() {
            if (text != null) return text;
            StringBuffer s = new StringBuffer(String.valueOf(subject));
            for (int i = 0; i < parts.size(); i++) {
                MessagePart part = (MessagePart) parts.elementAt(i);
                s.append(" [").append(part.getMIMEType()).append(", ").append(part.getContent().length).append(" bytes]");
            }
            return s.toString();
        }
    }
}
