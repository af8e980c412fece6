/*
 * Supplies MpmSettings to the graph. create returns one shared factory held in a lazily loaded
 * holder class, while get makes a new MpmSettings each time.
 */
package app.wiring;

import dagger.internal.Factory;

public final class MpmSettingsFactory implements Factory<MpmSettings> {
  @Override
  public MpmSettings get() {
    return newInstance();
  }

  public static MpmSettingsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MpmSettings newInstance() {
    return new MpmSettings();
  }

  private abstract static class InstanceHolder {
    static final MpmSettingsFactory INSTANCE = new MpmSettingsFactory();
  }
}
