package example;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Replacement of the vendor's push server: HTTPS on loopback. It registers products under new api
 * keys and delivers notifications to the known device tokens by printing them.
 */
public class PushServer
{
    private static final Path KEY_STORE = Path.of( "target", "push-server.p12" );

    private static final String PASSWORD = "push-server";

    private static final Gson GSON = new Gson();

    /** The registration requests by api key. */
    public final Map<String, Map<String, Object>> registrations = Collections.synchronizedMap( new HashMap<>() );

    /** A line for each notification delivered to a device token. */
    public final List<String> deliveries = new CopyOnWriteArrayList<>();

    private final List<String> deviceTokens;

    private final HttpsServer server;

    /** Starts the server on the port, 0 for a free one, with the known device tokens. */
    public PushServer( int port, List<String> deviceTokens ) throws Exception
    {
        this.deviceTokens = deviceTokens;
        server = HttpsServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), port ), 0 );
        server.setHttpsConfigurator( new HttpsConfigurator( sslContext() ) );
        server.createContext( "/", this::handle );
        server.start();
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    /** Makes HttpsURLConnection trust the server's key pair. */
    public static void trust() throws Exception
    {
        HttpsURLConnection.setDefaultSSLSocketFactory( sslContext().getSocketFactory() );
    }

    /** A context with the key pair, made with keytool on first use. */
    private static SSLContext sslContext() throws Exception
    {
        if( !Files.exists( KEY_STORE ) )
        {
            Files.createDirectories( KEY_STORE.getParent() );
            String keytool = Path.of( System.getProperty( "java.home" ), "bin", "keytool" ).toString();
            Process process = new ProcessBuilder( keytool, "-genkeypair", "-keyalg", "RSA", "-dname", "CN=localhost",
                                                  "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "3650", "-storetype", "PKCS12",
                                                  "-keystore", KEY_STORE.toString(), "-storepass", PASSWORD ).inheritIO().start();
            if( process.waitFor() != 0 )
                throw new IOException( "keytool failed" );
        }
        KeyStore store = KeyStore.getInstance( KEY_STORE.toFile(), PASSWORD.toCharArray() );
        KeyManagerFactory keys = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm() );
        keys.init( store, PASSWORD.toCharArray() );
        TrustManagerFactory trust = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm() );
        trust.init( store );
        SSLContext context = SSLContext.getInstance( "TLS" );
        context.init( keys.getKeyManagers(), trust.getTrustManagers(), null );
        return context;
    }

    @SuppressWarnings( "unchecked" )
    private void handle( HttpExchange exchange ) throws IOException
    {
        Map<String, Object> request = GSON.fromJson( new String( exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8 ), Map.class );
        Map<String, Object> answer = new HashMap<>();
        int status = 200;
        switch( exchange.getRequestURI().getPath() )
        {
            case "/register":
                String key = UUID.randomUUID().toString();
                registrations.put( key, request );
                System.out.println( "registered " + request.get( "productName" ) + " " + request.get( "productVersion" ) + " as " + key );
                answer.put( "apikey", key );
                break;
            case "/unregister":
                registrations.remove( request.get( "apikey" ) );
                System.out.println( "unregistered " + request.get( "apikey" ) );
                break;
            case "/push":
                answer = push( request, (List<String>)request.get( "deviceTokens" ) );
                break;
            default:
                status = 404;
        }
        byte[] body = GSON.toJson( answer ).getBytes( StandardCharsets.UTF_8 );
        exchange.sendResponseHeaders( status, body.length );
        exchange.getResponseBody().write( body );
        exchange.close();
    }

    private Map<String, Object> push( Map<String, Object> request, List<String> tokens )
    {
        if( !registrations.containsKey( request.get( "apiKey" ) ) )
            return Map.of( "result", "failure", "message", "Unknown api key" );
        for( String token : tokens )
        {
            if( !deviceTokens.contains( token ) )
                return Map.of( "result", "failure", "invalidDeviceToken", token );
        }
        for( String token : tokens )
        {
            String delivery = token + ": " + request.get( "title" ) + " - " + request.get( "body" ) + " " + request.get( "additionalParams" );
            deliveries.add( delivery );
            System.out.println( "delivered to " + delivery );
        }
        return Map.of( "result", "success" );
    }

    public static void main( String[] args ) throws Exception
    {
        PushServer server = new PushServer( Integer.parseInt( args[0] ), List.of( args ).subList( 1, args.length ) );
        System.out.println( "push server at https://localhost:" + server.getPort() + "/" );
    }
}
