/*
 * Callbacks for the selected channel, each with the channel's index: state, playing, recording,
 * audio, talk, stream type and control buttons.
 */
package com.entity;

/**
 * What PlayLayout reports about the selected channel.
 */
public interface StateChangeListener {
	void stateChange(int index, int state, String f, String devName);

	void isPlaying(int index, boolean isPlaying);

	void isRecord(int index, boolean isRecord);

	void isAudio(int index, boolean isAudio);

	void isTalk(int index, boolean isTalk);

	void isMainStream(int index, int streamType);

	void showControlBtn(int index, boolean isShow);
}
