/*
 * Declares the app-wide graph: the application context, the SDK event handler, and factory methods
 * that each build one screen's sub-component from the modules passed in. A screen creates its
 * sub-component through one of these methods and then calls inject with itself. The login, main,
 * access, profile, licence, HTML, info and about screens take a ServicesModule and a
 * ServiceModule. The two message screens take a MessagesModule and a NetworkModule instead.
 */
package core;

import android.content.Context;

import app.di.providers.ServiceModule;
import app.login.ServicesModule;

import com.galvadex.mpmdagger.ui.MessagesFragment;
import com.galvadex.mpmdagger.ui.ReadMessageActivity;
import com.galvadex.mpmpanel.ui.AboutFragment;
import com.galvadex.mpmpanel.ui.AccessActivity;
import com.galvadex.mpmpanel.ui.HtmlScreenActivity;
import com.galvadex.mpmpanel.ui.InfoFragment;
import com.galvadex.mpmpanel.ui.LicenseActivity;
import com.galvadex.mpmpanel.ui.LoginActivity;
import com.galvadex.mpmpanel.ui.MainActivity;
import com.galvadex.mpmpanel.ui.ProfileFragment;

import messages.MessagesModule;

import network.NetworkModule;

/**
 * The app component: the application context and one sub-component per screen, whose inject sets
 * the screen's presenter loader and fields.
 */
public interface AppComponent {
    /**
     * Exposes the application context to callers outside the graph.
     */
    Context getContext();

    // The handler that passes the SDK's service events to the app's EventBus.
    EventHandler eventHandler();

    /**
     * Each factory takes module instances from the caller and differs from the others only in name
     * and in the screen its inject accepts, so pick the method whose component matches the screen
     * being injected.
     */
    MainComponent createActivityComponent(ServicesModule servicesModule, ServiceModule serviceModule);

    AccessComponent accessComponent(ServicesModule servicesModule, ServiceModule serviceModule);

    ProfileComponent plus(ServicesModule servicesModule, ServiceModule serviceModule);

    LoginComponent createLoginComponent(ServicesModule servicesModule, ServiceModule serviceModule);

    LicenseComponent plusLicenseComponent(ServicesModule servicesModule, ServiceModule serviceModule);

    HtmlScreenComponent htmlScreenComponent(ServicesModule servicesModule, ServiceModule serviceModule);

    InfoComponent plusInfoComponent(ServicesModule servicesModule, ServiceModule serviceModule);

    AboutComponent aboutComponent(ServicesModule servicesModule, ServiceModule serviceModule);

    /**
     * Both message components take a MessagesModule, whose read-message preferences let the list
     * and the read screen see the same set of read ids.
     */
    MessagesComponent plusMessages(MessagesModule messagesModule, NetworkModule networkModule);

    ReadMessageComponent plusReadMessage(MessagesModule messagesModule, NetworkModule networkModule);

    interface MainComponent {
        void inject(MainActivity activity);
    }

    interface AccessComponent {
        void inject(AccessActivity activity);
    }

    interface ProfileComponent {
        void inject(ProfileFragment fragment);
    }

    interface LoginComponent {
        void inject(LoginActivity activity);
    }

    interface LicenseComponent {
        void inject(LicenseActivity activity);
    }

    interface HtmlScreenComponent {
        void inject(HtmlScreenActivity activity);
    }

    interface InfoComponent {
        void inject(InfoFragment fragment);
    }

    interface AboutComponent {
        void inject(AboutFragment fragment);
    }

    interface MessagesComponent {
        void inject(MessagesFragment fragment);
    }

    interface ReadMessageComponent {
        void inject(ReadMessageActivity activity);
    }
}
