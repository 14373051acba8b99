/*
 * Declares the two sides of the note-posting screen. The view offers UI operations for the
 * presenter to call: field setters, the publish toggle, input locking, image picking and
 * compression, and the current user. The presenter receives text and image events and publish and
 * preview requests, and it gets lifecycle callbacks through its base interface.
 */
package com.torlavio.youxitang.community.postnote;

import com.evvenix.base.entity.UserInfoBean;
import com.evvenix.base.lifecycle.LifecycleContracts;
import com.torlavio.youxitang.community.beans.ChoiceImageBean;

import io.reactivex.Flowable;

import java.io.File;
import java.util.List;

public final class PostNoteContract {

    public interface PostNoteView extends LifecycleContracts.ToastView {

        List<ChoiceImageBean> getSelectedImages();

        void setTitleText(String title);

        void showImages(List<ChoiceImageBean> list);

        void setPublishEnabled(boolean canPublish);

        void pickImages();

        void setContentText(String content);

        void close();

        void lockInputs();

        void unlockInputs();

        /**
         * Emits the compressed files for the currently selected images; in the activity this work
         * runs on the io scheduler.
         */
        Flowable<List<File>> compressImages();

        UserInfoBean getUserInfo();
    }


    public interface PostNotePresenter extends LifecycleContracts.LifecycleCallback {

        /**
         * Receives file paths resolved from the picker's returned Uris, in the picker's order.
         */
        void onImagesSelected(List<String> imagePaths);

        void onTitleChanged(String newTitle);

        void onContentChanged(String newContent);

        void publish();

        void refreshPreview();
    }
}
