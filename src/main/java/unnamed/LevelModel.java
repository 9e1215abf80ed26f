package unnamed;

/**
 * The 3D map's ladder of zoom levels, whole numbers from the lowest (coarsest) to the highest
 * (finest). Index 0 is the finest level, and each index up doubles the area.
 */
public final class LevelModel {
    private int min;
    private int max;
    private int level;

    public final void configure(int lowest, int highest) {
        min = lowest;
        max = highest;
        level = highest;
    }

    /**
     * The web map zoom of a level; level 0 is zoom 17.
     */
    public static int scaleForLevel(int level) {
        return 17 + level;
    }

    public final int getMinZoom() {
        return min;
    }

    public final int getMaxZoom() {
        return max;
    }

    public final int getLevelCount() {
        return max - min + 1;
    }

    public final int getZoomLevel() {
        return level;
    }

    public final int getCurrentIndex() {
        return max - level;
    }

    public final int levelAt(int index) {
        return max - index;
    }

    /** One level finer; false at the finest. */
    public final boolean stepUp() {
        return step(1);
    }

    /** One level coarser; false at the coarsest. */
    public final boolean stepDown() {
        return step(-1);
    }

    private boolean step(int by) {
        if (!isValidLevel(level + by)) {
            return false;
        }
        level += by;
        return true;
    }

    public final boolean isValidLevel(int level) {
        return level >= min && level <= max;
    }

    public final void setLevel(int level) {
        this.level = level;
    }
}
