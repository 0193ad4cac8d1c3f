/*
 * Wraps another file system and forwards each operation to it, passing arguments through x1.g_2.e
 * with their parameter names. Directory listings are copied into a new list and sorted. Metadata
 * that carries a target in c is rebuilt into a new object. Opening a file through h first creates
 * any missing parent directories, from the top down. atomicMove forwards to the delegate's j.
 */
package disk.cache;

import e2.G_2;
import e2.I_2;
import e2.n_2;
import e2.o_2;
import e2.u_2;
import e2.v_2;
import e2.z_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ForwardingFileSystem extends o_2 {
   public final v_2 delegate;

   public ForwardingFileSystem(v_2 delegate) {
      x1.g_2.e(delegate, "delegate");
      super();
      this.delegate = delegate;
   }

   @Override
   public final void a(z_2 path) {
      x1.g_2.e(path, "path");
      this.delegate.a(path);
   }

   @Override
   public final List d(z_2 dir) {
      x1.g_2.e(dir, "dir");
      List list = this.delegate.d(dir);
      ArrayList paths = new ArrayList();
      // Each listed element goes through the same named check before it is copied into a new list.
      for (z_2 path : (List<z_2>) list) {
         x1.g_2.e(path, "path");
         paths.add(path);
      }

      // Sorting gives listings a fixed order whatever order the delegate returns; lists of 0 or 1
      // entries skip the sort.
      if (paths.size() > 1) {
         Collections.sort(paths);
      }

      return paths;
   }

   @Override
   public final u_2 g(z_2 file) {
      return this.delegate.g(file);
   }

   @Override
   public final G_2 h(z_2 file) {
      try {
         z_2 parent = file.b();
         if (parent != null) {
            // Collect the missing ancestors so they are created from the top down.
            m1.f_2 missing = new m1.f_2();

            z_2 dir;
            for (dir = parent; dir != null && !this.c(dir); dir = dir.b()) {
               missing.addFirst(dir);
            }

            for (z_2 directory : (Iterable<z_2>) missing) {
               x1.g_2.e(directory, "dir");
               // A failed mkdir is accepted only if the delegate returns metadata for that path
               // with b set; otherwise an IOException names the directory.
               if (!directory.e().mkdir()) {
                  n_2 metadata = this.delegate.f(directory);
                  if (metadata == null || !metadata.b) {
                     StringBuilder message = new StringBuilder();
                     message.append("failed to create directory: ");
                     message.append(directory);
                     throw new IOException(message.toString());
                  }
               }
            }
         }

         return this.delegate.h(file);
      } catch (IOException e) {
         // The IOException is rethrown unchecked, because h declares no checked exceptions.
         throw sneakyThrow(e);
      }
   }

   @Override
   public final I_2 i(z_2 file) {
      x1.g_2.e(file, "file");
      return this.delegate.i(file);
   }

   @Override
   public final n_2 f(z_2 path) {
      x1.g_2.e(path, "path");
      n_2 metadata = this.delegate.f(path);
      if (metadata == null) {
         return null;
      } else {
         // Metadata without a target in c is returned as is; with a target, a new n_2 is built
         // from the same eight fields.
         z_2 target = metadata.c;
         if (target == null) {
            return metadata;
         } else {
            Map extras = metadata.h;
            x1.g_2.e(extras, "extras");
            return new n_2(metadata.a, metadata.b, target, metadata.d,
                  metadata.e, metadata.f, metadata.g, extras);
         }
      }
   }

   public final void atomicMove(z_2 source, z_2 target) {
      x1.g_2.e(source, "source");
      x1.g_2.e(target, "target");
      this.delegate.j(source, target);
   }

   /**
    * Produces the class name from x1.n_2, followed by the delegate in parentheses.
    */
   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(x1.n_2.a(ForwardingFileSystem.class).b());
      String suffix = ")";
      builder.append("(");
      builder.append(this.delegate);
      builder.append("");
      builder.append(suffix);
      return builder.toString();
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
