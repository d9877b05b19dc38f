/*
 * Groups two nested holders: RequestEvent wraps a Bundle of request data, and CallbackEvent wraps
 * a RequestResult that is either passed in ready-made or built from a message string.
 */
package com.nornerel.music.event;

import android.os.Bundle;

import com.nornerel.music.data.RequestResult;
import com.nornerel.music.util.Logger;

/**
 * 编辑更新的请求与回调通知事件
 *
 */
public class EditUpdateEvent {

    public static class RequestEvent {

        private Bundle request;

        public RequestEvent(Bundle request) {
            // Writes a debug log entry each time a request event is constructed.
            Logger.d("创建RequestEvent");
            this.request = request;
        }

        public Bundle getRequest() {
            return request;
        }
    }

    public static class CallbackEvent {

        private RequestResult requestResult;

        public CallbackEvent(RequestResult requestResult) {
            this.requestResult = requestResult;
        }

        /**
         * Builds its own result rather than taking one: code -100 plus the given message, with
         * nothing else set.
         */
        public CallbackEvent(String message) {
            this.requestResult = new RequestResult<>();
            this.requestResult.setCode(-100);
            this.requestResult.setMessage(message);
        }

        public RequestResult getRequestResult() {
            return requestResult;
        }
    }
}
