/*
 * Holds the JSON key names for an event record: top-level keys for project, client, user and
 * device ids, event time, type and event name. One nested group names the keys inside the
 * properties object, and another names the keys of the library-info object.
 */
package com.calrivik.log.ebarton;

public interface GAEventKey {
    String GA_PROJECT_ID = "project_id";
    String GA_CLIENT_ID = "client_id";
    String GA_USER_ID = "user_id";
    String GA_DEVICE_ID = "device_id";
    String GA_EVENT_TIME = "event_time";
    String GA_TYPE = "type";
    String GA_EVENT = "event";

    /**
     * These keys live inside the object stored under GA_PPT_MAIN_KEY, not at the top level of the
     * event.
     */
    interface PropertiesEventKey {
        /**
         * properties的内容
         */
        String GA_PPT_MAIN_KEY = "properties";

        String GA_PPT_UUID = "sdk_uuid";

        String GA_PPT_GOOGLE_ID = "sdk_google_id";

        String GA_PPT_IMEI = "sdk_imei";         //imei号

        String GA_PPT_TRACK_ID = "sdk_track_id";

        String GA_PPT_API_VERSION = "sdk_api_version";

        String GA_PPT_OS_VERSION = "os_version";

        String GA_PPT_OS_NAME = "os_name";

        String GA_PPT_PROJECT_ID = "proj_project_id";

        String GA_PPT_PROJECT_CLIENT_ID = "proj_client_id";

        String GA_PPT_GAME_ID = "game_id";

        String GA_PPT_PHONE_MODEL = "phone_model";

        String GA_PPT_PHONE_MAKER = "phone_maker";

        String GA_PPT_PHONE_CARRIER = "phone_carrier";

        String GA_PPT_NETWORK = "network";

        /**
         * AnalyticsMessages reads this key from a stored event's properties object to pick the
         * upload base URL. An empty value falls back to the internal base URL.
         */
        String GA_PPT_URL = "ga_ppt_url";
    }

    /**
     * 库信息
     */
    interface LibEventKey {
        /**
         * lib的库信息
         */
        String GA_lib_MAIN_KEY = "lib";

        String GA_LIB_TYPE = "lib_type";

        String GA_LIB_VERSION = "lib_version";
    }
}
