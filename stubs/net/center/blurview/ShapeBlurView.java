// Stand-in for ShapeBlurView (net.center.blurview), not served by the registry: a plain view that
// covers what lies under it; the blur renderer is not rebuilt.
package net.center.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShapeBlurView extends FrameLayout {

    public ShapeBlurView(Context context) {
        super(context);
    }

    /**
     * Blur and shape attributes go unread, unlike ShapeBlurView.
     */
    public ShapeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
