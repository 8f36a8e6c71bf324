/*
 * Declares an empty final class with no fields or methods.
 */
package com.prisavia.mediation.util;

public final class AdUtil$$ExternalSyntheticBackport0 {

}
