package com.soltefen.hchess.mi;

import androidx.annotation.Keep;

import com.xiaoxi.NativeNotification;

@Keep
public class AppNotification extends NativeNotification {
}
