/*
 * Combines two roles in one class. The first is an edit handle on a DiskCache entry: the
 * (DiskCache, Entry) constructor stores the cache in entry, stores the Entry in spatializer, and
 * creates a two-slot written array; commit and getCleanFile lock the cache and throw once closed
 * is set. The second is a helper around an Android Spatializer: that constructor sets closed when
 * the immersive audio level is nonzero, and canSpatialize asks the spatializer about a format. The
 * no-argument constructor fills the fields with 16-float arrays and a C_2 instead.
 */
package disk.cache;

import A.w_2;

import D.C_2;
import D.H_2;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.Spatializer;
import android.opengl.Matrix;

import e2.z_2;

import java.util.Objects;

public final class Editor {
   public Object entry;
   public boolean closed;
   public Object written;
   public final Object spatializer;

   public Editor() {
      this.spatializer = new float[16];
      this.written = new float[16];
      this.entry = new C_2();
   }

   /**
    * Resets rotationMatrix to identity and then writes a rotation about Y from elements 10 and 8
    * of the second array, normalized to unit length. For example, 3 and 4 give a norm of 5, so
    * slots 0, 2, 8 and 10 become 0.6, 0.8, -0.8 and 0.6. If both elements are zero, the norm is 0
    * and the entries become NaN.
    */
   public static void setRotationMatrix(float[] rotationMatrix, float[] gameRotationVector) {
      Matrix.setIdentityM(rotationMatrix, 0);
      float norm = (float) Math.sqrt(
              gameRotationVector[10] * gameRotationVector[10] + gameRotationVector[8] * gameRotationVector[8]);
      rotationMatrix[0] = gameRotationVector[10] / norm;
      rotationMatrix[2] = gameRotationVector[8] / norm;
      rotationMatrix[8] = -gameRotationVector[8] / norm;
      rotationMatrix[10] = gameRotationVector[10] / norm;
   }

   /**
    * Adjusts the channel count for some MIME types before mapping it to a mask: E-AC-3 JOC maps 16
    * to 12, IAMF maps an unknown -1 to 6, and AC-4 maps 18 or 21 to 24.
    */
   public boolean canSpatialize(A.g_2 audioAttributes, w_2 format) {
      int channelCount;
      if (Objects.equals(format.n, "audio/eac3-joc")) {
         channelCount = format.C;
         if (channelCount == 16) {
            channelCount = 12;
         }
      } else if (Objects.equals(format.n, "audio/iamf")) {
         channelCount = format.C;
         if (channelCount == -1) {
            channelCount = 6;
         }
      } else {
         channelCount = format.C;
         if (Objects.equals(format.n, "audio/ac4")
                 && (channelCount == 18 || channelCount == 21)) {
            channelCount = 24;
         }
      }

      int channelMask = H_2.q(channelCount);
      // When H_2.q returns a zero mask, the answer is false and the spatializer is not consulted.
      if (channelMask == 0) {
         return false;
      } else {
         // Encoding 2 is AudioFormat.ENCODING_PCM_16BIT.
         AudioFormat.Builder builder = (new AudioFormat.Builder()).setEncoding(2).setChannelMask(channelMask);
         int sampleRate = format.D_3;
         // A sample rate of -1 means it is unknown, so the builder keeps its default rate.
         if (sampleRate != -1) {
            builder.setSampleRate(sampleRate);
         }

         AudioAttributes attributes = (AudioAttributes) audioAttributes.a().h;
         AudioFormat audioFormat = builder.build();
         return ((Spatializer) this.spatializer).canBeSpatialized(attributes, audioFormat);
      }
   }

   /**
    * completeEdit runs only when the entry's currentEditor check against this editor passes;
    * otherwise the editor is just marked closed. A second call throws because closed is already
    * set.
    */
   public void commit(boolean success) {
      DiskCache cache = (DiskCache) this.entry;
      synchronized (cache) {
         if (closed) {
            throw new IllegalStateException("editor is closed");
         } else {
            if (x1.g_2.a(((Entry) this.spatializer).currentEditor, this)) {
               DiskCache.completeEdit(cache, this, success);
            }

            closed = true;
         }
      }
   }

   /**
    * Marks slot index as written and returns that slot's dirty .tmp file. If the file system's c
    * reports the file absent, it first creates it through h and hands the result to d1.f_2.a. The
    * index must be 0 or 1, matching the two slots.
    */
   public z_2 getCleanFile(int index) {
      DiskCache cache = (DiskCache) this.entry;
      synchronized (cache) {
         if (closed) {
            throw new IllegalStateException("editor is closed");
         } else {
            ((boolean[]) this.written)[index] = true;
            Object file = ((Entry) this.spatializer).dirtyFiles.get(index);
            ForwardingFileSystem fileSystem = cache.fileSystem;
            z_2 path = (z_2) file;
            if (!fileSystem.c(path)) {
               d1.f_2.a(fileSystem.h(path));
            }

            return (z_2) file;
         }
      }
   }

   /**
    * This is the only constructor that makes written a boolean array, which getCleanFile casts to.
    */
   public Editor(DiskCache cache, Entry entry) {
      this.entry = cache;
      this.spatializer = entry;
      cache.getClass();
      this.written = new boolean[2];
   }

   public Editor(Spatializer spatializer) {
      this.spatializer = spatializer;
      this.closed = spatializer.getImmersiveAudioLevel() != 0;
   }

}
