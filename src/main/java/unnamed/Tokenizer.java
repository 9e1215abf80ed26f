package unnamed;

/**
 * Utility class for finding the tokens within a string, separated by specific delimiters.
 * The delimiters used are not <b>a part</b> of the token, and will be skipped by this class.
 */
public final class Tokenizer
{
    private int position;
    private String text;
    private String delimiters;
    private int length;
    
    /**
     * Create a stream tokenizer of the specified string. The delimiters and the string will be stored in
     * the tokenizer to find the specified tokens within the string.
     * @param source String that will be tokenized.
     * @param delimiters Delimiters used between the tokens.
     */
    public Tokenizer(String source,String delimiters)
    {
        text=source;
        this.delimiters=delimiters;
        // source must be non-null, and its length is fixed at construction.
        length=source.length();
    }
    
    /**
     * Get the next token from the string. Each call to this method will increase the offset into the string.
     * @return next token in the string, or null if all tokens have been read.
     */ 
    public final String nextToken()
    {
        // An empty source returns null at once, with no empty token.
        try 
        {
            // There are no more tokens to be extracted.
            if(position>=length)
            {
                return null;
            }

            int delimiterLength=delimiters.length();
            int offset=position;
            int start=position;
            
            // Each character is tested against every delimiter. Adjacent delimiters give empty
            // tokens: "a,,b" with "," yields "a", "", "b", then null.
            while(offset<length) 
            {
                for(int i=0; i<delimiterLength; i++) 
                {
                    if(text.charAt(offset)==delimiters.charAt(i))
                    {
                        // The position skips the delimiter, so the delimiter is not part of either
                        // token.
                        position=offset+1;
                        return text.substring(start,offset);
                    }
                }
                offset++;
            }

            // All that's left is the last element.
            position=length+1;
            // length+1 marks the tokenizer as exhausted. A trailing delimiter gives no empty last
            // token: "a," yields "a", then null.
            return text.substring(start,length);
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Get previous character in the string, and return it. If the offset is at the start of the
     * string returns the zero character.
     * @return previous character in the string, or zero character if
     * tokenizer is at the start of the data.
     */
    public final char previousChar()
    {
        try
        {
            // Returns 0 at the start and after the last token. Otherwise it returns the character
            // before the position, which after a token is the delimiter that ended it, e.g. ';'
            // after "a" in "a;b".
            if(position==0||position==text.length()+1)
            {
                return (char)0;
            }
            return text.charAt(position-1);
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        return (char)0;
    } 
}
