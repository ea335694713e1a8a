/*
 * Moshi adapter that reads a JSON string into a SportType through SportType.Companion.fromString
 * and writes a SportType back as its String.valueOf text.
 */
package au.com.fenlelix.network.model;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

public final class LookupTypeAdapter extends JsonAdapter {

    /**
     * Passes null to SportType.Companion.fromString when the reader is null.
     */
    public final SportType readLookupType(JsonReader reader) throws IOException {
        return SportType.Companion.fromString(reader != null ? reader.nextString() : null);
    }

    public final void writeLookupType(JsonWriter writer, SportType sportType) throws IOException {
        if (writer != null) {
            // Does nothing when writer is null; a null sportType is written as the string "null".
            writer.value(String.valueOf(sportType));
        }
    }

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        return readLookupType(reader);
    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        // The cast throws ClassCastException if this adapter is handed a value that is not a
        // SportType.
        writeLookupType(writer, (SportType) value);
    }
}
