/*
 * Moves a FillingStationsDiscount through an Android Parcel. writeToParcel writes the name, cents,
 * percent, the percent-before-cents flag and the brands. The Parcel constructor reads them back in
 * that same order into a new discount, which it fills with setAll.
 */
package com.dranotro.smartrefueling;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Set;

public class FillingStationsDiscountParcelable implements Parcelable {
    
    protected FillingStationsDiscount discount;
    
    protected void initFields() {
    }

    public FillingStationsDiscount getDiscount() {
        return discount;
    }

    public FillingStationsDiscountParcelable() {
        initFields();
        this.discount = new FillingStationsDiscount();
    }

    public FillingStationsDiscountParcelable(FillingStationsDiscount discount) {
        initFields();
        this.discount = discount;
    }
    
    public FillingStationsDiscountParcelable(Parcel source) {
        initFields();
        discount = new FillingStationsDiscount();
        final String discountName = source.readString();
        final float discountCents = source.readFloat();
        final float discountPercent = source.readFloat();
        // The flag was written as a boxed value, so it comes back as a Boolean and is unboxed
        // here.
        final boolean discountPercentBeforeCents = (boolean) source.readValue(Boolean.class.getClassLoader());
        Set<FillingStation.Brand> discountBrands = null;
        final Object[] discountBrandsArray = source.readArray(FillingStation.Brand.class.getClassLoader());
        // A brand set written as null reads back as a null array, and null is then passed to
        // setAll.
        if(discountBrandsArray != null) {
            // Brands are added to the new discount's own set, which is then handed to setAll along
            // with the other values.
            discountBrands = discount.getBrands();
            for(Object discountBrand : discountBrandsArray)
                discountBrands.add((FillingStation.Brand) discountBrand);
        }
        discount.setAll(discountName, discountCents, discountPercent, discountPercentBeforeCents,
                discountBrands);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(discount.getName());
        dest.writeFloat(discount.getCents());
        dest.writeFloat(discount.getPercent());
        dest.writeValue(discount.isPercentBeforeCents());
        // Brands travel as an array of enum constants, or as null when there is no set.
        dest.writeArray(discount.getBrands() != null ? discount.getBrands().toArray() : null);
    }


    public static final Creator<FillingStationsDiscountParcelable> CREATOR = new Creator<FillingStationsDiscountParcelable>() {
        @Override
        public FillingStationsDiscountParcelable createFromParcel(Parcel source) {
            return new FillingStationsDiscountParcelable(source);
        }
        @Override
        public FillingStationsDiscountParcelable[] newArray(int size) {
            return new FillingStationsDiscountParcelable[size];
        }
    };
}
