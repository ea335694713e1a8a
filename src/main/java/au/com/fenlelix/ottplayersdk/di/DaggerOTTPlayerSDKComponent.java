/*
 * Builds the SDK's object graph with Dagger from a context module, a network module and an
 * ExoPlayer module, and injects view-model factories into the login and playback fragments. The
 * Builder requires all three modules, then the constructor runs initialize once to wire each
 * provider field to the providers it depends on. Most providers are wrapped in DoubleCheck, so one
 * instance is shared for this component's life. The view-model, Retrofit builder and three
 * ExoPlayer factories are not wrapped and call their module again on every get. Data flows from
 * Context and SharedPreferences through interceptors and the OkHttp client into the Retrofit
 * builder, then into services and repositories, and ends in LoginVM and PlaybackVM.
 */
package au.com.fenlelix.ottplayersdk.di;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import au.com.fenlelix.common.FoxExoPlayerModule;
import au.com.fenlelix.common.FoxExoPlayerModule_ProvideDefaultBandwidthMeterFactory;
import au.com.fenlelix.common.FoxExoPlayerModule_ProvideDefaultHttpDataSourceFactoryFactory;
import au.com.fenlelix.common.FoxExoPlayerModule_ProvideExoFactoryFactory;
import au.com.fenlelix.common.FoxExoPlayerModule_ProvideLoadControlFactory;
import au.com.fenlelix.common.ViewModelFactory;
import au.com.fenlelix.network.ConnectivityCheck;
import au.com.fenlelix.network.auth.AuthenticationApi;
import au.com.fenlelix.network.common.AuthInterceptor;
import au.com.fenlelix.network.common.NetworkModule;
import au.com.fenlelix.network.common.NetworkModule_ProvideAuth0StorageFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideAuthInterceptorFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideAuthenticationAPIClientFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideAuthenticationApiFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideCredentialManagerFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideEnvironmentConfigFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideHttpLogInterceptorFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideMoshiConverterFactoryFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideMoshiFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideNetworkSettingsFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideOfflineMockInterceptorFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideOfflineMockOkHttpLegacyInterceptorFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideOkHttpClientFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideOkHttpLegacyLogInterceptorFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvidePlayRepositoryFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvidePlayServiceFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvidePlayerSessionServiceFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvidePreferencesFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideProfileServiceFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideRepositoryHelperFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideRetrofitBuilderFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideRxJava2CallAdapterFactoryFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideUserPreferencesRepositoryFactory;
import au.com.fenlelix.network.common.NetworkModule_ProvideUserPreferencesServiceFactory;
import au.com.fenlelix.network.common.OfflineMockInterceptor;
import au.com.fenlelix.network.common.MockInterceptor;
import au.com.fenlelix.network.environment.EnvironmentConfig;
import au.com.fenlelix.network.repository.PlayRepository;
import au.com.fenlelix.network.repository.ImageUrlBuilder;
import au.com.fenlelix.network.repository.ProfileRepository;
import au.com.fenlelix.network.services.PlayService;
import au.com.fenlelix.network.services.PlayerSessionService;
import au.com.fenlelix.network.services.ProfileService;
import au.com.fenlelix.network.services.ServiceMarker;
import au.com.fenlelix.ottplayersdk.authentication.AuthenticationHelper;
import au.com.fenlelix.ottplayersdk.di.fragments.FragmentComponent;
import au.com.fenlelix.ottplayersdk.di.modules.ContextModule;
import au.com.fenlelix.ottplayersdk.di.modules.ContextModule_ApplicationFactory;
import au.com.fenlelix.ottplayersdk.di.modules.ContextModule_ContextFactory;
import au.com.fenlelix.ottplayersdk.login.LoginFragment;
import au.com.fenlelix.ottplayersdk.login.LoginFragment_MembersInjector;
import au.com.fenlelix.ottplayersdk.login.LoginVM;
import au.com.fenlelix.ottplayersdk.login.LoginVM_Factory;
import au.com.fenlelix.ottplayersdk.playback.PlaybackFragment;
import au.com.fenlelix.ottplayersdk.playback.PlaybackFragment_MembersInjector;
import au.com.fenlelix.ottplayersdk.playback.PlaybackVM;
import au.com.fenlelix.ottplayersdk.playback.PlaybackVM_Factory;

import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.authentication.storage.CredentialsManager;
import com.auth0.android.authentication.storage.Storage;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.squareup.moshi.Moshi;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * Each instance memoizes its own providers, so two components built separately share no
 * singletons. The inner builder and component classes reach these same fields.
 */
public final class DaggerOTTPlayerSDKComponent implements OTTPlayerSDKComponent {
  /**
   * Context is the root of the graph: the Auth0 client and storage, environment config,
   * authentication API, data source and Exo factories, and play repository all read it.
   */
  private Provider<Context> contextProvider;

  /**
   * Each get on this factory calls the network module again, so every service that reads it gets
   * its own result. All of those results are built on the one shared OkHttp client.
   */
  private NetworkModule_ProvideRetrofitBuilderFactory provideRetrofitBuilderProvider;

  private Provider<AuthenticationAPIClient> provideAuthenticationAPIClientProvider;

  private Provider<Storage> provideAuth0StorageProvider;

  private Provider<CredentialsManager> provideCredentialManagerProvider;

  private Provider<ProfileService> provideProfileServiceProvider;

  private Provider<ServiceMarker> provideUserPreferencesServiceProvider;

  private Provider<ImageUrlBuilder> provideRepositoryHelperProvider;

  private Provider<OfflineMockInterceptor> provideOfflineMockInterceptorProvider;

  private Provider<EnvironmentConfig> provideEnvironmentConfigProvider;

  private Provider<AuthInterceptor> provideAuthInterceptorProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<AuthenticationApi> provideAuthenticationApiProvider;

  /**
   * Unscoped, so each get makes a new LoginVM. The ViewModelFactory built below defers that call
   * through DoubleCheck.lazy.
   */
  private LoginVM_Factory loginVMProvider;

  private Provider<Application> applicationProvider;

  private Provider<PlayerSessionService> providePlayerSessionServiceProvider;

  /**
   * Unscoped, like the data source and Exo factories below, so each get returns a new object from
   * the ExoPlayer module.
   */
  private FoxExoPlayerModule_ProvideLoadControlFactory provideLoadControlProvider;

  private FoxExoPlayerModule_ProvideDefaultHttpDataSourceFactoryFactory
      provideDefaultHttpDataSourceFactoryProvider;

  private FoxExoPlayerModule_ProvideExoFactoryFactory provideExoFactoryProvider;

  private Provider<PlayService> providePlayServiceProvider;

  private Provider<PlayRepository> providePlayRepositoryProvider;

  /**
   * Memoized, so the data source factory and the Exo factory both receive the same bandwidth meter
   * instance.
   */
  private Provider<DefaultBandwidthMeter> provideDefaultBandwidthMeterProvider;

  /**
   * The most widely shared input: network settings, environment config, the user preferences
   * repository, the Exo factory and both view models read it.
   */
  private Provider<SharedPreferences> providePreferencesProvider;

  private PlaybackVM_Factory playbackVMProvider;

  private Provider<ProfileRepository> provideUserPreferencesRepositoryProvider;

  private Provider<ConnectivityCheck> provideNetworkSettingsProvider;

  /**
   * The legacy com.squareup.okhttp interceptors feed only the Auth0 AuthenticationAPIClient. The
   * okhttp3 interceptors feed the main OkHttp client.
   */
  private Provider<MockInterceptor>
      provideOfflineMockOkHttpLegacyInterceptorProvider;

  private Provider<com.squareup.okhttp.logging.HttpLoggingInterceptor>
      provideOkHttpLegacyLogInterceptorProvider;

  private Provider<MoshiConverterFactory> provideMoshiConverterFactoryProvider;

  private Provider<RxJava2CallAdapterFactory> provideRxJava2CallAdapterFactoryProvider;

  private Provider<Moshi> provideMoshiProvider;

  private Provider<HttpLoggingInterceptor> provideHttpLogInterceptorProvider;

  /**
   * Only Builder.build calls this, after checking that all three modules are set, so initialize
   * never reads a null module.
   */
  private DaggerOTTPlayerSDKComponent(Builder builder) {

    initialize(builder);
  }

  /**
   * Set the context, network and ExoPlayer modules before calling build, or build throws
   * IllegalStateException.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each call returns a new factory wrapping its own Lazy, so every injected LoginFragment gets
   * its own LoginVM. That LoginVM is created on the first Lazy.get, and that Lazy returns the same
   * one on later calls.
   */
  private ViewModelFactory<LoginVM> getViewModelFactoryOfLoginVM() {
    return new ViewModelFactory<LoginVM>(DoubleCheck.lazy(loginVMProvider));
  }

  /**
   * Same pattern as the login factory: each PlaybackFragment gets its own Lazy and therefore its
   * own PlaybackVM.
   */
  private ViewModelFactory<PlaybackVM> getViewModelFactoryOfPlaybackVM() {
    return new ViewModelFactory<PlaybackVM>(DoubleCheck.lazy(playbackVMProvider));
  }

  /**
   * Order matters: each create call reads fields assigned earlier in this method. Moving a line
   * above its inputs would hand the factory a null provider, which fails only when get is first
   * called.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.contextProvider =
        DoubleCheck.provider(ContextModule_ContextFactory.create(builder.contextModule));
    // Assigned early because network settings, environment config, the repositories and both view
    // models depend on it.
    this.providePreferencesProvider =
        DoubleCheck.provider(NetworkModule_ProvidePreferencesFactory.create(builder.networkModule));
    // Network settings feed both offline mock interceptors and the repository helper. Those
    // factories take it through a raw Provider cast.
    this.provideNetworkSettingsProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideNetworkSettingsFactory.create(
                builder.networkModule, providePreferencesProvider));
    this.provideOfflineMockOkHttpLegacyInterceptorProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideOfflineMockOkHttpLegacyInterceptorFactory.create(
                builder.networkModule, (Provider) provideNetworkSettingsProvider));
    this.provideOkHttpLegacyLogInterceptorProvider =
        DoubleCheck.provider(NetworkModule_ProvideOkHttpLegacyLogInterceptorFactory.create(builder.networkModule));
    // The Auth0 client is shared by the credential manager, the auth interceptor and the
    // authentication API, so it must precede all three.
    this.provideAuthenticationAPIClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideAuthenticationAPIClientFactory.create(
                builder.networkModule, contextProvider,
                (Provider) provideOfflineMockOkHttpLegacyInterceptorProvider,
                provideOkHttpLegacyLogInterceptorProvider));
    this.provideAuth0StorageProvider =
        DoubleCheck.provider(NetworkModule_ProvideAuth0StorageFactory.create(builder.networkModule, contextProvider));
    // The credential manager combines the Auth0 client and the storage, so both must already be
    // assigned.
    this.provideCredentialManagerProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideCredentialManagerFactory.create(
                builder.networkModule, provideAuthenticationAPIClientProvider, provideAuth0StorageProvider));
    this.provideRepositoryHelperProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideRepositoryHelperFactory.create(
                builder.networkModule, (Provider) provideNetworkSettingsProvider));
    this.provideOfflineMockInterceptorProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideOfflineMockInterceptorFactory.create(
                builder.networkModule, (Provider) provideNetworkSettingsProvider));
    this.provideHttpLogInterceptorProvider =
        DoubleCheck.provider(NetworkModule_ProvideHttpLogInterceptorFactory.create(builder.networkModule));
    this.provideEnvironmentConfigProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideEnvironmentConfigFactory.create(
                builder.networkModule, contextProvider, providePreferencesProvider));
    // The auth interceptor needs the credential manager, environment config and Auth0 client. It
    // must come after them and before the OkHttp client that uses it.
    this.provideAuthInterceptorProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideAuthInterceptorFactory.create(
                builder.networkModule, provideCredentialManagerProvider,
                provideEnvironmentConfigProvider, provideAuthenticationAPIClientProvider));
    // The one OkHttp client combines the offline mock, logging and auth interceptors. Every
    // Retrofit-based service below goes through it.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideOkHttpClientFactory.create(
                builder.networkModule, (Provider) provideOfflineMockInterceptorProvider,
                provideHttpLogInterceptorProvider, provideAuthInterceptorProvider));
    this.provideRxJava2CallAdapterFactoryProvider =
        DoubleCheck.provider(NetworkModule_ProvideRxJava2CallAdapterFactoryFactory.create(builder.networkModule));
    this.provideMoshiProvider =
        DoubleCheck.provider(NetworkModule_ProvideMoshiFactory.create(builder.networkModule));
    this.provideMoshiConverterFactoryProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideMoshiConverterFactoryFactory.create(
                builder.networkModule, provideMoshiProvider));
    // Unlike most fields here, this factory is stored without the DoubleCheck.provider wrapper. It is passed
    // to the profile, user preference, player session and play service providers below.
    this.provideRetrofitBuilderProvider =
        NetworkModule_ProvideRetrofitBuilderFactory.create(
            builder.networkModule,
            provideOkHttpClientProvider,
            provideRxJava2CallAdapterFactoryProvider,
            provideMoshiConverterFactoryProvider);
    // Each service takes the unwrapped Retrofit builder factory plus the shared environment
    // config. DoubleCheck then keeps one instance of each service.
    this.provideProfileServiceProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideProfileServiceFactory.create(
                builder.networkModule, provideRetrofitBuilderProvider, provideEnvironmentConfigProvider));
    this.provideUserPreferencesServiceProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideUserPreferencesServiceFactory.create(
                builder.networkModule, provideRetrofitBuilderProvider, provideEnvironmentConfigProvider));
    // The repository takes six providers, which is why it is assigned only after the helper, the
    // preferences, both services, the credential manager and the auth interceptor.
    this.provideUserPreferencesRepositoryProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideUserPreferencesRepositoryFactory.create(
                builder.networkModule, (Provider) provideRepositoryHelperProvider, providePreferencesProvider,
                provideProfileServiceProvider, (Provider) provideUserPreferencesServiceProvider,
                provideCredentialManagerProvider, provideAuthInterceptorProvider));
    // The authentication API depends on the user preferences repository, so it must follow it.
    this.provideAuthenticationApiProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideAuthenticationApiFactory.create(
                builder.networkModule,
                contextProvider,
                provideAuthenticationAPIClientProvider,
                provideCredentialManagerProvider,
                (Provider) provideUserPreferencesRepositoryProvider));
    // LoginVM gets the authentication API, profile service, credential manager and preferences,
    // all memoized, so each LoginVM shares them.
    this.loginVMProvider =
        LoginVM_Factory.create(
            provideAuthenticationApiProvider,
            provideProfileServiceProvider,
            provideCredentialManagerProvider,
            providePreferencesProvider);
    // Only PlaybackVM reads the Application.
    this.applicationProvider =
        DoubleCheck.provider(ContextModule_ApplicationFactory.create(builder.contextModule));
    this.provideLoadControlProvider =
        FoxExoPlayerModule_ProvideLoadControlFactory.create(builder.foxExoPlayerModule);
    this.provideDefaultBandwidthMeterProvider =
        DoubleCheck.provider(FoxExoPlayerModule_ProvideDefaultBandwidthMeterFactory.create(builder.foxExoPlayerModule));
    // The data source factory reads the context and the shared bandwidth meter, so both are
    // assigned above.
    this.provideDefaultHttpDataSourceFactoryProvider =
        FoxExoPlayerModule_ProvideDefaultHttpDataSourceFactoryFactory.create(
            builder.foxExoPlayerModule, contextProvider, provideDefaultBandwidthMeterProvider);
    this.providePlayerSessionServiceProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidePlayerSessionServiceFactory.create(
                builder.networkModule, provideRetrofitBuilderProvider, provideEnvironmentConfigProvider));
    // The Exo factory reads the player session service, which is assigned just before it.
    this.provideExoFactoryProvider =
        FoxExoPlayerModule_ProvideExoFactoryFactory.create(
            builder.foxExoPlayerModule,
            contextProvider,
            provideLoadControlProvider,
            provideDefaultHttpDataSourceFactoryProvider,
            provideDefaultBandwidthMeterProvider,
            providePreferencesProvider,
            providePlayerSessionServiceProvider);
    this.providePlayServiceProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidePlayServiceFactory.create(
                builder.networkModule, provideRetrofitBuilderProvider, provideEnvironmentConfigProvider));
    // The play repository reads the play service and the context, so both must precede it.
    this.providePlayRepositoryProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidePlayRepositoryFactory.create(
                builder.networkModule, providePlayServiceProvider, contextProvider));
    // PlaybackVM gets the auth interceptor that is also built into the OkHttp client, so both see
    // the same credential state.
    this.playbackVMProvider =
        PlaybackVM_Factory.create(
            applicationProvider,
            provideExoFactoryProvider,
            providePlayRepositoryProvider,
            providePreferencesProvider,
            provideAuthInterceptorProvider);
  }

  @SuppressWarnings("unchecked")
  @Override
  public ActivityComponent.Builder activityComponent() {
    // Returns a new builder on each call. Its assetID must be set before build.
    return new ActivityComponentBuilder();
  }

  @SuppressWarnings("unchecked")
  @Override
  public FragmentComponent.Builder fragmentComponent() {
    // Returns a new builder on each call. Each sub-component it builds injects through this
    // component's providers.
    return new FragmentComponentBuilder();
  }

  @SuppressWarnings("unchecked")
  @Override
  public AuthenticationHelper getAuthenticationHelper() {
    // Makes a new helper on each call, but the credential manager and authentication API passed in
    // are the component's shared instances.
    return new AuthenticationHelper(
        provideCredentialManagerProvider.get(), provideAuthenticationApiProvider.get());
  }

  @Override
  public void inject(AuthenticationHelper target) {}

  @Override
  public void inject(LoginFragment target) {
    // Discards the returned instance. Only the field set on the target matters.
    injectLoginFragment(target);
  }

  @Override
  public void inject(PlaybackFragment target) {
    injectPlaybackFragment(target);
  }

  /**
   * Sets the fragment's view-model factory field. The fragment must not read that field before
   * this runs.
   */
  private LoginFragment injectLoginFragment(LoginFragment instance) {
    LoginFragment_MembersInjector.injectLoginVMFactory(instance, getViewModelFactoryOfLoginVM());
    return instance;
  }

  private PlaybackFragment injectPlaybackFragment(PlaybackFragment instance) {
    PlaybackFragment_MembersInjector.injectPlaybackVMFactory(
        instance, getViewModelFactoryOfPlaybackVM());
    return instance;
  }

  /**
   * Holds the three modules until build. Setters may be called in any order, and a repeated setter
   * call keeps the last value.
   */
  public static final class Builder {
    private ContextModule contextModule;

    private NetworkModule networkModule;

    private FoxExoPlayerModule foxExoPlayerModule;

    private Builder() {
    }

    /**
     * Checks the modules in this order, so the first unset one is named in the exception message.
     */
    public OTTPlayerSDKComponent build() {
      if (contextModule == null) {
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      if (networkModule == null) {
        throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
      }
      if (foxExoPlayerModule == null) {
        throw new IllegalStateException(
            FoxExoPlayerModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerOTTPlayerSDKComponent(this);
    }

    public Builder contextModule(ContextModule contextModule) {
      // Rejects null at once, so a null module fails here with a NullPointerException instead of
      // in build.
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder foxExoPlayerModule(FoxExoPlayerModule foxExoPlayerModule) {
      this.foxExoPlayerModule = Preconditions.checkNotNull(foxExoPlayerModule);
      return this;
    }
  }

  /**
   * An inner class, so the component it builds is tied to this outer instance and its providers.
   */
  private final class ActivityComponentBuilder implements ActivityComponent.Builder {
    private String assetID;

    private ActivityComponentBuilder() {}

    @Override
    public ActivityComponent build() {
      // The message names java.lang.String, not assetID, because the check reports the type of the
      // missing input.
      if (assetID == null) {
        throw new IllegalStateException(String.class.getCanonicalName() + " must be set");
      }
      return new ActivityComponentImpl(this);
    }

    @Override
    public ActivityComponentBuilder assetID(String assetID) {
      this.assetID = Preconditions.checkNotNull(assetID);
      return this;
    }
  }

  /**
   * Needs no inputs, so build never throws.
   */
  private final class FragmentComponentBuilder implements FragmentComponent.Builder {
    private FragmentComponentBuilder() {}

    @Override
    public FragmentComponent build() {
      return new FragmentComponentImpl(this);
    }
  }

  /**
   * Both bind methods delegate to the outer injection methods. A fragment bound here gets the same
   * wiring as one passed to the root component's inject.
   */
  private final class FragmentComponentImpl implements FragmentComponent {
    private FragmentComponentImpl(FragmentComponentBuilder builder) {}

    @Override
    public void bind(LoginFragment loginFragment) {
      injectLoginFragment(loginFragment);
    }

    @Override
    public void bind(PlaybackFragment playbackFragment) {
      injectPlaybackFragment(playbackFragment);
    }
  }

  private final class ActivityComponentImpl implements ActivityComponent {
    /**
     * Takes the builder but reads nothing from it, and exposes no members.
     */
    private ActivityComponentImpl(ActivityComponentBuilder builder) {}
  }
}
