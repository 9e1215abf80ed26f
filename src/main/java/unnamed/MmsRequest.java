/*
 * Carries one MMS message from SendLocationForm to MmsSender, storing every constructor argument
 * unchanged in its fields.
 */
package unnamed;

public final class MmsRequest
{

    public MmsRequest(String name, String url, byte data[], String mimeType, String description)
    {
        this.name = name;
        this.url = url;
        this.data = data;
        this.mimeType = mimeType;
        this.description = description;
    }

    public String name;
    String url;
    /**
     * Null when SendLocationForm's map image download failed.
     */
    byte data[];
    String mimeType;
    String description;
}
