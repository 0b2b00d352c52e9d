// Replacement for jdeferred-android's AndroidExecutionScope (org.jdeferred2:jdeferred-android-aar), not served by the registry.
package org.jdeferred2.android;

public enum AndroidExecutionScope {
    UI, BACKGROUND
}
