/*
 * Test applied to an ObjectField; it may throw any Exception.
 */
package com.dralatec.traceback;

public interface ObjectFieldChecker {
    boolean check(ObjectField field) throws Exception;
}
