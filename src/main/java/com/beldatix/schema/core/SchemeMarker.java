/*
 * Declares no members; it only marks the types that implement it.
 */
package com.beldatix.schema.core;

public interface SchemeMarker {
}
