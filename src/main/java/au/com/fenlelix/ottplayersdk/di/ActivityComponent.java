/*
 * Activity-scoped component whose builder takes an asset ID before build creates it.
 */
package au.com.fenlelix.ottplayersdk.di;

@ActivityScope
public interface ActivityComponent {
  interface Builder {
    Builder assetID(final String assetID);
    ActivityComponent build();
  }

}
