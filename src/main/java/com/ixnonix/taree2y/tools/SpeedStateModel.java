package com.ixnonix.taree2y.tools;

/**
 * How a speed is shown: its words, the badge behind the number and the row's background.
 */
public class SpeedStateModel {
	public int stateStringId;
	public int statedrawableId;
	public int stateBackgroundId;

	public SpeedStateModel(int stateStringId, int statedrawableId, int stateBackgroundId) {
		this.stateStringId = stateStringId;
		this.statedrawableId = statedrawableId;
		this.stateBackgroundId = stateBackgroundId;
	}
}
