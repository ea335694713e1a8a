/*
 * Moshi adapter for Kind: reading passes the next JSON string, or null when the reader is null, to
 * Kind.Companion.fromValue, and writing emits String.valueOf of the kind.
 */
package au.com.fenlelix.network.model;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

public final class KindAdapter extends JsonAdapter {

    public final Kind readKind(JsonReader reader) throws IOException {
        return Kind.Companion.fromValue(reader != null ? reader.nextString() : null);
    }

    public final void writeKind(JsonWriter writer, Kind kind) throws IOException {
        if (writer != null) {
            // A null kind is written as the text "null", not as a JSON null.
            writer.value(String.valueOf(kind));
        }
    }

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        return readKind(reader);
    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        writeKind(writer, (Kind) value);
    }
}
