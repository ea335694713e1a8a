package au.com.fenlelix.ottplayersdk;

/**
 * Implementations decide where the ID comes from; callers only read it.
 */
public interface IAssetIDProvider {
  /**
   * returns an asset ID
   */
  String getAssetID();
}
