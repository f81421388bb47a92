package com.cylabex.ovida.race;

/**
 * Class that encapsulates the code required to obtain a RaceDbSession instance. 
 * <p>
 * This factory provides the single entry point into the creation and authentication
 * process for RACE. 
 * 
 * @see com.cylabex.ovida.race.RaceDbSession
 */
public class RaceDbSessionFactory
{
	/**
	 * Creates a RaceDbSession using the userName and password passed in.
	 * <p>
	 * Note that even if this step succeeds, it is still possible to receive other
	 * errors on further requests to this RaceDbSession (e.g. unauthorized access to
	 * a particular site, etc).
	 * 
	 * @param userName Name of the user logging into RACE.
	 * @param password Password of the user.
	 * @return RaceDbSession
	 * @throws RaceConnectionException
	 * @throws RaceBadUserException
	 * @throws RaceBadPasswordException
	 * @throws RaceInterfaceErrorException
	 * @throws RaceUnknownReturnValueException
	 */
	public static RaceDbSession createDbSession(String userName, String password)
									throws RaceConnectionException,
										RaceBadUserException,
										RaceBadPasswordException,
										RaceInterfaceErrorException,
										RaceUnknownReturnValueException
	{
		// The constructor connects and authenticates, so a session is returned only after
		// RACE_AUTH_USER has answered VALID.
		return new RaceDbSession(userName, password);
	}
}
