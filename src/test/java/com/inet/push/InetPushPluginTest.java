/*
 * Runs the push plugin against one local HTTPS PushServer that is shared by all tests, listens on
 * a free port and knows the device tokens phone-1 and phone-2. Before each test, the plugin
 * registers its extensions into a fresh ServerPluginManager, and the test takes the configuration
 * provider and the push service from it. Activation and deactivation go through provider.validate
 * with "push.active" changed, as a configuration save would. The tests then check the server's
 * registrations, the service's api key and what sending delivers or throws.
 */
package com.inet.push;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.permissions.Permission;
import com.inet.plugin.ApplicationDescription;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.ServerPluginManager;
import com.inet.push.server.api.PushService;
import com.inet.push.server.api.PushService.DeviceTokenInvalidException;

import example.PushServer;

class InetPushPluginTest
{
    /**
     * Started once for the class, so its registrations and deliveries outlive single tests; only
     * registrations are cleared per test, and the exact delivery list checked in
     * sendingReachesTokensOrReportsErrors depends on no other test delivering anything.
     */
    private static PushServer server;

    private ConfigStructureProvider provider;

    private PushService pushService;

    @BeforeAll
    static void startServer() throws Exception
    {
        // Must run before any HTTPS call, because it makes HttpsURLConnection trust the server's
        // self-made key pair; port 0 lets the system pick a free port.
        PushServer.trust();
        server = new PushServer( 0, List.of( "phone-1", "phone-2" ) );
    }

    @BeforeEach
    void startPlugin()
    {
        // Set again before every test because two tests overwrite it later, after the plugin
        // exists, so the plugin is expected to read it when it sends a request.
        System.setProperty( "push.server", "https://localhost:" + server.getPort() + "/" );
        ServerPluginManager pluginManager = new ServerPluginManager();
        new InetPushPlugin().registerExtension( pluginManager );
        provider = pluginManager.get( ConfigStructureProvider.class );
        pushService = pluginManager.get( PushService.class );
        // Sets the api key to null and empties the server's registrations, so no test starts with
        // a key or registration left by an earlier one.
        pushService.setApiKey( null );
        server.registrations.clear();
    }

    /**
     * Validates category.push with only "push.active" changed to the given text and returns the
     * messages; the list of condition actions is dropped.
     */
    private List<ConfigValidationMsg> validate( String active )
    {
        ArrayList<ConfigValidationMsg> messages = new ArrayList<>();
        provider.validate( "category.push", messages, new ArrayList<>(), new ConfigStructureSettings( Map.of( "push.active", active ) ) );
        return messages;
    }

    @Test
    void registersConfigurationHelp()
    {
        HelpProviderContainer help = new HelpProviderContainer();
        new InetPushPlugin().registerHelp( help );
        assertEquals( "configuration", help.getProviders().get( 0 ).getKey() );
        // assertSame holds because Permission keeps one instance per name.
        assertSame( Permission.valueOfExistingOrCreate( "configuration" ), help.getProviders().get( 0 ).getPermission() );
    }

    @Test
    void registeredProviderGivesPushCategory()
    {
        // With no changed values, each property shows its configured value.
        ConfigStructureSettings settings = new ConfigStructureSettings( Map.of() );
        Set<ConfigGroup> groups = new HashSet<>();
        Set<ConfigCategory> categories = new HashSet<>();
        Set<ConfigPropertyGroup> propertyGroups = new HashSet<>();
        Set<ConfigProperty> properties = new HashSet<>();
        provider.addGroupsTo( groups, false, settings );
        provider.addCategoriesTo( categories, "categorygroup.communication", false, settings );
        provider.addPropertyGroupsTo( propertyGroups, "category.push", false, settings );
        provider.addPropertiesTo( properties, "push.group", false, settings );

        // Each set is expected to hold a single item; a HashSet has no fixed order, so with more
        // items next() could return any of them.
        assertEquals( "categorygroup.communication", groups.iterator().next().getKey() );
        ConfigCategory category = categories.iterator().next();
        assertEquals( List.of( "category.push", "Push" ), List.of( category.getKey(), category.getDisplayName() ) );
        assertNotNull( provider.getCategoryIcon( "category.push" ) );
        assertEquals( "push.group", propertyGroups.iterator().next().getKey() );
        ConfigProperty property = properties.iterator().next();
        assertEquals( List.of( "push.active", "Activate push notifications", "false" ), List.of( property.getKey(), property.getLabel(), property.getValue() ) );
    }

    @Test
    void activationRegistersOnceAndDeactivationUnregisters()
    {
        // 800 characters, but the registration is expected to carry only the first 767.
        String licenseKey = "K".repeat( 800 );
        System.setProperty( "licensekey", licenseKey );
        assertEquals( List.of(), validate( "true" ) );
        String apiKey = pushService.getApiKey();
        ApplicationDescription application = ApplicationDescription.get();
        assertEquals( Map.of( "licenseKey", licenseKey.substring( 0, 767 ), "productName", application.getApplicationName(), "productVersion", application.getVersion() ),
                      server.registrations.get( apiKey ) );
        // A second activation must reuse the key: the same api key and still one registration on
        // the server.
        validate( "true" );
        assertEquals( apiKey, pushService.getApiKey() );
        assertEquals( 1, server.registrations.size() );

        // Deactivation must remove the registration on the server and clear the key, after which
        // sending throws IllegalStateException.
        validate( "false" );
        assertEquals( Map.of(), server.registrations );
        assertNull( pushService.getApiKey() );
        assertThrows( IllegalStateException.class, () -> pushService.sendPushNotification( "t", "b", "app", List.of( "phone-1" ), null ) );
    }

    @Test
    void activationFailureGivesMessage()
    {
        // Nothing is expected to listen on port 1, so activation fails, a message names
        // KEY_ACTIVATE_PUSH and no key is stored.
        System.setProperty( "push.server", "https://localhost:1/" );
        List<ConfigValidationMsg> messages = validate( "true" );
        assertEquals( "Push notifications could not be activated.", messages.get( 0 ).getMessage() );
        assertEquals( PushService.KEY_ACTIVATE_PUSH, messages.get( 0 ).getKey() );
        assertNull( pushService.getApiKey() );
    }

    @Test
    void sendingReachesTokensOrReportsErrors() throws Exception
    {
        validate( "true" );
        pushService.sendPushNotification( "Title", "Body", "app", List.of( "phone-1", "phone-2" ), Map.of( "room", "7" ) );
        // The server builds each line as "token: title - body params", and the params are a map
        // parsed from JSON, so {room=7}.
        assertEquals( List.of( "phone-1: Title - Body {room=7}", "phone-2: Title - Body {room=7}" ), server.deliveries );
        DeviceTokenInvalidException invalid = assertThrows( DeviceTokenInvalidException.class,
                                                             () -> pushService.sendPushNotification( "t", "b", "app", List.of( "phone-9" ), null ) );
        assertEquals( "phone-9", invalid.getDeviceToken() );
        // "dropped" was never registered, so the server's "Unknown api key" must come back as the
        // IOException message.
        pushService.setApiKey( "dropped" );
        IOException failure = assertThrows( IOException.class, () -> pushService.sendPushNotification( "t", "b", "app", List.of( "phone-1" ), null ) );
        assertEquals( "Unknown api key", failure.getMessage() );
        // Requests now go to a path the server doesn't handle, so it answers 404; the next test's
        // setup restores the property.
        System.setProperty( "push.server", System.getProperty( "push.server" ) + "none/" );
        assertThrows( IOException.class, () -> pushService.sendPushNotification( "t", "b", "app", List.of( "phone-1" ), null ) );
    }
}
