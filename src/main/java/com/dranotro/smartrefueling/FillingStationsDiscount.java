/*
 * Holds a named per-litre fuel discount made of a cent amount and a percentage, plus the set of
 * brands it covers. The two amounts can be applied in either order. Setters keep two derived
 * fields in step with cents and percent, and getDiscountedPricePerLiter reads only those derived
 * fields. Equality and hashing use the user-visible fields. Cloning gives the copy its own brand
 * set.
 */
package com.dranotro.smartrefueling;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public final class FillingStationsDiscount implements Cloneable {
	protected String name;
	protected float cents;
	protected float percent;
	protected boolean percentBeforeCents;
	protected Set<FillingStation.Brand> brands;
	/**
	 * Cents converted to euros, kept in step by setAll and setCents; writing the protected cents
	 * field directly leaves this stale.
	 */
	private float centsInEuros;
	/**
	 * Multiplier left after the percentage, e.g. 3 percent gives 0.97; kept in step by setAll and
	 * setPercent.
	 */
	private float percentFactor;

	public Set<FillingStation.Brand> getBrands() {
		return brands;
	}

	public float getCents() {
		return cents;
	}

	/**
	 * Example with price 1.500, 5 cents and 3 percent: percent first gives 1.500*0.97-0.05 =
	 * 1.405, cents first gives 0.97*(1.500-0.05) = 1.4065.
	 */
	public float getDiscountedPricePerLiter(float originalPrice) {
		if (percentBeforeCents) {
			return originalPrice * percentFactor - centsInEuros;
		}
		return percentFactor * (originalPrice - centsInEuros);
	}

	public String getName() {
		return name;
	}

	public float getPercent() {
		return percent;
	}

	public boolean isPercentBeforeCents() {
		return percentBeforeCents;
	}

	/**
	 * Returns to the state of the no-argument constructor: no name, zero amounts, cents first and
	 * an empty brand set.
	 */
	public void resetAll() {
		setAll(null, 0, 0, false, new LinkedHashSet<>());
	}

	public void setAll(String name, float cents, float percent, boolean percentBeforeCents, Set<FillingStation.Brand> brands) {
		this.name = name;
		this.cents = cents;
		centsInEuros = cents / 100;
		this.percent = percent;
		percentFactor = (100 - percent) / 100;
		this.percentBeforeCents = percentBeforeCents;
		this.brands = brands;
	}

	public void setBrands(Set<FillingStation.Brand> brands) {
		this.brands = brands;
	}

	public void setCents(float cents) {
		this.cents = cents;
		centsInEuros = cents / 100;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPercent(float percent) {
		this.percent = percent;
		percentFactor = (100 - percent) / 100;
	}

	public void setPercentBeforeCents(boolean percentBeforeCents) {
		this.percentBeforeCents = percentBeforeCents;
	}

	public FillingStationsDiscount(String name, float cents, float percent, boolean percentBeforeCents, Set<FillingStation.Brand> brands) {
		setAll(name, cents, percent, percentBeforeCents, brands);
	}

	public FillingStationsDiscount() {
		setAll(null, 0, 0, false, new LinkedHashSet<>());
	}

	@Override
	public String toString() {
		return "FillingStationsDiscount{" +
			"name='" + ((name == null) ? "null" : name) + '\'' +
			", cents=" + cents +
			", percent=" + percent +
			", percentBeforeCents=" + percentBeforeCents +
			", brands=" + ((brands == null) ? "null" : Arrays.toString(brands.toArray())) +
			'}';
	}

	@Override
	public boolean equals(Object o) {
		// Anything that is not a discount falls back to Object's identity comparison.
		if (!(o instanceof FillingStationsDiscount)) {
			return super.equals(o);
		}
		FillingStationsDiscount other = (FillingStationsDiscount) o;
		if ((name == null && other.name != null) || (name != null && !name.equals(other.name))) {
			return false;
		}
		if (cents != other.cents) {
			return false;
		}
		if (percent != other.percent) {
			return false;
		}
		if (percentBeforeCents != other.percentBeforeCents) {
			return false;
		}
		// Brands are compared as sets: equal size and every brand of this set present in the
		// other, whatever their order.
		if ((brands == null && other.brands != null) || (brands != null && other.brands == null)) {
			return false;
		}
		if (brands == null) {
			return true;
		}
		if (brands.size() != other.brands.size()) {
			return false;
		}
		for (FillingStation.Brand check : brands) {
			if (!other.brands.contains(check)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Built from the fields that equals compares.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(name, cents, percent, percentBeforeCents, brands);
	}

	@SuppressWarnings("MethodDoesntCallSuperMethod")
	@Override
	public FillingStationsDiscount clone() {
		FillingStationsDiscount result = null;
		try {
			result = (FillingStationsDiscount) super.clone();
		} catch (CloneNotSupportedException e) {
			// should never happen
		}
		// The shallow copy would share the brand set, so the clone gets its own LinkedHashSet, and
		// editing its brands leaves the original untouched.
		result.brands = new LinkedHashSet<>();
		result.brands.addAll(brands);
		return result;
	}
}
