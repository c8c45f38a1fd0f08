/*
 * Type-constructor spec for an integer value. It keeps the value, a ModuleInfo that supplies
 * built-ins and a given supertype list, and it has no parameters, no declaration descriptor and is
 * never nullable.
 */
package com.dranotro.proguardrepackagedclasses;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class IntegerValueType implements TypeConstructorSpec {

    private ModuleInfo module;

    private ArrayList<TypeRef> supertypes;
    private long value;

    public IntegerValueType(long value, ModuleInfo module, ArrayList<TypeRef> supertypes) {
        this.value = value;
        this.module = module;
        this.supertypes = supertypes;
    }

    @Override
    public BuiltInTypes getBuiltIns() {
        return this.module.getBuiltIns();
    }

    @Override
    public Void getDeclarationDescriptor() {
        return null;
    }

    @Override
    public List<TypeParameterInfo> getParameters() {
        return CollectionsKt.emptyList();
    }

    @Override
    public Collection<TypeRef> getSupertypes() {
        // Returns the stored list itself, so callers share it with this object.
        return supertypes;
    }

    @Override
    public boolean isMarkedNullable() {
        return false;
    }

    @Override
    public TypeConstructorSpec refine(TypeRefiner kotlinTypeRefiner) {
        Intrinsics.checkNotNullParameter(kotlinTypeRefiner, "kotlinTypeRefiner");
        // Refinement leaves this type unchanged; only a null refiner is rejected.
        return this;
    }

    public String toString() {
        // For example, a value of 42 prints as IntegerValueType(42).
        return "IntegerValueType(" + this.value + ")";
    }
}
