package io.dalronia.aoitoriproject;

import io.dalronia.aoitoriproject.database.orm.SQLClient;

import java.io.File;

import standin.StandInServer;

/**
 * Stand-in for the aoitoriproject framework's client: holds the shared ORM client. Its database is
 * the JDBC URL in system property {@code aoitori.db.url}, by default the H2 file
 * {@code <server dir>/aoitori}.
 */
public class CanaryClientImpl {
    public static SQLClient sqlClient = new SQLClient(System.getProperty("aoitori.db.url",
            "jdbc:h2:file:" + new File(StandInServer.serverDir(), "aoitori").getAbsolutePath()));
}
