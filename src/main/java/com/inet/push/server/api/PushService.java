package com.inet.push.server.api;

import com.inet.annotations.InternalApi;
import com.inet.config.ConfigKey;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Registering yields the api key that sendPushNotification requires; without a stored key sending
 * is rejected.
 */
@InternalApi
public interface PushService
{
    /**
     * Switch for push notifications, a Boolean defaulting to "false"; validating the push category
     * registers when it is set to "true" and unregisters otherwise.
     */
    ConfigKey KEY_ACTIVATE_PUSH = new ConfigKey( "push.active", "false", Boolean.class );

    /**
     * Registers the product on our push server and returns an api key which is used to authenticate the push notifications.
     * @param licenseKey the license key of this installation
     * @param productName the product name
     * @param productVersion the product version
     * @return the push notification api key
     * @throws IOException if we cannot register the product for push
     */
    public String registerForPushNotifications( String licenseKey, String productName, String productVersion ) throws IOException;

    /**
     * Deregisters the product on our push server
     * @throws IOException if the registration can not be removed on our push server
     */
    public void unregisterForPushNotifications() throws IOException;

    /**
     * Sends a push notification to a list of device tokens
     * @param messageTitle the notification title
     * @param messageBody Plain text or HTML formatted body of message
     * @param mobileAppId The string id of mobile app as given by platform (appID on ios, package for android)
     * @param deviceTokens device tokens the notification should be sent to
     * @param additionalParams additional custom parameters in key-value
     * @throws IOException if the send call fail
     * @throws DeviceTokenInvalidException if a device token is unknown on the push server side
     */
    public void sendPushNotification( String messageTitle, String messageBody, String mobileAppId, List<String> deviceTokens, Map<String, String> additionalParams ) throws IOException, DeviceTokenInvalidException;

    /**
     * Returns the current API Key, can be null if not activated.
     * @return the current api key
     */
    public String getApiKey();

    /**
     * Sets the current API Key, is used in registerForPushNotifications.
     * @param apikey the product apikey
     */
    public void setApiKey( String apikey );

    /**
     * Exception if the device is unknown
     */
    @InternalApi
    public static class DeviceTokenInvalidException extends Exception
    {

        /**
         * The token reported by the push server; super() leaves the message null, so callers must
         * read the token through getDeviceToken.
         */
        private String deviceToken;

        /**
         * @param invalidDeviceToken the invalid device token
         */
        public DeviceTokenInvalidException( String invalidDeviceToken )
        {
            super();
            this.deviceToken = invalidDeviceToken;
        }

        /**
         * Get the device token that is unknown
         * @return the invalid device token
         */
        public String getDeviceToken()
        {
            return deviceToken;
        }
    }
}
