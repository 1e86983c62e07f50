// Stand-in for the Sunflow workflow engine's API (com.sunyard.sunflow): a participant of a workflow.
package com.sunyard.sunflow.ext.organizationagent.participant;

/** A person, role or organisation that work can be given to: id, name and description. */
public abstract class SunflowParticipant
{
    private final String id;
    private final String name;
    private final String des;

    protected SunflowParticipant(String id, String name, String des)
    {
        this.id = id;
        this.name = name;
        this.des = des;
    }

    public String getId()
    {
        return id;
    }

    public String toString()
    {
        return getClass().getSimpleName() + "[" + id + ", " + name + ", " + des + "]";
    }
}
