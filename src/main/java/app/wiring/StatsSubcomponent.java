/*
 * Adds to AppComponent the factory for the statistics fragment's component; AppComponentImpl
 * implements it and Builder.build returns it.
 */
package app.wiring;

import app.login.ServiceHelperFactory;
import app.di.providers.MonthlyStatsModule;

import components.StatsComponent;

import core.AppComponent;

public interface StatsSubcomponent extends AppComponent {
    StatsComponent createStatsComponent(
            ServiceHelperFactory serviceHelperFactory,
            MonthlyStatsModule monthlyStatsModule);
}
