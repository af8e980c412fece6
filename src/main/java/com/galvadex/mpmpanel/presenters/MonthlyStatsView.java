/*
 * Callbacks the monthly statistics presenter drives: the statistics list, the no-data, retry,
 * loading and offline states, and the login, device id and stat mode header values.
 */
package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmpanel.models.StatEntryModel;
import com.galvadex.mpmpanel.models.StatMonthModel;

import java.util.List;

public interface MonthlyStatsView {
    void displayMonthStats(List<StatEntryModel> monthModel, StatMonthModel currentDay, int overLimitCount);
    void displayNoData(StatMonthModel data);
    void showErrorRetry(StatMonthModel data);
    void showLoading();
    void hideLoading();

    void displayNoInet();
    void hideNoInet();

    void displayLogin(String login);
    void displayDeviceID(String id);

    void displayStatMode(MonthlyStatsPresenter.StatMode statMode);
}
