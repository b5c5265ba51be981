/*
 * Runs one named JavaScript function call through a JsEngine on behalf of a JsBridge. If the
 * bridge is not yet initialized, it posts an EvalTask that evaluates the bridge script and returns
 * without dispatching; the CallbackHandler given to that EvalTask fills in the bridge fields and
 * then dispatches the call itself. Once the bridge is initialized, safeRun dispatches at once. The
 * dispatched name is the bridge prefix, a one-character string from decodeString, and the function
 * name.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.SafeRunnable;

final class CallFunctionTask extends SafeRunnable {
    private static char keyChar = 1;
    private static int counterB;
    private static char[] keyChars = new char[]{'.'};
    private static int counterA = 1;
    /**
     * The task keeps the bridge, engine, callback, name and arguments so that a CallbackHandler
     * built around it can finish the same call after the bridge script has loaded.
     */
    final String functionName;
    final JsCallback callback;
    final JsEngine engine;
    final JsBridge bridge;
    final Object[] args;

    CallFunctionTask(JsBridge bridge, JsEngine engine, JsCallback callback, String functionName, Object[] args) {
        super();
        this.bridge = bridge;
        this.engine = engine;
        this.callback = callback;
        this.functionName = functionName;
        this.args = args;
    }

    @Override
    public final void safeRun() {
        counterB = (counterA + 53) % 128;
        // Each run that finds the bridge uninitialized posts its own script evaluation. If several
        // tasks run before the first result arrives, each of them loads the script.
        if (!this.bridge.initialized) {
            // Load the bridge context first; the handler dispatches the call once it is ready.
            this.engine.post(new EvalTask(this.engine, this.bridge.script, new CallbackHandler(this)));
            return;
        }
        // CallbackHandler builds this same prefix-separator-name form on its own path, using its
        // own decoder for the middle part.
        this.engine.dispatch(this.callback, this.bridge.prefix + decodeString((byte) 108, 1, "\0").intern() + this.functionName, this.args);
        counterA = (counterB + 39) % 128;
    }

    // Decodes an obfuscated string: characters are handled in pairs and mapped through the key table.
    private static String decodeString(byte b, int i, String str) {
        // Produces exactly i chars from the first i chars of str, so str must hold at least i
        // chars. A null str fails with NullPointerException at the first read.
        counterA = (counterB + 77) % 128;
        if (str != null) {
            counterA = (counterB + 41) % 128;
        }
        char[] charArray = (char[]) (str != null ? str.toCharArray() : str);
        char[] alphabet = keyChars;
        char c = keyChar;
        char[] output = new char[i];
        // An odd length takes the last char off first by subtracting b, leaving an even count for
        // the pair loop. For i = 5, index 4 is handled here and pairs (0,1) and (2,3) are handled
        // below.
        if (i % 2 != 0) {
            counterA = (counterB + 43) % 128;
            i--;
            output[i] = (char) (charArray[i] - b);
        }
        if (i > 1) {
            counterB = (counterA + 83) % 128;
            for (int j = 0; j < i; j += 2) {
                // Equal pairs are shifted by b like the odd tail. Unequal pairs are split by
                // IntMath into a quotient and a remainder against keyChar and then mapped into the
                // key table.
                if (charArray[j] == charArray[j + 1]) {
                    output[j] = (char) (charArray[j] - b);
                    output[j + 1] = (char) (charArray[j + 1] - b);
                } else {
                    int divide = IntMath.divide(charArray[j], c);
                    int remainder = IntMath.remainder(charArray[j], c);
                    int divide2 = IntMath.divide(charArray[j + 1], c);
                    int remainder2 = IntMath.remainder(charArray[j + 1], c);
                    // If both remainders match, both quotients move back with previousIndex. If
                    // both quotients match, both remainders move back. Otherwise the two
                    // remainders swap between the pair.
                    if (remainder != remainder2) {
                        if (divide == divide2) {
                            counterA = (counterB + 119) % 128;
                            output[j] = alphabet[IntMath.multiplyAdd(divide, IntMath.previousIndex(remainder, c), c)];
                            output[j + 1] = alphabet[IntMath.multiplyAdd(divide2, IntMath.previousIndex(remainder2, c), c)];
                        } else {
                            output[j] = alphabet[IntMath.multiplyAdd(divide, remainder2, c)];
                            output[j + 1] = alphabet[IntMath.multiplyAdd(divide2, remainder, c)];
                        }
                    } else {
                        output[j] = alphabet[IntMath.multiplyAdd(IntMath.previousIndex(divide, c), remainder, c)];
                        output[j + 1] = alphabet[IntMath.multiplyAdd(IntMath.previousIndex(divide2, c), remainder2, c)];
                    }
                }
            }
        }
        return new String(output);
    }
}
