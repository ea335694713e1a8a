/*
 * One item in ResponseStatus.Errors, read by Gson by field name.
 */
package au.com.belnebex.api.model.azure;

import java.util.Dictionary;

public class ResponseError{
    public String ErrorCode;
    public String FieldName;
    public String Message;
    public Dictionary Meta;
}
