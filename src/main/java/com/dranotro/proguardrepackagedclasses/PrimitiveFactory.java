package com.dranotro.proguardrepackagedclasses;

import java.security.GeneralSecurityException;

/**
 * Creates a primitive from {@link KeyData}, and reports the input and output classes it was
 * registered with.
 */
public abstract class PrimitiveFactory {
  /**
   * Constructs a primitive from the provided key data.
   *
   * @param keyData the data to build the primitive from.
   * @return the constructed primitive.
   * @throws GeneralSecurityException if the primitive cannot be built.
   */
  public abstract Object createPrimitive(KeyData keyData)
      throws GeneralSecurityException;

  /**
   * Returns the input class object of this factory.
   */
  public final Class getInputClass() {
    return inputClass;
  }

  /**
   * Returns the output class object of this factory.
   */
  public final Class getOutputClass() {
    return outputClass;
  }

  /**
   * Both are fixed at construction, and the getters return them unchanged.
   */
  private final Class inputClass;
  private final Class outputClass;

  /**
   * This constructor is package-private and requires a ConstructorToken, so only this package can
   * create subclasses. The token itself is not stored.
   */
  PrimitiveFactory(Class inputClass, Class outputClass, ConstructorToken token) {
    this.inputClass = inputClass;
    this.outputClass = outputClass;
  }

  /**
   * Creates a {@link PrimitiveFactory} that delegates construction to the given registry.
   */
  public static PrimitiveFactory create(
      ProviderRegistry registry, Class inputClass, Class outputClass) {
    return new PrimitiveFactoryImpl(inputClass, outputClass, registry);
  }
}
