/*
 * Supplies Dagger with the network layer: preferences, Auth0 storage and credentials,
 * interceptors, a Moshi instance with custom adapters, one OkHttp client and Retrofit services,
 * each bound to a base URL from EnvironmentConfig. A service call goes from its Retrofit interface
 * into the OkHttp client, through AuthInterceptor and then OfflineMockInterceptor. Auth0 traffic
 * uses its own client, into which MockInterceptor is inserted, so both stacks follow the same
 * ConnectivityCheck. Every provider except the Retrofit builder is a singleton, and the open ones
 * can be overridden by a subclass.
 */
package au.com.fenlelix.network.common

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import au.com.fenlelix.network.ConnectivityCheck
import au.com.fenlelix.network.MockModePreferences
import au.com.fenlelix.network.auth.AuthenticationApi
import au.com.fenlelix.network.environment.EnvironmentConfig
import au.com.fenlelix.network.model.AssetTypeAdapter
import au.com.fenlelix.network.model.CarouselType
import au.com.fenlelix.network.model.ContainerTypeAdapter
import au.com.fenlelix.network.model.ContentType
import au.com.fenlelix.network.model.DateTimeAdapter
import au.com.fenlelix.network.model.Kind
import au.com.fenlelix.network.model.KindAdapter
import au.com.fenlelix.network.model.LookupTypeAdapter
import au.com.fenlelix.network.model.SportType
import au.com.fenlelix.network.model.ValueTypeAdapter
import au.com.fenlelix.network.repository.ImageUrlBuilder
import au.com.fenlelix.network.repository.PlayRepository
import au.com.fenlelix.network.repository.ProfileRepository
import au.com.fenlelix.network.services.PlayService
import au.com.fenlelix.network.services.PlayerSessionService
import au.com.fenlelix.network.services.ProfileService
import au.com.fenlelix.network.services.ServiceMarker
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationClientAccessor
import com.auth0.android.authentication.storage.CredentialsManager
import com.auth0.android.authentication.storage.SharedPreferencesStorage
import com.auth0.android.authentication.storage.Storage
import com.squareup.moshi.Moshi
import com.squareup.okhttp.logging.HttpLoggingInterceptor
import dagger.Module
import dagger.Provides
import io.reactivex.schedulers.Schedulers
import javax.inject.Singleton
import okhttp3.OkHttpClient
import org.joda.time.DateTime
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Dagger module to provide specialised implementations of the network layer, such as interceptors for retrieving the
 * content.
 */
@Module
@Singleton
open class NetworkModule(private val application: Application) {

    // -----
    // Storage
    // -----
    @Singleton
    @Provides
    fun provideAuth0Storage(context: Context): Storage {
        // Auth0 keeps saved credentials in this SharedPreferencesStorage, which CredentialsManager
        // reads and writes.
        return SharedPreferencesStorage(context)
    }

    // -----
    // Authentication
    // -----
    @Singleton
    @Provides
    open fun provideAuthInterceptor(credentialsManager: CredentialsManager, environmentConfig: EnvironmentConfig, authAPIClient: AuthenticationAPIClient): AuthInterceptor {
        // One instance is shared: it is added to the OkHttp client and also handed to
        // ProfileRepository, so any state it holds is seen by both.
        return AuthInterceptor(credentialsManager, environmentConfig, authAPIClient)
    }

    /**
     * Auth0 calls get the MockInterceptor, not the OfflineMockInterceptor that the OkHttp 3
     * client uses, so both stacks can be mocked.
     */
    @Singleton
    @Provides
    fun provideAuthenticationAPIClient(context: Context, offlineMockInterceptor: MockInterceptor, httpLoggingInterceptor: HttpLoggingInterceptor): AuthenticationAPIClient {
        val auth0Client = Auth0(context)
        auth0Client.setOIDCConformant(true)
        val apiClient = AuthenticationAPIClient(auth0Client)
        // The accessor exposes the HTTP client inside apiClient; adding to its interceptor list
        // changes that client in place, so Auth0 requests made through apiClient pass the mock.
        // When the accessor yields null, the safe calls skip the insert.
        val client = AuthenticationClientAccessor.getClient(apiClient)
        // Route the authentication calls through the mock interceptor as well
        client?.interceptors()?.add(offlineMockInterceptor)
        return apiClient
    }

    @Singleton
    @Provides
    fun provideAuthenticationApi(context: Context, authenticationAPIClient: AuthenticationAPIClient, credentialsManager: CredentialsManager, userPreferenceRepository: ProfileRepository): AuthenticationApi {
        // ProfileRepository goes third and CredentialsManager fourth, the reverse of the parameter
        // order; the repository itself needs the credentials manager and AuthInterceptor.
        return AuthenticationApi(context, authenticationAPIClient, userPreferenceRepository, credentialsManager)
    }

    /** Provide and store access tokens in shared preferences */
    @Singleton
    @Provides
    open fun provideCredentialManager(authenticationAPIClient: AuthenticationAPIClient, storage: Storage): CredentialsManager {
        // Built on the same AuthenticationAPIClient, so its token requests use the client that
        // carries MockInterceptor.
        return CredentialsManager(authenticationAPIClient, storage)
    }

    // -----
    // Environment Settings
    // -----
    @Singleton
    @Provides
    fun provideEnvironmentConfig(context: Context, pref: SharedPreferences): EnvironmentConfig {
        // Reads the same "Network" preferences as mock mode; each service provider below calls
        // resolveUrl on it once.
        return EnvironmentConfig(context, pref)
    }

    // -----
    // Interceptors
    // -----
    @Singleton
    @Provides
    fun provideHttpLogInterceptor(): okhttp3.logging.HttpLoggingInterceptor {
        val httpLoggingInterceptor = okhttp3.logging.HttpLoggingInterceptor()
        // BODY logs request and response lines, headers and full bodies.
        httpLoggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY)

        return httpLoggingInterceptor
    }

    // -----
    // Services
    // -----
    @Singleton
    @Provides
    fun provideMoshi(): Moshi {
        // Adapters match by exact type; nullSafe maps JSON null to null, and null back to JSON
        // null, without reaching the wrapped adapter. Two distinct ContentType classes are
        // registered, the contenttype one with ContainerTypeAdapter and the imported one with
        // ValueTypeAdapter, hence the qualified name.
        return Moshi.Builder()
            .add(DateTime::class.java, DateTimeAdapter().nullSafe())
            .add(SportType::class.java, LookupTypeAdapter().nullSafe())
            .add(au.com.fenlelix.network.model.AssetType::class.java, AssetTypeAdapter().nullSafe())
            .add(Kind::class.java, KindAdapter().nullSafe())
            .add(au.com.fenlelix.network.model.contenttype.ContentType::class.java, ContainerTypeAdapter().nullSafe())
            .add(CarouselType::class.java, CarouselType.Adapter().nullSafe())
            .add(ContentType::class.java, ValueTypeAdapter().nullSafe())
            .build()
    }

    @Singleton
    @Provides
    fun provideMoshiConverterFactory(moshi: Moshi): MoshiConverterFactory {
        // asLenient lets parsing accept JSON that strict mode rejects, such as unquoted names.
        return MoshiConverterFactory.create(moshi).asLenient()
    }

    // -----
    // Network settings
    // -----
    @Singleton
    @Provides
    open fun provideNetworkSettings(preferences: SharedPreferences): ConnectivityCheck {
        // This single ConnectivityCheck drives both mock interceptors and ImageUrlBuilder.
        return MockModePreferences(preferences)
    }

    @Singleton
    @Provides
    open fun provideOfflineMockInterceptor(networkSettings: ConnectivityCheck): OfflineMockInterceptor {
        // For paths not starting with "mock/", the interceptor looks for an asset mock only while
        // isConnected is true; otherwise the request proceeds untouched.
        return OfflineMockInterceptor(application, networkSettings)
    }

    @Singleton
    @Provides
    fun provideOfflineMockOkHttpLegacyInterceptor(networkSettings: ConnectivityCheck): MockInterceptor {
        // Same settings as the OkHttp 3 mock; this one is appended to Auth0's client in
        // provideAuthenticationAPIClient.
        return MockInterceptor(application, networkSettings)
    }

    @Singleton
    @Provides
    fun provideOkHttpClient(offlineMockInterceptor: OfflineMockInterceptor, httpLoggingInterceptor: okhttp3.logging.HttpLoggingInterceptor, authInterceptor: AuthInterceptor): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(authInterceptor)
        // Application interceptors run in the order added, so AuthInterceptor sees the request
        // first and a mocked response from OfflineMockInterceptor still returns through it.
        builder.addInterceptor(offlineMockInterceptor)
        return builder.build()
    }

    @Singleton
    @Provides
    fun provideOkHttpLegacyLogInterceptor(): HttpLoggingInterceptor {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // This is the com.squareup.okhttp type, distinct from the okhttp3 logging interceptor
        // above.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        return httpLoggingInterceptor
    }

    // -----
    // Repositories
    // -----
    @Singleton
    @Provides
    open fun providePlayRepository(playService: PlayService, context: Context): PlayRepository {
        return PlayRepository(playService)
    }


    @Singleton
    @Provides
    fun providePlayService(retrofit: Retrofit.Builder, environmentConfig: EnvironmentConfig): PlayService {
        // The base URL is fixed when this singleton is first built, so a later environment change
        // does not reach an existing PlayService.
        return retrofit
            .baseUrl(environmentConfig.resolveUrl(EnvironmentConfig.Endpoint.PLAY_API))
            .build()
            .create(PlayService::class.java)
    }

    @Singleton
    @Provides
    fun providePlayerSessionService(retrofit: Retrofit.Builder, environmentConfig: EnvironmentConfig): PlayerSessionService {
        return retrofit
            .baseUrl(environmentConfig.resolveUrl(EnvironmentConfig.Endpoint.PLAYER_SESSION_API))
            .build()
            .create(PlayerSessionService::class.java)
    }

    @Singleton
    @Provides
    fun providePreferences(): SharedPreferences {
        // Private "Network" file shared by EnvironmentConfig, mock mode and ProfileRepository; !!
        // throws NullPointerException if null comes back.
        return application.getSharedPreferences("Network", Context.MODE_PRIVATE)!!
    }

    @Singleton
    @Provides
    fun provideProfileService(retrofit: Retrofit.Builder, environmentConfig: EnvironmentConfig): ProfileService {
        return retrofit
            .baseUrl(environmentConfig.resolveUrl(EnvironmentConfig.Endpoint.PROFILE_API))
            .build()
            .create(ProfileService::class.java)
    }

    @Singleton
    @Provides
    fun provideRepositoryHelper(networkSettings: ConnectivityCheck): ImageUrlBuilder {
        // Injected into ProfileRepository as its repositoryHelper.
        return ImageUrlBuilder(application, networkSettings)
    }

    /**
     * Unscoped, so each service provider gets a fresh builder and the baseUrl it sets never lands
     * on a builder another service uses.
     */
    @Provides
    fun provideRetrofitBuilder(httpClient: OkHttpClient, rxJava2CallAdapterFactory: RxJava2CallAdapterFactory, moshiConverterFactory: MoshiConverterFactory): Retrofit.Builder {
        return Retrofit.Builder()
            .addCallAdapterFactory(rxJava2CallAdapterFactory)
            .addConverterFactory(moshiConverterFactory)
            .client(httpClient)!!
    }

    @Singleton
    @Provides
    fun provideRxJava2CallAdapterFactory(): RxJava2CallAdapterFactory {
        // Calls from every service subscribe on the io scheduler by default, so callers need not
        // call subscribeOn; results arrive on that pool unless observed elsewhere.
        return RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())
    }

    @Singleton
    @Provides
    fun provideUserPreferencesRepository(repositoryHelper: ImageUrlBuilder, preferences: SharedPreferences, profileService: ProfileService, userPreferencesService: ServiceMarker, credentialsManager: CredentialsManager, authInterceptor: AuthInterceptor): ProfileRepository {
        // Receives the shared AuthInterceptor and CredentialsManager plus two Retrofit interfaces
        // built from different endpoints.
        return ProfileRepository(
            repositoryHelper,
            credentialsManager,
            profileService,
            preferences,
            userPreferencesService,
            authInterceptor
        )
    }

    @Singleton
    @Provides
    fun provideUserPreferencesService(retrofit: Retrofit.Builder, environmentConfig: EnvironmentConfig): ServiceMarker {
        // ServiceMarker is the user preferences interface, resolved from USER_PREFERENCES_API.
        return retrofit
            .baseUrl(environmentConfig.resolveUrl(EnvironmentConfig.Endpoint.USER_PREFERENCES_API))
            .build()
            .create(ServiceMarker::class.java)
    }
}
