/*
 * Singleton RxJava function that turns one emitted list of files into a Flowable emitting each
 * file in list order, so the upload pipeline handles the images one at a time.
 */
package com.torlavio.youxitang.community.postnote;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

final class FileListFlattener implements Function {
   public static final FileListFlattener INSTANCE = new FileListFlattener();

   public final io.reactivex.Flowable<File> flattenFiles(List files) {
      Intrinsics.checkParameterIsNotNull(files, "it");
      return io.reactivex.Flowable.fromIterable((Iterable)files);
   }

   @Override
   public Object apply(Object value) {
      return this.flattenFiles((List)value);
   }

   private FileListFlattener() {
   }
}
