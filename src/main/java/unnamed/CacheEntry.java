/*
 * Single memo slot that holds a string together with the size, level, column and row it was made
 * for.
 */
package unnamed;

final class CacheEntry
{
  private String value;
  private IntPoint size = new IntPoint();
  private int level;
  private int column;
  private int row;
  
  public CacheEntry(String value, IntPoint size, int level, int column, int row)
  {
    this.value = value;
    this.size.copyFrom(size);
    this.level = level;
    this.column = column;
    this.row = row;
  }
  
  public final String lookup(IntPoint size, int level, int column, int row)
  {
    try
    {
      // All four keys must match, with size compared by IntPoint.equals; a mismatch or an
      // exception here yields null.
      if ((this.size.equals(size)) && (this.level == level) && (this.column == column) && (this.row == row)) {
        return this.value;
      }
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    return null;
  }
}
