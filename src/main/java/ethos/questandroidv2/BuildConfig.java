package ethos.questandroidv2;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ethos.questandroidv2";
  public static final String BUILD_TYPE = "release";
  public static final String APP_ID = "patient";
  public static final String datadog_client_token = "DATADOG_CLIENT_TOKEN_PLACEHOLDER";
  public static final String datadog_client_token_rn = "DATADOG_CLIENT_TOKEN_RN_PLACEHOLDER";
  public static final String datadog_app_id = "DATADOG_APP_ID_PLACEHOLDER";
  public static final String datadog_app_id_rn = "DATADOG_APP_ID_RN_PLACEHOLDER";
  public static final String datadog_env = "prod";
  public static final int VERSION_CODE = 71;
  public static final String VERSION_NAME = "1.10.7";
  public static final String CHAT_SERVER_URL = System.getProperty("patient.server", "https://patient-api.clinic-app.example");
  public static final String F_SERVER_URL = CHAT_SERVER_URL + "/api/";
  public static final String SECOND_SERVER_URL = CHAT_SERVER_URL + "/proxy/api/";
}
