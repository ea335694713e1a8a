/*
 * Lists the carousel layouts a JSON payload can name, each with a Moshi @Json name, plus a nested
 * adapter that maps those strings to constants. The adapter reads by exact, case-sensitive string
 * match, and any unlisted string, or a null reader, gives UNKNOWN. Both "generic-carousel" and
 * "no-loop-carousel" read as STANDARD, so reading is many-to-one.
 */
package au.com.fenlelix.network.model;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

public enum CarouselType {
    @Json(name = "hero-carousel") HERO,
    @Json(name = "generic-carousel") STANDARD,
    @Json(name = "finite-carousel") FINITE_CAROUSEL,
    @Json(name = "relatedplayer-carousel") RELATEDPLAYER_CAROUSEL,
    @Json(name = "season-filter-tags") SEASON_FILTER_TAGS {},
    @Json(name = "tag-list") EVENT_CENTRE_FILTER_TAGS {},
    UNKNOWN;

    private final boolean enabled;

    CarouselType() {
        enabled = true;
    }

    public static final class Adapter extends JsonAdapter {

        public CarouselType readCarouselType(JsonReader reader) throws IOException {
            String value = reader != null ? reader.nextString() : null;
            if (value != null) {
                // Matching is case-sensitive, unlike AssetTypeAdapter, so "Hero-Carousel" falls
                // through to UNKNOWN.
                switch (value) {
                    case "season-filter-tags":
                        return CarouselType.SEASON_FILTER_TAGS;
                    case "relatedplayer-carousel":
                        return CarouselType.RELATEDPLAYER_CAROUSEL;
                    case "tag-list":
                        return CarouselType.EVENT_CENTRE_FILTER_TAGS;
                    case "finite-carousel":
                        return CarouselType.FINITE_CAROUSEL;
                    // This string has no constant of its own and lands on STANDARD, the same as
                    // "generic-carousel".
                    case "no-loop-carousel":
                        return CarouselType.STANDARD;
                    case "hero-carousel":
                        return CarouselType.HERO;
                    case "generic-carousel":
                        return CarouselType.STANDARD;
                    default:
                        break;
                }
            }
            return CarouselType.UNKNOWN;
        }

        public void writeCarouselType(JsonWriter writer, CarouselType carouselType) throws IOException {
            if (writer != null) {
                // Writes the constant's name, such as "HERO" for HERO, because no toString
                // override is declared here; a null carouselType becomes the text "null".
                writer.value(String.valueOf(carouselType));
            }
        }

        @Override
        public Object fromJson(JsonReader reader) throws IOException {
            return readCarouselType(reader);
        }

        @Override
        public void toJson(JsonWriter writer, Object value) throws IOException {
            writeCarouselType(writer, (CarouselType) value);
        }
    }
}
