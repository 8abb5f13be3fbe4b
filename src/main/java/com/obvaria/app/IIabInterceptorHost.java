package com.obvaria.app;

import tr.com.pelmelin.support.iab.IIabInterceptor;

/**
 * ObvaRiaFragment casts its attached context to this in onAttach.
 */
public interface IIabInterceptorHost {
    IIabInterceptor getIabInterceptor();
}
