/*
 * Single-method callback interface; implementers receive onCompleted with no arguments or result.
 */
package com.welvefen.adlib_android;

public interface PlayerInterface {
  void onCompleted();

}
