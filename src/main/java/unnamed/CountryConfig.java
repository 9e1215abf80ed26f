/*
 * Loads one country's settings from the bundled resource /country_<name>.xml. It keeps the alpha-3
 * code, the projection, the initial position and the address and local-search examples. Any
 * exception while reading the resource or its keys is logged, and load returns null, which is the
 * only failure signal callers get.
 */
package unnamed;

/** Places a country with its initial position, address examples etc. */
public final class CountryConfig {

   public String alpha3Code;
   public int projection;
   /**
    * Built from init_horizontal and init_vertical in the projection named by the projection key.
    */
   public ProjectedPoint initialPosition;
   public String addressExample1;
   public String localSearchExample1;
   public String localSearchExamples;

   /**
    * @param name - Country name
    * @return <code>null</code> if failed to load the country config from xml
    */
   public static CountryConfig load(final String name) {
      try {
         // The name goes straight into the path, so the name "X" reads /country_X.xml.
         final StringResources config = XmlResources.parseResource("/country_" + name + ".xml");

         CountryConfig cfg = new CountryConfig();
         
         // params that are not kept are read as well
         cfg.alpha3Code = config.getString("country_alpha3");
         config.getString("server_url_maps");
         // The projection key is parsed here and again for initialPosition, so both always agree.
         cfg.projection = Projection.parse(config.getString("projection"));
         cfg.initialPosition = new ProjectedPoint(config.getDouble("init_horizontal"),
            config.getDouble("init_vertical"),
            Projection.parse(config.getString("projection")));
         config.getInt("init_zoom_level");

         cfg.addressExample1 = config.getString("address_example_1");
         config.getString("address_example_2");
         config.getString("address_examples");

         cfg.localSearchExample1 = config.getString("local_search_example_1");
         config.getString("local_search_example_2");
         cfg.localSearchExamples = config.getString("local_search_examples");

         config.getBoolean("zoom_to_street");
         config.getBoolean("zoom_to_city");
         config.getBoolean("zoom_to_state");
         config.getBoolean("zoom_to_country");
         config.getBoolean("zoom_to_world");

         return cfg;
      }
      catch (final Throwable e) {
         e.printStackTrace();
      }
      return null;
   }
}
