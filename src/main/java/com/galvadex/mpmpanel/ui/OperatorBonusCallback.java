/*
 * Opens the bonus web page through the presenter. Six placeholders are filled from the operator
 * login info: two amounts and four quarterly bonuses. When there is no presenter or no info, each
 * placeholder gets the "none" string instead. The placeholder map goes to presenter.openWebPage
 * together with a URL from appConfig, and the presenter substitutes the values into the page.
 * Without a presenter the map is built but no page opens.
 */
package com.galvadex.mpmpanel.ui;

import com.galvadex.mpmdagger.ui.MenuCallback;
import com.galvadex.mpmpanel.R;
import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;

import java.util.HashMap;

class OperatorBonusCallback extends MenuCallback {
    final MainActivity activity;
    OperatorBonusCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void action() {
        // A missing presenter leaves infoModel null, which sends the code down the "none" branch
        // below.
        OperatorLoginInfoModel infoModel = activity.presenter != null ? activity.presenter.getOperatorLoginInfo() : null;
        HashMap<String, String> replaces = new HashMap<>();
        if(infoModel != null) {
            // Each numeric field is turned into text with String.valueOf before it replaces its
            // placeholder.
            replaces.put("__100_AMOUNT__", String.valueOf(infoModel.amount100));
            replaces.put("__50_AMOUNT__", String.valueOf(infoModel.amount50));
            replaces.put("__Q1_BONUS__", String.valueOf(infoModel.bonusQ1));
            replaces.put("__Q2_BONUS__", String.valueOf(infoModel.bonusQ2));
            replaces.put("__Q3_BONUS__", String.valueOf(infoModel.bonusQ3));
            replaces.put("__Q4_BONUS__", String.valueOf(infoModel.bonusQ4));
        }
        else{
            replaces.put("__100_AMOUNT__", activity.getString(R.string.none));
            replaces.put("__50_AMOUNT__", activity.getString(R.string.none));
            replaces.put("__Q1_BONUS__", activity.getString(R.string.none));
            replaces.put("__Q2_BONUS__", activity.getString(R.string.none));
            replaces.put("__Q3_BONUS__", activity.getString(R.string.none));
            replaces.put("__Q4_BONUS__", activity.getString(R.string.none));
        }
        // The presenter is checked again here because the map is built even when there is none.
        if (activity.presenter != null) {
            activity.presenter.openWebPage(R.string.bonus,
                    activity.appConfig.getFeedbackUrl(),
                    replaces);
        }
    }
}
