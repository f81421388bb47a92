package com.cylabex.ovida.race;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * This factory creates database connections to RACE
 */
class RaceDbConnectionFactory {
  
  /**
   * Method to create a database connection between the Ovida client and the RDC
   * @param aUrl The URL of the RDC data source
   * @param aUsername The username to this data source
   * @param aPassword The password to this data source
   * @throws java.sql.SQLException
   * @return A database connection between the Ovida client and the RDC
   */
  public static Connection createConnection(String aUrl,
                                            String aUsername,
                                            String aPassword) throws SQLException {
    // Every call opens a new connection. Closing it is the caller's job, and any SQLException
    // passes straight back to the caller.
    return DriverManager.getConnection(aUrl, aUsername, aPassword);
  }
  
}
