/*
 * Static helpers for the Robolectric tests that read state straight from views and from
 * Robolectric's shadows.
 */
package com.ft.mike;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

/** Small helpers the tests share: started intents, texts, list rows. */
final class Ui {
    static Intent next() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String nextClass() {
        Intent intent = next();
        // Returns null when no started intent is left; an intent without a component would throw a
        // NullPointerException here.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View row(Activity a, int listId, int position) {
        RecyclerView rv = a.findViewById(listId);
        // Idling lets pending adapter updates land. The exact 1080x4000 measure and layout then
        // create view holders without a real window. A position beyond the item count or beyond
        // what fits gives null, and the call on the next line throws.
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
