/*
 * Moshi adapter for the model package's ContentType: reading hands the next JSON string to
 * ContentType.Companion.parse, and writing emits String.valueOf of the value when a writer is
 * present.
 */
package au.com.fenlelix.network.model;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

/**
 * Reading delegates to ContentType.Companion.parse, which receives null when the reader is
 * null.
 */
public final class ValueTypeAdapter extends JsonAdapter {
    public final ContentType readValue(JsonReader reader) throws IOException {
        return ContentType.Companion.parse(reader != null ? reader.nextString() : null);
    }

    public final void writeValue(JsonWriter writer, ContentType contentType) throws IOException {
        if (writer != null) {
            // A null contentType is written as the text "null", not as a JSON null.
            writer.value(String.valueOf(contentType));
        }
    }

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        return readValue(reader);
    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        // The cast throws ClassCastException if this adapter is handed a value that is not this
        // package's ContentType.
        writeValue(writer, (ContentType) value);
    }
}
