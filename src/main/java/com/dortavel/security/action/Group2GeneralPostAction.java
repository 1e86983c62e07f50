/*
 * Declares an empty SecurityAction subclass with no handlers of its own.
 */
package com.dortavel.security.action;

public class Group2GeneralPostAction extends SecurityAction {
}
