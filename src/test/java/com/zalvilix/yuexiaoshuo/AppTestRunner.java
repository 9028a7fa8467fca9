/*
 * A JUnit runner for @RunWith that keeps Robolectric's defaults and changes only which packages
 * the sandbox loads itself.
 */
package com.zalvilix.yuexiaoshuo;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the app's tests in Robolectric. ObjectBox's native library loads once per JVM and the
 * stand-in servers run once per JVM, so both stay outside the sandbox's class loader.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes in io.objectbox and standin are loaded by the parent class loader instead. Their
        // static state, such as a loaded native library or a started server, is then shared by
        // every test instead of being built again in each sandbox.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("io.objectbox")
                .doNotAcquirePackage("standin")
                .build();
    }
}
