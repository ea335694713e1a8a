/*
 * Country record used by Venue and Stream, filled by Gson by field name.
 */
package au.com.belnebex.api.model.azure;

public class Country{
    public String ISOCode;
    public String Name;
    public String Alpha2Code;
    public String Alpha3Code;
    public String LogoUrl;
    public String AlternateName;
}
