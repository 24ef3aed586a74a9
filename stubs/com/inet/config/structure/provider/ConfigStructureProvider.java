package com.inet.config.structure.provider;

import java.net.URL;
import java.util.ArrayList;
import java.util.Set;

import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;

/**
 * Stand-in for the host's extension point that adds to the configuration and validates changes.
 */
public interface ConfigStructureProvider
{
    void addGroupsTo( Set<ConfigGroup> groups, boolean advanced, ConfigStructureSettings settings );

    void addCategoriesTo( Set<ConfigCategory> categories, String groupKey, boolean advanced, ConfigStructureSettings settings );

    URL getCategoryIcon( String categoryKey );

    void addPropertyGroupsTo( Set<ConfigPropertyGroup> configPropertyGroups, String categoryKey, boolean advanced, ConfigStructureSettings settings );

    void addPropertiesTo( Set<ConfigProperty> configProperties, String propertyGroupKey, boolean advanced, ConfigStructureSettings settings );

    void validate( String categoryKey, ArrayList<ConfigValidationMsg> messages, ArrayList<ConfigConditionAction> conditions, ConfigStructureSettings settings );
}
