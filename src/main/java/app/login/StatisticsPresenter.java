package app.login;

import com.galvadex.mpmdagger.presenters.Presenter;
import com.galvadex.mpmpanel.models.StatMonthModel;

/**
 * Presenter of the monthly statistics screen.
 */
public interface StatisticsPresenter extends Presenter {
    void refreshStats();
    void showMonthStats(StatMonthModel month);
}
