/*
 * Declares a serializable service that fetches messages by a flag value and processes messages
 * named by an ids string.
 */
package com.dortavel.security.ext;

import com.dortavel.commons.exception.GeneralFailureException;

import java.io.Serializable;
import java.util.List;

public interface ISendMessageService extends Serializable {
	public List getMessageBySpecialFlag(String cleanFlag) throws GeneralFailureException;

	public int processMessageById(String ids) throws GeneralFailureException;

}
