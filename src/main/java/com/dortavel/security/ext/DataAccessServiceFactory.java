/*
 * Holds one eagerly created DataAccessService, shared by every caller in this package.
 */
package com.dortavel.security.ext;

final class DataAccessServiceFactory {

    private DataAccessServiceFactory() {
    }

    private static IDataAccessService dataAccessService = new DataAccessService();


    static IDataAccessService getDataAccessService() {
        return dataAccessService;
    }

}
