/*
 * Declares an empty public class with no fields or methods at all.
 */
package com.velvetec.core;

public class Constants {
}
