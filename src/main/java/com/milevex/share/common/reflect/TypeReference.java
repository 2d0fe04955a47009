/*
 * Empty abstract generic class with no members; subclasses supply its type argument.
 */
package com.milevex.share.common.reflect;

public abstract class TypeReference<T> {
}
