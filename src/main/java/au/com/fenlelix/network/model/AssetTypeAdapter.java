/*
 * Moshi adapter that turns a JSON string into an AssetType by comparing it, ignoring case, with
 * each type's value candidates in declaration order, and falls back to UNKNOWN when nothing
 * matches. Writing emits String.valueOf of the type rather than one of its candidates.
 */
package au.com.fenlelix.network.model;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import kotlin.text.StringsKt;

public final class AssetTypeAdapter extends JsonAdapter {
    public final AssetType readAssetType(JsonReader reader) throws IOException {
        // A null reader yields a null value, which Kotlin's case-insensitive equals matches only
        // against a null candidate; otherwise the result is UNKNOWN.
        String value = reader != null ? reader.nextString() : null;
        AssetType match = null;
        // The first type with a candidate equal to the value, ignoring case, wins.
        for (AssetType assetType : AssetType.values()) {
            String matchedCandidate = null;
            for (String candidate : assetType.getValueCandidates()) {
                if (StringsKt.equals(candidate, value, true)) {
                    matchedCandidate = candidate;
                    break;
                }
            }
            if (matchedCandidate != null) {
                match = assetType;
                break;
            }
        }
        // For example, if a type lists "Video" and the input is "VIDEO", that type is returned; an
        // input that matches no candidate gives UNKNOWN.
        return match == null ? AssetType.UNKNOWN : match;
    }

    public final void writeAssetType(JsonWriter writer, AssetType assetType) throws IOException {
        // A null writer makes this a no-op, and a null assetType is written as the text "null".
        if (writer != null) {
            writer.value(String.valueOf(assetType));
        }
    }

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        return readAssetType(reader);
    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        writeAssetType(writer, (AssetType) value);
    }
}
