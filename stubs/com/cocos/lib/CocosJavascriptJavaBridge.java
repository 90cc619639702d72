/*
 * Stand-in for the Cocos engine's JavaScript evaluation: no script engine runs here, so each
 * script string is printed and kept, in order, for a caller to read.
 */
package com.cocos.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CocosJavascriptJavaBridge {
    public static final List<String> evaluated = new CopyOnWriteArrayList<>();

    public static void evalString(String script) {
        System.out.println("script eval: " + script);
        evaluated.add(script);
    }
}
