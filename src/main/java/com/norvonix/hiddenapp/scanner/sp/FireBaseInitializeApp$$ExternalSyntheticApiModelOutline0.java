/*
 * Declares an empty final class with no fields or methods.
 */
package com.norvonix.hiddenapp.scanner.sp;

public final class FireBaseInitializeApp$$ExternalSyntheticApiModelOutline0 {
}
