/*
 * Empty class with no fields or methods; an instance carries nothing but its type.
 */
package com.brivetro.PupilClient.entity;

public class WytPaperEvent {
}
