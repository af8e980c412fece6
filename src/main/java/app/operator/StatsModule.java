/*
 * Builds a new StatsRepository from the given API wrapper and config on every call.
 */
package app.operator;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.net.mpm.MPMApiWrapper;

public class StatsModule {

    public StatsRepository provideStatsRepository(MPMApiWrapper api, AppConfig config) {
        return new StatsRepository(api, config);
    }
}
