package com.garvezo.pulsometerforwear;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a test on the watch app: its manifest and resources (test_config.properties of this
 * package) instead of the phone's.
 */
public class WatchTestRunner extends RobolectricTestRunner {

  public WatchTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected Properties getBuildSystemApiProperties() {
    Properties properties = new Properties();
    try (InputStream in = WatchTestRunner.class.getResourceAsStream("test_config.properties")) {
      properties.load(in);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return properties;
  }
}
