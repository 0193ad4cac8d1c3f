/*
 * Places a program on a time span: start and end bound the slot and program may be null for an
 * empty slot. Value equality and the hash cover all three fields.
 */
package app.iptv;

import kotlin.jvm.internal.Intrinsics;

public final class ProgramCell {
   public final long start;
   public final long end;
   public final Program program;

   public ProgramCell(long start, long end, Program program) {
      super();
      this.start = start;
      this.end = end;
      this.program = program;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      if (this != other) {
         if (other instanceof ProgramCell) {
            ProgramCell cell = (ProgramCell)other;
            if (this.start == cell.start && this.end == cell.end && Intrinsics.areEqual(this.program, cell.program)) {
               result = true;
               return result;
            }
         }

         result = false;
      } else {
         result = true;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      int startHash = Long.hashCode(this.start);
      int endHash = Long.hashCode(this.end);
      Program program = this.program;
      int programHash;
      // A null program adds 0, so empty cells with equal times hash alike.
      if (program == null) {
         programHash = 0;
      } else {
         programHash = program.hashCode();
      }

      // Example: start 1, end 2, program null gives (1 * 31 + 2) * 31 + 0 = 1023.
      return (startHash * 31 + endHash) * 31 + programHash;
   }

   @Override
   public final String toString() {
      long start = this.start;
      long end = this.end;
      return "Cell(start=" + start + ", end=" + end + ", program=" + this.program + ")";
   }
}
