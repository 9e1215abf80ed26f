package unnamed;

/**
 * One map tile and its loading state: position is the tile cell (in the 3D map the request
 * centre ×1e5), size the pixel offset of the anchor inside it, x the zoom (the level index in the
 * 3D map), y the width and index the height. weight is the distance to the view centre; the
 * lowest is loaded first.
 */
public final class TileState {
    public final IntPoint position = new IntPoint();
    public final IntPoint size = new IntPoint();
    public int x;
    public int y;
    public int index;
    public Visitor owner;
    public double weight;
    /** MapLoader's state, 0 to 4. */
    public int flags;
    /** Loading progress in percent. */
    public int clickCount;
    public int loadState;
    public long timestamp = System.currentTimeMillis();
    /** Waiting in the queue. */
    public boolean visible = true;
    /** Done: not queued again. */
    public boolean dirty;
    public boolean pressed;
    /** No longer in the grid. */
    public boolean stale;
    public Object pendingRequest;
    public Object tileNode;

    public TileState(Visitor owner) {
        this.owner = owner;
    }

    /**
     * Copies the place and the owner; the loading starts afresh.
     */
    public TileState(TileState other) {
        setValues(other);
        owner = other.owner;
        weight = other.weight;
    }

    public TileState(IntPoint position, IntPoint size, int x, int y, int index) {
        setValues(position, size, x, y, index);
    }

    public final void setValues(IntPoint position, IntPoint size, int x, int y, int index) {
        this.position.copyFrom(position);
        this.size.copyFrom(size);
        this.x = x;
        this.y = y;
        this.index = index;
    }

    public final void setValues(TileState other) {
        setValues(other.position, other.size, other.x, other.y, other.index);
    }

    public final boolean equals(Object o) {
        if (!(o instanceof TileState)) {
            return false;
        }
        TileState t = (TileState) o;
        return position.x == t.position.x && position.y == t.position.y && x == t.x && y == t.y && index == t.index;
    }

    public final int hashCode() {
        return ((position.x * 31 + position.y) * 31 + x) * 31 + y * 17 + index;
    }
}
