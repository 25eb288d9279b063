/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookException (the stand-in login never fails).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
