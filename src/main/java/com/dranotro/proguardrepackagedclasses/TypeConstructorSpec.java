/*
 * Parameters come as a List and so have an index order, while supertypes are a bare Collection
 * with no order promised. refine returns the same interface, so a refined constructor answers the
 * same queries.
 */
package com.dranotro.proguardrepackagedclasses;

import java.util.Collection;
import java.util.List;

/**
 * Describes a type constructor: its built-ins, declaration, parameters and supertypes.
 */
public interface TypeConstructorSpec {
    BuiltInTypes getBuiltIns();

    /**
     * The declaration behind the type, or null when there is none.
     */
    Object getDeclarationDescriptor();

    List<TypeParameterInfo> getParameters();

    Collection<TypeRef> getSupertypes();

    boolean isMarkedNullable();

    TypeConstructorSpec refine(TypeRefiner kotlinTypeRefiner);
}
