// Replacement for jdeferred-android's AndroidFailCallback (org.jdeferred2:jdeferred-android-aar), not served by the registry.
package org.jdeferred2.android;

import org.jdeferred2.FailCallback;

public interface AndroidFailCallback<F> extends FailCallback<F> {
    AndroidExecutionScope getExecutionScope();
}
