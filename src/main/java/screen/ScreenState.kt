package screen

/** Which device screen a device row is drawn on. */
enum class ScreenState { DEVICE_CONNECT }
