/*
 * Talks to a remote push server over HTTPS with JSON bodies. Each public call builds a parameter
 * map, postRequest serializes it and posts it to a service path, and readResponse collects the
 * reply so it can be parsed into small JSON data classes. The api key handed out at registration
 * is kept in persistence under push/apikey rather than in a field, so registering, sending and
 * unregistering share it across instances and restarts. sendPushNotification needs a key stored by
 * an earlier registration, and unregistering clears it.
 */
package com.inet.push.server;

import com.inet.annotations.JsonData;
import com.inet.lib.json.Json;
import com.inet.persistence.Persistence;
import com.inet.push.server.api.PushService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

public class PushServiceImpl implements PushService
{
    @JsonData
    private static class RegisterResponse
    {
        private String apikey;
    }

    @JsonData
    private static class PushResponse
    {
        private String result;

        private String invalidDeviceToken;

        private String message;
    }

    @Override
    public String registerForPushNotifications( String licenseKey, String productName, String productVersion ) throws IOException
    {
        Map<String, Object> params = new HashMap<>();
        params.put( "licenseKey", licenseKey );
        params.put( "productName", productName );
        params.put( "productVersion", productVersion );
        HttpURLConnection c = postRequest( params, "register" );

        if( c.getResponseCode() == 200 )
        {
            String response = readResponse( c );

            Map<String, Object> map = new HashMap<>();
            // The map passed to fromJson is then queried with the parsed object as key; if that
            // entry exists and its result is failure, its message, or Error when absent, becomes
            // the IOException.
            RegisterResponse resp = new Json().fromJson( response, RegisterResponse.class, map );
            @SuppressWarnings( "unchecked" )
            Map<String, Object> respData = (Map<String, Object>)map.get( resp );
            if( respData != null )
            {
                if( "failure".equals( respData.get( "result" ) ) )
                {
                    String errorMsg = (String)respData.get( "message" );
                    if( errorMsg == null )
                        errorMsg = "Error";
                    throw new IOException( errorMsg );
                }
            }
            // The key is persisted before it is returned, even when the reply had no apikey, in
            // which case null is stored and returned.
            setApiKey( resp.apikey );
            return resp.apikey;
        }
        else
        {
            // Any status other than 200 becomes an IOException whose message is the reply body.
            throw new IOException( readResponse( c ) );
        }
    }

    private String readResponse( HttpURLConnection c ) throws IOException
    {
        String line;
        StringBuilder sb = new StringBuilder();
        // Lines are appended without separators, so a multi-line reply is joined into one string.
        try( BufferedReader br = new BufferedReader( new InputStreamReader( c.getInputStream(), StandardCharsets.UTF_8 ) ) )
        {
            while( (line = br.readLine()) != null )
            {
                sb.append( line );
            }
        }
        return sb.toString();
    }

    @SuppressFBWarnings( value = "URLCONNECTION_SSRF_FD", justification = "Connection is opened to our push server, no user interaction is available." )
    protected HttpURLConnection postRequest( Map<String, Object> params, String service ) throws IOException
    {
        String data = new Json().toJson( params );
        // The service name is appended directly to the base, which the push.server system property
        // can replace; the base must end with a slash (base plus register gives .../register) and
        // must be https, because the connection is cast to HttpsURLConnection.
        URL url = new URL( System.getProperty( "push.server", "https://push.vendor.example/" ) + service );
        HttpsURLConnection c = (HttpsURLConnection)url.openConnection();
        c.setRequestProperty( "Accept-Charset", "UTF-8" );
        c.setRequestProperty( "Content-Type", "application/json; charset=UTF-8" );

        c.setRequestMethod( "POST" );
        c.setDoOutput( true );

        // The UTF-8 body is written and the stream closed here; the caller's read of the response
        // code completes the exchange.
        OutputStream os = c.getOutputStream();
        os.write( data.getBytes( StandardCharsets.UTF_8 ) );
        os.flush();
        os.close();
        return c;
    }

    @Override
    public void unregisterForPushNotifications() throws IOException
    {
        Map<String, Object> params = new HashMap<>();
        params.put( "apikey", getApiKey() );
        // Calling getResponseCode completes the request; its value and the body are ignored, and
        // the stored api key is cleared.
        postRequest( params, "unregister" ).getResponseCode();
        setApiKey( null );
    }

    @Override
    public void sendPushNotification( String messageTitle, String messageBody, String mobileAppId, List<String> deviceTokens, Map<String, String> additionalParams ) throws IOException, DeviceTokenInvalidException
    {
        // Without a stored key the call fails fast, before any network request.
        String key = getApiKey();
        if( key == null )
            throw new IllegalStateException( "Push not activated!" );

        Map<String, Object> params = new HashMap<>();
        params.put( "apiKey", key );
        params.put( "title", messageTitle );
        params.put( "body", messageBody );
        params.put( "appId", mobileAppId );
        params.put( "deviceTokens", deviceTokens );
        params.put( "additionalParams", additionalParams );
        HttpURLConnection c = postRequest( params, "push" );
        if( c.getResponseCode() == 200 )
        {
            String response = readResponse( c );

            Map<String, Object> map = new HashMap<>();
            PushResponse resp = new Json().fromJson( response, PushResponse.class, map );
            // A 200 reply with result failure throws DeviceTokenInvalidException when the server
            // named a bad token, and otherwise IOException with the server message; any other
            // result returns normally.
            if( "failure".equals( resp.result ) )
            {
                if( resp.invalidDeviceToken != null )
                    throw new DeviceTokenInvalidException( resp.invalidDeviceToken );
                throw new IOException( resp.message );
            }
        }
        else
        {
            throw new IOException( readResponse( c ) );
        }
    }

    @Override
    public String getApiKey()
    {
        return Persistence.getInstance().resolve( "push/apikey" ).getString();
    }

    @Override
    public void setApiKey( String apikey )
    {
        Persistence.getInstance().resolve( "push/apikey" ).setString( apikey );
    }
}
