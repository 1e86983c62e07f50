// Stand-in for the Sunflow workflow engine's API (com.sunyard.sunflow): a signed-in user as the engine sees it.
package com.sunyard.sunflow.ext.organizationagent.participant;

public class UserInfo
{
    private final String id;
    private final String password;
    private final String name;
    private final String des;
    private final String email;
    private final String mobile;
    private final String[] roles;
    private final String[] orgs;
    private final long flag;

    /** roles and orgs are the ids of the user's roles and organisations (null when none). */
    public UserInfo(String id, String password, String name, String des, String email, String mobile,
            String[] roles, String[] orgs, long flag)
    {
        this.id = id;
        this.password = password;
        this.name = name;
        this.des = des;
        this.email = email;
        this.mobile = mobile;
        this.roles = roles;
        this.orgs = orgs;
        this.flag = flag;
    }

    public String getID()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getDes()
    {
        return des;
    }

    public String getEmail()
    {
        return email;
    }

    public String getMobile()
    {
        return mobile;
    }
}
