/*
 * Checks the profile screens against the server: nickname, signature, birthday, sex, city, the
 * separate sex screen, and the avatar from album through cropping to upload. Every test starts
 * from the seed user that logIn writes into UserSession. Most tests read back both the session
 * copy through user() and the server copy through serverProfile. Dialogs are DialogFragments,
 * reached by draining the main looper and taking the first one with a view. Each started intent is
 * taken from the shadow to build the next activity, and its result is fed back with receiveResult
 * or callOnActivityResult.
 */
package com.torlavio.youxitang.home.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.UserSession;
import com.evvenix.base.entity.UserInfoBean;
import com.evvenix.net.GsonProvider;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.home.user.imagecrop.PhotoCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.view.ViewGroup;

import com.evvenix.base.ApiConfig;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;

import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.io.FileOutputStream;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        UserSession.getInstance().setPlatform(1);
        logIn();
    }

    /** The seed user, as user.login hands it over. */
    static void logIn() {
        // The other user test classes call this in their setUp too. gender_change_left starts at
        // 2, which the sex test uses up in two changes, and 1995-05-05 is the birthday the profile
        // screen first shows.
        UserSession.getInstance().saveUserInfo(GsonProvider.getGson().fromJson(
                "{\"data\":{\"user_id\":\"10001\",\"token\":\"7f3c2a9e10001\",\"nickname\":\"游戏堂玩家\",\"phone\":\"13800000000\","
                        + "\"sex\":1,\"birth\":\"1995-05-05\",\"city\":\"北京\",\"signature\":\"爱玩游戏\",\"gender_change_left\":2}}",
                UserInfoBean.class));
    }

    private static UserInfoBean.UserMasterBean user() {
        // The session copy; tests wait on it to see a save take effect.
        return UserSession.getInstance().getUserInfo().getData();
    }

    private static View dialog(UserInfoActivity activity) {
        // A dialog that has just been shown is committed on the main looper, so the looper is
        // drained before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only DialogFragments that have a view count, and the first one in the manager's list
            // is taken.
            if (fragment instanceof DialogFragment && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no dialog");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The profile as the server has it now, asked for as the user centre asks. */
    static UserInfoBean.UserMasterBean serverProfile() throws Exception {
        // The answer leaves the callback through an AtomicReference. A failure sets nothing and
        // leaves it null.
        AtomicReference<UserInfoBean> got = new AtomicReference<>();
        HttpManager.getInstance().newRequest().setApiName("user.getuserinfo").setUrl(ApiConfig.userPublish)
                .execute(new ModelCallback<UserInfoBean>() {
                    @Override
                    public void onSuccess(int code, UserInfoBean bean) {
                        got.set(bean);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
        Backend.await(() -> got.get() != null);
        return got.get().getData();
    }

    @Test
    public void nicknameAndSignatureAreSavedAndTheSignatureTakesTwentyCharacters() throws Exception {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("游戏堂玩家", text(activity, R.id.personal_nickname_tv));

        activity.findViewById(R.id.personal_nickname_layout).performClick();
        ((EditText) dialog(activity).findViewById(R.id.edit)).setText("星海玩家");
        dialog(activity).findViewById(R.id.sdl_button_positive).performClick();
        Backend.await(() -> "星海玩家".equals(user().getNickname()));
        assertEquals("星海玩家", text(activity, R.id.personal_nickname_tv));

        activity.findViewById(R.id.personal_signature_layout).performClick();
        EditText signature = dialog(activity).findViewById(R.id.edit);
        signature.setText("一二三四五六七八九十一二三四五六七八九十多出来的");
        // 24 characters are typed, 10 + 10 + 4, and the field keeps only the first 20, so the
        // limit applies while typing, before anything is sent.
        assertEquals("一二三四五六七八九十一二三四五六七八九十", signature.getText().toString());
        dialog(activity).findViewById(R.id.sdl_button_positive).performClick();
        Backend.await(() -> "一二三四五六七八九十一二三四五六七八九十".equals(text(activity, R.id.personal_signature_tv)));

        // The server copy must match as well as the screen.
        UserInfoBean.UserMasterBean server = serverProfile();
        assertEquals("星海玩家", server.getNickname());
        assertEquals("一二三四五六七八九十一二三四五六七八九十", server.getSignature());
    }

    @Test
    public void birthdayInTheFutureIsRefusedAndAPastOneSaved() throws Exception {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Calendar day = Calendar.getInstance();
        // Two days from now is in the future whenever the test runs.
        day.add(Calendar.DAY_OF_MONTH, 2);
        pickBirthday(activity, day);
        assertEquals("生日不能在未来", ShadowToast.getTextOfLatestToast());
        // The refused date leaves the seed birthday on screen.
        assertEquals("1995-05-05", text(activity, R.id.personal_birthday_tv));

        // Calendar months count from 0, so FEBRUARY goes to the picker as 1 and reads 02 in the
        // saved 2001-02-03.
        day.set(2001, Calendar.FEBRUARY, 3);
        pickBirthday(activity, day);
        Backend.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2001-02-03", text(activity, R.id.personal_birthday_tv));
        assertEquals("2001-02-03", serverProfile().getBirth());
    }

    private static void pickBirthday(UserInfoActivity activity, Calendar day) {
        activity.findViewById(R.id.personal_birthday_layout).performClick();
        View dialog = dialog(activity);
        // The DatePicker is the first child of the dialog's custom area.
        DatePicker picker = (DatePicker) ((ViewGroup) dialog.findViewById(R.id.sdl_custom)).getChildAt(0);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.sdl_button_positive).performClick();
    }

    @Test
    public void sexChangesStopWhenNoneAreLeft() throws Exception {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        changeSex(activity, R.id.female_radio);
        // Each accepted change lowers the count from the seed 2, first to 1 and then to 0.
        Backend.await(() -> user().getGender_change_left() == 1);
        changeSex(activity, R.id.male_radio);
        Backend.await(() -> user().getGender_change_left() == 0);
        assertEquals("男", text(activity, R.id.personal_sex_tv));

        activity.findViewById(R.id.personal_sex_layout).performClick();
        // With no changes left, the close button carries this text.
        assertEquals("可修改性别机会不足", ((TextView) dialog(activity).findViewById(R.id.dialog_btn_close)).getText().toString());
        dialog(activity).findViewById(R.id.female_radio).performClick();
        dialog(activity).findViewById(R.id.dialog_btn_close).performClick();
        Backend.await(() -> true);
        // The pick in the dialog is not applied: the screen keeps 男 and the server keeps 0 changes
        // left.
        assertEquals("男", text(activity, R.id.personal_sex_tv));
        assertEquals(0, serverProfile().getGender_change_left());
    }

    private static void changeSex(UserInfoActivity activity, int radio) {
        activity.findViewById(R.id.personal_sex_layout).performClick();
        dialog(activity).findViewById(radio).performClick();
        dialog(activity).findViewById(R.id.dialog_btn_close).performClick();
    }

    @Test
    public void cityPickedFromTheListIsSaved() throws Exception {
        LocationCityActivity cities = Robolectric.buildActivity(LocationCityActivity.class).setup().visible().get();
        ListView list = ((StickyListHeadersListView) cities.findViewById(R.id.locationlist)).getWrappedList();
        assertEquals("未知", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text)).getText().toString());
        int shanghai = -1;
        // Each row is built with getView for its position, so the search does not depend on which
        // rows are on screen. It keeps the last match and stays -1 if none.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("上海".equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString())) {
                shanghai = i;
            }
        }
        list.performItemClick(null, shanghai, 0);
        // A city pick finishes with result code 100, the code the profile screen is then given
        // along with the same intent.
        assertEquals(100, shadowOf(cities).getResultCode());

        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Request code 0 with result 100 and the city's result intent makes the profile screen
        // save the city.
        shadowOf(activity).callOnActivityResult(0, 100, shadowOf(cities).getResultIntent());
        Backend.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("上海", serverProfile().getCity());
    }

    @Test
    public void changeSexScreenSavesTheChoiceAndAnswers401() throws Exception {
        ChangeSexActivity activity = Robolectric.buildActivity(ChangeSexActivity.class).setup().get();
        activity.findViewById(R.id.done).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.female_radio).performClick();
        activity.findViewById(R.id.done).performClick();
        // Finishing marks the save as done; the result code, the session and the server all then
        // show sex 2 for the female choice.
        Backend.await(activity::isFinishing);
        assertEquals(401, shadowOf(activity).getResultCode());
        assertEquals(2, user().getSex());
        assertEquals(2, serverProfile().getSex());
    }

    @Test
    public void albumPictureIsCroppedAndUploadedAsTheAvatar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        activity.findViewById(R.id.personal_avatar_layout).performClick();
        Backend.await(() -> true);
        // The avatar tap starts SelectPicPopupWindow for a result; its intent is kept so the
        // popup's result can be delivered back later.
        Intent popupIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SelectPicPopupWindow popup = Robolectric.buildActivity(SelectPicPopupWindow.class, popupIntent).setup().get();

        popup.findViewById(R.id.btn_pick_photo).performClick();
        Intent album = shadowOf(popup).getNextStartedActivityForResult().intent;
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 400 by 300 PNG is written so that the crop screen has an image to decode and
            // show.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album's answer is the file's Uri, delivered to the popup as the album intent's
        // result.
        shadowOf(popup).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent cropIntent = shadowOf(popup).getNextStartedActivityForResult().intent;
        PhotoCropActivity crop = Robolectric.buildActivity(PhotoCropActivity.class, cropIntent).setup().visible().get();
        // The crop screen is ready once its use button exists and the first child of rootLayout
        // has a drawable.
        Backend.await(() -> crop.findViewById(R.id.use) != null && findCropImage(crop) != null);
        crop.findViewById(R.id.use).performClick();
        Backend.await(crop::isFinishing);
        String cropped = shadowOf(crop).getResultIntent().getStringExtra("CROP_IMAGE_URL");
        // The cropped image is written to the path in CROP_IMAGE_URL and must not be empty.
        assertTrue(new File(cropped).length() > 0);

        shadowOf(popup).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // The popup turns the crop's result into result code 1, which is what the profile screen
        // is then given.
        assertEquals(1, shadowOf(popup).getResultCode());
        shadowOf(activity).receiveResult(popupIntent, 1, shadowOf(popup).getResultIntent());
        Backend.await(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(user().getAvatar().contains("/uploads/"));
        // The uploaded avatar URL is kept in the session and matches what the server now holds.
        assertEquals(user().getAvatar(), serverProfile().getAvatar());
    }

    @Test
    public void leavingWhileTheAvatarUploadsKeepsTheAppRunning() throws Exception {
        ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class).setup();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 3, result 1 and a CROP_IMAGE_URL path hand the profile screen a cropped
        // file directly, starting the upload without the popup or crop screens.
        shadowOf(screen.get()).callOnActivityResult(3, 1, new Intent().putExtra("CROP_IMAGE_URL", picture.getPath()));
        // The screen is destroyed while the upload is in flight. The upload must still reach the
        // session, and no crash may come from the late answer.
        screen.pause().stop().destroy();
        Backend.await(() -> user().getAvatar() != null && user().getAvatar().contains("/uploads/"));
    }

    @Test
    public void anUploadBodyWrittenAgainGoesToTheNewConnection() throws Exception {
        java.util.List<Long> progress = new java.util.ArrayList<>();
        // The wrapped body is the 6 bytes of avatar in UTF-8, and the callback records every
        // progress count it reports.
        com.evvenix.net.request.ProgressRequestBody body = new com.evvenix.net.request.ProgressRequestBody(
                okhttp3.RequestBody.create(null, "avatar"), new com.evvenix.net.callback.TypedCallback<Object>() {
            public void onResult(int code, Object model) {
            }

            public void onProgress(long written, long total) {
                progress.add(written);
            }

            public void onFailure(int code, String message) {
            }
        });
        // The first write's buffer is dropped, as a failed attempt's connection would be; the
        // second write must again carry the full body.
        body.writeTo(new okio.Buffer());
        okio.Buffer retry = new okio.Buffer();
        body.writeTo(retry);
        assertEquals("avatar", retry.readUtf8());
        // The last progress count is 6, the full body length, after the second write.
        assertEquals(Long.valueOf(6), progress.get(progress.size() - 1));
    }

    @Test
    public void leavingWhileThePictureIsCroppedKeepsTheAppRunning() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // showCrop starts the crop screen for a result from the host; that intent is then used to
        // build it.
        PhotoCropActivity.showCrop(host, picture.getPath(), 0, 0, 2, 0);
        ActivityController<PhotoCropActivity> crop = Robolectric.buildActivity(PhotoCropActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().visible();
        Backend.await(() -> crop.get().findViewById(R.id.use) != null && findCropImage(crop.get()) != null);
        crop.get().findViewById(R.id.use).performClick();
        // Pausing and stopping right after the tap leaves the crop's result to arrive while the
        // screen is in the background; it must still finish.
        crop.pause().stop();
        Backend.await(crop.get()::isFinishing);
    }

    private static Object findCropImage(PhotoCropActivity crop) {
        // The image view is the first child of rootLayout; its drawable is null while no image is
        // set.
        ViewGroup root = crop.findViewById(R.id.rootLayout);
        android.widget.ImageView image = (android.widget.ImageView) root.getChildAt(0);
        return image.getDrawable();
    }
}
