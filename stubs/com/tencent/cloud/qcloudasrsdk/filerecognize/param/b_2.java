/*
 * Stand-in for the Tencent speech recogniser's file request (named as the project's code names
 * it): p() makes one, L sets the audio file's path and N its format.
 */
package com.tencent.cloud.qcloudasrsdk.filerecognize.param;

public class b_2 {
    private String path;
    private String format;

    public static b_2 p() {
        return new b_2();
    }

    public void L(String path) {
        this.path = path;
    }

    public void N(String format) {
        this.format = format;
    }

    public String path() {
        return path;
    }

    public String format() {
        return format;
    }
}
