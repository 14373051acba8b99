/*
 * Drives the post-composing screen, keeping the title and content as preference-backed drafts that
 * onCreate restores and every edit saves. publish either posts text alone or first takes the
 * view's compressed images, uploads them and then publishes with their attachment ids. Both paths
 * deliver results on the Android main thread to one PublishErrorHandler and one
 * PublishSuccessHandler, which share the urls list filled during upload. Success closes the view,
 * broadcasts a PublishPostEvent and clears the drafts; failure unlocks the inputs and shows a
 * toast. The static accessors let those handler classes and the anonymous functions reach private
 * state.
 */
package com.torlavio.youxitang.community.postnote;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.evvenix.base.entity.UserInfoBean;
import com.evvenix.base.lifecycle.BasePresenter;
import com.torlavio.youxitang.comon.PreferenceFactory;
import com.torlavio.youxitang.community.beans.ChoiceImageBean;
import com.torlavio.youxitang.community.beans.CommunityItem;
import com.torlavio.youxitang.community.beans.PublishPostEvent;
import com.torlavio.youxitang.network.common.CommonModel;
import com.torlavio.youxitang.network.upload.UploadModel;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class PostNotePresenter extends BasePresenter implements PostNoteContract.PostNotePresenter {
   private final CommonModel commonModel;
   private final UploadModel uploadModel;
   private final PostNoteContract.PostNoteView view;
   private final String postId;
   private final com.app.common.util.delegate.preferences.PreferenceDelegate titleStore;
   private final com.app.common.util.delegate.preferences.PreferenceDelegate contentStore;
   /**
    * Property handles passed to the preference delegates: index 0 is title and index 1 is content,
    * matching the getters and setters below.
    */
   private static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(PostNotePresenter.class), "title", "getTitle()Ljava/lang/String;")), (KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(PostNotePresenter.class), "content", "getContent()Ljava/lang/String;"))};


   @Override
   public void publish() {
      // Shared with PublishSuccessHandler and UploadUrlCollector: the collector appends one entry
      // per uploaded image, and the success handler puts the list in the broadcast item. It stays
      // empty for a text-only post.
      ArrayList urls = new ArrayList();
      final PublishErrorHandler errorHandler = new PublishErrorHandler(this);
      final PublishSuccessHandler successHandler = new PublishSuccessHandler(this, (List)urls);
      // Same rule that onCreate and onTitleChanged use to enable the button: an empty title only
      // shows a toast asking for a title, and no request is made.
      if(((CharSequence)this.getTitle()).length() == 0) {
         this.view.showToast("请输入标题");
      } else {
         // Inputs stay locked while the request runs; the error handler unlocks them, and on
         // success the view is closed instead.
         this.view.lockInputs();
         io.reactivex.Flowable request;
         io.reactivex.disposables.CompositeDisposable compositeDisposable;
         Consumer onSuccess;
         kotlin.jvm.functions.Function1 onError;
         // With no images selected, the post is published directly with an empty attachment
         // string, so nothing is uploaded.
         if(this.view.getSelectedImages().isEmpty()) {
            compositeDisposable = this.disposables;
            onSuccess = (Consumer)(new UploadPublishIdConsumer(successHandler));
            request = this.commonModel.publishPost(this.getContent(), this.postId, "", this.getTitle()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            onError = (kotlin.jvm.functions.Function1)(new ErrorCallbackBridge(errorHandler));
            compositeDisposable.add(request.subscribe(onSuccess, (Consumer)(new CallbackConsumer(onError))));
         } else {
            // Uploads the selected images first, then publishes the post with their attachment ids
            compositeDisposable = this.disposables;
            onSuccess = (Consumer)(new PublishIdConsumer(successHandler));
            // Each compressed file becomes an upload Flowable. Groups of five are merged so up to
            // five uploads run at once, and each upload Result is reduced to an attachment id
            // while its image URL is recorded. The ids are regrouped by five, serialized to a JSON
            // array and published.
            request = this.view.compressImages().flatMap((Function)FileListFlattener.INSTANCE).map((Function)(new Function() {
               public final io.reactivex.Flowable apply(File file) {
                  Intrinsics.checkParameterIsNotNull(file, "it");
                  return PostNotePresenter.getUploadModel(PostNotePresenter.this).uploadImage("1", "0", "10", file);
               }

               @Override
               public Object apply(Object value) {
                  return this.apply((File)value);
               }
            })).buffer(5).flatMap((Function)ObservableListFlattener.INSTANCE).map((Function)(new UploadUrlCollector((List)urls))).buffer(5).map((Function)UrlListToJsonMapper.INSTANCE).flatMap((Function)(new Function() {
               // attachmentIds is the JSON array of one group of up to five ids produced by
               // UrlListToJsonMapper.
               public final io.reactivex.Flowable apply(String attachmentIds) {
                  Intrinsics.checkParameterIsNotNull(attachmentIds, "it");
                  // Title and content are read from the drafts when this runs, not when publish
                  // was called.
                  return PostNotePresenter.getCommonModel(PostNotePresenter.this).publishPost(PostNotePresenter.getContent(PostNotePresenter.this), PostNotePresenter.getPostId(PostNotePresenter.this), attachmentIds, PostNotePresenter.getTitle(PostNotePresenter.this));
               }

               @Override
               public Object apply(Object value) {
                  return this.apply((String)value);
               }
            })).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            // Results are observed on the main thread because both handlers touch the view.
            onError = (kotlin.jvm.functions.Function1)(new ErrorCallbackAdapter(errorHandler));
            compositeDisposable.add(request.subscribe(onSuccess, (Consumer)(new CallbackConsumer(onError))));
         }
      }

   }

   @Override
   public void onResume() {
   }

   @Override
   public void refreshPreview() {
      // Opens the image picker; the chosen paths come back through onImagesSelected.
      this.view.pickImages();
   }

   @Override
   public void onImagesSelected(List list) {
      Intrinsics.checkParameterIsNotNull(list, "list");
      // Paths are wrapped as ChoiceImageBean items before the view displays them.
      this.view.showImages(this.toChoiceImages(list));
   }

   @Override
   public void onCreate() {
      super.onCreate();
      // Restored drafts decide the initial button state, so a saved non-empty title enables
      // publishing right away.
      boolean shouldEnablePublishButton = ((CharSequence)this.getTitle()).length() > 0;
      this.view.setPublishEnabled(shouldEnablePublishButton);
      if(((CharSequence)this.getTitle()).length() > 0) {
         this.view.setTitleText(this.getTitle());
      }

      if(((CharSequence)this.getContent()).length() > 0) {
         this.view.setContentText(this.getContent());
      }

   }

   private final List toChoiceImages(List paths) {
      Iterable images = (Iterable)paths;
      // collectionSizeOrDefault presizes the list to the input's size when it is a Collection,
      // otherwise to 10.
      Collection choiceImages = (Collection)(new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(images, 10)));
      Iterator iterator = images.iterator();

      while(iterator.hasNext()) {
         Object item = iterator.next();
         // Each path gets an empty second argument and true, one bean per path in input order.
         ChoiceImageBean choiceImage = new ChoiceImageBean((String)item, "", true);
         choiceImages.add(choiceImage);
      }

      return (List)choiceImages;
   }

   @Override
   public void onTitleChanged(String title) {
      Intrinsics.checkParameterIsNotNull(title, "title");
      this.setTitle(title);
      // Keeps the publish button in step with the title: any non-empty title enables it.
      this.view.setPublishEnabled((((CharSequence)title).length() > 0));
   }

   @Override
   public void onContentChanged(String content) {
      Intrinsics.checkParameterIsNotNull(content, "content");
      // Saved on every change, so the draft survives the screen closing until a publish succeeds.
      this.setContent(content);
   }

   /**
    * Reads the stored draft through the preference delegate, defaulting to "" when nothing was
    * saved.
    */
   private final String getTitle() {
      com.app.common.util.delegate.preferences.PreferenceDelegate store = this.titleStore;
      KProperty property = $$delegatedProperties[0];
      return (String)store.getValue(this, property);
   }

   private final void setTitle(String title) {
      this.titleStore.setValue(this, $$delegatedProperties[0], title);
   }

   private final String getContent() {
      com.app.common.util.delegate.preferences.PreferenceDelegate store = this.contentStore;
      KProperty property = $$delegatedProperties[1];
      return (String)store.getValue(this, property);
   }

   private final void setContent(String content) {
      this.contentStore.setValue(this, $$delegatedProperties[1], content);
   }

   /**
    * Builds a CommunityItem for the new post from the current user info, the draft title and
    * content, the collected image URLs and the server post id, then posts it on RxBus.
    */
   private final void postPublishEvent(List urls, String postid) {
      UserInfoBean userInfo = this.view.getUserInfo();
      String userAvator = userInfo.getData().getAvatar();
      String content = this.getContent();
      String nickName = userInfo.getData().getNickname();
      String postTitle = this.getTitle();
      // The creation time is the current clock in milliseconds, as a string.
      String createTime = String.valueOf(System.currentTimeMillis());
      String userId = userInfo.getData().getUser_id();
      CommunityItem item = new CommunityItem("0", urls, "0", postTitle, createTime, "0", postid, userId, nickName, (String)null, userAvator, content, false);
      // The event carries this presenter's postId alongside the item, which holds the id the
      // server returned.
      PublishPostEvent event = new PublishPostEvent(this.postId, item);
      com.evvenix.base.RxBus.INSTANCE.post(event);
   }

   /**
    * Static accessors exist so that the top-level handler classes and the anonymous functions in
    * publish can reach private fields and methods.
    */
   public static final CommonModel getCommonModel(PostNotePresenter presenter) {
      return presenter.commonModel;
   }

   public static final UploadModel getUploadModel(PostNotePresenter presenter) {
      return presenter.uploadModel;
   }

   public static final String getPostId(PostNotePresenter presenter) {
      return presenter.postId;
   }

   public static final PostNoteContract.PostNoteView getView(PostNotePresenter presenter) {
      return presenter.view;
   }

   public static final String getTitle(PostNotePresenter presenter) {
      return presenter.getTitle();
   }

   public static final void setTitle(PostNotePresenter presenter, String title) {
      presenter.setTitle(title);
   }

   public static final String getContent(PostNotePresenter presenter) {
      return presenter.getContent();
   }

   public static final void setContent(PostNotePresenter presenter, String content) {
      presenter.setContent(content);
   }

   /**
    * Called by PublishSuccessHandler before it clears the drafts.
    */
   public static final void postPublishEvent(PostNotePresenter presenter, List urls, String postid) {
      presenter.postPublishEvent(urls, postid);
   }

   public PostNotePresenter(CommonModel commonModel, UploadModel uploadModel, PostNoteContract.PostNoteView view, String id) {
      super();
      Intrinsics.checkParameterIsNotNull(commonModel, "commonModel");
      Intrinsics.checkParameterIsNotNull(uploadModel, "uploadModel");
      Intrinsics.checkParameterIsNotNull(view, "view");
      Intrinsics.checkParameterIsNotNull(id, "id");
      this.commonModel = commonModel;
      this.uploadModel = uploadModel;
      this.view = view;
      this.postId = id;
      // The title and content drafts live under fixed preference keys with an empty-string
      // default, so every instance shares the same saved draft.
      this.titleStore = PreferenceFactory.instance.createPreference("PostNoteActivity.key_title", "");
      this.contentStore = PreferenceFactory.instance.createPreference("PostNoteActivity.key_content", "");
   }
}
