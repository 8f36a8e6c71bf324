package com.cocos.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the Cocos engine's JavaScript bridge: there is no script engine here, so each
 * string the library asks it to evaluate is recorded, in order, for the host to read.
 */
public class CocosJavascriptJavaBridge {

    private static final List<String> evaluated = new ArrayList<>();

    public static synchronized int evalString(String value) {
        evaluated.add(value);
        return 0;
    }

    /** Every string evaluated so far, oldest first. */
    public static synchronized List<String> evaluatedStrings() {
        return new ArrayList<>(evaluated);
    }
}
