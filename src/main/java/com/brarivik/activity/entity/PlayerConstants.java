/*
 * Declares the public class PlayerConstants, which has no fields or methods.
 */
package com.brarivik.activity.entity;

public class PlayerConstants {
}
