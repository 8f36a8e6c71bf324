/*
 * Declares an empty final class with no fields or methods.
 */
package com.prisavia.oaid.impl.msa;

public final class MsaOaidProvider$$ExternalSyntheticBackport0 {
}
