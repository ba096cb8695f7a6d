package com.melvotra.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * This filter will attempt to ensure the string you select does not contain any
 * characters that are not valid filenames on android or linux.
 */
public class FileNameInputFilter implements InputFilter {

   /**
    * Only the last character of source is checked. Returning null keeps the input as typed; a
    * shorter sequence drops that one character.
    */
   @Override
   public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
         int dend) {
      // If the last character of the source
      // is within the restricted characters
      if (source.length() >= 1 && "?:\"*|/\\<>".indexOf(source.charAt(source.length() - 1)) > -1) {
         // Do not add the newly added character
         return source.subSequence(0, source.length() - 1);
      }
      // Keep characters
      return null;
   }
}
