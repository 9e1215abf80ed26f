/*
 * Shows a scrollable, zoomable tile map through an off-screen buffer image that holds a grid of
 * tiles somewhat larger than the screen. Callers queue moves with setCenter, setCenterZoom, moveTo
 * or the zoom and pan methods, and a background thread started in configure applies them each
 * frame. That thread rebuilds the tile grid when the anchor changes, eases the view origin toward
 * the requested scroll, and shifts the buffer and the tiles array by one column or row when the
 * view crosses the buffer edge. setTile draws loaded images into their grid slot, and paint copies
 * the buffer to the screen or, during an animated zoom, draws placeholders and a scaled overlay.
 * Locks are taken as viewLock, then requestLock or tileLock.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs its own frame loop as a Runnable; configure starts that thread, so the loop already runs
 * when the constructor returns.
 */
public class TileMapView implements MapController, Runnable {
    // view offset relative to the upper left-most map tile
    private volatile IntPoint tileOrigin;
    /**
     * Guards the buffer image, tileOrigin, the tiles grid and the zoom transition; it is shared by
     * run, paint and setTile.
     */
    private final Object viewLock = new Object();
    // tracks the total number of pixels the map has been panned from its
    // initialization point
    private volatile IntPoint scrollTotal;
    /**
     * Pixels of panning still to apply. updatePosition uses part of it each frame, and addScroll
     * keeps each axis within plus or minus maxOffset.
     */
    private volatile IntPoint scrollDelta;
    // specifies the rows and columns of map_tiles required to fill the screen
    private IntPoint gridSize;
    // internal buffer for map image (pan buffer)
    private IntPoint bufferSize;
    // map anchor - a latitude/longitude pair
    private volatile ProjectedPoint anchor;
    /**
     * Reused by screenToMap, so each call overwrites the point returned by the previous one.
     */
    private ProjectedPoint scratchPoint;
    /**
     * Reused by getViewport; callers get the same Segment object on every call.
     */
    private Segment bounds;
    // specifies a pending move for the map_view
    private volatile PendingMove pendingMove;
    /**
     * Guards pendingMove. run takes it while already holding viewLock.
     */
    private final Object requestLock;
    // cached map position returned by getLocation()
    private volatile ProjectedPoint currentPosition;
    private MapConfig config;
    private int viewWidth;
    private int viewHeight;
    private int tileWidth;
    private int tileHeight;
    // current map zoom level
    private volatile int zoom;
    /**
     * Lowest zoom number allowed. Smaller zoom numbers give fewer pixels per map unit, so -15 is
     * the most zoomed-out level and 0 the most zoomed-in.
     */
    private int minZoom;
    private int zoomBias;
    // list of map_tiles
    private volatile TileState[] tiles;
    // prerendered tile background (null if not needed)
    private Image backgroundImage;
    /**
     * Set by the first rebuildTiles call. Until then setZoom, addScroll and scrollTiles return
     * without acting.
     */
    private boolean started;
    /**
     * Set by setAnchor after a jump. run then calls rebuildTiles, which clears it, and
     * countCachedTiles reports 0 while it is set.
     */
    private volatile boolean dirty;
    /**
     * Assigned as the owner of every tile built in rebuildTiles and given each new data loader in
     * setDataLoader.
     */
    private Visitor listener;
    private TileProcessor tileQueue;
    // image and graphics used for panning tiles
    private Image mapImage;
    private Graphics mapGraphics;
    /**
     * Held by setTile and takeCachedTile while searching or replacing grid slots, always taken
     * after viewLock.
     */
    private final Object tileLock;
    // whether panning is allowed before tiles are loaded
    private boolean panAlways;
    /**
     * Set true at the end of each run frame and cleared by paint.
     */
    private boolean frameReady;
    /**
     * Created only when animated is true, and used only on the animated paint paths.
     */
    private ZoomedImage overlayRenderer;
    // TODO: make enumeration
    // state for zoom transition: 0 = idle, 1 = scaling, 2 = apply zoom
    private int transitionState;
    // zoom level of tiles being currently scaled
    private int tileZoom;
    // zoom transition: transition progress
    private double transitionProgress;
    // zoom transition: translation
    private IntPoint transitionOffset;
    // zoom transition: target zoom level
    private int transitionZoom;
    // animated zoom transition
    private boolean animated;
    /**
     * Weight given to the old progress in run's easing step; larger values make the zoom animation
     * slower.
     */
    private double animationSpeed;
    private boolean paused;
    // optional map tile pixel scale
    private double scale;
    /**
     * Divisor used by updatePosition: each frame moves about 1/(smoothSteps+1) of the remaining
     * scroll.
     */
    private int smoothSteps;
    /**
     * Base pixel step for one moveLeft, moveRight, moveUp or moveDown call.
     */
    private int panStep;
    // determines whether panning will accelerate
    private boolean accelerate;
    /**
     * Limit for each axis of scrollDelta, and the cap on how far computeStep can raise it.
     */
    private int maxOffset;
    // determines the speed of map pan and tile paint request
    private long frameDelay;
    /**
     * Multiplies the view-to-tile ratio when configure sizes the grid.
     */
    private double pixelDensity;
    /**
     * Screen pixel at the middle of the view: half the view width and half the view height.
     */
    private IntPoint center;
    private HttpClient dataLoader;
    /**
     * Returned by getHeading. It stays at the 90 set in the constructor, since setHeading has an
     * empty body.
     */
    private double tilt;
    /**
     * Creates the tile that covers the anchor whenever rebuildTiles runs.
     */
    private PointFactory tileProvider;
    /**
     * Reused by project, so every IntPoint that project returns is the same object.
     */
    private IntPoint tempOffset;
    /**
     * Template for the tile under the anchor. rebuildTiles refills it and copies it for each grid
     * slot.
     */
    private TileState currentTile;

    /**
     * Sets defaults and then calls configure, which allocates the buffers and starts both the
     * render thread and the QueueWorker.
     */
    public TileMapView(MapConfig config) {
        scratchPoint = new ProjectedPoint();
        bounds = new Segment(new ProjectedPoint(), new ProjectedPoint());
        requestLock = new Object();
        minZoom = -15;
        zoomBias = 0;
        backgroundImage = null;
        started = false;
        dirty = false;

        tileLock = new Object();
        panAlways = true;
        frameReady = false;

        transitionState = 0;
        transitionOffset = new IntPoint();
        dataLoader = new HttpClient();
        tilt = 90.0;
        tileProvider = new TileLocator();
        tempOffset = new IntPoint();
        // The cast picks the TileState constructor that takes a Visitor.
        currentTile = new TileState((Visitor) null);
        configure(config);
    }

    /**
     * Copies settings from config, sizes the tile grid and buffer image, and starts the workers.
     * Any failure, including a null config, reaches the caller unchecked through rethrow.
     */
    private void configure(MapConfig config) {
        try {
            // Requests garbage collection before the large buffer images are allocated.
            System.gc();
            if (config == null) {
                throw new IllegalArgumentException("map_configuration cannot be null");
            }

            this.config = config;
            
            this.viewWidth = config.mapWidth;
            this.viewHeight = config.mapHeight;
            this.tileWidth = config.tileWidth;
            this.tileHeight = config.tileHeight;

            paused = false;
            animated = config.showLabels;
            // Settings come from config fields whose names differ from the fields they fill. For
            // example, animationSpeed is read from minZoom, maxOffset from cacheSize and
            // frameDelay from timeout.
            animationSpeed = config.minZoom;
            smoothSteps = config.strokeWidth;
            panStep = config.margin;
            accelerate = config.clipToBounds;
            maxOffset = config.cacheSize;
            frameDelay = config.timeout;
            scale = config.scale;
            pixelDensity = config.aspectRatio;
            center = new IntPoint(viewWidth / 2, viewHeight / 2);
            // Tiles are requested at tileWidth/scale by tileHeight/scale source pixels, so both
            // must be whole numbers. With tileWidth 256, scale 2 gives 128 and passes, while scale
            // 3 gives 85.33 and throws.
            if (tileWidth / scale - (int) (tileWidth / scale) != 0.0D || tileHeight / scale - (int) (tileHeight / scale) != 0.0D) {
                throw new Exception("TileState width/height are not divisible custom resolution value");
            }

            // Grid columns start as the ceiling of pixelDensity times view size over tile size.
            // With view 240, tile 64 and density 1, 3.75 becomes 4.
            double needed_x = pixelDensity * viewWidth / tileWidth;
            double needed_y = pixelDensity * viewHeight / tileHeight;

            int xint = (int) needed_x;
            int yint = (int) needed_y;
            if (needed_x > xint) {
                ++xint;
            }

            if (needed_y > yint) {
                ++yint;
            }

            // Adds columns until the buffer is at least one tile wider than the view. In the
            // example, 64*4-240-64 is -48, so it grows to 5, and 320-240-64=16 stops the loop.
            // Rows are handled the same way.
            while (tileWidth * xint - viewWidth - tileWidth < 0) {
                ++xint;
            }

            while (tileHeight * yint - viewHeight - tileHeight < 0) {
                ++yint;
            }

            // At least two slots per axis, because scrollTiles copies its new edge from index 1 or
            // gridSize-2.
            xint = Math.max(2, xint);
            yint = Math.max(2, yint);
            gridSize = new IntPoint(xint, yint);
            bufferSize = new IntPoint(tileWidth * gridSize.x, tileHeight * gridSize.y);
            tileOrigin = new IntPoint(0, 0);
            scrollTotal = new IntPoint(0, 0);
            scrollDelta = new IntPoint(0, 0);
            anchor = new ProjectedPoint();
            pendingMove = null;
            currentPosition = new ProjectedPoint();
            System.gc();
            mapImage = Image.createImage(bufferSize.x, bufferSize.y);
            mapGraphics = mapImage.getGraphics();
            tileQueue = new TileProcessor();
            // Renders one placeholder tile up front. If that fails, backgroundImage stays null and
            // drawTile paints each placeholder directly.
            if (config.antialias) {
                try {
                    System.gc();
                    backgroundImage = Image.createImage(tileWidth, tileHeight);
                    Graphics g = backgroundImage.getGraphics();
                    g.setColor(config.gridSpacing);
                    g.fillRect(0, 0, tileWidth, tileHeight);
                    if (config.drawGrid) {
                        g.setColor(config.gridColor);

                        // Checkerboard of 8-pixel cells, filled where (x+y)%16 is 0. So (0,0) and
                        // (8,8) are filled and (8,0) is not.
                        for (yint = 0; yint < tileHeight; yint += 8) {
                            for (xint = 0; xint < tileWidth; xint += 8) {
                                if ((xint + yint) % 16 == 0) {
                                    g.fillRect(xint, yint, 8, 8);
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // Grid slots are row-major: index = row*gridSize.x + column. They start null until
            // rebuildTiles fills them.
            tiles = new TileState[gridSize.x * gridSize.y];
            if (animated) {
                overlayRenderer = new ZoomedImage(mapImage, viewWidth, viewHeight, config.bufferSize);
            }

            // Fills the whole buffer with placeholders before the render thread starts.
            redrawAll(true);
            Thread t = Util.newThread(this);
            t.start();
            // The thread's priority is set from config.retryCount after start.
            t.setPriority(config.retryCount);
            // The worker gets the same tiles array and queue. This class keeps no reference to the
            // worker.
            new QueueWorker(this, tiles, tileQueue);
        } catch (Throwable caught) {
            // Rethrows the original Throwable unchanged, without wrapping it.
            throw rethrow(caught);
        }
    }

    public final MapConfig getConfig() {
        return config;
    }

    /**
     * Stores the loader and, if a listener is set, hands the loader to it through visit.
     */
    public final void setDataLoader(HttpClient dataLoader) {
        try {
            this.dataLoader = dataLoader;
            if (listener != null) {
                listener.visit(dataLoader);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the listener really changes. Once the grid exists, it rebuilds the grid so
     * new tiles carry the new owner.
     */
    public final void setListener(Visitor listener) {
        try {
            if (this.listener != listener) {
                this.listener = listener;
                if (started) {
                    rebuildTiles();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final int getViewWidth() {
        return viewWidth;
    }

    public final int getViewHeight() {
        return viewHeight;
    }

    /**
     * Запрашивает перемещение вью в переданную точку при текущем зуме.
     *
     * @param point - местоположение, куда хотим переехать
     */
    public final void setCenter(ProjectedPoint point) {
        // Merges into any pending move, replacing its target and zoom, and the run thread applies
        // it on its next frame. If the same target and zoom are already pending, the request is
        // left untouched, so an earlier animated moveTo stays animated.
        try {
            synchronized (requestLock) {
                if (pendingMove == null) {
                    pendingMove = new PendingMove(this, point, zoom, false);
                } else if (pendingMove.x != point.x || pendingMove.y != point.y || pendingMove.zoom != zoom) {
                    pendingMove.x = point.x;
                    pendingMove.y = point.y;
                    pendingMove.zoom = zoom;
                    pendingMove.animated = false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Like setCenter, but with an explicit zoom. zoom is not clamped here; setZoom and setPoints
     * clamp it before calling.
     */
    public final void setCenterZoom(ProjectedPoint point, int zoom) {
        try {
            synchronized (requestLock) {
                if (pendingMove == null) {
                    pendingMove = new PendingMove(this, point, zoom, false);
                } else if (pendingMove.x != point.x || pendingMove.y != point.y || pendingMove.zoom != zoom) {
                    pendingMove.x = point.x;
                    pendingMove.y = point.y;
                    pendingMove.zoom = zoom;
                    pendingMove.animated = false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Jumps the anchor to point and marks the grid dirty, so the next frame rebuilds it around the
     * new anchor. A zoom change also repaints every placeholder, because the buffer's contents no
     * longer match. A null point is ignored.
     */
    private void setAnchor(ProjectedPoint point, int i) {
        try {
            boolean newZoomLevel = false;
            if (point != null) {
                anchor.x = point.x;
                anchor.y = point.y;
                anchor.projection = point.projection;
                if (i != zoom) {
                    zoom = i;
                    newZoomLevel = true;
                }

                if (newZoomLevel) {
                    redrawAll(false);
                }

                dirty = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts to screen pixels into the shared tempOffset, so the result is overwritten by the
     * next call.
     */
    public final IntPoint project(ProjectedPoint point) {
        try {
            tempOffset.set(0, 0);
            return toScreen(point, tempOffset);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Pixel = screen center + (point - current location) * pixels per map unit, with y inverted
     * because screen y grows downward. If pixelsPerMapUnit is 100000, a point 0.001 units east of
     * the location lands 100 px right of center.
     */
    public final IntPoint toScreen(ProjectedPoint point, IntPoint result) {
        try {
            double widthDif = currentPanScale();
            ProjectedPoint center = getLocation();
            int xDif = (int) (widthDif * (point.x - center.x));
            int yDif = (int) (widthDif * (point.y - center.y));
            result.x = this.center.x + xDif;
            result.y = this.center.y - yDif;
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A single point gets an animated moveTo. Several points center the view on their bounding box
     * and pick the deepest zoom at which the box fits. A null or empty array does nothing.
     */
    public final void setPoints(ProjectedPoint[] points) {
        try {
            if (points != null && points.length != 0) {
                if (points.length == 1) {
                    moveTo(points[0]);
                } else {
                    ProjectedPoint min = null;
                    ProjectedPoint max = null;

                    int i;
                    ProjectedPoint point;
                    for (i = 0; i < points.length; ++i) {
                        point = points[i];
                        if (min == null) {
                            min = new ProjectedPoint(point);
                        }

                        if (max == null) {
                            max = new ProjectedPoint(point);
                        }

                        min.x = Math.min(min.x, point.x);
                        min.y = Math.min(min.y, point.y);
                        max.x = Math.max(max.x, point.x);
                        max.y = Math.max(max.y, point.y);
                    }

                    // The center is the middle of the bounding box, and span is its width and
                    // height, both in the first point's projection.
                    point = new ProjectedPoint((min.x + max.x) / 2.0D, (min.y + max.y) / 2.0D, min.projection);
                    ProjectedPoint span = new ProjectedPoint(Math.abs(min.x - max.x), Math.abs(min.y - max.y), min.projection);

                    // The empty loop steps zoom down from 0, one level at a time, until span times
                    // pixels per map unit fits inside both view dimensions or minZoom is reached.
                    for (i = 0; i > minZoom && (viewWidth < span.x * pixelsPerMapUnit(i, scale) || viewHeight < span.y * pixelsPerMapUnit(i, scale)); --i) {
                        ;
                    }

                    // Clamps the result to the range minZoom..0.
                    setCenterZoom(point, Math.max(minZoom, Math.min(0, i)));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays the grid out around the anchor so the anchor sits at the screen center. Slots whose
     * tile already matches are kept, and matching tiles found elsewhere in the grid are moved
     * rather than recreated.
     */
    private void rebuildTiles() {
        try {
            // Clears dirty and any leftover scroll, since the view is being rebuilt from the
            // anchor.
            started = true;
            dirty = false;
            scrollDelta.x = 0;
            scrollDelta.y = 0;
            // With a pixel scale, tiles are requested at source size, for example 128 source
            // pixels for 256 screen pixels at scale 2.
            if (scale != 1.0D) {
                currentTile.setValues(tileProvider.create(anchor.x, anchor.y, zoom, (int) (tileWidth / scale), (int) (tileHeight / scale)));
            } else {
                currentTile.setValues(tileProvider.create(anchor.x, anchor.y, zoom, tileWidth, tileHeight));
            }

            currentTile.owner = listener;
            // size is used as the anchor's pixel offset inside the tile. Moving the tile dcx
            // columns left adds dcx tile widths, giving the anchor's x in the buffer. With a
            // 5-column grid, dcx is 2, and with 64-px tiles and size.x 10 that becomes 138.
            TileState topLeftTile = new TileState(currentTile);
            int dcx = gridSize.x / 2;
            int dcy = gridSize.y / 2;
            topLeftTile.position.x -= dcx;
            topLeftTile.position.y -= dcy;
            if (scale != 1.0D) {
                topLeftTile.size.x += (int) (dcx * tileWidth / scale);
                topLeftTile.size.y += (int) (dcy * tileHeight / scale);
            } else {
                topLeftTile.size.x += dcx * tileWidth;
                topLeftTile.size.y += dcy * tileHeight;
            }

            // Places the anchor at the screen center. Continuing the example with center.x 120,
            // tileOrigin.x becomes 18.
            if (scale != 1.0D) {
                tileOrigin.x = (int) (topLeftTile.size.x * scale - center.x);
                tileOrigin.y = (int) (topLeftTile.size.y * scale - center.y);
            } else {
                tileOrigin.x = topLeftTile.size.x - center.x;
                tileOrigin.y = topLeftTile.size.y - center.y;
            }

            // The location is now exactly the anchor, so the scroll total starts over at zero.
            scrollTotal.x = 0;
            scrollTotal.y = 0;

            for (int tileY = 0; tileY < gridSize.y; ++tileY) {
                for (int tileX = 0; tileX < gridSize.x; ++tileX) {
                    TileState t2 = new TileState(topLeftTile);
                    t2.position.x += tileX;
                    t2.position.y += tileY;
                    int index = tileY * gridSize.x + tileX;
                    if (tiles[index] == null) {
                        tiles[index] = takeCachedTile(t2);
                    } else if (!tiles[index].equals(t2)) {
                        // Paints a placeholder over the slot before it gets a different tile, so
                        // stale pixels are not shown for it.
                        redrawTile(false, tileX, tileY);
                        tiles[index] = takeCachedTile(t2);
                    }
                }
            }

            // Applies any pending scroll and recomputes the slot weights for the new layout.
            updatePosition();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds a slot holding a tile equal to target. That slot is emptied and repainted as a
     * placeholder, and the existing object is returned so its load state carries over. Without a
     * match, target itself is returned.
     */
    private TileState takeCachedTile(TileState target) {
        synchronized (tileLock) {
            for (int tileX = 0; tileX < gridSize.x; ++tileX) {
                for (int tileY = 0; tileY < gridSize.y; ++tileY) {
                    int index = gridSize.x * tileY + tileX;
                    TileState cachedTile;
                    if ((cachedTile = tiles[index]) != null && cachedTile.equals(target)) {
                        tiles[index] = null;
                        redrawTile(false, tileX, tileY);
                        return cachedTile;
                    }
                }
            }

            return target;
        }
    }

    /**
     * Draws the view at point. The caller's clip is replaced by the view rectangle and restored
     * afterward, and all drawing happens under viewLock so the buffer is not being shifted at the
     * same time.
     */
    public final void paint(Graphics g, IntPoint point) {
        try {
            if (g != null) {
                int clip_x = g.getClipX();
                int clip_y = g.getClipY();
                int clip_width = g.getClipWidth();
                int clip_height = g.getClipHeight();
                g.setClip(point.x, point.y, viewWidth, viewHeight);
                // Removes any translation, so point and the clip are in absolute coordinates.
                g.translate(-g.getTranslateX(), -g.getTranslateY());

                synchronized (viewLock) {
                    int i;
                    int j;
                    if (animated && transitionState == 1) {
                        // Covers the view with ceil(view/tile) placeholders. With 240-px height
                        // and 64-px tiles, (240+63)/64 is 4 rows.
                        for (i = 0; i < (viewHeight + tileHeight - 1) / tileHeight; ++i) {
                            for (j = 0; j < (viewWidth + tileWidth - 1) / tileWidth; ++j) {
                                drawTile(g, point.x + j * tileWidth, point.y + i * tileHeight);
                            }
                        }

                        // Scaled overlay while zooming: offset by the tileOrigin captured when the
                        // transition began, scaled between tileZoom and zoom by
                        // transitionProgress.
                        overlayRenderer.drawScaled(g, transitionOffset.x + center.x, transitionOffset.y + center.y, tileZoom, zoom, transitionProgress);
                    } else if (animated && transitionState == 2) {
                        for (i = 0; i < (viewHeight + tileHeight - 1) / tileHeight; ++i) {
                            for (j = 0; j < (viewWidth + tileWidth - 1) / tileWidth; ++j) {
                                drawTile(g, point.x + j * tileWidth, point.y + i * tileHeight);
                            }
                        }

                        // Draws the final animation frame, then repaints the buffer with
                        // placeholders and ends the transition.
                        overlayRenderer.drawScaled(g, point.x + transitionOffset.x + center.x, point.y + transitionOffset.y + center.y, tileZoom, zoom, transitionProgress);
                        redrawAll(true);
                        transitionState = 0;
                    } else {
                        // Normal case: the buffer is drawn so that tileOrigin lands at point.
                        // Anchor 20 is TOP|LEFT.
                        g.drawImage(mapImage, point.x - tileOrigin.x, point.y - tileOrigin.y, 20);
                    }

                    frameReady = false;
                }

                g.setClip(clip_x, clip_y, clip_width, clip_height);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one level deeper. setZoom clamps it and ignores it if nothing changes.
     */
    public final void zoomIn() {
        try {
            setZoom(zoom + 1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one level shallower. At -15 the clamp leaves zoom unchanged and nothing is queued.
     */
    public final void zoomOut() {
        try {
            setZoom(zoom - 1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clamps to the range minZoom..0 and, if different from the current zoom, queues a
     * non-animated move to the current location. It does nothing before the grid exists.
     */
    private void setZoom(int newZoomTile) {
        try {
            if (!started) {
                return;
            }

            int ir = Math.max(minZoom, Math.min(0, newZoomTile));
            if (zoom != ir) {
                ProjectedPoint center = getLocation();
                setCenterZoom(center, ir);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final int getZoom() {
        return zoom;
    }

    /**
     * Returns minZoom, -15, the most zoomed-out level. getMinZoom returns 0, the most zoomed-in
     * level.
     */
    public final int getMaxZoom() {
        return minZoom;
    }

    public final int getMinZoom() {
        return 0;
    }

    /**
     * Eases tileOrigin toward the pending scroll, shifts the buffer when the view leaves it, and
     * then recomputes each slot's distance from the screen center.
     */
    private void updatePosition() {
        try {
            // panAlways is set true in the constructor, so the loaded-tile check is
            // short-circuited.
            if ((scrollDelta.x != 0 || scrollDelta.y != 0) && (panAlways || countCachedTiles() > 0)) {
                int savedX = tileOrigin.x;
                int savedY = tileOrigin.y;
                int steps = smoothSteps;

                int delta_x;
                int delta_y;
                double new_scroll_x;
                double new_scroll_y;
                // Moves 1/(steps+1) of scrollDelta, rounded. If that rounds to zero, the fraction
                // grows until some pixel moves. With delta 10 and steps 4 it moves 2. With delta 1
                // it moves 0 at steps 4 to 1 and 1 at steps 0.
                do {
                    tileOrigin.x = savedX;
                    tileOrigin.y = savedY;
                    new_scroll_x = (double) (tileOrigin.x * steps + (tileOrigin.x + scrollDelta.x)) / (steps + 1);
                    new_scroll_y = (double) (tileOrigin.y * steps + (tileOrigin.y + scrollDelta.y)) / (steps + 1);
                    tileOrigin.x = (int) new_scroll_x;
                    tileOrigin.y = (int) new_scroll_y;
                    if (new_scroll_x - tileOrigin.x > 0.5D) {
                        ++tileOrigin.x;
                    }

                    if (new_scroll_y - tileOrigin.y > 0.5D) {
                        ++tileOrigin.y;
                    }

                    delta_x = tileOrigin.x - savedX;
                    delta_y = tileOrigin.y - savedY;
                    --steps;
                } while (delta_x == 0 && delta_y == 0);

                if (delta_x == 0 && delta_y == 0) {
                    tileOrigin.x += scrollDelta.x;
                    tileOrigin.y += scrollDelta.y;
                    scrollTotal.x += scrollDelta.x;
                    scrollTotal.y += scrollDelta.y;
                    scrollDelta.x = 0;
                    scrollDelta.y = 0;
                } else {
                    // Records the pixels actually moved and reduces the remaining delta by the
                    // same amount.
                    scrollTotal.x += delta_x;
                    scrollTotal.y += delta_y;
                    scrollDelta.x -= delta_x;
                    scrollDelta.y -= delta_y;
                }
            }

            // When the view rectangle reaches a buffer edge, the grid is shifted a tile at a time,
            // up to ten shifts, until scrollTiles reports that none is needed.
            if (tileOrigin.x + viewWidth >= bufferSize.x || tileOrigin.x < 0 || tileOrigin.y < 0 || tileOrigin.y + viewHeight >= bufferSize.y) {
                int tries = 0;

                while (true) {
                    if (!scrollTiles()) {
                        break;
                    }
                    
                    ++tries;
                    if (tries > 10) {
                        error("pan()", "Thresholds bounce! review map tile dimensions, pan dimensions, pan threshold and number of tiles!");
                        break;
                    }
                }
            }

            // Weight is the pixel distance from each slot's center to the screen center. With
            // tileOrigin.x 18 and 64-px tiles, column 2's center is -18+128+32 = 142, which is 22
            // px from center.x 120.
            TileMapView self = this;

            try {
                long centerX = self.center.x;
                long centerY = self.center.y;

                for (int i = 0; i < self.gridSize.y; ++i) {
                    for (int k = 0; k < self.gridSize.x; ++k) {
                        long tileCenterX = -self.tileOrigin.x + k * self.tileWidth + self.tileWidth / 2;
                        long tileCenterY = -self.tileOrigin.y + i * self.tileHeight + self.tileHeight / 2;
                        long dx = tileCenterX - centerX;
                        long dy = tileCenterY - centerY;
                        self.tiles[i * self.gridSize.x + k].weight = Math.sqrt(dx * dx + dy * dy);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            error("panInternal()", e.getMessage());
        }

    }

    /**
     * Shifts the buffer and grid by at most one tile per call, checking left, right, top and
     * bottom in that order. It returns true if a shift happened.
     */
    private boolean scrollTiles() {
        boolean redrawn = false;
        if (!started) {
            return false;
        }
        
        try {
            int cell_Y;
            // The view went past the left edge: content moves one column right, and tileOrigin
            // gains a tile width so the screen image stays put.
            if (tileOrigin.x < 0) {
                tileOrigin.x += tileWidth;
                drawShifted(false, true, false, false);

                int oldXIndex;
                int xIndex;
                // Placeholders are skipped during an animated zoom; paint repaints the whole
                // buffer when the transition ends.
                if (!animated || transitionState == 0) {
                    for (int y = 0; y < gridSize.y; ++y) {
                        drawTile(mapGraphics, 0, tileHeight * y);
                    }
                }

                // Slides each row's tiles one slot right, working from the right end so nothing is
                // overwritten before it is copied.
                for (xIndex = 0; xIndex < gridSize.y; ++xIndex) {
                    oldXIndex = gridSize.x * xIndex;

                    for (cell_Y = gridSize.x - 1; cell_Y > 0; --cell_Y) {
                        tiles[oldXIndex + cell_Y] = tiles[oldXIndex + (cell_Y - 1)];
                    }
                }

                // New column 0 is column 1's tile one position further left. A tile at x 7 gives x
                // 6.
                for (xIndex = 0; xIndex < gridSize.y; ++xIndex) {
                    oldXIndex = xIndex * gridSize.x + 1;
                    TileState new_topleft_tile;
                    (new_topleft_tile = new TileState(tiles[oldXIndex])).position.x--;
                    tiles[xIndex * gridSize.x] = new_topleft_tile;
                }

                redrawn = true;
            } else if (tileOrigin.x + viewWidth > bufferSize.x) {
                tileOrigin.x -= tileWidth;
                drawShifted(true, false, false, false);
                int xIndex;
                int yIndex;
                int oldXIndex;
                int nextIndex;
                if (!animated || transitionState == 0) {
                    xIndex = bufferSize.x - tileWidth;

                    for (yIndex = 0; yIndex < gridSize.y; ++yIndex) {
                        oldXIndex = xIndex;
                        drawTile(mapGraphics, oldXIndex, tileHeight * yIndex);
                    }
                }

                for (xIndex = 0; xIndex < gridSize.y; ++xIndex) {
                    yIndex = gridSize.x * xIndex;

                    for (oldXIndex = yIndex; oldXIndex < yIndex + gridSize.x - 1; ++oldXIndex) {
                        nextIndex = oldXIndex + 1;
                        tiles[oldXIndex] = tiles[nextIndex];
                    }
                }

                // New last column is the copy from column gridSize.x-2, one position further
                // right.
                for (xIndex = 0; xIndex < gridSize.y; ++xIndex) {
                    yIndex = gridSize.x * xIndex + gridSize.x - 2;
                    TileState new_topright_tile;
                    (new_topright_tile = new TileState(tiles[yIndex])).position.x++;
                    tiles[xIndex * gridSize.x + gridSize.x - 1] = new_topright_tile;
                }

                redrawn = true;
            } else if (tileOrigin.y < 0) {
                tileOrigin.y += tileHeight;
                drawShifted(false, false, false, true);
                int oldYIndex;
                int oldXIndex;
                if (!animated || transitionState == 0) {
                    cell_Y = 0;

                    for (oldXIndex = 0; oldXIndex < gridSize.x; ++oldXIndex) {
                        oldYIndex = cell_Y + oldXIndex * tileWidth;
                        drawTile(mapGraphics, oldYIndex, 0);
                    }
                }

                // Rows are copied from the bottom up so that each source row is read before it is
                // overwritten.
                for (cell_Y = gridSize.y - 1; cell_Y > 0; --cell_Y) {
                    for (oldXIndex = 0; oldXIndex < gridSize.x; ++oldXIndex) {
                        oldYIndex = gridSize.x * (cell_Y - 1) + oldXIndex;
                        tiles[gridSize.x * cell_Y + oldXIndex] = tiles[oldYIndex];
                    }
                }

                // New row 0 is row 1's tile one position higher.
                for (cell_Y = 0; cell_Y < gridSize.x; ++cell_Y) {
                    oldXIndex = 1 * gridSize.x + cell_Y;
                    TileState new_topmid_tile;
                    (new_topmid_tile = new TileState(tiles[oldXIndex])).position.y--;
                    tiles[0 * gridSize.x + cell_Y] = new_topmid_tile;
                }

                redrawn = true;
            } else if (tileOrigin.y + viewHeight > bufferSize.y) {
                tileOrigin.y -= tileHeight;
                drawShifted(false, false, true, false);
                int yIndex;
                int oldYIndex;
                int oldXIndex;
                if (!animated || transitionState == 0) {
                    yIndex = (gridSize.y - 1) * tileHeight;

                    for (oldYIndex = 0; oldYIndex < gridSize.x; ++oldYIndex) {
                        oldXIndex = yIndex;
                        drawTile(mapGraphics, oldYIndex * tileWidth, oldXIndex);
                    }
                }

                for (yIndex = 0; yIndex < gridSize.y - 1; ++yIndex) {
                    for (oldYIndex = 0; oldYIndex < gridSize.x; ++oldYIndex) {
                        oldXIndex = gridSize.x * (yIndex + 1) + oldYIndex;
                        tiles[gridSize.x * yIndex + oldYIndex] = tiles[oldXIndex];
                    }
                }

                for (yIndex = 0; yIndex < gridSize.x; ++yIndex) {
                    oldYIndex = (gridSize.y - 2) * gridSize.x + yIndex;
                    TileState new_useless_tile;
                    (new_useless_tile = new TileState(tiles[oldYIndex])).position.y++;
                    tiles[(gridSize.y - 1) * gridSize.x + yIndex] = new_useless_tile;
                }

                redrawn = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return redrawn;
    }

    /**
     * Sends a MAP-prefixed message to MessageLog.
     */
    private static void error(String method, String msg) {
        try {
            MessageLog.log("MAP: " + method + ": " + msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Left and up use a negative step, right and down a positive one, and each adds to the scroll
     * on one axis only.
     */
    public final void moveLeft() {
        try {
            addScroll(computeStep(-panStep, scrollDelta.x), 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void moveRight() {
        try {
            addScroll(computeStep(panStep, scrollDelta.x), 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void moveUp() {
        try {
            addScroll(0, computeStep(-panStep, scrollDelta.y));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void moveDown() {
        try {
            addScroll(0, computeStep(panStep, scrollDelta.y));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Without acceleration it returns dir. Otherwise the step grows with the current speed but
     * never pushes past maxOffset. With panStep 8 and maxOffset 40: speed 16 gives min(24, 24) =
     * 24, and speed 32 gives min(8, 40) = 8.
     */
    private int computeStep(int dir, int currentVel) {
        try {
            if (!accelerate) {
                return dir;
            }

            int gears = Math.min(Math.max(0, maxOffset - Math.abs(currentVel)), (int) (Math.abs(dir) * (1.0D + Math.abs((double) currentVel) / panStep)));
            return dir < 0 ? -gears : gears;
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure yields a step of 1.
            return 1;
        }
    }

    /**
     * Adds to the pending scroll, clamping each axis to plus or minus maxOffset. For example,
     * 30+24 with maxOffset 40 gives 40. It is ignored before the grid exists.
     */
    private void addScroll(int dx, int dy) {
        try {
            if (!started) {
                return;
            }
            
            if (panAlways || countCachedTiles() > 0) {
                scrollDelta.x = Math.max(-maxOffset, Math.min(maxOffset, scrollDelta.x + dx));
                scrollDelta.y = Math.max(-maxOffset, Math.min(maxOffset, scrollDelta.y + dy));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Frame loop that never exits: apply a queued move, rebuild if dirty, pan, advance any zoom
     * animation, then sleep out the rest of frameDelay.
     */
    public void run() {
        long t1 = System.currentTimeMillis();

        while (true) {
            try {
                synchronized (viewLock) {
                    synchronized (requestLock) {
                        if (pendingMove != null) {
                            // An animated zoom change either starts a transition or retargets one
                            // already scaling.
                            if (pendingMove.zoom != zoom && animated) {
                                double dz;
                                int newZoomLevel;
                                // Retargeting keeps the zoom distance already covered. From
                                // tileZoom -5 toward -3 at progress 0.5, one level is covered, so
                                // a new target of -1 gives 1/4 = 0.25. Retargeting back to
                                // tileZoom finishes at 1.
                                if (transitionState == 1) {
                                    newZoomLevel = pendingMove.zoom;
                                    if (tileZoom != newZoomLevel) {
                                        dz = transitionProgress * (transitionZoom - tileZoom);
                                        transitionProgress = dz / (newZoomLevel - tileZoom);
                                        transitionZoom = newZoomLevel;
                                    } else {
                                        transitionProgress = 1.0D;
                                    }
                                } else if (started) {
                                    transitionProgress = 0.0D;
                                    transitionZoom = pendingMove.zoom;
                                    transitionOffset.x = tileOrigin.x;
                                    transitionOffset.y = tileOrigin.y;
                                    transitionState = 1;
                                }
                            }

                            // Animated moves jump instead when the zoom differs or the target is a
                            // full view width or height away. Otherwise the full pixel distance
                            // becomes scrollDelta.
                            if (pendingMove.animated) {
                                animatedMove: {
                                    TileMapView self = this;
                                    if (pendingMove != null) {
                                        try {
                                            if (self.zoom != self.pendingMove.zoom) {
                                                self.setAnchor(self.pendingMove, self.pendingMove.zoom);
                                                self.pendingMove = null;
                                                break animatedMove;
                                            }

                                            ProjectedPoint currentPos_coord = self.getLocation();
                                            double panScale = self.currentPanScale();

                                            int dx = (int) (panScale * (self.pendingMove.x - currentPos_coord.x));
                                            // Negated because map y grows upward while screen y
                                            // grows downward.
                                            int dy = -((int) (panScale * (self.pendingMove.y - currentPos_coord.y)));
                                            if (Math.abs(dx) >= self.viewWidth || Math.abs(dy) >= self.viewHeight) {
                                                self.redrawAll(false);
                                                self.setAnchor(self.pendingMove, self.pendingMove.zoom);
                                                self.pendingMove = null;
                                                break animatedMove;
                                            }

                                            // Exact zero in both axes: the target has been reached
                                            // and the request ends.
                                            if (Math.abs(dx) <= 0 && Math.abs(dy) <= 0) {
                                                self.pendingMove = null;
                                                break animatedMove;
                                            }
                                            
                                            // pendingMove stays set, so each frame recomputes the
                                            // remaining distance from the current location until
                                            // it truncates to zero.
                                            self.scrollDelta.x = dx;
                                            self.scrollDelta.y = dy;
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                // Non-animated moves jump straight to the target and zoom.
                                setAnchor(pendingMove, pendingMove.zoom);
                                pendingMove = null;
                            }
                        }
                    }
                }

                // Rebuilds under viewLock so paint and setTile never see a half-built grid.
                if (dirty) {
                    synchronized (viewLock) {
                        rebuildTiles();
                    }
                }

                synchronized (viewLock) {
                    if (started && (scrollDelta.x != 0 || scrollDelta.y != 0)) {
                        updatePosition();
                    }
                }

                // Eases progress toward 1: p' = (p*s+1)/(s+1). With s 3 it goes 0, 0.25, 0.4375
                // and so on. Past 0.95, state 2 lets paint draw the last frame and finish.
                if (animated && transitionState == 1) {
                    if (transitionProgress > 0.95D) {
                        transitionState = 2;
                    } else {
                        transitionProgress = (transitionProgress * animationSpeed + 1.0D) / (animationSpeed + 1.0D);
                    }
                }

                frameReady = true;
                // Sleeps what is left of frameDelay. With frameDelay 50 and 20 ms of work it
                // sleeps 30, and with 60 ms of work it sleeps 0.
                Thread.sleep(Math.max(0l, frameDelay - (System.currentTimeMillis() - t1)));
                t1 = System.currentTimeMillis();
            } catch (Throwable e) {
                // Any error is logged, and the loop waits 75 ms before continuing.
                e.printStackTrace();
                error("run", e.getClass() + ": " + e.getMessage());

                try {
                    Thread.sleep(75L);
                } catch (InterruptedException interrupted) {
                    InterruptedException ie = interrupted;
                    ie.printStackTrace();
                }
            }
        }
    }

    /**
     * Location = anchor + scrollTotal * map units per pixel, with y subtracted because screen y
     * grows downward. The same currentPosition object is returned on each call.
     */
    public final ProjectedPoint getLocation() {
        try {
            double scale = currentZoomScale();
            currentPosition.x = anchor.x + scrollTotal.x * scale;
            currentPosition.y = anchor.y - scrollTotal.y * scale;
            currentPosition.projection = anchor.projection;
            return currentPosition;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Inverse of toScreen at the current zoom, written into the shared scratchPoint.
     */
    private ProjectedPoint screenToMap(int x, int y) {
        ProjectedPoint currentPosition = getLocation();
        double scale = currentZoomScale();
        scratchPoint.set(currentPosition.x + scale * (x - center.x), currentPosition.y + scale * (center.y - y), currentPosition.projection);
        return scratchPoint;
    }

    /**
     * Same as screenToMap but at targetZoom's scale, always around the current location. It
     * returns a new point.
     */
    public final ProjectedPoint toLocation(int x, int y, int targetZoom) {
        ProjectedPoint currentPosition = getLocation();
        double scale = mapUnitsPerPixel(targetZoom, this.scale);
        ProjectedPoint point = new ProjectedPoint(currentPosition.x + scale * (x - center.x), currentPosition.y + scale * (center.y - y), currentPosition.projection);
        return point;
    }

    /**
     * Queues an animated move at the current zoom, merged like setCenter.
     */
    public final void moveTo(ProjectedPoint m) {
        try {
            synchronized (requestLock) {
                if (pendingMove == null) {
                    pendingMove = new PendingMove(this, m, zoom, true);
                } else if (pendingMove.x != m.x || pendingMove.y != m.y || pendingMove.zoom != zoom) {
                    pendingMove.x = m.x;
                    pendingMove.y = m.y;
                    pendingMove.zoom = zoom;
                    pendingMove.animated = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private double currentZoomScale() {
        return mapUnitsPerPixel(zoom, scale);
    }

    private double currentPanScale() {
        return pixelsPerMapUnit(zoom, scale);
    }

    /**
     * Map units per screen pixel: 1/(100000*powInt(2, zoom))/scale, the reciprocal of
     * pixelsPerMapUnit.
     */
    private static double mapUnitsPerPixel(int zoom, double scale) {
        return 1.0D / (100000.0D * MathUtils.powInt(2, zoom)) / scale;
    }

    private static double pixelsPerMapUnit(int zoom, double scale) {
        return scale * 100000.0D * MathUtils.powInt(2, zoom);
    }

    /**
     * Integer average of loadState over all slots, counting null slots as 0. For example, 5 slots
     * at 1 out of 20 gives 5/20 = 0. It returns 0 while a rebuild is pending.
     */
    private int countCachedTiles() {
        try {
            if (dirty) {
                return 0;
            }

            int s = 0;

            for (int i = 0; i < tiles.length; i++) {
                if (tiles[i] != null) {
                    s += tiles[i].loadState;
                }
            }

            return s / tiles.length;
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }

    public final HttpClient getDataLoader() {
        try {
            return dataLoader;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores a finished tile in the grid slot that equals it and draws img into that slot. A null
     * img marks the tile pressed and drops its pending request. A tile no longer in the grid is
     * marked stale.
     */
    public final void setTile(TileState t, Image img) {
        try {
            try {
                boolean near = false;

                // Polls every 50 ms outside the locks, so the calling thread blocks until any zoom
                // transition ends.
                while (transitionState != 0) {
                    Thread.sleep(50L);
                }

                synchronized (viewLock) {
                    synchronized (tileLock) {
                        near = false;

                        for (int i = 0; i < tiles.length; ++i) {
                            if (tiles[i].equals(t)) {
                                near = true;
                                tiles[i] = t;
                                // The zoom overlay uses tileZoom as the zoom of the tiles it
                                // scales.
                                tileZoom = t.x;
                                if (img != null) {
                                    // Slot i sits at column i % gridSize.x and row i / gridSize.x.
                                    // With 5 columns and 64-px tiles, i 7 is at (128, 64).
                                    mapGraphics.drawImage(img, tileWidth * (i % gridSize.x), tileHeight * (i / gridSize.x), 20);
                                } else {
                                    t.pressed = true;
                                    t.pendingRequest = null;
                                }
                                break;
                            }
                        }

                        if (!near) {
                            t.stale = true;
                        }
                    }
                }
            } catch (Throwable e) {
                // Only the message survives, wrapped in a plain Exception that rethrow passes on
                // unchecked.
                throw new Exception(e.getMessage());
            }
        } catch (Throwable caught) {
            throw rethrow(caught);
        }
    }

    /**
     * Paints a placeholder into every slot. During an animated zoom this happens only when
     * transitionEnd asks for it.
     */
    private void redrawAll(boolean transitionEnd) {
        boolean canDraw = true;
        if (animated && transitionState != 0) {
            canDraw = false;
        }

        if (canDraw || transitionEnd) {
            for (int yi = 0; yi < gridSize.y; ++yi) {
                for (int xi = 0; xi < gridSize.x; ++xi) {
                    drawTile(mapGraphics, tileWidth * xi, tileHeight * yi);
                }
            }
        }

    }

    /**
     * Paints one slot's placeholder, except during an animated zoom.
     */
    private void redrawTile(boolean force, int cell_x, int cell_y) {
        if (animated && transitionState != 0) {
            return;
        }

        int cell_xi = tileWidth * cell_x;
        int cell_yi = tileHeight * cell_y;
        drawTile(mapGraphics, cell_xi, cell_yi);
    }

    /**
     * Placeholder for one slot: the prerendered image if there is one, otherwise a filled
     * rectangle and an optional 8-px checker drawn directly.
     */
    private void drawTile(Graphics g, int xi, int yi) {
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, xi, yi, 20);
        } else {
            g.setColor(config.gridSpacing);
            g.fillRect(xi, yi, tileWidth, tileHeight);
            if (config.drawGrid) {
                g.setColor(config.gridColor);

                for (int yi_2 = 0; yi_2 < tileHeight - 8; yi_2 += 8) {
                    for (int xi_2 = 0; xi_2 < tileWidth - 8; xi_2 += 8) {
                        if ((xi_2 + yi_2) % 16 == 0) {
                            g.fillRect(xi_2 + xi, yi_2 + yi, 8, 8);
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the buffer content one cell by copying it onto itself cell by cell, with the clip
     * limited to the destination cell. Loops start at the edge being overwritten, so each source
     * cell is read before it is replaced. With 5 columns and loadright, x runs from 4 down to 1,
     * copying column 3 into 4 and so on down to 0 into 1.
     */
    private void drawShifted(boolean loadleft, boolean loadright, boolean loadup, boolean loaddown) {
        if (animated && transitionState != 0) {
            return;
        }

        int fXIndex;
        int fYIndex;
        int tXIndex;
        int tYIndex;
        int xSrcOffset;
        if (loadright) {
            fXIndex = gridSize.x - 1;
            tXIndex = 1;
            xSrcOffset = -1;
        } else if (loadleft) {
            fXIndex = 0;
            tXIndex = gridSize.x - 2;
            xSrcOffset = 1;
        } else {
            fXIndex = 0;
            tXIndex = gridSize.x - 1;
            xSrcOffset = 0;
        }

        int ySrcOffset;
        if (loaddown) {
            fYIndex = gridSize.y - 1;
            tYIndex = 1;
            ySrcOffset = -1;
        } else if (loadup) {
            fYIndex = 0;
            tYIndex = gridSize.y - 2;
            ySrcOffset = 1;
        } else {
            fYIndex = 0;
            tYIndex = gridSize.y - 1;
            ySrcOffset = 0;
        }

        int x_advance = fXIndex <= tXIndex ? 1 : -1;
        int y_advance = fYIndex <= tYIndex ? 1 : -1;

        for (int x_pos = fXIndex; x_pos <= tXIndex && x_advance > 0 || x_pos >= tXIndex && x_advance < 0; x_pos += x_advance) {
            for (int y_pos = fYIndex; y_pos <= tYIndex && y_advance > 0 || y_pos >= tYIndex && y_advance < 0; y_pos += y_advance) {
                mapGraphics.setClip(x_pos * tileWidth, y_pos * tileHeight, tileWidth, tileHeight);
                // The offset reduces to -xSrcOffset*tileWidth. With xSrcOffset -1 the image is
                // drawn one tile to the right, so column x_pos-1 shows in cell x_pos.
                mapGraphics.drawImage(mapImage, x_pos * tileWidth - (x_pos + xSrcOffset) * tileWidth, y_pos * tileHeight - (y_pos + ySrcOffset) * tileHeight, 20);
                mapGraphics.setClip(0, 0, bufferSize.x, bufferSize.y);
            }
        }

        mapGraphics.setClip(0, 0, bufferSize.x, bufferSize.y);
    }

    /**
     * Returns the shared center object, not a copy.
     */
    public final IntPoint getCenter() {
        return center;
    }

    /**
     * Copies the screen center's pixel coordinates into result.
     */
    public final IntPoint toGeo(IntPoint result) {
        result.x = center.x;
        result.y = center.y;
        return result;
    }

    /**
     * Map coordinates of the top-left and bottom-right screen pixels. Each is copied out because
     * screenToMap reuses scratchPoint for both calls.
     */
    public final Segment getViewport() {
        bounds.start.copyFrom(screenToMap(0, 0));
        bounds.end.copyFrom(screenToMap(viewWidth - 1, viewHeight - 1));
        return bounds;
    }

    public final void setHeading(double tilt) {
    }

    public final double getHeading() {
        return tilt;
    }

    /**
     * The unchecked cast lets any Throwable, checked ones included, be thrown without declaration.
     * The RuntimeException return type lets callers write throw rethrow(e); the method itself
     * never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
