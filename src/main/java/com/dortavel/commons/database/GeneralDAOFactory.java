/*
 * Hands out a new GeneralDAOImpl on each call, starting on the platform data source.
 */
package com.dortavel.commons.database;

/**
 * 取通用 DAO。
 */
public class GeneralDAOFactory
{
    public static GeneralDAO getGeneralDAO()
    {
        return new GeneralDAOImpl();
    }
}
