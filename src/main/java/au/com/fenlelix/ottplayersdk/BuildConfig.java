package au.com.fenlelix.ottplayersdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "au.com.fenlelix.ottplayersdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "defaultFlavor";
  public static final String MODE = "default";
  public static final String MODE_CRICKET = "partnerMode";
  public static final String MODE_DEFAULT = "default";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String YOUBORA_CRICKET = "sample-channel";
  public static final String YOUBORA_DEFAULT = "sample-org";
  public static final String YOUBORA_VALUE = "sample-org";
}
