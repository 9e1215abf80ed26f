/*
 * Snaps GPS fixes onto a loaded route and tracks progress along it. setRoute and clearRoute
 * replace the route and reset the segment and point indices. updatePosition passes each fix
 * through computeLocation, which scans edges forward from those indices, moves the indices when a
 * projection lies close enough, and leaves the location it returns in result. The distance and
 * step queries then read those indices and result.position, so they reflect the most recent fix.
 * clearRoute, setRoute, getNextStep and getDistanceFrom hold lock while they run.
 */
package unnamed;

public final class RouteNavigator
{

    public RouteNavigator()
    {
        routeState = new NearestPointResult();
        segmentVector = new ProjectedPoint();
        tempVector = new ProjectedPoint();
        route = null;
        result = new GpsLocation();
        lock = new Object();
        tmpPoint = new ProjectedPoint();
        resultCache = new GpsLocation();
    }

    /**
     * On success this returns the same result instance on every call, and the next call overwrites
     * it. If an exception is caught here, the caller's own location object comes back instead.
     */
    public final GpsLocation updatePosition(GpsLocation gpslocation)
    {
        try
        {
            result.copyFrom(computeLocation(gpslocation));
            return result;
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
        return gpslocation;
    }

    public final void clearRoute()
    {
        synchronized(lock)
        {
            route = null;
            currentPoint = currentSegment = 0;
            onRoute = false;
            MessageLog.log(">>>FALSE<<<< REMOVE route");
        }
    }

    public final void setRoute(Route route1)
    {
        synchronized(lock)
        {
            // A null route is rejected before the try, so this exception reaches the caller.
            if(route1 == null)
                throw new IllegalArgumentException();
            try
            {
                route = route1;
                currentSegment = currentPoint = 0;
                // Seeds result with the first segment's position so that the computeLocation call
                // below snaps from the route start. Its return value is dropped, because only the
                // indices and onRoute it sets matter here.
                if(route1.first() != null && route1.first().position != null)
                    result.position.copyFrom(route1.first().position);
                computeLocation(result);
            }
            catch(Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * With a route, this returns resultCache. When an edge projection lies within 0.0003 of the
     * fix, that copy holds the projected point and the edge's bearing; otherwise it is a plain
     * copy of the fix. Without a route it also returns a plain copy in resultCache, and on an
     * exception it returns the caller's own object.
     */
    private GpsLocation computeLocation(GpsLocation gpslocation)
    {
        if(route != null)
            try
            {
                RouteSegment aroutesegment[] = route.getSegments();
                tmpPoint.copyFrom(gpslocation.position);
                int i = 0;
                int j = 0;
                // The check measures from result.position, which holds the previous call's output,
                // not this fix. When under 45 remain, the indices jump to the last segment, the
                // scan is skipped and onRoute keeps its previous value.
                if(getRemainingDistance() < 45D)
                {
                    MessageLog.log("Reached distination!");
                    currentSegment = aroutesegment.length - 1;
                    currentPoint = 0;
                } else
                {
                    // The outer scan stops at the first segment whose points array is null, so
                    // segments after it are never tested.
                    for(int k = currentSegment; k < aroutesegment.length && aroutesegment[k].points != null; k++)
                    {
                        ProjectedPoint aprojectedpoint[] = aroutesegment[k].points;
                        // Later segments are scanned from their first point. Only the current
                        // segment resumes at currentPoint, which changes only on a snap.
                        // Each step tests the edge from point l to point l+1, so a segment with
                        // fewer than two points adds nothing.
                        for(int l = k != currentSegment ? 0 : currentPoint; l < aprojectedpoint.length - 1; l++)
                        {
                            // Each candidate edge records its distance, its segment index (kept in
                            // meters) and its edge index in routeState, so that the look-ahead
                            // below can compare them and advance them.
                            segmentVector.copyFrom(projectOntoSegment(tmpPoint, aprojectedpoint[l], aprojectedpoint[l + 1]));
                            double d = segmentVector.distanceTo(tmpPoint);
                            routeState.offset = d;
                            routeState.meters = k;
                            routeState.segment = l;
                            routeState.point.copyFrom(segmentVector);
                            NearestPointResult nearestpointresult = routeState;
                            RouteSegment aroutesegment1[] = aroutesegment;
                            RouteNavigator routenavigator = this;
                            double d1 = 0.0D;
                            // look one segment ahead and take it if it lies closer to the position
                            ProjectedPoint aprojectedpoint1[] = aroutesegment1[nearestpointresult.meters].points;
                            // For example, with five points and l = 1, the edge from point 2 to
                            // point 3 is tried. At l = 3 no further edge exists, so the first edge
                            // of the next segment is tried instead, provided that segment has at
                            // least two points.
                            if(nearestpointresult.segment + 2 < aprojectedpoint1.length)
                            {
                                routenavigator.tempVector.copyFrom(routenavigator.projectOntoSegment(routenavigator.tmpPoint, aprojectedpoint1[nearestpointresult.segment + 1], aprojectedpoint1[nearestpointresult.segment + 2]));
                                double d2;
                                if((d2 = routenavigator.tempVector.distanceTo(routenavigator.tmpPoint)) < nearestpointresult.offset)
                                {
                                    nearestpointresult.offset = d2;
                                    nearestpointresult.segment++;
                                    nearestpointresult.point.copyFrom(routenavigator.tempVector);
                                }
                            } else
                            if(nearestpointresult.meters + 1 < aroutesegment1.length)
                            {
                                ProjectedPoint aprojectedpoint2[] = aroutesegment1[nearestpointresult.meters + 1].points;
                                if(aprojectedpoint2 != null && aprojectedpoint2.length > 1)
                                {
                                    routenavigator.tempVector.copyFrom(routenavigator.projectOntoSegment(routenavigator.tmpPoint, aprojectedpoint2[0], aprojectedpoint2[1]));
                                    double d3;
                                    if((d3 = routenavigator.tempVector.distanceTo(routenavigator.tmpPoint)) < nearestpointresult.offset)
                                    {
                                        nearestpointresult.offset = d3;
                                        nearestpointresult.meters++;
                                        nearestpointresult.segment = 0;
                                        nearestpointresult.point.copyFrom(routenavigator.tempVector);
                                    }
                                }
                            }
                            // Reading the possibly advanced indices back into k and l makes both
                            // loops resume after the edge the look-ahead chose. aprojectedpoint
                            // also follows k into the next segment, which keeps the inner bound
                            // right.
                            d = routeState.offset;
                            k = routeState.meters;
                            l = routeState.segment;
                            segmentVector.copyFrom(routeState.point);
                            aprojectedpoint = aroutesegment[k].points;
                            // Only a projection within 0.0003 of the fix counts as on route. The
                            // first such edge found in route order wins and ends the scan.
                            if(d <= 0.0003D)
                            {
                                // The bearing comes from the chosen edge's direction, with its x
                                // delta passed first and its y delta second.
                                float f = (float)MathUtils.atan2(aprojectedpoint[l + 1].x - aprojectedpoint[l].x, aprojectedpoint[l + 1].y - aprojectedpoint[l].y);
                                currentSegment = k;
                                currentPoint = l;
                                resultCache.copyFrom(gpslocation);
                                resultCache.position.copyFrom(segmentVector);
                                resultCache.bearing = f;
                                onRoute = true;
                                return resultCache;
                            }
                        }

                    }

                    // No edge came close enough, so onRoute drops to false and a plain copy of the
                    // fix is returned below.
                    onRoute = false;
                }
                resultCache.copyFrom(gpslocation);
                return resultCache;
            }
            catch(Throwable throwable)
            {
                throwable.printStackTrace();
                MessageLog.log("Exception False NavigationRouteStatusSync");
                return gpslocation;
            }
        MessageLog.log("---------route null---------");
        onRoute = false;
        resultCache.copyFrom(gpslocation);
        return resultCache;
    }

    /**
     * Keeps SegmentProjector's projection when the absolute value of distanceToSegment is within
     * 1e-06. Otherwise it returns whichever end lies nearer to point, and segmentEnd on a tie.
     * Those ends are the route's own point objects, so callers copy the result into their scratch
     * vectors with copyFrom.
     */
    private ProjectedPoint projectOntoSegment(ProjectedPoint point, ProjectedPoint segmentStart, ProjectedPoint segmentEnd)
    {
        SegmentProjector projector = new SegmentProjector(segmentStart, segmentEnd);
        ProjectedPoint projected = projector.project(point);
        double d = projector.distanceToSegment(projected);
        double d1;
        if((d1 = d < 0.0D ? -d : d) - 1e-06 <= 0.0D)
            return projected;
        // the projection lies off the segment, so use the nearer end point
        if(segmentStart.distanceTo(point) < segmentEnd.distanceTo(point))
            return segmentStart;
        else
            return segmentEnd;
    }

    public final boolean isOnRoute()
    {
        return onRoute;
    }

    /**
     * Returns the step after the current one. It gives null when no route is loaded or the current
     * step is the last one.
     */
    public final RouteSegment getNextStep()
    {
        synchronized(lock)
        {
            if(route != null && route.getSegments() != null && currentSegment <= route.getSegments().length - 2)
                return route.segmentAt(currentSegment + 1);
        }
        return null;
    }

    /**
     * True once currentSegment reaches the last segment index, which computeLocation forces when
     * under 45 remain.
     */
    public final boolean isAtDestination()
    {
        if(route != null && route.getSegments() != null)
            if(currentSegment == route.getSegments().length - 1)
                return true;
        return false;
    }

    /**
     * Finds routesegment by reference (==), searching from currentSegment onward, and returns 0 if
     * it is not found. For a non-final index it sums the weights of that segment and every later
     * one: weights 3, 5 and 7 with the target at index 1 give 5 + 7 = 12. For the last segment it
     * returns that segment's own weight.
     */
    private double getDistanceFrom(RouteSegment routesegment)
    {
        synchronized(lock)
        {
        	int index = -1;
        	RouteSegment target = routesegment;                       	
        	if(route != null && route.getSegments() != null)
            {
                for (int i = currentSegment; i < route.getSegments().length ; i++) {
					RouteSegment segment = route.segmentAt(i);
					if (segment == target) {
						index = i;
						break;
					}
				}
            }
            if(index == -1)
                return 0.0D;
            if(index < route.getSegments().length - 1)
            {
                double d = 0.0D;
                for(int j = index; j < route.getSegments().length; j++)
                    d += route.segmentAt(j).weight;

                return d;
            } else
            {
                return route.segmentAt(index).weight;
            }
        }
    }

    public final double getRemainingDistance()
    {
        // Zero without a route or on the last segment. Otherwise it returns the distance left in
        // the current step, plus the weights from the next step to the end when that step has
        // points.
        if(route != null && (route == null || currentSegment < route.getSegments().length - 1))
        {
            if(getNextStep() != null && getNextStep().points != null)
                return getDistanceToNextPoint() + getDistanceFrom(getNextStep());
            else
                return getDistanceToNextPoint();
        } else
        {
            return 0.0D;
        }
    }

    public final double getDistanceToNextPoint()
    {
        // Measures from result.position to the next point of the current step, then along the
        // remaining points to the step's end. With points p0 to p3 and currentPoint 1, it returns
        // dist(result, p2) + dist(p2, p3). It returns 0 when currentPoint is already the last
        // point or the step has no points.
        double d = 0.0D;
        if(getCurrentStep().points != null && getCurrentStep().points.length > 0)
            if(currentPoint + 1 > getCurrentStep().points.length - 1)
                return 0.0D;
            else
            {
                d = ProjectedPoint.scaledDistance(getCurrentStep().points[currentPoint + 1], result.position);
                for(int i = currentPoint + 2; i < getCurrentStep().points.length; i++)
                    d += ProjectedPoint.scaledDistance(getCurrentStep().points[i - 1], getCurrentStep().points[i]);

            }
        return d;
    }

    public final RouteSegment getCurrentStep()
    {
        return route.segmentAt(currentSegment);
    }

    /**
     * Scratch record for the nearest candidate edge; its meters field carries a segment index, not
     * a distance.
     */
    private NearestPointResult routeState;
    private ProjectedPoint segmentVector;
    private ProjectedPoint tempVector;
    private boolean onRoute;
    /**
     * currentSegment and currentPoint give the segment and edge start point last snapped to; the
     * next scan resumes from there.
     */
    private int currentSegment;
    private int currentPoint;
    private Route route;
    /**
     * Last location returned by updatePosition. The distance queries measure from its position.
     */
    private GpsLocation result;
    private final Object lock;
    private ProjectedPoint tmpPoint;
    /**
     * Reused output of computeLocation, overwritten on each call.
     */
    private GpsLocation resultCache;
}
