package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import org.joda.time.DateTime

class DateTimeAdapter : JsonAdapter<DateTime>() {
    override fun fromJson(reader: JsonReader): DateTime? {
        return reader.readDateTime()
    }
    override fun toJson(writer: JsonWriter, time: DateTime?) {
        writer.writeDateTime(time)
    }
}

/**
 * nextString throws on a JSON null, so a nullable date must be handled before this is called.
 */
fun JsonReader.readDateTime(): DateTime? = DateTime(this.nextString().toDateTimeValue())
/**
 * Writes epoch milliseconds as a JSON number. A null DateTime is written as JSON null.
 */
fun JsonWriter.writeDateTime(dateTime: DateTime?) {
    this.value(dateTime?.millis)
}

/**
 * Digits only are read as epoch milliseconds, the form writeDateTime writes; any other text goes to
 * DateTime as ISO-8601.
 */
fun String.toDateTimeValue(): Any = toLongOrNull() ?: this
