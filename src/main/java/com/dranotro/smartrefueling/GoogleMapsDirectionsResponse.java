/*
 * Holds a parsed driving-directions web response and turns it into lists of map points.
 * filterWebServiceErrors turns the status string into an Observable that either emits this object
 * or fails with a GeocodingError. getFullRoute and getOverviewRoute walk routes, legs and steps in
 * one lazy pass. That pass decodes each step's encoded polyline with decodePolyline into two
 * lists: a dense full route, and a thinned overview route whose points are more than a kilometre
 * apart. It also tracks the overview's north, south, east and west extremes. The static helpers
 * decode, join or densify point lists without touching instance state.
 */
package com.dranotro.smartrefueling;

import com.google.android.gms.maps.model.LatLng;
import com.dranotro.proguardrepackagedclasses.GeoUtils;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.math3.util.FastMath;

public class GoogleMapsDirectionsResponse
{
    // General
    public String status;
    /**
     * Routes are walked in order and each one's points are appended to the same lists, so several
     * routes end up joined into one path. A null value means no route data and yields empty lists.
     */
    public List<Route> routes;

    // Error codes
    public static final String STATUS_CODE_OK = "OK";
    public static final String STATUS_CODE_ZERO_RESULTS = "ZERO_RESULTS";
    public static final String STATUS_CODE_OVER_QUERY_LIMIT = "OVER_QUERY_LIMIT";
    public static final String STATUS_CODE_REQUEST_DENIED = "REQUEST_DENIED";
    public static final String STATUS_CODE_NOT_FOUND = "NOT_FOUND";
    public static final String STATUS_CODE_MAX_WAYPOINTS_EXCEEDED = "MAX_WAYPOINTS_EXCEEDED";
    public static final String STATUS_CODE_INVALID_REQUEST = "INVALID_REQUEST";
    public static final String STATUS_CODE_UNKNOWN_ERROR = "UNKNOWN_ERROR";

    // Full and overview routes
    public static final long OVERVIEW_ROUTE_MIN_SEPARATION_METRES = 1000;
    /**
     * 1000 / 1000.0 gives 1.0, so the kilometre comparisons in addStepPolylineToRoutes use the
     * same threshold as the metre comparison.
     */
    public static final double OVERVIEW_ROUTE_MIN_SEPARATION_KILOMETRES = OVERVIEW_ROUTE_MIN_SEPARATION_METRES / 1000.0;
    /**
     * Both lists stay null until getFullRoute or getOverviewRoute first runs. Whichever runs first
     * fills both, and the other then reuses them.
     */
    protected List<LatLng> fullRoute; // Copied from Step.polyline
    protected List<RoutePoint> overviewRoute; // Copied from Step.distance + Step.polyline
    /**
     * These are indexes into overviewRoute, not fullRoute. They read 0 before any route is built
     * and are reset to 0 when the first overview point is added.
     */
    protected int pointMostNorthIndex;
    protected int pointMostSouthIndex;
    protected int pointMostEastIndex;
    protected int pointMostWestIndex;

    // ------------------------------------------------------------------------
    // Nested classes
    // ------------------------------------------------------------------------

    public static class RoutePoint
    {
        public double latitude;
        public double longitude;
        /**
         * Running sum of straight-line metres between consecutive overview points, each gap
         * truncated to whole metres. It is not the road distance given by the steps; the first
         * point has 0.
         */
        public long distanceToOrigin; // Metres

        public RoutePoint()
        {
        }

        public RoutePoint(double latitude, double longitude, long distanceToOrigin)
        {
            this.latitude = latitude;
            this.longitude = longitude;
            this.distanceToOrigin = distanceToOrigin;
        }

        public RoutePoint(LatLng position, long distanceToOrigin)
        {
            this.latitude = position.latitude;
            this.longitude = position.longitude;
            this.distanceToOrigin = distanceToOrigin;
        }
    }

    /**
     * The data holders from here on carry no logic. Of their fields, only legs, steps, polyline,
     * overview_polyline and distance are read by the route building in this class.
     */
    public static class Route
    {
        public List<Leg> legs;
        public List<String> waypoint_order;
        public Polyline overview_polyline;
        public String summary;
        public List<String> warnings;
        public String copyrights;
        public Bounds bounds;
    }

    public static class Bounds
    {
        public Location southwest;
        public Location northeast;
    }

    public static class Polyline
    {
        public String points;
    }

    public static class Leg
    {
        public Duration duration;
        public Duration duration_in_traffic;
        public Time arrival_time;
        public Time departure_time;
        public Location start_location;
        public Location end_location;
        public String start_address;
        public String end_address;
        public Distance distance;
        public List<Step> steps;
    }

    public static class Step
    {
        public static final String TRAVEL_MODE_DRIVING = "DRIVING";
        public static final String TRAVEL_MODE_WALKING = "WALKING";
        public static final String TRAVEL_MODE_BICYCLING = "BICYCLING";
        public static final String TRAVEL_MODE_TRANSIT = "TRANSIT";

        public Duration duration;
        public TransitDetails transit_details;
        public Location start_location;
        public Location end_location;
        public Polyline polyline;
        public Distance distance;
        public String travel_mode;
        public String html_instructions;
        /**
         * Nested steps are not walked by the route building; only the top-level steps of each leg
         * contribute points.
         */
        public List<Step> sub_steps;
    }

    public static class TransitDetails
    {
        public Stop arrival_stop;
        public Time arrival_time;
        public Stop departure_stop;
        public Time departure_time;
        public String headsign;
        public long headway;
        public Line line;
        public int num_stops;
    }

    public static class Line
    {
        public String name;
        public List<TransitAgency> agencies;
        public String url;
        public String icon;
        public String color;
        public String text_color;
        public String short_name;
        public Vehicle vehicle;
    }

    public static class TransitAgency
    {
        public String name;
        public String url;
        public String phone;
    }

    public static class Vehicle
    {
        public String name;
        public String type;
        public String icon;

        public static final String VEHICLE_TYPE_RAIL = "RAIL";
        public static final String VEHICLE_TYPE_METRO_RAIL = "METRO_RAIL";
        public static final String VEHICLE_TYPE_SUBWAY = "SUBWAY";
        public static final String VEHICLE_TYPE_TRAM = "TRAM";
        public static final String VEHICLE_TYPE_MONORAIL = "MONORAIL";
        public static final String VEHICLE_TYPE_HEAVY_RAIL = "HEAVY_RAIL";
        public static final String VEHICLE_TYPE_COMMUTER_TRAIN = "COMMUTER_TRAIN";
        public static final String VEHICLE_TYPE_HIGH_SPEED_TRAIN = "HIGH_SPEED_TRAIN";
        public static final String VEHICLE_TYPE_BUS = "BUS";
        public static final String VEHICLE_TYPE_INTERCITY_BUS = "INTERCITY_BUS";
        public static final String VEHICLE_TYPE_TROLLEYBUS = "TROLLEYBUS";
        public static final String VEHICLE_TYPE_SHARE_TAXI = "SHARE_TAXI";
        public static final String VEHICLE_TYPE_FERRY = "FERRY";
        public static final String VEHICLE_TYPE_CABLE_CAR = "CABLE_CAR";
        public static final String VEHICLE_TYPE_GONDOLA_LIFT = "GONDOLA_LIFT";
        public static final String VEHICLE_TYPE_FUNICULAR = "FUNICULAR";
        public static final String VEHICLE_TYPE_OTHER = "OTHER";
    }

    public static class Stop
    {
        public String name;
        public Location location;
    }

    public static class Location
    {
        public double lat;
        public double lng;
    }

    public static class Time
    {
        public Date value;
        public String text;
        public String time_zone;
    }

    public static class Duration
    {
        public long value;
        public String text;
    }

    public static class Distance
    {
        public long value; // Metres
        public String text;
    }

    // ------------------------------------------------------------------------
    // Methods
    // ------------------------------------------------------------------------

    public Observable<GoogleMapsDirectionsResponse> filterWebServiceErrors()
    {
        // Comparing from the constant side lets a null status fall through every branch to the
        // final RequestFailedError instead of throwing.
        if (STATUS_CODE_OK.equals(status))
        {
            return Observable.just(this);
        }
        else if (STATUS_CODE_ZERO_RESULTS.equals(status))
        {
            // ZERO_RESULTS is the only failure given its own error type, so callers can tell an
            // empty answer from a failed request.
            return Observable.error(GeocodingError.NoResultsError.INSTANCE);
        }
        else if (STATUS_CODE_OVER_QUERY_LIMIT.equals(status))
        {
            return Observable.error(GeocodingError.RequestFailedError.INSTANCE);
        }
        else if (STATUS_CODE_REQUEST_DENIED.equals(status))
        {
            return Observable.error(GeocodingError.RequestFailedError.INSTANCE);
        }
        else if (STATUS_CODE_NOT_FOUND.equals(status))
        {
            return Observable.error(GeocodingError.RequestFailedError.INSTANCE);
        }
        else if (STATUS_CODE_MAX_WAYPOINTS_EXCEEDED.equals(status))
        {
            return Observable.error(GeocodingError.RequestFailedError.INSTANCE);
        }
        else if (STATUS_CODE_INVALID_REQUEST.equals(status))
        {
            return Observable.error(GeocodingError.RequestFailedError.INSTANCE);
        }
        else // Unknown error
        {
            return Observable.error(GeocodingError.RequestFailedError.INSTANCE);
        }
    }

    /**
     * Fresh lists are created first, so a second call rebuilds both routes instead of appending to
     * old ones, and addStepPolylineToRoutes sees an empty overviewRoute and seeds the origin
     * point. Every step of every leg of every route is fed in order; null routes, legs or steps
     * are skipped.
     */
    protected void getOverviewAndFullRoutes()
    {
        fullRoute = new ArrayList<>();
        overviewRoute = new ArrayList<>();

        if (routes != null)
        {
            for (Route route : routes)
            {
                if (route.legs != null)
                {
                    for (Leg leg : route.legs)
                    {
                        if (leg.steps != null)
                        {
                            for (Step step : leg.steps)
                            {
                                addStepPolylineToRoutes(step);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds both routes on first use and afterwards returns the same list object, so changes a
     * caller makes are seen by later calls.
     */
    public List<LatLng> getFullRoute()
    {
        if (fullRoute == null)
        {
            getOverviewAndFullRoutes();
        }

        return fullRoute;
    }

    public List<RoutePoint> getOverviewRoute()
    {
        if (overviewRoute == null)
        {
            getOverviewAndFullRoutes();
        }

        return overviewRoute;
    }

    /**
     * The four extreme-point getters only hold meaningful values after getFullRoute or
     * getOverviewRoute has run; before that each returns 0.
     */
    public int getPointMostWestIndex()
    {
        return pointMostWestIndex;
    }

    public int getPointMostSouthIndex()
    {
        return pointMostSouthIndex;
    }

    public int getPointMostEastIndex()
    {
        return pointMostEastIndex;
    }

    public int getPointMostNorthIndex()
    {
        return pointMostNorthIndex;
    }

    // Helpers ----------------------------------------------------------------

    private void addStepPolylineToRoutes(Step step)
    {
        // A step without an encoded polyline, or whose polyline decodes to no points, adds nothing
        // and leaves the running distance and extremes untouched.
        if ((step == null) || (step.polyline == null) || (step.polyline.points == null))
        {
            return;
        }

        List<LatLng> stepPolylineList = decodePolyline(step.polyline.points);

        if (stepPolylineList.size() == 0)
        {
            return;
        }

        // Index 0 of each step's polyline serves as the step's start position. It enters fullRoute
        // only for the first step of the whole route, because the loop below starts at index 1.
        LatLng startPosition = stepPolylineList.get(0);
        RoutePoint lastRoutePoint;
        double distanceFromLastRoutePoint;
        long distanceTotal;
        boolean checkOverviewDistance; // Short steps (including the gap from the last overview point) add no
        // points to the overview route, only to the full route.
        //
        // lastRoutePoint and distance will not exist for the beginning of the route.

        if (overviewRoute.size() == 0)
        {
            // On the route's first step, its start point becomes overview point 0 at distance 0
            // and the initial north, south, east and west extreme. This gives updateBoundingPoints
            // a valid point to compare against from then on.
            distanceTotal = 0;
            lastRoutePoint = new RoutePoint(startPosition, distanceTotal);
            overviewRoute.add(lastRoutePoint);
            fullRoute.add(startPosition);

            pointMostNorthIndex = 0;
            pointMostSouthIndex = 0;
            pointMostEastIndex = 0;
            pointMostWestIndex = 0;

            distanceFromLastRoutePoint = 0.0;
        }
        else
        {
            // Later steps continue from the last overview point. The gap is the straight-line
            // kilometres from that point to where this step begins.
            lastRoutePoint = overviewRoute.get(overviewRoute.size() - 1);
            distanceTotal = lastRoutePoint.distanceToOrigin;
            distanceFromLastRoutePoint = GeoUtils.distanceKilometres(startPosition.latitude, startPosition.longitude, lastRoutePoint.latitude, lastRoutePoint.longitude);
        }

        // See note above for checkOverviewDistance
        if (step.distance != null)
        {
            // Example: a 400 m step starting 0.3 km past the last overview point gives 400 + 300 =
            // 700 m. That is below 1000, so no point of this step can join the overview. A step
            // with no distance is always checked point by point.
            double distanceFromStartOfStep = step.distance.value + (distanceFromLastRoutePoint * 1000);
            checkOverviewDistance = (distanceFromStartOfStep >= OVERVIEW_ROUTE_MIN_SEPARATION_METRES);
        }
        else
        {
            checkOverviewDistance = true;
        }

        for (int index = 1; index < stepPolylineList.size(); index += 1)
        {
            LatLng otherPosition = stepPolylineList.get(index);

            // Add to full route
            fullRoute.add(otherPosition);

            // If the distance between 'otherPosition' and the last overview point is not small,
            // then add to overviewRoute
            if (checkOverviewDistance)
            {
                // Distance is measured from the last overview point, not from the previous
                // polyline point, so short segments build up until one point lies more than 1 km
                // away.
                distanceFromLastRoutePoint = GeoUtils.distanceKilometres(otherPosition.latitude, otherPosition.longitude, lastRoutePoint.latitude, lastRoutePoint.longitude);

                if (distanceFromLastRoutePoint > OVERVIEW_ROUTE_MIN_SEPARATION_KILOMETRES)
                {
                    // Example: a point 1.2345 km away adds 1234 m to distanceTotal after
                    // truncation and becomes the new reference point. A point exactly 1.0 km away
                    // is not added, because the test is strict.
                    distanceTotal += (long) (distanceFromLastRoutePoint * 1000);
                    lastRoutePoint = new RoutePoint(otherPosition, distanceTotal);
                    // The new point's index is its position in overviewRoute, which is what the
                    // extreme-point indexes refer to.
                    overviewRoute.add(lastRoutePoint);

                    // Update indexes of north/south/west/east
                    updateBoundingPoints(lastRoutePoint, overviewRoute.size() - 1);
                }
            }
        }
    }

    /**
     * Compares the new point only with the current extremes, which costs four lookups per call.
     * The stored indexes must already be valid positions in overviewRoute. Strict comparisons keep
     * the earlier index on ties; for example, two points at the same latitude leave
     * pointMostNorthIndex on the first.
     */
    protected void updateBoundingPoints(RoutePoint point, int overviewRouteIndex)
    {
        RoutePoint northPoint = overviewRoute.get(pointMostNorthIndex);
        RoutePoint southPoint = overviewRoute.get(pointMostSouthIndex);
        RoutePoint eastPoint = overviewRoute.get(pointMostEastIndex);
        RoutePoint westPoint = overviewRoute.get(pointMostWestIndex);

        if (point.latitude > northPoint.latitude)
        {
            pointMostNorthIndex = overviewRouteIndex;
        }

        if (point.latitude < southPoint.latitude)
        {
            pointMostSouthIndex = overviewRouteIndex;
        }

        if (point.longitude > eastPoint.longitude)
        {
            pointMostEastIndex = overviewRouteIndex;
        }

        if (point.longitude < westPoint.longitude)
        {
            pointMostWestIndex = overviewRouteIndex;
        }
    }
    
    /**
     * Each character minus 63 gives 5 data bits plus a continuation flag (0x20), and the chunks
     * are packed low bits first. Latitude and longitude alternate as deltas from the previous
     * point. An empty string returns an empty list.
     */
    public static List<LatLng> decodePolyline(String polylineText)
    {
        // Decodes an encoded path string into a sequence of LatLngs.
        final int len = polylineText.length();
        // A LinkedList is returned, which the static route joiners grow with addAll and
        // interpolateRoute can insert into through its iterator.
        final List<LatLng> path = new LinkedList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;

        while (index < len)
        {
            int result = 0;
            int shift = 0;
            int b;

            do
            {
                b = polylineText.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);

            // The low bit marks a negative value: a result of 4 decodes to 2, and a result of 3
            // decodes to ~1 = -2.
            int dlat = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            // lat and lng carry over between points, so each point is the sum of all deltas before
            // it.
            lat += dlat;

            shift = 0;
            result = 0;
            do
            {
                b = polylineText.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);

            int dlng = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            lng += dlng;

            // Values are stored in units of 1e-5 degrees; for example, an accumulated lat of
            // 5123456 becomes 51.23456.
            LatLng position = new LatLng((((double) lat / 1E5)), (((double) lng / 1E5)));
            path.add(position);
        }
        return path;
    }

    /**
     * Modifies route in place. Between neighbours that are farther apart than
     * distanceSeparationKilometres, it inserts points along the straight line in degree space. The
     * list must support ListIterator.add; an empty or one-element list is left unchanged.
     */
    public static void interpolateRoute(List<LatLng> route, double distanceSeparationKilometres)
    {
        LatLng prevElement = null;
        LatLng currentElement;
        double actualDistanceKilometres;
        double latitudeDiff;
        double longitudeDiff;
        double planarDistance;
        double latitudeDelta;
        double longitudeDelta;
        double planarDistanceSeparation;
        int numberOfInterpolatePoints;

        ListIterator<LatLng> iterator = route.listIterator();

        if (iterator.hasNext())
        {
            prevElement = iterator.next();
        }

        while (iterator.hasNext())
        {
            currentElement = iterator.next();

            // prevElement is the last point kept or inserted, so each gap is measured from the
            // point just before currentElement in the updated list.
            actualDistanceKilometres = GeoUtils.distanceKilometres(currentElement.latitude, currentElement.longitude, prevElement.latitude, prevElement.longitude);

            if (actualDistanceKilometres > distanceSeparationKilometres)
            {
                // Spacing between these two points is more than desired, fill in points between them.
                // NOTE: Interpolated points don't take into account the curvature of the earth

                iterator.previous();

                // Scale the desired separation distance to latitude/longitude units
                latitudeDiff = currentElement.latitude - prevElement.latitude;
                longitudeDiff = currentElement.longitude - prevElement.longitude;
                planarDistance = FastMath.sqrt((latitudeDiff * latitudeDiff) + (longitudeDiff * longitudeDiff));
                // Example: two points 2.5 km apart with a 1 km separation give a step of
                // planarDistance / 2.5, that is 0.4 of the segment in degree units. The count
                // below then yields 2 inserted points, at 0.4 and 0.8 of the way.
                planarDistanceSeparation = planarDistance / (actualDistanceKilometres / distanceSeparationKilometres);
                latitudeDelta = (latitudeDiff / planarDistance) * planarDistanceSeparation;
                longitudeDelta = (longitudeDiff / planarDistance) * planarDistanceSeparation;

                numberOfInterpolatePoints = (int) (actualDistanceKilometres / distanceSeparationKilometres);

                // Add the interpolated points before the current element
                for (int i = 1; i <= numberOfInterpolatePoints; i += 1)
                {
                    prevElement = new LatLng(prevElement.latitude + latitudeDelta, prevElement.longitude + longitudeDelta);

                    // iterator.previous() moved the cursor back before currentElement. Each add
                    // therefore lands between the last inserted point and currentElement, and the
                    // following next() returns currentElement again.
                    iterator.add(prevElement);
                }

                currentElement = iterator.next();
            }

            prevElement = currentElement;
        }
    }

    /**
     * Unlike the instance getFullRoute, this joins the complete decoded polylines of all steps,
     * including each step's first point, with no thinning or extreme tracking. The first decoded
     * list is reused to collect the rest. It returns null when the response, its routes or every
     * step polyline is missing.
     */
    public static List<LatLng> getFullRoute(GoogleMapsDirectionsResponse googleMapsDirectionsResponse)
    {
        List<LatLng> mFullRoute = null;
        List<LatLng> mStepRoute = null;

        if (googleMapsDirectionsResponse != null)
        {
            if (googleMapsDirectionsResponse.routes != null)
            {
                for (Route route : googleMapsDirectionsResponse.routes)
                {
                    if (route.legs != null)
                    {
                        for (Leg leg : route.legs)
                        {
                            if (leg.steps != null)
                            {
                                for (Step step : leg.steps)
                                {
                                    if (step.polyline != null && step.polyline.points != null)
                                    {
                                        mStepRoute = decodePolyline(step.polyline.points);

                                        if (mFullRoute == null)
                                        {
                                            mFullRoute = mStepRoute;
                                        }
                                        else
                                        {
                                            mFullRoute.addAll(mStepRoute);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return mFullRoute;
    }

    /**
     * Joins each route's overview_polyline as supplied in the response, rather than the thinned
     * points of the instance getOverviewRoute. It returns null when no route has one.
     */
    public static List<LatLng> getOverviewRoute(GoogleMapsDirectionsResponse googleMapsDirectionsResponse)
    {
        List<LatLng> mOverviewRoute = null;
        List<LatLng> mStepRoute = null;

        if (googleMapsDirectionsResponse != null)
        {
            if (googleMapsDirectionsResponse.routes != null)
            {
                for (Route route : googleMapsDirectionsResponse.routes)
                {
                    if (route.overview_polyline != null && route.overview_polyline.points != null)
                    {
                        mStepRoute = decodePolyline(route.overview_polyline.points);

                        if (mOverviewRoute == null)
                        {
                            mOverviewRoute = mStepRoute;
                        }
                        else
                        {
                            mOverviewRoute.addAll(mStepRoute);
                        }
                    }
                }
            }
        }

        return mOverviewRoute;
    }
}
