package com.dranotro.smartrefueling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Utility class to store all fuel prices for sale in a filling station in a memory-efficient way
 * Facilitates serialization and deserialization
 */
public final class FuelPricesMatrix implements Cloneable {
    protected float[][] prices; // Matrix with fuel prices, one row per fuel type
    protected int numFuels; // Number of fuels available for sale

    /**
     * Changing the count clears all rows, so prices always has numFuels entries.
     */
    private void setNumFuels(int numFuels) {
        this.numFuels = numFuels;
        reset();
    }

    /**
     * Constructor
     * By default, the number of fuels is equal to the number of fuel types available
     */
    public FuelPricesMatrix() {
        setNumFuels(FuelType.values().length);
    }

    /**
     * Clone method
     *
     * @return object clone
     */
    @Override
    protected FuelPricesMatrix clone() {
        FuelPricesMatrix obj = null;
        try {
            // The class implements Cloneable, so super.clone does not throw here.
            obj = (FuelPricesMatrix) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        // Copy prices
        obj.prices = new float[numFuels][];
        // Rows are copied one by one, so the clone never shares a price array with this object.
        // Null rows stay null.
        for (int i = 0; i < numFuels; i++) {
            if (prices[i] == null)
                obj.prices[i] = null;
            else {
                obj.prices[i] = new float[prices[i].length];
                System.arraycopy(prices[i], 0, obj.prices[i], 0, prices[i].length);
            }
        }
        return obj;
    }

    /**
     * Get fuel prices as a List
     * The list is structured as follows:
     * [fuel1, number of prices1, prices1..., fuel2, number of prices2, prices2..., ...]
     * If a given fuel has no prices (empty), the triad <fuel1, 0,> is omitted
     * @return list of fuel prices
     */
    public List<Float> toList() {
        // Check all fuel types that have prices
        List<Float> fuelPrices = new ArrayList<>();
        // Loop through all available fuels
        for (int i = 0; i < numFuels; i++) {
            if (prices[i] != null && prices[i].length > 0) {
                // The fuel index and count are stored as floats. Fuel 2 with prices 1.4 and 1.5
                // gives [2, 2, 1.4, 1.5].
                fuelPrices.add((float) i); // Fuel type
                fuelPrices.add((float) prices[i].length); // Number of prices
                for (int j = 0; j < prices[i].length; j++)
                    fuelPrices.add(prices[i][j]);
            }
        }
        return fuelPrices;
    }

    /**
     * Get price for a given fuel type
     *
     * @param fuel  fuel type
     * @param index index of the price in the prices array for the type of fuel
     * @return price (0 if no price set or invalid type or index)
     */
    public float getPrice(int fuel, int index) {
        if (fuel >= numFuels || prices[fuel] == null || index >= prices[fuel].length)
            return 0.0f;
        return prices[fuel][index];
    }

    /**
     * Get prices for a given fuel type
     *
     * @param fuel fuel type
     * @return array of floats (null if no prices set or invalid type)
     */
    public float[] getPrices(int fuel) {
        if (fuel >= numFuels)
            return null;
        // This returns the stored row itself, so changes to it change this matrix.
        return prices[fuel];
    }

    /**
     * Get number of fuels
     *
     * @return number of fuels
     */
    public int getNumFuels() {
        return numFuels;
    }

    /**
     * Reset matrix (clear)
     */
    public void reset() {
        // The outer array is reused when its length already matches, and only the rows are
        // cleared.
        if (prices == null || prices.length != numFuels)
            prices = new float[numFuels][];
        for (int i = 0; i < numFuels; i++)
            prices[i] = null;
    }

    /**
     * Load matrix from list
     * This method will be used to deserialize prices matrix
     *
     * @param data list of fuel prices to load into memory
     */
    public void loadFromList(List<Float> data) {
        reset();
        int size = data.size();
        // A record needs its two header entries plus at least one more value. A trailing header
        // with no prices therefore leaves that row empty.
        for (int i = 0; i<size-2;) { // <fuel><numprices><price 1>...<price n>
            // Get fuel type and number of prices in array
            int fuel = data.get(i++).intValue();
            // A fuel index at or past numFuels makes the loop skip its numPrices values instead of
            // failing.
            int numPrices = data.get(i++).intValue();
            // Check fuel is valid
            if (fuel < numFuels) {
                // Allocate array and load prices
                prices[fuel] = new float[numPrices];
                // A truncated last record stops at the end of the data, and its remaining prices
                // stay 0.
                for (int j = 0; j < numPrices && i < size; j++)
                    prices[fuel][j] = data.get(i++).floatValue();
            }
            else
                i += numPrices; // Invalid fuel, skip
        }
    }

    /**
     * Load matrix from array (prices in thousandths)
     * [<fuel_type><num_prices><array_prices>, <fuel_type><num_prices><array_prices>...
     *
     * @param serialPrices array of prices
     */
    public void loadFromArray(int serialPrices[]) {
        reset();
        // Parse serial prices array
        int size = serialPrices.length;
        for (int i = 0; i<size-2;) { // <fuel><numprices><price 1>...<price n>
            // Get fuel type and number of prices in array
            int fuel = serialPrices[i++];
            int numPrices = serialPrices[i++];
            // Check fuel is valid
            if (fuel < numFuels) {
                // Allocate array and load prices
                prices[fuel] = new float[numPrices];
                // Prices come in thousandths: 1459 becomes 1.459.
                for (int j = 0; j < numPrices && i < size; j++)
                    prices[fuel][j] = serialPrices[i++] / 1000.0f;
            }
            else
                i += numPrices; // Invalid fuel, skip
        }
    }

    /**
     * Overridden toString method
     *
     * @return a string representing the object
     */
    @Override
    public String toString() {
        return "FuelPricesMatrix{" +
                "numFuels=" + numFuels +
                ", fuelPricesMatrix=" + Arrays.deepToString(prices) +
                '}';
    }
}
