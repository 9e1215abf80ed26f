package unnamed;

import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.protocol.ContentDescriptor;
import javax.microedition.media.protocol.SourceStream;

/**
 * Source stream that plays several resource files one after another as a single stream.
 */
public abstract class StreamSource implements SourceStream
{
    private int segmentIndex;
    int totalLength;
    private int bufferOffset,bufferSize;
    ResourceFile segments[];
    private ResourceFile currentSegment;
    private long position;
    private ContentDescriptor contentDescriptor;
    /**
     * Both buffers are static and shared by all instances. Every open() reallocates them,
     * replacing the buffers of any other open stream.
     */
    static byte bufferA[];
    private static byte bufferB[];

    /**
     * Open a buffered stream of the specified MIME type from the specified resource files.
     * @param streamFiles Names of the sources for each stream chunk.
     * @param mimeType Content type of the stream.
     * @param bufferSizeBytes Size of the buffer in bytes.
     */
    public final void open(Vector streamFiles,String mimeType,int bufferSizeBytes)
    {
        try
        {
            bufferSize=bufferSizeBytes;
            bufferA=new byte[bufferSize];
            bufferB=new byte[bufferSize];

            contentDescriptor=new ContentDescriptor(mimeType);
            totalLength=0;
            segments=new ResourceFile[streamFiles.size()];
            for(int i=0;i<streamFiles.size();i++)
            {
                try
                {
                    String file=(String)streamFiles.elementAt(i);
                    segments[i]=new ResourceFile(file,bufferSize);
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
                // totalLength is the sum of the remaining byte counts of all segments.
                totalLength+=segments[i].remaining;
            }
            // Requires at least one file. An empty vector throws here, and the error is caught
            // below.
            currentSegment=segments[0];

            try
            {
                if(currentSegment.stream==null)
                {
                    // If the first segment has no stream, it is opened as a class resource using
                    // the first file name.
                    currentSegment.stream=this.getClass().getResourceAsStream((String)streamFiles.firstElement());
                }
                // bufferB receives the first chunk of the first segment before fillBuffer is
                // called.
                currentSegment.stream.read(bufferB,0,bufferSize);
            }
            catch(Throwable e)
            {
                e.printStackTrace();
            }
            fillBuffer();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
    }

    public abstract void fillBuffer();

    public ContentDescriptor getContentDescriptor()
    {
        return contentDescriptor;
    }

    public long getContentLength()
    {
        return totalLength;
    }

    public int read(byte[] data,int offset,int bytesRequired)
    {
        try
        {
            // The end is reached at totalLength plus bufferSize. Example: 10000 bytes of segments
            // with a 2000-byte buffer returns -1 at position 12000.
            if(position==totalLength+bufferSize)
            {
                return -1;
            }
            int dataRead=0;

            // bufferA is served first, bufferSize bytes in total. After that, reads go straight to
            // the current segment.
            if(bufferOffset < bufferSize)
            {
                int lengthRead=Math.min(bytesRequired,bufferSize-bufferOffset);

                System.arraycopy(bufferA,bufferOffset,data,offset,lengthRead);
                dataRead+=lengthRead;

                bufferOffset += lengthRead;
                bytesRequired -= lengthRead;
                // dataRead equals lengthRead at this point, so the offset moves past the copied
                // bytes.
                offset += dataRead;
                position += dataRead;
            }

            // The read is limited to what remains in the current segment.
            int lengthRead=Math.min(currentSegment.remaining-currentSegment.offset,bytesRequired);
            int readThisTime = currentSegment.stream.read(data,offset,lengthRead);
            if(readThisTime > 0)
            {
                // While the segment is not used up, also after a short read, the read stays on this
                // segment. Otherwise it moves to the next segment and reads that segment's first
                // chunk into bufferB. The last segment only advances its offset.
                if(readThisTime < currentSegment.remaining-currentSegment.offset)
                {
                    currentSegment.offset += readThisTime;
                }
                else
                {
                    if(segmentIndex==(segments.length-1))
                    {
                        currentSegment.offset += readThisTime;
                    }
                    else
                    {
                        currentSegment=segments[++segmentIndex];
                        currentSegment.stream.read(bufferB,0,bufferSize);
                    }
                }

                position += readThisTime;
                dataRead += readThisTime;
            }
            // May return fewer bytes than requested, including 0.
            return dataRead;
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        // -1 signals both the end of the stream and an error.
        return -1;
    }

    public int getTransferSize()
    {
        return 5000;
    }

    public long seek(long bytePosition)
    {
        // The stream is not seekable. seek reports the requested position without moving.
        return bytePosition;
    }

    public long tell()
    {
        return position;
    }

    public int getSeekType()
    {
        return NOT_SEEKABLE;
    }

    /**
     * The stream has no controls.
     */
    public Control[] getControls()
    {
        return new Control[0];
    }
    public Control getControl( String controlType )
    {
        return null;
    }
}
