/*
 * Immutable holder for the details needed to dial in to a site: the number and dial type, the
 * password level and whether the password must change, the access method, contact details, the
 * site lock user, and the customer name and address. Values are set once through the constructor
 * and read back through getters. toString renders a subset of them as labelled lines.
 */
package com.cylabex.ovida.race;

/**
 * Contains the information necessary for a dial-in to a site
 * to be made.
 */
public class RaceDialInfo
{
    /**
     * Numeric access-mode codes 0 to 3. The access method itself is held below as a String, so
     * this class does not apply these codes.
     */
    public static int AUTOMATIC_ACCESS        = 0;
    public static int SEMI_AUTOMATIC_ACCESS   = 1;
    public static int MANUAL_ACCESS           = 2;
    public static int VOICE_ACCESS            = 3;

    private String dialType_;
    private String dialNumber_;
    private String passwordLevel_;
    private boolean passwordToBeChanged_;
    private String accessMethod_;
    private String contactName_;
    private String siteLockUser_;
    private String contactNumber_;
    private String contactLocation_;
    private String siteCustomerName_;
    private String siteAddress_;

    /**
     * Stores each argument as given with no checks, so any field may be null and its getter will
     * then return null.
     */
    public RaceDialInfo(String dialType,
                        String dialNumber,
                        String passwordLevel,
                        boolean passwordToBeChanged,
                        String accessMethod,
                        String contactName,
                        String siteLockUser,
                        String contactNumber,
                        String contactLocation,
                        String siteCustomerName,
                        String siteAddress)
    {
        accessMethod_ = accessMethod;
        contactLocation_ = contactLocation;
        contactName_ = contactName;
        contactNumber_ = contactNumber;
        dialNumber_ = dialNumber;
        dialType_ = dialType;
        passwordToBeChanged_ = passwordToBeChanged;
        passwordLevel_ = passwordLevel;
        siteLockUser_ = siteLockUser;
        siteCustomerName_ = siteCustomerName;
        siteAddress_ = siteAddress;
    }

    public String getDialNumber()
    {
        return dialNumber_;
    }

    public String getDialType()
    {
        return dialType_;
    }

    public boolean isPasswordToBeChanged()
    {
        return passwordToBeChanged_;
    }

    public String getPasswordLevel()
    {
        return passwordLevel_;
    }

    public String getAccessMethod()
    {
        return accessMethod_;
    }

    public String getContactLocation()
    {
        return contactLocation_;
    }

    public String getContactName()
    {
        return contactName_;
    }

    public String getContactNumber()
    {
        return contactNumber_;
    }

    public String getSiteLockUser()
    {
        return siteLockUser_;
    }

    public String getSiteCustomerName()
    {
        return siteCustomerName_;
    }

    public String getSiteAddress()
    {
        return siteAddress_;
    }

    /**
     * Writes one labelled line per field, starting with a newline and with none at the end.
     * Contact name, number and location are left out. A null field prints as the text null, and
     * the boolean prints as true or false, e.g. "Should password be changed = true".
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append("\n");
        buffer.append("Access Method = ");
        buffer.append(accessMethod_);
        buffer.append("\n");
        buffer.append("Dial Number = ");
        buffer.append(dialNumber_);
        buffer.append("\n");
        buffer.append("Dial Type =");
        buffer.append(dialType_);
        buffer.append("\n");
        buffer.append("Password level =");
        buffer.append(passwordLevel_);
        buffer.append("\n");
        buffer.append("Should password be changed = ");
        buffer.append(passwordToBeChanged_);
        buffer.append("\n");
        buffer.append("Site lock user = ");
        buffer.append(siteLockUser_);
        buffer.append("\n");
        buffer.append("Site Customer Name = ");
        buffer.append(siteCustomerName_);
        buffer.append("\n");
        buffer.append("Site Address = ");
        buffer.append(siteAddress_);

        return buffer.toString();
    }
}
