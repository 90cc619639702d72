/*
 * Subclasses WebActivity with no added members, inheriting all its behavior.
 */
package com.soltefen.hchess.mi;

import androidx.annotation.Keep;

import com.cocos.game.WebActivity;

@Keep
public class AppWebView extends WebActivity {
}
