/*
 * Singleton that checks a remote configuration and keeps the outcome in a static status code
 * shared by every caller. getInstance builds it once, reading the build version from the MIDlet's
 * Build-Version property. checkConfig fetches an XML reply through the instance's HttpClient and
 * passes the bytes to parseConfig, which fills mandatoryFrom and updateServerUrl and stores the
 * reply text in AppState.configReply. The status is 12 when the build version equals
 * mandatoryFrom, 14 when it differs, and 13 on any fetch or parse failure. reset drops the
 * instance, so the next getInstance builds a new one.
 */
package unnamed;

public final class AppConfig {

   public static String SERVER_URL = "http://203.0.113.10:3080/MapService/MapService";

   /**
    * Set by parseConfig from the update_server_url attribute, and empty until a reply has been
    * parsed.
    */
   public static String updateServerUrl = "";

   private static AppConfig instance = null;

   private HttpClient httpClient;

   /**
    * Last result code. It is static, so every caller of checkConfig or getInstance sees the latest
    * value.
    */
   private static int status = 0;
   private static String APP_KEY = "APP_ID_PLACEHOLDER";
   /**
    * Default build version, replaced in the constructor by the Build-Version property when it is
    * present. checkConfig compares it with mandatoryFrom.
    */
   private static String buildVersion = "200903251830";

   private static String mandatoryFrom = "";

   public static void reset() {
      AppConfig.instance = null;
   }

   /**
    * If the constructor throws, status becomes 13 and null is returned. Because instance stays
    * null, the next call tries again.
    */
   public static AppConfig getInstance() {
      if (AppConfig.instance == null) {
         try {
            AppConfig.instance = new AppConfig();
         }
         catch (final Throwable e) {
            e.printStackTrace();
            AppConfig.status = 13;
         }
      }
      return instance;
   }

   private AppConfig() {
      try {
         try {
            final String build = ScreenManager.getMidlet().getAppProperty("Build-Version");
            if (build != null) {
               AppConfig.buildVersion = build;
            }
            MessageLog.log("Current build = " + AppConfig.buildVersion);
         }
         catch (final Throwable e) {
            e.printStackTrace();
         }

         try {
            ScreenManager.getMidlet().getAppProperty("App-Version");
         }
         catch (final Throwable e) {
            e.printStackTrace();
         }

      }
      catch (final NumberFormatException e) {
         try {
            e.printStackTrace();
            return;
         }
         catch (final Throwable ioe) {
            ioe.printStackTrace();
         }

      }
      this.httpClient = new HttpClient();
   }

   public final int checkConfig() {
      try {
         final StringBuffer url = new StringBuffer();
         url.append("http://download.example/Download/download?appId=");
         url.append(AppConfig.APP_KEY);
         url.append("&requestType=config");
         String urlString;
         byte[] responseData;

         // Appending the current time gives each request a distinct URL, for example "&t=1000" and
         // then "&t=2000".
         urlString = url.toString() + "&t=" + System.currentTimeMillis();

         // parseConfig returns 11 only on a full parse, and then the build version decides: equal
         // to mandatoryFrom gives 12, and anything else gives 14. A null fetch result (13) and a
         // parse failure (16) both end as 13.
         if ((AppConfig.status = AppConfig.parseConfig(responseData = this.httpClient.fetch(urlString))) == 11) {
            AppConfig.status = buildVersion.equals(AppConfig.mandatoryFrom) ? 12 : 14;
         }
         else {
            AppConfig.status = 13;
         }
      }
      catch (final Throwable e) {
         AppConfig.status = 13;
      }
      return AppConfig.status;
   }

   /**
    * Creating an UpdateChecker is the only work done here, and the result is always 1.
    */
   public static int initialize() {
      new UpdateChecker();
      return 1;
   }

   /**
    * Returns 13 for a null response and 16 if parsing throws. Otherwise it returns 11 and stores
    * the whole response text in AppState.configReply.
    */
   private static int parseConfig(final byte[] response) {
      XmlReader xmlReader = null;
      String body;
      try {
         if (response == null) {
            return 13;
         }
         // new String(byte[]) decodes the reply with the platform's default encoding.
         body = new String(response);
         xmlReader = new XmlReader(body);
         while (!xmlReader.isEnd()) {
            xmlReader.advance();
            if (xmlReader.getEvent() == 1) {
               xmlReader.getText().startsWith("last-download-package");
            }
            else if (xmlReader.getEvent() == 2) {
               // Event 2 whose text starts with "update " supplies both attributes. A later
               // matching element would overwrite them again.
               if (xmlReader.getText().startsWith("update ")) {
                  AppConfig.mandatoryFrom = xmlReader.getAttribute("mandatory_from");
                  AppConfig.updateServerUrl = xmlReader.getAttribute("update_server_url");
               }
            }
         }
      }
      catch (final Throwable e) {
         e.printStackTrace();
         return 16;
      }
      // This line is only reached without an exception, so configReply is set only for replies
      // that parsed to the end.
      AppState.configReply = body;
      return 11;
   }
}
