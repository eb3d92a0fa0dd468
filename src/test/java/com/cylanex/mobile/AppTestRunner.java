package com.cylanex.mobile;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric as this project's Android host. Retrofit picks its platform from java.vm.name, which
 * a JVM can't set to Android's "Dalvik"; on a device Retrofit answers on the main thread, so the
 * platform is chosen here as Android would choose it.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, sandbox.getRobolectricClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
