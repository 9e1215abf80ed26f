/*
 * Sends one text SMS as a background job: send hands a StringPair of address and body, together
 * with the callback, to runAsync. compute opens an SMS connection to the address, sends the body,
 * and closes the connection.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender extends BackgroundJob {	
	private ResultCallback smsTarget;
	
	public SmsSender(ResultCallback sendTarget) {
		this.smsTarget = sendTarget;
	}
	
	public void send(StringPair messageData){
		runAsync(messageData, smsTarget);
	}
	
	public Object compute(Object dataArg) {
		StringPair messageData= (StringPair)dataArg;
		
		try {
			String address1 = messageData.key;
			String sms = messageData.value;
			String address2 = "sms://" + address1;
			System.out.println("address : " + address2);
			
			MessageConnection conn = (MessageConnection)Connector.open(address2);
			
			// The connection is closed also when sending fails.
			try {
				TextMessage message = (TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE);
				message.setPayloadText(sms);
				message.setAddress(address2);
				conn.send(message);
			} finally {
				conn.close();
			}
		} catch (Throwable c) { c.printStackTrace(); return null;}
		
		// A new non-null object marks success; any throwable during opening or sending returns
		// null instead.
		return new Object();
	}	
}
