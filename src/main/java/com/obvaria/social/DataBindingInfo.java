/*
 * Declares an empty public class in this package, with no fields or methods.
 */
package com.obvaria.social;

public class DataBindingInfo {
}
