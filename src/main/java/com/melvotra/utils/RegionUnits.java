package com.melvotra.utils;

import java.util.Locale;

/**
 * Class containing all units of measure customized for the current region. These will vary from the
 * rest of the world.
 *
 */
public class RegionUnits {

   /**
    * Imperial units, to be used in countries that have not yet adopted the metric system. These
    * countries are United States, Liberia, and Myanmar.
    */
   public static RegionUnits imperial = new RegionUnits();

   /**
    * Units to be used in all countries except those of the imperial system.
    */
   public static RegionUnits metric = new RegionUnits();

   /**
    * @return The units of measure for the default locale.
    */
   public static RegionUnits getDefault() {
      return forLocale(Locale.getDefault());
   }

   /**
    * @param locale Locale for the desired units of measure.
    * @return The default units of measure for the given region.
    */
   public static RegionUnits forLocale(Locale locale) {
      // getCountry gives an upper-case ISO 3166 code or an empty string; empty and unlisted
      // countries fall through to metric. Both constants are plain instances, told apart only by
      // identity.
      String country = locale.getCountry();
      if ("US".equals(country)) {
         return imperial;
      }
      if ("LR".equals(country)) {
         return imperial;
      }
      if ("MM".equals(country)) {
         return imperial;
      }
      return metric;
   }
}
