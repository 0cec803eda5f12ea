/*
 * Translates numeric weather codes into the smaller set of WeatherType constants using a lookup
 * table built once in a static initializer. WeatherCodeToWeatherType is the only method and
 * returns -1 for any code not in the table.
 */
package com.samsung.accessory.saproviders.sasvoice.util;

import android.util.SparseArray;

public class SASVoiceCMAWeatherResourceUtil {
	/**
	 * Target categories numbered 0 to 16; several input codes share one category.
	 */
	public static class WeatherType
	{
		public static final int Sunny = 0;
		public static final int Cloudy = 1;
		public static final int Overcast = 2;
		public static final int Shower = 3;
		public static final int ThunderShower = 4;
		public static final int ThunderShowerwithHail = 5;
		public static final int Sleet = 6;
		public static final int LightRain = 7;
		public static final int HeavyRain = 8;
		public static final int Storm = 9;
		public static final int SnowFlurry = 10;
		public static final int LightSnow = 11;
		public static final int HeavySnow = 12;
		public static final int SnowStorm = 13;
		public static final int Foggy = 14;
		public static final int DustStorm = 15;
		public static final int Haze = 16;
		
	}
	/**
	 * Keyed by incoming weather code. SparseArray keeps the int keys unboxed, and the table is
	 * filled only at class load and is only read afterwards.
	 */
	private static final SparseArray<Integer> weatherCodeMapping = new SparseArray<Integer>(32);
	static {
		weatherCodeMapping.put(0, WeatherType.Sunny);
		weatherCodeMapping.put(1, WeatherType.Cloudy);
		weatherCodeMapping.put(2, WeatherType.Overcast);
		weatherCodeMapping.put(3, WeatherType.Shower);
		weatherCodeMapping.put(4, WeatherType.ThunderShower);
		weatherCodeMapping.put(5, WeatherType.ThunderShowerwithHail);
		weatherCodeMapping.put(6, WeatherType.Sleet);
		weatherCodeMapping.put(7, WeatherType.LightRain);
		// Codes 7 and 8 both map to LightRain, and codes 10 to 12 all map to Storm, so the mapping
		// is many-to-one and cannot be reversed to recover the code.
		weatherCodeMapping.put(8, WeatherType.LightRain);
		weatherCodeMapping.put(9, WeatherType.HeavyRain);
		weatherCodeMapping.put(10, WeatherType.Storm);
		weatherCodeMapping.put(11, WeatherType.Storm);
		weatherCodeMapping.put(12, WeatherType.Storm);
		weatherCodeMapping.put(13, WeatherType.SnowFlurry);
		weatherCodeMapping.put(14, WeatherType.LightSnow);
		weatherCodeMapping.put(15, WeatherType.LightSnow);
		weatherCodeMapping.put(16, WeatherType.HeavySnow);
		weatherCodeMapping.put(17, WeatherType.SnowStorm);
		weatherCodeMapping.put(18, WeatherType.Foggy);
		weatherCodeMapping.put(19, WeatherType.Sleet);
		weatherCodeMapping.put(20, WeatherType.DustStorm);
		weatherCodeMapping.put(21, WeatherType.LightRain);
		weatherCodeMapping.put(22, WeatherType.HeavyRain);
		weatherCodeMapping.put(23, WeatherType.HeavyRain);
		weatherCodeMapping.put(24, WeatherType.Storm);
		weatherCodeMapping.put(25, WeatherType.Storm);
		weatherCodeMapping.put(26, WeatherType.LightSnow);
		weatherCodeMapping.put(27, WeatherType.HeavySnow);
		weatherCodeMapping.put(28, WeatherType.HeavySnow);
		weatherCodeMapping.put(29, WeatherType.DustStorm);
		weatherCodeMapping.put(30, WeatherType.DustStorm);
		weatherCodeMapping.put(31, WeatherType.DustStorm);
		// 53 is the only code above 31; codes 32 to 52 are absent from the table.
		weatherCodeMapping.put(53, WeatherType.Haze);
	}
	/**
	 * SparseArray.get returns null for a missing key, which becomes -1. Example: 15 gives
	 * LightSnow (11), 53 gives Haze (16), 40 gives -1. Callers need to check for -1 before using
	 * the result as a WeatherType.
	 */
	public static int WeatherCodeToWeatherType(int weathercode) {
	    return weatherCodeMapping.get(weathercode) != null ? weatherCodeMapping.get(weathercode) : -1;
	}
}
