/*
 * Moshi adapter that maps the container strings "sport", "team" and "series" to and from the
 * ContentType enum in the contenttype package. Reading is case-sensitive and sends any other
 * string, or a null reader, to UNKNOWN. Writing is the inverse for those three constants and emits
 * an empty string for null or any other constant, so SPORT, TEAM and SERIES round-trip.
 */
package au.com.fenlelix.network.model;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

public final class ContainerTypeAdapter extends JsonAdapter {
    /**
     * The fully qualified name keeps this ContentType apart from the model package's own
     * ContentType, which ValueTypeAdapter uses.
     */
    public final au.com.fenlelix.network.model.contenttype.ContentType readContainerType(JsonReader reader) throws IOException {
        String value = reader != null ? reader.nextString() : null;
        if (value != null) {
            switch (value) {
                case "sport":
                    return au.com.fenlelix.network.model.contenttype.ContentType.SPORT;
                case "team":
                    return au.com.fenlelix.network.model.contenttype.ContentType.TEAM;
                case "series":
                    return au.com.fenlelix.network.model.contenttype.ContentType.SERIES;
                default:
                    break;
            }
        }
        return au.com.fenlelix.network.model.contenttype.ContentType.UNKNOWN;
    }

    public final void writeContainerType(JsonWriter writer,
            au.com.fenlelix.network.model.contenttype.ContentType contentType) throws IOException {
        String value;
        if (contentType != null) {
            switch (contentType) {
                case SPORT:
                    value = "sport";
                    break;
                case SERIES:
                    value = "series";
                    break;
                case TEAM:
                    value = "team";
                    break;
                // UNKNOWN and any other constant are written as an empty string, which reads back
                // as UNKNOWN.
                default:
                    value = "";
                    break;
            }
        } else {
            // A null contentType is written the same way, as "" rather than as a JSON null.
            value = "";
        }
        // The value is worked out before the writer check, so a null writer simply discards it.
        if (writer != null) {
            writer.value(value);
        }
    }

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        return readContainerType(reader);
    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        writeContainerType(writer, (au.com.fenlelix.network.model.contenttype.ContentType) value);
    }
}
