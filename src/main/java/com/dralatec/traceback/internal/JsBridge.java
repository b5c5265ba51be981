/*
 * Public JsContext that holds an engine and a script, and queues each callFunction request as a
 * CallFunctionTask on that engine. The bridge's package-private prefix, suffix and initialized
 * fields are written by CallbackHandler after the script has been evaluated, and CallFunctionTask
 * reads them to decide whether to evaluate first and to build the dispatched name. toString joins
 * decoded pieces with prefix and suffix. decodeString maps input chars pairwise through this
 * class's own key table.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.JsContext;

public final class JsBridge implements JsContext {
    private static char[] keyChars = {};
    private static char keyChar = 4;
    static int stateB;
    static int stateA = 1;
    /**
     * prefix and suffix stay null until CallbackHandler fills them from the script's JSON result.
     */
    String prefix;
    String script;
    private JsEngine engine;
    String suffix;
    /**
     * initialized becomes true only after a result has been parsed. Until then, each
     * CallFunctionTask evaluates script before its call can go out.
     */
    boolean initialized;

    public JsBridge(JsEngine engine, String script) {
        this.engine = engine;
        this.script = script;
    }

    @Override
    public final String toString() {
        // Before initialization, prefix and suffix are null, and string concatenation renders them
        // as the text null.
        String text = decodeString((byte) 13, 10, new String(new char[10])).intern() + this.prefix + decodeString((byte) 106, 1, "\0").intern() + this.suffix + decodeString((byte) 25, 1, "\0").intern();
        stateB = (stateA + 71) % 128;
        return text;
    }

    @Override
    public final void callFunction(JsCallback callback, String functionName, Object... args) {
        stateB = (stateA + 103) % 128;
        // With a null engine the call is dropped, and the callback never hears back.
        if (this.engine != null) {
            this.engine.post(new CallFunctionTask(this, this.engine, callback, functionName, args));
        }
        stateA = (stateB + 41) % 128;
    }

    // Decodes an obfuscated string: characters are handled in pairs and mapped through the key table.
    private static String decodeString(byte b, int i, String str) {
        // Uses the same pairwise scheme as CallFunctionTask.decodeString, but reads this class's
        // key table and keyChar. str must hold at least i chars.
        int divide;
        int remainder;
        char[] charArray = (char[]) (str != null ? str.toCharArray() : str);
        char[] alphabet = keyChars;
        char c = keyChar;
        char[] output = new char[i];
        if (i % 2 != 0) {
            stateB = (stateA + 85) % 128;
            i--;
            output[i] = (char) (charArray[i] - b);
        }
        if (i > 1) {
            stateA = (stateB + 49) % 128;
            int remainder2;
            for (int j = 0; j < i; j += 2) {
                if (charArray[j] == charArray[j + 1]) {
                    stateB = (stateA + 23) % 128;
                    output[j] = (char) (charArray[j] - b);
                    output[j + 1] = (char) (charArray[j + 1] - b);
                } else {
                    divide = IntMath.divide(charArray[j], c);
                    remainder = IntMath.remainder(charArray[j], c);
                    int divide2 = IntMath.divide(charArray[j + 1], c);
                    remainder2 = IntMath.remainder(charArray[j + 1], c);
                    if (remainder == remainder2) {
                        output[j] = alphabet[IntMath.multiplyAdd(IntMath.previousIndex(divide, c), remainder, c)];
                        output[j + 1] = alphabet[IntMath.multiplyAdd(IntMath.previousIndex(divide2, c), remainder2, c)];
                    } else if (divide == divide2) {
                        stateA = (stateB + 43) % 128;
                        output[j] = alphabet[IntMath.multiplyAdd(divide, IntMath.previousIndex(remainder, c), c)];
                        output[j + 1] = alphabet[IntMath.multiplyAdd(divide2, IntMath.previousIndex(remainder2, c), c)];
                        stateA = (stateB + 41) % 128;
                    } else {
                        output[j] = alphabet[IntMath.multiplyAdd(divide, remainder2, c)];
                        output[j + 1] = alphabet[IntMath.multiplyAdd(divide2, remainder, c)];
                    }
                }
            }
        }
        return new String(output);
    }
}
