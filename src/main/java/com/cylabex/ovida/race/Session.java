/*
 * Abstract base for an audit session. Subclasses supply start, end, write and reset, while this
 * class keeps only a name and an established flag that callers manage.
 */
package com.cylabex.ovida.race;

/**
 * Describes a session.
 */
public abstract class Session
{
    private boolean established = false;
    private String name = null;

    public Session()
    {
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    abstract public void start() throws SessionAuditException;
    abstract public void end() throws SessionAuditException;
    abstract public void write(SessionRecord record) throws SessionAuditException;
    abstract public void reset() throws SessionAuditException;

    public final boolean isEstablished()
    {
        return established;
    }

    /**
     * Setter for the flag despite its name. The facades set it after start succeeds and clear it
     * after end.
     */
    public final void isEstablished(boolean established)
    {
        this.established = established;
    }
}
