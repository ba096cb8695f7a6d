package com.melvotra.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * This filter will attempt to ensure the string you select does not contain any
 * characters that are not valid filenames on android or linux.
 */
public class FileNameInputFilter implements InputFilter {

   /**
    * Every character of source between start and end is checked. Returning null keeps the input
    * as typed; a shorter sequence drops the restricted characters.
    */
   @Override
   public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
         int dend) {
      // Collect the characters of the source
      // that are not within the restricted characters
      StringBuilder kept = new StringBuilder();
      for (int i = start; i < end; i++) {
         char c = source.charAt(i);
         if ("?:\"*|/\\<>".indexOf(c) == -1) {
            kept.append(c);
         }
      }
      if (kept.length() != end - start) {
         // Do not add the restricted characters
         return kept;
      }
      // Keep characters
      return null;
   }
}
