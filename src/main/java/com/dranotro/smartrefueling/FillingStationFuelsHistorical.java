/*
 * Holds one filling station's id with a list of dates and a matrix of fuel prices. Both
 * constructors go through initialize, which stores the list and matrix it is given rather than
 * copies, so callers that keep those references share state with the object. clone gives the copy
 * its own date list and a cloned matrix. toString prints the dates as day/month/year in Madrid
 * time, then the matrix's own text.
 */
package com.dranotro.smartrefueling;

import java.util.TimeZone;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <h1>Historical fuel prices of a filling station</h1>
 *
 * This contains the dates and the matrix of the historical prices for the fuels
 * of a filling station.
 *
 */
public final class FillingStationFuelsHistorical implements Cloneable {
    protected int fid;
    protected List<Date> fuelDates;
    protected FuelPricesMatrix fuelPrices;

    public FillingStationFuelsHistorical() {
        initialize(0, new ArrayList<>(), new FuelPricesMatrix());
    }

    public FillingStationFuelsHistorical(int fid,
                                         List<Date> fuelDates,
                                         FuelPricesMatrix fuelPrices) {
        initialize(fid, fuelDates, fuelPrices);
    }

    @Override
    protected FillingStationFuelsHistorical clone() {
        FillingStationFuelsHistorical result = null;
        // The class implements Cloneable, so super.clone does not throw here and result is set
        // before it is used.
        try { result = (FillingStationFuelsHistorical) super.clone(); }
            catch(CloneNotSupportedException ignored) {}
        // A fresh list lets the copy add or drop dates without touching this one; the Date objects
        // themselves stay shared between both lists.
        result.fuelDates = new ArrayList<>();
        result.fuelDates.addAll(fuelDates);
        result.fuelPrices = fuelPrices.clone();
        return result;
    }

    public List<Date> getFuelDates() {
        return fuelDates;
    }

    public void initialize(int fid, List<Date> fuelDates,
                           FuelPricesMatrix fuelPrices) {
        this.fid = fid;
        this.fuelDates = fuelDates;
        this.fuelPrices = fuelPrices;
    }

    @Override
    public String toString() {
        final StringBuilder sbList = new StringBuilder();
        final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));
        sbList.append('{');
        // A null or empty list prints as {null}; otherwise the dates are joined with ", " and no
        // trailing separator.
        if(fuelDates != null && fuelDates.size()>0) {
            sbList.append(dateFormat.format(fuelDates.get(0)));
            for(int i=1; i<fuelDates.size(); i++) {
                sbList.append(", ");
                sbList.append(dateFormat.format(fuelDates.get(i)));
            }
        } else sbList.append("null");
        sbList.append('}');
        return "FillingStationFuelsHistorical{" +
                "fid=" + fid +
                ", fuelDates='" + sbList.toString() + '\'' +
                ", fuelPricesMatrix=" + (fuelPrices != null ? fuelPrices.toString() : "null") +
                '}';
    }
}
