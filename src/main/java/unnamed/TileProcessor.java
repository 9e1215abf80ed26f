package unnamed;

/**
 * A background job that runs a tile's owner handler. It re-queues the tile while results keep
 * coming back.
 */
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
            TileState layoutstate = (TileState)obj;
            try
            {
                if(layoutstate.owner == null)
                {
                    MessageLog.log("TileProcessService():  Warning - No tile handler is set for the tile");
                    return null;
                } else
                {
                    // If handle throws, the state is still returned, so onResult re-queues it
                    // unless it is dirty.
                    layoutstate.owner.visit(layoutstate);
                    return layoutstate;
                }
            }
            catch(Throwable throwable)
            {
                throwable.printStackTrace();
            }
            return layoutstate;
        }
        catch(Throwable throwable1)
        {
            throwable1.printStackTrace();
        }
        return obj;
    }

    public final void onResult(Object obj, Object obj1)
    {
        TileState layoutstate = (TileState)obj;
        // A non-null result runs the tile again unless it is dirty. A null result marks it
        // visible.
        if(obj1 != null)
        {
            if(layoutstate.dirty)
                return;
            else
                runAsync(layoutstate, this);
            return;
        } else
        {
            layoutstate.visible = true;
            return;
        }
    }
}
