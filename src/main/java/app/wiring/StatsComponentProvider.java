/*
 * Declares an AppComponent that also hands out the measurement-side components: trackers,
 * schedulers, workers, collectors and monitors. Every accessor takes the same pair of modules as
 * the screen factories, a ServicesModule and a ServiceModule.
 */
package app.wiring;

import components.AccessibilityMonitor;
import components.LocationMonitor;
import components.ReportScheduler;
import components.SessionTracker;
import components.StatsCollector;
import components.UploadWorker;
import components.UsageMonitor;
import components.VpnMonitor;

import app.di.providers.ServiceModule;
import app.login.ServicesModule;

import core.AppComponent;

public interface StatsComponentProvider extends AppComponent {
    /**
     * Each call receives its own modules, and the interface does not say whether an implementation
     * builds a new object per call or caches one.
     */
    SessionTracker getSessionTracker(ServicesModule servicesModule, ServiceModule serviceModule);
    ReportScheduler getReportScheduler(ServicesModule servicesModule, ServiceModule serviceModule);
    UploadWorker getUploadWorker(ServicesModule servicesModule, ServiceModule serviceModule);
    StatsCollector getStatsCollector(ServicesModule servicesModule, ServiceModule serviceModule);
    AccessibilityMonitor getAccessibilityMonitor(ServicesModule servicesModule, ServiceModule serviceModule);
    LocationMonitor getLocationMonitor(ServicesModule servicesModule, ServiceModule serviceModule);
    UsageMonitor getUsageMonitor(ServicesModule servicesModule, ServiceModule serviceModule);
    VpnMonitor getVpnMonitor(ServicesModule servicesModule, ServiceModule serviceModule);
}
