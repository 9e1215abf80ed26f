/*
 * Builds and renders a map as an M3G 3D scene, in which tile images become textured meshes stacked
 * by zoom level, with path, route and marker overlays and a camera that follows the current
 * position. moveTo and setCenter pass a point to applyPosition, which stores it in
 * currentlyProjected. updateTiles sends one tile request per level whenever that point leaves the
 * loaded box. onResult matches each returned URL against the pending requests in ttq, builds the
 * mesh and moves the entry into tr. paint runs once per frame: it requests tiles again, rebuilds
 * the world's children when isChanged is set, eases altitude, position and heading toward their
 * targets, and renders. Position, tiles and viewport are guarded by flock, while the camera and
 * overlay setters lock on the object itself.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

public final class Nav3DMap
        implements ResultCallback, MapModel {

    /**
     * Jump threshold for moveTo. A move longer than D3D_OFFSET + |D3D_OFFSET * zoom level| snaps
     * through setCenter, and a shorter one is eased. At zoom level 3 the threshold is 0.002 +
     * 0.006 = 0.008.
     */
    private double D3D_OFFSET = 0.002;
    private DataLoadService loader = null;
    private boolean fullRedraw = true;
    /**
     * When true, paint eases the planar camera position toward the target; when false it jumps
     * straight to it.
     */
    private boolean smooth = true;
    private boolean routeLayerDrawed = false;
    private boolean pathDrawed = false;
    private int zoomLevel;
    private int width = 0;
    private int height = 0;
    private int T2P_tileWidth;
    private int T2P_tileHeight;
    /**
     * Z of the tile layer for the current zoom index, set in paint. The overlay is drawn 2 units
     * above it and the markers sit at it.
     */
    private float overlayHeight = 0;
    /**
     * Eased camera altitude (zzz) and planar position (oyy, oxx) that paint computes each frame.
     */
    private float zzz = 0;
    private float oyy = 0;
    private float oxx = 0;
    private float cameraYaw = 0;
    private float cameraHeading = 0;
    /**
     * Per-level corners of the box around the position where tiles were last requested.
     * updateTiles asks again only once the position leaves the box of the current index.
     */
    private ProjectedPoint[] tiles;
    private ProjectedPoint[] maxTiles;
    private volatile World world = null;
    private Camera camera = null;
    private Graphics3D figures = null;
    private TileState[] ttq;
    private volatile TileState[] tr;
    private LevelModel zoomMap = null;
    private float aspect;
    private int mode;
    private CameraPreset cameraPresetPanel;
    private RoadOutline routeLayer;
    private PlacedNodeGroup overlay = null;
    private PathLayer pathLayer = null;
    private PinGroup markers = null;
    private Background background = null;
    private float pixelScale;
    /**
     * Level set by the zoom methods. It scales camera altitude, camera pull-back and marker size,
     * while zoomLevel keeps the scale used to place tiles and layers.
     */
    private int zoomOffset = 0;
    private float oldZ = 0;
    private float oldPlanarOffsetX = 0;
    private float oldPlanarOffsetY = 0;
    private float oldHeading;
    private float heading;
    private Image m_background;
    private MapViewConfig settings;
    private UrlBuilder baseUrl;
    private Light light;
    private IntPoint center = null;
    private IntPoint viewPlane = new IntPoint();
    private IntPoint viewplanePos = new IntPoint();
    private IntPoint IP2D = new IntPoint();
    private Point2D worldPos = new Point2D();
    private Point2D worldPos2 = new Point2D();
    private Point2D wp2d = new Point2D();
    private ProjectedPoint currentlyProjected = new ProjectedPoint();
    private ProjectedPoint ttt = new ProjectedPoint();
    private ProjectedPoint currentlyProjected1 = new ProjectedPoint();
    private ProjectedPoint allTilesBounds = new ProjectedPoint();
    /**
     * Extra request headers, attached only in mode 2.
     */
    private KeyValue[] keys = new KeyValue[]{
        new KeyValue("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.0; en-GB; rv:1.8.1.14) Gecko/20080404 Firefox/2.0.0.14")};
    /**
     * Lock shared by applyPosition, paint, onResult and computeStep. It guards the current
     * position, the tile bounds, the tile requests and the viewport size.
     */
    private final Object flock = new Object();
    private boolean isChanged;
    private float lastStep;
    private boolean lockHeading = false;
    private boolean proj = true;
    private float lastX = 0;
    private float lastY = 0;

    public Nav3DMap(MapViewConfig settings, DataLoadService loader) {
        initialize(settings, loader);
    }

    private void initialize(MapViewConfig model, DataLoadService loader) {
        if (loader == null) {
            this.loader = new DataLoadService(new HttpClient());
        } else {
            this.loader = loader;
        }
        baseUrl = model.style;
        settings = model;
        mode = model.zoomMin;
        width = model.originX;
        height = model.originY;
        T2P_tileWidth = model.tileWidth;
        T2P_tileHeight = model.tileHeight;
        // mode is read from settings.zoomMin. Mode 1 needs power-of-two tile sizes; mode 2 adds
        // the User-Agent header to tile requests.
        if (mode == 1) {
            if (!MathUtils.isPowerOfTwo(T2P_tileWidth) || !MathUtils.isPowerOfTwo(T2P_tileHeight)) {
                throw new IllegalArgumentException("Tile width and height must be power of 2");
            }
        }
        center = new IntPoint(width / 2, height / 2);
        zoomMap = new LevelModel();
        zoomMap.configure(model.rotationOffset, model.flags);
        // zoomLevel is assigned only here, so tile and layer positions always use the pixel scale
        // of the minimum zoom.
        zoomLevel = LevelModel.scaleForLevel(zoomMap.getMinZoom());
        int numLevels = zoomMap.getLevelCount();
        tiles = new ProjectedPoint[numLevels];
        maxTiles = new ProjectedPoint[numLevels];
        for (int i = 0; i < numLevels; i++) {
            tiles[i] = new ProjectedPoint();
            maxTiles[i] = new ProjectedPoint();
        }
        // One TileState per zoom level, so indexes into tr, ttq, tiles and maxTiles match
        // zoomMap level indexes. ttq holds pending requests and tr holds loaded tiles.
        tr = new TileState[numLevels];
        for (int i = 0; i < numLevels; i++) {

            tr[i] = new TileState((Visitor) null);
        }
        ttq = new TileState[numLevels];
        for (int i = 0; i < numLevels; i++) {
            ttq[i] = new TileState((Visitor) null);
        }
        MeshBuilder sm = new MeshBuilder(0xFFBFA98F, 1.0f);
        sm.setDepth(-63);
        sm.setOutline(0.0, 0.0, T2P_tileWidth + 20, 0.0, T2P_tileWidth + 20, T2P_tileHeight + 20, 0.0, T2P_tileHeight + 20);
        sm.build();
        MeshBuilder mb = new MeshBuilder(0xff00ff00, 1.0f);
        mb.setDepth(-63);
        mb.setOutline(-5.0, -5.0, 5.0, -5.0, 5.0, 5.0, -5, 5.0);
        mb.build();
        MeshBuilder mb1 = new MeshBuilder(0xff00ff00, 1.0f);
        mb1.setDepth(-63);
        mb1.setOutline(-2.0, -2.0, 256.0, -2.0, 256.0, 2.0, -2.0, 2.0);
        mb1.build();
        MeshBuilder mb2 = new MeshBuilder(0xff00ff00, 1.0f);
        mb2.setDepth(-63);
        mb2.setOutline(-2.0, -2.0, -256.0, -2.0, -256.0, 2.0, -2.0, 2.0);
        mb2.build();
        overlay = new PlacedNodeGroup();
        figures = Graphics3D.getInstance();
        camera = new Camera();
        world = new World();
        aspect = (float) width / (float) height;
        world.addChild(camera);
        world.setActiveCamera(camera);
        setCamera(new CameraPreset(55.0f));
        // background must exist before setBackgroundColor, which writes into it.
        background = new Background();
        setBackgroundColor(0x77BDFF);
        world.setBackground(background);
        light = new Light();
        light.setMode(128);
        light.setColor(0xffffff);
        light.setSpotExponent(10.0f);
        world.addChild(light);

    }

    public final void moveTo(ProjectedPoint xy) {
        if (!xy.equals(currentlyProjected)) {
            // Far moves go through setCenter and turn smoothing off, so paint jumps to the new
            // point; near moves are eased.
            if (xy.distanceTo(currentlyProjected) > (D3D_OFFSET) + Math.abs(D3D_OFFSET * zoomMap.getZoomLevel())) {
                setCenter(xy);
            } else {
                smooth = true;
                applyPosition(xy);
            }
        }

    }

    public final void setCenter(ProjectedPoint xy) {
        smooth = false;
        applyPosition(xy);

    }

    private void applyPosition(ProjectedPoint xy) {

        try {
            synchronized (flock) {
                if (!currentlyProjected.equals(xy)) {
                    //PANNING MAP

                    currentlyProjected.copyFrom(xy);
                    // fullRedraw is cleared on the first change, so only the first position
                    // triggers updateTiles from here. After that, paint calls updateTiles every
                    // frame.
                    if (fullRedraw) {
                        fullRedraw = false;
                        updateTiles();
                    }
                    isChanged = true;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Weighted average (w * old + new) / (w + 1), with w passed as currentValue, old as
     * targetValue and new as smooth. With w = 3, old = 0 and new = 8 it returns 2, a quarter of
     * the gap; with w = 0 it returns the new value.
     */
    private static float step(float currentValue, float targetValue, float smooth) {
        return (currentValue * targetValue + smooth) / (currentValue + 1.0f);
    }

    // Requests new tiles for every level once the position leaves the loaded bounds
    private void updateTiles() {
        ProjectedPoint point = currentlyProjected;
        int index = zoomMap.getCurrentIndex();
        allTilesBounds.set(point.x, point.y);
        // Only the current level's box is tested, but leaving it re-requests every level.
        if (!allTilesBounds.isWithinBox(tiles[index], maxTiles[index])) {
            ttt.copyFrom(currentlyProjected);
            // Half-width of the box in tile pixels, using integer division first. A 256-pixel tile
            // gives 128 * 0.65 = 83.2.
            double d = (T2P_tileWidth / 2) * 0.65;
            LevelModel.scaleForLevel(zoomMap.getZoomLevel());
            for (int cc = 0; cc < zoomMap.getLevelCount(); cc++) {
                int qq = LevelModel.scaleForLevel(zoomMap.levelAt(cc));
                // Converts the pixel half-width to meters at this level's resolution, so coarser
                // levels get larger boxes.
                double step = d * TileProjection.resolutionAt(qq, proj);
                worldPos.copyFrom(TileProjection.latLonToMeters(currentlyProjected, proj));
                // The top-left corner is built in meters and converted back to lat/lon; the
                // bottom-right corner follows the same way.
                worldPos.setXY(worldPos.x - step, worldPos.y + step);
                ttt.assign(TileProjection.metersToLatLon(worldPos, proj));
                tiles[cc].copyFrom(ttt);

                worldPos2.copyFrom(TileProjection.latLonToMeters(currentlyProjected, proj));
                worldPos2.setXY(worldPos2.x + step, worldPos2.y - step);
                ttt.assign(TileProjection.metersToLatLon(worldPos2, proj));
                maxTiles[cc].copyFrom(ttt);

                // Scaled integer position passed to the URL builder and stored in the TileState;
                // paint divides by the same unitsScale to recover it.
                viewPlane.set((int) ((double) point.x * TileProjection.unitsScale), (int) ((double) point.y * TileProjection.unitsScale));
                viewplanePos.set(0, 0);

                String q = ((StaticMapUrlBuilder) baseUrl).buildUrl(viewPlane, qq, T2P_tileWidth, T2P_tileHeight);

                // Replaces any pending request for this level. A late result for the old URL then
                // finds no matching name in onResult and is ignored.
                ttq[cc] = new TileState(viewPlane, viewplanePos, cc, T2P_tileHeight, T2P_tileWidth);
                ttq[cc].tileNode = new NamedNode();
                ttq[cc].visible = true;
                ((NamedNode) ttq[cc].tileNode).name = q;

                if (ttq[cc] != null) {
                    LoadRequest request = new LoadRequest(((NamedNode) ttq[cc].tileNode).name);
                    if (mode == 2) {
                        request.headers = keys;
                    }
                    loader.load(request, this);
                    // Hidden while the load is pending; onResult shows it again if handling the
                    // result fails.
                    ttq[cc].visible = false;
                }

            }


        }
    }

    public final void onResult(Object cookie, Object param) {
        String request = "";
        try {
            // The cookie is the LoadRequest passed to loader.load, and its url is matched against
            // the name stored in each pending TileState.
            request = ((LoadRequest) cookie).url;
            // Under flock, as paint's updateTiles replaces ttq and tr on the frame thread.
            synchronized (flock) {
                for (int i = 0; i < zoomMap.getLevelCount(); i++) {
                    TileState tq = null;
                    if (ttq[i] != null) {
                        if (((NamedNode) ttq[i].tileNode).name.equals(request)) {
                            tq = ttq[i];
                        }
                    }
                    if (tq != null) {
                        try {
                            byte[] b = ((ByteBox) param).data;
                            ((ByteBox) param).data = null;
                            param = null;
                            try {
                                Image im = Image.createImage(b, 0, b.length);
                                b = null;
                                NamedNode n = (NamedNode) ttq[i].tileNode;
                                Group group = new Group();
                                group.addChild(new TileMeshBuilder(T2P_tileWidth, T2P_tileHeight, 0, im).getMesh());
                                n.node = group;

                                ((Mesh) ((Group) n.node).getChild(0)).getAppearance(0).setLayer(ttq[i].x);
                                isChanged = true;
                            } catch (Throwable e) {
                                // On a decode failure the raw bytes are logged as text, and the
                                // node stays unset, so paint skips this tile.
                                MessageLog.log(new String(b));
                                e.printStackTrace();
                            }
                            // Moves the entry from pending to loaded. Even a tile that failed to
                            // decode leaves ttq, so it is not matched again.
                            tr[i] = ttq[i];
                            ttq[i] = null;
                        } catch (Throwable e) {
                            MessageLog.log("TileRequest :: queryCompleted() problem with url: " + request);
                            tq.visible = true;
                            e.printStackTrace();
                        }
                    }

                }
            }
            isChanged = true;

        } catch (Throwable e) {
            MessageLog.log("problem with url: " + request);
            e.printStackTrace();
        }
    }

    public final void paint(Graphics pG, IntPoint point) {
        try {
            synchronized (flock) {
                // Runs under flock every frame, so onResult and applyPosition wait for the whole
                // frame, including the sleep at the end.
                updateTiles();
                try {
                    // rebuild the scene graph when tiles or layers changed
                    if (isChanged) {
                        try {
                            isChanged = false;

                            // Removes every child after the first three; initialize adds the
                            // camera and light first.
                            int i2 = world.getChildCount() - 1;
                            while (i2 > 2) {
                                world.removeChild(world.getChild(i2--));
                            }
                            // Running appearance layer; each drawn tile takes the next value,
                            // starting at 3.
                            i2 = 3;
                            int currentLevel = zoomMap.getCurrentIndex();
                            MathUtils.powerOfTwo(currentLevel);
                            Group node;

                            for (int c = 0; c < tr.length; c++) {
                                TileState mp;
                                float pNode = 0;
                                // Only loaded tiles whose x is at or above the current level index
                                // are drawn.
                                if ((mp = (TileState) tr[c]) != null && (((NamedNode) mp.tileNode) != null) && mp.x >= zoomMap.getCurrentIndex()) {
                                    final int pow = MathUtils.powerOfTwo(c);
                                    // Half the tile's extent after scaling by powerOfTwo(c),
                                    // subtracted from the position so the tile is centered on it.
                                    final float w = (float) (T2P_tileWidth / 2) * pow;
                                    final float h = (float) (T2P_tileHeight / 2) * pow;
                                    currentlyProjected1.set(mp.position.x / TileProjection.unitsScale, mp.position.y / TileProjection.unitsScale, 1);
                                    wp2d.copyFrom(TileProjection.latLonToMeters(currentlyProjected1, proj));
                                    if ((node = (Group) ((NamedNode) mp.tileNode).node) != null) {
                                        // Meters times the inverse resolution at zoomLevel give
                                        // scene units, in the same space as latLonToPixel used for
                                        // the camera below.
                                        float x = (float) (wp2d.x * TileProjection.inverseResolutionAt(zoomLevel, proj) - w);
                                        float y = (float) (wp2d.y * TileProjection.inverseResolutionAt(zoomLevel, proj) - h);
                                        ((Mesh) node.getChild(0)).getAppearance(0).setLayer(i2);
                                        if (c == zoomMap.getCurrentIndex()) {
                                            pNode = 16 - (c << 1);
                                            overlayHeight = pNode;
                                        }
                                        // Each level sits 2 units lower than the previous one:
                                        // level 0 at z 16, level 2 at z 12.
                                        pNode = (16 - (c << 1));
                                        node.setTranslation(x, y, pNode);
                                        node.setScale(pow, pow, 1);
                                        world.addChild(node);
                                        i2++;
                                    }
                                }
                            }

                            float rng = 0;
                            // Raises the markers above crowded layers. With i2 = 62, rng is 0.3,
                            // so the two marker meshes sit at z 0.7 and 0.8.
                            if (i2 > 59) {
                                rng = (0.1f * (i2 - 59));
                            }

                            if (pathLayer != null) {
                                // Each new path or route layer is placed into the overlay once,
                                // and its flag is cleared so later rebuilds don't place it again.
                                if (pathLayer.getResult() != null && pathDrawed) {
                                    overlay.placeNode(pathLayer.getResult(), pathLayer.getOrigin(), zoomLevel, proj);
                                    pathDrawed = false;
                                }
                            }
                            if (routeLayer != null) {
                                if (routeLayer.getNode() != null && routeLayerDrawed) {
                                    overlay.placeNode(routeLayer.getNode(), routeLayer.getStartPoint(), zoomLevel, proj);
                                    routeLayerDrawed = false;
                                }
                            }
                            if (overlay != null) {
                                overlay.setTranslation(0, 0, overlayHeight + 2);
                                world.addChild(overlay);
                            }
                            // The marker group must hold two meshes; the first sits 0.1 below the
                            // second.
                            Mesh m = (Mesh) markers.getChild(0);

                            m.setTranslation(0, 0, 0.4f + rng);
                            Mesh m1 = (Mesh) markers.getChild(1);
                            m1.setTranslation(0, 0, 0.5f + rng);
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    try {
                        Thread.sleep(100);
                    } catch (Throwable u) {
                        u.printStackTrace();
                    }
                }
                // smooth altitude change
                float step = cameraPresetPanel.offsetY + (pixelScale * MathUtils.powerOfTwo(Math.abs(zoomOffset)));
                // Eased toward the target altitude with settings.scaleFactor as the weight, so
                // higher weights give slower climbs.
                zzz = step(settings.scaleFactor, oldZ, step);
                oldZ = zzz;
                IP2D.copyFrom(TileProjection.latLonToPixel(currentlyProjected, zoomLevel, proj));

                float newX = IP2D.x;
                float newY = IP2D.y;
                // smooth panning
                if (!smooth) {
                    oxx = newX;
                    oyy = newY;
                } else {
                    // Eased with weight settings.minZoom; the target is the current position in
                    // pixels at zoomLevel.
                    oxx = step(settings.minZoom, oldPlanarOffsetX, newX);
                    oyy = step(settings.minZoom, oldPlanarOffsetY, newY);
                }
                oldPlanarOffsetX = oxx;
                oldPlanarOffsetY = oyy;

                if (markers != null) {
                    markers.setOrientation(cameraHeading, 0, 0, 1);
                    float scale = 1;
                    if (zoomOffset != 0) {
                        scale = MathUtils.powerOfTwo(Math.abs(zoomOffset));

                    }
                    markers.setScale(scale, scale, scale);
                    markers.setTranslation(oxx, oyy, overlayHeight);
                }

                // Pull-back distance behind the position, grows with the zoom offset, eased with
                // weight 1.04.
                float incy = cameraPresetPanel.offsetX * MathUtils.powerOfTwo(Math.abs(zoomOffset));
                incy = step(1.04f, lastStep, incy);
                final float oldOffsetX = incy;
                lastStep = incy;

                // move the camera behind the current position along the heading
                int a = 180;
                // 0.017453292519943295 is pi/180, converting degrees to radians; adding 180 puts
                // the camera opposite the heading.
                oxx += (float) (oldOffsetX * Math.cos((a + getHeading()) * 0.017453292519943295));
                oyy += (float) (oldOffsetX * Math.sin((a + getHeading()) * 0.017453292519943295));

                // When the eased heading and the target are over 180 degrees apart, oldHeading is
                // shifted by 360. For a target of 170 and oldHeading of -170 it becomes 190, and
                // the ease covers 20 degrees.
                if (Math.abs(heading - oldHeading) > 180f) {
                    if (oldHeading > 180f) {
                        oldHeading = oldHeading - 360;
                    } else {
                        oldHeading = oldHeading + 360;
                    }
                }
                if (m_background != null) {
                    // Scrolls the background with the heading. A heading of 90 on a 256-pixel-wide
                    // image gives a crop x of -256.
                    int crop = (int) (((-getHeading() / 180)) * background.getImage().getWidth() * 2);
                    background.setCrop(crop, 0, width, height);
                }

                // Halfway to the target each frame, truncated to int: 0 toward 90 gives 45, then
                // 67.
                cameraHeading = (int) step(1, oldHeading, heading);
                oldHeading = cameraHeading;
                if ((lastX != oxx) || (lastY != oyy)) {
                    lastX = oxx;
                    lastY = oyy;
                }
                light.setTranslation(oxx, oyy, zzz);
                camera.setTranslation(oxx, oyy, zzz);
                camera.setOrientation(cameraHeading, 0, 0, 1);
                camera.postRotate(cameraYaw, 1, 0, 0);
                figures.setViewport(point.x, point.y, width, height);
                // settings.zoomMax is passed as the rendering hints; releaseTarget in finally
                // keeps the target from staying bound after a failed render.
                figures.bindTarget(pG, true, settings.zoomMax);
                try {
                    figures.render(world);
                } finally {
                    figures.releaseTarget();
                }

                // Limits frame rate; the sleep is inside flock.
                Thread.sleep(75);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks on this, not flock, so it can run while paint holds flock.
     */
    public final synchronized void setCamera(CameraPreset viewpoint) {
        cameraPresetPanel = viewpoint;
        cameraYaw = viewpoint.angle;
        final float step = (float) Math.tan(viewpoint.baseHeight / 2.0 * 0.017453292519943295);
        // Camera height at which one tile roughly fills the view. With baseHeight 60 and 256-pixel
        // tiles, tan(30°) ≈ 0.577, so 256 / 4.04 ≈ 63.
        pixelScale = (int) ((Math.max(T2P_tileHeight, T2P_tileWidth)) / (7.0f * step));
        camera.setPerspective(viewpoint.baseHeight, aspect, 1.0f, 1000000.0f);
    }

    public final synchronized CameraPreset getCamera() {
        return cameraPresetPanel;
    }

    public final synchronized void currentPanScale() {
        if (routeLayer != null) {
            overlay.removeNode(routeLayer.getNode());
            routeLayer = null;
            routeLayerDrawed = false;
        }

    }

    public final synchronized void addTriangle(ProjectedPoint startPoint, ProjectedPoint endPoint, ProjectedPoint endPoint2D, final int image, final double extent) {
        if (this.routeLayer != null) {
            overlay.removeNode(this.routeLayer.getNode());
        }

        routeLayer = new RoadOutline(
                startPoint, endPoint, endPoint2D,
                61, image, extent,
                zoomLevel, T2P_tileWidth, T2P_tileHeight, proj);
        routeLayerDrawed = true;
        isChanged = true;
    }

    public final synchronized void addMarker(Route route, final int color, final double lineWidth) {
        if (pathLayer != null) {
            overlay.removeNode(pathLayer.getResult());
        }
        if (route != null) {
            pathLayer = new PathLayer(route, color, lineWidth, T2P_tileWidth,
                    T2P_tileHeight, 60, zoomLevel, 320, proj);
            pathDrawed = true;
        } else {
            pathLayer = null;
            pathDrawed = false;
        }
        isChanged = true;
    }

    public final void zoomOut() {
        boolean ch = false;
        // zoomOffset follows the level only when the step succeeds, but a rebuild is flagged
        // either way.
        if (ch = zoomMap.stepDown()) {
            zoomOffset = zoomMap.getZoomLevel();
        }
        isChanged = true;
    }

    public final void zoomIn() {
        boolean q = false;
        if (q = (zoomMap.stepUp())) {
            zoomOffset = zoomMap.getZoomLevel();
        }
        isChanged = true;
    }

    public final void moveUp() {
        double angle = getHeading();
        // Steps 8e-05 along the displayed heading; moveDown reverses it, and moveLeft and
        // moveRight use heading + 90. moveTo then decides whether to ease or jump.
        moveBy(8e-05 * Math.cos(angle * 0.017453292519943295), 8e-05 * Math.sin(angle * 0.017453292519943295));
    }

    public final void moveDown() {
        double angle = getHeading();
        moveBy(8e-05 * -Math.cos(angle * 0.017453292519943295), 8e-05 * -Math.sin(angle * 0.017453292519943295));
    }

    public final void moveLeft() {
        double angle = getHeading();
        moveBy(8e-05 * Math.cos((angle + 90.0) * 0.017453292519943295), 8e-05 * Math.sin((angle + 90.0) * 0.017453292519943295));
    }

    public final void moveRight() {
        double angle = getHeading();
        moveBy(8e-05 * -Math.cos((angle + 90.0) * 0.017453292519943295), 8e-05 * -Math.sin((angle + 90.0) * 0.017453292519943295));
    }

    public final void release() {
    }

    public final void placeNode(Node shape, ProjectedPoint position) {
        if (overlay != null) {
            overlay.placeNode(shape, position, LevelModel.scaleForLevel(zoomMap.getZoomLevel()), proj);
        }
    }

    public final void addNode(Node shape) {
        if (overlay != null) {
            // Removes the given node from the overlay; nothing is added.
            overlay.removeNode(shape);
        }
    }

    public final void setMarkers(PinGroup markers) {
        if (this.markers != null) {
            // paint removes children after index 2 on every rebuild, so the marker group must be
            // among the first three children to survive.
            world.removeChild(this.markers);
        }
        this.markers = markers;
        world.addChild(this.markers);
    }

    public final void setBackgroundImage(Image image) {
        try {
            m_background = image;
            background.setImage(new Image2D(Image2D.RGB, image));
            background.setImageMode(Background.REPEAT, Background.BORDER);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void setBackgroundColor(int mapBackgroundColor) {
        try {
            background.setColor(mapBackgroundColor);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void setCenterZoom(ProjectedPoint where, int zoom) {
        try {
            int ZLoffset = zoom;
            // The level and zoomOffset change only for a valid level, but the center is set in
            // every case.
            if (zoomMap.isValidLevel(ZLoffset)) {
                zoomMap.setLevel(ZLoffset);
                zoomOffset = ZLoffset;
                isChanged = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        setCenter(where);
    }

    private void moveBy(double hi, double hj) {
        final double ZLevel = MathUtils.powerOfTwo(-zoomMap.getZoomLevel());
        // Adds the offsets to the current point, keeps its projection, and hands the result to
        // moveTo.
        moveTo(new ProjectedPoint(currentlyProjected.x + hi, currentlyProjected.y + hj, currentlyProjected.projection));
    }

    public final void clear() {
        // Rotates 5 degrees from the displayed, eased heading; updatePosition turns the other way.
        setHeading(getHeading() - 5);
    }

    public final void updatePosition() {
        setHeading(getHeading() + 5);
    }

    public final ProjectedPoint getLocation() {
        // Returns the field itself, the object applyPosition writes into with copyFrom.
        return currentlyProjected;
    }

    public final ProjectedPoint toLocation(int x, int y, int z) {
        return new ProjectedPoint();
    }

    public final int getViewHeight() {
        return height;
    }

    public final int getViewWidth() {
        return width;
    }

    public final int getZoom() {
        return (int) (zoomMap.getZoomLevel());
    }

    public final int getMinZoom() {
        return zoomMap.getMinZoom();
    }

    public final int getMaxZoom() {
        return zoomMap.getMaxZoom();
    }

    public final HttpClient getDataLoader() {
        return loader.getDataSource();
    }

    public final Segment getViewport() {
        return null;
    }

    public final IntPoint getCenter() {
        return this.center;
    }

    public final IntPoint toGeo(IntPoint pPoint) {
        // Overwrites pPoint with the view center and returns it.
        pPoint.copyFrom(center);
        return pPoint;
    }

    public final IntPoint project(ProjectedPoint pGeo) {
        return new IntPoint(0, 0);
    }

    public final IntPoint toScreen(ProjectedPoint pGeo, IntPoint pPoint) {
        return new IntPoint(0, 0);
    }

    public final void setPoints(ProjectedPoint[] points) {
    }

    public final void setDataLoader(HttpClient loader) {
        // Only logs; the loader set at construction stays in use.
        MessageLog.log("Do not use setDataLoader function for Nav3DMap. Read more in coments.");
    }

    public final void setHeading(final double degree) {
        this.oldHeading = this.cameraHeading;
        switch (mode) {
            case 1: {
                // Both modes store degree + 270 as an int, normalized below to the range -180 to
                // 180.
                this.heading = (int) (degree + 270);
                break;
            }
            default:
                this.heading = (int) (degree + 270);
        }
        // Example: degree 0 gives 270, which is above 180, so heading becomes -90.
        this.heading = this.heading % 360;
        if (this.heading > 180) {
            this.heading -= 360;
        } else if (this.heading < -180) {
            this.heading += 360;
        }
    }

    public final double getHeading() {
        float h = 0;
        switch (mode) {
            case 1: {
                // Reverses setHeading on the eased cameraHeading: -90 gives -360, which % 360 maps
                // to 0.
                h = cameraHeading - 270;
                break;
            }
            default:
                h = cameraHeading - 270;
        }
        h = h % 360;
        if (h > 180) {
            h -= 360;
        } else if (h < -180) {
            h += 360;
        }
        return h;
    }

    public final void computeStep(int pWidth, int pHeight) {
        // Under flock so paint never renders with a half-updated size, center or aspect.
        synchronized (flock) {
            width = pWidth;
            height = pHeight;
            center.set(width / 2, height / 2);
            aspect = (float) width / (float) height;
            camera.setPerspective(cameraPresetPanel.baseHeight, aspect, 1.0f, 1000000.0f);
        }
    }
}
