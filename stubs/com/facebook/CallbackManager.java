// Stand-in for the Facebook SDK: routes activity results to the handler registered for their request code.
package com.facebook;

import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    class Impl implements CallbackManager {
        public final Map<Integer, CallbackManager> handlers = new ConcurrentHashMap<>();

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            CallbackManager h = handlers.get(requestCode);
            return h != null && h.onActivityResult(requestCode, resultCode, data);
        }
    }
}
