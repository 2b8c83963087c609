package com.talnora.web.ads.inter;

/** Stand-in for the Efun ads web view (ads are not rebuilt): only its close callback. */
public interface EfunAdsWeb {
    interface CloseCallBack {
        void webViewClosed();
    }
}
