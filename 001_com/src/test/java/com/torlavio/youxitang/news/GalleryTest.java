/*
 * Opens ScaleImageActivity on the second of two stub-server image URLs and waits until the view
 * holds a drawable. It then taps save and checks the toast naming ApiConfig.folderName. It also
 * checks that exactly one non-empty file now sits in that folder under the public Pictures
 * directory.
 */
package com.torlavio.youxitang.news;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.evvenix.base.ApiConfig;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.news.view.ScaleImageActivity;
import com.torlavio.youxitang.news.view.ScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void theShownImageIsSavedToTheAlbum() throws Exception {
        BackendServer server = Backend.start();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(server.url() + "/files/cover_101.png", server.url() + "/files/game_101.png"));
        // current_position is zero-based, so 1 selects the second URL and the page label reads
        // 2/2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScaleImageActivity.class)
                .putStringArrayListExtra("url_list", urls).putExtra("current_position", 1);
        ScaleImageActivity gallery = Robolectric.buildActivity(ScaleImageActivity.class, intent).setup().visible().get();
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.scale_image_pages)).getText().toString());
        // Save is tapped only after the image has loaded, since there is nothing to write before
        // that.
        Backend.await(() -> ((ScaleImageView) gallery.findViewById(R.id.scale_image)).getDrawable() != null);

        gallery.findViewById(R.id.scale_image_save_layout).performClick();

        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片已保存（手机相册 -> " + ApiConfig.folderName + "）", ShadowToast.getTextOfLatestToast());
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ApiConfig.folderName);
        // One file shows only the shown image was saved, not every URL in the list.
        assertEquals(1, album.list().length);
        assertTrue(new File(album, album.list()[0]).length() > 0);
    }
}
