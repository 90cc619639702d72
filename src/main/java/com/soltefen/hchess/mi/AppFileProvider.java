/*
 * Subclasses the AndroidX FileProvider without changes, inheriting all its behavior.
 */
package com.soltefen.hchess.mi;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;

@Keep
public class AppFileProvider extends FileProvider {
}
