/*
 * Subclasses supply only the device id; each public call builds a Retrofit Call from ApiEndpoints
 * and hands it to enqueue. enqueue can wrap the caller's Callback in a handler that diverts auth
 * failures to the SessionListener, then adapts it to Retrofit's callback, which turns non-2xx
 * replies and transport failures into exceptions. Retrofit, OkHttp and the endpoint proxy are
 * built on first use and reused. A header interceptor reads the auth token from the stored user on
 * each request, so a new token applies from the next call without rebuilding anything.
 */
package com.milevex.share.network.api;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.milevex.share.api.ImbaApi;
import com.milevex.share.deviceinfo.AdIdType;
import com.milevex.share.trade.TradeGson;
import com.milevex.share.model.account.CurrentUser;
import com.milevex.share.model.account.Transaction;
import com.milevex.share.trade.boost.CaseInfo;
import com.milevex.share.trade.item.AcceptTimeInfo;
import com.milevex.share.trade.item.Item;
import com.milevex.share.trade.item.TradeItem;
import com.milevex.share.model.pieces.PieceSet;
import com.milevex.share.trade.post.Post;
import com.milevex.share.model.referral.ReferralInfo;
import com.milevex.share.callback.Callback;
import com.milevex.share.callback.DelegatingCallback;
import com.milevex.share.callback.SessionListener;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.exception.ErrorException;
import com.milevex.share.exception.http.ServerException;
import com.milevex.share.exception.ValidationException;
import com.milevex.share.util.Utils;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Builds the HTTP stack lazily and sends every endpoint through one callback chain. That chain
 * maps HTTP failures to exception types and can end the session on auth errors. setShareHost must
 * be called before any request, because the headers, the stored user and error handling all read
 * from it.
 */
public abstract class BaseApiClient{
    private ApiEndpoints api;
    private Retrofit retrofit;
    /**
     * Used for both connect and read timeouts; static, so it is the same for every client
     * instance.
     */
    private static int timeoutSeconds = 60;
    /**
     * May be replaced through the api.base.url system property, while pinning still names host.
     */
    private String baseUrl;
    private String host;
    private String certificatePin;

    /**
     * Source of the context, stored user, login state and device fingerprint; read by headers,
     * error handling and several calls.
     */
    private ImbaApi shareHost;
    /**
     * Computed on first use and kept for the life of the client.
     */
    private String cachedLocale;
    private String cachedVersion;
    /**
     * Told when a handled request fails with an auth error; while null, such errors reach nobody.
     */
    private SessionListener sessionListener;

    /**
     * Sent as the Gac-Id header on every request.
     */
    protected abstract String getDeviceId();
    public void setShareHost(ImbaApi shareHost) {
        this.shareHost = shareHost;
    }
    private Context getContext() {
        return shareHost.getAppContext();
    }

    public BaseApiClient(boolean productionMode) {
        // Chooses the host and its certificate pin from the same flag, so this constructor always
        // pairs them by mode.
        this(productionMode ? "live.backend.example" : "beta.backend.example",
                productionMode
                        ? "sha256/nBMkKc9ijeV+KXNMW8GbYDWv7dD9CV8URy/N2GcYVuk="
                        : "sha256/gz7pxPDLatFZXblstJfdarnHFKXAbL+2F37PU6RDCUI=");
    }

    public BaseApiClient(String host, String certificatePin) {
        this.host = host;
        this.baseUrl = System.getProperty("api.base.url", "https://" + host + "/api/v1/");
        this.certificatePin = certificatePin;
    }

    /**
     * synchronized so concurrent first calls create a single proxy.
     */
    private synchronized ApiEndpoints getApi() {
        if (api == null) {
            api = getRetrofit().create(ApiEndpoints.class);
        }
        return api;
    }

    private synchronized Retrofit getRetrofit() {
        // Built once; toApiException also uses it to parse error bodies with the same Gson.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .client(buildHttpClient())
                    .build();
        }
        return retrofit;
    }

    private OkHttpClient buildHttpClient() {
        // Every request passes the header interceptor, is checked against the pinned certificate
        // for host, and uses timeoutSeconds for connect and read.
        return new OkHttpClient.Builder()
                .addInterceptor(createHeaderInterceptor())
                .certificatePinner(buildCertificatePinner())
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
    }

    private Interceptor createHeaderInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();

                // Rebuilds the request with its own method and body so only the headers change.
                Request.Builder builder =
                        request.newBuilder().method(request.method(), request.body());
                addHeaders(builder);
                return chain.proceed(builder.build());
            }

            private void addHeaders(Request.Builder builder) {
                for (Map.Entry<String, String> entry : getHeaders().entrySet()) {
                    // addHeader appends, so a header the request already carries would be sent
                    // twice.
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        };
    }


    private CertificatePinner buildCertificatePinner() {
        // OkHttp checks the pin only on connections to host; other hosts are not pinned.
        return new CertificatePinner.Builder()
                .add(host, certificatePin)
                .build();
    }

    private static Gson getGson() {
        return TradeGson.createGson();
    }

    public void fbLogin(String accessToken, String userId, String email, String identifier, String identifierType, Callback<CurrentUser> callback) {
        // Null token, id or email are sent as empty strings; errors skip the sign-out handler and
        // reach the callback directly.
        Call<CurrentUser> call = getApi().fbLogin(orEmpty(accessToken), orEmpty(userId), orEmpty(email), identifier, identifierType, shareHost.getAdIdProvider().getDeviceFingerprint());
        enqueue(call, callback, false);
    }

    public void logout(Callback callback) {
        // Also bypasses the sign-out handler, so a 401 here goes to the callback, not the session
        // listener.
        enqueue(getApi().logout(), callback, false);
    }

    public void sendFeedback(String title, String body, String email, Callback callback) {
        // The device fingerprint travels in the data field.
        enqueueCall(getApi().sendFeedback(title, body, email, shareHost.getAdIdProvider().getDeviceFingerprint()), callback);
    }

    public void openFirstCase(String identifier, String identifierType, Callback<TradeItem> callback) {
        // A GAID type is sent as null, which Retrofit leaves out of the form, so the server
        // receives only the identifier.
        if (AdIdType.GAID.toString().equals(identifierType)) {
            identifierType = null;
        }
        enqueueCall(getApi().openFirstCase(identifier, identifierType), callback);
    }

    public void setTradeUrl(String url, Callback<CurrentUser> callback) {
        enqueueCall(getApi().setTradeUrl(orEmpty(url)), callback);
    }

    public void openCase(boolean boosted, Callback<TradeItem> callback) {
        enqueueCall(getApi().openCase(boosted), callback);
    }

    public void showCase(Callback<CaseInfo> callback) {
        enqueueCall(getApi().showCase(), callback);
    }

    public void showFirstCase(String identifier, String identifierType, Callback<CaseInfo> callback) {
        // Same GAID rule as openFirstCase, applied to query parameters.
        if (AdIdType.GAID.toString().equals(identifierType)) {
            identifierType = null;
        }
        enqueueCall(getApi().showFirstCase(identifier, identifierType), callback);
    }

    public void getPrizes(Integer limit, Integer offset, Callback<List<Item>> callback) {
        // Always asks for expired prizes as well.
        enqueueCall(getApi().getPrizes(limit, offset, true), callback);
    }

    public void tradePrizes(List<Integer> ids, Callback<AcceptTimeInfo> callback) {
        enqueueCall(getApi().tradePrizes(ids), callback);
    }

    public void retryPrize(int id, Callback<AcceptTimeInfo> callback) {
        enqueueCall(getApi().retryPrize(id), callback);
    }

    public void getTransactions(Integer offset, Integer limit, Callback<List<Transaction>> callback) {
        // Swaps to the endpoint's limit-then-offset order; e.g. offset 20 and limit 10 ask for 10
        // rows starting at row 20, while passing them unswapped would ask for 20 rows starting at
        // row 10.
        enqueueCall(getApi().getTransactions(limit, offset), callback);
    }

    public void getReferralInfo(Callback<ReferralInfo> callback) {
        enqueueCall(getApi().getReferralInfo(), callback);
    }

    public void getPuzzles(Callback<List<PieceSet>> callback) {
        enqueueCall(getApi().getPuzzles(), callback);
    }

    public void activateReferralCode(String code, Callback callback) {
        enqueueCall(getApi().activateReferralCode(code), callback);
    }

    public void recordOfferwallImpression(boolean isVideo, Callback callback) {
        enqueueCall(getApi().recordOfferwallImpression(isVideo), callback);
    }

    public void likeBlogPost(int feedId, Callback<Post> callback) {
        enqueueCall(getApi().likeBlogPost(feedId), callback);
    }

    public void getBlogPosts(int limit, int offset, Callback<List<Post>> callback) {
        enqueueCall(getApi().getBlogPosts(limit, offset), callback);
    }

    public void dislikeBlogPost(int feedId, Callback<Post> callback) {
        enqueueCall(getApi().dislikeBlogPost(feedId), callback);
    }

    public void getCurrentUser(Callback<CurrentUser> callback) {
        enqueueCall(getApi().getCurrentUser(), callback);
    }

    public void clearSessionListener() {
        // Afterwards, errors that would sign the user out are dropped instead of reported.
        setSessionListener(null);
    }

    public void setSessionListener(SessionListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    /**
     * Routes errors through the sign-out check.
     */
    private <T> void enqueueCall(Call<T> call, Callback<T> callback) {
        enqueue(call, callback, true);
    }

    private <T> void enqueue(Call<T> call, Callback<T> callback, boolean handleErrors) {
        // The handler wraps the caller's callback and the adapter wraps the handler, so a reply
        // flows through the adapter, then the handler, then the caller.
        call.enqueue(wrapCallback(withErrorHandler(callback, handleErrors)));
    }

    private <T> retrofit2.Callback<T> wrapCallback(Callback<T> callback) {
        return new retrofit2.Callback<T>() {
            @Override
            public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                // isSuccessful covers status 200 to 299; the parsed body may be null, e.g. for
                // 204.
                if (response.isSuccessful()) {
                    if (callback != null) callback.onSuccess(response.body());
                } else {
                    ErrorException apiException = toApiException(response);
                    if (callback != null) {
                        callback.onError(apiException);
                    }
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Transport and parse failures land here and are mapped with the app context,
                // which needs shareHost.
                ApiException apiException = ApiException.fromThrowable(t, getContext());
                if (callback != null) {
                    callback.onError(apiException);
                }
            }
        };
    }

    private Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        String token = getAuthToken();
        // Auth-Token is left out for a missing or empty token, e.g. before login.
        if (!TextUtils.isEmpty(token)) {
            headers.put("Auth-Token", token);
        }
        headers.put("Accept-Language", getLocale());
        headers.put("Gac-Id", getDeviceId());
        headers.put("Appver", getAppVersion());
        headers.put("Platform", "android");
        headers.put("Bundle-Id", getContext().getPackageName());
        return headers;
    }

    /**
     * Wrapped so Gson writes an exception as a JSON object with a single message field.
     */
    private static class ErrorDetails {
        public String message;

        ErrorDetails(Exception e) {
            message = e.toString();
        }
    }

    private String getLocale() {
        if (cachedLocale == null) {
            Configuration config = getContext().getResources().getConfiguration();
            Locale current = config.locale;
            // Falls back to English when the configuration has no locale; the first value is kept
            // even if the locale changes later.
            if (current != null) {
                cachedLocale = current.toString();
            } else {
                cachedLocale = Locale.ENGLISH.toString();
            }
        }
        return cachedLocale;
    }


    private String getAppVersion() {
        if (cachedVersion == null) {
            try {
                int versionCode = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
                cachedVersion = "" + versionCode;
            } catch (Exception e) {
                // On failure the header carries a JSON description of the exception and nothing is
                // cached, so the lookup runs again on the next request.
                return describeException(e);
            }
        }
        return cachedVersion;
    }

    private String getAuthToken() {
        CurrentUser user = getStoredUser();
        // Null when no user is stored, which drops the Auth-Token header.
        return user != null ? user.getAccessToken() : null;
    }

    private CurrentUser getStoredUser() {
        return shareHost.getUserApi().getCurrentUser();
    }

    // An auth failure ends the session, except for an already used identifier or prize.
    private boolean shouldSignOut(ApiException error) {
        boolean isExemptError = false;
        ApiError info = Utils.getErrorInfo(error);
        if (info != null && (ApiError.matchesError(info, "identifier_has_user") || ApiError.matchesError(info, "prize_already_activated"))) {
            isExemptError = true;
        }
        // toApiException maps 401 and 403 to ValidationException; e.g. a 401 whose error is
        // prize_already_activated still goes to the callback, and so does any error while logged
        // out.
        return ValidationException.class.isInstance(error) && !isExemptError && shareHost.getAuthAdapter().isLoggedIn();
    }

    private String describeException(Exception ex) {
        return (new Gson()).toJson(new ErrorDetails(ex));
    }

    private <T> Callback<T> withErrorHandler(Callback<T> callback, boolean handleErrors) {
        // When handleErrors is false the callback is returned unchanged, so calls such as fbLogin
        // and logout see every error.
        if (handleErrors) {
            return new DelegatingCallback<T>(callback) {
                @Override
                public void onError(ApiException error) {
                    // A sign-out error goes only to the session listener; the caller's callback
                    // never receives it.
                    if (shouldSignOut(error)) {
                        if (sessionListener != null) sessionListener.onSessionExpired();
                    } else {
                        super.onError(error);
                    }
                }
            };
        } else return callback;
    }

    private String orEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Parses the error body with the same Gson converter as normal replies, then stamps the HTTP
     * status into it.
     */
    private ErrorException toApiException(retrofit2.Response<?> response) {
        Retrofit retrofit = getRetrofit();
        Converter<okhttp3.ResponseBody, ApiError> converter = retrofit.responseBodyConverter(ApiError.class, new Annotation[0]);
        ApiError error;
        try {
            error = converter.convert(response.errorBody());
            error.setCode(response.code());
        }
        catch (IOException e) {
            // An unreadable body leaves error null, and the exception is still chosen from the
            // status.
            error = null;
        }

        int code = response.code();
        // E.g. 403 gives ValidationException, 503 gives ServerException and 404 gives a plain
        // ErrorException.
        if ((code == 401) || (code == 403)) {
            return new ValidationException(error);
        } else if (code >= 500 && code < 600) {
            return new ServerException(error);
        } else {
            return new ErrorException(error);
        }
    }
}
