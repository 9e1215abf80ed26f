package unnamed;

public final class RemoteResource
{

    /**
     * Stores the given references as they are, including the data array.
     */
    public RemoteResource(String s, String s1, byte abyte0[], String s2, String s3)
    {
        name = s;
        url = s1;
        data = abyte0;
        mimeType = s2;
        description = s3;
    }

    public String name;
    String url;
    byte data[];
    String mimeType;
    String description;
}
