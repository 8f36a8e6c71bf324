/*
 * Builds a JavaScript call expression from a function name and arguments and evaluates it in the
 * Cocos script engine on the game thread. callCocosMethod skips empty names, logs the text from
 * generateCommand and queues its evaluation with CocosHelper.runOnGameThread.
 */
package com.prisavia.cocos.bridge.core.util;

import android.app.Activity;
import android.text.TextUtils;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.logging.PrisaviaLog;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.lib.GlobalObject;

public class CocosUtil {

    /**
     * 在游戏线程中调用cocos方法
     * @param callbackName cocos方法名称
     * @param params 请注意参数的类型(eg : int str)
     */
    public static void callCocosMethod(String callbackName, final Object... params) {
        if (TextUtils.isEmpty(callbackName)) {
            return;
        }
        final String command = generateCommand(callbackName, params);
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, "callCocosMethod command: " + command);
        CocosHelper.runOnGameThread(() -> CocosJavascriptJavaBridge.evalString(command));
    }

    private static String generateCommand(String methodName, Object[] arguments) {
        // A null array, as from callCocosMethod(name, (Object[]) null), gives a call with no
        // arguments.
        if (arguments == null) {
            return methodName + "()";
        }

        StringBuilder command = new StringBuilder(methodName).append("(");
        for (int i = 0; i < arguments.length; ++i) {
            if (i > 0) {
                command.append(",");
            }
            Object val = arguments[i];
            if (val instanceof String) {
                // Backslashes are escaped first so the ones added for quotes and line breaks are
                // not doubled; the Java string a"b becomes "a\"b" in the script.
                val = ((String)val).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
                command.append("\"").append(val).append("\"");
            } else {
                // Other values go through String.valueOf, so numbers and booleans appear as
                // literals; name go with "x", 3 gives go("x",3).
                command.append(val);
            }
        }
        command.append(")");
        return command.toString();
    }

    public static Activity getCocosActivity() {
        return GlobalObject.getActivity();
    }
}
