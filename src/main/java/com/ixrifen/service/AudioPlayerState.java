/*
 * A serializable snapshot of a player id, its playback state and a position, which MusicService
 * puts into local broadcasts and result bundles.
 */
package com.ixrifen.service;

import java.io.Serializable;

public class AudioPlayerState implements Serializable
{
	protected String id = "";
	protected MusicService.PlaybackState state = MusicService.PlaybackState.Stopped;
	protected int position = 0;
	
	public AudioPlayerState(String inId, MusicService.PlaybackState inState, int inBufferPos, int inPos) {
		id = inId;
		state = inState;
		position = inPos;
	}
	
	public String getId() {
		return id;
	}
	
	public int getPosition() {
		return position;
	}
	
	public MusicService.PlaybackState getState() {
		return state;
	}
	
}
