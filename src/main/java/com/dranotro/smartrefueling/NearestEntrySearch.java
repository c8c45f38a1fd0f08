/*
 * Finds the stored point closest to a given latitude and longitude. It first asks the inherited
 * quad tree for all entries in a box around that position, then measures each candidate's
 * distance. Entry x is read as latitude and y as longitude, and the Double value is copied into
 * the result.
 */
package com.dranotro.smartrefueling;

import com.dranotro.proguardrepackagedclasses.GeoUtils;
import com.dranotro.proguardrepackagedclasses.Interval2D;

import java.util.ArrayList;
import java.util.List;

class NearestEntrySearch extends QuadTree<Double, Double>
{
    /**
     * distance is in kilometres from the query point; value is NaN when the matched entry stored a
     * null value.
     */
    public static class NearestResult
    {
        public double latitude;
        public double longitude;
        double distance;
        double value;
    }

    NearestResult findNearest(double latitude, double longitude, double maxDistanceKilometres)
    {
        // The tree only answers rectangular range queries, so a box is built first. Its corners
        // reach beyond maxDistanceKilometres, and candidates found there are not dropped later.
        double latitudeDegreesMinimum = GeoUtils.offsetByKilometres(latitude, -maxDistanceKilometres);
        double latitudeDegreesMaximum = GeoUtils.offsetByKilometres(latitude, maxDistanceKilometres);
        // A degree of longitude spans cos(latitude) times the kilometres of a degree of latitude.
        double longitudeDegreesMinimum = GeoUtils.offsetByKilometres(longitude, -maxDistanceKilometres / Math.cos(Math.toRadians(latitude)));
        double longitudeDegreesMaximum = GeoUtils.offsetByKilometres(longitude, maxDistanceKilometres / Math.cos(Math.toRadians(latitude)));

        List<Entry<Double, Double>> rangeList = new ArrayList<>();

        Interval2D<Double> searchRange = new Interval2D<>(latitudeDegreesMinimum, latitudeDegreesMaximum, longitudeDegreesMinimum, longitudeDegreesMaximum);

        search(searchRange, rangeList);

        // null means nothing lies inside the box; a non-empty list always yields a result.
        if (rangeList.size() == 0)
        {
            return null;
        }

        NearestResult result = new NearestResult();

        double distance;
        double minDistance = Double.MAX_VALUE;

        for (Entry<Double, Double> entry : rangeList)
        {
            distance = GeoUtils.distanceKilometres(latitude, longitude, entry.x, entry.y);

            // Strict comparison keeps the first of equally distant entries, in the breadth-first
            // order the tree returned them.
            if (distance < minDistance)
            {
                minDistance = distance;
                result.distance = distance;
                result.latitude = entry.x;
                result.longitude = entry.y;
                if (entry.value != null)
                {
                    result.value = entry.value;
                }
                else
                {
                    result.value = Double.NaN;
                }
            }
        }

        return result;
    }
}
