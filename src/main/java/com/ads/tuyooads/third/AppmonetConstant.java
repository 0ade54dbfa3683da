/*
 * Two fixed version strings, held in a class whose private constructor blocks instances.
 */
package com.ads.tuyooads.third;

class AppmonetConstant {

    static final String SDK_VERSION = "3.7.0";

    static final String ADAPTER_VERSION = "1.8.1.1";

    private AppmonetConstant() {

    }
}
