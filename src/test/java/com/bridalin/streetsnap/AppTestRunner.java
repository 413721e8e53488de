package com.bridalin.streetsnap;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric as the app's host, with the app's Apache HttpClient whole. android-all carries the
 * platform's own copy of some org.apache.http classes (its SSLSocketFactory among them), which the
 * sandbox would mix with httpclient 4.5 and so break every https request; here the sandbox leaves
 * org.apache.http to the classpath, where httpclient comes before android-all (pom.xml), as a device
 * gives the app one whole client.
 */
public class AppTestRunner extends RobolectricTestRunner {
	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Sandboxed classes take org.apache.http from the classpath, so httpclient is never mixed
		// with android-all's partial copy of it.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
