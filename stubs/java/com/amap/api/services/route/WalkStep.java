/*
 * Stand-in for the map vendor's search SDK (com.amap.api.services, no registry serves it): one step
 * of a planned walk: which way to head (action) and what to do (instruction).
 */
package com.amap.api.services.route;

import java.io.Serializable;

public class WalkStep implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String action;
	private final String instruction;

	WalkStep(String action, String instruction) {
		this.action = action;
		this.instruction = instruction;
	}

	public String getAction() {
		return action;
	}

	public String getInstruction() {
		return instruction;
	}
}
