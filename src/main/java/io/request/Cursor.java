/*
 * Cursor contract with position, size and next for advancing; EMPTY is a shared instance.
 */
package io.request;

import A.C_2;

public interface Cursor {
   C_2 EMPTY = new C_2(18);

   long position();

   long size();

   boolean next();
}
