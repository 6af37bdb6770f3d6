/*
 * Holds fixed connection, database and interface settings as final instance fields, plus one
 * banner identifier that stays null until Config_ reads it from string resources.
 */
package nl.renmelix.cycling.app;

import nl.renmelix.util.WebServiceFactory;

public class Config {

    public final WebServiceFactory.Protocol CONNECTION_PROTOCOL = WebServiceFactory.Protocol.HTTP;

    public final String CONNECTION_HOST = "roadcycling.itnextapps.com";
    public final String CONNECTION_BASE_PATH = "";
    public final int CONNECTION_PORT = 8282;

    public final String DB_NAME = "cycling";

    public final int AUTO_SYNC_MAX_AGE_ON_LAUNCH = 1;

    // Set from resources by Config_
    public String AD_MOB_PUB_ID_BANNER;

    public final boolean DRAWER_DEFAULT_ENABLED = false;
}
