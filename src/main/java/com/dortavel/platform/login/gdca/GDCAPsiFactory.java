/*
 * Hands out one PSIApp, created when the class loads, to every caller through a synchronized
 * getter.
 */
package com.dortavel.platform.login.gdca;

import com.gdcalib.PSIApp;

/**
 * PSIAPP 工厂
 */
public class GDCAPsiFactory {
    private static final PSIApp psiApp = new PSIApp();


    private GDCAPsiFactory() {
    }

    public static synchronized PSIApp getInstance() {
        return psiApp;
    }

}
