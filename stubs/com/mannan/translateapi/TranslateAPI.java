// Stand-in for the TranslateAPI library: no translation service can be had here, and no served
// package translates. Like the library, it starts when it is constructed and answers on the main
// looper through the listener; its answer is the given text unchanged.
package com.mannan.translateapi;

import android.os.Handler;
import android.os.Looper;

public class TranslateAPI {
    private TranslateListener listener;

    public TranslateAPI(String langFrom, String langTo, String text) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onSuccess(text);
        });
    }

    public void setTranslateListener(TranslateListener listener) {
        this.listener = listener;
    }

    public interface TranslateListener {
        void onSuccess(String translatedText);

        void onFailure(String errorText);
    }
}
