/*
 * Declares an empty class with no members or behavior.
 */
package com.belvaza.imnew.model.n;

public class TimPlaceholder {
}
