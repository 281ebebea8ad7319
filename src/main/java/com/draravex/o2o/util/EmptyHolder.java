/*
 * Declares a class with no fields or methods of its own.
 */
package com.draravex.o2o.util;

public class EmptyHolder {
}
