package com.samsung.accessory.saproviders.sasvoice.util;

import android.util.SparseArray;

public class SASVoiceWeatherResourceUtil {

    private static final SparseArray<Integer> weatherCodeMapping;
    static {
        weatherCodeMapping = new SparseArray<Integer>(40);
        weatherCodeMapping.put(1, WeatherType.Sunny);
        weatherCodeMapping.put(2, WeatherType.Sunny);
        weatherCodeMapping.put(3, WeatherType.PartlySunny);
        weatherCodeMapping.put(4, WeatherType.PartlySunny);
        weatherCodeMapping.put(5, WeatherType.PartlySunny);
        weatherCodeMapping.put(6, WeatherType.MostlyCloudy);
        weatherCodeMapping.put(7, WeatherType.MostlyCloudy);
        weatherCodeMapping.put(8, WeatherType.MostlyCloudy);
        weatherCodeMapping.put(11, WeatherType.Fog);
        weatherCodeMapping.put(12, WeatherType.Showers);
        weatherCodeMapping.put(13, WeatherType.Showers);
        weatherCodeMapping.put(14, WeatherType.PartlySunnyWithShowers);
        weatherCodeMapping.put(15, WeatherType.Thunderstorms);
        weatherCodeMapping.put(16, WeatherType.MostlyCloudyWithThunderShowers);
        weatherCodeMapping.put(17, WeatherType.MostlyCloudyWithThunderShowers);
        weatherCodeMapping.put(18, WeatherType.Rain);
        weatherCodeMapping.put(19, WeatherType.Flurries);
        weatherCodeMapping.put(20, WeatherType.MostlyCloudyWithFlurries);
        weatherCodeMapping.put(21, WeatherType.MostlyCloudyWithFlurries);
        weatherCodeMapping.put(22, WeatherType.Snow);
        weatherCodeMapping.put(23, WeatherType.Snow);
        weatherCodeMapping.put(24, WeatherType.Ice);
        weatherCodeMapping.put(25, WeatherType.Ice);
        weatherCodeMapping.put(26, WeatherType.Ice);
        weatherCodeMapping.put(29, WeatherType.RainAndSnowMixed);
        weatherCodeMapping.put(30, WeatherType.Hot);
        weatherCodeMapping.put(31, WeatherType.Cold);
        weatherCodeMapping.put(32, WeatherType.Windy);
        weatherCodeMapping.put(33, WeatherType.Clear);
        weatherCodeMapping.put(34, WeatherType.MosltyClear);
        weatherCodeMapping.put(35, WeatherType.MosltyClear);
        weatherCodeMapping.put(36, WeatherType.MosltyClear);
        weatherCodeMapping.put(37, WeatherType.MosltyClear);
        weatherCodeMapping.put(38, WeatherType.MosltyClear);
        weatherCodeMapping.put(39, WeatherType.Showers);
        weatherCodeMapping.put(40, WeatherType.Showers);
        weatherCodeMapping.put(41, WeatherType.Thunderstorms);
        weatherCodeMapping.put(42, WeatherType.Thunderstorms);
        weatherCodeMapping.put(43, WeatherType.Flurries);
        weatherCodeMapping.put(44, WeatherType.Snow);
    }

    public static int WeatherCodeToWeatherType(int weatherCode) {
        return weatherCodeMapping.get(weatherCode) != null ? weatherCodeMapping.get(weatherCode) : -1;
    }

    public static int WeatherCodeToWeatherTypeByPosition(int weatherCode) {
        int weatherType = -1;
        if (weatherCodeMapping.get(weatherCode) != null) {
            weatherType = weatherCodeMapping.get(weatherCode);
        }
        if (weatherType == -1) {
            weatherType = WeatherType.Sunny;
        }
        return weatherType;
    }

    public static class WeatherType {
        public static final int Sunny = 0;
        public static final int PartlySunny = 1;
        public static final int MostlyCloudy = 2;
        public static final int Rain = 3;
        public static final int Fog = 4;
        public static final int Showers = 5;
        public static final int PartlySunnyWithShowers = 6;
        public static final int Thunderstorms = 7;
        public static final int MostlyCloudyWithThunderShowers = 8;
        public static final int Flurries = 9;
        public static final int MostlyCloudyWithFlurries = 10;
        public static final int Snow = 11;
        public static final int RainAndSnowMixed = 12;
        public static final int Ice = 13;
        public static final int Hot = 14;
        public static final int Cold = 15;
        public static final int Windy = 16;
        public static final int Clear = 17;
        public static final int MosltyClear = 18;
    }

}
