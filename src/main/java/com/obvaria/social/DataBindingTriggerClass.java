/*
 * Holds no members; it is an empty public class in this package.
 */
package com.obvaria.social;

public class DataBindingTriggerClass {
}
