/*
 * Build-wide debug switch; XApplication passes it to NetworkManager at startup.
 */
package com.x5.te;

/**
 * Application configuration.
 */
public final class AppConfig {


    public static final boolean debug = false;


}
