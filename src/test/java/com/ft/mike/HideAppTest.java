/*
 * Checks the hide-app screen for each membership. A free user sees no hiding instructions, and the
 * hide button opens purchase. A VIP sees the instruction area with an animation that loads and
 * plays, and a brand entry opens a tutorial showing that brand's picture from the resource server.
 */
package com.ft.mike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.ft.mike.ui.hide_app.HideAppActivity;
import com.ft.mike.ui.tutorial.TutorialActivity;
import com.ft.mike.ui.vip_recharge.VipRechargeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class HideAppTest {
    @Rule public BackendRule backend = new BackendRule();

    @Test
    public void vipSeesBrandTutorialsAndAnimationOthersGoToPurchase() throws Exception {
        DisguiseShortcutTest.user(0, 0);
        HideAppActivity free = Robolectric.buildActivity(HideAppActivity.class).setup().get();
        assertEquals(View.GONE, free.findViewById(R.id.ll_hide_view).getVisibility());
        free.findViewById(R.id.btn_hide).performClick();
        assertEquals(VipRechargeActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());

        DisguiseShortcutTest.user(1, 0);
        HideAppActivity vip = Robolectric.buildActivity(HideAppActivity.class).setup().get();
        assertEquals(View.GONE, vip.findViewById(R.id.btn_hide).getVisibility());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.ll_hide_view).getVisibility());
        LottieAnimationView animation = vip.findViewById(R.id.iv_gif);
        // The animation loads asynchronously; progress above zero shows it is playing, not just
        // loaded.
        BackendRule.await(() -> animation.getComposition() != null && animation.getProgress() > 0);

        // The intent from this brand entry is replayed into a separately built TutorialActivity.
        vip.findViewById(R.id.ll_oppo).performClick();
        Intent intent = shadowOf(vip).getNextStartedActivity();
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        // The progress bar is hidden once the picture has loaded.
        BackendRule.await(() -> tutorial.findViewById(R.id.tutorial_pic_pb).getVisibility() == View.GONE);
        Bitmap shown = ((BitmapDrawable) ((ImageView) tutorial.findViewById(R.id.tutorial_pic_iv)).getDrawable()).getBitmap();
        String pictures = System.getProperty("ft.resource.url") + "tutorial/ft-mike/mike_tutorial_";
        // Both brand pictures are downloaded from the local resource server and compared at pixel
        // (5,5). The shown bitmap must match the chosen brand's picture and differ from the other,
        // so the check relies on the two images differing at that pixel.
        Bitmap oppo = BitmapFactory.decodeStream(new URL(pictures + "oppo.png").openStream());
        Bitmap vivo = BitmapFactory.decodeStream(new URL(pictures + "vivo.png").openStream());
        assertEquals(oppo.getPixel(5, 5), shown.getPixel(5, 5));
        assertNotEquals(vivo.getPixel(5, 5), shown.getPixel(5, 5));
    }
}
