package com.dranotro.smartrefueling;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Auxiliary class that can classify a price into a category
 */
public class PriceThresholds implements Parcelable {
    protected float unsetValue; // Value to consider as "not set" (classified as cheap)
    protected float neutralValue; // Value always classified as expensive
    protected float averagePrice; // Average price (considered as 100%)
    protected float tolerance; // Tolerance: to be applied to a price

    public enum PriceCategory {CHEAP, NORMAL, EXPENSIVE}

    /**
     * Constructor with default values
     */
    public PriceThresholds() {
        // Defaults: 0 marks an unset price, 2.0 is the neutral value, and the average is 1.3 with
        // a tolerance of 0.02.
        setThresholds(0.0f,2.0f,1.3f,0.02f); // default values
    }

    /**
     * Classify an input price into a category
     *
     * @param price input price
     * @return PriceCategory
     */
    public PriceCategory classify(float price) {
        // The unset check runs before the expensive test, so a price equal to unsetValue is CHEAP
        // even if it also equals neutralValue. Both checks use exact float equality.
        if (price==unsetValue || price<(averagePrice-tolerance)) return PriceCategory.CHEAP;
        if (price==neutralValue || price>(averagePrice+tolerance)) return PriceCategory.EXPENSIVE;
        // Bounds are inclusive. With the defaults, prices from roughly 1.28 to 1.32 are NORMAL,
        // lower ones CHEAP and higher ones EXPENSIVE.
        return PriceCategory.NORMAL;
    }

    /**
     * Set the thresholds to calculate how expensive a price is
     * The average price is the reference that gives what is considered a "normal" price
     * Any price lower than average-tolerance will be classified as "cheap"
     * Any price higher than average+tolerance will be classified as "expensive"
     * @param unset value used when a price is not provided (classified as cheap)
     * @param neutral value always classified as expensive
     * @param average average price (what is considered a "normal" price)
     * @param tolerance to consider "cheap" or "expensive" (applied to average price)
     */
    public void setThresholds (float unset, float neutral, float average, float tolerance) {
        unsetValue = unset;
        neutralValue = neutral;
        averagePrice = average;
        this.tolerance = tolerance;
    }

    /**
     * Implement method for Parcelable interface
     * @return (not used)
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Write this object to a parcel
     * @param dest destination parcel
     * @param flags (unused)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write all the properties into the parcel
        dest.writeFloat(unsetValue);
        // The write order must match the reads in the parcel constructor, which evaluates its
        // arguments left to right: unset, neutral, average, tolerance.
        dest.writeFloat(neutralValue);
        dest.writeFloat(averagePrice);
        dest.writeFloat(tolerance);
    }

    // Auxiliary static field CREATOR
    public static final Creator<PriceThresholds> CREATOR = new Creator<PriceThresholds>() {

        @Override
        public PriceThresholds createFromParcel(Parcel source) {
            return new PriceThresholds(source);
        }

        @Override
        public PriceThresholds[] newArray(int size) {
            return new PriceThresholds[size];
        }
    };

    /**
     * Auxiliary constructor from parcel
     * @param source source parcel
     */
    public PriceThresholds(Parcel source){
        // Read all properties from parcel
        setThresholds(source.readFloat(), source.readFloat(),
                source.readFloat(), source.readFloat());
    }
}
