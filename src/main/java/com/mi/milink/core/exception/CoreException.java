/*
 * An IOException that carries an integer error code, where Integer.MIN_VALUE means "no code" when
 * the exception is printed.
 */
package com.mi.milink.core.exception;

import androidx.annotation.NonNull;

import java.io.IOException;

public class CoreException extends IOException {
    private final int errorCode;

    public CoreException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    @Override
    @NonNull
    public String toString() {
        String simpleName = this.getClass().getSimpleName();
        String msg = this.getLocalizedMessage();
        // For example, code 5 with message "x" gives "CoreException:code=5,msg=x". MIN_VALUE with
        // an empty message gives the full class name.
        if (this.errorCode == Integer.MIN_VALUE) {
            return msg != null && msg.length() > 0 ? simpleName + ":msg=" + msg : this.getClass().getName();
        } else {
            return msg != null && msg.length() > 0 ? simpleName + ":code=" + this.errorCode + ",msg=" + msg : simpleName + ":code=" + this.errorCode;
        }
    }
}
