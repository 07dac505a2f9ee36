package com.renmera.net.event;

import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Events of the network layer. The response handlers pass them to the main thread and post them
 * on the app's event bus.
 */
public class NetEvents {

    /**
     * A response whose body parsed as JSON.
     */
    public static class ResponseEvent {
        private final ApiRequest apiRequest;
        private final ApiResponse apiResponse;

        public ResponseEvent(ApiRequest apiRequest, ApiResponse apiResponse) {
            this.apiRequest = apiRequest;
            this.apiResponse = apiResponse;
        }

        public ApiResponse getApiResponse() {
            return apiResponse;
        }
    }

    /**
     * A response whose body could not be parsed.
     */
    public static class ResponseErrorEvent {
        private final ApiRequest apiRequest;
        private final ApiResponse apiResponse;
        private final Exception exception;
        private final String url;

        public ResponseErrorEvent(ApiRequest apiRequest, ApiResponse apiResponse, Exception exception, String url) {
            this.apiRequest = apiRequest;
            this.apiResponse = apiResponse;
            this.exception = exception;
            this.url = url;
        }

        public ApiResponse getApiResponse() {
            return apiResponse;
        }
    }

    /**
     * The request failed before a response arrived.
     */
    public static class RequestFailureEvent {
        private final ApiRequest apiRequest;
        private final ApiResponse apiResponse;
        private final IOException exception;
        private final String url;

        public RequestFailureEvent(ApiRequest apiRequest, ApiResponse apiResponse, IOException exception, String url) {
            this.apiRequest = apiRequest;
            this.apiResponse = apiResponse;
            this.exception = exception;
            this.url = url;
        }

        public IOException getException() {
            return exception;
        }
    }

    /**
     * Handling a successful response failed, for example turning the body into the callback's
     * type.
     */
    public static class ResultParseErrorEvent {
        private final ApiRequest apiRequest;
        private final ApiResponse apiResponse;
        private final String url;
        private final Type type;
        private final Exception exception;

        public ResultParseErrorEvent(ApiRequest apiRequest, ApiResponse apiResponse, String url, Type type, Exception exception) {
            this.apiRequest = apiRequest;
            this.apiResponse = apiResponse;
            this.url = url;
            this.type = type;
            this.exception = exception;
        }
    }

    /**
     * The server rejected the token: the user must sign in again.
     */
    public static class TokenFailEvent {
        private final ApiResponse apiResponse;

        public TokenFailEvent(ApiResponse apiResponse) {
            this.apiResponse = apiResponse;
        }
    }

    /**
     * The server marked the user as dangerous: the app closes.
     */
    public static class DangerousUserEvent {
    }

    /**
     * The server requires a newer app.
     */
    public static class UpdateAppEvent {
        private final ApiResponse apiResponse;

        public UpdateAppEvent(ApiResponse apiResponse) {
            this.apiResponse = apiResponse;
        }
    }

    /**
     * The server asks for a dialog with its message.
     */
    public static class ShowDialogTipsEvent {
        private final ApiResponse apiResponse;

        public ShowDialogTipsEvent(ApiResponse apiResponse) {
            this.apiResponse = apiResponse;
        }
    }

    /**
     * Risk control asks for voice verification.
     */
    public static class RiskControlEvent {
        private final ApiResponse apiResponse;

        public RiskControlEvent(ApiResponse apiResponse) {
            this.apiResponse = apiResponse;
        }
    }
}
