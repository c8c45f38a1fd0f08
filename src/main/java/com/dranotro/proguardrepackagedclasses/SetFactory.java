/*
 * Builds a fresh set on each get() by asking every provider, in list order, for one element.
 */
package com.dranotro.proguardrepackagedclasses;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds a new set from the elements its providers give, in provider order.
 */
public final class SetFactory implements DependencySource {
    private final List<InstanceProvider> providers;

    public SetFactory(List<InstanceProvider> providers) {
        this.providers = providers;
    }

    public Set get() {
        // LinkedHashSet keeps insertion order and drops an element equal to an earlier one, so
        // three providers can yield fewer than three elements.
        Set set = new LinkedHashSet(providers.size());
        for (InstanceProvider provider : providers) {
            set.add(provider.get());
        }
        return set;
    }
}
