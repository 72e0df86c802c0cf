/*
 * Declares an empty public class with no fields or methods.
 */
package com.brivetro.PupilClient.utils;

public class Placeholder {
}
