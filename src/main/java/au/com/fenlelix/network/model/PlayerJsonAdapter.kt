/*
 * Reads and writes Player as a JSON object whose keys id, full_name and short_name map to its
 * three fields. fromJson walks the object key by key, skipping unknown keys, and builds the Player
 * only after the whole object is read. The id may be missing or null, but a missing or null name
 * throws JsonDataException. toJson writes the same three keys in a fixed order.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PlayerJsonAdapter(moshi: Moshi) : JsonAdapter<Player>() {
  /**
   * The order here fixes what selectName returns: 0 for id, 1 for full_name, 2 for short_name, and
   * -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "full_name", "short_name")
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java)
      .nullSafe()

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java)
      .nonNull()

  override fun fromJson(reader: JsonReader): Player {
    // Each local stays null until its key is met, and if a key repeats, the last value wins.
    var id: Int? = null
    var fullName: String? = null
    var shortName: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableIntAdapter.fromJson(reader)
        1 -> fullName = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'fullName' was null at ${reader.path}")
        2 -> shortName = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'shortName' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required names are checked only here, after the whole object has been consumed, so the error
    // path points past the object.
    return Player(
        id = id,
        fullName = fullName ?: throw JsonDataException("Required property 'fullName' missing at ${reader.path}"),
        shortName = shortName ?: throw JsonDataException("Required property 'shortName' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: Player?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value.id)

    writer.name("full_name")
    stringAdapter.toJson(writer, value.fullName)

    writer.name("short_name")
    stringAdapter.toJson(writer, value.shortName)

    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
    append("GeneratedJsonAdapter(").append("Player").append(')')
  }
}
