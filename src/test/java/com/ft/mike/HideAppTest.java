package com.ft.mike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.ft.mike.ui.hide_app.HideAppActivity;
import com.ft.mike.ui.tutorial.TutorialActivity;
import com.ft.mike.ui.vip_recharge.VipRechargeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HideAppTest {
    @Rule public BackendRule backend = new BackendRule();
    private final List<String> asked = new ArrayList<>();

    /** The tutorial pictures' host can't be reached here: Glide gets a backend image for them. */
    private void serveTutorialPictures() {
        Glide.get(RuntimeEnvironment.getApplication()).getRegistry().prepend(String.class, InputStream.class,
                new ModelLoaderFactory<String, InputStream>() {
                    @Override
                    public ModelLoader<String, InputStream> build(MultiModelLoaderFactory factory) {
                        return new ModelLoader<String, InputStream>() {
                            @Override
                            public LoadData<InputStream> buildLoadData(String url, int w, int h, Options options) {
                                return new LoadData<>(new ObjectKey(url), new DataFetcher<InputStream>() {
                                    @Override
                                    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
                                        asked.add(url);
                                        try {
                                            callback.onDataReady(new URL(System.getProperty("ft.api.url") + "icons/1_1.png").openStream());
                                        } catch (Exception e) {
                                            callback.onLoadFailed(e);
                                        }
                                    }

                                    @Override
                                    public void cleanup() {
                                    }

                                    @Override
                                    public void cancel() {
                                    }

                                                    @Override
                                    public Class<InputStream> getDataClass() {
                                        return InputStream.class;
                                    }

                                                    @Override
                                    public DataSource getDataSource() {
                                        return DataSource.REMOTE;
                                    }
                                });
                            }

                            @Override
                            public boolean handles(String url) {
                                return url.startsWith("https://resource.example/tutorial/");
                            }
                        };
                    }

                    @Override
                    public void teardown() {
                    }
                });
    }

    @Test
    public void vipSeesBrandTutorialsAndAnimationOthersGoToPurchase() {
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
        BackendRule.await(() -> animation.getComposition() != null && animation.getProgress() > 0);

        serveTutorialPictures();
        vip.findViewById(R.id.ll_oppo).performClick();
        Intent intent = shadowOf(vip).getNextStartedActivity();
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        BackendRule.await(() -> tutorial.findViewById(R.id.tutorial_pic_pb).getVisibility() == View.GONE);
        assertNotNull(((ImageView) tutorial.findViewById(R.id.tutorial_pic_iv)).getDrawable());
        assertEquals(1, asked.size());
        assertTrue(asked.get(0), asked.get(0).endsWith("mike_tutorial_oppo.png"));
    }
}
