package app.operator;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmpanel.models.StatEntryModel;
import com.galvadex.net.mpm.MPMApiWrapper;
import com.galvadex.net.mpm.ResponseEntities;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Monthly statistics from the panel's server and the stored login they are asked with.
 */
public class StatsRepository {
    private final MPMApiWrapper api;
    private final AppConfig config;

    public StatsRepository(MPMApiWrapper api, AppConfig config) {
        this.api = api;
        this.config = config;
    }

    /**
     * One StatEntryModel per day of the month that has statistics; mode 0 asks for the device,
     * mode 1 for the whole login. A month without data gives an empty list.
     */
    public Observable getMonthStats(long deviceId, String token, int mode, int year, int month) {
        return getLogin()
                .flatMap(login -> api.client().getStats(config.getApiKey(), deviceId, token, mode, year, month, (String) login))
                .map(r -> {
                    List<StatEntryModel> entries = new ArrayList<>();
                    for (ResponseEntities.StatEntry day : ((ResponseEntities.GetStatsResponse) r).stats) {
                        StatEntryModel entry = new StatEntryModel();
                        entry.dateTime = new DateTime(day.date);
                        entry.count = day.count;
                        entries.add(entry);
                    }
                    return entries;
                });
    }

    /**
     * The stored login.
     */
    public Observable getLogin() {
        return Observable.fromCallable(config::getLogin);
    }
}
