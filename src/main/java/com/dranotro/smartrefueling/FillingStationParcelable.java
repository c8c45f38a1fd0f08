/*
 * Carries a FillingStation across an Android Parcel. writeToParcel flattens every station field in
 * a fixed order, and the Parcel constructor reads them back in exactly that order and builds a new
 * FillingStation from them. The two must change together: a Parcel holds no field names, so any
 * mismatch shifts every later read. CREATOR is how Android builds instances and arrays when
 * unmarshalling.
 */
package com.dranotro.smartrefueling;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class FillingStationParcelable implements Parcelable {
    
    protected FillingStation station;
    protected SimpleDateFormat dateFormat;
    
    public FillingStationParcelable(FillingStation station) {
        initDateFormat();
        this.station = station;
    }

    public FillingStation getFillingStation() {
        return station;
    }
    
    protected void initDateFormat() {
        dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is ids and address, coordinates, sign and wholesaler, brand, access level,
        // hours, date, prices, best price, discount, seller type, the three distances and savings;
        // the Parcel constructor mirrors it line for line.
        dest.writeInt(station.getFid());
        dest.writeString(station.getCountryDivision());
        dest.writeString(station.getTown());
        dest.writeInt(station.getPostcode());
        dest.writeString(station.getAddress());
        dest.writeDouble(station.getLatitude());
        dest.writeDouble(station.getLongitude());
        dest.writeString(station.getSign());
        dest.writeString(station.getWholesaler());
        // Enums travel as ints: the brand by its value and the access level by its position. They
        // are decoded with getBrandFromValue and fromPosition on reading.
        dest.writeInt(station.getBrand().getValue());
        dest.writeInt(station.getAllowedClients().getPosition());
        dest.writeString(station.getBusinessHours());
        // The date goes as milliseconds since the epoch, an instant with no time zone attached.
        dest.writeLong(station.getFuelDate().getTime());
        int i;
        final List<Float> fuelPrices= station.getFuelPricesMatrix().toList();
        // The count comes first so the reader knows how many floats follow. A matrix of three
        // prices is written as the int 3 and then three floats.
        dest.writeInt(fuelPrices.size());
        for(i=0; i<fuelPrices.size(); i++) dest.writeFloat(fuelPrices.get(i));
        dest.writeFloat(station.getBestPricePerLiter());
        // Put discount parcelable. May be null
        dest.writeParcelable(station.getDiscount() != null ?
                new FillingStationsDiscountParcelable(station.getDiscount()) : null, 0);
        // The seller type also travels as its position.
        dest.writeInt(station.getFuelSender().getPosition());
        dest.writeDouble(station.getDistance());
        dest.writeDouble(station.getDistanceToRoute());
        dest.writeDouble(station.getDistanceToRouteOrigin());
        dest.writeFloat(station.getSavings());
    }
    
    public FillingStationParcelable(Parcel source) {
        initDateFormat();
        final int fid = source.readInt();
        final String countryDivision = source.readString();
        final String town = source.readString();
        final int postcode = source.readInt();
        final String address = source.readString();
        final double latitude = source.readDouble();
        final double longitude = source.readDouble();
        final String sign = source.readString();
        final String wholesaler = source.readString();
        final FillingStation.Brand brand = FillingStation.Brand.getBrandFromValue(source.readInt());
        final FillingStation.AccessLevel allowedClients = FillingStation.AccessLevel.fromPosition(source.readInt());
        final String businessHours = source.readString();
        // The Madrid zone only affects how the calendar presents its fields. setTimeInMillis
        // restores the same instant, and getTime below returns a Date for it.
        final GregorianCalendar calStationDate = new GregorianCalendar(TimeZone.getTimeZone("Europe/Madrid"), Locale.US);
        calStationDate.setTimeInMillis(source.readLong());
        FuelPricesMatrix stationFuelPricesMatrix = new FuelPricesMatrix();
        // Prices are read as the count written first, then that many floats, which loadFromList
        // turns back into a matrix.
        final int nFuels = source.readInt();
        final List<Float> stationFuelPricesList = new ArrayList<Float>(nFuels);
        for(int i=0; i<nFuels; i++) stationFuelPricesList.add(source.readFloat());
        stationFuelPricesMatrix.loadFromList(stationFuelPricesList);
        // Read best price from this station
        final float stationBestPricePerLiter = source.readFloat();
        // Read discount. May be null, it was written as a FillingStationsDiscountParcelable
        final FillingStationsDiscountParcelable discountParcelable =
                source.readParcelable(FillingStationsDiscountParcelable.class.getClassLoader());
        // Translate the parcelable or null to filling station discount
        final FillingStationsDiscount stationDiscount = discountParcelable != null ?
                discountParcelable.getDiscount() : null;
        // Fuel sender
        final FillingStation.SellerType fuelSender =
                FillingStation.SellerType.fromPosition(source.readInt());
        // Distances
        final double stationDistance = source.readDouble();
        final double stationDistanceToRoute = source.readDouble();
        final double stationDistanceToRouteOrigin = source.readDouble();
        final float stationSavings = source.readFloat();

        // Every value read above goes to the FillingStation constructor; the discount may be null,
        // just as it was written.
        station = new FillingStation(fid, countryDivision, town, postcode, address,
                latitude, longitude, sign, wholesaler, brand, allowedClients,
                businessHours, calStationDate.getTime(), stationFuelPricesMatrix,
                stationBestPricePerLiter, stationDiscount, fuelSender,
                stationDistance, stationDistanceToRoute, stationDistanceToRouteOrigin,
                stationSavings);
    }
    
    /**
     * Android needs this public static CREATOR field to unmarshal the class; createFromParcel
     * defers to the Parcel constructor.
     */
    public static final Parcelable.Creator<FillingStationParcelable> CREATOR = new Parcelable.Creator<FillingStationParcelable>() {
        @Override
        public FillingStationParcelable createFromParcel(Parcel source) {
            return new FillingStationParcelable(source);
        }
        @Override
        public FillingStationParcelable[] newArray(int size) {
            return new FillingStationParcelable[size];
        }
    };
}
