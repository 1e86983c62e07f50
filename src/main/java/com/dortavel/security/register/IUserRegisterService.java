/*
 * Declares user registration operations: creating, editing and deleting login registrations, group
 * lookup, user-group linking, user queries, supplementary info and mobile registration. Most take
 * an untyped parameter map and return a result map; deletion returns an int instead. Every method
 * may throw GeneralFailureException.
 */
package com.dortavel.security.register;

import com.dortavel.commons.exception.GeneralFailureException;

import java.io.Serializable;
import java.util.Map;

public interface IUserRegisterService extends Serializable {
    public Map <String, Object> createLoginRegister(Map params) throws GeneralFailureException;

    public Map <String, Object> editLoginRegister(Map params) throws GeneralFailureException;

    public int deleteLoginRegister(Map params) throws GeneralFailureException;

    public Map <String, Object> getGroupsByBusAdmin(String busAccount) throws GeneralFailureException;

    public Map <String, Object> setUserGroupRel(Map params) throws GeneralFailureException;

    public Map <String, Object> queryUserInfo(Map params) throws GeneralFailureException;

    public Map <String, Object> additionalInfo(Map params) throws GeneralFailureException;

    public Map <String, Object> registerUser4Mobile(Map params) throws GeneralFailureException;
}
