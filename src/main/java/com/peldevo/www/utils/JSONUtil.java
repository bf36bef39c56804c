/*
 * Declares an empty utility class with no fields or methods.
 */
package com.peldevo.www.utils;

public class JSONUtil {
}
