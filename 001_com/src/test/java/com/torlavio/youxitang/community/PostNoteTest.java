/*
 * Robolectric tests of the post editor for game 101 against a stub backend. `setUp` grants camera
 * and storage permissions before the activity is built. `pickImages` stands in for the system
 * picker by answering the activity's `GET_CONTENT` request with a `ClipData` of the given file
 * URIs, which `picture` writes as small PNGs. The tests check publishing with images and the
 * publish event it posts, the title requirement, the five-image cap and a draft that is kept after
 * the screen closes.
 */
package com.torlavio.youxitang.community;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.evvenix.base.RxBus;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.community.beans.CommunityItem;
import com.torlavio.youxitang.community.beans.PublishPostEvent;
import com.torlavio.youxitang.community.postnote.PostNoteActivity;
import com.torlavio.youxitang.network.common.CommonModelImpl;
import com.torlavio.youxitang.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostNoteTest {

    private BackendServer server;
    private PostNoteActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        SocialTestUsers.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The game id travels under the extra key "PostNoteActivity".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostNoteActivity.class).putExtra("PostNoteActivity", "101");
        activity = Robolectric.buildActivity(PostNoteActivity.class, intent).setup().visible().get();
    }

    @Test
    public void noteWithTwoImagesIsPublishedAndListedFirst() throws Exception {
        List<PublishPostEvent> events = new ArrayList<>();
        // Subscribes before publishing so the `PublishPostEvent` sent on success is captured.
        RxBus.INSTANCE.toObservable(PublishPostEvent.class).subscribe(events::add);
        ((EditText) activity.findViewById(R.id.inputTitle)).setText("两张截图");
        ((EditText) activity.findViewById(R.id.inputContent)).setText("看看我的飞船");
        pickImages(picture("a.png"), picture("b.png"));

        activity.findViewById(R.id.publish).performClick();
        // The editor finishes itself once the publish succeeds, so waiting for `isFinishing` waits
        // for the whole upload and publish chain.
        Backend.await(activity::isFinishing);

        assertEquals("101", events.get(0).getGameId());
        // Fetches the game's list straight from the model. The new post comes first and carries
        // both images.
        List<CommunityItem> posts = CommonModelImpl.INSTANCE.getCommunityList("0", "101", "0", "2").blockingFirst().getData();
        assertEquals("两张截图", posts.get(0).getPostTitle());
        assertEquals(2, posts.get(0).getPostImg().size());
        // Two uploads, one per picked image.
        assertEquals(2, server.requests("file.uploadwithattachment"));
    }

    @Test
    public void titleIsRequiredAndFiveImagesAtMost() throws Exception {
        // Publishing with an empty title only shows a toast, so no `community.publish` request is
        // sent.
        activity.findViewById(R.id.publish).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        // Six pictures are picked at once, but the list keeps five.
        pickImages(picture("1.png"), picture("2.png"), picture("3.png"), picture("4.png"), picture("5.png"), picture("6.png"));
        RecyclerView images = activity.findViewById(R.id.imageList);
        assertEquals(5, images.getAdapter().getItemCount());
        assertEquals(0, server.requests("community.publish"));
    }

    @Test
    public void anUnpublishedDraftIsThereNextTime() throws Exception {
        ((EditText) activity.findViewById(R.id.inputTitle)).setText("草稿标题");
        ((EditText) activity.findViewById(R.id.inputContent)).setText("还没写完");
        // Closing the screen without publishing keeps the typed text. A new editor for the same
        // game opens with the title and content restored and the publish button enabled.
        activity.finish();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostNoteActivity.class).putExtra("PostNoteActivity", "101");
        PostNoteActivity again = Robolectric.buildActivity(PostNoteActivity.class, intent).setup().get();
        assertEquals("草稿标题", ((EditText) again.findViewById(R.id.inputTitle)).getText().toString());
        assertEquals("还没写完", ((EditText) again.findViewById(R.id.inputContent)).getText().toString());
        assertTrue(again.findViewById(R.id.publish).isEnabled());
    }

    /** Taps the add tile, and the system picker hands back the given pictures. */
    private void pickImages(Uri... uris) {
        RecyclerView images = activity.findViewById(R.id.imageList);
        // Zero specs are `UNSPECIFIED`. Together with the fixed layout bounds, they make the tiles
        // real children so the last one, the add tile, can be clicked.
        images.measure(0, 0);
        images.layout(0, 0, 1080, 600);
        images.getChildAt(images.getChildCount() - 1).findViewById(R.id.image).performClick();
        // The click must have started an activity for result with `ACTION_GET_CONTENT`. That
        // recorded request is the one answered below.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The first URI seeds the `ClipData` with an empty label and the rest are added as items,
        // so a single URI yields a one-item clip.
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
    }

    private Uri picture(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 bitmap is compressed as PNG into the cache directory, giving the picker a
            // real file to return as a `file:` URI.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
