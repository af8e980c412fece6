package components;

import com.galvadex.mpmpanel.ui.MonthlyStatsFragment;

/**
 * Sub-component of the statistics screen.
 */
public interface StatsComponent {

    void inject(MonthlyStatsFragment fragment);
}
