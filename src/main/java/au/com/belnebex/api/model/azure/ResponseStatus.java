/*
 * Status block shared by PlayerResponse, StreamViewResponse and VenueResponse, read by Gson by
 * field name.
 */
package au.com.belnebex.api.model.azure;

import java.util.Dictionary;
import java.util.List;

public class ResponseStatus{
    public String ErrorCode;
    public String Message;
    public String StackTrace;
    public List<ResponseError> Errors;
    public Dictionary Meta;
}
