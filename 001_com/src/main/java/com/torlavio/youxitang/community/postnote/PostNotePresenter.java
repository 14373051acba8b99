package com.torlavio.youxitang.community.postnote;

import a.c.b.j;
import a.c.b.n;
import a.c.b.r;
import a.f.g;

import com.evvenix.base.entity.UserInfoBean;
import com.evvenix.base.lifecycle.BasePresenter;
import com.torlavio.youxitang.comon.PreferenceFactory;
import com.torlavio.youxitang.community.beans.ChoiceImageBean;
import com.torlavio.youxitang.community.beans.CommunityItem;
import com.torlavio.youxitang.community.beans.PublishPostEvent;
import com.torlavio.youxitang.network.common.CommonModel;
import com.torlavio.youxitang.network.upload.UploadModel;

import io.reactivex.c.e;
import io.reactivex.c.f;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Presenter for the post editor. Title and content live in preference-backed stores, so a draft
 * stays saved until a publish succeeds and both are cleared.
 */
public final class PostNotePresenter extends BasePresenter implements PostNoteContract.PostNotePresenter {
   private final CommonModel commonModel;
   private final UploadModel uploadModel;
   private final PostNoteContract.PostNoteView view;
   private final String postId;
   private final com.b.a.a.a.a.a_2 titleStore;
   private final com.b.a.a.a.a.a_2 contentStore;
   /**
    * Property descriptors handed to the stores: index 0 is the title and index 1 the content. Each
    * getter and setter must use its matching index.
    */
   private static final g[] $$delegatedProperties = new g[]{(g)r.a(new n(r.a(PostNotePresenter.class), "title", "getTitle()Ljava/lang/String;")), (g)r.a(new n(r.a(PostNotePresenter.class), "content", "getContent()Ljava/lang/String;"))};


   @Override
   public void publish() {
      // UploadUrlCollector fills this with each uploaded image's URL. The success handler holds
      // the same list, so it sees those URLs when it builds the post event.
      ArrayList urls = new ArrayList();
      final PublishErrorHandler errorHandler = new PublishErrorHandler(this);
      final PublishSuccessHandler successHandler = new PublishSuccessHandler(this, (List)urls);
      // An empty title stops here with a toast, and nothing is locked or sent. Empty content is
      // allowed.
      if(((CharSequence)this.getTitle()).length() == 0) {
         this.view.showToast("请输入标题");
      } else {
         // Inputs stay locked until PublishErrorHandler unlocks them or the success path closes
         // the view.
         this.view.lockInputs();
         io.reactivex.d_2 request;
         io.reactivex.a.a_2 compositeDisposable;
         e onSuccess;
         a.c.a.b_2 onError;
         // Without images the post is sent with an empty attachment string, and the URL list stays
         // empty.
         if(this.view.getSelectedImages().isEmpty()) {
            compositeDisposable = this.disposables;
            onSuccess = (e)(new UploadPublishIdConsumer(successHandler));
            request = this.commonModel.publishPost(this.getContent(), this.postId, "", this.getTitle()).b(io.reactivex.g.a_2.a()).a(io.reactivex.android.b.a_2.a());
            onError = (a.c.a.b_2)(new ErrorCallbackBridge(errorHandler));
            compositeDisposable.a(request.a(onSuccess, (e)(new CallbackConsumer(onError))));
         } else {
            // Uploads the selected images first, then publishes the post with their attachment ids
            compositeDisposable = this.disposables;
            onSuccess = (e)(new PublishIdConsumer(successHandler));
            // The compressed list is split into single files, each file becomes an upload, and the
            // uploads are joined. Each result yields its attachment id while its URL is recorded,
            // and the ids become one JSON string for publishPost.
            request = this.view.compressImages().a((f)FileListFlattener.INSTANCE).b((f)(new f() {
               public final io.reactivex.d_2 a(File file) {
                  j.b(file, "it");
                  return PostNotePresenter.access$getUploadModel$p(PostNotePresenter.this).uploadImage("1", "0", "10", file);
               }

               @Override
               public Object a(Object value) {
                  return this.a((File)value);
               }
            })).a(5).a((f)ObservableListFlattener.INSTANCE).b((f)(new UploadUrlCollector((List)urls))).a(5).b((f)UrlListToJsonMapper.INSTANCE).a((f)(new f() {
               public final io.reactivex.d_2 a(String attachmentIds) {
                  j.b(attachmentIds, "it");
                  // Title and content are read only after all uploads finish, not when publish was
                  // called.
                  return PostNotePresenter.access$getCommonModel$p(PostNotePresenter.this).publishPost(PostNotePresenter.access$getContentFrom(PostNotePresenter.this), PostNotePresenter.access$getPostId$p(PostNotePresenter.this), attachmentIds, PostNotePresenter.access$getTitleFrom(PostNotePresenter.this));
               }

               @Override
               public Object a(Object value) {
                  return this.a((String)value);
               }
            })).a(io.reactivex.android.b.a_2.a());
            // Both branches end in the same PublishErrorHandler, so a failed upload and a failed
            // publish look alike to the user.
            onError = (a.c.a.b_2)(new ErrorCallbackAdapter(errorHandler));
            compositeDisposable.a(request.a(onSuccess, (e)(new CallbackConsumer(onError))));
         }
      }

   }

   @Override
   public void refreshPreview() {
      this.view.pickImages();
   }

   @Override
   public void onImagesSelected(List list) {
      j.b(list, "list");
      this.view.showImages(this.toChoiceImages(list));
   }

   @Override
   public void loadSavedInput() {
      // The button is enabled only when the saved title is non-empty, which is the same rule
      // onTitleChanged and publish apply.
      boolean shouldEnablePublishButton = ((CharSequence)this.getTitle()).length() > 0;
      this.view.setPublishEnabled(shouldEnablePublishButton);
      if(((CharSequence)this.getTitle()).length() > 0) {
         this.view.setTitleText(this.getTitle());
      }

      // Empty saved values are not pushed, so the view keeps its own text.
      if(((CharSequence)this.getContent()).length() > 0) {
         this.view.setContentText(this.getContent());
      }

   }

   /**
    * Makes one ChoiceImageBean per path. An empty list gives an empty result.
    */
   private final List toChoiceImages(List paths) {
      Iterable images = (Iterable)paths;
      Collection choiceImages = (Collection)(new ArrayList(a.a.g.a(images, 10)));
      Iterator iterator = images.iterator();

      while(iterator.hasNext()) {
         Object item = iterator.next();
         ChoiceImageBean choiceImage = new ChoiceImageBean((String)item, "", true);
         choiceImages.add(choiceImage);
      }

      return (List)choiceImages;
   }

   @Override
   public void onTitleChanged(String title) {
      j.b(title, "title");
      this.setTitle(title);
      // Re-evaluated on every edit, so clearing the title disables publishing at once.
      this.view.setPublishEnabled((((CharSequence)title).length() > 0));
   }

   @Override
   public void onContentChanged(String content) {
      j.b(content, "content");
      // Every edit is written to the store straight away, so the draft is kept without an explicit
      // save.
      this.setContent(content);
   }

   private final String getTitle() {
      com.b.a.a.a.a.a_2 store = this.titleStore;
      g property = $$delegatedProperties[0];
      return (String)store.a(this, property);
   }

   private final void setTitle(String title) {
      this.titleStore.a(this, $$delegatedProperties[0], title);
   }

   private final String getContent() {
      com.b.a.a.a.a.a_2 store = this.contentStore;
      g property = $$delegatedProperties[1];
      return (String)store.a(this, property);
   }

   private final void setContent(String content) {
      this.contentStore.a(this, $$delegatedProperties[1], content);
   }

   /**
    * Builds a CommunityItem from the current draft and user, with the creation time in
    * milliseconds as a string. It is posted on the event bus together with this editor's postId.
    */
   private final void postPublishEvent(List urls, String postid) {
      UserInfoBean userInfo = this.view.getUserInfo();
      String userAvator = userInfo.getData().getAvatar();
      String content = this.getContent();
      String nickName = userInfo.getData().getNickname();
      String postTitle = this.getTitle();
      String createTime = String.valueOf(System.currentTimeMillis());
      String userId = userInfo.getData().getUser_id();
      CommunityItem item = new CommunityItem("0", urls, "0", postTitle, createTime, "0", postid, userId, nickName, (String)null, userAvator, content, false, 512, null);
      PublishPostEvent event = new PublishPostEvent(this.postId, item);
      com.evvenix.base.EventBus.INSTANCE.post(event);
   }

   public static final CommonModel access$getCommonModel$p(PostNotePresenter $this) {
      return $this.commonModel;
   }

   public static final UploadModel access$getUploadModel$p(PostNotePresenter $this) {
      return $this.uploadModel;
   }

   public static final String access$getPostId$p(PostNotePresenter $this) {
      return $this.postId;
   }

   public static final PostNoteContract.PostNoteView access$getView$p(PostNotePresenter $this) {
      return $this.view;
   }

   public static final String access$getTitleFrom(PostNotePresenter $this) {
      return $this.getTitle();
   }

   public static final void access$setTitleFrom(PostNotePresenter $this, String title) {
      $this.setTitle(title);
   }

   public static final String access$getContentFrom(PostNotePresenter $this) {
      return $this.getContent();
   }

   public static final void access$setContentFrom(PostNotePresenter $this, String content) {
      $this.setContent(content);
   }

   public static final void access$publishPostFrom(PostNotePresenter $this, List urls, String postid) {
      $this.postPublishEvent(urls, postid);
   }

   public PostNotePresenter(CommonModel commonModel, UploadModel uploadModel, PostNoteContract.PostNoteView view, String id) {
      super();
      j.b(commonModel, "commonModel");
      j.b(uploadModel, "uploadModel");
      j.b(view, "view");
      j.b(id, "id");
      this.commonModel = commonModel;
      this.uploadModel = uploadModel;
      this.view = view;
      this.postId = id;
      // Both stores default to "", so an editor with no saved draft starts with publishing
      // disabled.
      this.titleStore = PreferenceFactory.INSTANCE.createPreference("PostNoteActivity.key_title", "");
      this.contentStore = PreferenceFactory.INSTANCE.createPreference("PostNoteActivity.key_content", "");
   }
}
