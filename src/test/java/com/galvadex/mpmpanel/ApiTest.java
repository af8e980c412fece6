/*
 * Checks the login call of the app's injected API client from request to parsed reply. The test
 * starts the API, takes the client out of the app's component by reflection, and sends two logins
 * for the same device id and GUID from the meter library. The first uses the right password and
 * the second a wrong one.
 */
package com.galvadex.mpmpanel;

import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmpanel.app.MpmPanelApp;
import com.galvadex.mpmpanel.models.LoginDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import app.operator.ApiClient;
import dagger.internal.Provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 6: a login through the app's OperatorRepository against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Test
    public void loginReturnsHouseholdDataAndWrongLoginIsRefused() throws Exception {
        TestSupport.startApi();
        Object component = MpmPanelApp.getAppComponent();
        // The provider is a private field of the component class, so it is read by reflection. If
        // the field is renamed in the component, this lookup fails with NoSuchFieldException.
        Field field = component.getClass().getDeclaredField("operatorRepositoryProvider");
        field.setAccessible(true);
        ApiClient repository = ((Provider<ApiClient>) field.get(component)).get();
        long deviceId = MobilePeopleMeter.getMPMDeviceId();
        String guid = MobilePeopleMeter.getMPMDeviceGuid();

        // blockingFirst waits for the first emitted item, so the assertions below run only after
        // the reply has been parsed into the model.
        LoginDataModel data = (LoginDataModel) repository.requestLogin(deviceId, guid, "100300", "m4p8x1").blockingFirst();
        assertTrue(data.isLoggedIn);
        assertEquals("https://api.panel-service.example/documents.json", data.licenseUrl);
        assertEquals("https://api.panel-service.example/upload/hh100300.php", data.uploadUrl);
        assertEquals("Other City", data.cityName);
        assertEquals("2 Example Avenue, Other City", data.operator.address);
        assertEquals("other@operator-portal.example", data.contacts.get(0).email);

        // With the same household but a different password, the reply still parses, with
        // isLoggedIn false rather than an error.
        assertFalse(((LoginDataModel) repository.requestLogin(deviceId, guid, "100300", "k7f3q2").blockingFirst()).isLoggedIn);
    }
}
