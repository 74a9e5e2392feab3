/*
 * A marker interface with no methods, passed to the listener's onScreenCapturer.
 */
package com.melredor.sdk;

public interface IScreenCapturerCallBack {
}
