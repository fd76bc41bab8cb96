/*
 * Robolectric configurer that keeps the standard Android instrumentation but stops Robolectric
 * from loading the org.apache.http package itself. Those classes then come from the test
 * classpath.
 */
package com.renvavel.questionbank;

import javax.inject.Inject;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Lets the app use the real Apache HttpClient 4.5 instead of the old org.apache.http classes
 * inside android-all.
 */
public class HttpClientConfigurer extends AndroidConfigurer {

    /**
     * Robolectric supplies the ShadowProviders when it creates this configurer through injection.
     */
    @Inject
    public HttpClientConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        // The trailing dot limits the exclusion to that package and its subpackages.
        builder.doNotAcquirePackage("org.apache.http.");
    }
}
