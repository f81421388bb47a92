package com.cylabex.ovida.race;

import com.cylabex.ovida.comms.AuditInterface;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.race.events.RaceEventHandler;
import com.cylabex.ovida.util.ByteArrayUtils;
import com.cylabex.ovida.util.ConfigurationManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Properties;

import oracle.jdbc.driver.OracleDriver;

/**
 * Models an interaction session with the RACE database. The JDBC thin driver
 * is used.
 * <p>
 * A RACE password is required to be included as a parameter to most stored
 * procedures involved in authenticating a user and processing access requests.
 * <p>
 * PSTN refers to a direct PSTN connection
 * <p>
 * ISDN refers to a direct ISDN connection
 * 
 */
public class RaceDbSession implements AuditInterface
{
	/**
	 * Constant indicating the password level required for some RACE database
	 * access.
	 */
	public static String HIGH_LEVEL_PASSWORD_INDICATOR = "HLP";
	/**
	 * Constant indicating the password level required for some RACE database
	 * access.
	 */
	public static String LOW_LEVEL_PASSWORD_INDICATOR = "LLP";
	
	/**
	 * Identifies the CPE's connection to the network as PSTN
	 */
	public static String PSTN_CONNECTION_INDICATOR = "PSTN";
	/**
	 * Identifies the CPE's connection to the network as ISDN
	 */
	public static String ISDN_CONNECTION_INDICATOR = "ISDN";
	/**
	 * Configuration key of the location of the race properties file
	 */
	private static String PROPERTIES_KEY = "race_properties_file";
	/**
	 * The user name being used to access RACE. This is set when the session is
	 * authenticated.
	 */
	private String userName_;
	/**
	 * The password being used to access RACE.
	 */
	private String password_;
	/**
	 * The connection to the RACE database.
	 */
	private Connection raceConn_;
	/**
	 * URL pattern ({0} host:port, {1} database name) and driver class of the RACE database, from
	 * the settings jdbc_url and jdbc_driver; by default the Oracle thin driver's.
	 */
	private String jdbcUrl_;
	private String jdbcDriver_;
	/**
	 * Counts the number of dialup tries
	 */
	private int retryCount_;
	/**
	 * Indicates whether the next failed connection will be the last one
	 */
	private boolean lastRetry_;
	/**
	 * Id of the site currently being accessed.
	 */
	private String currentSiteId_;
	/**
	 * Objects containing all information necessary for dialing up the site.
	 */
	private RaceDialInfo dialInfo_;
	
	/**
	 * Auditing flag
	 */
	private boolean auditing = false;
	
	/**
	 * Indicates whether or not the cpe is connected to race
	 */
	private boolean connected_ = false;
	/**
	 * The audited event accompanying the loss of a connection to RACE
	 */
	public static final String AUD_CON_LOST = "AUD_CON_LOST";
	
	public RaceDbSession()
	{
	}
	
	/**
	 * Connects to and authenticates the RACE database using the essential data
	 * required to be captured from the user prior.
	 * 
	 * @param userName Name of the user logging into RACE.
	 * @param password Password of the user.
	 * @exception RaceConnectionException Thrown when one of the RACE connection
	 *            database interactions throws a SQLException. The SQLException
	 *            is encased within the RaceConnectionException.
	 * @exception RaceBadUserException Thrown when the user is deemed a bad user
	 *            by the RACE authentication process.
	 * @exception RaceBadPasswordException Thrown when the password is deemed a
	 *            bad password by the RACE authentication process.
	 * @exception RaceInterfaceErrorException Thrown when RACE returns a status
	 *            indicating an interface error has occurred.
	 * @exception RaceUnknownReturnValueException Thrown when RACE returns an
	 *            unknown authentication result.
	 */
	public RaceDbSession(String userName, String password)
								throws RaceConnectionException,
									RaceBadUserException,
									RaceBadPasswordException,
									RaceInterfaceErrorException,
									RaceUnknownReturnValueException
	{						
		// The connection must be made first, because authenticate prepares its call on raceConn_.
		connectToRaceDB();
						
		try
		{
			authenticate(userName, password);
		}
		catch (Exception e)
		{
			// A refused login closes the connection made for it, as no session is returned.
			disconnect();
			throw e;
		}
				
		// The credentials are stored only after RACE_AUTH_USER answered VALID. getDialOutDetails
		// and audit later send userName_ and password_ back to RACE.
		userName_ = userName;
		password_ = password;
	}

	/**
	 * Authenticates the user using the <code>RACE_AUTH_USER</code> stored
	 * procedure.
	 * 
	 * @param userName Name of the user logging into RACE.
	 * @param password Password of the user.
	 * @exception RaceConnectionException Thrown when one of the RACE connection
	 *            database interactions throws a SQLException. The SQLException
	 *            is encased within the RaceConnectionException.
	 * @exception RaceBadUserException Thrown when the user is deemed a bad user
	 *            by the RACE authentication process.
	 * @exception RaceBadPasswordException Thrown when the password is deemed a
	 *            bad password by the RACE authentication process.
	 * @exception RaceInterfaceErrorException Thrown when RACE returns a status
	 *            indicating an interface error has occurred.
	 * @exception RaceUnknownReturnValueException Thrown when RACE returns an
	 *            unknown authentication result.
	 */
	private void authenticate(String userName, String password)
								throws RaceConnectionException,
									RaceBadUserException,
									RaceBadPasswordException,
									RaceInterfaceErrorException,
									RaceUnknownReturnValueException
	{
		LogManager.debug("RACE-AUTH: Authenticating RACE database user...");
			
		// Parameter 1 is the VARCHAR result, and parameters 2 and 3 are the user name and
		// password.
		try (CallableStatement stmt = raceConn_.prepareCall("{? = call RACE_AUTH_USER(?, ?)}"))
		{
			stmt.registerOutParameter(1, java.sql.Types.VARCHAR);
			stmt.setString(2, userName);
			stmt.setString(3, password);
				
			stmt.execute();
			
			String returnValue = stmt.getString(1);
			
			System.out.println(returnValue);
			
			LogManager.debug(
				new StringBuffer("RACE-AUTH: ")
					.append("... return value from RACE_AUTH_USER is: ")
					.append(returnValue)
					.toString());
				
			// Only an exact VALID logs the user in. BAD_USER is matched anywhere in the result, so
			// "X_BAD_USER" still becomes RaceBadUserException. The other codes must match exactly,
			// and anything else becomes RaceUnknownReturnValueException.
			if (!returnValue.equals("VALID"))
			{	
				if (returnValue.indexOf("BAD_USER") >= 0)
				{
					throw new RaceBadUserException(userName);
				}
				else if (returnValue.equals("BAD_PASSWORD"))
				{
					throw new RaceBadPasswordException();
				} 
				else if (returnValue.equals("INTERFACE_ERR"))
				{
					throw new RaceInterfaceErrorException();
				} 
				else
				{
					throw new RaceUnknownReturnValueException(returnValue);
				}
			}
			else
			{
					LogManager.info(
						new StringBuffer("RACE-AUTH: ")
							.append("User: ").append(userName)
							.append(" logged in.")
							.toString());
			}
		}
		catch (SQLException e)
		{
			throw buildRaceConnectionException(e);
		}
	}

	/**
	 * Obtains the RACE connection parameters from the ConfigurationManager
	 * and connects to the RACE database.
	 * 
	 * @exception RaceConnectionException Thrown if an error occurs while
	 *            connecting to the database.  
	 */
	private void connectToRaceDB()
											throws RaceConnectionException	
	{
		//Get an instance of the Configuration manager
		ConfigurationManager cm = ConfigurationManager.getInstance();
		
		// A null manager is only logged here. The NullPointerException that cm.load then raises is
		// caught below together with the property errors.
		if (cm == null)
		{
			LogManager.fatal("RACE-AUTH: An error occurred while retrieving an instance of the ConfigurationManager");
		}
		
		String errorMessage = "RACE-AUTH: Cannot load a RACE property: ";
		
		String jdbcHostIPAddress, jdbcHostPort, databaseName, username, password;
		
		try
		{
			//load the properties file
			Properties raceProperties = cm.load(PROPERTIES_KEY);
			
			//get the properties
			jdbcHostIPAddress = raceProperties.getProperty("jdbc_host_ip_address");
			jdbcHostPort = raceProperties.getProperty("jdbc_host_port_number");
			databaseName = raceProperties.getProperty("database_name");
			username = raceProperties.getProperty("database_username");
			password = raceProperties.getProperty("database_password");
			jdbcUrl_ = raceProperties.getProperty("jdbc_url", "jdbc:oracle:thin:@{0}:{1}");
			jdbcDriver_ = raceProperties.getProperty("jdbc_driver", OracleDriver.class.getName());
			
			//Check we got everything we needed
			
			if (jdbcHostIPAddress == null)
			{
				// The checks run in this order, so only the first missing key is named in the
				// logged message.
				throw new Exception(new StringBuffer().append(errorMessage).append("jdbc_host_ip_address").toString());
			}
			
			if (jdbcHostPort == null)
			{
				throw new Exception(new StringBuffer().append(errorMessage).append("jdbc_host_port_number").toString());
			}

			if (databaseName == null)
			{
				throw new Exception(new StringBuffer().append(errorMessage).append("database_name").toString());
			} 

			if (username == null)
			{
				throw new Exception(new StringBuffer().append(errorMessage).append("database_username").toString());
			} 

			if (password == null)
			{
				throw new Exception(new StringBuffer().append(errorMessage).append("database_password").toString());
			} 
		}
			 catch(Throwable t)
				{
					//problem getting a property, fatal error
					LogManager.fatal(errorMessage, t);
					
					throw new RaceConnectionException(t.toString());
				}
	
		//now we can connect
		StringBuffer hostAddressBuffer = 
			new StringBuffer(jdbcHostIPAddress)
					.append(":")
					.append(jdbcHostPort);
	
		// With jdbc_host_ip_address "dbhost" and jdbc_host_port_number "1521", the host address
		// passed on is "dbhost:1521".
		connect(hostAddressBuffer.toString(), databaseName, username, password);
	}
	
	/**
	 * Connects to the RACE database using the JDBC thin driver.
	 * <p>
	 * This connection occurs prior to any authentication.
	 * 
	 * @param hostAddress IP Address of the host at which the database is
	 * located and to which we are connecting.
	 * @param databaseName Name of the database instance to which we want to
	 * connect.
	 * @param username name used to connect to the database itself.
	 * @param password used to connect to the database itself.
	 * 
	 * @exception RaceConnectionException Thrown if a connection to the database
	 * could not be established.
	 */
	private void connect(String hostAddress, String databaseName, String username, String password) throws RaceConnectionException
	{
		try
		{			
			LogManager.info("RACE-AUTH: Connecting to RACE database...");

			// The driver named by jdbc_driver is registered with DriverManager on every call, before
			// the URL is built.
			DriverManager.registerDriver((Driver) Class.forName(jdbcDriver_).getDeclaredConstructor().newInstance());
			
			// By default the thin driver's host:port:name form. Continuing the example, a
			// database_name of "RACE" gives "jdbc:oracle:thin:@dbhost:1521:RACE".
			StringBuffer url = new StringBuffer(MessageFormat.format(jdbcUrl_, hostAddress, databaseName));
		
			// This single connection serves every later stored-procedure call of the session.
			raceConn_ = RaceDbConnectionFactory.createConnection(url.toString(), username, password);
			
			LogManager.info("RACE-AUTH: ... successfully connected.");
		}
		catch (SQLException e)
		{
			LogManager.debug("RACE-AUTH: ... SQL exception during database connect");
			e.printStackTrace();
			// The stack trace is printed here because the RaceConnectionException thrown next
			// carries only the message text.
			throw buildRaceConnectionException(e);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RaceConnectionException("Cannot load the JDBC driver " + jdbcDriver_ + ": " + e);
		}
	}
	
	/**
	 * If no longer retrying to connect to the site, reset the 
	 * site information. 
	 */
	public void resetSiteInfo()
	{
		// Site data survives failed attempts so retries can reuse currentSiteId_ and dialInfo_. It
		// is cleared only after setLastRetry(true) has been called.
		if(lastRetry_)
		{
			LogManager.debug("RACE-AUTHENTICATION: Resetting site information");
			currentSiteId_ = null;
			dialInfo_ = null;
		}
	}
	
	/**
	 * Disconnects from RACE.
	 * 
	 * @throws RaceConnectionException
	 */
	public void disconnect()
		throws RaceConnectionException
	{
		try
		{
			// This requires a connection set by connect. Closing only an open connection lets
			// disconnect be called more than once.
			if (!raceConn_.isClosed())
			{
				raceConn_.close();
			}
		}
		catch (SQLException e)
		{
			throw buildRaceConnectionException(e);
		}
	}
	
	/**
	 * Obtains details concerning how to dial out to a site.
	 * 
	 * @param siteId Id of the site to dial out to.
	 * @return the dial out details of the site.
	 * @throws RaceSiteLockedException
	 * @throws RaceSitePermissionException
	 * @throws RaceBadPasswordException
	 * @throws RaceBadUserException
	 * @throws RaceInterfaceErrorException
	 * @throws RaceUnknownReturnValueException
	 * @throws RaceConnectionException
	 * @throws RaceBadSiteException
	 * @throws RaceInsufficientDialoutInfoException
	 */
	public RaceDialInfo getDialOutDetails(String siteId)
								throws	RaceSiteLockedException,
										RaceSitePermissionException,
										RaceBadPasswordException,
										RaceBadUserException,
										RaceInterfaceErrorException,
										RaceUnknownReturnValueException,
										RaceConnectionException,
										RaceBadSiteException,
										RaceInsufficientDialoutInfoException
	{
		// currentSiteId_ is cleared first, so if any step below throws, audit finds no site and
		// logs an error instead of calling RACE_LOG. retryCount_ restarts at 0 for each lookup.
		// dialInfo_ keeps its previous value until a lookup succeeds.
		CallableStatement callableStmt = null;
		
		//reset the siteId and retry values
		currentSiteId_ = null;
		retryCount_ = 0;
		
		try
		{
			callableStmt = raceConn_.prepareCall
							("{? = call RACE_AUTH_SITE(?, ?, ?, ?, ?)}");

			callableStmt.setString(2, userName_);
			callableStmt.setString(3, password_);
			callableStmt.setString(4, siteId);
			callableStmt.registerOutParameter(1, java.sql.Types.VARCHAR);
			callableStmt.registerOutParameter(5, java.sql.Types.VARCHAR);
			callableStmt.registerOutParameter(6, java.sql.Types.VARCHAR);
			callableStmt.executeUpdate();
			
			// Out parameter 5 is read as siteAddress and 6 as siteCustomerName. They are only carried
			// into RaceDialInfo and are not passed to processReturnValues.
			String returnValue = callableStmt.getString(1);
			String siteAddress = callableStmt.getString(5);
			String siteCustomerName = callableStmt.getString(6);
			callableStmt.close();
			
			LogManager.info(
				new StringBuffer("RACE-AUTH: ")
					.append("Authenticating site: ").append(siteId)
					.append(" for access by user ").append(userName_)
					.append(". Returned value is: ")
					.append(returnValue)
					.toString());
	
			// A LOCKED answer from RACE_AUTH_SITE therefore raises RaceSiteLockedException with
			// empty lockedBy, contactNumber and contactLocation.
			processReturnValues(
				returnValue, siteId, "", "", ""	);

			//now request dial up details
			callableStmt = raceConn_.prepareCall(
				"{? = call RACE_DIAL_OUT(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
			
			callableStmt.setString(2, userName_);
			callableStmt.setString(3, password_);
			callableStmt.setString(4, siteId);
			callableStmt.registerOutParameter(1, java.sql.Types.VARCHAR);
			callableStmt.registerOutParameter(5, java.sql.Types.VARCHAR);
			callableStmt.registerOutParameter(6, java.sql.Types.VARCHAR);
			callableStmt.registerOutParameter(7, java.sql.Types.VARCHAR);
			callableStmt.registerOutParameter(8, java.sql.Types.VARCHAR);
			callableStmt.registerOutParameter(9, java.sql.Types.VARCHAR);
			callableStmt.registerOutParameter(10, java.sql.Types.VARCHAR);
			callableStmt.registerOutParameter(11, java.sql.Types.VARCHAR);
			callableStmt.registerOutParameter(12, java.sql.Types.VARCHAR);
			callableStmt.registerOutParameter(13, java.sql.Types.VARCHAR);
			
			callableStmt.executeUpdate();
			
			// Every RACE_DIAL_OUT output goes through emptyStringForNull. A null status therefore
			// falls to RaceUnknownReturnValueException, and dialOutDetailMissing can compare with
			// equals without a null check.
			String dialOutStatus = emptyStringForNull(callableStmt.getString(1));
			String lockedBy = emptyStringForNull(callableStmt.getString(11));
			
			String dialType = emptyStringForNull(callableStmt.getString(5));
			String dialNumber = emptyStringForNull(callableStmt.getString(6));
			String passwordLevel = emptyStringForNull(callableStmt.getString(7));
			// Null has already become "" here, so convertPasswordChange yields false for a missing
			// flag rather than taking its null-as-YES path.
			String passwordChange = emptyStringForNull(callableStmt.getString(8));
			String accessMethod = emptyStringForNull(callableStmt.getString(9));
			String contactName = emptyStringForNull(callableStmt.getString(10));
			String contactNumber = emptyStringForNull(callableStmt.getString(12));
			String contactLocation = emptyStringForNull(callableStmt.getString(13));
			callableStmt.close();
			
			LogManager.info(
				new StringBuffer("RACE-AUTH: ")
					.append("Getting dialing info for : ").append(siteId)
					.append(". Returned value is: ")
					.append(dialOutStatus)
					.toString());
	
			// The arguments map by position to the parameters of the same names, which are carried
			// into a RaceSiteLockedException.
			processReturnValues(
				dialOutStatus, siteId, lockedBy, contactNumber, contactLocation	);

			try
			{
				// This runs only after the status passed, so missing fields are reported only for
				// a site RACE accepted.
				dialOutDetailMissing(dialType, passwordLevel, accessMethod);
			}
			catch(RaceInsufficientDialoutInfoException e)
			{
				LogManager.error(
					new StringBuffer("Some essential dialout details were missing: ")
					.append(e.getMessage())
					.toString());
				
				throw e;			
			}
			
			//send a result message
			RaceEventHandler.fireRaceConnectionStatusListeners("...site details obtained.");
			
			//now construct the object
			RaceDialInfo dialInfo =  
				new RaceDialInfo(
					dialType, 
					dialNumber,
					passwordLevel,
					convertPasswordChange(passwordChange),
					accessMethod,
					contactName,
					lockedBy,
					contactNumber,
					contactLocation,
					siteCustomerName,
					siteAddress);
					
			LogManager.debug(new StringBuffer("Dial Info Details: ").append(dialInfo.toString()).toString());
			
			//if that works we have the details needed to dial out
			currentSiteId_ = siteId;
			// Site state is set only after every check passed. hashChallengeString and the CPE
			// password calls then work against the last site that succeeded.
			dialInfo_ = dialInfo;
			
			return dialInfo_;
		}
		catch (SQLException e)
		{
			throw buildRaceConnectionException(e);
		}
	}

	/**
	 * RACE requires that certain details needed to make a dialup connection to the
	 * CPE are available. Check that these details exist.
	 * <p>
	 * The following is required to be not null:
	 * <ul>
	 * <li>dial type
	 * <li>CPE user name
	 * <li>access method
	 * </ul>
	 * 
	 * @param dialType
	 * @param cpeUserName
	 * @param passwordLevel
	 * @throws RaceInsufficientDialoutInfoException If some details are missing
	 */
	private void dialOutDetailMissing(String dialType, String cpeUserName, String passwordLevel) 
		throws RaceInsufficientDialoutInfoException
	{
		//check these individually and for diagnostic pruposes record which are null in a message
		StringBuffer message = new StringBuffer();
		
		// An empty string here stands for a null output. All missing fields are collected before
		// throwing, so an empty dialType and passwordLevel give "Parameter dial_type null;
		// Parameter access_method null; ".
		if(dialType.equals(""))
		{
			message.append("Parameter dial_type null; ");
		}
		
		if(cpeUserName.equals(""))
		{
			message.append("Parameter CPE_username null; ");
		}
		
		if(passwordLevel.equals(""))
		{
			message.append("Parameter access_method null; ");
		}
		
		//construct string and report details as an exception if one or more
		//is missing
		String messageString = message.toString();
		if(!messageString.equals(""))
		{
			throw new RaceInsufficientDialoutInfoException(messageString);
		}
	}
	
	/**
	 * Unlocks a Site.
	 * 
	 * @param siteId Id of the site to unlock
	 */
	public void unlockSite(String siteId)
	{
		//first audit the site leaving
		audit("AUD_CPE_LOGOFF","");
	}
	
	/**
	 * Process the value returned by a call to RACE_AUTH_SITE or
	 * RACE_DIAL_OUT. The possible values returned and the processing
	 * practiced for each is:
	 * <ul>
	 * <LI>VALID - access is permitted
	 * <LI>UNLOCKED - RACE site is not locked and is available
	 * <LI>LOCKED - RACE site is locked by another user
	 * <LI>INVALID_PERM - user not authorised to access this site
	 * <LI>BAD_SITE - problem with the site ID
	 * <LI>BAD_USER - user is bad
	 * <LI>BAD_PASSWORD - password is bad
	 * <LI>INTERFACE_ERR - RACE error occurred
	 * </ul>
	 * 
	 * @param returnValue Return value from the RACE call.
	 * 
	 * @param siteId siteId of the site being accessed.
	 * @param lockedBy userName of the CHM having locked the site.
	 * @param contactNumber contact number for the site lock.
	 * @param contactLocation contact location for the site lock.
	 * 
	 * @exception RaceSiteLockedException Thrown when the site is locked.
	 * @exception RaceBadSiteException Thrown when site id contains an error.
	 * @exception RaceSitePermissionException Thrown when this user is not
	 * permitted to access this site                                   
	 * @exception RaceBadUserException Thrown when RACE reports a bad user.
	 * @exception RaceBadPasswordException Thrown when RACE reports a bad
	 * password.
	 * @exception RaceInterfaceErrorException Thrown when RACE returns a
	 * status indicating an interface error has occurred.
	 * @exception RaceUnknownReturnValueException Thrown when RACE returns an 
	 * unknown authentication result.
	 */
	private void processReturnValues(String returnValue,
									String siteId,
									String lockedBy,
									String contactNumber,
									String contactLocation
									)
								throws	RaceSiteLockedException,
										RaceBadSiteException,
										RaceSitePermissionException,
										RaceBadUserException,
										RaceBadPasswordException,
										RaceInterfaceErrorException,
										RaceUnknownReturnValueException
	{
		// Only UNLOCKED and VALID return normally, and every other value throws. Matching is
		// exact, so unlike authenticate, a value that merely contains BAD_USER is treated as
		// unknown.
		if (returnValue.equals("UNLOCKED"))
		{
			//do nothing
			LogManager.info(
				new StringBuffer("RACE-AUTH: ")
					.append("SiteId").append(siteId)
					.append(" is not locked and is available to ")
					.append(userName_)
					.toString());							
		}
		else if (returnValue.equals("VALID"))
		{
			//do nothing
			LogManager.info(
				"RACE-AUTH: VALID value returned");							
		}
		else if (returnValue.equals("LOCKED"))
		{
			LogManager.info(
				new StringBuffer("RACE-AUTH: ")
					.append(siteId)
					.append(" is locked by ").append(lockedBy).append(". ")
					.append(userName_)
					.append(" unable to access it.")
					.toString());							
			
			// The constructor takes lockedBy, siteId, contactLocation, contactNumber, which is not
			// this method's parameter order.
			throw new RaceSiteLockedException(
				lockedBy, siteId, contactLocation, contactNumber);
		}
		else if (returnValue.equals("INVALID_PERM"))
		{
			throw new RaceSitePermissionException(siteId, userName_);
		}
		else if (returnValue.equals("BAD_SITE"))
		{
			throw new RaceBadSiteException(siteId);
		}
		else if (returnValue.equals("BAD_USER"))
		{
			throw new RaceBadUserException(userName_);
		} 
		else if (returnValue.equals("BAD_PASSWORD"))
		{
			throw new RaceBadPasswordException();
		} 
		else if (returnValue.equals("INTERFACE_ERR"))
		{
			throw new RaceInterfaceErrorException();
		} 
		else
		{
			throw new RaceUnknownReturnValueException(returnValue);
		}
	}
	
	/**
	 * Unlocks a site that is locked - used after data collection to release a
	 * site so that other users can access it.
	 * 
	 * @param siteId Id of the site to unlock.
	 */
	public void unlockSiteProc(String siteId)
	{
		// Any exception is printed and swallowed, so this method never throws. The unlock result
		// is visible only on standard output.
		try (CallableStatement callableStmt = raceConn_.prepareCall("{? = call unlock_site(?)}")) {
			callableStmt.registerOutParameter(1, java.sql.Types.VARCHAR);	
			callableStmt.setString(2, siteId);	
			callableStmt.execute();
			String result = callableStmt.getString(1);
			System.out.println("Result of attempting to unlock site: " + siteId + ":" + result);		
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}	

	/**
	 * resets the RACE password (this falls under RACE administraation) for the
	 * specified site
	 * 
	 */
	public void resetRacePassword(String siteId, String password)
	{
		// Failures are printed and not reported to the caller, and the result string is only
		// printed.
		try (CallableStatement callableStmt = raceConn_.prepareCall("{? = call pass_reset1(?, ?)}")) {
			callableStmt.registerOutParameter(1, java.sql.Types.VARCHAR);	
			callableStmt.setString(2, siteId);	
			callableStmt.setString(3, password);	
			callableStmt.execute();
			String result = callableStmt.getString(1);
			System.out.println("Result of RACE password reset: " + result);		
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}	

	/**
	 * Hashes a challenge string retrieved from the CPE in order for the CPE to
	 * be authenticated with RACE.
	 * 
	 * @param challengeString A string sent from the CPE that RACE will encrypt.
	 * @param passwordLevel Password level to use in authentication with RACE.
	 * 
	 * @return an encrypted form of the challenge string as returned by RACE.
	 * 
	 * @exception RaceBadCpeUserException Thrown when RACE returns an indication
	 * that the supplied user credentials are bad. 
	 * @exception RaceBadSiteException Thrown when RACE returns an indication
	 * that the supplied site id is bad.
	 * @exception RaceInterfaceErrorException Thrown when RACE returns a
	 * status indicating an interface error has occurred.
	 * @exception RaceUnknownReturnValueException Thrown when RACE returns an 
	 * unknown authentication result.
	 * @exception RaceConnectionException Thrown when one of the RACE
	 * connection database interactions throws a SQLException. The
	 * SQLException is encased within the RaceConnectionException.
	 */
	public byte[] hashChallengeString(byte[] challengeString, String passwordLevel)
									throws	RaceBadCpeUserException,
											RaceBadSiteException,
											RaceInterfaceErrorException,
											RaceUnknownReturnValueException,
											RaceConnectionException
	{
		// The challenge is logged as text and as hex. The text form uses the platform default
		// charset, as does the value sent as parameter 4.
		LogManager.info(
			new StringBuffer("RACE-AUTH: Challenge from CPE: ")
				.append(new String(challengeString))
				.append("Hex: ").append(ByteArrayUtils.toHexString(challengeString))
				.toString());
		//call the database stored procedure
		try (CallableStatement callableStmt = raceConn_.prepareCall(
				"{? = call RACE_ENC_RESP(?, ?, ?, ?)}"))
		{
						
			// This requires an earlier successful getDialOutDetails; otherwise currentSiteId_ is
			// null and is sent to RACE as such.
			callableStmt.setString(2, passwordLevel);
			System.out.println("Pass level : " + passwordLevel);
			System.out.println("Current site id : " + currentSiteId_);
			callableStmt.setString(3, currentSiteId_);
			callableStmt.setString(4, new String(challengeString));
						
			// The binary out parameter below is java.sql.Types.BINARY, so parameter 5 is read back
			// with getBytes.
			callableStmt.registerOutParameter(1, java.sql.Types.VARCHAR);
			
			//binary out parameter
			callableStmt.registerOutParameter(5, java.sql.Types.BINARY);
			
			callableStmt.execute();
			
			String returnValue = callableStmt.getString(1);
			
			LogManager.info(
				new StringBuffer("RACE-AUTH: ")
					.append("challenge string return value: ").append(returnValue)
					.toString());
			
			// The bytes are read before the status check but returned only when the status is
			// VALID.
			byte[] retVal = callableStmt.getBytes(5);
						
			//throw an exception if return value invalid
			if (!returnValue.equals("VALID"))
			{						
				// This call maps the spelling INTERFACE_ERROR to RaceInterfaceErrorException. Any
				// other unlisted code becomes RaceUnknownReturnValueException.
				if (returnValue.equals("BAD_CPE_USER"))
				{
					throw new RaceBadCpeUserException(passwordLevel);
				}
				else if (returnValue.equals("BAD_SITE"))
				{
					throw new RaceBadSiteException(currentSiteId_);
				} 
				else if (returnValue.equals("INTERFACE_ERROR"))
				{
					throw new RaceInterfaceErrorException();
				} 
				else
				{
					throw new RaceUnknownReturnValueException(returnValue);
				}
			}
			
			LogManager.info(
				new StringBuffer("RACE-AUTH: ")
					.append("Challenge string hashed to: ")
					.append("Hex: ").append(ByteArrayUtils.toHexString(retVal))
					.toString());
						
			return retVal;
		}
		catch (SQLException e)
		{
			throw buildRaceConnectionException(e);
		}
	}


	/**
	 * Requests a new encrypted CPE password from RACE.
	 * 
	 * @return the new encrypted CPE password.
	 * @throws RaceBadCpeUserException
	 * @throws RaceBadSiteException
	 * @throws RaceInterfaceErrorException
	 * @throws RaceUnknownReturnValueException
	 * @throws RaceConnectionException
	 */
	public byte[] getNewCpePassword()
						throws	RaceBadCpeUserException,
								RaceBadSiteException,
								RaceInterfaceErrorException,
								RaceUnknownReturnValueException,
								RaceConnectionException
	{
		String returnValue = null;
		byte[] cpeEncryptedPassword = null;
		// dialInfo_ must have been set by a successful getDialOutDetails; otherwise this throws
		// NullPointerException before any database call.
		String passwordLevel = dialInfo_.getPasswordLevel();
		try (CallableStatement callableStmt = raceConn_.prepareCall(
				"{? = call RACE_CPE_GEN_PASSWD(?, ?, ?)}"))
		{
			
			callableStmt.setString(2, passwordLevel);
			callableStmt.setString(3, currentSiteId_);
			
			// Parameter 4 is registered as java.sql.Types.BINARY (-2) to receive the encrypted
			// password bytes.
			callableStmt.registerOutParameter(1, java.sql.Types.VARCHAR);
			
			//binary out parameter
			callableStmt.registerOutParameter(4, java.sql.Types.BINARY);
			
			callableStmt.execute();
			
			returnValue = callableStmt.getString(1);
			
			LogManager.debug(
				new StringBuffer("Return value from RACE_CPE_GEN_PASSWD is :")
					.append(returnValue)
					.toString());
			
			//throw an exception if return value invalid
			if (!returnValue.equals("VALID"))
			{						
				if (returnValue.equals("BAD_CPE_USER"))
				{
					throw new RaceBadCpeUserException(passwordLevel);
				}
				else if (returnValue.equals("BAD_SITE"))
				{
					throw new RaceBadSiteException(currentSiteId_);
				} 
				else if (returnValue.equals("INTERFACE_ERR"))
				{
					throw new RaceInterfaceErrorException();
				} 
				else
				{
					throw new RaceUnknownReturnValueException(returnValue);
				}
			}
			// The bytes are read only after VALID, so a failed status never returns a password.
			cpeEncryptedPassword = callableStmt.getBytes(4);
			
			LogManager.info(
				new StringBuffer("RACE-AUTH: ")
					.append("New Encrypted password received from RACE.")
					.toString());
						
			return cpeEncryptedPassword;
		}
		catch (SQLException e)
		{
			throw buildRaceConnectionException(e);
		}

	}

	/**
	 * Confirms the new password with RACE. Returns true if a 'VALID' return
	 * value is achieved from the PASSWORD_CHANGE_NOTIFY RACE call. Returns
	 * false if RACE rejects the password.
	 * 
	 * @param encryptedPassword The encrypted password supplied by the CPE as
	 *            the new password.
	 * 
	 * @return true if the password was confirmed with RACE - false otherwise.
	 * 
	 * @exception RaceBadCpeUserException Thrown when RACE returns an indication
	 *                that the supplied user credentials are bad.
	 * @exception RaceBadSiteException Thrown when RACE returns an indication
	 *                that the supplied site id is bad.
	 * @exception RaceInterfaceErrorException Thrown when RACE returns a status
	 *                indicating an interface error has occurred.
	 * @exception RaceUnknownReturnValueException Thrown when RACE returns an
	 *                unknown authentication result.
	 * @exception RaceConnectionException Thrown when one of the RACE connection
	 *                database interactions throws a SQLException. The SQLException
	 *                is encased within the RaceConnectionException.
	 */
	public boolean confirmPassword(byte[] encryptedPassword)
									throws	RaceBadCpeUserException,
											RaceBadSiteException,
											RaceInterfaceErrorException,
											RaceUnknownReturnValueException,
											RaceConnectionException
	{
		boolean passwordConfirmed = true;
		String returnValue = null;
		// The same precondition applies: dialInfo_ must be non-null, or this throws
		// NullPointerException.
		String passwordLevel = dialInfo_.getPasswordLevel();
		try (CallableStatement callableStmt = raceConn_.prepareCall(
				"{? = call PASSWORD_CHANGE_NOTIFY(?, ?, ?)}"))
		{

			callableStmt.setBytes(2, encryptedPassword);
			callableStmt.setString(3, passwordLevel);
			callableStmt.setString(4, currentSiteId_);
		
			callableStmt.registerOutParameter(1, java.sql.Types.VARCHAR);
				
			LogManager.info(
				new StringBuffer("RACE-AUTH: ")
					.append("Confirming the new encrypted ")
					.append("password with RACE.")
					.toString());
				
				
			callableStmt.execute();
				
			returnValue = callableStmt.getString(1);
			
			// Only BAD_PASSWORD gives false and VALID gives true. Every other code throws.
			if (returnValue.equals("VALID"))
			{						
				LogManager.info("RACE-AUTH: Encrypted password confirmed " +
						"with RACE.");
			}
			else if (returnValue.equals("BAD_PASSWORD"))
			{
				LogManager.error("RACE-AUTH: Encrypted password change " +
						"rejected by RACE");
				passwordConfirmed = false;
			}
			else 
			{
				if (returnValue.equals("BAD_CPE_USER"))
				{
					throw new RaceBadCpeUserException(passwordLevel);
				}
				else if (returnValue.equals("BAD_SITE"))
				{
					throw new RaceBadSiteException(currentSiteId_);
				} 
				else if (returnValue.equals("INTERFACE_ERR"))
				{
					throw new RaceInterfaceErrorException();
				} 
				else
				{
					throw new RaceUnknownReturnValueException(returnValue);
				}
			}
		}
		catch (SQLException e)
		{
			throw buildRaceConnectionException(e);
		}

		return passwordConfirmed;
	}
	
	/**
	 * Builds a RaceConnectionException for the supplied SQLException. This
	 * method is called whenever a SQLException is thrown by any RaceDbSession
	 * method.
	 * 
	 * @param e The SQLException that is being encased within the
	 *            RaceConnectionException.
	 * 
	 * @return A RaceConnectionException encasing the specified SQLException.
	 */
	private RaceConnectionException buildRaceConnectionException(SQLException e)
	{
		// A message of "Closed Connection" with a null SQLState gives "Closed Connection -
		// SQLException - SQLState: null". Only this text is kept; the SQLException is not attached
		// as a cause.
		StringBuffer msg = new StringBuffer().append(e.getMessage())
									.append(" - SQLException - SQLState: ")
									.append(e.getSQLState());

		return new RaceConnectionException(msg.toString());
	}
	
	/**
	 * Converts from YES/NO String values to corresponding Boolean values.
	 * 
	 * @param yesNo The String to be converted.
	 * 
	 * @return true of the supplied yesNo is equal to 'YES', otherwise false.
	 */
	private boolean convertPasswordChange(String yesNo)
	{
		boolean value = false;
		
		//a null value is treated as YES
		if(yesNo == null)
		{
			yesNo = "YES";
		}
		// Matching is exact and case-sensitive. "YES" and null give true, while "yes", "NO" and ""
		// give false.
		if (yesNo.equals("YES"))
		{
			value = true;
		}
		
		return value;
	}
	
	/**
	 * This method passes an audit event to RACE.
	 * 
	 * @param eventCode Event Code to send to RACE for audit
	 * @param message Message to send to RACE
	 */
	public void audit(String eventCode, String message)
	{
		//construct the parameter accompanying the event for inclusion in the call
		//to RACE
		String param = constructStoredProcParam(eventCode, message);
		// audit never throws. A null site or user only logs an error, and a SQLException is
		// logged. The parameter is built before these checks so it appears in those error logs.
		String returnValue = "";
		if(currentSiteId_ == null)
		{
			LogManager.error(
				new StringBuffer("RACE - Attempted to audit with null currentSiteId_")
					.append("Event code: ")
				   	.append(eventCode)
				   	.append(", Parameter: ")
				   	.append(param)
					.toString());
		}
		else if(userName_ == null)
		{
			LogManager.error(
				new StringBuffer("RACE - Attempted to audit with null userName_")
					.append("Event code: ")
				   	.append(eventCode)
				   	.append(", Parameter: ")
				   	.append(param)
					.toString());
		}
		else
		{
			try (CallableStatement callableStmt = raceConn_.prepareCall(
					"{? = call RACE_LOG(?, ?, ?, ?)}"))
			{
					
				callableStmt.registerOutParameter(1, java.sql.Types.VARCHAR);
				callableStmt.setString(2, eventCode);
				callableStmt.setString(3, currentSiteId_);
				callableStmt.setString(4, userName_);
				callableStmt.setString(5, param);
	
				callableStmt.execute();
				returnValue = callableStmt.getString(1);
				
				StringBuffer returnValueDetails = new StringBuffer("Audited event: ");
				returnValueDetails.append(eventCode);
				returnValueDetails.append(" Site id: ");
				returnValueDetails.append(currentSiteId_);
				returnValueDetails.append(" User Name: ");
				returnValueDetails.append(userName_);	
				
				//add the message if not empty
				if(message != null && !message.equals(""))
				{
					returnValueDetails.append(" Parameter: ");
					returnValueDetails.append(message);
				}
				returnValueDetails.append("ReturnValue: ");
				returnValueDetails.append(returnValue);
				
				// Any return code not listed below, INTERFACE_ERR included, is ignored without
				// logging.
				if (returnValue.equals("VALID"))
				{
					//audit event is successful
					LogManager.debug(returnValueDetails);	
				}
				else if (returnValue.equals("BAD_USER"))
				{
					//a problem has occurred tell the user and log it
					//at error level
					informUserOfRaceAuditProblems(returnValueDetails);
				}
				else if (returnValue.equals("BAD_EVT_CODE"))
				{
					//a problem has occurred tell the user and log it
					informUserOfRaceAuditProblems(returnValueDetails);
				}
				else if (returnValue.equals("BAD_SITE"))
				{
					//a problem has occurred tell the user and log it
					informUserOfRaceAuditProblems(returnValueDetails);
				}
				else if (returnValue.equals("NO_LOCK"))
				{
					//not treated as an error condition
					LogManager.info(returnValueDetails);
				}
			} 
			catch(SQLException e)
			{
				//SQL exception while calling RACE - log the event
				LogManager.error(buildRaceConnectionException(e));			
			}
		}
	}

	/**
	 * Certain audit events require parameters. Assemble these and return a
	 * string suitable for inclusion in the message as an audit parameter.
	 * 
	 * @param auditKey Event Code to send to RACE for audit
	 * @param otherMessage Message to send to RACE
	 * 
	 * @return Parameter to send to RACE with the supplied event
	 */
	private String constructStoredProcParam(String auditKey, String otherMessage)
	{
		StringBuffer param = new StringBuffer();
		
		// A null message is treated as empty, so the prefix below gets no " - " separator.
		if(otherMessage == null)
		{
			otherMessage = "";
		}
		
		// Logon-type events get a "dialType:retryCount" prefix; AUD_CON_LOST and AUD_CON_TIME get
		// it only while connected_ is false. With dialType "PSTN", retryCount_ 2 and message
		// "busy", the result is "PSTN:2 - busy". With dialInfo_ null it is ":2 - busy". Any other
		// event gives just "busy".
		if (  auditKey.equals("AUD_CPE_LOGON_S")
			  || auditKey.equals("AUD_SITE_ENG")
			  || auditKey.equals("AUD_NUM_UNB")
			  || auditKey.equals("AUD_VCE_F")
			  || auditKey.equals("AUD_CHALL_STR_F")
			  || auditKey.equals("AUD_CPE_LOGON_F")
			  || (auditKey.equals("AUD_CON_LOST") && !connected_)
			  || (auditKey.equals("AUD_CON_TIME") && !connected_))
		{
			//for the modem logon events the parameter is modem type : the retry number (0 off)
			if(dialInfo_ != null)
			{
				param.append(dialInfo_.getDialType());
			}
			param.append(":");
			param.append(retryCount_);

			//add status line
			if(otherMessage.length() > 0)
			{
				param.append(" - ");
			}
		}
				
		//add the parameter passed in
		param.append(otherMessage);
		
		//return the assembled parameter
		return param.toString();
	}
	
	private void informUserOfRaceAuditProblems(StringBuffer returnValueDetails)
	{
		LogManager.error(returnValueDetails);

		// Besides logging, the problem is raised through ErrorHandler so the user is told to
		// contact a supervisor.
		ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error(
			 new StringBuffer("RACE auditing problem: ")
			 	.append(returnValueDetails)
			 	.append(".  Contact your supervisor.")
			 	.toString()));
	}

	/**
	 * Returns the userName_ of the user that is currently logged in.
	 * @return The userName_ of the user that is currently logged in.
	 */
	public String getUserName()
	{
		return userName_;
	}
	
	/**
	 * This lets the RACE_DIAL_OUT outputs be compared with equals without a null check.
	 */
	private String emptyStringForNull(String name)
	{
		if(name == null)
		{
			return "";
		}
		else
		{
			return name;
		}
	}
	
	/**
	 * True makes the next resetSiteInfo clear currentSiteId_ and dialInfo_.
	 */
	public void setLastRetry(boolean b)
	{
		lastRetry_ = b;
	}

	public boolean isAuditing()
	{
		return auditing;
	}
	
	/**
	 * Despite the is-prefix, this overload sets the auditing flag.
	 */
	public void isAuditing(boolean auditing_)
	{
		auditing = auditing_;
	}

	public int getRetryCount()
	{
		return retryCount_;
	}

	/**
	 * The value appears after the colon in logon audit parameters, and getDialOutDetails resets it
	 * to 0.
	 */
	public void setRetryCount(int retryCount)
	{
		retryCount_ = retryCount;
	}

	/**
	 * @param b True if we are connected to race, false otherwise
	 */
	public void setConnected(boolean b)
	{
		// While false, AUD_CON_LOST and AUD_CON_TIME audits carry the dialType:retryCount prefix.
		connected_ = b;
	}

}
