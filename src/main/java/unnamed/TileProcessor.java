/*
 * Runs a tile owner's visit on a background job and uses the outcome to decide whether to run the
 * tile again. compute calls owner.visit and returns the tile. onResult then either queues the same
 * tile again through runAsync while it is not dirty, or marks it visible when compute returned
 * null.
 */
package unnamed;

final class TileProcessor extends BackgroundJob
    implements ResultCallback
{

    public TileProcessor()
    {
    }

    /**
     * Returns null for an argument that is not a TileState or has no owner. That null result
     * makes onResult mark the tile visible.
     */
    public final Object compute(Object obj)
    {
        try
        {
            if(!(obj instanceof TileState))
            {
                MessageLog.log("    TileProcessService.query(): service_request must be instance of Tile)");
                return null;
            }
            TileState tile = (TileState)obj;
            try
            {
                if(tile.owner == null)
                {
                    MessageLog.log("TileProcessService():  Warning - No tile handler is set for the tile");
                    return null;
                } else
                {
                    tile.owner.visit(tile);
                    return tile;
                }
            }
            catch(Throwable throwable)
            {
                throwable.printStackTrace();
            }
            // A visit that throws still returns the tile, so onResult treats it like a success and
            // queues the tile again.
            return tile;
        }
        catch(Throwable throwable1)
        {
            throwable1.printStackTrace();
        }
        return obj;
    }

    public final void onResult(Object obj, Object obj1)
    {
        // obj must be the TileState that was passed to compute. A non-null result keeps queuing
        // the tile, with this processor as callback, until its dirty flag is set.
        TileState tile = (TileState)obj;
        if(obj1 != null)
        {
            if(tile.dirty)
                return;
            else
                runAsync(tile, this);
            return;
        } else
        {
            tile.visible = true;
            return;
        }
    }
}
