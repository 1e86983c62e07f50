// Stand-in for the Sunflow workflow engine's API (com.sunyard.sunflow): a role as a workflow participant.
package com.sunyard.sunflow.ext.organizationagent.participant;

public class ParticipantRole extends SunflowParticipant
{
    public ParticipantRole(String id, String name, String des)
    {
        super(id, name, des);
    }
}
