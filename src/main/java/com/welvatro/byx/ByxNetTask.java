/*
 * Binds each request to its interface description. The constructor takes the URL path from the
 * ByxHttpInformation and the retry count from BYXConfig.TRYTIMES_HTTP, and keeps the information,
 * which getHttpInformation returns for a finished task. Subclasses still supply the parse of the
 * answer.
 */
package com.welvatro.byx;

import com.welvatro.BYXConfig;

import java.util.HashMap;

import xtom.frame.net.XtomNetTask;

/**
 * A request to one of the server's interfaces; the address comes from its ByxHttpInformation.
 */
public abstract class ByxNetTask extends XtomNetTask {
	private ByxHttpInformation httpInformation;

	public ByxNetTask(ByxHttpInformation information, HashMap<String, String> params) {
		// Passing null files here means the two forms send the same request when no file is given.
		this(information, params, null);
	}

	public ByxNetTask(ByxHttpInformation information, HashMap<String, String> params,
			HashMap<String, String> files) {
		super(information.getUrlPath(), params, files, BYXConfig.TRYTIMES_HTTP);
		this.httpInformation = information;
	}

	public ByxHttpInformation getHttpInformation() {
		return httpInformation;
	}
}
