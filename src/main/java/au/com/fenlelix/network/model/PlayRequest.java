/*
 * Final class with no fields or methods, so instances carry no data of their own.
 */
package au.com.fenlelix.network.model;

public final class PlayRequest {
}
