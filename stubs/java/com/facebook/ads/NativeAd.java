/*
 * Stand-in for the ad service's SDK, which no registry serves: the app names the native ad only
 * as a type.
 */
package com.facebook.ads;

public class NativeAd {
}
