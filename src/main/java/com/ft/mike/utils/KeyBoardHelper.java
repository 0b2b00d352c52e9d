/*
 * Shows and hides the soft keyboard for an EditText, and works around InputMethodManager keeping a
 * focused view after its window is gone. The two show helpers differ in timing: showKeyBoard
 * requests focus and shows the keyboard 250 ms later, while showKeyBoardWithoutDelay posts a
 * runnable that holds the EditText only weakly. fixFocusedViewLeak looks up the private members
 * mH, mServedView and finishInputLocked once, then registers ActivityCleanerCallbacks. That puts a
 * ReferenceCleaner on each activity's view tree, which follows focus, waits for the focused view
 * to detach, and releases the served view when the looper next goes idle.
 */
package com.ft.mike.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KeyBoardHelper {

    /**
     * Hides the keyboard at once using the EditText's window token; does nothing if either
     * argument is null.
     */
    public static void hideKeyBoardNotPost(Context context, EditText editText) {
        if (editText == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(Context context, EditText editText) {
        if (editText == null || context == null) {
            return;
        }
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editText != null) {
            editText.requestFocus();
            // Focus is requested first, and the show call runs 250 ms later on the view's thread.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(editText, 0);
                }
            }, 250);
        }
    }

    public static void showKeyBoardWithoutDelay(Context context, EditText editText) {
        if (editText == null || context == null) {
            return;
        }
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editText != null) {
            // Posted rather than called directly, so it runs on a later pass of the view's message
            // queue.
            editText.post(new ShowRunnable(imm, editText));
        }
    }

    /**
     * Holds the EditText weakly so a queued runnable does not keep it alive; if the view has been
     * collected before the runnable runs, nothing happens.
     */
    static class ShowRunnable implements Runnable{

        private WeakReference<EditText> mEditTextWRF;
        private InputMethodManager mInputMethodManager;

        public ShowRunnable(InputMethodManager inputManager, EditText editText) {
            mInputMethodManager = inputManager;
            mEditTextWRF = new WeakReference<EditText>(editText);

        }

        @Override
        public void run() {
            if(mEditTextWRF.get() != null) {
                mInputMethodManager.showSoftInput(mEditTextWRF.get(), 0);
            }
        }
    }

    /**
     * Same pattern as ShowRunnable, but hides the keyboard using the view's window token.
     */
    static class HideRunnable implements Runnable{

        private WeakReference<EditText> mEditTextWRF;
        private InputMethodManager mInputMethodManager;

        public HideRunnable(InputMethodManager inputManager, EditText editText) {
            mInputMethodManager = inputManager;
            mEditTextWRF = new WeakReference<EditText>(editText);

        }

        @Override
        public void run() {
            if(mEditTextWRF.get() != null) {
                mInputMethodManager.hideSoftInputFromWindow(mEditTextWRF.get().getWindowToken(), 0);
            }
        }
    }

    /**
     * Call once with the Application. If any reflected member cannot be found, the error is logged
     * and no callbacks are registered, so the workaround stays off.
     */
    public static void fixFocusedViewLeak(Application application) {
        InputMethodManager inputMethodManager = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        Field mHField, mServedViewField;
        Method finishInputLockedMethod;
        try {
            // mH serves as the lock object and mServedView as the view the manager holds; both are
            // private, hence setAccessible.
            mHField = InputMethodManager.class.getDeclaredField("mH");
            mHField.setAccessible(true);
            mServedViewField = InputMethodManager.class.getDeclaredField("mServedView");
            mServedViewField.setAccessible(true);
            finishInputLockedMethod = InputMethodManager.class.getDeclaredMethod("finishInputLocked");
            finishInputLockedMethod.setAccessible(true);
        } catch (Exception e) {
            Log.e("IMMLeaks", "Unexpected reflection exception", e);
            return;
        }
        application.registerActivityLifecycleCallbacks(new ActivityCleanerCallbacks(inputMethodManager, mHField, mServedViewField, finishInputLockedMethod));
    }

    /**
     * One instance per activity plays three roles: focus listener on the window, attach-state
     * listener on the focused view, and idle handler on the main looper queue.
     */
    static class ReferenceCleaner implements MessageQueue.IdleHandler, View.OnAttachStateChangeListener, ViewTreeObserver.OnGlobalFocusChangeListener {

        private final InputMethodManager inputMethodManager;
        private final Field mHField;
        private final Field mServedViewField;
        private final Method finishInputLockedMethod;

        ReferenceCleaner(InputMethodManager inputMethodManager, Field mHField,
                         Field mServedViewField, Method finishInputLockedMethod) {
            this.inputMethodManager = inputMethodManager;
            this.mHField = mHField;
            this.mServedViewField = mServedViewField;
            this.finishInputLockedMethod = finishInputLockedMethod;
        }

        @Override public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // When focus moves to nothing, the listener stays on the old view, so that view's
            // detachment is still caught.
            if (newFocus == null) {
                return;
            }
            if (oldFocus != null) {
                // Moves the attach listener from the old focused view to the new one and drops any
                // pending idle check, so only the currently focused view is watched.
                oldFocus.removeOnAttachStateChangeListener(this);
            }
            Looper.myQueue().removeIdleHandler(this);
            newFocus.addOnAttachStateChangeListener(this);
        }

        @Override public void onViewAttachedToWindow(View v) {
        }

        @Override public void onViewDetachedFromWindow(View v) {
            v.removeOnAttachStateChangeListener(this);
            Looper.myQueue().removeIdleHandler(this);
            // Removing before adding keeps at most one pending idle entry for this cleaner when
            // several views detach in a row.
            Looper.myQueue().addIdleHandler(this);
        }

        @Override public boolean queueIdle() {
            clearInputMethodManagerLeak();
            // Returning false removes the handler after one run; the next detach adds it again.
            return false;
        }

        /** Releases the view held by InputMethodManager once that view's window is gone. */
        private void clearInputMethodManagerLeak() {
            try {
                // All reads and the finishInputLocked call happen while holding the monitor of the
                // manager's mH object.
                synchronized (mHField.get(inputMethodManager)) {
                    View servedView = (View) mServedViewField.get(inputMethodManager);
                    if (servedView != null) {
                        // Any window visibility other than GONE counts as still attached.
                        boolean servedViewAttached = servedView.getWindowVisibility() != View.GONE;
                        if (servedViewAttached) {
                            // still shown: check again once it gets detached
                            servedView.removeOnAttachStateChangeListener(this);
                            servedView.addOnAttachStateChangeListener(this);
                        } else {
                            Activity activity = extractActivity(servedView.getContext());
                            if (activity != null && activity.getWindow() != null) {
                                // peekDecorView returns the existing decor view without creating
                                // one.
                                View rootView = activity.getWindow().peekDecorView();
                                boolean rootViewAttached = rootView.getWindowVisibility() != View.GONE;
                                if (!rootViewAttached) {
                                    // Both the served view and the activity's root are gone, so
                                    // finishInputLocked is invoked on the manager directly.
                                    finishInputLockedMethod.invoke(inputMethodManager);
                                } else {
                                    // touch the main window so the IMM lets go of the child window
                                    rootView.requestFocusFromTouch();
                                }
                            } else {
                                // No activity can be found behind the view's context, so the input
                                // is finished without checking a root view.
                                finishInputLockedMethod.invoke(inputMethodManager);
                            }
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                Log.e("IMMLeaks", "Unexpected reflection exception", e);
            } catch (InvocationTargetException e) {
                Log.e("IMMLeaks", "Unexpected reflection exception", e);
            }
        }

        /**
         * Unwraps ContextWrapper layers until it finds an Activity; reaching the Application or a
         * context that is not a wrapper yields null. For example, a ContextThemeWrapper around an
         * Activity yields that Activity after one step.
         */
        private Activity extractActivity(Context context) {
            while (true) {
                if (context instanceof Application) {
                    return null;
                } else if (context instanceof Activity) {
                    return (Activity) context;
                } else if (context instanceof ContextWrapper) {
                    Context baseContext = ((ContextWrapper) context).getBaseContext();
                    if (baseContext == context) {
                        // this is to avoid a potential infinite loop in case of
                        // badly behaving context implementations
                        return null;
                    }
                    context = baseContext;
                } else {
                    return null;
                }
            }
        }
    }
}
