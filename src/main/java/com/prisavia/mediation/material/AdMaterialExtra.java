package com.prisavia.mediation.material;

/**
 * What a network tells of an ad's material beyond the common fields; the networks of this tree
 * tell nothing more.
 */
public class AdMaterialExtra {
}
