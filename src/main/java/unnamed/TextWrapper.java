/*
 * Splits text into lines whose width, as measured by a TextStyle, fits within lineWidth pixels.
 * wrap breaks at a space, comma, period, colon, semicolon, hyphen or newline. wrapWithSeparators
 * walks the tokens with one token of lookahead and keeps each token's separator at the end of its
 * line. wrapRecursive splits, character by character, any text too wide for one line. Null text
 * yields an empty Vector.
 */
package unnamed;

import java.util.Vector;

public abstract class TextWrapper
{
  public static Vector wrap(String s, TextStyle style, int lineWidth)
  {
    return wrapWithSeparators(s, style, lineWidth, " ,.:;-\n");
  }
  
  private static Vector wrapWithSeparators(String s, TextStyle style, int lineWidth, String okSeparators)
  {
    Vector lines = new Vector(4, 4);
    if (s == null) {
      return lines;
    }
    Tokenizer tokens = new Tokenizer(s, okSeparators);
    StringBuffer lineBuf = new StringBuffer();
    
    String token = tokens.nextToken();
    char separator = tokens.previousChar();
    
    String nextToken = tokens.nextToken();
    char nextSeparator = tokens.previousChar();
    try
    {
      while (token != null)
      {
        // A newline finishes the current line after the token; setting separator to 0 stops the
        // newline itself from being appended below.
        if (separator == '\n')
        {
          lineBuf.append(token);
          lines.addElement(lineBuf.toString());
          
          separator = '\000';
          lineBuf = new StringBuffer();
        }
        else if (style.getStringWidth(token) + style.getCharWidth(separator) > lineWidth)
        {
          // A token that alone overflows a line is joined to the buffer and hard-split; every
          // piece but the last becomes a line, and the last piece starts the new buffer.
          Vector newLines = wrapRecursive(lineBuf.append(token).toString(), style, lineWidth, new Vector(4, 4));
          
          int size = newLines.size();
          int i = 0;
          while (i < size - 1)
          {
            lines.addElement(newLines.elementAt(i));i++;
          }
          lineBuf = new StringBuffer((String)newLines.elementAt(i));
        }
        else
        {
          lineBuf.append(token);
        }
        if (separator > 0) {
          lineBuf.append(separator);
        }
        if (nextToken == null)
        {
          lines.addElement(lineBuf.toString());
        }
        else if ((style.getStringWidth(lineBuf.toString()) + style.getStringWidth(nextToken) + style.getCharWidth(nextSeparator) > lineWidth) && 
          (style.getStringWidth(nextToken) + style.getCharWidth(nextSeparator) <= lineWidth))
        {
          lines.addElement(lineBuf.toString());
          lineBuf = new StringBuffer();
        }
        token = nextToken;
        separator = nextSeparator;
        
        nextToken = tokens.nextToken();
        nextSeparator = tokens.previousChar();
      }
    }
    catch (Throwable tw)
    {
      // On an exception, the lines built so far are returned.
      tw.printStackTrace();
    }
    return lines;
  }
  
  private static Vector wrapRecursive(String text, TextStyle style, int lineWidth, Vector lines)
  {
    try
    {
      int textWidth = style.getStringWidth(text);
      if (textWidth > lineWidth)
      {
        int actualWidth = textWidth;
        int i = text.length() - 1;
        while (i >= 0)
        {
          // Characters are removed from the end until the remainder fits: with 10 px characters
          // and a 50 px line, "abcdefghijkl" gives "abcde", "fghij" and "kl".
          if ((actualWidth -= style.getCharWidth(text.charAt(i))) <= lineWidth)
          {
            String newFirst = text.substring(0, Math.max(i, 1));
            String newSecond = text.substring(Math.max(i, 1), text.length());
            
            lines.addElement(newFirst);
            
            // At least one character goes to each line, so a glyph wider than the line stands
            // alone on it.
            if (newSecond.length() > 0) {
              wrapRecursive(newSecond, style, lineWidth, lines);
            }
            
            return lines;
          }
          i--;
        }
      }
      else
      {
        lines.addElement(text);
      }
    }
    catch (Throwable tw)
    {
      tw.printStackTrace();
    }
    return lines;
  }
}
