/*
 * Reads and writes Profile for Moshi, mapping the snake_case JSON keys onto its properties.
 * fromJson collects each key into a local and sets flags for the nullable fields. It then lays the
 * collected values over a default Profile(), so absent keys keep the constructor defaults while
 * explicit nulls are kept. toJson writes the same keys in a fixed order, so the options list, the
 * when branches and the written names must stay in step.
 */
package au.com.fenlelix.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProfileJsonAdapter(moshi: Moshi) : JsonAdapter<Profile>() {

    /**
     * selectName returns a name's index in this list, so these positions are the branch numbers 0
     * to 10 in fromJson; reordering or inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "root_flag",
        "name",
        "first_name",
        "last_name",
        "avatar_id",
        "onboarding_status",
        "phone_number",
        "email",
        "adobe_id",
        "vimond_token")

    /**
     * nullSafe lets a JSON null come through as a Kotlin null for the optional string and Boolean
     * fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String>(String::class.java).nullSafe()

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean>(Boolean::class.java).nullSafe()

    /**
     * nonNull makes these adapters reject a JSON null, which keeps avatarId and onboardingStatus
     * non-null as Profile requires.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java).nonNull()

    override fun toString(): String = "GeneratedJsonAdapter(" + "Profile" + ")"

    /**
     * Every local starts as null, whatever the Profile default is, and the set flags tell a
     * missing key apart from one given explicitly as null. A repeated key overwrites the earlier
     * value, so the last one wins.
     */
    override fun fromJson(reader: JsonReader): Profile {
        var id: String? = null
        var rootFlag: Boolean? = null
        var nickname: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var avatarId: Int? = null
        var onboardingStatus: String? = null
        var phoneNumber: String? = null
        var email: String? = null
        var adobeId: String? = null
        var vimondToken: String? = null
        // avatarId and onboardingStatus have no flag because their adapters never yield null, so a
        // null in their locals can only mean the key was absent.
        var id_set = false
        var root_flag_set = false
        var nickname_set = false
        var first_name_set = false
        var last_name_set = false
        var phone_number_set = false
        var email_set = false
        var adobe_id_set = false
        var vimond_token_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = this.nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
                1 -> {
                    rootFlag = this.nullableBooleanAdapter.fromJson(reader)
                    root_flag_set = true
                }
                2 -> {
                    nickname = this.nullableStringAdapter.fromJson(reader)
                    nickname_set = true
                }
                3 -> {
                    firstName = this.nullableStringAdapter.fromJson(reader)
                    first_name_set = true
                }
                4 -> {
                    lastName = this.nullableStringAdapter.fromJson(reader)
                    last_name_set = true
                }
                // An explicit null ends parsing with JsonDataException instead of falling back to
                // 0; only a missing key falls back to the default.
                5 -> {
                    avatarId = this.intAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'avatarId' was null at ${reader.path}")
                }
                6 -> {
                    onboardingStatus = this.stringAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'onboardingStatus' was null at ${reader.path}")
                }
                7 -> {
                    phoneNumber = this.nullableStringAdapter.fromJson(reader)
                    phone_number_set = true
                }
                8 -> {
                    email = this.nullableStringAdapter.fromJson(reader)
                    email_set = true
                }
                9 -> {
                    adobeId = this.nullableStringAdapter.fromJson(reader)
                    adobe_id_set = true
                }
                10 -> {
                    vimondToken = this.nullableStringAdapter.fromJson(reader)
                    vimond_token_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name leaves the reader at the next key, so
                    // unknown fields are ignored instead of failing the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"name": null, "avatar_id": 3} gives nickname null and avatarId 3. Because
        // only those two keys were seen, firstName is "" and rootFlag is false, both taken from
        // the defaults.
        return Profile().copy(id = if (id_set) id else Profile().id,
            rootFlag = if (root_flag_set) rootFlag else Profile().rootFlag,
            nickname = if (nickname_set) nickname else Profile().nickname,
            firstName = if (first_name_set) firstName else Profile().firstName,
            lastName = if (last_name_set) lastName else Profile().lastName,
            avatarId = avatarId ?: Profile().avatarId,
            onboardingStatus = onboardingStatus ?: Profile().onboardingStatus,
            phoneNumber = if (phone_number_set) phoneNumber else Profile().phoneNumber,
            email = if (email_set) email else Profile().email,
            adobeId = if (adobe_id_set) adobeId else Profile().adobeId,
            vimondToken = if (vimond_token_set) vimondToken else Profile().vimondToken)
    }

    /**
     * A null Profile is rejected with NullPointerException, so callers that need null must wrap
     * this adapter in nullSafe(). Whether null-valued optional keys appear in the output depends
     * on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: Profile?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.nullableStringAdapter.toJson(writer, value.id)
        writer.name("root_flag")
        this.nullableBooleanAdapter.toJson(writer, value.rootFlag)
        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value.nickname)
        writer.name("first_name")
        this.nullableStringAdapter.toJson(writer, value.firstName)
        writer.name("last_name")
        this.nullableStringAdapter.toJson(writer, value.lastName)
        writer.name("avatar_id")
        this.intAdapter.toJson(writer, value.avatarId)
        writer.name("onboarding_status")
        this.stringAdapter.toJson(writer, value.onboardingStatus)
        writer.name("phone_number")
        this.nullableStringAdapter.toJson(writer, value.phoneNumber)
        writer.name("email")
        this.nullableStringAdapter.toJson(writer, value.email)
        writer.name("adobe_id")
        this.nullableStringAdapter.toJson(writer, value.adobeId)
        writer.name("vimond_token")
        this.nullableStringAdapter.toJson(writer, value.vimondToken)
        writer.endObject()
    }
}
