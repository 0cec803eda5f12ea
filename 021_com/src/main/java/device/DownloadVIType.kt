/*
 * Plain enum with no fields or methods: each constant carries only its name and its declaration
 * order.
 */
package device

/**
 * Which download/install animation the connect screen plays for a device
 * (read by DownloadVIFactory through WearableDevice.downloadVIType).
 * VI_TYPE_DEFAULT: the progress/check animation; VI_TYPE_PARTICLE: the video design;
 * VI_TYPE_ONEUI: the newer design, on Android 13 and later (older releases get the video design).
 */
enum class DownloadVIType {
    VI_TYPE_DEFAULT,
    VI_TYPE_PARTICLE,
    VI_TYPE_ONEUI
}
