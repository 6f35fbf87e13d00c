/*
 * Every test class here uses this runner through @RunWith; it keeps Robolectric's sandbox but
 * changes which classes the sandbox loads itself.
 */
package cn.com.galtero.android.browser.testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with the package org.apache.http left to the class path: android-all carries a few
 * org.apache.http classes of its own that, loaded in the sandbox, break httpclient 4.5's DefaultHttpClient
 * (the client that UploadService, CollectService4Network and GBKHttpUtil build).
 */
public class GalteRoTestRunner extends RobolectricTestRunner {

	public GalteRoTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Starts from the default configuration for the method and only adds the exclusion, so all
		// other instrumentation stays as Robolectric sets it.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.build();
	}
}
