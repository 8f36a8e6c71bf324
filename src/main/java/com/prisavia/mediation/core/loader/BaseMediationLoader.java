/*
 * Runs a subclass's load logic at most once per loader instance: the public entry point flips an
 * atomic flag and forwards the request to the subclass hook.
 */
package com.prisavia.mediation.core.loader;

import android.content.Context;

import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.codec.StringDecoder;
import com.prisavia.mediation.core.loader.mediation.IMediationLoader;
import com.prisavia.mediation.core.loader.mediation.MediationLoadCallback;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseMediationLoader implements IMediationLoader {
    private final AtomicBoolean loadStarted = new AtomicBoolean(false);

    /** Only the first call loads; any further call fails at once. */
    @Override
    public final void loadAd(Context context,Map<String, Object> params, MediationLoadCallback callback){
        // compareAndSet checks and sets the flag in one step, so two threads calling at once still
        // start only one load.
        if(loadStarted.compareAndSet(false, true)){
            realLoadAd(context, params, callback);
        }else{
            callback.onFailed(AdError.newError(AdError.ERROR_CODE_REPEAT_REQUEST)
                    .appendMessage(StringDecoder.decode(new byte[]{},new byte[]{})));
        }
    }


    /**
     * Receives the caller's arguments unchanged, on the caller's thread, at most once per
     * instance.
     */
    public abstract void realLoadAd(Context context, Map<String, Object> params, MediationLoadCallback callback);
}
