package com.torlavio.youxitang.community.postnote;

import a.c.b.j;

import io.reactivex.c.f;

import java.io.File;
import java.util.List;

final class FileListFlattener implements f {
   public static final FileListFlattener INSTANCE = new FileListFlattener();

   /**
    * Turns one list of compressed files into one emission per file, so each file gets its own
    * upload.
    */
   public final io.reactivex.d_2<File> flattenFiles(List files) {
      j.b(files, "it");
      return io.reactivex.d_2.b((Iterable)files);
   }

   @Override
   public Object a(Object value) {
      return this.flattenFiles((List)value);
   }

   private FileListFlattener() {
   }
}
