/*
 * Declares no members, so it can serve only as a type tag.
 */
package au.com.fenlelix.network.services;

public interface ServiceMarker {
}
