/*
 * Integer codes for Gear consumer states, given to SASVoiceConsumerStateManager.setState; the
 * lifecycle values are not numbered in callback order (ONSTART is 4, ONPAUSE 6).
 */
package com.samsung.accessory.saproviders.sasvoice;

/**
 * <p>Consumer 상태의 변화를 정의한다.
 */
public interface ISASVoiceConsumerState {

	// Gear is foreground state.
	public static final int FOREGROUND = 0;
	
	// Gear is background
	public static final int BACKGROUND = 1;
	
	public static final int ONCREATE = 2;
	
	public static final int ONRESUME = 3;
	
	public static final int ONPAUSE = 6;
	
	public static final int ONSTART = 4;
	
	public static final int ONSTOP = 5;
	
	public static final int ONDESTROY = 7;

}
