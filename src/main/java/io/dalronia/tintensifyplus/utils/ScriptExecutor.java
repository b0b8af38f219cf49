/*
 * Evaluates a text expression with the JavaScript engine and returns the result formatted by
 * ValueFormat.formatDouble.
 */
package io.dalronia.tintensifyplus.utils;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class ScriptExecutor {
    public static ScriptEngineManager manager = new ScriptEngineManager();
    /**
     * getEngineByName returns null when no engine of that name is installed.
     */
    public static ScriptEngine engine = manager.getEngineByName("nashorn"); // 初始化脚本引擎

    public static String executeScript(String script) {
        // Boolean literals skip evaluation and come back unchanged.
        if (script.equals("true") || script.equals("false")) {
            return script;
        }
        boolean hasPercentage = false;
        // A trailing percent sign is stripped before evaluation and added back afterwards. For
        // example, "50%" is evaluated as "50" and returned as "50%". An empty script fails here,
        // outside the try block.
        if (script.charAt(script.length() - 1) == '%') {
            script = script.substring(0, script.length() - 1);
            hasPercentage = true;
        }
        try {
            String eval;
            // Scripts containing "return" are wrapped in a function body and called, because a
            // bare return statement is not valid at top level.
            if (script.contains("return")) {
                eval = ValueFormat.formatDouble(String.valueOf(engine.eval("function calculate() {" + script + "}; calculate();")));
            } else {
                eval = ValueFormat.formatDouble(String.valueOf(engine.eval(script)));
            }

            return hasPercentage ? eval + "%" : eval;
        } catch (Exception e) {
            // Any evaluation or formatting failure is rethrown as a NullPointerException whose
            // message holds the script, with the percent sign already removed.
            throw new NullPointerException("表达式解析错误：" + script);
        }
    }
}
