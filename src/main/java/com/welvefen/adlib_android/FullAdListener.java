/*
 * Single-method callback interface; implementers receive closeAd with no arguments or result.
 */
package com.welvefen.adlib_android;

public interface FullAdListener {
  void closeAd();

}
