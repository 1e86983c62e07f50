// Stand-in for the Sunflow workflow engine's API (com.sunyard.sunflow): a person as a workflow participant.
package com.sunyard.sunflow.ext.organizationagent.participant;

public class ParticipantHuman extends SunflowParticipant
{
    private final String email;
    private final String mobile;

    public ParticipantHuman(String id, String name, String des, String email, String mobile)
    {
        super(id, name, des);
        this.email = email;
        this.mobile = mobile;
    }

    public String toString()
    {
        return super.toString() + "<" + email + ", " + mobile + ">";
    }
}
