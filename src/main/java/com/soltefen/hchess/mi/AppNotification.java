/*
 * Subclasses NativeNotification with no added members, inheriting all its behavior.
 */
package com.soltefen.hchess.mi;

import androidx.annotation.Keep;

import rentaro.native_notification.NativeNotification;

@Keep
public class AppNotification extends NativeNotification {
}
