package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;

/**
 * Send messages in the background.
 */
public final class MmsSender extends BackgroundJob
{
    private ResultCallback listener;
    private MmsRequest request;

    /**
     * Create a messaging background sender.
     * @param listener Listener for the send messaging task.
     */
    public MmsSender(ResultCallback listener)
    {
        this.listener=listener;
    }

    /**
     * Submits the request to the background thread for processing.
     * @param request Message request that should be sent.
     */
    public final void submit(MmsRequest request)
    {
        runAsync(request,listener);
    }

    /**
     * Background submit of the message as an MMS.
     * @return a new object on success, or null on error.
     */
    public final Object compute(Object request)
    {
        this.request=(MmsRequest)request;
        try
        {
            byte data[]=null;
            // The recipient comes from the request name and the part name from its description.
            String to=this.request.name,
                mimeType=this.request.mimeType,
                partName=this.request.description,
                text="";

            if(this.request.url!=null)
            {
                // The subject is at most the first 40 characters of the url, and empty when the
                // url is null.
                text=this.request.url.substring(0,Math.min(40,this.request.url.length()));
            }
            data=this.request.data;

            MessageConnection connection;
            connection=(MessageConnection)Connector.open("mms://"+to);
            // The connection is closed also when sending fails.
            try
            {
                MultipartMessage msg=(MultipartMessage)connection.newMessage("multipart");
                msg.setAddress("mms://"+to);
                msg.setSubject(text);
                // The single part always has the content id "part".
                msg.addMessagePart(new MessagePart(data,mimeType,"part",partName,null));
                connection.send(msg);
            }
            finally
            {
                connection.close();
            }
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            // Every failure, including a request of the wrong type, yields null. Success yields a
            // fresh Object, so callers can tell the outcomes apart only by null.
            return null;
        }
        return new Object();
    }
}
