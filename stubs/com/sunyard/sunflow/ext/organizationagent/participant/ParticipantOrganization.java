// Stand-in for the Sunflow workflow engine's API (com.sunyard.sunflow): an organisation as a workflow participant.
package com.sunyard.sunflow.ext.organizationagent.participant;

public class ParticipantOrganization extends SunflowParticipant
{
    public ParticipantOrganization(String id, String name, String des)
    {
        super(id, name, des);
    }
}
