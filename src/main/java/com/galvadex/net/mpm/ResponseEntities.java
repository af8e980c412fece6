package com.galvadex.net.mpm;

import com.galvadex.mpmpanel.models.ContactModel;
import com.galvadex.mpmpanel.models.OperatorModel;

import java.util.List;

/**
 * The server's JSON answers, read by Gson. status is STATUS_OK when the server did what was asked;
 * any other value means it refused (wrong login data, unknown device).
 */
public class ResponseEntities {
    public static final int STATUS_OK = 1;

    public static class LoginResponse {
        public int status;
        public String licenseUrl;
        public String uploadUrl;
        public String timeUrl;
        public String mpmCityId;
        public String cityName;
        public int teleFmCityId;
        public OperatorModel operator;
        public List<ContactModel> contacts;
    }

    public static class OperatorLoginInfo {
        public int status;
        public String firstName;
        public String middleName;
        public String cityName;
        public int amount50;
        public int amount100;
        public int bonusQ1;
        public int bonusQ2;
        public int bonusQ3;
        public int bonusQ4;
    }

    /**
     * stats holds one entry per day of the asked month that has data.
     */
    public static class GetStatsResponse {
        public int status;
        public List<StatEntry> stats;
    }

    /**
     * date is "yyyy-MM-dd".
     */
    public static class StatEntry {
        public String date;
        public int count;
    }

    public static class MessageReadResponse {
        public int status;
        public boolean isRead;
    }

    public static class GetPointsResponse {
    }

    public static class GetVacationsResponse {
    }

    public static class SetVacationResponse {
    }

    public static class DeleteVacationResponse {
    }

    public static class OperatorLoginInfoResponse {
    }
}
