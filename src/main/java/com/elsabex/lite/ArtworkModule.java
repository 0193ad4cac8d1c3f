/*
 * Declares an empty final class with no fields or methods.
 */
package com.elsabex.lite;

public final class ArtworkModule {}
