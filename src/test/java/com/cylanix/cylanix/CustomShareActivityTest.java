/*
 * Tests CustomShareActivity opened from the start page's "Criar imagem com legenda" link, and once
 * from an online link served by site(). The first test covers the layout: storage permissions, the
 * caption over the image, picking from the gallery and the text size bar. The second covers the
 * two share buttons, and the third waits for images that load on other threads.
 */
package com.cylanix.cylanix;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cylanix.cylanix.settings.Config;

import org.junit.Test;

public class CustomShareActivityTest extends AppScreens {

    @Test
    public void showsCaptionOverImageWithGalleryAndTextSizeAndAsksForStorage() throws Exception {
        CustomShareActivity custom = openFrom(CustomShareActivity.class, link("Criar imagem com legenda"));
        // Both storage permissions are asked for together, in this order, as soon as the screen
        // opens.
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                shadowOf(custom).getLastRequestedPermission().requestedPermissions);
        TextView legend = custom.findViewById(R.id.tv_legend);
        assertEquals(View.VISIBLE, legend.getVisibility());
        assertEquals("Paz seja convosco", legend.getText().toString());
        // The caption view must be a direct child of the panelDrawable view.
        assertSame(custom.findViewById(R.id.panelDrawable), legend.getParent());

        ImageView target = custom.findViewById(R.id.iv_target);
        ImageView photo1 = custom.findViewById(R.id.iv_galery_photo1);
        ImageView photo2 = custom.findViewById(R.id.iv_galery_photo2);
        // The link's gallery holds two images, so the first two slots and the target have pictures
        // and the third slot none.
        assertNotNull(bitmap(target));
        assertNotNull(bitmap(photo1));
        assertNull(((ImageView) custom.findViewById(R.id.iv_galery_photo3)).getDrawable());
        // Tapping a thumbnail puts its drawable in the target and marks the choice by alpha: 1 for
        // the chosen one, 0.5 for the others.
        photo2.performClick();
        assertSame(photo2.getDrawable(), target.getDrawable());
        assertEquals(1f, photo2.getAlpha(), 0f);
        assertEquals(0.5f, photo1.getAlpha(), 0f);

        ((SeekBar) custom.findViewById(R.id.seekBarTextSize)).setProgress(30);
        // Progress is read as sp: 30 becomes 30 sp in pixels for this display, compared within
        // 0.01 px.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, custom.getResources().getDisplayMetrics());
        assertEquals(size, legend.getTextSize(), 0.01f);
    }

    @Test
    public void sharesTheComposedPictureWithCreditsOrOnlyTheText() throws Exception {
        CustomShareActivity custom = openFrom(CustomShareActivity.class, link("Criar imagem com legenda"));
        custom.findViewById(R.id.btn_share).performClick();
        Intent picture = shared(custom);
        assertEquals("image/jpg", picture.getType());
        assertEquals(Config.APP_CREDITS, picture.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content", ((Uri) picture.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        custom.findViewById(R.id.btn_share_only_text).performClick();
        // Text-only sharing sends the credits, a blank line, then the caption.
        assertEquals(Config.APP_CREDITS + "\n\nPaz seja convosco", shared(custom).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void loadsOnlineImageAndGalleryThroughPicasso() throws Exception {
        // Serves src/main/assets/www over HTTP on localhost, so Picasso fetches real bytes.
        String site = site();
        // The path is the main image; custom_caption gives the caption and gallery two
        // comma-separated image addresses.
        CustomShareActivity custom = openFrom(CustomShareActivity.class, site + "img/foto1.jpg?custom_caption=Online&gallery="
                + site + "img/foto1.jpg," + site + "img/foto2.png");
        ImageView target = custom.findViewById(R.id.iv_target);
        ImageView photo2 = custom.findViewById(R.id.iv_galery_photo2);
        // Loading is asynchronous; waitFor runs the looper for up to ten seconds until both
        // drawables arrive.
        waitFor(() -> target.getDrawable() != null && photo2.getDrawable() != null);
        assertNull(((ImageView) custom.findViewById(R.id.iv_galery_photo3)).getDrawable());
    }
}
