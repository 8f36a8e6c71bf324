/*
 * Describes one HTTP request through a fluent chain on a private Request.Builder, then runs it
 * with enqueue (callback on OkHttp's dispatcher), execute (blocking, converted result) or
 * executeAsStream (blocking, raw bytes). Request and response bodies are converted by walking the
 * client's converter factories in order until one yields a non-null value. The response type is
 * read from the generic superclass of the TaskCallback or TypeHolder object passed in, so only a
 * subclass declared with a concrete type argument yields a type other than Object. A per-task
 * timeout, when set, overrides the client call timeout for that call only.
 */
package com.prisavia.network;

import android.os.Build;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.prisavia.network.converter.Converter;
import com.prisavia.network.converter.TypeHolder;
import com.prisavia.network.exception.HttpException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PrisaviaNetworkTask {

    private final OkHttpClient okHttpClient;
    private final Request.Builder requestBuilder;
    private final List<Converter.Factory> converterFactories;
    /**
     * Milliseconds; 0 means unset, and the run methods then leave the client's call timeout in
     * place.
     */
    private long timeout;

    PrisaviaNetworkTask(OkHttpClient okHttpClient,
                     List<Converter.Factory> converterFactories) {
        this.okHttpClient = okHttpClient;
        this.converterFactories = converterFactories;
        requestBuilder = new Request.Builder();
    }

    public PrisaviaNetworkTask url(String url) {
        requestBuilder.url(url);
        return this;
    }

    /**
     * A null name or value is skipped silently. Request.Builder.header replaces any earlier value
     * with the same name.
     */
    public PrisaviaNetworkTask header(String name, String value) {
        if (name == null || value == null) {
            return this;
        }
        requestBuilder.header(name, value);
        return this;
    }

    /**
     * Clamped after conversion: timeout(-3, SECONDS) gives -3000, then 0, so the client timeout
     * stays in effect.
     */
    public PrisaviaNetworkTask timeout(long requestTimeout, TimeUnit timeUnit) {
        timeout = Math.max(0, timeUnit.toMillis(requestTimeout));
        return this;
    }

    public PrisaviaNetworkTask get() {
        requestBuilder.get();
        return this;
    }

    public <T> PrisaviaNetworkTask post(T requestBody) {
        if (requestBody == null) {
            // A null body becomes an empty body with no media type, so the request still uses the
            // POST method.
            requestBuilder.post(RequestBody.create(new byte[0], null));
            return this;
        }
        // Lookup uses the runtime class of requestBody, not T. The first factory whose converter
        // yields a non-null body wins. An exception from convert moves on to the next factory,
        // and the last one is the cause when none yields a body.
        Exception convertError = null;
        for (Converter.Factory converterFactory : converterFactories) {
            Converter<?, RequestBody> converter = converterFactory.requestBodyConverter(requestBody.getClass());
            if (converter != null) {
                try {
                    Converter<T, RequestBody> finalConverter = (Converter<T, RequestBody>) converter;
                    RequestBody body = finalConverter.convert(requestBody);
                    if (body != null) {
                        requestBuilder.post(body);
                        return this;
                    }
                } catch (Exception e) {
                    convertError = e;
                }
            }
        }
        // convertError is null when no factory offered a converter at all.
        throw new IllegalArgumentException("Request body converter must be of type Converter<" + requestBody.getClass() + ", RequestBody>", convertError);
    }

    /**
     * With a null callback the call is fire-and-forget. Otherwise onEnqueue receives the wrapper
     * as a controller for cancel and state checks before any result arrives.
     */
    public <T> void enqueue(TaskCallback<T> taskCallback) {
        Request request = requestBuilder.build();
        Call call = okHttpClient.newCall(request);
        // Applied only when set, so a task without timeout() keeps the client's call timeout.
        if (timeout > 0) {
            call.timeout().timeout(timeout, TimeUnit.MILLISECONDS);
        }
        NetworkCallWrapper<T> callWrapper = new NetworkCallWrapper<>(converterFactories, call, taskCallback);
        if (taskCallback == null) {
            callWrapper.enqueue();
        } else {
            taskCallback.onEnqueue(callWrapper.enqueue());
        }
    }

    /**
     * Blocking counterpart of enqueue. A non-2xx status throws HttpException, and a null
     * typeHolder means the result type is Object. Try-with-resources closes the response on every
     * exit path.
     */
    public <T> T execute(TypeHolder<T> typeHolder) throws Exception {
        Request request = requestBuilder.build();
        Call call = okHttpClient.newCall(request);
        if (timeout > 0) {
            call.timeout().timeout(timeout, TimeUnit.MILLISECONDS);
        }
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new HttpException(response.code(), response.message());
            }
            // 获取请求返回值的类型
            Type resultType = typeHolder == null ? Object.class : getResultType(typeHolder.getClass());
            // Unlike post and processResponse, an exception from convert is not caught here; it
            // propagates out of execute instead of moving to the next factory.
            for (Converter.Factory converterFactory : converterFactories) {
                Converter<ResponseBody, ?> converter = converterFactory.responseBodyConverter(resultType);
                if (converter != null) {
                    try (ResponseBody body = response.body()) {
                        if (body == null) {
                            return null;
                        }
                        Converter<ResponseBody, T> finalConverter = (Converter<ResponseBody, T>) converter;
                        T result = finalConverter.convert(body);
                        if (result != null) {
                            return result;
                        }
                    }
                }
            }

            throw new IllegalArgumentException("Response body converter must be of type Converter<ResponseBody, " + resultType + ">");
        }
    }

    /**
     * The response is left open on success: the caller owns the returned stream and must close it
     * to release the connection. On a non-2xx status the response is closed before throwing.
     */
    public InputStream executeAsStream() throws Exception {
        Request request = requestBuilder.build();
        Call call = okHttpClient.newCall(request);
        if (timeout > 0) {
            call.timeout().timeout(timeout, TimeUnit.MILLISECONDS);
        }
        Response response = call.execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new HttpException(response.code(), response.message());
        }
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            throw new IllegalArgumentException("Response body is null");
        }
        return new ResponseBodyInputStream(responseBody);
    }

    /**
     * Reads only the first type argument of the direct generic superclass. An anonymous subclass
     * whose superclass is given the argument User yields User. A non-generic superclass yields
     * Object. getGenericSuperclass returns null for interfaces and Object itself.
     */
    private static Type getResultType(Class<?> subClass) {
        Type superType = subClass.getGenericSuperclass();
        if (superType == null) {
            return Object.class;
        }
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    /**
     * Adapts OkHttp's Callback to TaskCallback and exposes the underlying Call's cancel and state
     * through TaskController. OkHttp invokes its callbacks on a dispatcher thread, not the thread
     * that called enqueue.
     */
    private static class NetworkCallWrapper<T> implements TaskController, Callback {

        private final Call call;
        private final TaskCallback<T> taskCallback;
        private final List<Converter.Factory> converterFactories;

        public NetworkCallWrapper(List<Converter.Factory> converterFactories, Call call, TaskCallback<T> taskCallback) {
            this.call = call;
            this.taskCallback = taskCallback;
            this.converterFactories = converterFactories;
        }

        @Override
        public void cancel() {
            call.cancel();
        }

        @Override
        public boolean isCanceled() {
            return call.isCanceled();
        }

        @Override
        public boolean isExecuted() {
            return call.isExecuted();
        }

        /**
         * Connection, timeout and cancellation errors arrive here as IOException and are passed
         * through unchanged.
         */
        @Override
        public void onFailure(Call call, IOException e) {
            if (taskCallback != null) {
                taskCallback.onError(e);
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (taskCallback != null) {
                if (response.isSuccessful()) {
                    processResponse(response);
                } else {
                    processFailure(response);
                }
            }
            // 关闭连接
            response.close();
        }

        private void processResponse(Response response) {
            try (ResponseBody body = response.body()) {
                if (body == null) {
                    taskCallback.onResult(null);
                    return;
                }
                // 获取请求返回值的类型
                Type resultType = getResultType(taskCallback.getClass());
                for (Converter.Factory converterFactory : converterFactories) {
                    Converter<ResponseBody, ?> converter = converterFactory.responseBodyConverter(resultType);
                    if (converter != null) {
                        // A converter exception is swallowed and the next factory is tried. If
                        // none yields a result, onError receives an IllegalArgumentException
                        // naming the type.
                        try {
                            Converter<ResponseBody, T> finalConverter = (Converter<ResponseBody, T>) converter;
                            T result = finalConverter.convert(body);
                            if (result != null) {
                                taskCallback.onResult(result);
                                return;
                            }
                        } catch (Exception ignored) {
                            // ignored
                        }
                    }
                }
                taskCallback.onError(new IllegalArgumentException("Response body converter must be of type Converter<ResponseBody, " + resultType + ">"));
            } catch (Exception e) {
                taskCallback.onError(e);
            }
        }

        private void processFailure(Response response) {
            taskCallback.onError(new HttpException(response.code(), response.message()));
        }

        public TaskController enqueue() {
            call.enqueue(this);
            return this;
        }
    }

    /**
     * Delegates every operation to the body's byteStream. The SDK checks exist because
     * InputStream.readAllBytes, readNBytes and transferTo are only present from Android API 33,
     * and skipNBytes from API 34. On older devices the inherited defaults, built on read(), are
     * used instead.
     */
    private static class ResponseBodyInputStream extends InputStream {

        private final InputStream inputStream;

        public ResponseBodyInputStream(ResponseBody responseBody) {
            this.inputStream = responseBody.byteStream();
        }

        @Override
        public int read() throws IOException {
            return inputStream.read();
        }

        @Override
        public int read(byte[] b) throws IOException {
            return inputStream.read(b);
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return inputStream.read(b, off, len);
        }

        @Override
        public byte[] readAllBytes() throws IOException {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return inputStream.readAllBytes();
            }
            return super.readAllBytes();
        }

        @Override
        public byte[] readNBytes(int len) throws IOException {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return inputStream.readNBytes(len);
            }
            return super.readNBytes(len);
        }

        @Override
        public int readNBytes(byte[] b, int off, int len) throws IOException {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return inputStream.readNBytes(b, off, len);
            }
            return super.readNBytes(b, off, len);
        }

        @Override
        public long skip(long n) throws IOException {
            return inputStream.skip(n);
        }

        @Override
        public void skipNBytes(long n) throws IOException {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                inputStream.skipNBytes(n);
            } else {
                super.skipNBytes(n);
            }
        }

        @Override
        public int available() throws IOException {
            return inputStream.available();
        }

        @Override
        public void close() throws IOException {
            // Closing the body's byte stream also releases the underlying response and its
            // connection.
            inputStream.close();
        }

        @Override
        public void mark(int readlimit) {
            inputStream.mark(readlimit);
        }

        @Override
        public void reset() throws IOException {
            inputStream.reset();
        }

        @Override
        public boolean markSupported() {
            return inputStream.markSupported();
        }

        @Override
        public long transferTo(OutputStream out) throws IOException {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return inputStream.transferTo(out);
            }
            return super.transferTo(out);
        }
    }
}
