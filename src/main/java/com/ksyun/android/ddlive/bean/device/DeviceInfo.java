/*
 * Holds a device's memory sizes as plain ints and classifies the device as low-memory from
 * memorySize alone.
 */
package com.ksyun.android.ddlive.bean.device;

public class DeviceInfo {
    public int memorySize;
    public int largeMemorySize;

    public int getLargeMemorySize() {
        return largeMemorySize;
    }

    public int getMemorySize() {
        return memorySize;
    }

    /**
     * 如果小于256M就认为是低内存设备
     */
    public boolean isLowMemoryDevice() {
        // The comparison is strict, so 255 counts as low memory and 256 does not; largeMemorySize
        // plays no part in the result.
        return memorySize < 256;
    }

    public void setLargeMemorySize(int largeMemorySize) {
        this.largeMemorySize = largeMemorySize;
    }

    public void setMemorySize(int memorySize) {
        this.memorySize = memorySize;
    }
}
