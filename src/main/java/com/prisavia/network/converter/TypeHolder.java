package com.prisavia.network.converter;

/**
 * Carries a result type into PrisaviaNetworkTask.execute: new TypeHolder<X>(){} fixes X in the
 * generic superclass of the anonymous subclass.
 */
public abstract class TypeHolder<T> {
}
