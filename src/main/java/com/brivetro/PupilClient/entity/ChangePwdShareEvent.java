/*
 * Declares an empty class with no fields or methods, so an instance carries no data and is told
 * apart from other objects only by its type.
 */
package com.brivetro.PupilClient.entity;

public class ChangePwdShareEvent {
}
