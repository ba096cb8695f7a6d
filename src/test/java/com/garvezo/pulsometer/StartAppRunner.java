package com.garvezo.pulsometer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runner of StartApp: the phone app, or with -Dstart.app=watch the watch app's manifest and
 * resources (com/garvezo/pulsometerforwear/test_config.properties on the test class path).
 */
public class StartAppRunner extends RobolectricTestRunner {

  public StartAppRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected Properties getBuildSystemApiProperties() {
    if (!"watch".equals(System.getProperty("start.app", "phone"))) {
      return super.getBuildSystemApiProperties();
    }
    Properties properties = new Properties();
    try (InputStream in = StartAppRunner.class.getResourceAsStream(
        "/com/garvezo/pulsometerforwear/test_config.properties")) {
      properties.load(in);
    } catch (IOException | NullPointerException e) {
      throw new IllegalStateException("no watch test_config.properties", e);
    }
    return properties;
  }
}
