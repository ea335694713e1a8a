/*
 * Top-level body parsed for the stream fixtures request in AzureRequestFactory.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class StreamViewResponse{
    public List<Fixture> Fixtures;
    public ResponseStatus ResponseStatus;
    public boolean ResponseError;
}
