/*
 * Empty class with no members or behavior.
 */
package com.dralatec.traceback.internal;

final class Traceback {
}
