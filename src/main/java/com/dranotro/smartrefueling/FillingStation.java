package com.dranotro.smartrefueling;

import com.google.android.gms.maps.model.LatLng;

import java.util.TimeZone;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Station record holding location, brand, prices and per-query results such as distances, savings
 * and the chosen discount. Every constructor sets all fields through initialize.
 */
public final class FillingStation implements Cloneable {
	protected String sign;
	protected String town;
	protected String wholesaler;

	protected Brand brand;

	/**
	 * Each constant takes (position, value). Position is its 0-based index in alphabetical order;
	 * value is the numeric id listed above. Example: BP is at position 4 but has value 7. Both
	 * numbers must stay unique within the enum, because each lookup map keeps only the last brand
	 * put under a key.
	 */
	public enum Brand {
		/*
			0 - Other
			1 - Repsol
			2 - CEPSA
			3 - Galp
			4 - Campsa
			5 - Shell
			6 - Petronor
			7 - BP
			8 - Carrefour
			9 - Eroski
			10 - Alcampo
			11 - Avia
			12 - Ballenoil
			13 - Bonarea
			14 - Disa
			15 - E.Leclerc
			16 - Esso
			17 - Evolution
			18 - Meroil
			19 - PCAN
			20 - Petrocat
			21 - Texaco
			22 - Tgas
			23 - Valcarce
		 */

		ALCAMPO(0, 10),
		AVIA(1, 11),
		BALLENOIL(2, 12),
		BONAREA(3, 13),
		BP(4, 7),
		CAMPSA(5, 4),
		CARREFOUR(6, 8),
		CEPSA(7, 2),
		DISA(8, 14),
		E_LECLERC(9, 15),
		EROSKI(10, 9),
		ESSO(11, 16),
		EVOLUTION(12, 17),
		GALP(13, 3),
		MEROIL(14, 18),
		OTHER(15, 0),
		PCAN(16, 19),
		PETROCAT(17, 20),
		PETRONOR(18, 6),
		REPSOL(19, 1),
		SHELL(20, 5),
		TEXACO(21, 21),
		TGAS(22, 22),
		VALCARCE(23, 23);

		/**
		 * Static initializers run in textual order, so this map must stay declared above the block
		 * that fills it.
		 */
		private static final Map<Integer, Brand> BRANDS_BY_POSITION = new HashMap<>();
		public static final int SIZE;
		static {
			for (Brand b : values()) {
				BRANDS_BY_POSITION.put(b.getPosition(), b);
			}
			// Counts every constant, currently 24, so positions 0 to SIZE - 1 are all mapped.
			SIZE = Brand.values().length;
		}
		/**
		 * Retrieves the Brand corresponding to a given position assuming
		 * that {@code position} was obtained through {@link #getPosition()}.
		 *
		 * @param position the desired brand position.
		 * @return the Brand enumeration corresponding to {@code position}, or
		 * {@code null} if invalid {@code position} is provided.
		 */
		public static Brand getBrandFromPosition(final int position) {
			// Returns null for any position without a constant, such as -1 or SIZE.
			return BRANDS_BY_POSITION.get(position);
		}

		/**
		 * Declared above its filling block for the same ordering reason as BRANDS_BY_POSITION.
		 */
		private static final Map<Integer, Brand> BRANDS_BY_VALUE = new HashMap<>();
		static {
			for (Brand b : values()) {
				BRANDS_BY_VALUE.put(b.getValue(), b);
			}
		}
		/**
		 * Retrieves the Brand corresponding to a given value assuming
		 * that {@code value} was obtained through {@link #getValue()}.
		 *
		 * @param value the desired brand value.
		 * @return the Brand enumeration corresponding to {@code value}, or
		 * {@code null} if invalid {@code value} is provided.
		 */
		public static Brand getBrandFromValue(final int value) {
			// Returns null for an unknown value; OTHER has value 0 and is never used as a fallback
			// here.
			return BRANDS_BY_VALUE.get(value);
		}

		private final int position;
		private final int value;
		Brand(final int position, final int value) {
			this.position = position;
			this.value = value;
		}
		/**
		 * The position of this brand in the alphabetically sorted list of brands.
		 *
		 * In order to obtain the enumeration value corresponding to a given
		 * position, use {@link #getBrandFromPosition(int)}.
		 *
		 * @return the 0-based position of this brand.
		 */
		public int getPosition() { return position; }

		/**
		 * The value identifying this brand. In order to obtain the enumeration
		 * value corresponding to a given value, use {@link #getBrandFromValue(int)}.
		 *
		 * @return the value of this brand.
		 */
		public int getValue() {	return value; }
	}

	public String getSign() {
		return sign;
	}
	public String getWholesaler() {
		return wholesaler;
	}
	public String getTown() {
		return town;
	}

	/**
	 * Positions must stay unique, and fromPosition returns null for any position not listed.
	 */
	public enum AccessLevel {
		PUBLIC(0),
		RESTRICTED(1);

		private static final Map<Integer, AccessLevel> ACCESS_BY_POSITION = new HashMap<>();
		public static final int COUNT;
		static {
			for (AccessLevel b : values()) {
				ACCESS_BY_POSITION.put(b.getPosition(), b);
			}
			COUNT = AccessLevel.values().length;
		}
		public static AccessLevel fromPosition(final int position) {
			return ACCESS_BY_POSITION.get(position);
		}

		private final int position;

		AccessLevel(final int position) {
			this.position = position;
		}

		public int getPosition() {
			return position;
		}
	}

	/**
	 * Same lookup rule as AccessLevel: positions not listed map to null.
	 */
	public enum SellerType {
		WHOLESALER(0),
		RETAILER(1);

		private static final Map<Integer, SellerType> TYPE_BY_POSITION = new HashMap<>();
		public static final int COUNT;
		static {
			for (SellerType b : values()) {
				TYPE_BY_POSITION.put(b.getPosition(), b);
			}
			COUNT = SellerType.values().length;
		}
		public static SellerType fromPosition(final int position) {
			return TYPE_BY_POSITION.get(position);
		}

		private final int position;

		SellerType(final int position) {
			this.position = position;
		}

		public int getPosition() {
			return position;
		}
	}

	protected AccessLevel allowedClients;
	protected String businessHours;
	protected Date fuelDate;
	protected FuelPricesMatrix fuelPricesMatrix;
	protected float bestPricePerLiter;
	protected FillingStationsDiscount discount;

	protected SellerType fuelSender;

	protected double distance;
	protected double distanceToRoute;
	protected double distanceToRouteOrigin;
	protected float savings;

	protected int fid;
	protected String countryDivision;
	protected int postcode;
	protected String address;
	protected double latitude;
	protected double longitude;
	protected LatLng latLng;

	public int getFid() {
		return fid;
	}
	public String getCountryDivision() {
		return countryDivision;
	}
	public int getPostcode() {
		return postcode;
	}
	public String getAddress() {
		return address;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public Brand getBrand() {
		return brand;
	}
	public AccessLevel getAllowedClients() {
		return allowedClients;
	}
	public String getBusinessHours() {
		return businessHours;
	}
	public Date getFuelDate() {
		return fuelDate;
	}
	public FuelPricesMatrix getFuelPricesMatrix() {
		return fuelPricesMatrix;
	}
	public float getBestPricePerLiter() {return bestPricePerLiter;}
	public FillingStationsDiscount getDiscount() {return discount;}
	public SellerType getFuelSender() {
		return fuelSender;
	}

	/**
	 * Placeholder state: coordinates at positive infinity, best price at Float.MAX_VALUE,
	 * distances and savings at -1. The matrix is non-null so that clone and applyDiscounts have
	 * one to work on.
	 */
	public FillingStation() {
		initialize(0, null, null, 0, null,
			Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
			null, null, null, null, null,
			null, new FuelPricesMatrix(), Float.MAX_VALUE, null, null,
			-1, -1, -1, -1
		);
	}

	public FillingStation(
		int fid,
		String countryDivision,
		String town,
		int postcode,
		String address,
		double latitude,
		double longitude,
		String sign,
		String wholesaler,
		Brand brand,
		AccessLevel allowedClients,
		String businessHours,
		SellerType fuelSender
	){
		// Leaves fuel date and discount null, best price at Float.MAX_VALUE, and distances and
		// savings at -1.
		initialize(fid, countryDivision, town, postcode, address,
				latitude, longitude, sign, wholesaler, brand, allowedClients,
				businessHours, null, new FuelPricesMatrix(), Float.MAX_VALUE, null, fuelSender,
				-1, -1, -1, -1);
	}

	public FillingStation(
		int fid,
		String countryDivision,
		String town,
		int postcode,
		String address,
		double latitude,
		double longitude,
		String sign,
		String wholesaler,
		Brand brand,
		AccessLevel allowedClients,
		String businessHours,
		Date fuelDate,
		FuelPricesMatrix fuelPricesMatrix,
			float bestPricePerLiter,
			FillingStationsDiscount discount,
		SellerType fuelSender,
		double distance,
		double distanceToRoute,
		double distanceToRouteOrigin,
			float savings
	){
		initialize(fid, countryDivision, town, postcode, address,
				latitude, longitude, sign, wholesaler, brand, allowedClients,
				businessHours, fuelDate, fuelPricesMatrix, bestPricePerLiter, discount, fuelSender,
				distance, distanceToRoute, distanceToRouteOrigin, savings);
	}

	/**
	 * Public, so an existing instance can be refilled. Every field is overwritten, including
	 * discount and the distance and savings results.
	 */
	public void initialize(
		int fid,
		String countryDivision,
		String town,
		int postcode,
		String address,
		double latitude,
		double longitude,
		String sign,
		String wholesaler,
		Brand brand,
		AccessLevel allowedClients,
		String businessHours,
		Date fuelDate,
		FuelPricesMatrix fuelPricesMatrix,
			float bestPricePerLiter,
			FillingStationsDiscount discount,
		SellerType fuelSender,
		double distance,
		double distanceToRoute,
		double distanceToRouteOrigin,
			float savings
	){
		this.fid = fid;
		this.countryDivision = countryDivision;
		this.town = town;
		this.postcode = postcode;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
		// Drops the cached LatLng so that getLatLng rebuilds it from the new coordinates.
		latLng = null;
		this.sign = sign;
		this.wholesaler = wholesaler;
		this.brand = brand;
		this.allowedClients = allowedClients;
		this.businessHours = businessHours;
		this.fuelDate = fuelDate;
		this.fuelPricesMatrix = fuelPricesMatrix;
		this.bestPricePerLiter = bestPricePerLiter;
		this.discount = discount;
		this.fuelSender = fuelSender;
		this.distance = distance;
		this.distanceToRoute = distanceToRoute;
		this.distanceToRouteOrigin = distanceToRouteOrigin;
		this.savings = savings;
	}

	@SuppressWarnings("MethodDoesntCallSuperMethod")
	@Override
	protected FillingStation clone() {
		FillingStation result = null;
		try {
			// The class implements Cloneable, so this call does not throw and result is set.
			result = (FillingStation) super.clone();
		} catch (CloneNotSupportedException e) {
			// should never happen
		}
		result.fuelPricesMatrix = fuelPricesMatrix.clone();
		return result;
	}

	/**
	 * Resets bestPricePerLiter to the undiscounted price for fuelType, then lowers it to the
	 * cheapest covering discount and records that discount. Example: base 1.500, a 5 cent discount
	 * gives 1.450 and a 3 percent discount gives 1.455, so the cents discount wins. The recorded
	 * discount is cleared first, so a station that no discount covers carries none.
	 */
	public void applyDiscounts(int fuelType, Collection<FillingStationsDiscount> discounts) {
		// Every discount is applied to the undiscounted price
		float basePrice = bestPricePerLiter = fuelPricesMatrix.getPrice(fuelType, 0);
		discount = null;
		// A null or empty collection leaves the undiscounted price as the best.
		if (discounts != null && !discounts.isEmpty()) {
			for (FillingStationsDiscount oneDiscount : discounts) {
				// Discounts whose brand set lacks this station's brand are skipped. getBrands()
				// must not return null.
				if (oneDiscount.getBrands().contains(brand)) {
					float tryDiscountPrice = oneDiscount.getDiscountedPricePerLiter(basePrice);
					// The strict comparison keeps the earliest of equally cheap discounts, and it
					// never picks a discount that fails to lower the price.
					if (tryDiscountPrice < bestPricePerLiter) {
						bestPricePerLiter = tryDiscountPrice;
						discount = oneDiscount;
					}
				}
			}
		}
	}
	public double getDistance() {
		return distance;
	}
	public double getDistanceToRoute() {
		return distanceToRoute;
	}
	public double getDistanceToRouteOrigin() {
		return distanceToRouteOrigin;
	}
	public float getSavings() {
		return savings;
	}
	public LatLng getLatLng() {
		// Built on first use and cached until initialize clears it.
		if (latLng == null) {
			latLng = new LatLng(latitude, longitude);
		}
		return latLng;
	}
	@Override
	public String toString() {
		String fuelDateString = "null";
		if (fuelDate != null) {
			// Always formats in Madrid time, whatever the device time zone; only the locale
			// follows the device.
			DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm", Locale.getDefault());
			sdf.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));
			fuelDateString = sdf.format(fuelDate);
		}
		return new StringBuilder()
			.append("FillingStation{")
			.append("fid=")
			.append(fid)
			.append(", countryDivision='").append(countryDivision == null ? "null" : countryDivision).append('\'')
			.append(", town='").append(town == null ? "null" : town).append('\'')
			.append(", postcode=")
			.append(postcode)
			.append(", address='").append(address == null ? "null" : address).append('\'')
			.append(", latitude=")
			.append(latitude)
			.append(", longitude=")
			.append(longitude)
			.append(", sign='").append(sign == null ? "null" : sign).append('\'')
			.append(", wholesaler='").append(wholesaler == null ? "null" : wholesaler).append('\'')
			.append(", allowedClients='").append(allowedClients).append('\'')
			.append(", businessHours='").append(businessHours == null ? "null" : businessHours).append('\'')
			.append(", fuelDate='").append(fuelDateString).append('\'')
			.append(", fuelPricesMatrix=").append(fuelPricesMatrix == null ? "null" : fuelPricesMatrix.toString())
			.append(", fuelSender='").append(fuelSender == null ? "null" : fuelSender).append('\'')
			.append(", distance=").append(distance).append('\'')
			.append(", distanceToRoute=").append(distanceToRoute).append('\'')
			.append(", distanceToRouteOrigin=").append(distanceToRouteOrigin)
			.append(", savings=").append(savings)
			.append('}')
			.toString();
	}

}
