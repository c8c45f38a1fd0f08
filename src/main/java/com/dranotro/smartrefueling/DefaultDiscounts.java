/*
 * Builds a fixed table of ten fuel discount cards once, in the static initializer, when the class
 * is first initialised. Each card is a new FillingStationsDiscount: the set returned by its own
 * getBrands is filled with the brands where it applies, then passed back with a label and amounts
 * to setAll. The finished cards end up in the shared discounts array in the order they are
 * declared.
 */
package com.dranotro.smartrefueling;

import java.util.Set;

/**
 * Default discounts cards
 */
public class DefaultDiscounts {
    /**
     * Filled only by the static block below and not final, so code in the package or subclasses
     * can replace or reorder the ten entries.
     */
    protected static FillingStationsDiscount[] discounts;

    static {
        // Discount 1. Alcampo 3c/L
        FillingStationsDiscount alcampo3 = new FillingStationsDiscount();
        Set<FillingStation.Brand> brands = alcampo3.getBrands();
        brands.add(FillingStation.Brand.ALCAMPO);
        // Across all ten cards, the second argument matches the cents-per-litre figure in the
        // label (3 for "3c/L") and the third matches the percentage (8 for "8%"), with the other
        // left at 0.
        alcampo3.setAll("ALCAMPO 3c/L", 3, 0, false, brands);

        // Discount 2. Alcampo 5c/L
        FillingStationsDiscount alcampo5 = new FillingStationsDiscount();
        // The shared local is re-fetched from each new card, so brands added for an earlier card
        // are never added to this one's set.
        brands = alcampo5.getBrands();
        brands.add(FillingStation.Brand.ALCAMPO);
        alcampo5.setAll("ALCAMPO 5c/L", 5, 0, false, brands);

        // Discount 3. Carrefour 8%
        FillingStationsDiscount carrefour8 = new FillingStationsDiscount();
        brands = carrefour8.getBrands();
        brands.add(FillingStation.Brand.CARREFOUR);
        carrefour8.setAll("CARREFOUR 8%", 0, 8, false, brands);

        // Discount 4. Cepsa 3%
        FillingStationsDiscount cepsa3 = new FillingStationsDiscount();
        brands = cepsa3.getBrands();
        brands.add(FillingStation.Brand.CEPSA);
        cepsa3.setAll("CEPSA 3%", 0, 3, false, brands);

        // Discount 5. Cepsa 5%
        FillingStationsDiscount cepsa5 = new FillingStationsDiscount();
        brands = cepsa5.getBrands();
        brands.add(FillingStation.Brand.CEPSA);
        cepsa5.setAll("CEPSA 5%", 0, 5, false, brands);

        // Discount 6. Galp 4c/L
        FillingStationsDiscount race4 = new FillingStationsDiscount();
        brands = race4.getBrands();
        brands.add(FillingStation.Brand.GALP);
        race4.setAll("RACE 4c/L", 4, 0, false, brands);

        // Discount 7. Repsol 2%
        FillingStationsDiscount repsol2 = new FillingStationsDiscount();
        brands = repsol2.getBrands();
        // Three brands share this card, so a station of any of them qualifies; the 3% card below
        // lists the same three.
        brands.add(FillingStation.Brand.CAMPSA);
        brands.add(FillingStation.Brand.PETRONOR);
        brands.add(FillingStation.Brand.REPSOL);
        repsol2.setAll("REPSOL 2%", 0, 2, false, brands);

        // Discount 8. Repsol 3%
        FillingStationsDiscount repsol3 = new FillingStationsDiscount();
        brands = repsol3.getBrands();
        brands.add(FillingStation.Brand.CAMPSA);
        brands.add(FillingStation.Brand.PETRONOR);
        brands.add(FillingStation.Brand.REPSOL);
        repsol3.setAll("REPSOL 3%", 0, 3, false, brands);

        // Discount 9. Santander 123 3%
        FillingStationsDiscount santander3 = new FillingStationsDiscount();
        brands = santander3.getBrands();
        // Adds every Brand value, so this card applies at any station, including brands added to
        // the enum later.
        for (FillingStation.Brand b : FillingStation.Brand.values())
            brands.add(b);
        santander3.setAll("SANTANDER 123 3%", 0, 3, false, brands);

        // Discount 10. Visa ING 3%
        FillingStationsDiscount visaIng3 = new FillingStationsDiscount();
        brands = visaIng3.getBrands();
        brands.add(FillingStation.Brand.GALP);
        brands.add(FillingStation.Brand.SHELL);
        visaIng3.setAll("VISA ING 3%", 0, 3, false, brands);

        // The index of each card here is its position in this list.
        discounts = new FillingStationsDiscount[] {
                alcampo3, alcampo5, carrefour8, cepsa3, cepsa5, race4,
                repsol2, repsol3, santander3, visaIng3};
    }
}
